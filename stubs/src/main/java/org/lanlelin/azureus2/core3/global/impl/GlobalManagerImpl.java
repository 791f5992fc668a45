package org.lanlelin.azureus2.core3.global.impl;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.download.DownloadManagerInitialisationAdapter;
import org.lanlelin.azureus2.core3.global.GlobalManager;
import org.lanlelin.azureus2.core3.global.GlobalMangerProgressListener;
import org.lanlelin.azureus2.core3.torrent.TOTorrent;
import org.lanlelin.azureus2.core3.torrent.TOTorrentException;
import org.lanlelin.azureus2.core3.util.Debug;
import org.lanlelin.azureus2.core3.util.TorrentUtils;

/**
 * Stand-in for the BitTorrent client host's global manager: an in-memory list of downloads.
 * Iterating the list sees a snapshot, so callers may remove downloads while they iterate.
 */
public class GlobalManagerImpl implements GlobalManager {

	private final List<DownloadManager> managers = new CopyOnWriteArrayList<DownloadManager>();

	public GlobalManagerImpl(GlobalMangerProgressListener listener, long existingTorrentLoadDelay) {
	}

	public List<DownloadManager> getDownloadManagers() {
		return managers;
	}

	/**
	 * optionalHash, persistent and forSeeding are ignored and the list lives only in memory,
	 * whereas the real manager keeps persistent downloads across restarts.
	 */
	public synchronized DownloadManager addDownloadManager(String torrentFileName, byte[] optionalHash,
			String savePath, int initialState, boolean persistent, boolean forSeeding,
			DownloadManagerInitialisationAdapter adapter) {
		try {
			TOTorrent torrent = TorrentUtils.readFromFile(new File(torrentFileName), false);
			for (DownloadManager dm : managers) {
				if (Arrays.equals(dm.getTorrent().getHash(), torrent.getHash())) {
					return dm;
				}
			}
			DownloadManager dm = new DownloadManager(torrentFileName, torrent, savePath, initialState);
			if (adapter != null) {
				adapter.initialised(dm);
			}
			managers.add(dm);
			return dm;
		} catch (TOTorrentException e) {
			Debug.printStackTrace(e);
			return null;
		}
	}

	public void removeDownloadManager(DownloadManager manager) {
		managers.remove(manager);
	}

	public synchronized void moveTop(DownloadManager[] tops) {
		List<DownloadManager> list = Arrays.asList(tops);
		managers.removeAll(list);
		managers.addAll(0, list);
	}
}
