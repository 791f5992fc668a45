/*
 * Loads game settings from the file at Constant.barInforProPath into a single shared instance:
 * whether the site has game disks, the client game drive, the local and XPS game folders, and the
 * skin. The instance is built when the class loads, and it then copies the two folder paths into
 * Constant. Other code reads the public fields directly, or changes them through the setters; the
 * path setters also update ConstVar. UIproperteis writes xpsGamePathValue straight into the field.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Scanner;

import org.apache.log4j.Logger;
import org.lanlelin.azureus2.ui.swt.game.disk.CutAndPlaster;

import com.bridatia.cn.xps.registAndInitial.ConstVar;

public class ReadEb_game {
	private Logger log;
	/**
	 * Created eagerly, so the file is read once, before getInstance can return;
	 * Constant.barInforProPath must already be set at that point.
	 */
	private static ReadEb_game eb_game=new ReadEb_game();
	/**
	 * Each key is matched as a substring anywhere in a line, not only at its start.
	 */
	private String haveDiskOrNotKey="[网吧类型]";
	private String diskDriverKey="[客户机游戏盘符]";
	private String localGamePath="[localGamePath]";
	private String xpsGamePath="[xpsGamePath]";
	
	private String skin="[皮肤]";

	/**
	 * Each value field stays null until a line with its key is read.
	 */
	public String diskOrNotValue;
	public String diskDriverValue;
	public String localGamePathValue;
	public String xpsGamePathValue;
	public String skinSelectedIndex;

	private ReadEb_game() {
		log=Logger.getLogger(this.getClass().getName());
		setValues();
		// Runs after setValues so the shared Constant paths take the values just read; if the file
		// could not be opened they are set to null.
		Constant.GAME_DIR=xpsGamePathValue;
		Constant.GAME_BARS_DIR=localGamePathValue;
		Constant.GAME_BARS_DIR=localGamePathValue;
		Constant.GAME_DIR=xpsGamePathValue;
	}
	private void setValues(){
		Scanner scanner=null;
		// Up to four attempts to open the file, with no pause between them; each failure is only
		// logged.
		for(int i=0;null==scanner && i<4;i++){
			try {
				scanner=new Scanner(new File(Constant.barInforProPath), "UTF-8");
			} catch (FileNotFoundException e) {
				log.error("fail to open "+Constant.barInforProPath+" : "+e.getMessage());
			}
		}
		if(scanner==null)
			return;
		// One setting per line, so a value may hold spaces (a path such as D:\My Games). For each
		// line, the first matching key in this chain wins.
		while(scanner.hasNextLine()){
			String str=scanner.nextLine();
			if(str.indexOf(haveDiskOrNotKey)!=-1){
				// The value is everything after the first '='. With no '=', indexOf gives -1 and
				// the whole line is kept.
				int index=str.indexOf('=');
				this.diskOrNotValue=str.substring(index+1);
				
			}else if(str.indexOf(diskDriverKey)!=-1){
				System.out.println(str);
				int index=str.indexOf('=');
				this.diskDriverValue=str.substring(index+1);
			}else if(str.indexOf(localGamePath)!=-1){
				int index=str.indexOf('=');
				String localPath=str.substring(index+1);
				// An empty value, for example the line "[localGamePath]=", falls back to
				// EBGame/网吧游戏 resolved against the working directory.
				if(localPath==null || localPath.equals(""))
					this.localGamePathValue=new File("EBGame/网吧游戏").getAbsolutePath();
				else
					this.localGamePathValue=str.substring(index+1);
			}else if(str.indexOf(xpsGamePath)!=-1){
				int index=str.indexOf('=');
				String xpsPath=str.substring(index+1);
				// Same fallback as above, using EBGame/XPSGame.
				if(xpsPath==null || xpsPath.equals(""))
					this.xpsGamePathValue=new File("EBGame/XPSGame").getAbsolutePath();
				else
					this.xpsGamePathValue=str.substring(index+1);
			}else if (str.indexOf(skin)!=-1){
				int index=str.indexOf("=");
				
				try {
					// The skin value is kept as raw text and is not parsed into a number here.
					skinSelectedIndex=str.substring(index+1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
		scanner.close();
	}
	//写入游戏目录、本地游戏目录
	private void append() throws IOException{
		//在配信文件末尾添加游戏目录、本地游戏目录
		FileWriter fw=new FileWriter(Constant.tempBarInforProPath,true);
		// Both fields are reset to the defaults, replacing what setValues read. The appended lines
		// use the same bracket keys that setValues looks for, so a later read picks them up.
		this.xpsGamePathValue=new File("EBGame/XPSGame").getAbsolutePath();
		this.localGamePathValue=new File("EBGame/网吧游戏").getAbsolutePath();
		// The leading CRLF puts the first key on its own line even if the file had no trailing
		// newline.
		StringBuilder sb=new StringBuilder("\r\n");
		sb.append(xpsGamePath).append("=").append(this.xpsGamePathValue)
			.append("\r\n").append(localGamePath).append("=").append(this.localGamePathValue);
		fw.write(sb.toString());
		fw.flush();
		fw.close();
		//将修改完成的文件转换为新的配信文件
		CutAndPlaster cutAndPlaster=new CutAndPlaster();
		boolean isOk=false;
		// The rename into eb-game.ini is tried up to four times with no delay, and its result is
		// not passed to the caller.
		for(int i=0;!isOk && i<4;i++){
			isOk=cutAndPlaster.singleFileRename(new File(Constant.tempBarInforProPath), new File("./EBGame/EB-Game/eb-game.ini"));
		}
	}
	public static ReadEb_game getInstance(){
		return eb_game;
	}
	public void setDiskOrNotValue(String diskOrNotValue) {
		this.diskOrNotValue = diskOrNotValue;
	}
	public void setDiskDriverValue(String diskDriverValue) {
		this.diskDriverValue = diskDriverValue;
	}
	public void setLocalGamePathValue(String localGamePathValue) {
		// Keeps ConstVar.GAME_BARS_DIR in step with the field; the Constant value set in the
		// constructor is left unchanged.
		ConstVar.GAME_BARS_DIR=localGamePathValue;
		this.localGamePathValue = localGamePathValue;
	}
	public void setXpsGamePathValue(String xpsGamePathValue) {
		ConstVar.GAME_DIR=xpsGamePathValue;
		this.xpsGamePathValue = xpsGamePathValue;
	}
	public void setSkinSelectedIndex(String skinSelectedIndex) {
		this.skinSelectedIndex = skinSelectedIndex;
	}
	public static void main(String[] args) {
		ReadEb_game eb_game=ReadEb_game.getInstance();
		String xpsGamePath=eb_game.xpsGamePathValue;
		String localGamePath=eb_game.localGamePathValue;
		System.out.print(xpsGamePath);
		System.out.print(localGamePath);
		
	}
}
