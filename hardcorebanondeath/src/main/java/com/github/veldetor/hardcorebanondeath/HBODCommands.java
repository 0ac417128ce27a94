/*
 * Handles /hbod by dispatching on the first argument, compared case-insensitively: version, ban,
 * unban, status, reload and update, or a help list when no argument is given. Each subcommand
 * answers players in chat and the console through System.out. Except for version, players need op
 * or hbod.admin, while the console is not checked. Bans and unbans go through BanList, which
 * stores state in the plugin config, and kick messages are built by Messages from the target
 * group's banMessage template.
 */
package com.github.veldetor.hardcorebanondeath;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HBODCommands implements CommandExecutor {


    HardcoreBanOnDeath plugin;
    /**
     * BanList has no fields, so this instance only gives access to methods that read and write the
     * plugin config.
     */
    BanList banList = new BanList();
    Messages messages = new Messages();

    public HBODCommands(HardcoreBanOnDeath instance){
        this.plugin = instance;
    }

    /**
     * Only the player version branch returns true; every other path, successful or not, reaches
     * the final return false. The subcommand tests are separate ifs, but at most one can match
     * args[0].
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {


        if(args.length >= 1){


            // Version is open to any player with no permission check.
            if(args[0].equalsIgnoreCase("version")){

                if(sender instanceof Player){

                    Player player = (Player) sender;

                    player.sendMessage(ChatColor.GOLD + "[HardcoreBanOnDeath] " + ChatColor.GREEN + " Currently running version " + HardcoreBanOnDeath.plugin.getDescription().getVersion() + ", Created by ExampleAuthor.");

                    return true;

                } else {

                    System.out.println("[HardcoreBanOnDeath] Currently running version " + HardcoreBanOnDeath.plugin.getDescription().getVersion());

                }

            }

            if(args[0].equalsIgnoreCase("ban")){

                if(sender instanceof Player){

                    Player player = (Player) sender;

                    if(!player.isOp() && !player.hasPermission("hbod.admin")){

                        player.sendMessage(ChatColor.RED + "Permission Denied!");

                    } else if(args.length > 1) {

                        // Bukkit.getPlayer finds only online players, so a ban here needs the
                        // target online.
                        if (Bukkit.getPlayer(args[1].toString()) != null) {


                            // The matched player's own name, not the typed one, is what ends up
                            // in uuidStorage.
                            String playerName = Bukkit.getPlayer(args[1].toString()).getName();
                            // Every value is read before the kick below, while the target can
                            // still be found; the target is looked up by name again for each
                            // value.
                            String worldName = Bukkit.getPlayer(args[1].toString()).getWorld().getName();
                            String groupName = banList.getGroupName(Bukkit.getPlayer(args[1].toString()));
                            String kickMessage = messages.buildMessage(HardcoreBanOnDeath.plugin.getConfig().getString("deathGroups." + groupName + ".banMessage"), groupName, Bukkit.getPlayer(args[1].toString()));

                            UUID uuid = Bukkit.getPlayer(args[1].toString()).getUniqueId();
                            // Minutes from the target's death group, or from defaultDeathGroup
                            // when no hbod.<group> permission matches.
                            int banDuration = banList.getBanDuration(Bukkit.getPlayer(args[1].toString()));

                            // The order is kick, then remove the player data file if configured,
                            // then record and save the expiry.
                            Bukkit.getPlayer(args[1].toString()).kickPlayer(kickMessage);

                            //Removes the players .dat file if configured to do so.
                            banList.cleanPlayerOnBan(playerName, worldName, uuid);

                            banList.updateBanList(1, uuid, playerName, banDuration);


                        } else {

                            player.sendMessage(ChatColor.DARK_RED + args[1].toString() + ChatColor.RED + " is not online.");

                        }

                    } else {

                        player.sendMessage(ChatColor.RED + "You need to include a players name.");

                    }

                } else if(args.length > 1) {

                    System.out.println("[HardcoreBanOnDeath] Banned " + args[1].toString());

                    // Same steps as the player branch: gather details while the target is online,
                    // kick, clean data, record the ban.
                    if (Bukkit.getPlayer(args[1].toString()) != null) {


                        String playerName = Bukkit.getPlayer(args[1].toString()).getName();
                        String worldName = Bukkit.getPlayer(args[1].toString()).getWorld().getName();
                        String groupName = banList.getGroupName(Bukkit.getPlayer(args[1].toString()));
                        String kickMessage = messages.buildMessage(HardcoreBanOnDeath.plugin.getConfig().getString("deathGroups." + groupName + ".banMessage"), groupName, Bukkit.getPlayer(args[1].toString()));

                        UUID uuid = Bukkit.getPlayer(args[1].toString()).getUniqueId();
                        int banDuration = banList.getBanDuration(Bukkit.getPlayer(args[1].toString()));

                        Bukkit.getPlayer(args[1].toString()).kickPlayer(kickMessage);

                        //Removes the players .dat file if configured to do so.
                        banList.cleanPlayerOnBan(playerName, worldName, uuid);

                        banList.updateBanList(1, uuid, playerName, banDuration);

                    } else {

                        System.out.println("[HardcoreBanOnDeath] " + args[1].toString() + " is not online.");

                    }

                } else {

                    System.out.println("[HardcoreBanOnDeath] You need to include a players name.");

                }

            }

            if(args[0].equalsIgnoreCase("unban")){

                if(sender instanceof Player){

                    Player player = (Player) sender;

                    if(!player.isOp() && !player.hasPermission("hbod.admin")){

                        player.sendMessage(ChatColor.RED + "Permission Denied!");

                    } else if(args.length > 1){

                        // Unban works by name and does not need the player online; the lowercased
                        // name only has to be in uuidStorage.
                        if(banList.isOfflineOnBanList(args[1].toString())){
                    
                            player.sendMessage(ChatColor.GOLD + "[HardcoreBanOnDeath] " + ChatColor.GREEN + " Unbanned " + ChatColor.DARK_GREEN + args[1].toString());

                            // Action 0 removes both the bannedPlayers node and the name mapping;
                            // the duration argument is ignored.
                            banList.updateBanList(0, banList.getOfflineUUID(args[1].toString()), args[1].toString(), 0);
                           
                        }  else {

                            player.sendMessage(ChatColor.DARK_RED + args[1].toString() + ChatColor.RED + " is not on the ban list.");

                        }

                    } else {

                        player.sendMessage(ChatColor.RED + "You need to include a players name.");

                    }

                } else if(args.length > 1) {

                    if(banList.isOfflineOnBanList(args[1].toString())){

                        System.out.println("[HardcoreBanOnDeath] Unbanned " + args[1].toString());

                        banList.updateBanList(0, banList.getOfflineUUID(args[1].toString()), args[1].toString(), 0);

                    } else {

                        System.out.println("[HardcoreBanOnDeath] " + args[1].toString() + " is not on the ban list.");

                    }

                } else {

                    System.out.println("[HardcoreBanOnDeath] You need to include a players name.");

                }

            }

            if (args[0].equalsIgnoreCase("status")) {

                if (sender instanceof Player) {

                    Player player = (Player) sender;

                    if (!player.isOp() && !player.hasPermission("hbod.admin")) {

                        player.sendMessage(ChatColor.RED + "Permission Denied!");

                    } else if (args.length > 1) {

                        // getStatus returns a finished sentence, or null when the name has no
                        // listed ban.
                        player.sendMessage(ChatColor.GOLD + "[HardcoreBanOnDeath] " + ChatColor.GREEN + banList.getStatus(args[1].toString()));

                    } else {

                        player.sendMessage(ChatColor.RED + "You need to include a players name.");

                    }
                } else if(args.length > 1) {

                    System.out.println("[HardcoreBanOnDeath] " + banList.getStatus(args[1].toString()));

                } else {

                    System.out.println("[HardcoreBanOnDeath] You need to include a players name.");

                }

            }

            if (args[0].equalsIgnoreCase("reload")) {

                if (sender instanceof Player) {

                    Player player = (Player) sender;

                    if (!player.isOp() && !player.hasPermission("hbod.admin")) {

                        player.sendMessage(ChatColor.RED + "Permission Denied!");

                    } else {

                        // reloadConfig re-reads the config file from disk, replacing the in-memory
                        // copy.
                        HardcoreBanOnDeath.plugin.reloadConfig();

                        player.sendMessage(ChatColor.GOLD + "[HardcoreBanOnDeath] " + ChatColor.GREEN + " Configuration Reloaded!");

                    }

                } else {

                    HardcoreBanOnDeath.plugin.reloadConfig();
                    System.out.println("[HardcoreBanOnDeath] Configuration Reloaded!");

                }

            }

            if(args[0].equalsIgnoreCase("update")){

                if(sender instanceof Player){

                    Player player = (Player) sender;

                    // Players without op or hbod.admin get no reply, while the console always
                    // starts the update run.
                    if(player.isOp() || player.hasPermission("hbod.admin")){

                        HardcoreBanOnDeath.plugin.runUpdatePlayer(player);

                    }

                } else {

                    HardcoreBanOnDeath.plugin.runUpdateConsole();

                }

            }

        } else {

            if(sender instanceof Player){

                Player player = (Player) sender;

                // With no arguments, admins see the command list and other players get no reply.
                if(player.isOp() || player.hasPermission("hbod.admin")){
                    //Displays list of commands that they can use to the administrator.

                    player.sendMessage(ChatColor.GOLD + "Hardcore Ban On Death " + ChatColor.LIGHT_PURPLE + "commands:");
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "   /hbod");
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "   /hbod reload");
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "   /hbod version");
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "   /hbod status " + ChatColor.GOLD + "<player_name>");
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "   /hbod ban " + ChatColor.GOLD + "<player_name>");
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "   /hbod unban " + ChatColor.GOLD + "<player_name>");
                    player.sendMessage(ChatColor.LIGHT_PURPLE + "   /hbod update");

                }

            } else {

                // The console always gets the list, without colours.
                System.out.println("Hardcore Ban On Death commands:");

                System.out.println("   /hbod");
                System.out.println("   /hbod reload");
                System.out.println("   /hbod version");
                System.out.println("   /hbod status " + "<player_name>");
                System.out.println("   /hbod ban " + "<player_name>");
                System.out.println("   /hbod unban " + "<player_name>");
                System.out.println("   /hbod update");

            }

        }

        return false;
    }

}
