/*
 * Java-serializes any object to a file and reads it back. It also maps each local .torrent file to
 * its game's server path. addGameInforToAllTorrentMap scans ./torrents/ and takes the name before
 * the first dot. It looks that name up by exact game name in GameInforList's OnlineGame, without
 * the alias renaming that DownloadThread performs.
 */
package com.bridatia.cn.xps.downloadTorrent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;

/* 实体同磁盘读写工具类
 */
public class ReadAndWriteObjectToDisk {

/**
 * The object graph must be Serializable, and any existing file at savePath is overwritten.
 */
public void saveObjectToDisk(Object o,String savePath)throws IOException{
	FileOutputStream fileop = new FileOutputStream(savePath);
   	ObjectOutputStream oops = new ObjectOutputStream(fileop);
   	oops.writeObject(o);
   	oops.flush();
   	oops.close();
   	fileop.close();
}

public Object readObjectFromDisk(String savePath)throws IOException,ClassNotFoundException{
	FileInputStream fileip = new FileInputStream(savePath);
	ObjectInputStream oips = new ObjectInputStream(fileip);
	return oips.readObject();
}

/*
 * 获取所有种子的对应游戏在星派ESP中的的地址
 */
public void addGameInforToAllTorrentMap(Map<String,String> torrentMap){
 File torrents = new File("./torrents/");
 File [] torrentFile = torrents.listFiles();
 // listFiles gives null when the directory is missing or is not a directory, and the map is then
 // left untouched.
 if(torrentFile==null){return ;
 }
 for(int i=0;i<torrentFile.length;i++){
	 String torrentName = torrentFile[i].getName();
	 // Any name that contains ".torrent" qualifies, and "Foo.torrent" yields the key name "Foo".
	 if(torrentName.contains(".torrent")){
		 String name= torrentName.substring(0, torrentName.indexOf("."));
		 String destPath = getGameWinServerPath(name);
		 // The key is the torrent's absolute path. The value is null when no online game has that
		 // name.
		 torrentMap.put(torrentFile[i].getAbsolutePath(), destPath);
	 }
 }
 
}

private String getGameWinServerPath(String gameName){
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


   public static void main(String[] args)throws IOException{
   }
   
}
