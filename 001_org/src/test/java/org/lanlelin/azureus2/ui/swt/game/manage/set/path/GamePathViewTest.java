/*
 * Drives the bar server's path and subarea tabs through real SWT events in an opened main window,
 * then checks what ends up in the ini files, in net-shares.txt and in the game catalogue database.
 * Before each test, a copied home gets a seeded catalogue and emptied property stores. Helpers
 * find widgets by type and text and press buttons with a mouse-down event. They also queue dialog
 * answers on a timer before the press that opens the dialog. Message-box texts go into messages
 * and rows of the unsaved-games dialog go into failures, so assertions run after the window has
 * closed.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.ui.swt.game.manage.MainWindowTrial;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.UIproperteis;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.GameSelect;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.GameSubareaInfor;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.SubareaBeen;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.subareaManageComposite;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.add.ShowInforBean;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

import com.bridatia.cn.xps.registAndInitial.StartBarserver;



/**
 * The tab 路径管理 of the bar server's main window, opened as StartBarserver opens it behind the
 * registration, in a fresh working directory whose catalogue holds 传奇 (A), QQ堂 and 红警 (A, B).
 */
class GamePathViewTest {

	/**
	 * JDBC URL prefix for the ODBC bridge; the database file path is appended after DBQ=.
	 */
	static final String URL = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=";
	/**
	 * Handed to MainWindowTrial.inMainWindow; the tests compare it, in order, with the texts of
	 * the message boxes shown.
	 */
	List<String> messages = new ArrayList<String>();
	/**
	 * Rows of the unsaved-games dialog as "name reason", for example "魔兽 无执行文件".
	 */
	List<String> failures = new ArrayList<String>();
	/**
	 * JUnit creates a new empty directory for each test; the game folders that the dialogs point
	 * at are made under it.
	 */
	@TempDir
	Path games;

	@BeforeEach
	void home() throws Exception {
		// The stub compressDB.exe is found relative to the copied home, while the other relative
		// paths in these tests resolve against the working directory.
		Path home = MainWindowTrial.copyHome();
		Files.copy(home.resolve("../../stubs/bin/compressDB.exe"), Path.of("resources/compressDB.exe"),
				StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		// Removed so that a test reading net-shares.txt sees only the shares it creates itself.
		Files.deleteIfExists(Path.of("net-shares.txt"));
		// The main catalogue gets types 1 and 2 with mem values "1", null and "12"; the bak
		// catalogue gets two type-2 games that the main one lacks.
		insert("./EBGame/EB-Game/EB-Game.dat", game("传奇", 1, "1"), game("QQ堂", 1, null), game("红警", 2, "12"));
		insert("./EBGame/EB-Game/EB-Game.bak", game("仙剑", 2, null), game("魔兽", 2, null));
		// Reloads the singleton's caches from the databases just seeded, so games cached by an
		// earlier test are not kept.
		GameInforList list = GameInforList.getInstance();
		list.getGameFromDB();
		list.getOnlineGameFromDB();
		list.getLocalGameFromDB();
		AddGameInforToDB.basegame = null;
		// Empties the in-memory path stores; tests that need entries save them again.
		UIproperteis.getInstance().getPro().clear();
		PCpro.getInstance().getPro().clear();
		VituralPathProperites.getInstance().getPro().clear();
	}

	/**
	 * Builds a catalogue entry whose exe is the name plus ".exe", whose server path does not exist
	 * and whose icon is one byte; mem may be null.
	 */
	static GameInforBeen game(String name, int type, String mem) {
		GameInforBeen game = new GameInforBeen();
		game.setName(name);
		game.setType(type);
		game.setDirExe(name + ".exe");
		game.setServerPath("/nowhere/" + name);
		game.setMem(mem);
		game.setIco(new byte[] { 0 });
		return game;
	}

	/**
	 * Opens one connection per call and inserts the games in argument order.
	 */
	static void insert(String db, GameInforBeen... games) throws Exception {
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", URL + db, "", "");
		for (GameInforBeen game : games)
			new AddGameInforToDB().insertIntoEBgame(game, conn);
		conn.close();
	}

	/**
	 * Joins the first three columns with spaces. A null column prints as "null" and an empty one
	 * as nothing, so "QQ堂  " means two empty columns and "传奇 1 " means mem 1 and an empty
	 * VirtualDisk. Sorting makes the result independent of the database's row order.
	 */
	static List<String> rows(String sql) throws Exception {
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
				URL + "./EBGame/EB-Game/EB-Game.dat", "", "");
		ResultSet rs = conn.createStatement().executeQuery(sql);
		List<String> rows = new ArrayList<String>();
		while (rs.next())
			rows.add(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
		conn.close();
		Collections.sort(rows);
		return rows;
	}

	/**
	 * Opens the main window, runs job in it and answers the message boxes; the list of games that
	 * failed to save is kept and closed.
	 */
	void inMainWindow(Runnable job) throws Exception {
		// Reacts only to the dialog titled 以下游戏没有保存. It reads columns 0 and 1 of its first table,
		// then closes it so the run can go on.
		MainWindowTrial.inMainWindow(job, messages, shell -> {
			if ("以下游戏没有保存".equals(shell.getText())) {
				for (TableItem item : find(shell, Table.class).get(0).getItems())
					failures.add(item.getText(0) + " " + item.getText(1));
				shell.close();
			}
		});
	}

	/**
	 * Depth-first and pre-order: the control itself comes first, then each child in getChildren
	 * order. That order fixes which button press picks for a given n.
	 */
	static <T> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control))
			found.add(type.cast(control));
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				found.addAll(find(child, type));
		return found;
	}

	/** The open dialog that shows a label with this text. */
	static Shell dialog(String label) {
		// Searches every shell of the default display and returns the first with a matching
		// CLabel. The AssertionError fails the test when none is open.
		for (Shell shell : Display.getDefault().getShells())
			for (CLabel l : find(shell, CLabel.class))
				if (label.equals(l.getText()))
					return shell;
		throw new AssertionError("no dialog " + label);
	}

	/** Presses the n-th button with this text, as the code listens: mouse down. */
	static void press(Control in, String text, int n) {
		// n is decremented only when the text matches, so n counts matching buttons. press(shell,
		// "添加", 1) skips the first 添加 and presses the second. button = 1 marks the left mouse
		// button.
		for (Button button : find(in, Button.class))
			if (text.equals(button.getText()) && n-- == 0) {
				Event e = new Event();
				e.button = 1;
				button.notifyListeners(SWT.MouseDown, e);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	static void fill(Shell dialog, String... texts) {
		// Fills Text fields in the order find returns them. Fields beyond the texts given keep
		// their content, and more texts than fields throw.
		List<Text> fields = find(dialog, Text.class);
		for (int i = 0; i < texts.length; i++)
			fields.get(i).setText(texts[i]);
	}

	/** Runs step once the dialog that the next press opens is up. */
	static void then(Runnable step) {
		// Tests call this before the press, so the 300 ms timer fires from the event loop that
		// runs while the opened dialog is up.
		Display.getDefault().timerExec(300, step);
	}

	static List<String> table(Table table) {
		List<String> rows = new ArrayList<String>();
		for (TableItem item : table.getItems())
			rows.add(item.getText(0) + " " + item.getText(1) + " " + item.getText(2));
		return rows;
	}

	/**
	 * Row 2 is the PC game path. The expected results are that removing it drops the row, empties
	 * net-shares.txt and takes pcgame out of pcPro.ini.
	 */
	@Test
	void listsTheSharedPathsAndRemovesOneFromTheMenu() throws Exception {
		UIproperteis.getInstance().saveThePro("/g/net", "xpsgame");
		VituralPathProperites.getInstance().saveThePro("/g/vd", "Z");
		PCpro.getInstance().saveThePro("/g/pc", "pcgame");
		Files.writeString(Path.of("net-shares.txt"), "pcgame=/g/pc\n");
		List<List<String>> shown = new ArrayList<List<String>>();
		inMainWindow(() -> {
			Table table = GamePathView.tableViewer.getTable();
			shown.add(table(table));
			table.setSelection(2);
			Menu menu = table.getMenu();
			// Show is sent first so the menu can set up its items before item 0 is selected.
			menu.notifyListeners(SWT.Show, new Event());
			menu.getItem(0).notifyListeners(SWT.Selection, new Event());
			shown.add(table(table));
		});
		assertEquals(List.of("网络游戏 /g/net xpsgame", "虚盘路径 /g/vd Z", "单机游戏 /g/pc pcgame"), shown.get(0));
		assertEquals(List.of("网络游戏 /g/net xpsgame", "虚盘路径 /g/vd Z"), shown.get(1));
		// Polls up to 50 times at 100 ms, about five seconds, because the test allows the share
		// file to be emptied after the menu action returns.
		for (int i = 0; i < 50 && !Files.readString(Path.of("net-shares.txt")).isEmpty(); i++)
			Thread.sleep(100);
		assertEquals("", Files.readString(Path.of("net-shares.txt")));
		assertTrue(!Files.readString(Path.of("resources/pcPro.ini")).contains("pcgame"));
	}

	@Test
	void addsANetworkGamePath() throws Exception {
		Path net = Files.createDirectories(games.resolve("net"));
		inMainWindow(() -> {
			then(() -> {
				Shell dialog = dialog("网络游戏目录");
				press(dialog, "确定", 0);
				fill(dialog, net.toString(), "xpsgame");
				press(dialog, "确定", 0);
			});
			press(MainWindow.getShell(), "添加", 0);
		});
		assertEquals(List.of("请输入游戏路径", "添加成功!"), messages);
		assertTrue(Files.readString(Path.of("resources/ui.ini")).contains("=xpsgame"));
		assertEquals("xpsgame=" + net + "\n", Files.readString(Path.of("net-shares.txt")));
	}

	@Test
	void addsPCGamePathsScansTheirGamesAndTakesSnapshots() throws Exception {
		Path pc = games.resolve("pc"), more = games.resolve("more");
		Files.createDirectories(pc.resolve("仙剑/data"));
		Files.writeString(pc.resolve("仙剑/仙剑.exe"), "exe");
		Files.writeString(pc.resolve("仙剑/data/a.dat"), "data");
		Files.createDirectories(more.resolve("魔兽"));
		Files.createDirectories(more.resolve("未知"));
		Files.createDirectories(more.resolve("红警"));
		List<List<String>> shown = new ArrayList<List<String>>();
		inMainWindow(() -> {
			Display display = Display.getDefault();
			String[][] adds = { { games.resolve("none").toString(), "nogame" }, { pc.toString(), "pcgame" },
					{ more.toString(), "more" } };
			for (String[] add : adds) {
				then(() -> {
					Shell dialog = dialog("单机游戏目录");
					fill(dialog, add);
					// The 游戏快照 check box is ticked only for the pcgame path.
					find(dialog, Button.class).stream().filter(b -> "游戏快照".equals(b.getText()))
							.forEach(b -> b.setSelection(add[1].equals("pcgame")));
					press(dialog, "确定", 0);
				});
				press(MainWindow.getShell(), "添加", 1);
				shown.add(table(GamePathView.tableViewer.getTable()));
			}
			// Keeps pumping events for up to 60 seconds until all three failure rows have arrived,
			// as the scan reports them after the adds return.
			long end = System.currentTimeMillis() + 60000;
			while (failures.size() < 3 && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					display.sleep();
		});
		assertEquals(List.of(), shown.get(0));
		assertEquals(List.of("单机游戏 " + pc + " pcgame"), shown.get(1));
		assertTrue(messages.get(0).startsWith("共享失败"), messages.toString());
		assertTrue(messages.contains("完成对xps游戏生成快照!"), messages.toString());
		assertTrue(Files.size(Path.of("gameDB/_仙剑.dat")) > 0);
		Collections.sort(failures);
		assertEquals(List.of("未知 非法名称", "红警 已经存在", "魔兽 无执行文件"), failures);
		assertEquals(List.of("QQ堂 null null", "仙剑 null null", "传奇 1 null", "红警 12 null"),
				rows("select Name, Mem, VirtualDisk from GameInfo"));
		assertTrue(Files.readString(Path.of("net-shares.txt")).contains("pcgame=" + pc));
	}

	@Test
	void pcGamePathDialogStaysOpenUntilItsSnapshotsAreDone() throws Exception {
		Path pc = games.resolve("pc");
		Files.createDirectories(pc.resolve("仙剑"));
		Files.writeString(pc.resolve("仙剑/仙剑.exe"), "exe");
		List<Boolean> closedAtOnce = new ArrayList<Boolean>();
		inMainWindow(() -> {
			Display display = Display.getDefault();
			then(() -> {
				Shell dialog = dialog("单机游戏目录");
				fill(dialog, pc.toString(), "pcgame");
				find(dialog, Button.class).stream().filter(b -> "游戏快照".equals(b.getText()))
						.forEach(b -> b.setSelection(true));
				press(dialog, "确定", 0);
				dialog.close(); // the title bar's close button while the snapshot runs
				closedAtOnce.add(dialog.isDisposed());
			});
			press(MainWindow.getShell(), "添加", 1);
			long end = System.currentTimeMillis() + 60000;
			while (!messages.contains("完成对xps游戏生成快照!") && System.currentTimeMillis() < end)
				if (!display.readAndDispatch())
					display.sleep();
		});
		assertEquals(List.of(false), closedAtOnce);
		assertTrue(messages.contains("完成对xps游戏生成快照!"), messages.toString());
		assertTrue(Files.size(Path.of("gameDB/_仙剑.dat")) > 0);
	}

	@Test
	void addsAVirtualDiskPath() throws Exception {
		inMainWindow(() -> {
			then(() -> {
				Shell dialog = dialog("服务器上虚拟盘游戏目录");
				fill(dialog, "/g/vd", "Z");
				press(dialog, "确定", 0);
			});
			press(MainWindow.getShell(), "添加", 2);
		});
		assertEquals(List.of("添加成功!"), messages);
		assertTrue(Files.readString(Path.of("resources/VituralPathPro.ini")).contains("/g/vd=Z"));
	}

	@Test
	void addsChangesAndDeletesSubareas() throws Exception {
		List<String> shown = new ArrayList<String>();
		inMainWindow(() -> {
			String[][] adds = { { "10.0.0.1", "10.0.0.50" }, { "10.0.0.20", "10.0.0.60" },
					{ "10.0.0.51", "10.0.0.100" }, { "10.0.0.101", "10.0.0.150" } };
			for (String[] add : adds) {
				then(() -> {
					Shell dialog = dialog("开始IP");
					fill(dialog, add);
					press(dialog, "确定", 0);
					if (!dialog.isDisposed())
						dialog.close();
				});
				press(MainWindow.getShell(), "增加分区", 0);
			}
			Table table = GamePathView.tv.getTable();
			// The selection is set through the viewer with the row's element, so the view's
			// listeners see the second subarea selected.
			GamePathView.tv.setSelection(new StructuredSelection(table.getItem(1).getData()));
			then(() -> {
				Shell dialog = dialog("开始IP");
				fill(dialog, "10.0.0.90", "10.0.0.51");
				press(dialog, "修改", 0);
			});
			// DefaultSelection, the event a double-click sends, opens the edit dialog that the
			// queued step answers with 修改.
			table.notifyListeners(SWT.DefaultSelection, new Event());
			press(MainWindow.getShell(), "删除分区", 0);
			shown.addAll(table(table));
		});
		assertEquals(List.of("A分区 10.0.0.1 10.0.0.50", "B分区 10.0.0.101 10.0.0.150"), shown);
		assertEquals("1 10.0.0.1:10.0.0.50\r\n2 10.0.0.101:10.0.0.150\r\n",
				Files.readString(Path.of("EBGame/EB-Game/IPScope.ini")));
		assertTrue(messages.contains("输入的开始地址应该大于上个分区的结束地址:10.0.0.50"), messages.toString());
		assertTrue(messages.contains("删除成功"), messages.toString());
		assertEquals(List.of("QQ堂  ", "传奇 1 ", "红警 1 "), rows("select Name, Mem, VirtualDisk from GameInfo"));
	}

	@Test
	void deletingASubareaWhoseFileIsGoneFailsAndLeavesTheGames() throws Exception {
		Path ipScope = Path.of("EBGame/EB-Game/IPScope.ini");
		Files.writeString(ipScope, "1 10.0.0.1:10.0.0.50\r\n2 10.0.0.51:10.0.0.100\r\n");
		inMainWindow(() -> {
			Table table = GamePathView.tv.getTable();
			GamePathView.tv.setSelection(new StructuredSelection(table.getItem(0).getData()));
			try {
				Files.delete(ipScope);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			press(MainWindow.getShell(), "删除分区", 0);
		});
		assertTrue(messages.contains("对不起,保存失败"), messages.toString());
		assertFalse(messages.contains("删除成功"), messages.toString());
		assertEquals(List.of("QQ堂 null null", "传奇 1 null", "红警 12 null"),
				rows("select Name, Mem, VirtualDisk from GameInfo"));
	}

	@Test
	void assignsGamesToASubareaAsRealOrVirtualDisk() throws Exception {
		Files.writeString(Path.of("EBGame/EB-Game/IPScope.ini"),
				"1 10.0.0.1:10.0.0.50\r\n2 10.0.0.51:10.0.0.100\r\n3 10.0.0.101:10.0.0.150\r\n");
		List<String> afterAssign = new ArrayList<String>();
		inMainWindow(() -> {
			Table table = GamePathView.tv.getTable();
			GamePathView.tv.setSelection(new StructuredSelection(table.getItem(2).getData()));
			then(() -> {
				// The assignment dialog is found by its title, which starts with 请对C分区 for the
				// third subarea.
				Shell dialog = Stream.of(Display.getDefault().getShells())
						.filter(shell -> shell.getText().startsWith("请对C分区")).findFirst().get();
				for (TableItem item : find(dialog, Table.class).get(0).getItems()) {
					ShowInforBean game = (ShowInforBean) item.getData();
					game.setDiskSelect(game.getGameName().equals("QQ堂"));
					game.setVituralDiskSelect(game.getGameName().equals("红警"));
				}
				press(dialog, "确定", 0);
			});
			press(MainWindow.getShell(), "设置", 0);
			try {
				afterAssign.addAll(rows("select Name, Mem, VirtualDisk from GameInfo"));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			GamePathView.tv.setSelection(new StructuredSelection(table.getItem(1).getData()));
			press(MainWindow.getShell(), "删除分区", 0);
		});
		assertEquals(List.of("QQ堂 3 ", "传奇 1 ", "红警 12 3"), afterAssign);
		assertEquals(List.of("QQ堂 2 ", "传奇 1 ", "红警 1 2"), rows("select Name, Mem, VirtualDisk from GameInfo"));
	}

	// ---- set/subarea: the games' subarea table; a subarea list that cannot be saved ----

	@Test
	void subareaGameListHoldsEachGameOnce() throws Exception {
		// Only the three games seeded in EB-Game.dat appear; 仙剑 and 魔兽 from the bak catalogue do
		// not.
		List<String> names = new ArrayList<String>();
		for (SubareaBeen game : new GameSubareaInfor().getGameinfor())
			names.add(game.getGameName());
		Collections.sort(names);
		assertEquals(List.of("QQ堂", "传奇", "红警"), names);
	}

	@Test
	void subareaGameTableShowsTheListPassed() throws Exception {
		// getGameinfor is called before showTable. With the type-2 selection, the table lists only
		// 红警, the one type-2 game in the main catalogue.
		GameSubareaInfor infor = new GameSubareaInfor();
		infor.getGameinfor();
		Shell shell = new Shell(Display.getDefault());
		Table table = infor.showTable(shell, new GameSelect().getTypeSelected(2)).getTable();
		assertEquals(List.of("红警"), List.of(table.getItems()).stream().map(item -> item.getText(0)).toList());
		shell.dispose();
	}

	@Test
	void subareaListThatCannotBeSavedIsReportedAsNotSaved() throws Exception {
		Path scope = Path.of("EBGame/EB-Game/IPScope.ini");
		Files.writeString(scope, "1 10.0.0.1:10.0.0.50\r\n");
		inMainWindow(() -> {
			Shell shell = new Shell(Display.getDefault());
			subareaManageComposite subareas = new subareaManageComposite(shell, SWT.NONE);
			subareaManageComposite.tv.setSelection(new StructuredSelection(subareaManageComposite.tv.getElementAt(0)));
			try {
				// the copy that each save starts with fails
				Files.delete(scope);
				then(() -> {
					Shell dialog = dialog("开始IP");
					fill(dialog, "10.0.0.51", "10.0.0.100");
					press(dialog, "确定", 0);
					if (!dialog.isDisposed())
						dialog.close();
				});
				press(MainWindow.getShell(), "增加分区", 0);
				GamePathView.tv.setSelection(new StructuredSelection(GamePathView.tv.getElementAt(0)));
				then(() -> {
					Shell dialog = dialog("开始IP");
					fill(dialog, "10.0.0.40", "10.0.0.1");
					press(dialog, "修改", 0);
				});
				GamePathView.tv.getTable().notifyListeners(SWT.DefaultSelection, new Event());
				// deleteButton is private, so it is read by reflection and sent the mouse-down
				// event its listener waits for.
				Field delete = subareaManageComposite.class.getDeclaredField("deleteButton");
				delete.setAccessible(true);
				((Control) delete.get(subareas)).notifyListeners(SWT.MouseDown, new Event());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			shell.dispose();
		});
		assertEquals(List.of("对不起,保存失败", "对不起保存出错!", "你确定要删除当前分取吗？", "对不起,保存失败"), messages);
		assertEquals(List.of("QQ堂 null null", "传奇 1 null", "红警 12 null"), rows("select Name, Mem, VirtualDisk from GameInfo"));
	}
}
