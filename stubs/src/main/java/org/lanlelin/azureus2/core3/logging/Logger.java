package org.lanlelin.azureus2.core3.logging;

/**
 * Stand-in for the BitTorrent client host's error collector: the errors reported since the last clean.
 */
public class Logger {

	private static final StringBuffer reportErr = new StringBuffer();

	public static void reportErr(String error) {
		reportErr.append(error).append('\n');
	}

	public static String getReportErr() {
		return reportErr.toString();
	}

	public static void cleanReportErr() {
		reportErr.setLength(0);
	}
}
