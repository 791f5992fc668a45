/*
 * Calls createGameDBFiles on small game folders. One test walks a folder and reads back the name,
 * size and folder mark of every entry. The other expects false when the template is absent.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The per-game file list: gameDB/_<game>.dat from the shipped template, one row per file and folder.
 */
class CreateGameInforDBTest {

	@Test
	void listsEveryFileAndFolderOfTheGame(@TempDir Path dir) throws Exception {
		Path gameDB = Files.createDirectories(dir.resolve("gameDB"));
		// The template must sit as _aaa.dat in the target folder; the new list is written beside
		// it as _传奇.dat.
		Files.copy(Path.of(System.getProperty("basedir", "."), "001_org/home/gameDB/_aaa.dat"), gameDB.resolve("_aaa.dat"));
		Path game = Files.createDirectories(dir.resolve("网络游戏/传奇/data"));
		Files.writeString(game.resolve("a.pak"), "12345");
		Files.writeString(game.resolveSibling("传奇.exe"), "x");

		new CreateGameInforDB().createGameDBFiles("传奇", gameDB.toString(), game.getParent().toFile(), null, null);

		Connection conn = DatabaseOperate.getConnection(CatalogueTest.DRIVER, CatalogueTest.URL + gameDB.resolve("_传奇.dat"), "", "");
		ResultSet rs = conn.createStatement().executeQuery("select FileName, FileSize, Mark from FileAndDirList order by FileName");
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			// Mark 1 marks a folder, printed as dir; files print their byte size.
			rows.add(rs.getString(1) + " " + (rs.getInt(3) == 1 ? "dir" : rs.getLong(2)));
		}
		conn.close();
		// Names are relative to the game folder with / separators, and the game folder itself gets
		// no row.
		assertEquals(List.of("data dir", "data/a.pak 5", "传奇.exe 1"), rows);
	}

	@Test
	void reportsAFileListThatCannotBeMade(@TempDir Path dir) throws Exception {
		// no template _aaa.dat in the folder
		Path gameDB = Files.createDirectories(dir.resolve("gameDB"));
		Path game = Files.createDirectories(dir.resolve("网络游戏/传奇"));
		Files.writeString(game.resolve("传奇.exe"), "x");

		// Without the template, the method reports failure by returning false.
		assertFalse(new CreateGameInforDB().createGameDBFiles("传奇", gameDB.toString(), game.toFile(), null, null));
	}
}
