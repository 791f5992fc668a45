/*
 * Plain row bean with no logic; the table code decides how the name, type text and flags are shown
 * and edited.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.add;

/**
 * 分区设置游戏表格的一行：游戏名称、类型、是否实盘/虚盘分区
 */
public class ShowInforBean {
	private String gameName;
	private boolean type;
	private String gameType;
	/**
	 * diskSelect and vituralDiskSelect are independent, so a row may have both, one or neither
	 * set. New beans start with every boolean false and every string null.
	 */
	private boolean diskSelect;
	private boolean vituralDiskSelect;

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public boolean isType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public boolean isDiskSelect() {
		return diskSelect;
	}

	public void setDiskSelect(boolean diskSelect) {
		this.diskSelect = diskSelect;
	}

	public boolean isVituralDiskSelect() {
		return vituralDiskSelect;
	}

	public void setVituralDiskSelect(boolean vituralDiskSelect) {
		this.vituralDiskSelect = vituralDiskSelect;
	}
}
