/*
 * Runnable that, when run on a thread, triggers automatic synchronization of the stored game name.
 */
package org.lanlelin.azureus2.ui.swt.game.vndoperations;

/**
 * 
 *该类用于游戏的自动同步
 *
 */
public class AutoSynchronization implements Runnable{
	//游戏名称
	String gameName ;
	public AutoSynchronization(String gameName) {
		this.gameName = gameName;
	}
	public void run(){
		Synchronization.autosynchronization(gameName);
	}
}
