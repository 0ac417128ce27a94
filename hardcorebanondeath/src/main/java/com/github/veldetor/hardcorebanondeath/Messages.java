/*
 * Fills a ban message template for a player: {remainingbanduration} becomes the minutes left on
 * the stored ban, and {banduration} becomes the group's configured minutes. Colour tooltips are
 * then converted by Util_Colours.
 */
package com.github.veldetor.hardcorebanondeath;

import com.github.veldetor.hardcorebanondeath.Utils.Util_Colours;

import org.bukkit.entity.Player;

public class Messages {

    Util_Colours util_Colours = new Util_Colours();

    public String buildMessage(String message, String group, Player player){

        String rebuildMessage = message;

        if(message.contains("{remainingbanduration}")){

            // Expiry minus now, truncated to whole minutes; 90,000 ms left gives 1. With no stored
            // ban, getLong gives 0, the result is negative, and the text reads "less than a
            // minute!".
            long remainingDuration = ((HardcoreBanOnDeath.plugin.getConfig().getLong("bannedPlayers." + player.getUniqueId().toString() + ".banDuration") - System.currentTimeMillis()) / 1000 / 60);

            if(remainingDuration >= 2){

                // replaceAll takes a regex, so the braces are escaped; every occurrence is
                // replaced.
                rebuildMessage = rebuildMessage.replaceAll("\\{remainingbanduration\\}", remainingDuration + " minutes");

            } else if(remainingDuration == 1){

                rebuildMessage = rebuildMessage.replaceAll("\\{remainingbanduration\\}", remainingDuration + " minute");

            } else {

                rebuildMessage = rebuildMessage.replaceAll("\\{remainingbanduration\\}", "less than a minute!");

            }

        }

        if(message.contains("{banduration}")){

            // Configured minutes for the group: a value of 1 gives "1 minute", and 0 or a missing
            // value gives "less than a minute!".
            long banDuration = HardcoreBanOnDeath.plugin.getConfig().getLong("deathGroups." + group + ".banDuration");

            if(banDuration >= 2){

                rebuildMessage = rebuildMessage.replaceAll("\\{banduration\\}", banDuration + " minutes");

            } else if(banDuration == 1){

                rebuildMessage = rebuildMessage.replaceAll("\\{banduration\\}", banDuration + " minute");

            } else {


                rebuildMessage = rebuildMessage.replaceAll("\\{banduration\\}", "less than a minute!");

            }


        }

        //Replaces the {colour} tooltips into valid MC colour codes.
        rebuildMessage = util_Colours.replaceTooltipColour(rebuildMessage);


        return rebuildMessage;

    }

}
