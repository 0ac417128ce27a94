package com.github.veldetor.hardcorebanondeath.Events;

import com.github.veldetor.hardcorebanondeath.BanList;
import com.github.veldetor.hardcorebanondeath.HardcoreBanOnDeath;
import com.github.veldetor.hardcorebanondeath.Messages;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class DeathEvent implements Listener {

    BanList banList = new BanList(); // instantiate BanList class object
    Messages messages = new Messages(); // instantiate Messages class object

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {

        // Deaths are ignored while the player's justLoggedIn flag is true; JoinEvent stores that
        // flag on every join.
        if(HardcoreBanOnDeath.plugin.justLoggedIn.get(event.getEntity().getUniqueId().toString())) return;

        if(HardcoreBanOnDeath.plugin.isPlayer(event.getEntity())) {
            Player player = event.getEntity();

            // Check if world is disabled
            if (HardcoreBanOnDeath.plugin.isDisabledWorld(player.getWorld().getName())) {
                return;
            }

            // Check if player is already on the ban list
            if (banList.isOnBanList(player)) {
                // The value is compared with epoch milliseconds, so it acts as the ban's end time;
                // while that lies ahead, the death records a 0 entry and skips the kick.
                if (System.currentTimeMillis() < banList.getRemainingBanDuration(player)) {
                    banList.updateBanList(0, player.getUniqueId(), player.getName(), banList.getBanDuration(player));
                    return;
                }
            }

            // Check if player is exempted from death repercussions
            if (HardcoreBanOnDeath.plugin.isNotExempt(player)) {
                // Runs size+1 passes. A matching group returns at once, so the default group
                // applies only on the i == 0 pass. With no deathGroups, one pass runs and the
                // default is used.
                for (int i = HardcoreBanOnDeath.plugin.deathGroups.size(); i >= 0; i--) {
                    for (String group : HardcoreBanOnDeath.plugin.deathGroups) {
                        // Both the lower-case and upper-case permission prefixes are accepted.
                        if (player.hasPermission("hbod." + group) || player.hasPermission("HBOD." + group)) {
                            // capture player data before kicking
                            String playerWorld = player.getWorld().getName();
                            String playerName = player.getName();
                            UUID uuid = player.getUniqueId();
                            player.kickPlayer(messages.buildMessage(HardcoreBanOnDeath.plugin.getConfig().getString("deathGroups." + group + ".banMessage"), group, player));
                            // The first argument is 1 for a new ban here and 0 for an ongoing one
                            // above.
                            banList.updateBanList(1, uuid, playerName, banList.getBanDuration(player));
                            banList.cleanPlayerOnBan(playerName, playerWorld, uuid);
                            return;
                        }
                    }
                    if (i == 0) {
                        String group = HardcoreBanOnDeath.plugin.getConfig().getString("defaultDeathGroup");
                        // capture player data before kicking
                        String playerWorld = player.getWorld().getName();
                        String playerName = player.getName();
                        UUID uuid = player.getUniqueId();
                        player.kickPlayer(messages.buildMessage(HardcoreBanOnDeath.plugin.getConfig().getString("deathGroups." + group + ".banMessage"), group, player));
                        banList.updateBanList(1, uuid, playerName, banList.getBanDuration(player));
                        banList.cleanPlayerOnBan(playerName, playerWorld, uuid);
                    }
                }
            }
        }
    }

}
