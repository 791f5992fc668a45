/*
 * Exercises the catalogue classes on real database files. Before each test the shipped catalogue,
 * its backup, the update database and the ini file are copied fresh, and any resources copy is
 * removed. Tests insert games through AddGameInforToDB, then check the in-memory lists or read the
 * files back with small JDBC helpers. They cover loading and splitting by type, updates and
 * deletes, dated update records, scanning a folder against the backup, reading settings, and
 * publishing the catalogue.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateBean;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateInforList;

/**
 * The game catalogue on a fresh copy of the shipped Access files in the working directory.
 */
class CatalogueTest {

	/**
	 * JDBC-ODBC bridge driver and URL prefix, also used by CreateGameInforDBTest; the database
	 * file path is appended to URL.
	 */
	static final String DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";
	static final String URL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=";

	@BeforeEach
	void freshCatalogue() throws Exception {
		Path home = Path.of(System.getProperty("basedir", "."), "001_org", "home");
		for (String file : new String[] { "EBGame/EB-Game/EB-Game.dat", "EBGame/EB-Game/EB-Game.bak",
				"EBGame/EB-Game/GameUpdate.dat", "EBGame/EB-Game/eb-game.ini" }) {
			Path to = Path.of(file);
			Files.createDirectories(to.getParent());
			// REPLACE_EXISTING overwrites whatever the previous test left, so every test starts
			// from the shipped contents.
			Files.copy(home.resolve(file), to, StandardCopyOption.REPLACE_EXISTING);
		}
		Files.createDirectories(Path.of("resources"));
		// Removes any working copy left by an earlier test; tests that publish copy it in again
		// themselves.
		Files.deleteIfExists(Path.of("resources/EB-Game.dat"));
	}

	/**
	 * Builds a game with a fixed exe path, server path and icon, and a size of 5000000000, above
	 * the int range, so the round trip must keep it as a long.
	 */
	static GameInforBeen game(String name, int type) {
		GameInforBeen game = new GameInforBeen();
		game.setName(name);
		game.setType(type);
		game.setDirExe("bin\\" + name + ".exe");
		game.setServerPath("/games/" + name);
		game.setIco(new byte[] { 1, 2, 3 });
		game.setFileSize(5000000000L);
		return game;
	}

	/**
	 * Inserts each game through insertIntoEBgame on one shared connection, which is closed after
	 * the last insert.
	 */
	static void insert(String db, GameInforBeen... games) throws Exception {
		Connection conn = DatabaseOperate.getConnection(DRIVER, URL + db, "", "");
		for (GameInforBeen game : games) {
			new AddGameInforToDB().insertIntoEBgame(game, conn);
		}
		conn.close();
	}

	/**
	 * Runs one query and returns column 1 of each row, in result order.
	 */
	static List<String> names(String db, String sql) throws Exception {
		Connection conn = DatabaseOperate.getConnection(DRIVER, URL + db, "", "");
		ResultSet rs = conn.createStatement().executeQuery(sql);
		List<String> names = new ArrayList<String>();
		while (rs.next()) {
			names.add(rs.getString(1));
		}
		conn.close();
		return names;
	}

	@Test
	void loadsInsertedGamesSplitIntoOnlineAndLocal() throws Exception {
		// Type 1 counts as online and type 2 as local: the two type-1 games go to OnlineGame and
		// 红警 goes to lccalGame.
		insert("./EBGame/EB-Game/EB-Game.dat", game("传奇", 1), game("QQ堂", 1), game("红警", 2));
		GameInforBeen first = game("传奇", 1);
		first.setFirstDownLoad(7);
		// First-download counts live in the separate update database, and loading joins them by
		// game: 传奇 gets 7, while a game without a row gets 0.
		Connection conn = DatabaseOperate.getConnection(DRIVER, URL + "./EBGame/EB-Game/GameUpdate.dat", "", "");
		new AddGameInforToDB().saveGameDownLoad(game("QQ堂", 1), conn);
		new AddGameInforToDB().saveGameDownLoad(first, conn);
		conn.close();

		GameInforList list = new GameInforList();
		assertEquals(3, list.game.size());
		assertEquals(2, list.OnlineGame.size());
		assertEquals(List.of(game("红警", 2)), list.lccalGame);
		GameInforBeen loaded = list.game.get(list.game.indexOf(first));
		assertEquals(7, loaded.getFirstDownLoad());
		assertEquals(0, list.game.get(list.game.indexOf(game("红警", 2))).getFirstDownLoad());
		// 5000000000 exceeds Integer.MAX_VALUE, so this shows the size is not narrowed on the way
		// through the database.
		assertEquals(5000000000L, loaded.getFileSize());
		assertArrayEquals(new byte[] { 1, 2, 3 }, loaded.getIco());
		// One entry per saved first-download row: QQ堂 and 传奇.
		assertEquals(2, list.firstDownLoad.size());
	}

	@Test
	void updatesAndDeletesGames() throws Exception {
		insert("./EBGame/EB-Game/EB-Game.dat", game("传奇", 1), game("红警", 2));
		Connection conn = DatabaseOperate.getConnection(DRIVER, URL + "./EBGame/EB-Game/GameUpdate.dat", "", "");
		new AddGameInforToDB().saveGameDownLoad(game("红警", 2), conn);
		conn.close();
		GameInforList list = new GameInforList();

		GameInforBeen legend = list.game.get(list.game.indexOf(game("传奇", 1)));
		legend.setDirC("/mnt/wingame/传奇");
		conn = DatabaseOperate.getConnection(DRIVER, URL + "./resources/EB-Game.dat", "", "");
		list.updateGameInfor(legend, conn);
		GameInforBeen redAlert = list.game.get(list.game.indexOf(game("红警", 2)));
		// Removes the game from the passed list as well as from the database.
		list.deleteGame(redAlert, conn, list.game);
		conn.close();
		list.deleteFirstDownLoadGame(redAlert, list.firstDownLoad);

		assertEquals(List.of(legend), list.game);
		assertEquals(List.of("/mnt/wingame/传奇"), names("./resources/EB-Game.dat", "select DirC from GameInfo"));
		assertTrue(names("./EBGame/EB-Game/GameUpdate.dat", "select gameName from gameDownLoad").isEmpty());
	}

	@Test
	void listsUpdateRecordsInTimeRangeAndDeletesThem() throws Exception {
		// The records are two days apart: i=0 at now-2d, i=1 at now, i=2 at now+2d, so the range
		// now±1d keeps only 红警.
		long day = 24L * 3600 * 1000;
		long now = System.currentTimeMillis();
		GameUpdateInforList all = new GameUpdateInforList();
		String[] names = { "传奇", "红警", "QQ堂" };
		for (int i = 0; i < 3; i++) {
			GameUpdateBean update = new GameUpdateBean();
			update.setGameName(names[i]);
			update.setUpdateTime(now + (i - 1) * 2 * day);
			update.setUpdateCount(1024);
			all.insertUpdateGameInfor(update);
		}

		GameUpdateInforList today = new GameUpdateInforList(now - day, now + day);
		assertEquals(1, today.gameUpdate.size());
		GameUpdateBean redAlert = today.gameUpdate.get(0);
		assertEquals("红警", redAlert.getGameName());
		// The stored millisecond time reads back unchanged.
		assertEquals(now, redAlert.getUpdateTime());

		Connection conn = DatabaseOperate.getConnection(DRIVER, URL + "./EBGame/EB-Game/GameUpdate.dat", "", "");
		// Deletes from the list passed in and from updateGame; the other two rows stay in ID
		// order.
		today.deleteGame(redAlert, conn, today.gameUpdate);
		conn.close();
		assertTrue(today.gameUpdate.isEmpty());
		assertEquals(List.of("传奇", "QQ堂"), names("./EBGame/EB-Game/GameUpdate.dat", "select gameName from updateGame order by ID"));
	}

	@Test
	void scansFolderOfGamesAndReportsTheOnesLeftOut(@TempDir Path games) throws Exception {
		// The backup holds the reference games that folder names are matched against, while the
		// live catalogue already contains Legend.
		insert("./EBGame/EB-Game/EB-Game.bak", game("RedAlert", 2), game("Sword", 2), game("Legend", 1));
		insert("./EBGame/EB-Game/EB-Game.dat", game("Legend", 1));
		// RedAlert has the bin/RedAlert.exe that its DirExe names; Sword has no exe; Legend has
		// its bin folder but is already listed; Nameless is in no database.
		Files.createDirectories(games.resolve("RedAlert/bin"));
		Files.createFile(games.resolve("RedAlert/bin/RedAlert.exe"));
		Files.createDirectories(games.resolve("Sword"));
		Files.createDirectories(games.resolve("Legend/bin"));
		Files.createDirectories(games.resolve("Nameless"));
		GameInforList list = GameInforList.getInstance();
		list.getGameFromDB();
		list.getOnlineGameFromDB();
		list.getLocalGameFromDB();
		// basegame is static, so it is reset to stop a value from an earlier test being reused.
		AddGameInforToDB.basegame = null;

		// Each failure is a String pair of folder name and reason.
		List fails = new AddGameInforToDB().saveLocalGames(games.toString(), "pcgame");

		assertEquals(3, fails.size());
		for (Object fail : fails) {
			String[] row = (String[]) fail;
			// Sword fails with errorPath, Legend with Exist and Nameless with unexist; RedAlert
			// alone is saved, with DirS set to the prefix, a backslash and the folder name.
			String expected = row[0].equals("Sword") ? AddGameInforToDB.errorPath
					: row[0].equals("Legend") ? AddGameInforToDB.Exist : AddGameInforToDB.unexist;
			assertEquals(expected, row[1], row[0]);
		}
		assertTrue(list.lccalGame.contains(game("RedAlert", 2)));
		assertEquals(List.of("Legend", "RedAlert"), names("./resources/EB-Game.dat", "select Name from GameInfo order by id"));
		assertEquals(List.of("pcgame\\RedAlert"), names("./resources/EB-Game.dat", "select DirS from GameInfo where Name='RedAlert'"));
		Path more = Files.createDirectories(games.resolve("more"));
		Files.createDirectories(more.resolve("Sword/bin"));
		Files.createFile(more.resolve("Sword/bin/Sword.exe"));
		// When every folder is saved, the scan returns null rather than an empty list.
		assertNull(new AddGameInforToDB().saveLocalGames(more.toString(), "pcgame"));
	}

	@Test
	void publishesCatalogueToTheUpdateFolder() throws Exception {
		ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
		insert("./resources/EB-Game.dat", game("传奇", 1));
		Path version = Path.of(Constant.gameVersionPath, Constant.updataVersionFile);
		Files.createDirectories(version.getParent());
		Files.write(version, new byte[] { 1 });
		Files.deleteIfExists(Path.of("EBGame/XPSGame/updata/EB-Game.dat"));

		// Publishing copies the working catalogue back over the EBGame catalogue and into the
		// XPSGame updata folder.
		assertTrue(CopyDatabaseAndProperties.copyEBgameDB());

		assertEquals(List.of("传奇"), names("./EBGame/EB-Game/EB-Game.dat", "select Name from GameInfo"));
		assertEquals(List.of("传奇"), names("./EBGame/XPSGame/updata/EB-Game.dat", "select Name from GameInfo"));
		assertFalse(Files.exists(version));
	}

	@Test
	void readsAGamePathWithASpace() throws Exception {
		// The shared settings instance is created first, from the shipped file; a private
		// constructor call then reads the rewritten file without changing that instance.
		ReadEb_game.getInstance(); // the shared settings stay those of the shipped file
		// CRLF lines in [key]=value form; the path value containing a space must be read whole.
		Files.writeString(Path.of(Constant.barInforProPath), "[客户机游戏盘符]=D\r\n[xpsGamePath]=D:\\XPS Game\r\n");
		Constructor<ReadEb_game> settings = ReadEb_game.class.getDeclaredConstructor();
		settings.setAccessible(true);

		assertEquals("D:\\XPS Game", settings.newInstance().xpsGamePathValue);
	}

	@Test
	void publishesTheCatalogueOnceCompacted() throws Exception {
		ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
		long size = Files.size(Path.of("resources/EB-Game.dat"));
		// a compaction that takes a second and leaves one byte more
		Path tool = Path.of("resources/compressDB.exe");
		Files.writeString(tool, "#!/bin/sh\nsleep 1\nprintf '\\0' >> \"$1\"\n");
		// The script is freshly written, so it must be made executable; the finally deletes it so
		// later tests do not run it.
		tool.toFile().setExecutable(true);
		try {
			assertTrue(CopyDatabaseAndProperties.copyEBgameDB());
		} finally {
			Files.delete(tool);
		}

		// The published catalogue is one byte larger, so the copy happened only after the
		// one-second compaction had finished.
		assertEquals(size + 1, Files.size(Path.of("EBGame/EB-Game/EB-Game.dat")));
	}
}
