/*
 * A JFace cell modifier for a game table with two editable columns, "firstDownLoad" and
 * "ServerGameName". When the class initializes, its static fields are filled from GameInforList.
 * GAMENAMES holds the base games of type 1 plus one empty choice. GAMENAME holds the online games
 * of type 1. Both lists are sorted with the Chinese collator. getValue turns a bean's server game
 * name into an index in GAMENAMES for the combo column. modify takes that index back, stores the
 * chosen name through an ODBC connection to an Access data file, copies the data files, and then
 * refreshes the row.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.TableItem;
import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.set.path.PopMenu;

public class GamedownLoadCellModifier implements ICellModifier {
	
	/**  
	 * 被编辑的表格
	 */
	private TableViewer tv ;
	
	/**
	 * 创建菜单
	 */
	PopMenu pop  = new PopMenu();
	
	/**
	 * 基础游戏信息
	 */
	public static ArrayList<GameInforBeen> basegame;
	
	public static ArrayList<GameInforBeen> onlineGame;
	
	/**
	 * 在线游戏名称
	 */
	public static String gameNames = null;
	
	public static PopMenu p = new PopMenu();
	
	/**
	 * The combo index that getValue returns and modify receives points into this array, so its
	 * sorted order is what each index means.
	 */
	public static String[] GAMENAMES = getServerGameNames();
	
	public static String[] GAMENAME = getNames();
	
	public static String[] getServerGameNames(){
		
		GameInforList gameInforList = GameInforList.getInstance();
		List<String> names = new ArrayList<String>();		
		try {
			basegame = gameInforList.getBaseGameInfor();
			Iterator<GameInforBeen> iter = basegame.iterator();
			// The empty string is added as a selectable blank entry. If a query fails, the names
			// gathered so far are still sorted and returned.
			names.add("");
			while(iter.hasNext()){
				
				GameInforBeen gameBeen = iter.next();
				// Only games whose type is 1 become choices.
				if(gameBeen.getType() == 1){
					names.add(gameBeen.getName());					
				}
			}
			}catch (ClassNotFoundException e) {				
				e.printStackTrace();
				
			}catch (SQLException e) {				
				e.printStackTrace();
		
			}
		String[] sorted = names.toArray(new String[names.size()]);
		// Sorting happens in place, so an index reflects the collated position, not the database
		// order.
		sorted = PinyinContrastSort.getSortPinyin(sorted);
		return sorted;
		}
	
	public static String[] getNames(){
		
		GameInforList gameInforList = GameInforList.getInstance();
		List<String> names = new ArrayList<String>();		
		// The public OnlineGame list is read directly; if it were null, iterator() would throw
		// NullPointerException during class initialization.
		onlineGame=gameInforList.OnlineGame;
		Iterator<GameInforBeen> iter = onlineGame.iterator();
		while(iter.hasNext()){
			GameInforBeen gameBeen = iter.next();
			if(gameBeen.getType() == 1){
				names.add(gameBeen.getName());					
			}
		}
		String[] sorted = names.toArray(new String[names.size()]);
		sorted = PinyinContrastSort.getSortPinyin(sorted);
		return sorted;
	}


	public  GamedownLoadCellModifier(TableViewer tv){		
		this.tv = tv ;			
	}

	
	public boolean canModify(Object element, String property) {
		return true;
	}

	
	public Object getValue(Object element, String property) {
		GameInforBeen game = (GameInforBeen)element;		
		if(property.equals("firstDownLoad")){					
			return String.valueOf(game.getFirstDownLoad());
		} else if(property.equals("ServerGameName")){					
			// The name is returned as an Integer index, or -1 when it is not in GAMENAMES.
			return  new Integer( getNameIndex( game.getServerGameNames()));
		}else{
			throw new RuntimeException("error column name : "+property);
		}	
	}

	/**
	 * Linear search that returns the first exact match. For example, with {"", "A", "B"} the name
	 * "B" gives 2, and a null name matches nothing and gives -1.
	 */
	private int getNameIndex(String name){
		for(int i=0;i<GAMENAMES.length;i++){
			if(GAMENAMES[i].equals(name)){
				return i ;
			}
		}
		return -1 ; // 没有找到匹配的
	}
	
	public void modify(Object element, String property, Object value) {
		// Unlike getValue, the element here is the TableItem, so the bean is taken from its data.
		TableItem item =(TableItem)element;
		GameInforBeen game = (GameInforBeen)item.getData();		
		if(property.equals("firstDownLoad")){
			String newValue = (String)value;
			// Blank text leaves the value unchanged; non-numeric text makes new Integer throw
			// NumberFormatException.
			if(newValue.equals("") ){
				return ;
			}
			game.setFirstDownLoad(new Integer(newValue));			
		}else if(property.equals("ServerGameName")){
			Integer comboIndex = (Integer)value ;
			// -1 means the combo has no selection, so nothing is saved.
			if(comboIndex.intValue() == -1){
				return ;
			}
			//解决配置文件和数据库相应问题
			ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat","./resources/EB-Game.dat");
			GameInforList gamelist = GameInforList.getInstance() ;
			// Kept so that a failed save leaves the bean, and the row, with the stored name.
			String oldName = game.getServerGameNames();
			try {
				 Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
		 																		"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat","","");
				 
				// The bean is changed before the database write, because updateGameInfor is handed
				// the bean itself.
				game.setServerGameNames(GAMENAMES[comboIndex.intValue()]);
				gamelist.updateGameInfor(game,conn);
				conn.close();
				
				//移动文件到相应目录 
				CopyDatabaseAndProperties.copyEBgameDB();
				
			} catch (ClassNotFoundException e1) {
				e1.printStackTrace();
				
			} catch (SQLException e1) {
				e1.printStackTrace();
				game.setServerGameNames(oldName);
			}
		}else{
			throw new RuntimeException("错误列名:"+property) ;
		}
		
		// A null property list makes the viewer refresh every column of this row.
		tv.update(game, null);
	}
	
	
	public static void main(String args[]){
	}	
}
