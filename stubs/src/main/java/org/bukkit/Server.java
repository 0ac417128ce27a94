// Stand-in for the Bukkit API: the online players, the worlds, the listeners and the scheduler.
package org.bukkit;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File folder;
    private final Map<String, Player> players = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    /** Worlds and plugins/ lie in folder. */
    public Server(File folder) {
        this.folder = folder;
    }

    public File getWorldContainer() {
        return folder;
    }

    /** Every name is a world, kept in the folder of that name. */
    public World getWorld(String name) {
        return new World(name, new File(folder, name));
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(), player);
    }

    /** Returns false when the player was not online. */
    public boolean removePlayer(Player player) {
        return players.remove(player.getName().toLowerCase(), player);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

}
