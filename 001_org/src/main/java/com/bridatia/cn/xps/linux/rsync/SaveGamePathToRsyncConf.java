/*
 * Adds rsync module sections for games to rsserver/rsyncd.conf. A game's path comes from the
 * shared GameInforList OnlineGame list, or is passed in; addModuleIfMissing scans the config for
 * the game's "[name]" header and, only if none is found, appends a section built by getContents.
 * On Windows, drive paths are rewritten into the /cygdrive form that the rsync build reads. The
 * config file must already exist, or the read throws FileNotFoundException.
 */
package com.bridatia.cn.xps.linux.rsync;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;

public class SaveGamePathToRsyncConf {
	
	/**
	 * Relative to the working directory, inside the folder that Rsync also uses.
	 */
	private static String confPath = Rsync.rsyncFolder+"/"+"rsyncd.conf";

	private String getContents(String gameName,String gamePath){
		String returnString = "";
		
		// The game name becomes the module name verbatim.
		String firstLine = "["+gameName+"]";
		
		String absolutePath = new File(gamePath).getAbsolutePath();
		// Splits on backslashes and joins with slashes after a lower-case drive letter, e.g.
		// "D:\Games\X" becomes "d/Games/X" and then "path = /cygdrive/d/Games/X".
		String[] pathArray = absolutePath.split("\\\\");
		String tempPath = "";
		for(int i=0;i<pathArray.length;i++){
			if(i==0){
				tempPath = pathArray[0].substring(0, 1).toLowerCase();
				continue;
			}
			tempPath = tempPath+"/"+pathArray[i];
		}
		
		
		// 不在Windows上时（没有盘符）模块路径就是游戏路径本身
		String secondLine = File.separatorChar=='\\' ? "path = /cygdrive/"+tempPath : "path = "+absolutePath;
		String thirdLine = "read only = false \r\n transfer logging = yes";
		
		// The section ends with "\r\n", so a section appended later starts on a fresh line;
		// "transfer logging" sits on its own line after a leading space.
		returnString = firstLine + "\r\n" + secondLine + "\r\n" + thirdLine + "\r\n";
		
		return returnString;
	}
	
	/**
	 * Looks up the path through getGameWinServerPath; a missing or empty path writes nothing.
	 */
	public void addModuleIfMissing(String gameName) throws IOException{
		String gamePath = getGameWinServerPath(gameName);
		if(gamePath==null||gamePath.equals("")){
			return ;
		}
		FileInputStream fileIn = new FileInputStream(confPath);   
        BufferedReader br = new BufferedReader(new InputStreamReader(fileIn));  
        String line ;
        boolean isContain = false;
        while((line=br.readLine())!=null){
        	// A substring match, so "[name]" anywhere in a line counts as already present and no
        	// duplicate section is appended.
        	if(line.contains("["+gameName+"]")){
        		isContain = true;
        		break;
        	}
        }
        fileIn.close();
        br.close();
        if(!isContain){
        	// Opened in append mode, so existing sections are kept and the new one goes at the
        	// end.
        	FileWriter fileW = new FileWriter(confPath,true);
        	fileW.write(getContents(gameName,gamePath));
        	fileW.flush();
        	fileW.close();
        }
	}
	/**
	 * Same check and append as the one-argument form, but uses the given path instead of looking
	 * it up.
	 */
	public void addModuleIfMissing(String gameName,String gamePath) throws IOException{
		if(gamePath==null||gamePath.equals("")){
			return ;
		}
		FileInputStream fileIn = new FileInputStream(confPath);   
        BufferedReader br = new BufferedReader(new InputStreamReader(fileIn));  
        String line ;
        boolean isContain = false;
        while((line=br.readLine())!=null){
        	if(line.contains("["+gameName+"]")){
        		isContain = true;
        		break;
        	}
        }
        fileIn.close();
        br.close();
        if(!isContain){
        	FileWriter fileW = new FileWriter(confPath,true);
        	fileW.write(getContents(gameName,gamePath));
        	fileW.flush();
        	fileW.close();
        }
	}
	/**
	 * 返回名称为gameName的游戏的服务器路径，找不到时返回null
	 * @param gameName
	 * @return
	 */
	private String getGameWserverPath(String gameName){
		GameInforList gameInforList = GameInforList.getInstance();
		ArrayList<GameInforBeen> list = gameInforList.OnlineGame;
		Iterator<GameInforBeen> it = list.iterator();
		while(it.hasNext()){
			GameInforBeen infor = it.next();
			if(infor.getName().equals(gameName)){
				return infor.getServerPath();
			}
		}
		return null;
	}
	/**
	 * Uses the first entry whose name matches. With no alias, or an alias equal to the name, it
	 * returns the server path; otherwise it swaps the last path part for the alias, e.g.
	 * "D:\srv\A" with alias "B" gives "D:\srv\B". No match gives null.
	 */
	public String getGameWinServerPath(String gameName){
		String retu=null;
		GameInforList gameInforList = GameInforList.getInstance();
		ArrayList<GameInforBeen> list = gameInforList.OnlineGame;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getName().equals(gameName)){
				if(list.get(i).getServerGameNames()==null||list.get(i).getServerGameNames().equals("")){
					return list.get(i).getServerPath();
				} else if(list.get(i).getName().equals(list.get(i).getServerGameNames())){
					retu=list.get(i).getServerPath();
					return list.get(i).getServerPath();
				}else if(!list.get(i).getServerGameNames().equals("")&&list.get(i).getServerGameNames()!=null){
					// A server path without a backslash gives index -1 + 1 = 0, so the result is
					// the alias alone.
					String serverpath=list.get(i).getServerPath().substring(0, list.get(i).getServerPath().lastIndexOf("\\")+1);
					String aliasPath=serverpath+list.get(i).getServerGameNames();
					retu=aliasPath;
					return aliasPath;
				}else{
					retu=null;
					return null;
				}
			}
		}
		return retu;
	}
	public static void main(String[] args){
		System.out.println("fdsfdf");
	}
}
