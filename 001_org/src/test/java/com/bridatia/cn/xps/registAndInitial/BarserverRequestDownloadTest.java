/*
 * Runs the check-in with a local AreaServer behind the licence check and watches its effects in
 * the working directory: settings, game lists, ad files, the game database, a program update and
 * the request loop's timing. AreaServerHome.behindLicence supplies a BarserverRequestDownload
 * without running its constructor, and checkIn invokes its private doTasks. The last two tests
 * answer with their own small HTTP server, built by answering.
 */
package com.bridatia.cn.xps.registAndInitial;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** The check-in with the area server, behind the licence check, and the orders it carries out. */
class BarserverRequestDownloadTest {

	@TempDir
	Path temp;
	AreaServerHome home;

	@BeforeEach
	void start() throws Exception {
		// A subfolder, so the served files stay apart from the database built in temp itself.
		home = new AreaServerHome(temp.resolve("areaserver"));
		home.setPassword("pw");
		// An earlier run may have left these files in the working directory; deleting them lets
		// the isFile checks prove this run's work.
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
		// UCanAccess creates a new database file in the 2000 format, with one table and one row,
		// which is then served zipped.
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
		// Equal length shows that the served backup arrived whole.
		assertEquals(db.length(), new File("EBGame/EB-Game/EB-Game.bak").length());
	}

	@Test
	void anUpdateClosesTheMainWindowAndHandsTheJarToTheUpdater() throws Exception {
		home.zip("update.zip", "xgameBarserver.jar", "new jar", "update-notes.txt", "notes");
		new MainWindow("bar server");
		Shell shell = MainWindow.getShell();
		shell.open();

		// The check-in runs on its own thread because closing the main window needs the UI thread,
		// which the loop below keeps dispatching.
		Thread checkIn = new Thread(() -> {
			try {
				AreaServerHome.checkIn();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		checkIn.start();

		Display display = Display.getDefault();
		// Dispatches events for at most 200 rounds of 50 ms, about 10 s, until the check-in has
		// ended, the shell is gone and the jar is in place.
		for (int i = 0; i < 200 && (checkIn.isAlive() || !shell.isDisposed() || !new File("xgameBarserver.jar").isFile()); i++) {
			while (display.readAndDispatch()) {
			}
			Thread.sleep(50);
		}
		assertTrue(shell.isDisposed());
		assertEquals("new jar", Files.readString(Path.of("xgameBarserver.jar")));
		assertTrue(new File("update-notes.txt").isFile());
	}

	@Test
	void theRequestLoopWaitsTheRequestIntervalAfterACheckIn() throws Exception {
		AtomicInteger checkIns = new AtomicInteger();
		HttpServer area = answering(exchange -> {
			checkIns.incrementAndGet();
			// A complete answer ending in reponseEnd, with every item except the date empty.
			return "*a=<BR>*b=<BR>*c=2026-12-17 08:00:00<BR>*configVars=<BR>*gamelist=<BR>*gameIdName=<BR>*accessDBM=<BR>"
					+ "*accessDBMLastModifiedTime=<BR>*torrentLastModifiedTime=<BR>*barserverUpdateFile=<BR>*reponseEnd=<BR>";
		});
		BarserverConfig.setConfig("requestURL", "http://127.0.0.1:" + area.getAddress().getPort() + "/");
		// A daemon thread, so the loop, never stopped here, does not keep the JVM alive.
		Thread loop = new Thread(AreaServerHome.behindLicence());
		loop.setDaemon(true);
		loop.start();
		Thread.sleep(4000);
		area.stop(0);
		// Within the 4 s, the loop must have checked in exactly once and then be waiting.
		assertEquals(1, checkIns.get());
	}

	@Test
	void aDatabaseDownloadPastTheWaitLimitIsWaitedForNotStartedAgain() throws Exception {
		AtomicInteger requests = new AtomicInteger();
		HttpServer slow = answering(exchange -> {
			requests.incrementAndGet();
			// Each answer takes 3 s; the download below must wait for it rather than send a second
			// request.
			Thread.sleep(3000);
			return "the database";
		});
		File db = temp.resolve("EB-Game.zip").toFile();
		Method download = BarserverRequestDownload.class.getDeclaredMethod("downloadFileForTimes", String.class,
				File.class, int.class, long.class, int.class);
		download.setAccessible(true);
		download.invoke(AreaServerHome.behindLicence(), "http://127.0.0.1:" + slow.getAddress().getPort() + "/EB-Game.zip",
				db, 2, 1L, 2);
		// Polls the static hasDownload flag up to 100 times at 50 ms, about 5 s.
		for (int i = 0; i < 100 && !FileDownload.hasDownload; i++) {
			Thread.sleep(50);
		}
		slow.stop(0);
		// A single request shows that no second download began.
		assertEquals(1, requests.get());
		assertEquals("the database", Files.readString(db.toPath()));
	}

	interface Answer {
		String to(com.sun.net.httpserver.HttpExchange exchange) throws Exception;
	}

	/** A server on a free port that answers every request with the text, each on its own thread. */
	static HttpServer answering(Answer answer) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", (HttpHandler) exchange -> {
			try {
				byte[] body = answer.to(exchange).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			} catch (Exception e) {
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
