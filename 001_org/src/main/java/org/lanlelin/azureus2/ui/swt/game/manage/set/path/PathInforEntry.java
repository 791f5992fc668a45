/*
 * Holds one row of the path table as three plain strings. The type decides, in
 * PopAction.deletePath, which properties file the path is removed from and whether its share is
 * dropped.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

/**
 * 路径表格的一行：游戏类型、所在路径、共享名或虚盘名
 */
public class PathInforEntry {
	private String type;
	private String path;
	private String shallName;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getShallName() {
		return shallName;
	}

	public void setShallName(String shallName) {
		this.shallName = shallName;
	}
}
