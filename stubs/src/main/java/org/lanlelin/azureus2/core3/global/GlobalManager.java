/*
 * Declares four calls: listing, adding, removing and reordering downloads.
 */
package org.lanlelin.azureus2.core3.global;

import java.util.List;

import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.download.DownloadManagerInitialisationAdapter;

/**
 * Stand-in for the BitTorrent client host's global manager: the list of downloads.
 */
public interface GlobalManager {

	public List<DownloadManager> getDownloadManagers();

	public DownloadManager addDownloadManager(String torrentFileName, byte[] optionalHash, String savePath,
			int initialState, boolean persistent, boolean forSeeding, DownloadManagerInitialisationAdapter adapter);

	public void removeDownloadManager(DownloadManager manager) throws GlobalManagerDownloadRemovalVetoException;

	public void moveTop(DownloadManager[] managers);
}
