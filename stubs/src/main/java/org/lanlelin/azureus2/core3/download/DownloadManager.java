package org.lanlelin.azureus2.core3.download;

import java.io.File;

import org.lanlelin.azureus2.core3.disk.DiskManagerFileInfo;
import org.lanlelin.azureus2.core3.internat.LocaleTorrentUtil;
import org.lanlelin.azureus2.core3.torrent.TOTorrent;
import org.lanlelin.azureus2.core3.torrent.TOTorrentFile;

/**
 * Stand-in for the BitTorrent client host's download: a torrent, its save location and a state.
 * Nothing goes over the network: the download is complete when every file of the torrent stands
 * at its place under the save location with its length.
 */
public class DownloadManager {

	public static final int STATE_FINISHING = 55;
	public static final int STATE_SEEDING = 60;
	public static final int STATE_STOPPED = 70;
	public static final int STATE_QUEUED = 75;
	public static final int STATE_ERROR = 100;

	private final String torrentFileName;
	private final TOTorrent torrent;
	private final File saveLocation;
	private final DiskManagerFileInfo[] fileInfos;
	private int state;
	private boolean forceStart;

	public DownloadManager(String torrentFileName, TOTorrent torrent, String saveDir, int state) {
		this.torrentFileName = torrentFileName;
		this.torrent = torrent;
		this.state = state;
		saveLocation = new File(saveDir, getDisplayName());
		TOTorrentFile[] files = torrent.getFiles();
		fileInfos = new DiskManagerFileInfo[files.length];
		for (int i = 0; i < files.length; i++) {
			File file = torrent.isSimpleTorrent() ? saveLocation : new File(saveLocation, files[i].getRelativePath());
			fileInfos[i] = new DiskManagerFileInfo(file, files[i].getLength());
		}
	}

	public TOTorrent getTorrent() {
		return torrent;
	}

	public String getTorrentFileName() {
		return torrentFileName;
	}

	public String getDisplayName() {
		return LocaleTorrentUtil.getTorrentEncoding(torrent).decodeString(torrent.getName());
	}

	public String getInternalName() {
		return getDisplayName();
	}

	public File getSaveLocation() {
		return saveLocation;
	}

	public File getAbsoluteSaveLocation() {
		return saveLocation.getAbsoluteFile();
	}

	public DiskManagerFileInfo[] getDiskManagerFileInfo() {
		return fileInfos;
	}

	public long getSize() {
		long size = 0;
		for (DiskManagerFileInfo info : fileInfos) {
			size += info.getLength();
		}
		return size;
	}

	public boolean isDownloadComplete(boolean includeDND) {
		for (DiskManagerFileInfo info : fileInfos) {
			if ((includeDND || !info.isSkipped()) && info.getDownloaded() < info.getLength()) {
				return false;
			}
		}
		return true;
	}

	public DownloadManagerStats getStats() {
		return new DownloadManagerStats(this);
	}

	/** A running download whose files all stand complete is seeding. */
	public int getState() {
		if (state == STATE_QUEUED && isDownloadComplete(false)) {
			return STATE_SEEDING;
		}
		return state;
	}

	/**
	 * Only the state changes here, and removeTorrent and removeData are ignored, so no file is
	 * deleted, whereas the real download manager deletes the torrent or data when those flags are
	 * set.
	 */
	public void stopIt(int stateAfterStopping, boolean removeTorrent, boolean removeData) {
		state = stateAfterStopping;
		forceStart = false;
	}

	public void setForceStart(boolean forceStart) {
		this.forceStart = forceStart;
		if (forceStart && state == STATE_STOPPED) {
			state = STATE_QUEUED;
		}
	}
}
