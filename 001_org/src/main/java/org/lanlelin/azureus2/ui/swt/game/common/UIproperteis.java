/*
 * Loads ./resources/ui.ini into a singleton Properties object, creating an empty file if none
 * exists, and saves it back on request. After loading, and after each saveThePro(path, shellName),
 * any key whose value equals "xpsgame" is written into ReadEb_game's xpsGamePathValue.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

public class UIproperteis {
	static UIproperteis instance=new UIproperteis();
	Properties uiPro;
	private String shallName="xpsgame";
	private UIproperteis(){
		File file=new File("./resources/ui.ini");
		if(!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				// If the file cannot be created, uiPro stays null and both saveThePro methods
				// return false.
				return;
			}
		uiPro=PropertiesOperate.loadPropertise("./resources/ui.ini");
		setUpdataFolder();
	}
	public static UIproperteis getInstance(){
		return instance;
	}
	public Properties getPro(){
		return uiPro;
	}
	public boolean saveThePro(String path,String shellName){
		if(uiPro==null)
			return false;
		uiPro.put(path, shellName);
		setUpdataFolder();
		return PropertiesOperate.saveProperties(uiPro, "./resources/ui.ini");
	}
	public boolean saveThePro(){
		if(uiPro==null)
			return false;
		return PropertiesOperate.saveProperties(uiPro, "./resources/ui.ini");
	}
	
	/**
	 * 如果找到了这个文件夹，则设置这个文件夹为更新的位置
	 */
	private void setUpdataFolder(){
		if(uiPro.containsValue(shallName)){
			Enumeration emu=uiPro.keys();
			while(emu.hasMoreElements()){
				String key=(String)emu.nextElement();
				String value=uiPro.getProperty(key);
				// With several matching keys, the last one enumerated wins, and Properties gives
				// no fixed key order.
				if(value.equals(shallName)){
					ReadEb_game eb_game=ReadEb_game.getInstance();
					eb_game.xpsGamePathValue=key;
				}
			}
		}
	}
}
