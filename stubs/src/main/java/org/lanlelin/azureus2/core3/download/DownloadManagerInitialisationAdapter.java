package org.lanlelin.azureus2.core3.download;

/**
 * Stand-in for the BitTorrent client host's hook called on a new download before it is listed.
 */
public interface DownloadManagerInitialisationAdapter {

	public void initialised(DownloadManager manager);
}
