package org.lanlelin.azureus2.core3.torrent;

/**
 * Stand-in for the BitTorrent client host's torrent error, with a reason code.
 */
public class TOTorrentException extends Exception {

	public static final int RT_READ_FAILS = 1;
	public static final int RT_DECODE_FAILS = 2;

	private final int reason;

	public TOTorrentException(String message, int reason) {
		super(message);
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
