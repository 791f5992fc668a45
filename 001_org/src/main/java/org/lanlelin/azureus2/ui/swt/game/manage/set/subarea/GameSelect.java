/*
 * Filters the static GameSubareaInfor.gameSubarea list into new lists, either by name substring or
 * by exact game type, and keeps the original order. That list must first be filled by
 * GameSubareaInfor.getGameinfor; otherwise it is null and both methods throw.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.util.ArrayList;
import java.util.Iterator;

//筛选游戏类,返回满足条件的游戏信息
public class GameSelect {

	/**
	 * 根据游戏名称筛选游戏信息,实现模糊筛选
	 * @param name
	 * @return 所有游戏名称中包含name的游戏信息
	 */
	public ArrayList<SubareaBeen> getSelected(String name){
		ArrayList<SubareaBeen> selectedList = new ArrayList<SubareaBeen>();
		ArrayList<SubareaBeen> list = GameSubareaInfor.gameSubarea;
		Iterator<SubareaBeen> it = list.iterator();
		while(it.hasNext()){
			SubareaBeen subarea = it.next();
			// The match is a case-sensitive contains, so an empty name matches every game.
			if(subarea.getGameName().contains(name)){
				selectedList.add(subarea);
			}
		}
		return selectedList;
	}
	
	/**
	 * 根据游戏类型筛选
	 * @param type
	 * @return 游戏类型符合type的对象集合
	 */
	public ArrayList<SubareaBeen> getTypeSelected(int type){
		ArrayList<SubareaBeen> selectedList = new ArrayList<SubareaBeen>();
		ArrayList<SubareaBeen> list = GameSubareaInfor.gameSubarea;
		Iterator<SubareaBeen> it = list.iterator();
		while(it.hasNext()){
			SubareaBeen subarea = it.next();
			if(subarea.getGameType() == type){
				selectedList.add(subarea);
			}
		}
		return selectedList;
	}
}
