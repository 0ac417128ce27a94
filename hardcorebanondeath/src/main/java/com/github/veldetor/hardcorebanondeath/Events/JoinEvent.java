/*
 * Listens for player joins and, for operators or holders of the hbod.admin permission, schedules
 * an asynchronous update check passing that player.
 */
package com.github.veldetor.hardcorebanondeath.Events;

import com.github.veldetor.hardcorebanondeath.HardcoreBanOnDeath;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        final Player playerFinal = e.getPlayer();
        // Either op status or the permission is enough; everyone else returns without scheduling
        // anything.
        if (!playerFinal.isOp() && !playerFinal.hasPermission("hbod.admin")) {
            return;
        }
        // Check for updates for admins shortly after they join
        HardcoreBanOnDeath.plugin.getServer().getScheduler().runTaskLaterAsynchronously(HardcoreBanOnDeath.plugin, new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread 60 ticks after joining, about three seconds at 20 ticks
                // per second.
                HardcoreBanOnDeath.plugin.checkForUpdate(playerFinal);
            }
        }, 60L);
    }

}
