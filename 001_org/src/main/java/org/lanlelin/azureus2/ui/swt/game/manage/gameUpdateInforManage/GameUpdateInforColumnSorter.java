/*
 * Orders GameUpdateBean rows in a JFace viewer by game name for any column index from 0 to 3, with
 * ascending choosing the direction. Any other column index returns 0, which leaves the rows
 * unordered.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateBean;

/**
 * 
 *列排序器,点击列的时候按游戏名字排序
 * 1. ascending为true时升序
 * 2. ascending为false时降序
 *
 */
public class GameUpdateInforColumnSorter extends ViewerSorter {
	private int columnIndex;
	public boolean ascending;

	public GameUpdateInforColumnSorter(int columnIndex,boolean ascending) {
		this.columnIndex = columnIndex;
		this.ascending = ascending;
	}

	// 重写compare方法
	public int compare(Viewer viewer, Object obj1, Object obj2) {
		// Columns 0 to 3 all reach the same name comparison, so a sorter built for the count or
		// time column still sorts by name.
		switch (columnIndex) {
		case 0:
			return sorterGameName(obj1, obj2);
		case 1:
			return sorterGameName(obj1, obj2);
		case 2:
			return sorterGameName(obj1, obj2);
		case 3:
			return sorterGameName(obj1, obj2);
		default:

			return 0;
		}
	}

	/**
	 * 按游戏名字排序
	 */
	private int sorterGameName(Object obj1, Object obj2) {
		// A row that is not a GameUpdateBean throws ClassCastException here, and a null game name
		// throws NullPointerException in compareTo.
		GameUpdateBean game1 = (GameUpdateBean) obj1;
		GameUpdateBean game2 = (GameUpdateBean) obj2;
		// When ascending is false, the operands are swapped, which reverses the order.
		if (ascending) {
			return game1.getGameName().compareTo(game2.getGameName());
		}
		return game2.getGameName().compareTo(game1.getGameName());
	}
}
