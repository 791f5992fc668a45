/*
 * Process-wide status flags kept in volatile statics, so a write on one thread is seen by reads on
 * others. Each accessor is a single read or write, so a check followed by a set is not atomic. At
 * startup games-DB creation counts as finished, nothing else is in progress and the web-server
 * state is 0.
 */
package com.bridatia.cn.xps.registAndInitial;

public class Flags {
	
	private static volatile boolean createGamesDBFinished=true;
	
	private static volatile boolean patchInstalling=false;
	
	private static volatile int webServerState=0;
	
	/**
	 * Public as well as wrapped by setDiskChecking, so code can also write it directly.
	 */
	public static volatile boolean diskChecking=false;
	
	private static volatile boolean barserverRestart=false;
	
	//true once all patches are installed
	private static volatile boolean allPatchsInstalled=false;

	public static boolean isAllPatchsInstalled() {
		return allPatchsInstalled;
	}

	public static void setAllPatchsInstalled(boolean allPatchsInstalled) {
		Flags.allPatchsInstalled = allPatchsInstalled;
	}

	public static boolean isCreateGamesDBFinished() {
		return createGamesDBFinished;
	}

	public static void setCreateGamesDBFinished(boolean createGamesDBFinished) {
		Flags.createGamesDBFinished = createGamesDBFinished;
	}

	public static boolean isPatchInstalling() {
		return patchInstalling;
	}

	public static void setPatchInstalling(boolean patchInstalling) {
		Flags.patchInstalling = patchInstalling;
	}

	public static boolean isDiskChecking() {
		return diskChecking;
	}

	public static void setDiskChecking(boolean diskChecking) {
		Flags.diskChecking = diskChecking;
	}

	public static int getWebServerState() {
		return webServerState;
	}

	public static void setWebServerState(int webServerState) {
		Flags.webServerState = webServerState;
	}

	public static boolean isBarserverRestart() {
		return barserverRestart;
	}

	public static void setBarserverRestart(boolean barserverRestart) {
		Flags.barserverRestart = barserverRestart;
	}
	
}
