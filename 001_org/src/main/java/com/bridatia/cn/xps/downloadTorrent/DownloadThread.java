/*
 * A background loop that, once the torrent list URL is known, keeps local game torrents in step
 * with the server. Each pass first reports every existing download's state and save-folder name to
 * DownloadAndOpenTorrent.dodownloadedTorrent. It then fetches the server's map of game name to
 * modification time through DownloadTorrent. Each name that matches an online game's server game
 * name gets a save path from getGameWinServerPath and is passed to
 * DownloadTorrent.downloadTorrent. The shared state is BarserverRequestDownload.torrentsURL and
 * GameInforList's OnlineGame list.
 */
package com.bridatia.cn.xps.downloadTorrent;

import com.bridatia.cn.xps.linux.rsync.SaveGamePathToRsyncConf;
import com.bridatia.cn.xps.registAndInitial.BarserverRequestDownload;
import com.galderia.azureus.core.AzureusCoreFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

public class DownloadThread extends Thread {

	/**
	 * Callers append the game name and ".torrent" straight onto this path, so the trailing slash
	 * is required.
	 */
	public static final String  torrentDir = "./torrents/";
	int i =0,j=0;
	SaveGamePathToRsyncConf saveGamePathToRsyncConf = new SaveGamePathToRsyncConf();

	
	public void run() {
		Logger log = Logger.getLogger(this.getClass().getName());
		PropertyConfigurator.configure("conf/log4j.properties");
		while (true) {
			try {
				// Interruptions are only printed and the loop continues. A full pass with a URL
				// takes about seven minutes (two before, five after), while a pass without a URL
				// takes two.
				sleep(1000 * 60 * 2);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Skipping here also skips the five-minute wait, so the URL is checked again after two
			// minutes.
			if(BarserverRequestDownload.torrentsURL == null )	continue;
			try {
			doTask();
			}catch(Exception e){
				// Any exception from doTask is logged, so a single failed pass does not end the
				// thread.
				log.error("fail to do task of download the torrent and open it, due to :"+LinuxRelationalParam.detailExceptionInfor(e));
			}
			try {
				sleep(1000*60*5);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	
	public void doTask() throws Exception {
		//下载完成的任务转入上传列表，空出的下载名额给等待的种子
		DownloadAndOpenTorrent openTorrent = new DownloadAndOpenTorrent();
		Iterator<DownloadManager> dms = AzureusCoreFactory.getSingleton().getGlobalManager().getDownloadManagers().iterator();
		while (dms.hasNext()) {
			DownloadManager dm = dms.next();
			// The save folder's own name serves as the game-name key, the same form used by the
			// download and upload lists.
			openTorrent.dodownloadedTorrent(dm.getState(), dm.getAbsoluteSaveLocation().getName());
		}
		DownloadTorrent downTorrent = new DownloadTorrent();
		HashMap<String, Date> hash = downTorrent.getTorrents(BarserverRequestDownload.torrentsURL);
		Iterator<Map.Entry<String, Date>> it = hash.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Date> entry = it.next();
			String key = entry.getKey();
			Date value = entry.getValue();
			GameInforList gameInforList = GameInforList.getInstance();
			ArrayList<GameInforBeen> list = gameInforList.OnlineGame;
			for(int i=0;i<list.size();i++){
				// Server entries are matched against each game's server game name, which is its
				// alias. The path lookup below is then done by the game's plain name.
				if(key.equals(list.get(i).getServerGameNames())||key==list.get(i).getServerGameNames()){
					//设置存到打包文件的地址
					String gameWinPath =getGameWinServerPath(list.get(i).getName());
					File gameWinFile = new File(gameWinPath);
					// When the resolved path does not exist, its parent is used instead, so a
					// missing "/games/Foo" falls back to "/games".
					if(!gameWinFile.exists()){
						String parents = gameWinFile.getParent();
						if(parents!=null){
							gameWinPath = parents;
						}
					}
					downTorrent.downloadTorrent(key,value,torrentDir,gameWinPath);
				}
			}
		}
	}
	public String getGameWinServerPath(String gameName){
		String retu = null ;
		GameInforList gameInforList = GameInforList.getInstance();
		ArrayList<GameInforBeen> list = gameInforList.OnlineGame;	
		for(int i=0;i<list.size();i++){
			// There are three outcomes. If the name equals the alias, the stored server path is
			// returned as is. A null or empty alias gives null. Otherwise the folder is renamed to
			// the alias.
			if(list.get(i).getName().equals(gameName)){
				//判断有无别名
				if(list.get(i).getName().equals(list.get(i).getServerGameNames()))
					{retu =  list.get(i).getServerPath();return list.get(i).getServerPath();}//无别名
				else if(list.get(i).getServerGameNames()==null||list.get(i).getServerGameNames().equals("")){retu=null;return null;}//空别名
				else{
					// This keeps the directory part up to and including the last separator, so
					// "/data/games/Foo" becomes "/data/games/".
					String serverpath = list.get(i).getServerPath().substring(0,list.get(i).getServerPath().lastIndexOf(File.separator)+1);
					//改名
					File game = new File(list.get(i).getServerPath());
					 String aliasPath=serverpath+list.get(i).getServerGameNames();
					 // With alias "FooHD", "/data/games/Foo" is renamed to "/data/games/FooHD" in
					 // the same parent directory.
					 game.renameTo(new File(aliasPath));
					//修改rsync.conf
		            try {
						// The rsync module is named after the original folder ("Foo") and points
						// at the alias path.
						saveGamePathToRsyncConf.addModuleIfMissing(list.get(i).getServerPath().substring(list.get(i).getServerPath().lastIndexOf(File.separator)+1,list.get(i).getServerPath().length()),aliasPath);
					} catch (IOException e) {
						e.printStackTrace();
					}
					retu =  aliasPath;return aliasPath;
				}
			}
		}
	  return retu;
	}
	
}
