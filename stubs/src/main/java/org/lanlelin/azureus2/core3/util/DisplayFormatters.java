package org.lanlelin.azureus2.core3.util;

/**
 * Stand-in for the BitTorrent client host's number formatting.
 */
public class DisplayFormatters {

	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB" };

	public static String formatByteCountToKiBEtc(long n) {
		if (n < 1024) {
			return n + " B";
		}
		double value = n;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%.2f %s", value, UNITS[unit]);
	}
}
