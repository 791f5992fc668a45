/*
 * Installs a zipped game patch from ./patch. The game name is taken from the file name. The patch
 * is copied beside the game's folder, unpacked there with Ant's Expand, and its files are handed
 * to CutAndPlaster for the game folder. A game not yet in the online list first gets a folder on
 * the disk with the most free space, a row in the Access game database and a place in that list.
 * After the install, the snapshot XML is removed, game database files are built under a shared
 * lock, and the game's version file is deleted. The fields temp, destPath and copyDestance are set
 * by one step and read by the next, so the steps must run in the order unzipPatchAndInstall calls
 * them.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.taskdefs.Expand;
import org.lanlelin.azureus2.ui.swt.game.barServer.BarServerRequest;
import org.lanlelin.azureus2.ui.swt.game.barServer.Out;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.CreateGameInforDB;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.ReadEb_game;
import org.lanlelin.azureus2.ui.swt.game.common.UIproperteis;
import org.lanlelin.azureus2.ui.swt.game.disk.CutAndPlaster;
import org.lanlelin.azureus2.ui.swt.game.disk.FileFiltration;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

import com.bridatia.cn.xps.registAndInitial.ConstVar;

public class UnzipAndInstall
{
	/**
	 * Folder the patch zips are read from; copy takes its source file from here, and the patch
	 * size is measured here.
	 */
	private String destDir = "./patch";
	private String cgName = "游戏CG";
	private String gameFilesInfor = "快照文件";
	/**
	 * Unpack folder. initialPath points it under the game root, but copy then replaces it with
	 * unzipTem beside the target, and that later value is what compareAndCut reads.
	 */
	private String temp = null;
	private String game = "./EBGame/XPSGame";
	private String CG = "./EBGame/游戏CG";
	private String xmlFile = "kuaizhao.xml";
	private long patchSize = 0;

	private Logger log;
	private String gameName = null;

	/**
	 * Install target folder. copyPatch or dealAD sets it, and it is later passed to compareAndCut
	 * and createGameDB.
	 */
	private String destPath = null;
	String copyDestance = null;
	private List newGames;

	public UnzipAndInstall()
	{
		log = Logger.getLogger(this.getClass().getName());
		PropertyConfigurator.configure("conf/log4j.properties");
	}

	/*
	 * 初始化文件夹
	 */
	private boolean initialPath()
	{
		// Returns false only when the tmp folder under the configured game root cannot be created.
		// With no configured root, game keeps its default and the method still returns true.
		ReadEb_game eb_game = ReadEb_game.getInstance();
		if (eb_game.xpsGamePathValue != null)
		{
			game = eb_game.xpsGamePathValue;
			temp = eb_game.xpsGamePathValue + File.separator + "tmp";
			File tempFile = new File(temp);
			if (!tempFile.exists())
			{
				if (!tempFile.mkdirs())
					return false;
			}
			return true;
		}
		return true;
	}

	public boolean unzipPatchAndInstall(String patchName) throws Exception
	{
		log.info("传入的文件是：" + patchName);
		int lastOfTimeSperator = patchName.lastIndexOf("-");		
		// Drops the ten characters before the last '-'. For abc0123456789-1.zip the '-' is at
		// index 13, so gameName is abc. With no '-', or fewer than ten characters before it,
		// substring throws before anything else runs.
		gameName = patchName.substring(0, lastOfTimeSperator - 10);
	
		// 初始化路径
		boolean createPath = this.initialPath();
		if (!createPath)
		{
			log.error("fail to create " + temp);
			return false;
		}

		boolean successfull = true;
		boolean isLegalName = true;
		FileFiltration fileFiltration = new FileFiltration();
		// A name the filter rejects stops the install with IllegalPatchNameException before
		// anything is copied.
		isLegalName = fileFiltration.fileFiltrate(patchName);
		if (!isLegalName)
			throw new IllegalPatchNameException("the patch name " + patchName + " is illegal ！");

		// 获得补丁的大小
		try
		{
			File patchNameObj = new File(destDir + File.separator + patchName);
			// File.length gives 0 for a missing file rather than throwing.
			patchSize = patchNameObj.length();
		}
		catch (Exception e)
		{
			log.error("fail to get patch size ,due to " + e.getMessage());
		}

		boolean isOK = false;
		try
		{
			// Only the ad game of this bar, "ad" and its location in any letter case, goes to the ad
			// path; a game whose name merely holds "ad" is a game.
			if (gameName.equalsIgnoreCase(ConstVar.AdPrefix + ConstVar.LOCATION))
				isOK = this.dealAD(patchName, gameName);
			else
				isOK = this.copyPatch(patchName, gameName);
		}
		catch (Exception e2)
		{
			log.error("在补丁拷贝的过程中出错了，原因：" + e2);
			e2.printStackTrace();
			return false;
		}

		// A false result from either branch is reported to the bar server, while an exception from
		// them is only logged; both return false.
		if (!isOK)
		{
			BarServerRequest.postErrorInfo("补丁 " + patchName + " 拷贝失败");
			return false;
		}

		Delete delete = new Delete();

		if (!successfull)
			return successfull;

		if (gameName.equals(cgName) || gameName.equals(gameFilesInfor))
		{
		}
		else
		{
		}

		try
		{
			long startTime = System.currentTimeMillis();
			CutAndPlaster cut = new CutAndPlaster();
			// A CG patch is passed to compareAndCut as the whole unpack folder, with the fixed CG
			// folder as target. Any other patch passes the subfolder named after the game inside
			// the unpack folder, with destPath as target.
			if (gameName.equals(cgName))
				successfull = cut.compareAndCut(temp, CG, new Thread());
			else
				successfull = cut.compareAndCut(temp + File.separator + gameName, destPath, new Thread());
			long overTime = System.currentTimeMillis();

			if (!successfull)
			{
				log.error("补丁在剪切过程中出了问题,拷贝也失败了.");
				return successfull;
			}

		}
		catch (Exception e)
		{
			log.error("Patch install has been failed ! Due to : " + e.toString());
			BarServerRequest.postErrorInfo("补丁" + patchName + "安装失败；" + e.toString());
			successfull = false;
			return successfull;
		}

		log.info("调试信息:" + "补丁" + gameName + "解压安装,都成功!!" + "下面开始把补丁信息存入数据库!");
		// This only computes the patch mark, so a name it cannot parse throws
		// IllegalPatchNameException after the files are already in place.
		this.savePatchInfor(patchName);
		DatabaseOperate dbo = new DatabaseOperate();
		log.info("调试信息:" + "补丁" + gameName + " " + "的信息成功存入数据库!!" + "下面开始清理文件!");
		// Built from game, the configured root or its default, not from destPath.
		File file = new File(game + File.separator + gameName + File.separator + xmlFile);
		if (file.exists())
		{
			log.info("开始清理游戏！！！");
			try
			{
				Date beginTime = new Date();
				String wholeGameFilePath = new File(game + File.separator + gameName).getAbsolutePath();
				file.delete();
				Date endTime = new Date();
				long time = endTime.getTime() - beginTime.getTime();
				log.info("length of the time to clear the waste files in the game :" + game + File.separator + gameName
						+ "is " + time);
			}
			catch (Exception e)
			{
				log.error("fail to clear the game , due to " + e.getMessage());
			}
			// Tries the delete again if the file survived the first attempt or an exception
			// skipped it.
			if (file.exists())
				file.delete();
		}
		else
		{
			log.info("没有清理文件：" + game + File.separator + gameName + File.separator + xmlFile);
		}

		// Always true here, because every step that sets it to false returns at once.
		if (successfull)
		{
			createGameDB(gameName, destPath);
		}
		
		// Errors from the version-file cleanup are dropped so they cannot change the install
		// result.
		try{
		deleteVersionGameFile(gameName);
		}catch(Exception e)
		{
			
		}
		return successfull;
	}

	private boolean refreshNewGame(String patchName)
	{
		// Returns true when newGames is null. For each entry whose text occurs in patchName it
		// only logs, so suc turns false only if logging throws.
		boolean suc = true;
		String game = null;

		if (newGames == null)
			return suc;

		for (int k = 0; k < newGames.size(); k++)
		{
			game = newGames.get(k).toString();
			if (patchName.contains(game))
			{
				try
				{
					log.info(game + ": The new game has been installed in this bar now !");// 将已经安装到酒吧的新游戏的游戏名输出
				}
				catch (Exception e)
				{
					log.error("The new game " + game + " refreshed failed! Due to: " + Out.getExceptionInfo(e));
					suc = false;
				}

				if (suc)
				{
					try
					{
						log.info(game + ": The ICO of this new game has been refreshed ! Result: " + suc);
					}
					catch (Exception e)
					{
						suc = false;
						log.error("The new game " + game + " refreshed failed! Due to: " + Out.getExceptionInfo(e));
					}
				}
			}
		}
		return suc;
	}

	private boolean copyPatch(String patchName, String gameName) throws Exception
	{		
		// Online games are matched by exact name, and a match reuses its server path as the
		// target.
		GameInforList list = GameInforList.getInstance();		
		ArrayList<GameInforBeen> onlineGame = list.OnlineGame;		
		Iterator<GameInforBeen> it = onlineGame.iterator();
		GameInforBeen game = null;
		destPath = null; // not the folder of the patch this instance installed before
		while(it.hasNext())
		{
			game = it.next();
			if(game.getName().equals(gameName))
			{
				destPath = game.getServerPath();
				break;
			}
		}
		if (destPath == null)
		{
			// 如果是新游戏，添加数据库，写入信息，并同步到虚拟磁盘信息
			System.out.println("************" + patchName + "是新游戏***************");
			game = null; // not the last online game of the search above
			ArrayList<GameInforBeen> basicgameInfor = list.getBaseGameInfor();			
			Iterator<GameInforBeen> iter = basicgameInfor.iterator();
			GameInforBeen gameInfor = null;
			while(iter.hasNext())
			{
				 gameInfor = iter.next();
				 if(gameInfor.getName().equals(gameName))
				 {
					 game = gameInfor;
					 break;
				 }				
			
			}
			
			// Each UIproperteis key is a disk path, and the path with the most free space wins;
			// its value becomes the shell name. getFreeSpace gives 0 for a missing path, so the
			// new game is refused when no path reports free space.
			UIproperteis uiPro = UIproperteis.getInstance();
			Properties pro = uiPro.getPro();
			Enumeration<String> e = (Enumeration<String>) pro.propertyNames();	
			long maxDiskSpace = 0;
			String shallName = null;
			while(e.hasMoreElements())
			{
				String s = e.nextElement();
				long space = new File(s).getFreeSpace();
				if(space > maxDiskSpace)
				{
					maxDiskSpace = space;
					shallName = pro.getProperty(s);
					destPath = s + File.separator + gameName;
				}
			}
			if(maxDiskSpace == 0)
				return false;
			
			
				AddGameInforToDB addGame = new AddGameInforToDB();
				game = addGame.getAllGameInfo( game ,  destPath, shallName);
				VituralPathProperites vitPro = VituralPathProperites.getInstance();
				Properties properteis = vitPro.getPro();
				
				Enumeration en = properteis.propertyNames();
				// Only the first key the enumeration yields is used, and it overrides the disk
				// chosen above.
				if(en.hasMoreElements())
				{
					String keyPro = (String) en.nextElement();
					destPath = keyPro + File.separator + gameName;		
					game.setServerPath(destPath);
					
					String vituralName = properteis.getProperty(keyPro);
					// Swaps the first character of destPath for the first character of the value.
					// Key E:\games with value Z and game Foo gives E:\games\Foo and a virtual path
					// of Z:\games\Foo.
					String vituralGamePath = vituralName.substring(0,1) + destPath.substring(1);
					game.setVirtualPath(vituralGamePath);
					game.setVirtualDisk("1234");
				}
				else
				{
					game.setDirC("D:\\xpsGame\\" + gameName);		
					game.setMem("1234");
				}				
			
				// The new game's row is written to the resources copy of the Access database over
				// the JDBC-ODBC bridge.
				Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",	"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
				addGame.insertIntoEBgame(game, conn);
				conn.close();
				// Once the game is in the online list, a later patch for it takes the
				// existing-game path instead.
				GameInforList.getInstance().OnlineGame.add(game);
				MainWindow.getDefaultDisplay().syncExec(new Runnable(){
					public void run()
					{		
					}
				});
				CopyDatabaseAndProperties.copyEBgameDB();				
				return this.copy(patchName, destPath);
		}
		System.out.println("************" + patchName + "是游戏补丁***************");					
		return this.copy(patchName, destPath);
		
	}

	private boolean dealAD(String patchName, String adName)
	{
		// 处理广告补丁，拷贝到xpsgame文件夹下
		ReadEb_game read = ReadEb_game.getInstance();
		// Ad patches go straight into a folder named after them under the game root, with no
		// database work.
		String xpsGamePath = read.xpsGamePathValue;

		destPath = xpsGamePath + File.separator + adName;
		return this.copy(patchName, destPath);
	}

	/**
	 * Creates the target folder if needed, then copyTem and unzipTem beside it. If the path has no
	 * parent, they go inside it. The copyDestance and temp fields are reassigned here for later
	 * steps. The patch is copied from ./patch into copyTem and unpacked into unzipTem.
	 */
	private boolean copy(String patchName, String destancePath)
	{		
		boolean mkdirsOK = false;
		File file = new File(destancePath);
		System.out.println("游戏路径是：" + destancePath);
		if (!file.exists())
		{
			System.out.println("游戏路径是：" + destancePath + "不存在，新这个文件夹");
			mkdirsOK = file.mkdirs();

			if (!mkdirsOK)
			{
				System.out.println("创建游戏路径是：" + destancePath + " 失败！！");
				return false;
			}
		}
		String parentFile =	file.getParent();
		// A path with no parent, such as a bare folder name, gets its temp folders inside itself
		// instead of beside it.
		if(parentFile == null)
			parentFile = destancePath;
		copyDestance = parentFile + File.separator + "copyTem";
		temp = parentFile + File.separator + "unzipTem";
		
		
		file = new File(copyDestance);
		if (!file.exists())
		{
			mkdirsOK = file.mkdirs();
			if (!mkdirsOK)
			{
				System.out.println("创建拷贝的临时文件夹" + copyDestance + "失败");
				return false;
			}
		}
		file = new File(temp);
		if (!file.exists())
		{
			mkdirsOK = file.mkdirs();
			if (!mkdirsOK)
			{
				System.out.println("创建拷贝的临时剪切文件夹" + temp + "失败");
				return false;
			}
		}
		long copyBegin = System.currentTimeMillis();
		// Expand reads the copy in copyTem, not the original. Ant's execute throws BuildException
		// on a bad archive; that exception leaves copy and makes unzipPatchAndInstall return
		// false.
		if (!ConfigProperties.copyFile(destDir + File.separator + patchName, copyDestance + File.separator + patchName))
			return false;
		Expand expand = new Expand();
		expand.setProject(new Project());
		expand.setSrc(new File(copyDestance, patchName));
		expand.setDest(new File(temp));
		expand.execute();
		long copyEnd = System.currentTimeMillis();
		log.info("拷贝" + patchName + "所花的时间是：" + (copyEnd - copyBegin));
		
		return true;
	}

	private void createGameDB(String name, String path)
	{
		int i = 0;
		while (true)
		{
			// A true ThreadLock flag means free. The flag is cleared while the database files are
			// built and is set back even if building throws, because both catch blocks swallow
			// everything.
			boolean isLockThread = ThreadLock.isLockThread();
			if (isLockThread)
			{
				ThreadLock.setLockThread(false);
				try
				{
					CreateGameInforDB createGameInforDB = new CreateGameInforDB();
					createGameInforDB.createGameDBFiles(name, "gameDB", new File(path), null, null);
				}
				catch (Exception e)
				{
					log.error("get the unknown exception , it is " + e.toString() );
				}
				catch (Throwable e)
				{
					log.error("get the unknown exception , it is " + e.toString() );
				}
				ThreadLock.setLockThread(true);
				return;
			}
			try
			{
				// Waits a minute per try. After the sixth sleep i is 6, and the method gives up
				// without building anything. An interrupted sleep is not counted.
				Thread.sleep(60000);
				i++;
			}
			catch (InterruptedException e)
			{

			}
			if (i > 5)
			{
				break;
			}
		}

	}

	private void makeGameDB(String gameName)
	{
		List gameList = new ArrayList();
		gameList.add(gameName);
	}

	public static void main(String[] args)
	{
	}

	public static String getGameName(String patchName)
	{
		int lastsymbol = 0; // 逗号符号的位置
		int lastOfTimeSperator = 0;

		try
		{
			// Only a null name makes these throw, and that gives null.
			lastsymbol = patchName.lastIndexOf(",");
			lastOfTimeSperator = patchName.lastIndexOf("-");
		}
		catch (Exception e)
		{
			return null;
		}
		// The name lies between the last ',' and the ten characters before the last '-'. For
		// x,abc0123456789-1.zip that is indices 2 to 5, so abc. With no comma it starts at 0.
		return patchName.substring(lastsymbol + 1, lastOfTimeSperator - 10);
	}

	public static void deleteVersionGameFile(String gameName) throws ClassNotFoundException, SQLException
	{
		// Refreshes the resources database from the EBGame copy before the lookup, overwriting
		// what is there.
		ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",	"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
		
		String sql = "select id from GameInfo where Name=?";
		PreparedStatement statement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		statement.setString(1, gameName);
		ResultSet rs = statement.executeQuery();
		// When no row matches by name, the bare game name is used as a LIKE pattern against
		// ServerPath, with no wildcards added, and the version file of every matching id is
		// deleted.
		if(!rs.next()){
			rs.close();
			statement.close();
			sql = "select id from GameInfo where ServerPath like ?";
			statement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
			statement.setString(1, gameName);
			rs = statement.executeQuery();
			while(rs.next())
			{
				String id = rs.getString(1);
				File file = new File("./EBGame/EB-Game/gameVersion"+File.separator+id+".ver");
				if(file.exists()) file.delete();
			}
		}else
		{
			// Only the first row matched by name has its version file deleted.
			String id = rs.getString(1);
			File file = new File("./EBGame/EB-Game/gameVersion"+File.separator+id+".ver");
			if(file.exists()) file.delete();
		}
		rs.close();
		statement.close();
		conn.close();
	}

	/**
	 * Its only effect is the name check inside getPatchMark, which throws when the name cannot be
	 * parsed.
	 */
	public void savePatchInfor(String patchName) throws Exception
	{
		// 获得补丁标记
		String patchMark = getPatchMark(patchName);
	}

	public static String getPatchMark(String patchName) throws IllegalPatchNameException
	{
		int beginDot = 0;
		int endDot = 0;
		int patchNb = 0;

		String createMark = null;
		try
		{

			endDot = patchName.lastIndexOf(".zip");
			// The three characters before .zip must parse as an integer; a missing .zip or
			// non-digits give IllegalPatchNameException.
			patchNb = Integer.parseInt(patchName.substring(endDot - 3, endDot));
		}
		catch (Exception e)
		{
			throw new IllegalPatchNameException("the  patchName is illegal ");
		}
		// A positive number takes 14 characters before .zip, and zero or less takes 13.
		// ab1234567890-001.zip gives 1234567890-001, and ab1234567890-000.zip gives 234567890-000.
		if (patchNb > 0)
			beginDot = endDot - 12 - 2;
		else
			beginDot = endDot - 12 - 1;
		try
		{
			createMark = patchName.substring(beginDot, endDot);

		}
		catch (Exception ex)
		{
			throw new IllegalPatchNameException("the  patchName is illegal ");
		}

		return createMark;
	}

}
