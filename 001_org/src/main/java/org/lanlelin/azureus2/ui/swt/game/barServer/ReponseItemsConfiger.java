/*
 * Loads conf/responseItems.properties through the inherited loadConfig when constructed; if the
 * file is missing, the stack trace is printed and getReponseItems returns null.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.FileNotFoundException;
import java.util.Properties;

public class ReponseItemsConfiger extends ConfigHandle{
	private Properties reponseItems;
	public ReponseItemsConfiger(){
		try {
			reponseItems = this.loadConfig("conf/responseItems.properties");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	public Properties getReponseItems() {
		return reponseItems;
	}
}
