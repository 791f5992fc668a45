/*
 * Labels a three-column table whose rows are String[] of a game name, a status code and a path.
 * Column 1 turns the status code into a reason, and column 2 adds a detail that is the path only
 * for the Exist status. Backgrounds alternate light blue and white by flipping each time a
 * different element is asked for, which gives stripes when the viewer asks for every cell of one
 * row before the next row. Text is always black.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;

class SaveFailGameLabelProvider implements ITableLabelProvider,
ITableColorProvider {
	private Color []bg = {new Color(null, 237, 250, 255), 
            new Color(null, 255, 255, 255)};
    private Color []force = { new Color(null, 0, 0, 0),
            new Color(null, 0, 0, 0)};
    /**
     * Holds the last element given a background and which bg entry it got, so the stripe only
     * changes when the row changes.
     */
    private Object current = null;
    private int currentColor = 0;

	public Color getForeground(Object element, int columnIndex) {
		return force[currentColor];
	}

	public Color getBackground(Object element, int columnIndex) {
		if(current != element){
			// Flips between index 0 and 1.
			currentColor = 1 - currentColor;
			current = element;
		}		
		return bg[currentColor] ;
	}

	public void addListener(ILabelProviderListener listener) {
		
	}

	public void dispose() {
		
	}

	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener listener) {
		
	}

	public Image getColumnImage(Object element, int column) {
		return null;
	}

	public String getColumnText(Object element, int column) {
		// Status codes are compared to AddGameInforToDB constants; an unknown code gives "" in
		// both columns 1 and 2.
		String gameInfor[] = (String[])element;
		switch(column){
		case 0: return gameInfor[0];
		case 1: return getReason(gameInfor[1]);
		case 2: return getMem(gameInfor[1], gameInfor[2]);
		default:return "";
		}
	}
	/**
	 * 功能：由已经存在、未匹配、错误路径转换成为中文
	 * @param single
	 * @return
	 */
	private String getReason(String single){
		if(single.equals(AddGameInforToDB.Exist))
			return "已经存在";
		if(single.equals(AddGameInforToDB.errorPath))
			return "无执行文件";
		if(single.equals(AddGameInforToDB.unexist))
			return "非法名称";
		return "";
	}
	/**
	 * 功能:显示不存在的原因
	 * @param single
	 * @return
	 */
	private String getMem(String single, String path){
		if(single.equals(AddGameInforToDB.Exist))
			return path;
		if(single.equals(AddGameInforToDB.unexist))
			return "非XPS标准的游戏名称";
		if(single.equals(AddGameInforToDB.errorPath))
			return "没发现游戏的可执行文件";
		return "";
	}

}
