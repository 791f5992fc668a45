package org.lanlelin.azureus2.core3.util;

/**
 * Stand-in for the BitTorrent client host's named thread: run() calls runSupport().
 */
public abstract class AEThread extends Thread {

	public AEThread(String name, boolean daemon) {
		super(name);
		setDaemon(daemon);
	}

	public void run() {
		try {
			runSupport();
		} catch (Throwable e) {
			Debug.printStackTrace(e);
		}
	}

	public abstract void runSupport();
}
