/*
 * Drives the built plugin end to end through a console server rooted in a fresh temporary folder,
 * with System.out captured so each test can match the kick, chat and console lines. Tests edit the
 * live config through HardcoreBanOnDeath.plugin, but they read results back from config.yml on
 * disk through saved(), so those checks see only what the plugin has saved. Ban end times are
 * stored in milliseconds, and minutesLeft turns them into whole minutes.
 */
package com.github.veldetor.hardcorebanondeath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.github.veldetor.hardcorebanondeath.Utils.Util_Colours;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.ConsoleServer;

/**
 * Runs the plugin in the console server, as an admin would, in a temporary folder.
 */
public class HardcoreBanOnDeathTest {

    /**
     * The Player class derives a UUID from "OfflinePlayer:" plus the name, so this matches the key
     * the plugin writes for Steve under bannedPlayers.
     */
    private static final String STEVE = UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)).toString();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects everything printed, whether player messages, kicks or console output.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream console = System.out;
    private ConsoleServer server;

    @Before
    public void start() throws Exception {
        // Autoflush with UTF-8, so the § colour codes survive when out is read back with
        // toString("UTF-8").
        System.setOut(new PrintStream(out, true, "UTF-8"));
        server = new ConsoleServer(folder.getRoot());
        // Loads the compiled plugin from target/classes, so the main classes must be built before
        // these tests run.
        server.load(new File("target/classes").toURI().toURL());
    }

    @After
    public void stop() {
        server.stop();
        // The real stdout is restored last, after the server has stopped printing.
        System.setOut(console);
    }

    /** Runs the console lines and returns what they printed. */
    private String run(String... lines) throws IOException {
        // Clearing first means the returned text holds only what these lines printed.
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString("UTF-8");
    }

    private FileConfiguration saved() throws IOException {
        return FileConfiguration.loadConfiguration(new File(folder.getRoot(), "plugins/HardcoreBanOnDeath/config.yml"));
    }

    private long minutesLeft() throws IOException {
        // banDuration holds the end time in milliseconds, and integer division truncates: a
        // 30-minute ban read a few milliseconds later has 29.99 minutes left, which gives 29.
        return (saved().getLong("bannedPlayers." + STEVE + ".banDuration") - System.currentTimeMillis()) / 60000;
    }

    /** Steve's saved inventory and position in world. */
    private File playerData() throws IOException {
        // An empty file stands for Steve's saved data, so a test can check whether banning deletes
        // it.
        File playerData = new File(folder.getRoot(), "world/playerdata/" + STEVE + ".dat");
        playerData.getParentFile().mkdirs();
        playerData.createNewFile();
        return playerData;
    }

    private void banEnded() {
        // Sets the end time one second in the past, in memory only, so the ban counts as expired.
        HardcoreBanOnDeath.plugin.getConfig().set("bannedPlayers." + STEVE + ".banDuration", System.currentTimeMillis() - 1000);
    }

    @Test
    public void startWritesTheConfigAndLoadsTheDeathGroups() {
        assertTrue(new File(folder.getRoot(), "plugins/HardcoreBanOnDeath/config.yml").exists());
        // The default config defines only the default group.
        assertEquals(Collections.singleton("default"), HardcoreBanOnDeath.plugin.deathGroups);
    }

    @Test
    public void deathKicksBansAndCleansThePlayer() throws IOException {
        File playerData = playerData();
        HardcoreBanOnDeath.plugin.getConfig().set("cleanPlayerOnBan", true);

        assertTrue(run("join Steve", "die Steve").contains("Steve was kicked: \u00a7cYou died! You are banned for 30 minutes"));
        assertEquals(29, minutesLeft());
        // uuidStorage is keyed by the lower-cased name.
        assertEquals(STEVE, saved().getString("uuidStorage.steve"));
        // Deleted because cleanPlayerOnBan was switched on above.
        assertFalse(playerData.exists());
    }

    @Test
    public void theFirstHeldDeathGroupSetsMessageAndDuration() throws IOException {
        HardcoreBanOnDeath.plugin.getConfig().set("deathGroups.vip.banDuration", 60);
        HardcoreBanOnDeath.plugin.getConfig().set("deathGroups.vip.banMessage", "{gold}VIP {banduration}");
        // The group is added to the live set without a reload, and DeathEvent reads that set on
        // each death.
        HardcoreBanOnDeath.plugin.deathGroups.add("vip");

        assertTrue(run("join Steve world hbod.vip", "die Steve").contains("Steve was kicked: \u00a76VIP 60 minutes"));
        assertEquals(59, minutesLeft());
    }

    @Test
    public void noBanInADisabledWorldOrForAnExemptPlayer() throws IOException {
        HardcoreBanOnDeath.plugin.getConfig().set("disabledWorlds", Arrays.asList("nether"));

        assertFalse(run("join Steve nether", "die Steve", "join Alex world hbod.exempt", "die Alex").contains("kicked"));
        // No bannedPlayers section on disk means neither death was recorded.
        assertNull(saved().getConfigurationSection("bannedPlayers"));
    }

    @Test
    public void loginIsRefusedWhileTheBanRuns() throws IOException {
        assertTrue(run("join Steve", "die Steve", "join Steve").contains("Steve could not log in: \u00a7cYou are still banned for 29 minutes"));
    }

    @Test
    public void anExpiredBanLetsThePlayerInAndIsLiftedOnTheNextDeath() throws IOException {
        run("join Steve", "die Steve");
        banEnded();

        // On the second death, the expired ban is lifted and a new 30-minute ban is recorded, so
        // minutesLeft is back to 29.
        String printed = run("join Steve", "die Steve");
        assertTrue(printed.contains("Steve joined world."));
        assertTrue(printed.contains("Steve was kicked"));
        assertEquals(29, minutesLeft());
    }

    @Test
    public void helpListsTheCommandsToAdminsAndTheConsoleOnly() throws IOException {
        assertTrue(run("hbod").contains("Hardcore Ban On Death commands:"));
        // Only the holder of hbod.admin gets the help lines; Steve gets no message at all.
        assertTrue(run("join Admin world hbod.admin", "Admin: hbod").contains("[Admin] \u00a7d   /hbod unban \u00a76<player_name>"));
        assertFalse(run("join Steve", "Steve: hbod").contains("[Steve]"));
    }

    @Test
    public void versionComesFromPluginYml() throws IOException {
        assertTrue(run("hbod version").contains("Currently running version 1.0.0"));
    }

    @Test
    public void banKicksAnOnlinePlayerOnly() throws IOException {
        File playerData = playerData();

        // "steve" finds Steve because player lookup ignores case, while Nobody is not online.
        String printed = run("join Steve", "join Admin world op", "Admin: hbod ban steve", "Admin: hbod ban Nobody");
        assertTrue(printed.contains("Steve was kicked: \u00a7cYou died! You are banned for 30 minutes"));
        assertTrue(printed.contains("[Admin] \u00a74Nobody\u00a7c is not online."));
        assertEquals(29, minutesLeft());
        // A ban from the command leaves the player's data file in place.
        assertTrue(playerData.exists());
    }

    @Test
    public void unbanRemovesAnOfflinePlayersBan() throws IOException {
        // "STEVE" is unbanned even though it differs in case from the stored name, so the second
        // unban finds nothing, and Steve can then join.
        String printed = run("join Steve", "die Steve", "join Admin world op", "Admin: hbod unban STEVE", "Admin: hbod unban Steve", "join Steve");
        assertTrue(printed.contains("Unbanned \u00a72STEVE"));
        assertTrue(printed.contains("[Admin] \u00a74Steve\u00a7c is not on the ban list."));
        assertTrue(printed.contains("Steve joined world."));
        assertNull(saved().getString("uuidStorage.steve"));
    }

    @Test
    public void statusWordsTheMinutesLeft() throws IOException {
        run("join Steve", "die Steve");
        assertTrue(run("hbod status Steve").contains("Steve is still banned for 29 minutes."));
        // 90000 ms is 1.5 minutes, which truncates to the singular "1 minute"; 30000 ms falls
        // under a minute.
        HardcoreBanOnDeath.plugin.getConfig().set("bannedPlayers." + STEVE + ".banDuration", System.currentTimeMillis() + 90000);
        assertTrue(run("hbod status Steve").contains("Steve is still banned for 1 minute."));
        HardcoreBanOnDeath.plugin.getConfig().set("bannedPlayers." + STEVE + ".banDuration", System.currentTimeMillis() + 30000);
        assertTrue(run("hbod status Steve").contains("Steve is still banned for less than a minute!"));
        banEnded();
        assertTrue(run("hbod status Steve").contains("Steve is no longer banned."));
    }

    @Test
    public void banDurationWording() throws IOException {
        run("join Steve");
        Messages messages = new Messages();
        // A duration of 1 is worded in the singular, and 0 is worded as less than a minute.
        HardcoreBanOnDeath.plugin.getConfig().set("deathGroups.default.banDuration", 1);
        assertEquals("1 minute", messages.buildMessage("{banduration}", "default", Bukkit.getPlayer("Steve")));
        HardcoreBanOnDeath.plugin.getConfig().set("deathGroups.default.banDuration", 0);
        assertEquals("less than a minute!", messages.buildMessage("{banduration}", "default", Bukkit.getPlayer("Steve")));
    }

    @Test
    public void colourTooltipsBecomeColourCodes() {
        // Format codes such as bold are replaced too, since they are ChatColor constants, while
        // {nope} matches no constant and is left as it is.
        assertEquals("\u00a7cA\u00a72B\u00a7lC{nope}", new Util_Colours().replaceTooltipColour("{red}A{dark_green}B{bold}C{nope}"));
    }

    @Test
    public void reloadRereadsTheDeathGroups() throws IOException {
        Path config = folder.getRoot().toPath().resolve("plugins/HardcoreBanOnDeath/config.yml");
        String text = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        // Adds a vip group straight to the file, which only a reload can pick up.
        Files.write(config, text.replace("deathGroups:", "deathGroups:\n  vip:\n    banDuration: 60").getBytes(StandardCharsets.UTF_8));

        assertTrue(run("hbod reload").contains("Configuration Reloaded!"));
        assertTrue(HardcoreBanOnDeath.plugin.deathGroups.contains("vip"));
    }

    @Test
    public void adminCommandsAreDeniedToOtherPlayers() throws IOException {
        String printed = run("join Steve", "Steve: hbod ban Steve", "Steve: hbod unban Steve", "Steve: hbod status Steve", "Steve: hbod reload");
        // The -1 limit keeps trailing empty parts, so the number of parts minus one equals the
        // number of denials, here 4 out of the 4 commands.
        assertEquals(4, printed.split("Permission Denied!", -1).length - 1);
        // For a player without admin rights, update prints nothing at all, not even a denial.
        assertEquals("", run("Steve: hbod update"));
        assertTrue(run("join Admin world op", "Admin: hbod status").contains("[Admin] \u00a7cYou need to include a players name."));
    }

    @Test
    public void updateCheckTellsOfANewerVersion() throws Exception {
        String[] served = {"2.0.0"};
        // Port 0 lets the system pick a free port, and the served array lets the test change the
        // reply mid-test.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/version.txt", exchange -> {
            byte[] body = served[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(body);
            }
        });
        http.start();
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/version.txt";
        HardcoreBanOnDeath.plugin.getConfig().set("updateURL", url);
        try {
            run("join Admin world hbod.admin");
            // Polls up to 100 times at 100 ms, so ten seconds, because the message sent on join
            // can arrive after run returns.
            for (int i = 0; i < 100 && !out.toString("UTF-8").contains("[Admin] \u00a76[HardcoreBanOnDeath] \u00a7aVersion 2.0.0 is available"); i++) {
                Thread.sleep(100);
            }
            assertTrue(out.toString("UTF-8").contains("Version 2.0.0 is available, you are running 1.0.0."));
            assertTrue(run("hbod update").contains("[HardcoreBanOnDeath] Version 2.0.0 is available"));

            served[0] = "1.0.0";
            out.reset();
            HardcoreBanOnDeath.plugin.checkForUpdate(Bukkit.getPlayer("Admin"));
            // When the served version equals the running one, checkForUpdate sends nothing.
            assertEquals("", out.toString("UTF-8"));
            assertTrue(run("Admin: hbod update").contains("You are running the latest version, 1.0.0."));
        } finally {
            http.stop(0);
        }
        // With the server stopped, the fetch fails and the console gets the failure text.
        assertTrue(run("hbod update").contains("[HardcoreBanOnDeath] Unable to check for updates."));
    }

}
