/*
 * Plugin entry point that the listeners reach through the static plugin field to read config.yml
 * and the death groups. onEnable must run first: it sets that field, writes the default config,
 * loads the groups through BanList, then registers the death, join and login listeners and the
 * hbod command. reloadConfig rereads the file before reloading the groups. The update methods read
 * the first line at updateURL. checkForUpdate is silent when the line matches the running version
 * or cannot be read, while runUpdatePlayer and runUpdateConsole always report one of three
 * results.
 */
package com.github.veldetor.hardcorebanondeath;

import com.github.veldetor.hardcorebanondeath.Events.DeathEvent;
import com.github.veldetor.hardcorebanondeath.Events.JoinEvent;
import com.github.veldetor.hardcorebanondeath.Events.LoginEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Kicks and bans a player who dies, for the time set by their death group in config.yml.
 */
public class HardcoreBanOnDeath extends JavaPlugin {

    /**
     * Null until onEnable runs, so listeners and commands that read it must only fire after the
     * plugin is enabled.
     */
    public static HardcoreBanOnDeath plugin;
    public static Logger log;

    // The group names under deathGroups in config.yml, loaded on enable and on every reload.
    public Set<String> deathGroups;

    BanList banList = new BanList();

    @Override
    public void onEnable() {

        plugin = this;
        log = Logger.getLogger("Minecraft");

        // saveDefaultConfig writes config.yml only when it is missing, so an edited file is kept
        // across restarts.
        saveDefaultConfig();
        banList.loadDeathGroups();

        getServer().getPluginManager().registerEvents(new DeathEvent(), this);
        getServer().getPluginManager().registerEvents(new JoinEvent(), this);
        getServer().getPluginManager().registerEvents(new LoginEvent(), this);
        // hbod has to be declared in plugin.yml, or getCommand has nothing to return.
        getCommand("hbod").setExecutor(new HBODCommands(this));

        log.info("[HardcoreBanOnDeath] Version " + getDescription().getVersion() + " enabled.");

    }

    /**
     * Rereads config.yml and the death groups in it.
     */
    @Override
    public void reloadConfig() {

        // The file is reread first so that loadDeathGroups sees the new groups, as in the reload
        // test where a vip group written to disk shows up in deathGroups.
        super.reloadConfig();
        banList.loadDeathGroups();

    }

    public boolean isPlayer(Entity entity) {

        return entity instanceof Player;

    }

    public boolean isDisabledWorld(String worldName) {

        return getConfig().getStringList("disabledWorlds").contains(worldName);

    }

    public boolean isNotExempt(Player player) {

        return !player.hasPermission("hbod.exempt");

    }

    /**
     * Tells the player of a newer version only; run when an admin joins.
     */
    public void checkForUpdate(Player player) {

        String latestVersion = getLatestVersion();

        // Any line that differs from the running version triggers the message, whether it is
        // higher or lower.
        if (latestVersion != null && !latestVersion.equals(getDescription().getVersion())) {

            player.sendMessage(ChatColor.GOLD + "[HardcoreBanOnDeath] " + ChatColor.GREEN + getUpdateMessage(latestVersion));

        }

    }

    public void runUpdatePlayer(Player player) {

        // Unlike checkForUpdate, this always sends a line, including the failure and up-to-date
        // texts.
        player.sendMessage(ChatColor.GOLD + "[HardcoreBanOnDeath] " + ChatColor.GREEN + getUpdateMessage(getLatestVersion()));

    }

    public void runUpdateConsole() {

        System.out.println("[HardcoreBanOnDeath] " + getUpdateMessage(getLatestVersion()));

    }

    /**
     * Reads the first line served at updateURL, or returns null when that fails.
     */
    private String getLatestVersion() {

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(getConfig().getString("updateURL")).openStream(), StandardCharsets.UTF_8))) {

            // Only the first line counts, and trim lets " 1.0.0 " match version 1.0.0.
            return reader.readLine().trim();

        } catch (IOException e) {

            // A malformed updateURL also ends here, since MalformedURLException is an IOException.
            log.warning("[HardcoreBanOnDeath] Unable to check for updates: " + e);
            return null;

        }

    }

    /**
     * With 1.0.0 running: null gives the failure text, "1.0.0" gives the latest-version text, and
     * "2.0.0" gives "Version 2.0.0 is available, you are running 1.0.0."
     */
    private String getUpdateMessage(String latestVersion) {

        if (latestVersion == null) {

            return "Unable to check for updates.";

        } else if (latestVersion.equals(getDescription().getVersion())) {

            return "You are running the latest version, " + latestVersion + ".";

        }

        return "Version " + latestVersion + " is available, you are running " + getDescription().getVersion() + ".";

    }

}
