/*
 * Builds a per-game database file and fills it with one row for each file and folder under a game
 * directory. createGameDBFiles copies the template "_aaa.dat" to "_<gameName>.dat", opens a
 * JDBC-ODBC connection to that copy in the static conn, walks the directory recursively and closes
 * the connection. insertFileInfo and updateDatabase write through conn, so they only work between
 * that open and close. The progress indicator and label are updated on the UI thread with
 * syncExec, and instance fields carry the values into those runnables.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.custom.CLabel;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

public class CreateGameInforDB {
	/**
	 * Template database; every game's file is copied from it in the same directory.
	 */
	public static String gameMortherDB = "_aaa.dat";
	/**
	 * Static, so every instance shares one connection: createGameDBFiles opens and closes it, and
	 * each insert writes through it.
	 */
	public static Connection conn = null;
	/**
	 * The database file path is appended after "DBQ=" to form the full connection URL.
	 */
	private String dbURLDriver = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};"
				+ "DBQ=";
	private String textString = null;
	private CLabel localCLable;
	private ProgressIndicator localIndicator;
	public CreateGameInforDB(){
		
	}
	/**
	 * Replaces any existing copy with a fresh template, e.g. gameName "EB-Game" and dir "gameDB"
	 * give "gameDB/_EB-Game.dat".
	 */
	private void createGameDB(String gameName, String gameDBDirPath){
		String newGameDB = gameDBDirPath+File.separator+"_"+gameName+".dat";
		
		File gameDBFile = new File(newGameDB);
		if(gameDBFile.exists()){
			gameDBFile.delete();
		}
		
		FileOperate.copyFile(gameDBDirPath+File.separator+gameMortherDB, newGameDB);
	}
	
	/*
	 * 取得游戏软件或游戏目录中的所有文件的信息
	 * 游戏路径   插入到数据库中
	 */

	private void getGameFilesInfoDB(String gameName, File gameDir,
			ProgressIndicator indicator, CLabel label) {
		localIndicator = indicator;
		
		// gameDir must be a listable directory, because listFiles returns null otherwise and
		// subFiles.length would then throw.
		File[] subFiles = gameDir.listFiles();
		for (int i = 0; i < subFiles.length; i++) {
			// Blocks until the UI thread has advanced the indicator by one for this entry; the
			// null check lets main run without an indicator.
			MainWindow.getDefaultDisplay().syncExec(new Runnable() {   
		           public void run() {   
		        	   if(localIndicator != null)
		        		  localIndicator.worked(1d);
		           }   
		      }); 
			//每处理5个文件停10ms
			if(i%5 == 0){
				try {   
					 Thread.sleep(10);   
				  } catch (InterruptedException e) {   
					 e.printStackTrace();   
				}
			}
			
			// Each entry, folders included, is inserted before its own contents are walked, so a
			// folder's row comes before its children's rows.
			insertFileInfo(gameName, "FileAndDirList", subFiles[i], label);
			// 如果是文件夹则递归添加其中的文件
			if (!subFiles[i].isFile() && subFiles[i].isDirectory()) {
				getGameFilesInfoDB(gameName, subFiles[i], indicator, label);
			}
		}
	}
	
	/*
	 * 添加游戏中所有的文件信息到FileAndDirList表中
	 * 根据file是目录还是文件分别添加字段的值
	 */
	public void insertFileInfo(String gameName, String tableName, File file, CLabel label) {
		
		long fileLength = file.length();
		// Keeps the part of the path after gameName and one separator: "EBGame/EB-Game/data/a.pak"
		// with "EB-Game" gives 7+7+1 = 15, so "data/a.pak".
		String fileName = file.getPath().substring(file.getPath().indexOf(gameName)+gameName.length()+1);
		
		textString = "本地化文件:"+gameName;
		localCLable = label;
		MainWindow.getDefaultDisplay().syncExec(new Runnable() {   
           public void run() {   
        	   if(localCLable != null)
        		   localCLable.setText(textString);
           }   
        });
		
		// Doubles each single quote so the name stays inside the quoted SQL literal, e.g. "it's"
		// becomes "it''s".
		int k = fileName.indexOf('\'');
		if(k != -1){
			fileName = fileName.replaceAll("'", "''");
		}
		String fileSize = Long.toString(fileLength);
		//将最后修改时间拆分为高低两个int
		int[] UpDateTime = FileUtil.getLastModifiedTime(file, 11644473600000L, 10000);
		String mark = "0";
		if(file.isDirectory()){
			mark = "1";
		}
		String sql = "INSERT INTO " + tableName + " (FileName,FileSize,UpDateTimeHigh,UpDateTimeLow,Mark)" +" VALUES ('" + fileName + "', ' " + fileSize + "', '"+UpDateTime[1]+"', '"+UpDateTime[0]+"', ' "+mark+"')"; 
		updateDatabase(conn,sql);
	}
	
	/**
	 * Returns false only if the driver or connection fails; a failed insert is printed and
	 * skipped, so true does not mean every row was written.
	 */
	public boolean createGameDBFiles(String gameName, String gameDBDirPath, File gameDir
									, ProgressIndicator indicator, CLabel label) {
		
			String gameInfoDB = gameDBDirPath+File.separator+"_"+gameName+".dat";
			//根据母版创建文件信息表
			createGameDB(gameName, gameDBDirPath);
			
			String dbURL = dbURLDriver + gameInfoDB;
			
			try{
				conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", dbURL, "", "");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (SQLException e) {
				e.printStackTrace();
				return false;
			} 
			
			//填充数据库文件，文件名，文件大小等
			getGameFilesInfoDB(gameName, gameDir, indicator, label);
			
			try{
				conn.close();
			}catch (SQLException e) {
				e.printStackTrace();
			} 
			return true;
		
	}
	//update table information;
	private int updateDatabase(Connection conn,String sql){
        int rowCount=0; 
        Statement stmt=null;
		try{
			stmt=conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
		}catch (SQLException e){
			e.printStackTrace();
			return 0;
		}catch(Exception e){
			e.printStackTrace();
		}
		catch(Throwable e){
			e.printStackTrace();
		}
		
		try {
			rowCount=stmt.executeUpdate(sql);
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		try {
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Sample run with no indicator or label, using relative paths under the working directory.
	 */
	public static void main(String[] args) {
		File fileDir = new File("EBGame/EB-Game");
		CreateGameInforDB createGameInforDB = new CreateGameInforDB();
		CLabel localCLable = null;
		ProgressIndicator localIndicator = null;
		createGameInforDB.createGameDBFiles("EB-Game","gameDB", fileDir, localIndicator, localCLable );
	}
}
