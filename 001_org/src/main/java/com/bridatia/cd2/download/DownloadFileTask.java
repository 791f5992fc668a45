/*
 * Timer job that runs one DownloadSniffer.downloading pass, catching TOTorrentException so it does
 * not escape run and stop the Timer.
 */
package com.bridatia.cd2.download;

import java.util.TimerTask;

import org.lanlelin.azureus2.core3.torrent.TOTorrentException;

public class DownloadFileTask extends TimerTask {
	 public void run() {
		 try{
			 System.out.println( "=======Download files=======");
		    	new DownloadSniffer().downloading();
         }catch(TOTorrentException e){
        	 e.printStackTrace();
         }
	 }
}
