/*
 * Keeps ban state in the plugin config: bannedPlayers maps a UUID string to an expiry time in
 * epoch milliseconds, and uuidStorage maps a lowercased name to that UUID so offline players can
 * be found by name. updateBanList writes or removes both entries together and saves at once, while
 * the other checks only read them. loadDeathGroups fills the plugin's deathGroups set and must run
 * before getGroupName or getBanDuration, which pick a group by the permission hbod.<group>,
 * falling back to defaultDeathGroup.
 */
package com.github.veldetor.hardcorebanondeath;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BanList {

    /**
     * Action 0 removes the ban and its name mapping, and action 1 records a ban with banDuration
     * in minutes. Any other action changes nothing. Returns null in every case.
     */
    public String updateBanList(int action, UUID uuid, String playerName, long banDuration) {


        if(action == 0){ //0 = Unban

            // Setting a path to null deletes it, so the whole bannedPlayers.<uuid> node goes.
            HardcoreBanOnDeath.plugin.getConfig().set("bannedPlayers." + uuid, null);

            HardcoreBanOnDeath.plugin.getConfig().set("uuidStorage." + playerName.toLowerCase(), null);

            HardcoreBanOnDeath.plugin.saveConfig();

            HardcoreBanOnDeath.log.info("[HardcoreBanOnDeath] " + playerName + " ban duration has ran out.");

        } else if(action == 1){ // 1 = Ban

            // Stores the absolute expiry time: a banDuration of 30 gives now plus 1,800,000 ms.
            // The 60L and 1000L make the product a long, so it is not computed in int.
            HardcoreBanOnDeath.plugin.getConfig().set("bannedPlayers." + uuid + ".banDuration", System.currentTimeMillis() + banDuration * 60L * 1000L);

            // Names are lowercased here to match the lowercased lookups in the reading methods.
            HardcoreBanOnDeath.plugin.getConfig().set("uuidStorage." + playerName.toLowerCase(), uuid.toString());

            HardcoreBanOnDeath.plugin.saveConfig();

            HardcoreBanOnDeath.log.info("[HardcoreBanOnDeath] " + playerName + " ban duration has started.");

        }

        return null;

    }

    /**
     * The first group in deathGroups iteration order for which the player holds hbod.<group> wins.
     * If none matches, the same scan repeats as i counts down, and the method returns
     * defaultDeathGroup when i reaches 0.
     */
    public String getGroupName(Player player) {
        String returnGroup = HardcoreBanOnDeath.plugin.getConfig().getString("defaultDeathGroup");

        for (int i = HardcoreBanOnDeath.plugin.deathGroups.size(); i >= 0; i--) {

            for (String group : HardcoreBanOnDeath.plugin.deathGroups) {

                if (player.hasPermission("hbod." + group)) {

                    return group;

                }

            }

            if (i == 0) {

                return returnGroup;

            }

        }

        return returnGroup;

    }

    /**
     * Picks the group the same way getGroupName does and returns its banDuration in minutes.
     * getInt gives 0 for a missing path.
     */
    public int getBanDuration(Player player) {

        for (int i = HardcoreBanOnDeath.plugin.deathGroups.size(); i >= 0; i--) {

            for (String group : HardcoreBanOnDeath.plugin.deathGroups) {

                if (player.hasPermission("hbod." + group)) {

                    return HardcoreBanOnDeath.plugin.getConfig().getInt("deathGroups." + group + ".banDuration");

                }

            }

            if (i == 0) {

                String defaultGroup = HardcoreBanOnDeath.plugin.getConfig().getString("defaultDeathGroup");
                return HardcoreBanOnDeath.plugin.getConfig().getInt("deathGroups." + defaultGroup + ".banDuration");

            }

        }

        return 0;

    }

    /**
     * Maps the name to a UUID through uuidStorage and words the ban as active or expired. Returns
     * null when there is no bannedPlayers section or the name has no listed UUID.
     */
    public String getStatus(String playerName) {
        if (HardcoreBanOnDeath.plugin.getConfig().getConfigurationSection("bannedPlayers") == null) {

            return null;

        }

        Set<String> banList = HardcoreBanOnDeath.plugin.getConfig().getConfigurationSection("bannedPlayers").getKeys(false);

        String uuid = HardcoreBanOnDeath.plugin.getConfig().getString("uuidStorage." +  playerName.toLowerCase());

        for (int i = banList.size(); i >= 0; i--) {

            for (String playerID : banList) {

                if (playerID.equals(uuid)) {

                    // The gap between now and expiry, truncated to whole minutes. For example, an
                    // expiry 150,000 ms away gives 150 s and then 2 minutes.
                    long remainingDuration = (Math.abs(System.currentTimeMillis() - HardcoreBanOnDeath.plugin.getConfig().getLong("bannedPlayers." + uuid + ".banDuration")) / 1000 / 60);
                    String mins = " minutes";

                    if (System.currentTimeMillis() <= HardcoreBanOnDeath.plugin.getConfig().getLong("bannedPlayers." + uuid + ".banDuration")) {

                        //Ensures the correct wording is used based on the remaining duration value.
                        if(remainingDuration >= 2){

                            mins = remainingDuration + " minutes.";

                        } else if(remainingDuration == 1){

                            mins = remainingDuration + " minute.";

                        } else {

                            // Reached when 0 whole minutes remain, for example an expiry 45,000 ms
                            // away.
                            mins = "less than a minute!";

                        }

                        return playerName + " is still banned for " + mins;

                    } else {

                        return playerName + " is no longer banned.";

                    }

                }

            }

        }

        return null;

    }

    /**
     * Returns the stored expiry timestamp in epoch milliseconds, not the minutes left. Returns 0
     * when the player is not listed.
     */
    public long getRemainingBanDuration(Player player){

        if(isOnBanList(player)){

            return HardcoreBanOnDeath.plugin.getConfig().getLong("bannedPlayers." + player.getUniqueId() + ".banDuration");

        }

        return 0;

    }


    /**
     * If the section is missing, deathGroups keeps its previous value.
     */
    public void loadDeathGroups() {


        if (HardcoreBanOnDeath.plugin.getConfig().getConfigurationSection("deathGroups") != null) {

            HardcoreBanOnDeath.plugin.deathGroups = HardcoreBanOnDeath.plugin.getConfig().getConfigurationSection("deathGroups").getKeys(false);

        } else {

            HardcoreBanOnDeath.log.warning("[HardcoreBanOnDeath] Error loading death groups!");

        }

    }

    /**
     * True when the UUID string is a key under bannedPlayers, whether or not the ban has expired.
     */
    public boolean isOnBanList(Player player) {

        Set<String> banList;

        if (HardcoreBanOnDeath.plugin.getConfig().getConfigurationSection("bannedPlayers") == null) {

            return false;

        } else {

            banList = HardcoreBanOnDeath.plugin.getConfig().getConfigurationSection("bannedPlayers").getKeys(false);

        }

        String uuid = player.getUniqueId().toString();

        for (int i = banList.size(); i >= 0; i--) {

            for (String playerID : banList) {

                if (playerID.equals(uuid)) {

                    return true;

                }

            }

            return false;

        }

        return false;

    }

    /**
     * Membership is judged by the lowercased name being a key in uuidStorage, without checking
     * expiry.
     */
    public boolean isOfflineOnBanList(String playerName){

        if (HardcoreBanOnDeath.plugin.getConfig().getConfigurationSection("bannedPlayers") == null) {

            return false;

        }

        Set<String> uuidList = HardcoreBanOnDeath.plugin.getConfig().getConfigurationSection("uuidStorage").getKeys(false);

        for(int i = uuidList.size(); i >= 0; i--){

            for (String name : uuidList) {

                if (name.equals(playerName.toLowerCase())) {

                    return true;

                }

            }

            return false;

        }

        return false;

    }

    /**
     * Callers check isOfflineOnBanList first, so the name's entry exists.
     */
    public UUID getOfflineUUID(String playerName){

        return UUID.fromString(HardcoreBanOnDeath.plugin.getConfig().getString("uuidStorage." + playerName.toLowerCase()));

    }

    /**
     * Acts only when the config flag cleanPlayerOnBan is true, deleting <world
     * folder>/playerdata/<uuid>.dat if present. An IOException is printed and the file is left
     * alone.
     */
    public void cleanPlayerOnBan(String playerName, String worldName, UUID uuid){

        if(HardcoreBanOnDeath.plugin.getConfig().getBoolean("cleanPlayerOnBan")){

            try {

                File playerData = new File(Bukkit.getWorld(worldName).getWorldFolder().getCanonicalPath() + File.separator + "playerdata" + File.separator + uuid + ".dat");
                if(playerData.exists()){

                    playerData.delete();

                    HardcoreBanOnDeath.log.info("[HardcoreBanOnDeath] Removed " + playerName + " player data from " + worldName + " world.");

                }

            } catch (IOException e) {

                e.printStackTrace();

            }

        }

    }

}
