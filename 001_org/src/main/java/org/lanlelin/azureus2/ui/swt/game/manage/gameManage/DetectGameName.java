/*
 * Checks whether a game name is already present in GameInforList's game list, and suggests similar
 * base games. resembleGame splits the name into pieces with takeApartChar and scores each base
 * game by how many pieces its name contains, skipping types 2 and 6. It then sorts the matches by
 * score, highest first, and drops any game that isExist finds already present.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.StandardlizeFunction;

/**
 * 判別是否存在該游戏名，及推荐游戏
 */
public class DetectGameName {
	
	/**
	 * A linear scan using exact, case-sensitive equals against each game's name. An empty list
	 * gives false.
	 */
	public boolean isExist(String gameName){
		GameInforList gameList=GameInforList.getInstance();
		ArrayList<GameInforBeen> game=gameList.game;
		for(Iterator pcGameIt=game.iterator();pcGameIt.hasNext();){
			GameInforBeen gameBean=(GameInforBeen) pcGameIt.next();
			if(gameBean.getName().equals(gameName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 移动硬盘上存在此档，自动配置
	 * @param gamePath
	 * @return
	 */
	public String detectPath(String gamePath){
		// gamePath must contain a separator. Otherwise substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String driveLetter = gamePath.substring(0, gamePath.lastIndexOf(File.separator));
		String folderName = gamePath.substring(gamePath.lastIndexOf(File.separator) + 1);
		String shallName = "";
		if(shallName.equals("")){
			return null;
		}else{
			String shallPath = "\\\\\\" + shallName + "\\" + folderName;
			return shallPath;
		}
	}
	
	/**
	 * 形似游戏名称
	 * @param gameName
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public Object[] resembleGame(String gameName) throws ClassNotFoundException, SQLException{
		StandardlizeFunction function = new StandardlizeFunction();
		String[] chars = function.takeApartChar(gameName);
		
		// The static AddGameInforToDB.basegame is used when it is set. GameInforList's base list
		// is fetched only when that field is null.
		ArrayList<GameInforBeen> basegameInfor = AddGameInforToDB.basegame;
		Hashtable<GameInforBeen, Integer> matchNameAndTime = new Hashtable<GameInforBeen, Integer>();
		if(basegameInfor == null){	
			GameInforList gameInforList = GameInforList.getInstance();
			basegameInfor = gameInforList.getBaseGameInfor();
		}
		for(Iterator<GameInforBeen> it = basegameInfor.iterator(); it.hasNext();){
			GameInforBeen game = it.next();
			//跳过类型为2和6的游戏
			if(game.getType() == 2 || game.getType() == 6){
				continue;
			}
			else{
				int j = 0;
				// The score counts how many pieces occur in the game's name. With pieces
				// {"A","B","C"} and a name containing A and C, the score is 2. A piece repeated in
				// chars counts once per occurrence.
				for(int i = 0; i < chars.length; i ++){	
					if(game.getName().contains(chars[i])){
						j ++;
					}
				}
				//存在形似名称的游戏
				if(j != 0){
						// Only games with at least one hit are kept, keyed by the game object
						// itself.
						matchNameAndTime.put(game, new Integer(j));
				}
			}
		}
		if(matchNameAndTime.size() == 0){
			return null;
		}else{
			//按匹配程度降序排列
			matchNameAndTime.keys();
			Set<Map.Entry<GameInforBeen, Integer>> set = matchNameAndTime.entrySet();
			Map.Entry<GameInforBeen, Integer>[] entries = set.toArray(new Map.Entry[set.size()]);
			// Arrays.sort on objects is stable, so games with equal scores keep the Hashtable's
			// iteration order.
			Arrays.sort(entries, new Comparator<Map.Entry<GameInforBeen, Integer>>(){

				public int compare(Map.Entry<GameInforBeen, Integer> arg0,
						Map.Entry<GameInforBeen, Integer> arg1) {
					Integer score1 = arg0.getValue();
					Integer score2 = arg1.getValue();
					//降序
					return score2.compareTo(score1);
				}

			});
			
			//形似匹配游戏只有一个
			if(entries.length == 1){
				// With a single match, a one-element GameInforBeen array is returned, or null if
				// that game already exists.
				GameInforBeen[] games = new GameInforBeen[1];
				games[0] = entries[0].getKey();
				if(this.isExist(games[0].getName()))
					return null;
				else	
					return games;
			}else if(entries.length >= 2){
				// With several matches, the kept games stay in score order. list.toArray returns
				// an Object array, not a GameInforBeen array.
				ArrayList<GameInforBeen> list = new ArrayList<GameInforBeen>();
				for(int i = 0; i < entries.length; i ++){
					if(this.isExist(entries[i].getKey().getName())){
						continue;
					}
					list.add(entries[i].getKey());
				}
				if(list.size() == 0)
					return null;
				else return list.toArray();
			}else
				return null;
		}
	}
}
