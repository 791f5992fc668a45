/*
 * Puts games into the catalogue: insertIntoEBgame writes one GameInfo row, and the gameDownLoad
 * methods store or change a game's download priority. saveLocalGames checks each sub-folder of a
 * path three ways: against the in-memory GameInforList (already present), against the base games
 * (known name), and for its main program on disk. A folder that passes all three becomes a bean
 * through getAllGameInfo, is inserted, and joins the list and its online or local sub-list. Each
 * folder that fails is reported with its reason.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加游戏信息到数据库: GameInfo rows in EB-Game.dat, gameDownLoad rows in GameUpdate.dat, and the scan
 * of a folder of games into the catalogue.
 */
public class AddGameInforToDB {

	/** 基础游戏信息 (GameInfo of EB-Game.bak), read on the first scan */
	public static ArrayList<GameInforBeen> basegame;

	// 扫描失败的原因: 已经存在, 无执行文件, 非法名称
	public static String Exist = "Exist";
	public static String errorPath = "errorPath";
	public static String unexist = "unexist";

	// 向GameInfo表插入一个游戏
	public void insertIntoEBgame(GameInforBeen game, Connection conn) throws SQLException {
		// The 24 placeholders follow the column list, and the setX indexes below must keep that
		// order: Spell is 4, ServerPath 14 and ICO 24.
		String sql = "insert into GameInfo(Gid,Type,Name,Spell,ServerGameName,DirS,DirC,DirExe,RegFile,ChanShu,Save,Mem,URL,ServerPath,"
				+ "VirtualDisk,VirtualPath,FileSum,FileSize,Mark,FullGame,DelMark,GameIndex,DelIndex,ICO) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setInt(1, game.getGid());
		stmt.setInt(2, game.getType());
		stmt.setString(3, game.getName());
		stmt.setString(4, game.getSepll());
		stmt.setString(5, game.getServerGameNames());
		stmt.setString(6, game.getDirS());
		stmt.setString(7, game.getDirC());
		stmt.setString(8, game.getDirExe());
		stmt.setString(9, game.getRegFile());
		stmt.setString(10, game.getChanShu());
		stmt.setString(11, game.getSave());
		stmt.setString(12, game.getMem());
		stmt.setString(13, game.getURL());
		stmt.setString(14, game.getServerPath());
		stmt.setString(15, game.getVirtualDisk());
		stmt.setString(16, game.getVirtualPath());
		stmt.setLong(17, game.getFileSum());
		stmt.setLong(18, game.getFileSize());
		stmt.setBoolean(19, game.isMark());
		stmt.setBoolean(20, game.isFullGame());
		stmt.setBoolean(21, game.isDelMark());
		stmt.setInt(22, game.getGameIndex());
		stmt.setInt(23, game.getDelIndex());
		stmt.setBytes(24, game.getIco());
		stmt.executeUpdate();
		stmt.close();
	}

	// 向gameDownLoad表插入游戏的下载优先级
	public void saveGameDownLoad(GameInforBeen game, Connection conn) throws SQLException {
		// Each call adds a new row, while updateIntoGameDownLoad changes sort on rows already
		// keyed by gameName.
		PreparedStatement stmt = conn.prepareStatement("insert into gameDownLoad(sort,gameName) values(?,?)");
		stmt.setInt(1, game.getFirstDownLoad());
		stmt.setString(2, game.getName());
		stmt.executeUpdate();
		stmt.close();
	}

	// 修改游戏的下载优先级
	public void updateIntoGameDownLoad(GameInforBeen game, Connection conn) throws SQLException {
		// A game name with no row updates nothing and raises no error.
		PreparedStatement stmt = conn.prepareStatement("update gameDownLoad set sort=? where gameName=?");
		stmt.setInt(1, game.getFirstDownLoad());
		stmt.setString(2, game.getName());
		stmt.executeUpdate();
		stmt.close();
	}

	/**
	 * A new bean with the base game's information, standing in destPath and shared under share.
	 */
	public GameInforBeen getAllGameInfo(GameInforBeen base, String destPath, String share) {
		// Copies the base game's fields except id, delMark and firstDownLoad, which keep their
		// defaults, and dirS and serverPath, which come from the arguments. The icon array is
		// shared, not copied.
		GameInforBeen game = new GameInforBeen();
		game.setGid(base.getGid());
		game.setType(base.getType());
		game.setName(base.getName());
		game.setSepll(base.getSepll());
		game.setServerGameNames(base.getServerGameNames());
		game.setDirC(base.getDirC());
		game.setDirExe(base.getDirExe());
		game.setRegFile(base.getRegFile());
		game.setChanShu(base.getChanShu());
		game.setSave(base.getSave());
		game.setMem(base.getMem());
		game.setURL(base.getURL());
		game.setVirtualDisk(base.getVirtualDisk());
		game.setVirtualPath(base.getVirtualPath());
		game.setFileSum(base.getFileSum());
		game.setFileSize(base.getFileSize());
		game.setMark(base.isMark());
		game.setFullGame(base.isFullGame());
		game.setGameIndex(base.getGameIndex());
		game.setDelIndex(base.getDelIndex());
		game.setIco(base.getIco());
		game.setServerPath(destPath);
		// Always joined with a backslash, so share \\srv\games and game X give \\srv\games\X.
		game.setDirS(share + "\\" + base.getName());
		return game;
	}

	/**
	 * 扫描path下的游戏文件夹, 存入./resources/EB-Game.dat: a folder is saved when the base games
	 * know its name and its main program is there. Returns null when nothing failed, else one
	 * {name, Exist|errorPath|unexist, path} row per folder left out.
	 */
	public List saveLocalGames(String path, String share) throws Exception {
		GameInforList gameList = GameInforList.getInstance();
		// The base games are loaded on the first scan and reused by later scans through the static
		// field.
		if (basegame == null) {
			basegame = gameList.getBaseGameInfor();
		}
		List<String[]> fails = new ArrayList<String[]>();
		File[] folders = new File(path).listFiles();
		// A missing or unreadable path returns null, which is the same answer as a scan with no
		// failures.
		if (folders == null) {
			return null;
		}
		// One connection serves the whole scan and is closed in finally.
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
				"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
		try {
			for (File folder : folders) {
				if (!folder.isDirectory()) {
					continue;
				}
				String name = folder.getName();
				GameInforBeen have = findGame(gameList.game, name);
				if (have != null) {
					// Exist rows carry the path where the game already stands, while the other two
					// reasons carry the scanned folder.
					fails.add(new String[] { name, Exist, have.getServerPath() });
					continue;
				}
				GameInforBeen base = findGame(basegame, name);
				if (base == null) {
					fails.add(new String[] { name, unexist, folder.getPath() });
					continue;
				}
				// DirExe is tested under the folder with its backslashes turned into the local
				// separator, so bin\game.exe is looked for as folder/bin/game.exe on Linux.
				if (base.getDirExe() == null
						|| !new File(folder, base.getDirExe().replace('\\', File.separatorChar)).isFile()) {
					fails.add(new String[] { name, errorPath, folder.getPath() });
					continue;
				}
				GameInforBeen game = getAllGameInfo(base, folder.getPath(), share);
				// The row is inserted before the in-memory lists change, so an SQLException leaves
				// the lists without this game.
				insertIntoEBgame(game, conn);
				gameList.game.add(game);
				// Type 1 goes to OnlineGame, and every other type goes to lccalGame.
				if (game.getType() == 1) {
					gameList.OnlineGame.add(game);
				} else {
					gameList.lccalGame.add(game);
				}
			}
		} finally {
			conn.close();
		}
		return fails.isEmpty() ? null : fails;
	}

	private GameInforBeen findGame(List<GameInforBeen> games, String name) {
		for (GameInforBeen game : games) {
			if (name.equals(game.getName())) {
				return game;
			}
		}
		return null;
	}
}
