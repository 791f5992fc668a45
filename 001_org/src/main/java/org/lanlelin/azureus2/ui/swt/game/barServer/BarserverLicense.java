/*
 * Reads and updates the license settings in conf/license.properties, reusing the loading and
 * saving helpers inherited through BarserverConfig.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.FileNotFoundException;

import com.bridatia.cn.xps.registAndInitial.XXTEA;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class BarserverLicense extends BarserverConfig{
	/**
	 * Hides the parent's field and file name, so static calls on this class use
	 * conf/license.properties while BarserverConfig keeps conf/config.ini.
	 */
	private static Properties configItems;
	private static String configFile = "conf/license.properties";
	public static Logger log ; 
	/**
	 * The implicit super() call first runs BarserverConfig's constructor, which loads
	 * conf/config.ini under configLock.
	 */
	public BarserverLicense() {
		log = Logger.getLogger(getClass().getName());
	    PropertyConfigurator.configure("conf/log4j.properties");
		try {
			this.configItems = this.loadConfig(configFile);
		} catch (FileNotFoundException e) {
			log.error("The file conf/license.property not found!");
		}

	}
	
	public static Properties getConfigItems() {
		try {
			return loadConfig(configFile);
		} catch (FileNotFoundException e) {
			log.error("The file "+configFile+" not found!");
			return null;
		}
		
	}
	
	public void resetConfig(String[] itmes){
		 Properties newconfigItems = getConfigItems();
		 // Only barserverPWD, encrypted, and barserverID are written; other keys are parsed but
		 // ignored, and the result of save is not checked.
		 for(int i = 0; i < itmes.length; i ++){
			 int k = itmes[i].indexOf("=");
			 String key = itmes[i].substring(0, k).trim();
			 String value = itmes[i].substring(k+1).trim();
			 if(key.equalsIgnoreCase("barserverPWD")){
				 try {
					 value = XXTEA.encrypt2String(value);
				 } catch (UnsupportedEncodingException e) {
					 e.printStackTrace();
				 }
				 newconfigItems.setProperty(key, value);
			 }
			 if(key.equalsIgnoreCase("barserverID")){
				 newconfigItems.setProperty(key, value);
			 }
		 
		} 
		 save(configFile, newconfigItems);
	 }	 
	
	public static void main(String[] args) {
		
	}

}
