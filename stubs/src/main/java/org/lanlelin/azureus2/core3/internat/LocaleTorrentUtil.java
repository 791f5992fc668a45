package org.lanlelin.azureus2.core3.internat;

import org.lanlelin.azureus2.core3.torrent.TOTorrent;

/**
 * Stand-in for the BitTorrent client host's torrent charset lookup: the torrent's own encoding.
 */
public class LocaleTorrentUtil {

	public static LocaleUtilDecoder getTorrentEncoding(TOTorrent torrent) {
		return new LocaleUtilDecoder(torrent.getEncoding());
	}

	public static LocaleUtilDecoder getTorrentEncodingIfAvailable(TOTorrent torrent) {
		return getTorrentEncoding(torrent);
	}
}
