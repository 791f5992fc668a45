/*
 * Builds the table rows for one partition from the shared GameInforList: one ShowInforBean per
 * game, with its type code turned into a label and each flag set when the game's mem or
 * virtual-disk string contains the partition ID.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.add;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;

/**
 * 获得和保存游戏信息
 *
 */
public class GetAndSaveGameInfor {
	/**
	 * 读取游戏信息，并相应的显示
	 * @param ID	分区编号
	 * @return	要显示的信息List
	 */
	public List<ShowInforBean> getShowInfor(String ID){
		// 定义游戏列表
		ArrayList<ShowInforBean> showInforList = new ArrayList<ShowInforBean>();
		// 获取游戏列表
		GameInforList list = GameInforList.getInstance();
		ArrayList<GameInforBeen> allGames = list.game;
		// 加载游戏信息
		Iterator<GameInforBeen> it = allGames.iterator();
		while (it.hasNext()) {
			ShowInforBean infor = new ShowInforBean();
			GameInforBeen game = it.next();
			infor.setGameName(game.getName());
			// Every row is marked as type true, so the table shows the refresh icon and a yes in
			// the auto-update column for all of them.
			infor.setType(true);
			infor.setGameType(getGameType(game.getType()));
			infor.setDiskSelect(getSelectInfor(game.getMem() , ID));
			infor.setVituralDiskSelect(getSelectInfor(game.getVirtualDisk() , ID));
			showInforList.add(infor);
		}
		return showInforList;
	}
	
	/**
	 * 根据数字获得游戏的类型
	 * @param type	数字类型
	 * @return	字符串类型
	 */
	private String getGameType(int type){
		switch(type){
			case 1:
				return "网络游戏";
			case 2:
				return "单机游戏";
			case 3:
				return "竞技游戏";
			case 4:
				return "聊天休闲";
			case 5:
				return "辅助工具";
			case 6:
				return "游戏CG";
			default:
				return "其它类型";
		}
	}
	
	/**
	 * 获得实盘、虚盘分区的信息
	 * @param subareaIDs
	 * @return
	 */
	private boolean getSelectInfor(String subareaIDs , String ID){
		// A null or empty string means no partitions; otherwise the test is a substring match,
		// e.g. "123" contains ID "2".
		if(subareaIDs == null || subareaIDs.equals("")){
			return false;
		}else if(subareaIDs.contains(ID)){
			return true;
		}else{
			return false;
		}
	}
	
}
