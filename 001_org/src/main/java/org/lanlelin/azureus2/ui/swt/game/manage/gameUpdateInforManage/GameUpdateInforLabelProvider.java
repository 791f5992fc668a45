/*
 * Gives the game-update table the text for each cell of a GameUpdateBean row. Columns 0 to 4 show
 * the name, the update count, the update time, the synchronization time and the memo. Every image
 * and color is null, so the table keeps its defaults, and the listener methods do nothing.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateBean;

public class GameUpdateInforLabelProvider implements ITableLabelProvider,ITableColorProvider {



	/**
	 * 返回该单元格对应的Image对象,这里没有列带Image
	 * */
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	/**
	 * 返回该单元格对应的文本对象
	 * */
	public String getColumnText(Object element, int column) {

		GameUpdateBean gameInfor = (GameUpdateBean) element;

		// A new formatter is built on each call because SimpleDateFormat keeps mutable state. The
		// pattern writes Chinese year, month, day, hour, minute and second markers.
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		switch (column) {
		case 0:
			return gameInfor.getGameName();
		case 1:
			return String.valueOf(gameInfor.getUpdateCount());
		case 2:
			// The long time is read as milliseconds since the epoch, as the Date(long) constructor
			// expects.
			return f.format(new Date(gameInfor.getUpdateTime()));
		case 3:
			return f.format(new Date(gameInfor.getSynchronizationTime()));
		case 4:
			return gameInfor.getMemo();
		}
		// Any column past 4 gets an empty string.
		return "";
	}

	/**
	 * 为了简单这里空实现下面几个方法即可
	 * */
	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	public boolean isLabelProperty(Object element, String property) {
		// Returning false means a changed property never triggers a relabel, so new bean values
		// show only after refresh.
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	/**
	 * 设置背景色
	 */
	public Color getBackground(Object element, int columnIndex) {
		return null;
	}

	/**
	 * 单元格前景色
	 */
	public Color getForeground(Object element, int columnIndex) {
		return null;
	}
}
