package org.lanlelin.azureus2.core3.util;

import java.io.File;

/**
 * Stand-in for the BitTorrent client host's system paths: the user path is the working directory.
 */
public class SystemProperties {

	public static String getUserPath() {
		return new File(System.getProperty("user.dir")).getAbsolutePath() + File.separator;
	}
}
