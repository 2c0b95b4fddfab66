/*
 * Handles the piggy command for players. With no word after ignore, it toggles the sender's name
 * in the plugin's global ignore set; with a second word, it edits or shows the sender's own list
 * of ignored player UUIDs in the plugin's per-player map. Both collections live on the plugin
 * instance passed to the constructor, so other code holding that instance sees changes at once,
 * and they reach disk only when the plugin saves them. Non-player senders get false; every other
 * path returns true.
 */
package me.sydavik.piggyback.commands;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import me.sydavik.piggyback.PiggyBack;
import me.sydavik.piggyback.configuration.Messages;
import me.sydavik.piggyback.utilities.TextUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class IgnoreCommand implements CommandExecutor {

	private PiggyBack plugin;
	
	public IgnoreCommand(PiggyBack plugin) {
		this.plugin = plugin;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Both actions key on the sender's own name or UUID, so a console sender has nothing to
		// act on; returning false lets the server show the command's usage.
		if (!(sender instanceof Player)) {
			return false;
		}
		if (label.equalsIgnoreCase("Piggy")) {
			Player player = (Player) sender;
			if (args.length == 0) {
				TextUtil.ct(TextUtil.format("&c/piggy ignore [player|list|clear]"), player);
				return true;
			}
			// The subcommand match is case-sensitive, unlike the label; anything other than
			// ignore, and ignore with three or more arguments, ends at the usage line after the
			// switch.
			switch (args[0]) {
				case "ignore":
					if (args.length == 1) {
						if (plugin.ignoreList.contains(player.getName())) {
							plugin.ignoreList.remove(player.getName());
							TextUtil.ct(Messages.get().getString("ignore-toggle-disable"), player);
							return true;
						}
						plugin.ignoreList.add(player.getName());
						TextUtil.ct(Messages.get().getString("ignore-toggle-enable"), player);
						return true;
					} else if (args.length == 2) {
						UUID uuid = player.getUniqueId(); // Player ignoring
						
						// An online player name is tried before the clear and list keywords, so an
						// online player named clear or list is toggled instead of the keyword
						// running. Offline names that are not keywords fall through to the usage
						// line.
						if (Bukkit.getPlayer(args[1]) != null) { // Checks if the target player is online.
							
							Player target = Bukkit.getPlayer(args[1]);
							UUID uuidTarget = target.getUniqueId();
							if (plugin.ignoreOthersList.containsKey(uuid)) {
								ArrayList<UUID> list = plugin.ignoreOthersList.get(uuid);
								// A second ignore of the same target undoes the first. When the
								// list becomes empty, its entry is dropped from the map, so list
								// and clear report it as empty and the plugin's save step deletes
								// that UUID from the file.
								if (list.contains(uuidTarget)) {
									list.remove(uuidTarget);
									String message = Messages.get().getString("unignore-specific").replace("%target-uuid%", uuidTarget.toString()).replace("%target-name%", target.getName());
									TextUtil.ct(message, player);
									plugin.ignoreOthersList.put(uuid, list);
									if (list.isEmpty()) {
										player.sendMessage(ChatColor.RED + "Removing your list..");
										plugin.ignoreOthersList.remove(uuid, list);
									}
									return true;
								} else {
									list.add(uuidTarget);
									String message = Messages.get().getString("ignore-specific").replace("%target-uuid%", uuidTarget.toString()).replace("%target-name%", target.getName());
									TextUtil.ct(message, player);
									plugin.ignoreOthersList.put(uuid, list);
									return true;
								}
							} else {
								// A first ignore creates a list that holds only this target.
								ArrayList<UUID> list = new ArrayList<>();
								list.add(uuidTarget);
								plugin.ignoreOthersList.put(uuid, list);
								String message = Messages.get().getString("ignore-specific").replace("%target-uuid%", uuidTarget.toString()).replace("%target-name%", target.getName());
								player.sendMessage(ChatColor.GREEN + "Creating new list for you!");
								TextUtil.ct(message, player);
								return true;
							}
							
						} else {
							if (args[1].equalsIgnoreCase("clear")) {
								if (plugin.ignoreOthersList.containsKey(player.getUniqueId())) {
									ArrayList<UUID> list = plugin.ignoreOthersList.get(player.getUniqueId());
									// The list is emptied as well as unmapped, so any other holder
									// of the same list object also sees it empty.
									list.clear();
									plugin.ignoreOthersList.remove(player.getUniqueId());
									TextUtil.ct(Messages.get().getString("ignorelist-clear"), player);
									return true;
								} else {
									TextUtil.ct(Messages.get().getString("ignorelist-empty"), player);
									return true;
								}
							} else if (args[1].equalsIgnoreCase("list")) {
								if (!plugin.ignoreOthersList.containsKey(uuid)) {
									TextUtil.ct(Messages.get().getString("ignorelist-empty"), player);
									return true;
								} else if (plugin.ignoreOthersList.get(uuid).isEmpty()) {
									TextUtil.ct(Messages.get().getString("ignorelist-empty"), player);
									return true;
								}
								String header = "&dYour ignorelist entries:";
								List<String> list = new LinkedList<String>();
								// Names are looked up from the stored UUIDs only at display time,
								// so the output shows whatever name the server knows for each UUID
								// now.
								for (UUID u : plugin.ignoreOthersList.get(uuid)) {
									list.add(Bukkit.getOfflinePlayer(u).getName());
								}
								// Example: entries Alex and Sam join as Alex&e, Sam; the header
								// and the joined entries go out as two separate messages.
								String entries = String.join("&e, ", list);
								player.sendMessage(TextUtil.format(header));
								player.sendMessage(TextUtil.format(entries));
								return true;
							}
						}
					}
				// Reached both by other subcommands and by falling out of the ignore case when no
				// branch returned.
				default:
					break;
			}
			TextUtil.ct(TextUtil.format("&c/piggy ignore [player|list|clear]"), player);
		}
		return true;
	}
}
