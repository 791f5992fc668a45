/*
 * Orders the GameInforBeen rows of a JFace viewer by the column chosen at construction, in either
 * direction. compare dispatches on column index 0 to 10. Text columns go through String.compareTo,
 * while download date and type are compared numerically. Any other index returns 0, so every pair
 * counts as equal.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;

/**
 * 列排序
 *
 */
public class GameColumnSorter extends ViewerSorter{
	/**
	 * Uses the same numbering as the switch in GameLabelProvider.getColumnText.
	 */
	private int columnIndex;
	/**
	 * Public and mutable, so the direction can be flipped on an existing sorter. The next compare
	 * call uses the new value.
	 */
	public boolean ascending;
	
	/**
	 * @param columnIndex
	 * @param ascending true:升序；false:降序
	 */
	public GameColumnSorter(int columnIndex,boolean ascending) {
		this.columnIndex=columnIndex;
		this.ascending=ascending;
	}
	
	public int compare(Viewer viewer, Object obj1, Object obj2) {
		// Each column sorts by the value GameLabelProvider shows in it.
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		switch (columnIndex) {
		case 0: 			//游戏名称
			// Unlike sorterText, a null name here throws NullPointerException.
			return sorterGameName(obj1,obj2);
		case 1: 			//首次下载日期
			return sorterDownLoad(obj1,obj2);
		case 2: 			//游戏拼音
			// Sorts by the raw field, not by any formatting the label provider applies, for
			// example the letter lists it builds for columns 7 and 8.
			return sorterText(game1.getSepll(),game2.getSepll());
		case 3: 			//游戏类型
			return sorterGameType(obj1,obj2);
		case 4: 			//主程序路径
			return sorterText(game1.getServerPath(),game2.getServerPath());
		case 5: 			//XPS游戏资源
			return sorterText(game1.getServerGameNames(),game2.getServerGameNames());
		case 6: 			//注册表路径
			return sorterText(game1.getRegFile(),game2.getRegFile());
		case 7: 			//实盘分区
			return sorterText(game1.getMem(),game2.getMem());
		case 8: 			//虚盘分区
			return sorterText(game1.getVirtualDisk(),game2.getVirtualDisk());
		case 9: 			//游戏对应Linux路径
			return sorterText(game1.getDirC(),game2.getDirC());
		case 10: 			//客户端虚盘路径
			return sorterText(game1.getVirtualPath(),game2.getVirtualPath());
		}
		return 0;
	}
	
	/**
	 * 按文本排序，空值当作空串
	 */
	private int sorterText(String text1, String text2){
		text1 = text1==null?"":text1;
		text2 = text2==null?"":text2;
		// Descending order swaps the arguments instead of negating the result. String.compareTo is
		// case-sensitive by UTF-16 code unit, so "B" sorts before "a", and a null sorts first in
		// ascending order because it becomes "".
		return ascending?text1.compareTo(text2):text2.compareTo(text1);
	}
	
	private int sorterGameName(Object obj1, Object obj2){
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		if(ascending){
			return game1.getName().compareTo(game2.getName());
		}
		return game2.getName().compareTo(game1.getName());
	}
	private int sorterDownLoad(Object obj1, Object obj2){
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		if(ascending){
			// Explicit comparisons return -1, 0 or 1 without subtracting the two longs, so large
			// values cannot overflow the int result.
			if(game1.getFirstDownLoad()>game2.getFirstDownLoad()){
				return 1;
			}else if(game1.getFirstDownLoad()==game2.getFirstDownLoad()){
				return 0;
			}
			return -1;
		}
		if(game2.getFirstDownLoad()>game1.getFirstDownLoad()){
			return 1;
		}else if(game2.getFirstDownLoad()==game1.getFirstDownLoad()){
			return 0;
		}
		return -1;
	}
	private int sorterGameType(Object obj1, Object obj2){
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		if(ascending){
			// Types sort by numeric code, not by label text, so code 1 precedes code 6 whatever
			// their names are.
			if(game1.getType()>game2.getType()){
				return 1;
			}else if(game1.getType()==game2.getType()){
				return 0;
			}
			return -1;
		}
		if(game2.getType()>game1.getType()){
			return 1;
		}else if(game2.getType()==game1.getType()){
			return 0;
		}
		return -1;
	}
	private int sorterGameExePath(Object obj1, Object obj2){
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		// A null path sorts as an empty one, as in sorterText.
		if(game1.getDirExe()==null||game2.getDirExe()==null){return sorterText(game1.getDirExe(),game2.getDirExe());}
		if(ascending){
			// Both paths are non-null at this point, so plain compareTo in the chosen direction is
			// enough.
			return game1.getDirExe().compareTo(game2.getDirExe());
		}
		return game2.getDirExe().compareTo(game1.getDirExe());
	}
	private int sorterRegister(Object obj1, Object obj2){
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		// A null getRegFile value sorts as an empty one, as in sorterText.
		if(game1.getRegFile()==null||game2.getRegFile()==null){return sorterText(game1.getRegFile(),game2.getRegFile());}
		if(ascending){
			return game1.getRegFile().compareTo(game2.getRegFile());
		}
		return game2.getRegFile().compareTo(game1.getRegFile());
	}
}
