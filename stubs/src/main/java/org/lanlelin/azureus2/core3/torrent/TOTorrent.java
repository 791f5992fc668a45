package org.lanlelin.azureus2.core3.torrent;

/**
 * Stand-in for the BitTorrent client host's torrent: name, files and info hash of a decoded .torrent.
 */
public class TOTorrent {

	private final byte[] name;
	private final TOTorrentFile[] files;
	private final boolean simple;
	private final byte[] hash;
	private final String encoding;

	public TOTorrent(byte[] name, TOTorrentFile[] files, boolean simple, byte[] hash, String encoding) {
		this.name = name;
		this.files = files;
		this.simple = simple;
		this.hash = hash;
		this.encoding = encoding;
	}

	public byte[] getName() {
		return name;
	}

	public TOTorrentFile[] getFiles() {
		return files;
	}

	public boolean isSimpleTorrent() {
		return simple;
	}

	/** SHA-1 of the bencoded info dictionary. */
	public byte[] getHash() throws TOTorrentException {
		return hash;
	}

	/** The charset of the torrent's names: its "encoding" entry, else UTF-8. */
	public String getEncoding() {
		return encoding;
	}
}
