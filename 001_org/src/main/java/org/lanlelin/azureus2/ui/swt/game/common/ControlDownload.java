/*
 * Reads the serverIP entry from resources/control.ini, relative to the working directory, and
 * returns null when that file does not exist.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.util.Properties;

public class ControlDownload {

	private static final String controlDownPro = "resources/control.ini";
	
	private static final String serverIPKey = "serverIP";
	
	public static String getIP() {
		File file = new File(controlDownPro);
		if (file.exists()) {
			Properties pro = PropertiesOperate
					.loadPropertise(controlDownPro);

			return pro.getProperty(serverIPKey);

		} else {
			return null;
		}
	}
}
