/*
 * Drives the single-game form in a real SWT shell. form() copies the shipped catalogue files and
 * tool executables into the working directory, builds a share that holds one game, and opens the
 * form. drop() then feeds the exe path to the shell's drop listener. Tests set the form's private
 * widgets found by reflection and read the database files back over JDBC-ODBC. They cover a full
 * save with its snapshot, refusal of an already listed game, a name-length limit, a missing server
 * path, icon extraction under a spaced folder, and pinyin spelling.
 */
package org.lanlelin.azureus2.ui.swt.game.addSingle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.ExtractICOandRedrow;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.GetPinYin;
import org.lanlelin.azureus2.ui.swt.game.common.UIproperteis;
import org.lanlelin.azureus2.ui.swt.game.manage.set.path.GamePathView;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

/**
 * 单个游戏添加: the game's exe is dropped on the form, an area is chosen, and 添加 saves the game to the
 * catalogue and the download list and snapshots its files into gameDB/_<game>.dat.
 */
class AddSingleGameTest {

	/**
	 * JDBC-ODBC URL prefix; rows appends the database file path to it.
	 */
	static final String URL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=";

	@SuppressWarnings("unchecked")
	static <T> T field(Object form, String name) throws Exception {
		Field field = AddSingleGame.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(form);
	}

	/**
	 * Runs one query and returns column 1 of each row as a string, in result order; the connection
	 * is closed only after every row has been read.
	 */
	static List<String> rows(String db, String sql) throws Exception {
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + db, "", "");
		ResultSet rs = conn.createStatement().executeQuery(sql);
		List<String> rows = new ArrayList<String>();
		while (rs.next()) {
			rows.add(rs.getString(1));
		}
		conn.close();
		return rows;
	}

	@TempDir
	Path dir;
	/**
	 * The game's data folder inside the share, set by form(); its parent is the game folder that
	 * the save stores as ServerPath.
	 */
	Path game;
	/**
	 * Path handed to drop(); a test may point it at another exe before dropping.
	 */
	Path exe;
	Display display;
	/**
	 * Hosts the form; the snapshot disposes it when the save is done, which the first test waits
	 * for.
	 */
	Shell shell;

	/** The form on the shipped catalogue with one share and one area, after the game's exe is dropped on it. */
	AddSingleGame dropped() throws Exception {
		AddSingleGame form = form();
		drop();
		// The name is taken from the exe's parent folder and the spell is its pinyin initials.
		assertEquals("传奇", ((Text) field(form, "gameNameText")).getText());
		assertEquals("cq", ((Text) field(form, "pinyinText")).getText());
		return form;
	}

	/** The form on the shipped catalogue with one share and one area. */
	AddSingleGame form() throws Exception {
		// Sources lie under 001_org/home below the basedir property, or the current directory if
		// that is unset; copies go to relative paths in the working directory, where the code
		// under test opens them.
		Path home = Path.of(System.getProperty("basedir", "."), "001_org", "home");
		for (String file : new String[] { "EBGame/EB-Game/EB-Game.dat", "EBGame/EB-Game/EB-Game.bak",
				"EBGame/EB-Game/GameUpdate.dat", "gameDB/_aaa.dat", "resources/getICO.exe", "resources/compressDB.exe" }) {
			// The two .exe tools come from stubs/bin beside the project rather than from home;
			// COPY_ATTRIBUTES keeps their file attributes so they stay runnable.
			Path from = file.endsWith(".exe") ? home.resolve("../../stubs/bin").resolve(Path.of(file).getFileName()) : home.resolve(file);
			Files.createDirectories(Path.of(file).getParent());
			Files.copy(from, Path.of(file), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		}
		// A single area, matching the one area button that the save test selects.
		Files.writeString(Path.of("EBGame/EB-Game/IPScope.ini"), "1=192.168.0.1:192.168.0.100\n");
		// The share holds 传奇/data/map.pak (5 bytes) and 传奇/传奇.exe (1 byte); the snapshot must list
		// exactly these three entries.
		Path shared = Files.createDirectories(dir.resolve("网络游戏"));
		game = Files.createDirectories(shared.resolve("传奇/data"));
		Files.writeString(game.resolve("map.pak"), "12345");
		exe = Files.writeString(game.resolveSibling("传奇.exe"), "x");
		// Stored properties are cleared first, so that only this share, saved with the value
		// netgame, is known to the form.
		UIproperteis.getInstance().getPro().clear();
		UIproperteis.getInstance().saveThePro(shared.toString(), "netgame");
		// Reloads the shared in-memory catalogue from the fresh copies, so games from an earlier
		// test are not carried over.
		GameInforList.getInstance().getGameFromDB();
		// The form's display comes from MainWindow, so the window with the path view is
		// constructed before the display is read.
		new MainWindow("网吧服务器").addView(new GamePathView(null, null));
		display = MainWindow.getDefaultDisplay();
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		AddSingleGame form = new AddSingleGame(shell, SWT.NONE);
		shell.open();
		// notices (the snapshot ends with 存储成功) are closed by Escape
		display.timerExec(500, new Runnable() {
			// Posts an Escape press and release, then reschedules itself every 500 ms for as long
			// as the display runs, so each notice that opens gets closed.
			public void run() {
				Event key = new Event();
				key.type = SWT.KeyDown;
				key.keyCode = SWT.ESC;
				display.post(key);
				key.type = SWT.KeyUp;
				display.post(key);
				display.timerExec(500, this);
			}
		});
		return form;
	}

	/** Drops the game's exe on the form. */
	void drop() throws Exception {
		// SWT stores the shell's drop target under DND.DROP_TARGET_KEY; only its first drop
		// listener is called.
		DropTarget target = (DropTarget) shell.getData(DND.DROP_TARGET_KEY);
		// DNDEvent is not public, so it is built by reflection and wrapped in a DropTargetEvent
		// carrying one file path and copy detail, as a real file drop would.
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> make = dndEvent.getDeclaredConstructor();
		make.setAccessible(true);
		Event event = (Event) make.newInstance();
		event.widget = target;
		event.data = new String[] { exe.toString() };
		event.detail = DND.DROP_COPY;
		target.getDropListeners()[0].drop(DropTargetEvent.class.getConstructor(dndEvent).newInstance(event));
	}

	@Test
	void droppedGameIsSavedListedAndSnapshotted() throws Exception {
		AddSingleGame form = dropped();
		((Combo) field(form, "gameTypeCombo")).setText("网络游戏");
		// setSelection fires no event, so the area's Selection listeners are notified by hand to
		// register the choice.
		Button areaA = field(form, "subareaButton1");
		areaA.setSelection(true);
		areaA.notifyListeners(SWT.Selection, new Event());
		((Text) field(form, "exeFileText")).setText("传奇.exe");
		((Text) field(form, "clintPathText")).setText("/mnt/wingame/传奇");
		((Button) field(form, "addButton")).notifyListeners(SWT.MouseDown, new Event());
		// the snapshot closes the form when done
		long end = System.currentTimeMillis() + 30000;
		// Pumps events for up to 30 seconds until the shell is disposed; the Escape timer answers
		// the notices in the meantime.
		while (!shell.isDisposed() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch())
				display.sleep();
		}

		assertTrue(shell.isDisposed());
		// ServerPath is the game folder (the parent of data), and Mem '1' matches the first area
		// button being selected.
		assertEquals(List.of(game.getParent().toString()), rows("./EBGame/EB-Game/EB-Game.dat",
				"select ServerPath from GameInfo where Name='传奇' and Spell='cq' and Mem='1'"));
		// The save also adds the game's name to the download list.
		assertEquals(List.of("传奇"), rows("./EBGame/EB-Game/GameUpdate.dat", "select gameName from gameDownLoad"));
		// The snapshot stores paths relative to the game folder with / separators, one row per
		// file and per folder.
		assertEquals(List.of("data", "data/map.pak", "传奇.exe"),
				rows("gameDB/_传奇.dat", "select FileName from FileAndDirList order by FileName"));
	}

	@Test
	void droppedGameThatIsListedAlreadyIsRefused() throws Exception {
		AddSingleGame form = form();
		GameInforBeen listed = new GameInforBeen();
		listed.setName("传奇");
		// A game with the same name is already in the shared list, so the drop must leave the
		// form's fields empty.
		GameInforList.getInstance().game.add(listed);
		drop();

		assertEquals("", ((Text) field(form, "gameNameText")).getText());
		assertEquals("", ((Text) field(form, "gamePathText")).getText());
	}

	@Test
	void droppedGameNameIsCountedInGbkBytes() throws Exception {
		AddSingleGame form = form();
		// The name is again the parent folder (红色警戒), not the exe name; four characters take 8
		// bytes in GBK.
		exe = Files.writeString(Files.createDirectories(game.getParent().resolveSibling("红色警戒")).resolve("ra.exe"), "x");
		drop();
		assertEquals("红色警戒", ((Text) field(form, "gameNameText")).getText());

		// Seven characters take 14 GBK bytes, over the form's limit, so the drop fills no name;
		// the limit lies between 8 and 14 bytes.
		exe = Files.writeString(Files.createDirectories(game.getParent().resolveSibling("仙剑奇侠传之六")).resolve("pal6.exe"), "x");
		drop();
		assertEquals("", ((Text) field(form, "gameNameText")).getText());
	}

	@Test
	void gameOnAMissingServerPathIsRefusedAndNotSaved() throws Exception {
		AddSingleGame form = dropped();
		((Combo) field(form, "gameTypeCombo")).setText("网络游戏");
		((Text) field(form, "exeFileText")).setText("传奇.exe");
		((Text) field(form, "gamePathText")).setText(dir.resolve("无此目录/传奇").toString());
		((Button) field(form, "addButton")).notifyListeners(SWT.MouseDown, new Event());

		// With a server path that does not exist, the form stays open and neither database gains a
		// row.
		assertFalse(shell.isDisposed());
		assertEquals(List.of(), rows("./resources/EB-Game.dat", "select Name from GameInfo"));
		assertEquals(List.of(), rows("./EBGame/EB-Game/GameUpdate.dat", "select gameName from gameDownLoad"));
	}

	@Test
	void iconIsTakenFromAGameInAFolderWithASpace() throws Exception {
		Files.createDirectories(Path.of("resources"));
		// Only the icon tool is needed; it comes from stubs/bin directly under basedir.
		Files.copy(Path.of(System.getProperty("basedir", "."), "stubs/bin/getICO.exe"), Path.of("resources/getICO.exe"),
				StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		// The space in the folder name must not break the path handed to the icon tool.
		Path exe = Files.writeString(Files.createDirectories(dir.resolve("网络 游戏/传奇")).resolve("传奇.exe"), "x");

		assertTrue(new ExtractICOandRedrow(null).extractIco(exe.toString()));
	}

	@Test
	void spellOfFullWidthLetters() {
		// Full-width letters are spelt as their lower-case ASCII letters.
		assertEquals("qqt", GetPinYin.getInstance().getPinYin("ｑｑ堂"));
	}

	@Test
	void spellOfRomanNumerals() {
		// Roman numeral characters are spelt as decimal digits: Ⅱ as 2, Ⅻ as 12.
		assertEquals("cq2", GetPinYin.getInstance().getPinYin("传奇Ⅱ"));
		assertEquals("12", GetPinYin.getInstance().getPinYin("Ⅻ"));
	}
}
