package org.lanlelin.azureus2.core3.download;

import org.lanlelin.azureus2.core3.disk.DiskManagerFileInfo;

/**
 * Stand-in for the BitTorrent client host's download statistics: counted from the bytes that
 * stand on disk; nothing is sent.
 */
public class DownloadManagerStats {

	private final DownloadManager manager;

	DownloadManagerStats(DownloadManager manager) {
		this.manager = manager;
	}

	public long getTotalDataBytesReceived() {
		long received = 0;
		for (DiskManagerFileInfo info : manager.getDiskManagerFileInfo()) {
			received += info.getDownloaded();
		}
		return received;
	}

	public long getTotalDataBytesSent() {
		return 0;
	}

	/** Completion in thousandths. */
	public int getCompleted() {
		long size = manager.getSize();
		return size == 0 ? 1000 : (int) (getTotalDataBytesReceived() * 1000 / size);
	}
}
