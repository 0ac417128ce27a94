package com.github.veldetor.hardcorebanondeath.Events;

import com.github.veldetor.hardcorebanondeath.HardcoreBanOnDeath;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinEvent implements Listener {

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        HardcoreBanOnDeath.plugin.justLoggedIn.put(event.getPlayer().getUniqueId().toString(), true);

        final Player playerFinal = event.getPlayer();
        if (playerFinal.isOp() || playerFinal.hasPermission("hbod.admin") || playerFinal.hasPermission("HBOD.admin")) {

            // Admins and ops only; the update check runs off the main thread 100 ticks later
            // (about 5 seconds at 20 ticks per second).
            HardcoreBanOnDeath.plugin.getServer().getScheduler().runTaskLaterAsynchronously(HardcoreBanOnDeath.plugin, new Runnable() {
                @Override
                public void run() {
                    HardcoreBanOnDeath.plugin.justLoggedIn.put(playerFinal.getUniqueId().toString(), true);
                    HardcoreBanOnDeath.plugin.checkForUpdate(playerFinal);
                }
            }, 100L);
        }
    }

}
