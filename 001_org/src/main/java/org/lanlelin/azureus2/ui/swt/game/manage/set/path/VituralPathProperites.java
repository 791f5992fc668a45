/*
 * Holds the key/value pairs of ./resources/VituralPathPro.ini in one eagerly built shared
 * instance, creating an empty file if it is missing. copyPatch reads its first key as a disk root
 * and the value's first character as a virtual drive letter.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.lanlelin.azureus2.ui.swt.game.common.PropertiesOperate;

public class VituralPathProperites
{
	static VituralPathProperites instance = new VituralPathProperites();
	Properties uiPro ;
	private  VituralPathProperites()
	{
		File file = new File("./resources/VituralPathPro.ini");
		if(!file.exists())
		{

				try
				{
					// If the file cannot be created, uiPro stays null and both saveThePro methods
					// return false.
					file.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					return;
				}
			
		}
		
		 uiPro = PropertiesOperate.loadPropertise("./resources/VituralPathPro.ini");
	}
	
	public  static VituralPathProperites getInstance()
	{
		return instance;
	}
	public Properties getPro()
	{
		return uiPro;
	}
	
	public boolean saveThePro(String path , String shellName)
	{
		if(uiPro == null)
			return false;
		// Maps path to shellName, replacing any earlier value, then rewrites the whole file.
		uiPro.put(path, shellName);
		
		return	PropertiesOperate.saveProperties(uiPro, "./resources/VituralPathPro.ini");
	}
	
	public boolean saveThePro()
	{
		if(uiPro == null)
			return false;

		return	PropertiesOperate.saveProperties(uiPro, "./resources/VituralPathPro.ini");
	}
	public static void main(String args[])
	{
		
	}
}
