/*
 * Shares one static flag across threads; each read and write is synchronized on the class, so
 * every thread sees the latest value.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

/**
 * 生成快照的线程锁：true表示空闲，占用时设为false，用完设回true
 */
public class ThreadLock {
	private static boolean lockThread = true;

	public static synchronized boolean isLockThread() {
		return lockThread;
	}

	public static synchronized void setLockThread(boolean lock) {
		lockThread = lock;
	}
}
