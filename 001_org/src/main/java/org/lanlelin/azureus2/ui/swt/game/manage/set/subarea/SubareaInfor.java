/*
 * Reads the subarea list from ./EBGame/EB-Game/IPScope.ini and keeps it in one shared instance.
 * getScanner copies the file to a temporary path and opens a Scanner on the copy. initial parses
 * each line into a number and a shortened address range. getMaxIP rebuilds the end address of the
 * last parsed entry, so initial must run first.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.Constant;

public class SubareaInfor {
	
	public static ArrayList<String> subareaPropertiesInfor = new ArrayList<String>();
	
	public ArrayList<String[]> subarea = new ArrayList<String[]>();
	
	private static SubareaInfor subareaInfor = new SubareaInfor();
	
	private SubareaInfor(){
	}
	
	public static SubareaInfor getInstance(){
		return subareaInfor;
	}

	public void initial(){
		Scanner scan = getScanner();
		while(scan.hasNext()){
			String [] subareaArray = new String[2];
			//文件的一行
			String line = scan.nextLine().trim();
			subareaPropertiesInfor.add(line);
			//分区编号
			subareaArray[0] = line.substring(0,1);
			//分区IP
			String [] sub = line.substring(2).split(":");
			// Keeps the end address from after the first '.' at index 4 or later. When its dots
			// sit at indexes 3 and 7, that is its last two parts.
			String tem = sub[1].substring(sub[1].indexOf('.', 4)+1);
			subareaArray[1] = sub[0]+"~~"+ tem;
			subarea.add(subareaArray);
		}
	}
	
	public String getMaxIP(){
		if(subarea.size()==0){
			return "1.1.1.1";
		}
		String[] subArea = subarea.get(subarea.size()-1);
		String []ip = subArea[1].split("~~");
		String ip1 = ip[0];
		String []tmp = ip1.split("\\.");
		// Joins the start address's first two parts to the stored tail, giving back the end
		// address of the last entry.
		return tmp[0]+"."+tmp[1]+"."+ip[1];
	}
	
	public Scanner getScanner(){
		File file = new File("./tmp");
		if(!file.exists()){
			file.mkdir();
		}
		boolean copySeccess = false;
		// Up to three copy attempts, one second apart; null is returned if none succeeds.
		for(int i=0;(!copySeccess)&&i<3;i++){
			if(i!=0){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			copySeccess = ConfigProperties.copyFile("./EBGame/EB-Game/IPScope.ini", Constant.subareaInforPathTmp);
		}
		if(!copySeccess)
			return null;
		Scanner scanner = null;
		File subareaFile = new File(Constant.subareaInforPathTmp);
		try {
			scanner = new Scanner(subareaFile);
		} catch (FileNotFoundException e) {
		}
		subareaFile.delete();
		return scanner;
	}
	
	
	public static void main(String[] args) {

		byte subareaSignal = '1';
		char r = (char) (subareaSignal + 16);
		System.out.println(r);
	}

}
