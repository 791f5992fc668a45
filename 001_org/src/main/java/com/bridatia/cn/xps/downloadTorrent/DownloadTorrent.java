/*
 * Asks the bar server for this machine's torrent list, then downloads each .torrent file into a
 * local directory and opens it through DownloadAndOpenTorrent. getTorrents sends a GET carrying a
 * MAC-derived cpuID and splits the response on "<BR>". It stores the torrentFilePath base URL in
 * the static torrentPath and returns a map of game name to server modification time.
 * downloadTorrent uses the local file's last-modified stamp as a version marker against that time.
 * It builds its download URL from torrentPath, so getTorrents must run first.
 */
package com.bridatia.cn.xps.downloadTorrent;

import com.bridatia.cn.xps.registAndInitial.BarServerRequest;
import com.bridatia.cn.xps.registAndInitial.MacAddress;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.lanlelin.azureus2.core3.torrent.TOTorrentException;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

/*
 * 服务器连接，下载种子，读取种子，执行下载和上传
 */
public class DownloadTorrent {
	/**
	 * This is static and shared by all instances. It is overwritten on every response that
	 * contains a torrentFilePath line.
	 */
	public static String torrentPath ;
	private Logger log = Logger.getLogger(this.getClass().getName());
	private DownloadAndOpenTorrent openTorrent ;
	DownloadTorrent(){
		PropertyConfigurator.configure("conf/log4j.properties");
		// One opener per instance is reused for every torrent this instance adds.
		openTorrent = new DownloadAndOpenTorrent();
	}
	
	
	public HashMap<String, Date> getTorrents(String TorrentsURL)throws Exception{
		HashMap<String, Date> returnMap = new HashMap<String,Date>();
		String cpuID = MacAddress.getMac();
		String params = "cpuID=" + cpuID;
		// 发送get获得种子列表
		String responseStr = BarServerRequest.sendGet(TorrentsURL, params);
		// 转换成hashMap
		String [] listParam = responseStr.split("<BR>");
		String torrentParam = "";
		// Only the text after the first "=" is taken, so a line such as
		// "torrentFileList=GameA.torrent#<time>,GameB.torrent#<time>" yields the comma list.
		for(int i=0;i<listParam.length;i++){
			if(listParam[i].contains("torrentFilePath")){
				torrentPath = listParam[i].substring(listParam[i].indexOf("=")+1);
			}else if(listParam[i].contains("torrentFileList")){
				torrentParam = listParam[i].substring(listParam[i].indexOf("=")+1);
			}
		}
		
		// Each entry must contain a dot and a "#". Without them the substring or the index throws,
		// and the exception ends the call.
		String [] torrents = torrentParam.split(",");
		
		for(int k=0;k<torrents.length;k++){
			String [] nameAndTime = torrents[k].split("#");
				// The key is the text before the first dot, so "GameA.torrent#<time>" maps "GameA"
				// to the parsed time. A repeated name keeps the last time.
				returnMap.put(nameAndTime[0].substring(0,nameAndTime[0].indexOf(".")), formatTime(nameAndTime[1]));
		}
		
		return returnMap;
	}
	
	public static Date formatTime(String time) throws ParseException{
		// The pattern is "yyyy-MM-dd HH:mm:ss", read in the default time zone. Text that does not
		// match throws ParseException.
		SimpleDateFormat dateFormat  =   new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.parse(time);
	}
	
	/*
	 *  最后一个参数是解压地址
	 */
	public void downloadTorrent(String gameName,Date lastMidifyTime,String distTorrentPath,String distContentPath){

			File dir  = new File(distTorrentPath);
			if(!dir.exists()){
				dir.mkdirs();
			}
			// distTorrentPath must end with a separator, because the file name is joined by plain
			// concatenation.
			File distentFile = new File(distTorrentPath+gameName+".torrent");
			if(distentFile.exists()){
				long lastMif = distentFile.lastModified();
				//判断本地的种子最新否，若最新不用下载
				if(lastMidifyTime.getTime()==lastMif){
					return;
				}//否则先关闭已开启的任务，下载种子并开启
				else{
					//从全局任务中删除相关内容
					UpdateTorrent update = new UpdateTorrent();
					// The old task's stop and removal run asynchronously, so they may still be
					// running when the new torrent is added below.
					update.removeTaskAndTorrent(gameName);
					//从列表中剔除
					if(DownloadAndOpenTorrent.downloadList.contains(gameName)){
						DownloadAndOpenTorrent.downloadList.remove(gameName);
					}else if(DownloadAndOpenTorrent.uploadList.contains(gameName)){
						DownloadAndOpenTorrent.uploadList.remove(gameName);
					}
					if(!downloadFile(torrentPath+gameName+".torrent",distentFile)){
						return;//下载失败不标记为最新，下次再下载
					}
					// Stamping the file with the server time lets the next pass skip it.
					distentFile.setLastModified(lastMidifyTime.getTime());
					try {
						// distContentPath is where the torrent's content is placed, as resolved by
						// DownloadThread.
						openTorrent.addTorrent(distentFile.getAbsolutePath(),distContentPath);
					} catch (TOTorrentException e) {
						log.error("fail to open the torrent is " + distentFile.getAbsolutePath()+"due to : "+LinuxRelationalParam.detailExceptionInfor(e));
					}
			
			}}
			else{
				if(!downloadFile(torrentPath+gameName+".torrent",  distentFile)){
					return;
				}
				distentFile.setLastModified(lastMidifyTime.getTime());
				 try {
					openTorrent.addTorrent(distentFile.getAbsolutePath(),distContentPath);
				} catch (TOTorrentException e) {
					log.error("fail to open the torrent is " + distentFile.getAbsolutePath()+"due to : "+LinuxRelationalParam.detailExceptionInfor(e));
				}
			}
	}
	/**
	 * The file is copied one byte at a time through buffered streams. Any exception is logged and
	 * reported as false rather than thrown.
	 */
	public boolean downloadFile(String srcURL,File distentFile){
		boolean hasDownload = true;
		try{
		 URL url = new URL(srcURL);
	    URLConnection urlc = url.openConnection();
	    InputStream is = urlc.getInputStream();
	    BufferedInputStream bin = new BufferedInputStream(is);
	    FileOutputStream out = new FileOutputStream(distentFile);
	    BufferedOutputStream bout = new BufferedOutputStream(out);
	    int c;
	    while((c = bin.read()) != -1){
	       bout.write(c);
	    }
	    bin.close();
	    bout.close();
		}catch(Exception e){
			log.error(" fail to download the  "+srcURL+"due to : "+LinuxRelationalParam.detailExceptionInfor(e));
			hasDownload = false;
		}
	    return hasDownload;
	}
	
	public static void main(String [] arg) throws Exception{
	}
}
