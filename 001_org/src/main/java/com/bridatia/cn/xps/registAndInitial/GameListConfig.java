/*
 * Keeps the game-list properties in a static field filled by the constructor; resetGameListConfig
 * edits that shared object in place and saves it. getGameListItems returns null until an instance
 * has been built or the setter has run.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.FileNotFoundException;
import java.util.Properties;

public class GameListConfig extends ConfigHandle{
	
	private static Properties gameListItems;
	
	public GameListConfig() {
		try {
			gameListItems = loadConfig(ConstVar.GAMELISTCONFIG);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same parsing as GameConfig.resetGameItems: each entry is split at its first '=' and both
	 * sides are trimmed.
	 */
	public void resetGameListConfig(String[] itmes){
		Properties newconfigItems = getGameListItems();
		int k;
		for(int i=0;i<itmes.length;i++){
			k=itmes[i].indexOf("=");
			newconfigItems.setProperty(itmes[i].substring(0,k).trim(),itmes[i].substring(k+1).trim());
		}
		save(ConstVar.GAMELISTCONFIG,newconfigItems);
	}
	
	public static Properties getGameListItems() {
		return gameListItems;
	}

	public static void setGameListItems(Properties gameListItems) {
		GameListConfig.gameListItems = gameListItems;
	}
	
	public static void main(String[] args){
		GameListConfig gamelist=new GameListConfig();
		Properties pro=gamelist.getGameListItems();
		System.out.println(pro.getProperty("339"));
	    pro.setProperty("339","100");
	    gamelist.save(ConstVar.GAMELISTCONFIG,pro);
	}

}
