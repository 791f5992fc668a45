package org.lanlelin.azureus2.core3.util;

import java.io.File;

import org.lanlelin.azureus2.core3.torrent.TOTorrent;
import org.lanlelin.azureus2.core3.torrent.TOTorrentException;
import org.lanlelin.azureus2.core3.torrent.TOTorrentFactory;

/**
 * Stand-in for the BitTorrent client host's torrent helpers.
 */
public class TorrentUtils {

	public static TOTorrent readFromFile(File file, boolean createBackup) throws TOTorrentException {
		return TOTorrentFactory.deserialiseFromBEncodedFile(file);
	}
}
