/*
 * Reads and writes java.util.Properties files, printing exceptions instead of throwing them.
 * loadPropertise returns an empty Properties when the file can't be opened, so callers can't tell
 * a missing file from an empty one. saveProperties passes null comments to store and returns false
 * only when an IOException is caught.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesOperate{
	
	public static Properties loadPropertise(String propertiesPath){
		Properties properties = new Properties();
		try{
	        FileInputStream fileIn = new FileInputStream(propertiesPath);
	        properties.load(fileIn);
	        fileIn.close();
		}catch (Exception ex) {    
	        ex.printStackTrace();
	    }  
	    return properties;
	}
	
	public static boolean saveProperties(Properties pro,String proPath){
		boolean saveSuccess = true;
		try{
	        FileOutputStream fileOut = new FileOutputStream(proPath);
	        pro.store(fileOut, null);                    
	        fileOut.close();  
		}catch (IOException ex) {                          
	        saveSuccess = false;
	        ex.printStackTrace();  
			}catch (Exception e) {  
	      	 e.printStackTrace();
	    }                    
		return saveSuccess;
	}
}
