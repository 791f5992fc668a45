package com.bridatia.cn.xps.registAndInitial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

/** The check-in with the area server, behind the licence check, and the orders it carries out. */
class BarserverRequestDownloadTest {

	@TempDir
	Path temp;
	AreaServerHome home;

	@BeforeEach
	void start() throws Exception {
		home = new AreaServerHome(temp.resolve("areaserver"));
		home.setPassword("pw");
		for (String old : new String[] { "EBGame/EB-Game/EB-Game.bak", "EBGame/EB-Game/ad/1.txt", "tmp/EB-Game.bak",
				"xgameBarserver.jar", "update-notes.txt" }) {
			new File(old).delete();
		}
		new File("EBGame/EB-Game").mkdirs();
	}

	@AfterEach
	void stop() {
		home.stop();
	}

	@Test
	void aCheckInAppliesTheOrdersOfTheAreaServer() throws Exception {
		Files.writeString(new File(home.folder, "configVars.ini").toPath(), "location=3_55\nintervalRequest=200\n");
		Files.writeString(new File(home.folder, "gamelist.properties").toPath(), "12=1\n");
		Files.writeString(new File(home.folder, "gameIdName.properties").toPath(), "12=传奇\n");
		home.zip("ad.zip", "ad/1.txt", "ad");
		File db = temp.resolve("EB-Game.mdb").toFile();
		Connection conn = DriverManager.getConnection("jdbc:ucanaccess://" + db + ";newdatabaseversion=V2000");
		conn.createStatement().execute("CREATE TABLE GameInfo (Name VARCHAR(50))");
		conn.createStatement().execute("INSERT INTO GameInfo (Name) VALUES ('QQ幻想')");
		conn.close();
		home.zip("EB-Game.zip", "EB-Game.bak", Files.readAllBytes(db.toPath()));

		AreaServerHome.checkIn();

		assertEquals("3_55", BarserverConfig.getConfigItems().getProperty("location"));
		assertEquals("1", ConfigHandle.loadConfig("conf/gamelist.properties").getProperty("12"));
		assertEquals("传奇", GameConfig.getGameItems().getProperty("12"));
		assertTrue(new File("EBGame/EB-Game/ad/1.txt").isFile());
		assertEquals(db.length(), new File("EBGame/EB-Game/EB-Game.bak").length());
	}

	@Test
	void anUpdateClosesTheMainWindowAndHandsTheJarToTheUpdater() throws Exception {
		home.zip("update.zip", "xgameBarserver.jar", "new jar", "update-notes.txt", "notes");
		new MainWindow("bar server");
		Shell shell = MainWindow.getShell();
		shell.open();

		Thread checkIn = new Thread(() -> {
			try {
				AreaServerHome.checkIn();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		checkIn.start();

		Display display = Display.getDefault();
		for (int i = 0; i < 200 && (checkIn.isAlive() || !shell.isDisposed() || !new File("xgameBarserver.jar").isFile()); i++) {
			while (display.readAndDispatch()) {
			}
			Thread.sleep(50);
		}
		assertTrue(shell.isDisposed());
		assertEquals("new jar", Files.readString(Path.of("xgameBarserver.jar")));
		assertTrue(new File("update-notes.txt").isFile());
	}
}
