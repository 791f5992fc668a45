package org.lanlelin.azureus2.core3.global;

/**
 * Stand-in for the BitTorrent client host's refusal to remove a download.
 */
public class GlobalManagerDownloadRemovalVetoException extends Exception {

	private final boolean silent;

	public GlobalManagerDownloadRemovalVetoException(String message, boolean silent) {
		super(message);
		this.silent = silent;
	}

	public boolean isSilent() {
		return silent;
	}
}
