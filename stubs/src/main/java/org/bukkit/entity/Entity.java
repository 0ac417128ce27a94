// Stand-in for the Bukkit API: anything in a world; here only players.
package org.bukkit.entity;

public interface Entity {
}
