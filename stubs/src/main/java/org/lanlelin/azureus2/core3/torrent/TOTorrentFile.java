package org.lanlelin.azureus2.core3.torrent;

/**
 * Stand-in for the BitTorrent client host's file of a torrent: its path inside the torrent and its length.
 */
public class TOTorrentFile {

	private final String relativePath;
	private final long length;

	public TOTorrentFile(String relativePath, long length) {
		this.relativePath = relativePath;
		this.length = length;
	}

	public String getRelativePath() {
		return relativePath;
	}

	public long getLength() {
		return length;
	}
}
