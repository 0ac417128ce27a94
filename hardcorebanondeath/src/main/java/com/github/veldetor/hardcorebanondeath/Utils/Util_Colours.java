package com.github.veldetor.hardcorebanondeath.Utils;

import org.bukkit.ChatColor;

public class Util_Colours {

    /**
     * Replaces each tooltip naming a colour in lower case, such as {red} or {dark_green}, with
     * that colour's code.
     */
    public String replaceTooltipColour(String message) {

        for (ChatColor colour : ChatColor.values()) {

            message = message.replace("{" + colour.name().toLowerCase() + "}", colour.toString());

        }

        return message;

    }

}
