/*
 * Manages the game id-to-name table in the game properties file through ConfigHandle's loadConfig
 * and save. The constructor caches the table in a static field that mkDirs and resetGameItems work
 * on, while getGameItems and getMaxID reload the file on every call. mkDirs and mkADdir create
 * directories under ConstVar.GAME_DIR.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.Properties;

public class GameConfig extends ConfigHandle{
	
	private static Properties gameItems;
	
	/**
	 * Reads the file anew rather than returning the cached field, and returns null if the file is
	 * missing.
	 */
	public static Properties getGameItems(){
		try {
			return loadConfig(ConstVar.GAMECONFIG);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

	}
	
	public void setGameItems(Properties gameItems){
		GameConfig.gameItems = gameItems;
	}
	
	public GameConfig(){
		try {
			gameItems = loadConfig(ConstVar.GAMECONFIG);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Depends on a successful load in the constructor. Creates one folder per value, e.g. a name
	 * "Chess" gives GAME_DIR\Chess; mkdir creates only the last level, and the method returns true
	 * whatever happens.
	 */
	public boolean mkDirs(){
		Iterator it = gameItems.keySet().iterator();
		String dir="";
		while(it.hasNext()){
			dir=new StringBuilder().append(ConstVar.GAME_DIR).append('\\').append(gameItems.getProperty(it.next().toString())).toString();
			boolean isDirExist=new java.io.File(dir).isDirectory();
			if(!isDirExist){
				System.out.println(new StringBuilder().append("The game dir").append(dir).append(" create is : ").append(new java.io.File(dir).mkdir()).toString());
			}
		}
		return true;
	}
	
	/**
	 * Splits each entry at its first '=' and trims both sides, so " 12 = Chess " stores key "12"
	 * with value "Chess"; an entry without '=' makes substring throw. The cached table is updated,
	 * then saved.
	 */
	public void resetGameItems(String[] games){
		int k;
		for(int i=0;i<games.length;i++){
			k=games[i].indexOf("=");
			gameItems.setProperty(games[i].substring(0,k).trim(),games[i].substring(k+1).trim());
		}
		save(ConstVar.GAMECONFIG,gameItems);
	}
	
	/**
	 * spliter is passed to String.split, so it is read as a regular expression.
	 */
	public void resetGameItems(String games,String spliter){
		String[] game = games.split(spliter);
		resetGameItems(game);
	}
	
	/**
	 * Every key must parse as an int; keys 3, 17 and 9 give 17, and an empty table gives 0.
	 */
	public static int getMaxID(){
		int maxID=0;
		Properties pro=getGameItems();
		Iterator it = pro.keySet().iterator();
		while(it.hasNext()){
			int key=Integer.parseInt(it.next().toString());
			if(key>maxID)
				maxID=key;
		}
		return maxID;
	}
	
	/**
	 * Refreshes ConstVar.LOCATION from the config, then creates GAME_DIR/ad<location> only when
	 * the location is non-empty.
	 */
	public static void mkADdir(){
		String loc=BarserverConfig.getConfigItems().getProperty("location");
		ConstVar.LOCATION=(loc==null?"":loc);
		System.out.println(new StringBuilder().append("+++++++++++++location is: ").append(loc).append(" +++++++++++++").toString());
		System.out.println(new StringBuilder().append("+++++++++++++LOCATION is: ").append(ConstVar.LOCATION).append(" +++++++++++++").toString());
		String dir="";
		if(!ConstVar.LOCATION.equalsIgnoreCase("")){
			dir=new StringBuilder().append(ConstVar.GAME_DIR).append(File.separatorChar).append(ConstVar.AdPrefix).append(ConstVar.LOCATION).toString();
			boolean isDirExist=new java.io.File(dir).isDirectory();
			if(!isDirExist){
				System.out.println(new StringBuilder().append("The game dir ").append(dir).append(" create is : ").append(new java.io.File(dir).mkdir()).toString());
			}
		}
	}

}
