/*
 * Keeps the local torrent folder in step with a central server. getTorrentList posts this client's
 * id and gets back an ampersand-separated list of torrent file names. downloadTorrent fetches into
 * dir_torrent the listed names that the game list accepts. removeOldTorrent deletes local torrent
 * files missing from the list, together with their downloads. Both should receive the same array,
 * as DownloadTorrentTask passes them. The download list used for removal is the one read when the
 * object was built.
 */
package com.bridatia.cd2.download;

import com.bridatia.cd2.AzureusCoreSupplier;
import com.bridatia.cd2.Constants;
import com.bridatia.cd2.util.ClientHttpRequest;
import com.bridatia.cd2.util.Downloader;
import com.bridatia.cd2.util.MD5Provider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.global.GlobalManagerDownloadRemovalVetoException;
import org.lanlelin.azureus2.core3.torrent.TOTorrent;
import org.lanlelin.azureus2.core3.torrent.TOTorrentException;
import org.lanlelin.azureus2.core3.torrent.TOTorrentFactory;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.GamedownLoadCellModifier;

public class UpdateTorrent extends AzureusCoreSupplier{
	
	private static Logger logger = Logger.getLogger(UpdateTorrent.class);
	/**
	 * Read once from the serverID system property when the class loads, and null if the property
	 * is not set.
	 */
	private static final String serverID = System.getProperty("serverID");
	/**
	 * Digest of the project name followed by serverID, sent as the me parameter. A null serverID
	 * is appended as the text null.
	 */
	private static final String ME = MD5Provider.getMD5(new StringBuilder(Constants.PROJECTNAME).append(serverID).toString());
	
	
	/**
	 * 从中心取得待下载的Torrent列表
	 * 
	 * @return 待下载的Torrent file 数组, null 表示未能取得列表
	 */
	public String[] getTorrentList() {

		String retVal = null;
		Map<String, String> parameters = new HashMap<String,String>();
		parameters.put("me", ME);
		parameters.put("serverID", serverID);
		
		BufferedReader reader = null;
		InputStream input = null;
		try {
			input = new ClientHttpRequest(Constants.url_getTorrentInfor).post(parameters);
			reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			String inputLine;
			// Only the last line of the response survives, so the list must arrive on one line.
			while ((inputLine = reader.readLine()) != null) {
				retVal = inputLine;
			}
			input.close();
			logger.info(new StringBuilder("Get torrent list: ").append(retVal).toString());
		} catch (IOException e) {
			e.printStackTrace();
			logger.error(new StringBuilder("Fail to get torrent list, due to: ").append(e.getMessage()).toString());
		}

		// Null means the request failed or returned no lines. Otherwise, for example,
		// a.torrent&b.torrent yields two names.
		return retVal != null ? retVal.split("&") : null;
	}
	
	
	/**
	 * 从Center下载Torrent file
	 * 
	 * @param torrents
	 *            待下载的Torrent file 数组
	 */
	public void downloadTorrent(String[] torrents) {
		String torrentURL;
		// A first entry of 0 is treated as an empty list, so nothing is fetched.
		if (torrents == null || torrents[0].equals("0")) {
			return;
		} else {
			for (int i = 0; i < torrents.length; i++) {
				torrentURL = new StringBuilder(Constants.url_downloadTorrent)
						.append(torrents[i]).toString();
				if(needDownload(torrents[i])){
					System.out.println(new StringBuilder("torrentURL").append(torrentURL).toString());
					System.out.println(new StringBuilder(" Constants.dir_torrent + File.separator + torrents[i])").append(Constants.dir_torrent).append(File.separator).append(torrents[i]).toString());
					String torrentPath = new StringBuilder(String.valueOf(Constants.dir_torrent)).append(File.separator).append(torrents[i]).toString();
					// Names such as ../x resolve outside dir_torrent. They are logged as failures
					// and skipped before any request is made.
					if (!isInsideDir(Constants.dir_torrent, torrentPath)) {
						logger.error(new StringBuilder("Fail to download torrent: ")
								.append(torrents[i]).toString());
						continue;
					}
					if (Downloader.download(torrentURL, torrentPath)) {
						logger.info(new StringBuilder("Download torrent: ").append(
								torrents[i]).toString());
					} else {
						logger.error(new StringBuilder("Fail to download torrent: ")
								.append(torrents[i]).toString());
					}	
				}
			}
		}
	}
	
	/**
	 * Compares canonical paths, so .. segments and links are resolved before the prefix test. The
	 * trailing separator keeps a sibling such as cd2torrent2 from matching the base cd2torrent. An
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, String path) {
		try {
			String base = new File(new StringBuilder(String.valueOf(dir)).append(File.separator).toString()).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return new File(path).getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * True only when the name exactly equals one of GamedownLoadCellModifier.getServerGameNames().
	 * A null list means nothing is downloaded.
	 */
	private boolean needDownload(String torrentName){
		String[] list = GamedownLoadCellModifier.getServerGameNames();
		if(list!=null)
		{
			System.out.println(new StringBuilder("serverNames list'size ").append(list.length).toString());
			for(int i =0;i<list.length;i++)
			{
				if(list[i].equals(torrentName))
				{
					System.out.println(new StringBuilder("list[i].equals(torrentName)").append(torrentName).toString());
					return true;
				}
			}
		}return false;
	}
	
	
	
	/**
	 * 删除不再出现在中心列表中的Torrent及其下载任务
	 * 
	 * @param torrentList
	 *            中心返回的Torrent列表
	 */
	public void removeOldTorrent(String[] torrentList) {

		File dir = new File(Constants.dir_torrent);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// list returns null if the folder cannot be read, in which case nothing is removed.
		String[] list = dir.list();
		
		if (list != null) {
			for (int i = 0; i < list.length; i++) {				
				boolean isOld  = true;
                // A null list from getTorrentList aborts the whole pass, so a failed request never
                // deletes local torrents.
                if (torrentList == null) {
                	logger.error("Exception torrent list return value from center, may be network probleam!");
                	return;
                } else {
                    for (int j = 0; j < torrentList.length; j++) {
                    	if (torrentList[j].equals(list[i])) {
                    		isOld = false;
                    		break;
                    	}
                    }
                    
                    // A local file is removed when its name equals no listed name exactly.
                    if (isOld) {
                    	removeDownload(new File(new StringBuilder(String.valueOf(Constants.dir_torrent)).append(
					                    File.separator).append(list[i])
					                    .toString()));
                    }
                }
			}
		}
	}
	
    
	/**
	 * 删除对应的的下载任务
	 * 
	 * @param torrentFile
	 *            待删除的Torrent
	 */
	private void removeDownload(File torrentFile) {
		// Parses the torrent file, then stops and removes every download in dmList whose torrent
		// name matches it. The file itself is deleted afterwards even if parsing or removal threw,
		// since the delete sits outside the try.
		try {
			TOTorrent torrent = TOTorrentFactory.deserialiseFromBEncodedFile(torrentFile);
			if (torrent != null) {
				for (Iterator iter = dmList.iterator(); iter.hasNext();) {
					DownloadManager dm = (DownloadManager) iter.next();
					// Names are byte arrays, so both are turned into Strings with the default
					// charset before comparing.
					if (new String(dm.getTorrent().getName()).equals(new String(torrent.getName()))) {
						// 删除download task
						dm.stopIt( DownloadManager.STATE_STOPPED, true, true );
						logger.info(new StringBuilder("Stop download task: ").append(dm.getInternalName()).append(" and remove data").toString());
						gm.removeDownloadManager(dm);
						logger.info(new StringBuilder("Remove download task: ").append(
								dm.getInternalName()).toString());
					}
				}
			}
		} catch (TOTorrentException e) {
			e.printStackTrace();
			logger.error(new StringBuilder("Fail to remove download task, due to: ").append(e.getMessage()).toString());
		} catch (GlobalManagerDownloadRemovalVetoException e) {
			e.printStackTrace();
			logger.error(new StringBuilder("Fail to remove download task, due to: ").append(e.getMessage()).toString());
		}

		// 删除Torrent file
		if (torrentFile.delete()) {
			logger.info(new StringBuilder("Remove torrent file: ").append(
					torrentFile.getName()).toString());
		} else {
			logger.error(new StringBuilder("Fail to remove torrent file: ").append(
					torrentFile.getName()).toString());
		}

	}
	public static void main( String[] args ) {
		String s= "";
		String[] ss = s.split("&");
		System.out.println(ss[0]);
	}
}
