// Stand-in for the Bukkit API: a player with the offline-mode UUID of their name.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements Entity, CommandSender {

    private final String name;
    private final World world;
    private final boolean op;
    private final Set<String> permissions;

    public Player(String name, World world, boolean op, Collection<String> permissions) {
        this.name = name;
        this.world = world;
        this.op = op;
        this.permissions = new HashSet<>(permissions);
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public World getWorld() {
        return world;
    }

    public boolean isOp() {
        return op;
    }

    /**
     * The op flag is ignored here, whereas Bukkit grants an op every permission whose default is
     * op, undefined ones included.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /** A player who is no longer online is not kicked again. */
    public void kickPlayer(String message) {
        if (Bukkit.getServer().removePlayer(this)) {
            System.out.println(name + " was kicked: " + message);
        }
    }

}
