package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;

/**
 * 列排序
 *
 */
public class GameColumnSorter extends ViewerSorter{
	private int columnIndex;
	/**
	 * true sorts ascending and false descending. The field is public, so the direction can be
	 * flipped between sorts.
	 */
	public boolean change;
	
	/**
	 * @param columnIndex
	 * @param change true:升序；false:降序
	 */
	public GameColumnSorter(int columnIndex,boolean change) {
		this.columnIndex=columnIndex;
		this.change=change;
	}
	
	public int compare(Viewer viewer, Object obj1, Object obj2) {
		// Columns 3 to 9 all sort by getRegFile, whatever their header. Any other column returns
		// 0, so the existing order is kept.
		switch (columnIndex) {
		case 0: 			//游戏名称
			return sorterGameName(obj1,obj2);
		case 1: 			//首次下载日期
			return sorterDownLoad(obj1,obj2);
		case 2: 			//游戏别名
			return sorterGameExePath(obj1,obj2);
		case 3: 			//游戏类型
			return sorterRegister(obj1,obj2);
		case 4: 			//服务器路径
			return sorterRegister(obj1,obj2);
		case 5: 			//服务器游戏名称
			return sorterRegister(obj1,obj2);
		case 6: 			//数据目录
			return sorterRegister(obj1,obj2);
		case 7: 			//内存清理区域
			return sorterRegister(obj1,obj2);
		case 8: 			//磁盘清理区域
			return sorterRegister(obj1,obj2);
		case 9: 			//本地磁盘清理路径
			return sorterRegister(obj1,obj2);
		}
		return 0;
	}
	
	private int sorterGameName(Object obj1, Object obj2){
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		if(change){
			// String.compareTo compares UTF-16 code units, not locale collation order.
			return game1.getName().compareTo(game2.getName());
		}
		return game2.getName().compareTo(game1.getName());
	}
	private int sorterDownLoad(Object obj1, Object obj2){
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		if(change){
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
		if(change){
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
		// If either path is null, obj1 sorts first whatever the direction.
		if(game1.getDirExe()==null||game2.getDirExe()==null){return -1;}
		if(change){
			return game1.getDirExe().compareTo(game2.getDirExe());
		}
		return game2.getDirExe().compareTo(game1.getDirExe());
	}
	private int sorterRegister(Object obj1, Object obj2){
		GameInforBeen game1=(GameInforBeen) obj1;
		GameInforBeen game2=(GameInforBeen) obj2;
		// If either getRegFile value is null, obj1 sorts first whatever the direction.
		if(game1.getRegFile()==null||game2.getRegFile()==null){return -1;}
		if(change){
			return game1.getRegFile().compareTo(game2.getRegFile());
		}
		return game2.getRegFile().compareTo(game1.getRegFile());
	}
}
