/*
 * Holds the process-wide storage mode, File until setMode switches it.
 */
package de.sydetra.permissions.bukkit.utils;

public class FileMode {

	public enum Mode {
		File, SQL
	}
	
	private static Mode mode = Mode.File;

	public static Mode getMode() {
		return mode;
	}

	public static void setMode(Mode newMode) {
		mode = newMode;
	}

}
