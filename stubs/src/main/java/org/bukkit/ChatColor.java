// Stand-in for the game server's chat colours (stubs/): each prints as the section sign and its code.
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), DARK_RED('4'), AQUA('b'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	/** The message as the console shows it, without colour codes. */
	public static String strip(String message) {
		return message.replaceAll("\u00a7.", "");
	}
}
