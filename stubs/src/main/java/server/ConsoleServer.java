// Stand-in for a Bukkit server: loads one plugin jar and runs the lines typed at its console.
// Worlds (<world>/) and plugins/<name>/ lie in its folder.
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads one plugin from the jar given to main, then reads console lines until stop or end of
 * input. Each line goes to run: join fires a login event and, if it is allowed, adds the player
 * and fires a join event; NAME: sends the rest as that player's command, and any other line is
 * sent as a console command. Unlike a Bukkit server, it has no built-in commands, so only those in
 * the one plugin's plugin.yml run and any other name is reported as unknown.
 */
public class ConsoleServer {

    private final Server server;
    private final CommandSender console = System.out::println;
    private JavaPlugin plugin;

    public ConsoleServer(File folder) {
        server = new Server(folder);
        Bukkit.setServer(server);
    }

    /** Reads plugin.yml from the jar or folder at url, creates its main class and enables it. */
    public JavaPlugin load(URL url) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {url}, ConsoleServer.class.getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description);
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console line; false once it is stop. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("stop")) {
            return false;
        } else if (words[0].equals("join") && words.length > 1) {
            join(words);
        } else if (words[0].equals("die") && words.length == 2) {
            Player player = online(words[1]);
            if (player != null) {
                server.getPluginManager().callEvent(new PlayerDeathEvent(player));
            }
        } else if (words[0].endsWith(":") && words.length > 1) {
            Player player = online(words[0].substring(0, words[0].length() - 1));
            if (player != null) {
                dispatch(player, Arrays.copyOfRange(words, 1, words.length));
            }
        } else if (!words[0].isEmpty()) {
            dispatch(console, words);
        }
        return true;
    }

    public void stop() {
        server.getScheduler().cancelTasks();
        plugin.onDisable();
        System.out.println("Server stopped.");
    }

    /** join NAME [WORLD] [PERMISSION...]; the permission op makes NAME an operator. */
    private void join(String[] words) {
        List<String> permissions = new ArrayList<>(Arrays.asList(words).subList(Math.min(3, words.length), words.length));
        boolean op = permissions.remove("op");
        Player player = new Player(words[1], server.getWorld(words.length > 2 ? words[2] : "world"), op, permissions);
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        server.getPluginManager().callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            System.out.println(player.getName() + " could not log in: " + login.getKickMessage());
            return;
        }
        server.addPlayer(player);
        System.out.println(player.getName() + " joined " + player.getWorld().getName() + ".");
        server.getPluginManager().callEvent(new PlayerJoinEvent(player));
    }

    private Player online(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            System.out.println(name + " is not online.");
        }
        return player;
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            System.out.println("Unknown command " + words[0] + ".");
            return;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            System.out.println("An internal error occurred while running " + words[0] + ".");
            e.printStackTrace();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("Usage: java -jar server.jar PLUGIN.jar");
            return;
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        ConsoleServer console = new ConsoleServer(new File(System.getProperty("user.dir")));
        console.load(new File(args[0]).toURI().toURL());
        System.out.println("Type: join NAME [WORLD] [PERMISSION...], die NAME, NAME: hbod ARGS, hbod ARGS, stop");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && console.run(line)) {
            // each line runs as it comes
        }
        console.stop();
    }

}
