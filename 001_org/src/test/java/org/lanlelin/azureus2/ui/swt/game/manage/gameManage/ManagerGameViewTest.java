/*
 * Drives the game-management tab end to end. catalogue() rebuilds the working directory, writes 50
 * games, three first-download counts and five dated update records, and reloads both shared lists.
 * Each test then runs its steps inside MainWindowTrial.inMainWindow, which runs the real window
 * while message boxes are answered and notices are collected. Helpers find widgets by type in the
 * widget tree and fire events on them directly, so toolbar, tree and buttons act without a
 * pointer. Results are checked in the tables and in the database files read back over JDBC-ODBC.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lanlelin.azureus2.core3.downloadsynrecord.CycleSynchronization;
import org.lanlelin.azureus2.ui.swt.game.manage.MainWindowTrial;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateBean;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display.GameInforDisplay;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display.UpdateInforDisplay;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

import com.bridatia.cn.xps.registAndInitial.StartBarserver;

/**
 * The tab 游戏管理 of the bar server's main window, opened as StartBarserver opens it behind the
 * registration, on a catalogue of 50 games of five types in a fresh working directory.
 */
class ManagerGameViewTest {

	/**
	 * JDBC-ODBC URL prefix; the database file path is appended to it.
	 */
	static final String URL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=";
	/**
	 * Ten base names, with their spells at the same index in SPELLS.
	 */
	static final String[] NAMES = { "传奇", "魔兽世界", "梦幻西游", "反恐精英", "红色警戒", "QQ游戏", "仙剑奇侠传",
			"星际争霸", "劲舞团", "跑跑卡丁车" };
	static final String[] SPELLS = { "cq", "mssj", "mhxy", "fkjy", "hsjj", "qqyx", "xjqxz", "xjzb", "jwt", "ppkdc" };
	static final long DAY = 24L * 3600 * 1000;
	/**
	 * Age of update record i: today, 2, 5, 25 and 60 days back; the today/week/month test compares
	 * these ages with each node's span.
	 */
	static final long[] AGO = { 0, 2 * DAY, 5 * DAY, 25 * DAY, 60 * DAY };
	/**
	 * Texts of the message boxes that were answered, in the order they opened.
	 */
	List<String> messages = new ArrayList<String>();
	/** The texts of the notices (操作提示) that inMainWindow closed. */
	List<String> notices = new ArrayList<String>();

	@BeforeEach
	void catalogue() throws Exception {
		Path home = MainWindowTrial.copyHome();
		// Four areas of fifty addresses each.
		Files.writeString(Path.of("EBGame/EB-Game/IPScope.ini"), "1 10.0.0.1:10.0.0.50\r\n2 10.0.0.51:10.0.0.100\r\n"
				+ "3 10.0.0.101:10.0.0.150\r\n4 10.0.0.151:10.0.0.200\r\n");
		// The icon and compaction tools come from stubs/bin, since the copied home folder does not
		// provide them.
		for (String tool : new String[] { "getICO.exe", "compressDB.exe" })
			Files.copy(home.resolve("../../stubs/bin/" + tool), Path.of("resources", tool),
					StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + "./EBGame/EB-Game/EB-Game.dat", "", "");
		for (int i = 0; i < 50; i++) {
			GameInforBeen game = new GameInforBeen();
			// The suffix is empty for i<10 and otherwise i/10+1; for example, i=23 gives 反恐精英3, so
			// each base name appears five times.
			String n = i < 10 ? "" : "" + (i / 10 + 1);
			game.setName(NAMES[i % 10] + n);
			game.setSepll(SPELLS[i % 10] + n);
			// i%5+1 gives ten games of each type from 1 to 5.
			game.setType(i % 5 + 1);
			game.setServerPath("D:\\games\\" + game.getName());
			// Server game names run from xps50 down to xps1 in insertion order.
			game.setServerGameNames("xps" + (50 - i));
			game.setDirExe("bin\\" + i + ".exe");
			// Columns vary with i modulo small numbers, so some rows have null or empty values;
			// every fourth game has Mem 12 and every third has VirtualDisk 3.
			game.setRegFile(i % 3 == 0 ? null : "reg" + i % 7);
			game.setMem(i % 4 == 0 ? "12" : "1");
			game.setVirtualDisk(i % 3 == 0 ? "3" : "");
			game.setDirC(i % 2 == 0 ? null : "/mnt/" + i % 9);
			game.setVirtualPath(i % 2 == 1 ? null : "V:\\" + i % 8);
			game.setIco(new byte[] { 0 });
			new AddGameInforToDB().insertIntoEBgame(game, conn);
		}
		conn.close();
		conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + "./EBGame/EB-Game/GameUpdate.dat", "", "");
		for (int i = 0; i < 3; i++) {
			GameInforBeen first = new GameInforBeen();
			first.setName(NAMES[i * 3]);
			// First-download counts of 3, 2 and 1 for 传奇, 反恐精英 and 仙剑奇侠传.
			first.setFirstDownLoad(3 - i);
			new AddGameInforToDB().saveGameDownLoad(first, conn);
		}
		conn.close();
		long now = System.currentTimeMillis();
		for (int i = 0; i < AGO.length; i++) {
			GameUpdateBean update = new GameUpdateBean();
			update.setGameName(NAMES[i]);
			// One second further back than the exact age, so even the age-0 record lies before
			// now.
			update.setUpdateTime(now - AGO[i] - 1000);
			update.setUpdateCount(1024 * (i + 1));
			GameUpdateInforList.getInstance().insertUpdateGameInfor(update);
		}
		// Reloads both shared lists so the window shows the rows written above.
		GameInforList.getInstance().getGameFromDB();
		GameUpdateInforList.getInstance().getGameUpdateInforFromDB();
	}

	/** Opens the main window, runs job in it, answers the message boxes and closes the notices (操作提示). */
	void inMainWindow(Runnable job) throws Exception {
		MainWindowTrial.inMainWindow(job, messages, shell -> {
			// Notices are shells titled 操作提示; their non-empty labels are recorded before the shell
			// is closed.
			if ("操作提示".equals(shell.getText())) {
				for (Label label : find(shell, Label.class, new ArrayList<Label>()))
					if (!label.getText().isEmpty())
						notices.add(label.getText());
				shell.close();
			}
		});
	}

	/**
	 * Posts a press and a release of one key; a keyCode of 0 with a character types that
	 * character.
	 */
	static void key(int keyCode, char character) {
		Event e = new Event();
		e.type = SWT.KeyDown;
		e.keyCode = keyCode;
		e.character = character;
		Display.getDefault().post(e);
		e.type = SWT.KeyUp;
		Display.getDefault().post(e);
	}

	/**
	 * Depth-first walk that collects every widget of the given type, in getChildren order.
	 * ToolItems are not Controls, so a ToolBar's items are added explicitly when ToolItem is
	 * sought.
	 */
	static <T extends Widget> List<T> find(Control control, Class<T> type, List<T> found) {
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof ToolBar && type == ToolItem.class)
			for (ToolItem item : ((ToolBar) control).getItems())
				found.add(type.cast(item));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				find(child, type, found);
		return found;
	}

	static <T extends Widget> List<T> find(Class<T> type) {
		return find(MainWindow.getShell(), type, new ArrayList<T>());
	}

	/**
	 * Fires Selection listeners synchronously with an empty event, as a user's choice would.
	 */
	static void select(Widget widget) {
		Event e = new Event();
		widget.notifyListeners(SWT.Selection, e);
	}

	/**
	 * Selects every tool item that has the text, not only the first.
	 */
	static void tool(String text) {
		for (ToolItem item : find(ToolItem.class))
			if (text.equals(item.getText()))
				select(item);
	}

	/**
	 * Selects only the first matching button under the given control.
	 */
	static void button(Control in, String text) {
		for (Button button : find(in, Button.class, new ArrayList<Button>()))
			if (text.equals(button.getText())) {
				select(button);
				return;
			}
	}

	/**
	 * Selects the top-level item named node, then the child named child if one matches; with null
	 * or an unmatched child such as "", the top item itself is chosen. e.item is set because
	 * listeners read the chosen item from the event.
	 */
	static void tree(String node, String child) {
		Tree tree = find(Tree.class).get(0);
		for (TreeItem item : tree.getItems())
			if (item.getText().equals(node)) {
				TreeItem chosen = item;
				for (TreeItem type : item.getItems())
					if (type.getText().equals(child))
						chosen = type;
				tree.setSelection(chosen);
				Event e = new Event();
				e.item = chosen;
				tree.notifyListeners(SWT.Selection, e);
			}
	}

	/**
	 * Cell texts of one column, in row order.
	 */
	static List<String> column(Table table, int column) {
		List<String> texts = new ArrayList<String>();
		for (TableItem item : table.getItems())
			texts.add(item.getText(column));
		return texts;
	}

	static List<String> names() {
		return column(GameInforDisplay.tableViewer.getTable(), 0);
	}

	static List<String> rows(String db, String sql) throws Exception {
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + db, "", "");
		ResultSet rs = conn.createStatement().executeQuery(sql);
		List<String> rows = new ArrayList<String>();
		while (rs.next())
			rows.add(rs.getString(1));
		conn.close();
		return rows;
	}

	@Test
	void browsesGamesByType() throws Exception {
		List<String> types = new ArrayList<String>();
		inMainWindow(() -> {
			// One type node lists exactly its ten games.
			tree("游戏信息", "竞技游戏");
			types.addAll(column(GameInforDisplay.tableViewer.getTable(), 3));
		});
		assertEquals(10, types.size());
		assertTrue(types.stream().allMatch("竞技游戏"::equals), types.toString());
	}

	@Test
	void searchesByNameAndByPinyin() throws Exception {
		List<List<String>> found = new ArrayList<List<String>>();
		inMainWindow(() -> {
			// 梦幻 matches the name and mh the spell, and both give the same five games; cq gives
			// the five 传奇 games.
			for (String text : new String[] { "梦幻", "mh", "cq" }) {
				find(Text.class).get(0).setText(text);
				button(MainWindow.getShell(), "查询");
				found.add(names());
			}
		});
		List<String> dream = Arrays.asList("梦幻西游", "梦幻西游2", "梦幻西游3", "梦幻西游4", "梦幻西游5");
		assertEquals(dream, found.get(0));
		assertEquals(dream, found.get(1));
		assertEquals(List.of("传奇", "传奇2", "传奇3", "传奇4", "传奇5"), found.get(2));
	}

	@Test
	void sortsByEachColumn() throws Exception {
		inMainWindow(() -> {
			Table table = GameInforDisplay.tableViewer.getTable();
			// Each header is clicked twice: direction 1 checks ascending order after the first
			// click and -1 checks descending after the second.
			for (int c = 0; c < table.getColumnCount(); c++) {
				for (int direction : new int[] { 1, -1 }) {
					select(table.getColumn(c));
					List<GameInforBeen> games = new ArrayList<GameInforBeen>();
					for (TableItem item : table.getItems())
						games.add((GameInforBeen) item.getData());
					for (int i = 1; i < games.size(); i++) {
						GameInforBeen a = games.get(i - 1), b = games.get(i);
						// Columns 1 and 3 are checked on the bean's first-download count and type
						// code, the others on the cell text.
						int order = c == 1 ? Integer.compare(a.getFirstDownLoad(), b.getFirstDownLoad())
								: c == 3 ? Integer.compare(a.getType(), b.getType())
								: table.getItem(i - 1).getText(c).compareTo(table.getItem(i).getText(c));
						assertTrue(order * direction <= 0, "column " + c + " rows " + (i - 1) + "," + i);
					}
				}
			}
		});
	}

	@Test
	void pagesWithTheToolbarAndChecksAll() throws Exception {
		List<Integer> sizes = new ArrayList<Integer>();
		List<String> firsts = new ArrayList<String>();
		inMainWindow(() -> {
			// Pages hold 25 rows, so 50 games make two pages: the second 下一页 stays on page two, 末页
			// shows page two, 上一页 and 首页 go back to page one, and 全部 shows all 50.
			for (String action : new String[] { "下一页", "下一页", "末页", "上一页", "首页", "全部" }) {
				tool(action);
				sizes.add(names().size());
				firsts.add(names().get(0));
			}
			Table table = GameInforDisplay.tableViewer.getTable();
			// 全部 also checks every row, and pressing it again unchecks them all.
			assertTrue(Arrays.stream(table.getItems()).allMatch(TableItem::getChecked));
			tool("全部");
			assertTrue(Arrays.stream(table.getItems()).noneMatch(TableItem::getChecked));
		});
		assertEquals(List.of(25, 25, 25, 25, 25, 50), sizes);
		List<String> all = new ArrayList<String>(GameInforList.getInstance().game.stream().map(GameInforBeen::getName).toList());
		// Page two starts at game 25 and page one at game 0, so the first names follow the page
		// sequence.
		assertEquals(List.of(all.get(25), all.get(25), all.get(25), all.get(0), all.get(0), all.get(0)), firsts);
	}

	@Test
	void pagesTheGameListAgainFromItsFirstPage() throws Exception {
		List<String> next = new ArrayList<String>();
		inMainWindow(() -> {
			tool("下一页");
			// Choosing the game node again resets paging, so the next 下一页 starts page two at game
			// 25 rather than going further.
			tree("游戏信息", "");
			tool("下一页");
			next.addAll(names());
		});
		assertEquals(GameInforList.getInstance().game.get(25).getName(), next.get(0));
	}

	@Test
	void deletesCheckedGames() throws Exception {
		List<String> before = new ArrayList<String>(), after = new ArrayList<String>();
		inMainWindow(() -> {
			tree("游戏信息", "网络游戏");
			before.addAll(names());
			Table table = GameInforDisplay.tableViewer.getTable();
			table.getItem(0).setChecked(true);
			table.getItem(2).setChecked(true);
			// Deletes the checked rows from the table, from the catalogue and from the
			// first-download table.
			tool("删除");
			after.addAll(names());
		});
		List<String> gone = List.of(before.get(0), before.get(2));
		before.removeAll(gone);
		assertEquals(before, after);
		List<String> left = rows("./EBGame/EB-Game/EB-Game.dat", "select Name from GameInfo");
		assertEquals(48, left.size());
		assertTrue(left.stream().noneMatch(gone::contains));
		assertTrue(rows("./EBGame/EB-Game/GameUpdate.dat", "select gameName from gameDownLoad").stream().noneMatch(gone::contains));
	}

	@Test
	void deletesACheckedGameOnALaterPage() throws Exception {
		List<String> gone = new ArrayList<String>(), after = new ArrayList<String>();
		inMainWindow(() -> {
			tool("下一页");
			Table table = GameInforDisplay.tableViewer.getTable();
			gone.add(table.getItem(0).getText(0));
			table.getItem(0).setChecked(true);
			tool("删除");
			after.addAll(names());
		});
		// The deletion leaves page two showing the other 24 games.
		assertEquals(24, after.size());
		assertFalse(after.contains(gone.get(0)));
		assertFalse(rows("./EBGame/EB-Game/EB-Game.dat", "select Name from GameInfo").contains(gone.get(0)));
	}

	@Test
	void tellsAFailedDeleteAndKeepsTheGame() throws Exception {
		List<String> kept = new ArrayList<String>(), after = new ArrayList<String>();
		inMainWindow(() -> {
			Table table = GameInforDisplay.tableViewer.getTable();
			kept.add(table.getItem(0).getText(0));
			table.getItem(0).setChecked(true);
			// the catalogue copy that the delete opens is gone
			new java.io.File("resources/EB-Game.dat").delete();
			tool("删除");
			after.addAll(names());
		});
		// The failure notice is the only one shown, and the checked game stays listed.
		assertEquals(List.of("对不起，删除失败"), notices);
		assertTrue(after.contains(kept.get(0)));
	}

	@Test
	void pagesUpdateRecordsToTheLastFullPageAndDeletesThere() throws Exception {
		// with the five of the catalogue, 50 records: two full pages
		for (int i = 0; i < 45; i++) {
			GameUpdateBean update = new GameUpdateBean();
			update.setGameName("更新" + i);
			update.setUpdateTime(System.currentTimeMillis() - 1000);
			GameUpdateInforList.getInstance().insertUpdateGameInfor(update);
		}
		GameUpdateInforList.getInstance().getGameUpdateInforFromDB();
		List<Integer> sizes = new ArrayList<Integer>();
		List<String> gone = new ArrayList<String>(), after = new ArrayList<String>();
		inMainWindow(() -> {
			// A null child selects the node itself.
			tree("今日更新", null);
			Table table = UpdateInforDisplay.tableViewer.getTable();
			for (String action : new String[] { "全部", "下一页", "下一页", "末页" }) {
				tool(action);
				sizes.add(table.getItemCount());
			}
			table.setSelection(0);
			gone.add(table.getItem(0).getText(0));
			tool("删除");
			after.addAll(column(table, 0));
		});
		// 全部 shows 50; paging stops at page two, so 末页 stays at 25 rows; deleting the selected row
		// leaves 24.
		assertEquals(List.of(50, 25, 25, 25), sizes);
		assertEquals(24, after.size());
		assertFalse(after.contains(gone.get(0)));
		assertFalse(rows("./EBGame/EB-Game/GameUpdate.dat", "select gameName from updateGame").contains(gone.get(0)));
	}

	@Test
	void setsClientAndVirtualPathOfCheckedGames() throws Exception {
		List<String> checked = new ArrayList<String>();
		inMainWindow(() -> {
			Table table = GameInforDisplay.tableViewer.getTable();
			// Each pass checks rows 1 and 3, types the path into the second Text and presses 确定;
			// the first pass sets the client path (column 9) and the second, with 虚盘路径 ticked, the
			// virtual path (column 10).
			for (String path : new String[] { "/mnt/wingame", "V:" }) {
				table.getItem(1).setChecked(true);
				table.getItem(3).setChecked(true);
				find(Text.class).get(1).setText(path);
				if (path.startsWith("V"))
					for (Button box : find(Button.class))
						if ("虚盘路径".equals(box.getText()))
							box.setSelection(true);
				button(MainWindow.getShell(), "确定");
			}
			checked.add(table.getItem(1).getText(0));
			checked.add(table.getItem(3).getText(0));
			assertEquals("/mnt/wingame/" + checked.get(0), table.getItem(1).getText(9));
			assertEquals("V:\\" + checked.get(1), table.getItem(3).getText(10));
		});
		// Each pass is answered by one success box.
		assertEquals(List.of("路径设置成功!", "路径设置成功!"), messages);
		for (String name : checked)
			assertEquals(List.of("/mnt/wingame/" + name + " V:\\" + name), rows("./EBGame/EB-Game/EB-Game.dat",
					"select DirC & ' ' & VirtualPath from GameInfo where Name='" + name + "'"));
	}

	@Test
	void setsThePathOfCheckedPcGames() throws Exception {
		List<String> checked = new ArrayList<String>();
		inMainWindow(() -> {
			Table table = GameInforDisplay.tableViewer.getTable();
			table.getItem(1).setChecked(true);
			checked.add(table.getItem(1).getText(0));
			try {
				// The checked game's DirC becomes the given folder, a backslash and the game name.
				new SetClientPath().setClientForPCgame("D:\\xpsGame");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals(List.of("D:\\xpsGame\\" + checked.get(0)), rows("./EBGame/EB-Game/EB-Game.dat",
				"select DirC from GameInfo where Name='" + checked.get(0) + "'"));
	}

	@Test
	void leavesOutALinuxServerWhoseLoginHasNoSeparator() throws Exception {
		// The added server's entry has no separator in its value, so the combo, the
		// synchronisation list and the LinuxIPShell table all show only 127.0.0.1.
		LinuxRelationalParam param = LinuxRelationalParam.getInstance();
		param.linuxIPs.add("127.0.0.2");
		param.linuxPro.setProperty("127.0.0.2", "root");
		Shell shell = new Shell(Display.getDefault());
		GameInforDisplay page = new GameInforDisplay();
		try {
			page.showInformation(new SashForm(shell, SWT.HORIZONTAL));
			assertEquals(List.of("127.0.0.1"), Arrays.asList(find(shell, Combo.class, new ArrayList<Combo>()).get(0).getItems()));
			assertEquals(List.of("127.0.0.1"), new CycleSynchronization().getLinuxIP().stream().map(s -> s[0]).toList());
			Table servers = (Table) new LinuxIPShell(Display.getDefault(), SWT.NONE, "传奇").getChildren()[0];
			assertEquals(1, servers.getItemCount());
			servers.getShell().dispose();
		} finally {
			// The parameters are shared, so the added entry is removed even when an assertion
			// fails.
			param.linuxIPs.remove("127.0.0.2");
			param.linuxPro.remove("127.0.0.2");
			page.dispose();
			shell.dispose();
		}
	}

	@Test
	void keepsTheServerGameNameWhenItsSaveFails() throws Exception {
		String[] names = GamedownLoadCellModifier.GAMENAMES; // read while the catalogue is whole
		GameInforBeen game = GameInforList.getInstance().game.get(0);
		String before = game.getServerGameNames();
		// a catalogue without the table GameInfo, so the update fails
		Files.copy(Path.of("EBGame/EB-Game/GameUpdate.dat"), Path.of("EBGame/EB-Game/EB-Game.dat"),
				StandardCopyOption.REPLACE_EXISTING);
		Shell shell = new Shell(Display.getDefault());
		try {
			TableViewer viewer = new TableViewer(shell);
			viewer.setContentProvider(new ContentProvider());
			viewer.setLabelProvider(new GameLabelProvider());
			viewer.setInput(List.of(game));
			// Chooses the last server game name; the update fails on a file without GameInfo, so
			// the bean keeps its old value.
			new GamedownLoadCellModifier(viewer).modify(viewer.getTable().getItem(0), "ServerGameName", names.length - 1);
			assertEquals(before, game.getServerGameNames());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void showsUpdateRecordsOfTodayWeekAndMonthAndDeletesOne() throws Exception {
		List<List<String>> shown = new ArrayList<List<String>>();
		inMainWindow(() -> {
			// Each node lists the records whose age is below its span: one day, the weekday number
			// of days, or the day of the month in days.
			for (String node : new String[] { "今日更新", "本周更新", "本月更新" }) {
				tree(node, null);
				shown.add(column(UpdateInforDisplay.tableViewer.getTable(), 0));
			}
			UpdateInforDisplay.tableViewer.getTable().setSelection(0);
			tool("删除");
			shown.add(column(UpdateInforDisplay.tableViewer.getTable(), 0));
		});
		java.util.Date today = new java.util.Date();
		// Date.getDay counts from Sunday as 0; on a Wednesday it is 3, so the week shows the ages
		// 0 and 2 days.
		int[] days = { 1, today.getDay(), today.getDate() };
		for (int k = 0; k < 3; k++) {
			List<String> expected = new ArrayList<String>();
			for (int i = 0; i < AGO.length; i++)
				if (AGO[i] < days[k] * DAY)
					expected.add(NAMES[i]);
			assertEquals(expected, shown.get(k), "node " + k);
		}
		List<String> left = new ArrayList<String>(shown.get(2));
		left.remove("传奇");
		assertEquals(left, shown.get(3));
		// Deleting asks for confirmation first; the answer Yes removes 传奇 from the table and from
		// updateGame.
		assertEquals(List.of("你确定要删除  ‘传奇' 这款游戏的更新信息吗？"), messages);
		assertTrue(rows("./EBGame/EB-Game/GameUpdate.dat", "select gameName from updateGame").stream().noneMatch("传奇"::equals));
	}

	@Test
	void editsGameInItsDialogWithItsIcon() throws Exception {
		Path exe = Path.of("game.exe").toAbsolutePath();
		Files.write(exe, new byte[] { 1 });
		inMainWindow(() -> {
			Display display = Display.getDefault();
			Table table = GameInforDisplay.tableViewer.getTable();
			int row = names().indexOf("魔兽世界");
			// The edit dialog opens during the DefaultSelection below, so its steps are scheduled
			// a second ahead; the dialog is the visible shell that holds a CCombo.
			display.timerExec(1000, () -> {
				Shell dialog = null;
				for (Shell shell : display.getShells())
					if (shell.isVisible() && find(shell, CCombo.class, new ArrayList<CCombo>()).size() > 0)
						dialog = shell;
				List<Text> texts = find(dialog, Text.class, new ArrayList<Text>());
				texts.get(1).setText("msj");
				texts.get(5).setText("/mnt/wingame/魔兽世界");
				texts.get(6).setText("V:\\魔兽世界");
				for (Button area : find(dialog, Button.class, new ArrayList<Button>()))
					if (area.getText().equals(area.getBounds().y < 160 ? "B区" : "D区")) {
						area.setSelection(true);
						select(area);
					}
				// the icon: double-click the canvas and pick the game's program in the file dialog
				display.timerExec(2000, () -> {
					// Ctrl+L opens the location entry of the GTK file chooser; the exe path is
					// then typed one character at a time and Enter confirms it, with delays to let
					// the dialog react.
					Event ctrl = new Event();
					ctrl.type = SWT.KeyDown;
					ctrl.keyCode = SWT.CTRL;
					display.post(ctrl);
					key(0, 'l');
					ctrl.type = SWT.KeyUp;
					display.post(ctrl);
					display.timerExec(500, () -> {
						for (char c : exe.toString().toCharArray())
							key(0, c);
						display.timerExec(700, () -> key(SWT.CR, '\r'));
					});
				});
				// Only a plain Canvas, not a subclass, is taken as the icon.
				for (Canvas icon : find(dialog, Canvas.class, new ArrayList<Canvas>()))
					if (icon.getClass() == Canvas.class)
						icon.notifyListeners(SWT.MouseDoubleClick, new Event());
				// 修改 saves the edits; its success box is the one message the test expects.
				button(dialog, "修改");
			});
			table.setSelection(row);
			Event e = new Event();
			e.item = table.getItem(row);
			// The asserts right after rely on the dialog having closed within this call, so the
			// row already shows the edits.
			table.notifyListeners(SWT.DefaultSelection, e);
			assertEquals("msj", table.getItem(row).getText(2));
			assertEquals("A,B", table.getItem(row).getText(7));
			assertEquals("D", table.getItem(row).getText(8));
		});
		assertEquals(List.of("修改成功！"), messages);
		assertEquals(List.of("msj /mnt/wingame/魔兽世界 V:\\魔兽世界 12 4"), rows("./EBGame/EB-Game/EB-Game.dat",
				"select Spell & ' ' & DirC & ' ' & VirtualPath & ' ' & Mem & ' ' & VirtualDisk from GameInfo where Name='魔兽世界'"));
		GameInforList.getInstance().getGameFromDB();
		GameInforBeen saved = GameInforList.getInstance().game.get(GameInforList.getInstance().game.indexOf(game("魔兽世界")));
		// Arrays.copyOf pads the extracted icon file with zeros, or cuts it, to 3264 bytes to
		// match the saved icon.
		assertArrayEquals(Arrays.copyOf(Files.readAllBytes(Path.of("resources/01tempico12.ico")), 3264), saved.getIco());
	}

	/**
	 * A bean with only a name, used to look a game up by indexOf.
	 */
	static GameInforBeen game(String name) {
		GameInforBeen game = new GameInforBeen();
		game.setName(name);
		return game;
	}
}
