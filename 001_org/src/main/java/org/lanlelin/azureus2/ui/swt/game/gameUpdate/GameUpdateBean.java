/*
 * Carries one update record with a game name, an update time, an update count, a synchronization
 * time and a memo; every field except ID has both a getter and a setter.
 */
package org.lanlelin.azureus2.ui.swt.game.gameUpdate;

/**
 * 更新游戏信息: one row of the updateGame table; the times are epoch milliseconds.
 */
public class GameUpdateBean {

	/**
	 * ID has only a setter, so callers can set it but cannot read it back through this class.
	 */
	private int ID;
	private String gameName;
	private long updateTime;
	private long updateCount;
	private long synchronizationTime;
	private String memo;

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(long updateCount) {
		this.updateCount = updateCount;
	}

	public long getSynchronizationTime() {
		return synchronizationTime;
	}

	public void setSynchronizationTime(long synchronizationTime) {
		this.synchronizationTime = synchronizationTime;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
