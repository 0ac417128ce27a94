package com.github.veldetor.hardcorebanondeath.Events;

import com.github.veldetor.hardcorebanondeath.BanList;
import com.github.veldetor.hardcorebanondeath.HardcoreBanOnDeath;
import com.github.veldetor.hardcorebanondeath.Messages;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Listener that kicks and records a ban for a player who dies, except in disabled worlds or when
 * the player is exempt.
 */
public class DeathEvent implements Listener {

    // The BanList object that contains the list of banned players
    BanList banList = new BanList();

    // The Messages object that contains the messages to be used for banning and kicking players
    Messages messages = new Messages();

    /**
     * The order matters: disabled worlds are checked first, then an expired ban is lifted, and
     * only then is the death punished.
     */
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        // Check if the entity that died is a player
        if (HardcoreBanOnDeath.plugin.isPlayer(e.getEntity())) {
            // Get the player that died
            final Player player = e.getEntity();

            // Check if the player's world is disabled for the plugin
            if (HardcoreBanOnDeath.plugin.isDisabledWorld(player.getWorld().getName())) {
                return;
            }

            // Check if the player ban duration has expired
            if (banList.isOnBanList(player) && System.currentTimeMillis() >= banList.getRemainingBanDuration(player)) {
                // Lift the ban on the player
                banList.updateBanList(0, player.getUniqueId(), player.getName(), banList.getBanDuration(player));
            }

            // Check if the player is not exempt from hardcore mode
            if (HardcoreBanOnDeath.plugin.isNotExempt(player)) {
                // Apply the first death group the player has permission for
                for (int i = HardcoreBanOnDeath.plugin.deathGroups.size(); i >= 0; i--) {
                    // Passes run from i = deathGroups.size() down to 0, so 3 groups give 4 passes;
                    // the default group is applied only when i reaches 0.
                    for (String deathGroup : HardcoreBanOnDeath.plugin.deathGroups) {
                        if (player.hasPermission("hbod." + deathGroup)) {
                            // Update the ban list and kick the player
                            String worldName = player.getWorld().getName();
                            // These values are read before kickPlayer, so updateBanList and
                            // cleanPlayerOnBan receive the same values.
                            String playerName = player.getName();
                            UUID playerId = player.getUniqueId();
                            // The message is read from deathGroups.<group>.banMessage; for a group
                            // named vip, that is deathGroups.vip.banMessage.
                            player.kickPlayer(messages.buildMessage(HardcoreBanOnDeath.plugin.getConfig().getString("deathGroups." + deathGroup + ".banMessage"), deathGroup, player));
                            // Flag 1 records a ban, unlike the 0 passed above to lift one.
                            banList.updateBanList(1, playerId, playerName, banList.getBanDuration(player));
                            banList.cleanPlayerOnBan(playerName, worldName, playerId);
                            return;
                        }
                    }

                    // On the last pass, apply the default death group
                    if (i == 0) {
                        // The default group applies to a non-exempt player who holds no death
                        // group permission.
                        String deathGroup = HardcoreBanOnDeath.plugin.getConfig().getString("defaultDeathGroup");
                        // Update the ban list and kick the player
                        String worldName = player.getWorld().getName();
                        String playerName = player.getName();
                        UUID playerId = player.getUniqueId();
                        player.kickPlayer(messages.buildMessage(HardcoreBanOnDeath.plugin.getConfig().getString("deathGroups." + deathGroup + ".banMessage"), deathGroup, player));
                        banList.updateBanList(1, playerId, playerName, banList.getBanDuration(player));
                        banList.cleanPlayerOnBan(playerName, worldName, playerId);
                    }
                }
            }
        }
    }

}
