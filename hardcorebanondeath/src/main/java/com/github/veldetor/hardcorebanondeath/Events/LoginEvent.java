/*
 * Refuses a login while the player's ban is still running and their world is not disabled. The
 * kick text comes from the early-join message configured for the death group stored on their ban
 * entry.
 */
package com.github.veldetor.hardcorebanondeath.Events;

import com.github.veldetor.hardcorebanondeath.BanList;
import com.github.veldetor.hardcorebanondeath.HardcoreBanOnDeath;
import com.github.veldetor.hardcorebanondeath.Messages;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginEvent implements Listener {

    BanList banList = new BanList(); // instantiate BanList class object
    Messages messages = new Messages(); // instantiate Messages class object

    @EventHandler
    public void OnPlayerLogin(PlayerLoginEvent event) {
        Player player = event.getPlayer();

        // Check if world is disabled, if not then check if player is on ban list
        if(!HardcoreBanOnDeath.plugin.isDisabledWorld(player.getWorld().getName())) {
            if (banList.isOnBanList(player)) {
                // The value is compared with the current time in milliseconds, so it works as an
                // expiry time, not a length. A login at or after that time is let through, and the
                // entry stays on the list.
                if (System.currentTimeMillis() < banList.getRemainingBanDuration(player)) {
                    String group = banList.getGroupName(player);
                    String banMessage = messages.buildMessage(HardcoreBanOnDeath.plugin.getConfig().getString("deathGroups." + group + ".earlyJoinMessage"), group, player);
                    // KICK_OTHER denies this login, and the player sees the built message.
                    event.disallow(PlayerLoginEvent.Result.KICK_OTHER, banMessage);
                }
            }
        }
    }

}
