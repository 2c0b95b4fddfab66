package me.sydavik.piggyback.utilities;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.sydavik.piggyback.configuration.Messages;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;

/**
 * Colours messages and sends them where their leading tag says.
 */
public class TextUtil {

	private static final Pattern HEX = Pattern.compile("&#([0-9a-fA-F]{6})");

	// '&#rrggbb' becomes a hex colour, then '&' codes become section-sign codes.
	public static String format(String text) {
		Matcher matcher = HEX.matcher(text);
		StringBuilder builder = new StringBuilder();
		while (matcher.find()) {
			// For example '&#FF0000' becomes Bungee's hex code '§x§F§F§0§0§0§0'.
			matcher.appendReplacement(builder, ChatColor.of("#" + matcher.group(1)).toString());
		}
		return ChatColor.translateAlternateColorCodes('&', matcher.appendTail(builder).toString());
	}

	public static String msg(String key) {
		// ct calls methods on the result, so the key must exist in Messages.
		return Messages.get().getString(key);
	}

	// [ACTIONBAR] goes to the action bar, [SUBTITLE] to a title's subtitle, [NORMAL] or no tag to chat.
	public static void ct(String message, Player player) {
		// Only a leading tag is cut, with one following space: '[ACTIONBAR] Hi' gives 'Hi'.
		String text = format(message.replaceFirst("^\\[(ACTIONBAR|SUBTITLE|NORMAL)] ?", ""));
		if (message.startsWith("[ACTIONBAR]")) {
			player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(text));
		} else if (message.startsWith("[SUBTITLE]")) {
			// Times are ticks: half a second in, two seconds shown, half a second out.
			player.sendTitle("", text, 10, 40, 10);
		} else {
			player.sendMessage(text);
		}
	}

	public static void cs(String sound, Player player) {
		player.playSound(player.getLocation(), sound, 1, 1);
	}
}
