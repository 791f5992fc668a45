/*
 * Checks that UnzipAndInstall.unzipPatchAndInstall unpacks a zip from ./patch into the right game
 * folder and records the result in the databases. Each test first copies the shipped databases
 * from 001_org/home to the relative paths that the install code opens. It then registers games
 * through AddGameInforToDB, reloads the GameInforList singleton and writes a zip named after the
 * game. Finally it checks the unpacked files and the database rows. The working directory and the
 * singletons GameInforList, UIproperteis and VituralPathProperites carry over between tests, so a
 * test that depends on the shared or virtual paths clears them first.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.UIproperteis;

/**
 * A patch from ./patch installed into the folder of its online game, which gets a new file list.
 */
class UnzipAndInstallTest {

	/**
	 * The database file path is appended after DBQ=. Every connection here pairs this prefix with
	 * the JdbcOdbcDriver class and an empty user and password.
	 */
	static final String URL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=";

	@Test
	void installsPatchIntoGameFolderAndListsItsFiles(@TempDir Path dir) throws Exception {
		// The basedir system property, or the current directory, locates the shipped home folder;
		// the copies go to paths relative to the working directory.
		Path home = Path.of(System.getProperty("basedir", "."), "001_org", "home");
		// REPLACE_EXISTING lets each test overwrite the copies an earlier test left or changed, so
		// every test starts from the shipped catalogue and file list template.
		for (String file : new String[] { "EBGame/EB-Game/EB-Game.dat", "gameDB/_aaa.dat" }) {
			Files.createDirectories(Path.of(file).getParent());
			Files.copy(home.resolve(file), Path.of(file), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.createDirectories(Path.of("resources")); // the catalogue is read from its copy there
		// The exe is written with "old" so that reading "new" afterwards proves the patch
		// overwrote an existing file rather than only adding new ones.
		Path game = Files.createDirectories(dir.resolve("网络游戏/传奇"));
		Files.writeString(game.resolve("传奇.exe"), "old");
		GameInforBeen legend = new GameInforBeen();
		legend.setName("传奇");
		legend.setType(1);
		legend.setServerPath(game.toString());
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + "./EBGame/EB-Game/EB-Game.dat", "", "");
		// Enters the game, with type 1 and its ServerPath, into the working catalogue.
		new AddGameInforToDB().insertIntoEBgame(legend, conn);
		conn.close();
		// Reloads the singleton's online games only after the insert and close, so the list
		// includes the game just added.
		GameInforList.getInstance().getOnlineGameFromDB();
		// The zip name is the game name followed by a fixed suffix. The second test shows that a
		// prefix naming no game makes the install return false.
		String patch = "传奇2008-08-21-005.zip";
		Files.createDirectories(Path.of("patch"));
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("patch/" + patch));
		// Entries sit under a top folder named after the game, yet the checks below expect them
		// directly in ServerPath. For example, 传奇/data/map.pak must end up at
		// ServerPath/data/map.pak.
		for (String[] entry : new String[][] { { "传奇/传奇.exe", "new" }, { "传奇/data/map.pak", "12345" } }) {
			zip.putNextEntry(new ZipEntry(entry[0]));
			zip.write(entry[1].getBytes());
		}
		// Closing writes the zip's central directory; without it the archive could not be read
		// back.
		zip.close();

		assertTrue(new UnzipAndInstall().unzipPatchAndInstall(patch));

		assertEquals("new", Files.readString(game.resolve("传奇.exe")));
		assertEquals("12345", Files.readString(game.resolve("data/map.pak")));
		// The per-game file list lives in gameDB/_NAME.dat, here _传奇.dat.
		conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + "gameDB/_传奇.dat", "", "");
		ResultSet rs = conn.createStatement().executeQuery("select FileName from FileAndDirList order by FileName");
		List<String> names = new ArrayList<String>();
		while (rs.next()) {
			names.add(rs.getString(1));
		}
		conn.close();
		// The directory data has a row of its own, paths are relative to the game folder with
		// forward slashes, and the ordering by FileName puts both ASCII names before the Chinese
		// one.
		assertEquals(List.of("data", "data/map.pak", "传奇.exe"), names);
	}

	@Test
	void patchOfANewBaseGameGoesToTheSharedPathWithTheMostFreeSpace(@TempDir Path dir) throws Exception {
		Path home = Path.of(System.getProperty("basedir", "."), "001_org", "home");
		Files.createDirectories(Path.of("resources"));
		// This test also needs the catalogue's copy in resources/ and the base catalogue
		// EB-Game.bak.
		Files.copy(home.resolve("EBGame/EB-Game/EB-Game.dat"), Path.of("resources/EB-Game.dat"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(home.resolve("EBGame/EB-Game/EB-Game.bak"), Path.of("EBGame/EB-Game/EB-Game.bak"), StandardCopyOption.REPLACE_EXISTING);
		baseGame("新游戏");
		// two shared game paths of the path tab, one on a disk that is gone; no virtual disk paths
		Path games = Files.createDirectories(dir.resolve("games"));
		// Only the two paths saved here should count as shared game paths. saveThePro takes the
		// folder first, then the share name that later shows up in DirS.
		UIproperteis.getInstance().getPro().clear();
		// The folder named gone is never created, so the existing games folder is the one expected
		// to receive the game.
		UIproperteis.getInstance().saveThePro(dir.resolve("gone").toString(), "gone");
		UIproperteis.getInstance().saveThePro(games.toString(), "games");
		VituralPathProperites.getInstance().getPro().clear();
		String patch = patch("新游戏");

		assertTrue(new UnzipAndInstall().unzipPatchAndInstall(patch));

		assertEquals("new", Files.readString(games.resolve("新游戏/新游戏.exe")));
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + "./EBGame/EB-Game/EB-Game.dat", "", "");
		ResultSet rs = conn.createStatement().executeQuery("select ServerPath, DirS from GameInfo where Name='新游戏'");
		assertTrue(rs.next());
		// ServerPath stores the full folder path, while DirS stores the share name and the game
		// name joined by a backslash, here games\新游戏.
		assertEquals(games.resolve("新游戏").toString(), rs.getString(1));
		assertEquals("games\\新游戏", rs.getString(2));
		conn.close();
		// The zip contents are identical; only the name prefix differs and matches no game, so the
		// call must return false.
		Files.copy(Path.of("patch", patch), Path.of("patch/无此游戏2008-08-21-005.zip"), StandardCopyOption.REPLACE_EXISTING);
		assertFalse(new UnzipAndInstall().unzipPatchAndInstall("无此游戏2008-08-21-005.zip"));
	}

	/** Copies the shipped catalogue and file list template and enters these online games, each in its folder under dir. */
	static void onlineGames(Path dir, String... names) throws Exception {
		Path home = Path.of(System.getProperty("basedir", "."), "001_org", "home");
		// Unlike the first test, this also copies EB-Game.bak, so baseGame can add entries after
		// it.
		for (String file : new String[] { "EBGame/EB-Game/EB-Game.dat", "EBGame/EB-Game/EB-Game.bak", "gameDB/_aaa.dat" }) {
			Files.createDirectories(Path.of(file).getParent());
			Files.copy(home.resolve(file), Path.of(file), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.createDirectories(Path.of("resources"));
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + "./EBGame/EB-Game/EB-Game.dat", "", "");
		for (String name : names) {
			GameInforBeen game = new GameInforBeen();
			game.setName(name);
			game.setType(1);
			// createDirectories returns the path, so the folder exists before it is stored as
			// ServerPath.
			game.setServerPath(Files.createDirectories(dir.resolve("网络游戏/" + name)).toString());
			new AddGameInforToDB().insertIntoEBgame(game, conn);
		}
		conn.close();
		GameInforList.getInstance().getOnlineGameFromDB();
	}

	/** Enters NAME, of type 1, into the base catalogue EB-Game.bak, as a game new to this bar. */
	static void baseGame(String name) throws Exception {
		GameInforBeen base = new GameInforBeen();
		base.setName(name);
		base.setType(1);
		// No ServerPath is set, and the row goes only into EB-Game.bak, never into the working
		// catalogue.
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + "./EBGame/EB-Game/EB-Game.bak", "", "");
		new AddGameInforToDB().insertIntoEBgame(base, conn);
		conn.close();
	}

	/** Writes the patch ./patch/NAME2008-08-21-005.zip holding NAME/NAME.exe with the text "new". */
	static String patch(String name) throws Exception {
		String patch = name + "2008-08-21-005.zip";
		Files.createDirectories(Path.of("patch"));
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream("patch/" + patch));
		// A single entry NAME/NAME.exe, whose top folder repeats the game name as the install
		// expects.
		zip.putNextEntry(new ZipEntry(name + "/" + name + ".exe"));
		zip.write("new".getBytes());
		zip.close();
		return patch;
	}

	@Test
	void patchOfAGameWhoseNameHoldsAdGoesIntoItsFolder(@TempDir Path dir) throws Exception {
		// The game name contains the letters ad, and the test checks that it still lands in its
		// own folder.
		onlineGames(dir, "Shadow");

		assertTrue(new UnzipAndInstall().unzipPatchAndInstall(patch("Shadow")));

		assertEquals("new", Files.readString(dir.resolve("网络游戏/Shadow/Shadow.exe")));
	}

	@Test
	void oneInstanceInstallsAPatchAndThenANewGameIntoItsOwnFolder(@TempDir Path dir) throws Exception {
		onlineGames(dir, "传奇");
		baseGame("魔兽");
		Path games = Files.createDirectories(dir.resolve("games"));
		UIproperteis.getInstance().getPro().clear();
		UIproperteis.getInstance().saveThePro(games.toString(), "games");
		VituralPathProperites.getInstance().getPro().clear();
		// The same instance handles both calls, so any state left by the first install must not
		// send the second game into the first game's folder.
		UnzipAndInstall install = new UnzipAndInstall();

		assertTrue(install.unzipPatchAndInstall(patch("传奇")));
		assertTrue(install.unzipPatchAndInstall(patch("魔兽")));

		assertEquals("new", Files.readString(dir.resolve("网络游戏/传奇/传奇.exe")));
		assertEquals("new", Files.readString(games.resolve("魔兽/魔兽.exe")));
		// The new game must appear only under the shared path, not beside the files of the game
		// patched before it.
		assertFalse(Files.exists(dir.resolve("网络游戏/传奇/魔兽.exe")));
	}
}
