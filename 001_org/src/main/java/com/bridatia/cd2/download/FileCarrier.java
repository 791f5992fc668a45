/*
 * Copies finished download files into the movie folder. The constructor does all the work. For
 * each completed download it takes every file of the torrent, finds the file by name under
 * dir_file and copies it into dir_movie_root, unless a file of that name is already there.
 */
package com.bridatia.cd2.download;

import com.bridatia.cd2.AzureusCoreSupplier;
import com.bridatia.cd2.Constants;
import com.bridatia.cd2.util.FileUtil;

import java.io.File;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.torrent.TOTorrent;
import org.lanlelin.azureus2.core3.torrent.TOTorrentFile;

/**
 * 
 * 扫描 已完成下载任务的Torrent 文件，
 *
 */
public class FileCarrier extends AzureusCoreSupplier {
	
	private static Logger logger = Logger.getLogger(FileCarrier.class);
	
	public FileCarrier() {
		super();
		
		if (dmList.size() == 0) {
			return;
		} else {
			for (Iterator iter = dmList.iterator(); iter.hasNext();) {
				
				DownloadManager dm = (DownloadManager)iter.next();
				boolean completed = dm.isDownloadComplete(false);
				
				if (completed) {					
					TOTorrent torrent = dm.getTorrent();
					TOTorrentFile[] files = torrent.getFiles();
					
					for (int i = 0; i < files.length; i++) {
						// Only the base name is kept, so files in torrent subfolders are looked up
						// and stored flat, and two files sharing a name map to one destination.
						String file = new File(files[i].getRelativePath()).getName();
						File completedFile = getCompletedFile(file);
						File destFile = new File(new StringBuilder(String.valueOf(Constants.dir_movie_root)).append(File.separator).append(file).toString());
						// The existence check makes repeated runs skip files that were already
						// copied.
						if (completedFile != null && !destFile.exists()) {
							// copy file
							if (FileUtil.copy(completedFile, Constants.dir_movie_root)) {
								logger.info(new StringBuilder("Copy ")
										.append(completedFile).append(" to ").append(
												Constants.dir_movie_root).toString());
							} else {
								logger.error(new StringBuilder("Fail: copy ")
										.append(completedFile).append(" to ").append(
												Constants.dir_movie_root).toString());
							}
						}
					}
					
				}
			}
		}
	}
	
	private File getCompletedFile(String fileName){
		return FileUtil.searchFile(Constants.dir_file, fileName);
	}
}
