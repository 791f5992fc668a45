/*
 * Scans Constants.dir_torrent and queues each torrent that is not yet being handled for download
 * into Constants.dir_file. downloading() reads every file there as a torrent and asks
 * isDownloading() whether a DownloadManager in dmList already carries the same hash. Only when
 * none does is the torrent passed to gm.addDownloadManager in the queued state.
 */
package com.bridatia.cd2.download;

import com.bridatia.cd2.AzureusCoreSupplier;
import com.bridatia.cd2.Constants;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.torrent.TOTorrent;
import org.lanlelin.azureus2.core3.torrent.TOTorrentException;
import org.lanlelin.azureus2.core3.torrent.TOTorrentFactory;

/**
 * 
 * 扫描 dir_torrent 中的Torrent, 尚未下载的交给Azureus下载到 dir_file
 *
 */
public class DownloadSniffer extends AzureusCoreSupplier {

	private static Logger logger = Logger.getLogger(DownloadSniffer.class);

	public void downloading() throws TOTorrentException {
		File[] torrentFiles = new File(Constants.dir_torrent).listFiles();
		// listFiles gives null when the folder is missing or unreadable, and then nothing is
		// queued.
		if (torrentFiles == null)
			return;
		for (int i = 0; i < torrentFiles.length; i++) {
			TOTorrent torrent = TOTorrentFactory.deserialiseFromBEncodedFile(torrentFiles[i]);
			if (isDownloading(torrent))
				continue;
			gm.addDownloadManager(torrentFiles[i].getAbsolutePath(), torrent.getHash(),
					Constants.dir_file, DownloadManager.STATE_QUEUED, true, false, null);
			logger.info(new StringBuilder("Start download task: ").append(
					torrentFiles[i].getName()).toString());
		}
	}

	private boolean isDownloading(TOTorrent torrent) throws TOTorrentException {
		for (Iterator iter = dmList.iterator(); iter.hasNext();) {
			DownloadManager dm = (DownloadManager) iter.next();
			// Hashes are byte arrays, so Arrays.equals compares their contents rather than the
			// references.
			if (Arrays.equals(dm.getTorrent().getHash(), torrent.getHash()))
				return true;
		}
		return false;
	}
}
