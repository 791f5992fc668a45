/*
 * Reads the torrent file with TOTorrentFactory only to get its info hash. It then registers the
 * file with the core's global manager as a queued download saved under saveDirectory. A torrent
 * that cannot be read surfaces as an IOException that keeps only the original message.
 */
package br.usp.ime.creativetorrent;

import java.io.File;
import java.io.IOException;

import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.torrent.TOTorrentException;
import org.lanlelin.azureus2.core3.torrent.TOTorrentFactory;

import com.galderia.azureus.core.AzureusCoreFactory;

/**
 * Hands a torrent file to the BitTorrent core, which downloads its file into the chosen folder.
 */
public class Downloader {

	public static void download(String torrentFilePath, String saveDirectory) throws IOException {
		try {
			byte[] hash = TOTorrentFactory.deserialiseFromBEncodedFile(new File(torrentFilePath)).getHash();
			AzureusCoreFactory.getSingleton().getGlobalManager().addDownloadManager(torrentFilePath, hash,
					saveDirectory, DownloadManager.STATE_QUEUED, true, false, null);
			System.out.println("baixando " + torrentFilePath + " em: " + saveDirectory);
		} catch (TOTorrentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
