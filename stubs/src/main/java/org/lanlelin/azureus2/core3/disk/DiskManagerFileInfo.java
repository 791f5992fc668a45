package org.lanlelin.azureus2.core3.disk;

import java.io.File;

/**
 * Stand-in for the BitTorrent client host's file of a download: where it stands and its length.
 */
public class DiskManagerFileInfo {

	public static final int ST_LINEAR = 1;
	public static final int ST_COMPACT = 2;

	private File file;
	private final long length;
	private boolean skipped;
	private int storageType = ST_LINEAR;

	public DiskManagerFileInfo(File file, long length) {
		this.file = file;
		this.length = length;
	}

	public long getLength() {
		return length;
	}

	public void setLink(File link) {
		file = link;
	}

	public void setSkipped(boolean skipped) {
		this.skipped = skipped;
	}

	public boolean isSkipped() {
		return skipped;
	}

	public void setStorageType(int type) {
		storageType = type;
	}

	/** Bytes of this file that stand on disk. */
	public long getDownloaded() {
		return file.isFile() ? Math.min(file.length(), length) : 0;
	}
}
