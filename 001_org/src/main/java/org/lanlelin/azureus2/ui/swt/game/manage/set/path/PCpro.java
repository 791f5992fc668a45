/*
 * Eager singleton holding the path-to-share-name Properties loaded from pcPro.ini, creating the
 * empty file first if it is missing. getPro hands out that same object, and saveThePro writes it
 * back; if the file cannot be created, pcPro stays null and both saves return false.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.lanlelin.azureus2.ui.swt.game.common.PropertiesOperate;

public class PCpro {
	private Properties pcPro;
	private static PCpro pcpro = new PCpro();
	private PCpro() {
		File file = new File("./resources/pcPro.ini");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		pcPro = PropertiesOperate.loadPropertise("./resources/pcPro.ini");
	}
	public static PCpro getInstance() {
		return pcpro;
	}
	public Properties  getPro() {
		return pcPro;
	}
	/**
	 * Adds or replaces the share name stored under path, then rewrites the whole file.
	 */
	public boolean saveThePro(String path, String shellName) {
		if (pcPro == null) {
			return false;
		}
		pcPro.put(path, shellName);
		return PropertiesOperate.saveProperties(pcPro,
				"./resources/pcPro.ini");
	}
	public boolean  saveThePro() {
		if (pcPro ==null) {
			return false;
		}else {
		return	PropertiesOperate.saveProperties(pcPro, "./resources/pcPro.ini");
		}
	}
}
