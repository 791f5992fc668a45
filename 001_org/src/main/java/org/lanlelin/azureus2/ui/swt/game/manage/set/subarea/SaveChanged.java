/*
 * Saves subarea changes to two stores. saveChangedSubareaInfor writes each game's subarea flags to
 * the GameInfo table as a Mem digit string and copies that string into the shared GameInforList
 * beans. The other three methods rebuild the IP range file: each first copies it to a temporary
 * path, writes lines of the form "id start:a.b.end" there, then renames the temporary file over
 * the original. Most methods clear the list passed in once it is written.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.Constant;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.disk.CutAndPlaster;

//用于保存对区域的改变,包括区域分配及IP段更改方面的改变
public class SaveChanged {

	//将对已有游戏区域信息的改变保存到数据库及全局变量中
	public boolean saveChangedSubareaInfor(ArrayList<SubareaBeen> list){
		// Having nothing to save counts as success.
		if(list.size() == 0){
			return true;
		}
		boolean returnValue = true;
		try {
			// A driver or SQL failure is printed and reported as false, and the list is not
			// cleared.
			returnValue = saveToEB_game(list);
		} catch (ClassNotFoundException e) {	
			e.printStackTrace();
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		if(returnValue == false){
			return false;
		}
		
		try {
			returnValue = saveToEB_game(list);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		if(returnValue == false){
			return false;
		}
		// Clearing the list marks these edits as saved.
		list.clear();
		return true;
	}
	
	//更新数据库
	private boolean saveToEB_game(ArrayList<SubareaBeen> list) throws ClassNotFoundException, SQLException{
		// Each call opens its own JDBC-ODBC connection to the game database file under ./resources
		// and closes it at the end.
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat","","");
		PreparedStatement stm = conn.prepareStatement("update GameInfo set Mem =? where Name=?");
		Iterator<SubareaBeen> it = list.iterator();
		//更新全局变量
		GameInforList gameInforList = GameInforList.getInstance();
		ArrayList<GameInforBeen> allGames = gameInforList.game;
		
		// For each edited bean, finds the game with the same name, updates its Mem column by name
		// and copies the same string into the in-memory bean. Beans with no matching game are
		// skipped.
		while(it.hasNext()){
			SubareaBeen subarea = it.next();
			System.out.println(subarea.getGameName());
			Iterator<GameInforBeen> iterator = allGames.iterator();
			while(iterator.hasNext()){
				GameInforBeen gameInforBeen = iterator.next();
				if(gameInforBeen.getName().equals(subarea.getGameName())){
					String area = getAreaInfor(subarea);
					stm.setString(1, area);
					stm.setString(2, subarea.getGameName());
					stm.executeUpdate();
					gameInforBeen.setMem(area);
					break;
				}
			}
		}
		// Close failures are ignored. SQL errors propagate as exceptions, so reaching this point
		// returns true.
		try{
			stm.close();
			conn.close();
		}catch(Exception e){}
		return true;
	}
	
	//获得游戏区域信息的具体描述
	private String getAreaInfor(SubareaBeen subarea){
			String areaInfor = "";
			if(subarea.isA_Subarea()){
				areaInfor += "1";
			}
			if(subarea.isB_Subarea()){
				areaInfor += "2";
			}
			if(subarea.isC_subarea()){
				areaInfor += "3";
			}
			if(subarea.isD_subarea()){
				areaInfor += "4";
			}
			if(subarea.isE_subarea()){
				areaInfor += "5";
			}
			return areaInfor;
	}
	
	//将对新IP段信息的改变写到配置文件中
	public boolean saveAddedSubareaInfor(ArrayList<String[]> list) throws IOException{
		if(list.size() == 0){
			return true;
		}
		Iterator<String[]> it = list.iterator();
		
		boolean copy = ConfigProperties.copyFile("./EBGame/EB-Game/IPScope.ini", Constant.subareaInforPathTmp);
		if(!copy){
			return false;
		}
		// Append mode keeps the copied lines and adds the new ones after them.
		FileWriter writer = new FileWriter(Constant.subareaInforPathTmp, true);
		while(it.hasNext()){
			String[] areaInfor = it.next();
			String content = areaInfor[0];
			String[] IP = areaInfor[1].split("~~");
			content += " " + IP[0];
			String[] tmp = IP[0].split("\\.");
			content += ":" + tmp[0] + "." + tmp[1] + "." + IP[1];
			writer.write(content + "\r\n");
		}
		writer.close();
		// The list is cleared before the rename result is known.
		list.clear();
		return new CutAndPlaster().singleFileRename(new File(Constant.subareaInforPathTmp)
				, new File("./EBGame/EB-Game/IPScope.ini"));
	}

	//保存新的IP段信息
	public boolean saveSubareaInfor(ArrayList<String[]> list) throws IOException{
		ArrayList<String> listInPro = new ArrayList<String>();
		if(list.size() == 0){
			return true;
		}
		boolean copy = ConfigProperties.copyFile("./EBGame/EB-Game/IPScope.ini", Constant.subareaInforPathTmp);
		if(!copy){
			return false;
		}
		Iterator<String[]> it = list.iterator();
		while(it.hasNext()){
			String[] areaInfor = it.next();
			listInPro = SubareaInfor.subareaPropertiesInfor;
			for(int i = 0; i < listInPro.size(); i++){
				String line =  listInPro.get(i);
				if(areaInfor[0].equals(line.substring(0,1))){
					// Removing and then adding at the same index keeps the line in its position.
					listInPro.remove(i);
					
					String content = areaInfor[0];
					String[] IP = areaInfor[1].split("~~");
					content += " " + IP[0];
					String[] tmp = IP[0].split("\\.");
					content += ":" + tmp[0] + "." + tmp[1] + "." + IP[1];
					listInPro.add(i, content);
				}
			}
		}
		// Overwrite mode replaces the copied contents entirely with the shared line list.
		FileWriter writer = new FileWriter(Constant.subareaInforPathTmp,false);
		Iterator<String> iterator =  SubareaInfor.subareaPropertiesInfor.iterator();
		while(iterator.hasNext()){
			String line = iterator.next();
			writer.write(line + "\r\n");
		}
		writer.close();
		list.clear();
		return new CutAndPlaster().singleFileRename(new File(Constant.subareaInforPathTmp),
				 new File("./EBGame/EB-Game/IPScope.ini")); 
	}
	
	//保存删除的IP段信息
	public boolean savedeleteSubarea() throws IOException{
		SubareaInfor subareaInfor = SubareaInfor.getInstance();
		ArrayList<String[]> list = subareaInfor.subarea;
		Iterator<String[]> it = list.iterator();
		
		boolean copy = ConfigProperties.copyFile("./EBGame/EB-Game/IPScope.ini", Constant.subareaInforPathTmp);
		if(!copy){
			return false;
		}
		FileWriter writer = new FileWriter(Constant.subareaInforPathTmp, false);
		while(it.hasNext()){
			String[] areaInfor = it.next();
			String content = areaInfor[0];
			String[] IP = areaInfor[1].split("~~");
			content += " " + IP[0];
			String[] tmp = IP[0].split("\\.");
			content += ":" + tmp[0] + "." + tmp[1] + "." + IP[1];
			writer.write(content + "\r\n");
		}
		writer.flush();
		writer.close();
		return new CutAndPlaster().singleFileRename(new File(Constant.subareaInforPathTmp)
				, new File("./EBGame/EB-Game/IPScope.ini"));
	}
	
}
