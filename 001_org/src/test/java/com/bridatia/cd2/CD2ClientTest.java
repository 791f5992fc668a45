/*
 * Drives the CD2 client's tasks end to end against an HTTP server from stubs.CD2Centre.
 * startCentre launches it and writes conf/config.xml pointing the client at it and at temp
 * folders. Each test then seeds torrents, files or centre replies and calls one task's run()
 * directly. The tests share the centre folder, the temp home and the one core singleton, so
 * downloads added by one test stay in the core, and each test uses its own file names.
 */
package com.bridatia.cd2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.dom4j.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.core3.config.COConfigurationManager;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;

import com.bridatia.cd2.download.DownloadFileTask;
import com.bridatia.cd2.download.DownloadTorrentTask;
import com.bridatia.cd2.download.MoveFileTask;
import com.bridatia.cd2.request.ClientRequest;
import com.bridatia.cd2.request.RequestTask;
import com.bridatia.cd2.util.Downloader;
import com.bridatia.cd2.util.FileUtil;
import com.galderia.azureus.core.AzureusCoreFactory;
import com.sun.net.httpserver.HttpServer;

import stubs.CD2Centre;

/** The CD2 client against the CD2 centre stand-in, with conf/config.xml naming temp folders. */
class CD2ClientTest {

	/**
	 * Static, so one directory serves the whole class and exists before the BeforeAll method runs.
	 */
	@TempDir
	static Path home;
	static File centre;
	static HttpServer server;

	@BeforeAll
	static void startCentre() throws Exception {
		centre = home.resolve("centre").toFile();
		// Port 0 lets the system pick a free port, which is read back from the server address when
		// the config is written.
		server = CD2Centre.start(centre, 0);
		// The config must exist in the working directory before any test loads Constants, whose
		// fields are set from it when the class loads.
		new File("conf").mkdirs();
		Files.writeString(Path.of("conf/config.xml"), "<Config><webserver_host>127.0.0.1</webserver_host>"
				+ "<webserver_port>" + server.getAddress().getPort() + "</webserver_port>"
				+ "<dir_file>" + home.resolve("file") + "</dir_file>"
				+ "<dir_torrent>" + home.resolve("torrent") + "</dir_torrent>"
				+ "<dir_movie_root>" + home.resolve("movie") + "</dir_movie_root></Config>");
	}

	@AfterAll
	static void stopCentre() {
		server.stop(0);
	}

	/** A single-file torrent of the file name with the length. */
	static void writeTorrent(File torrent, String name, int length) throws Exception {
		// Bencodes a one-piece info dictionary. For name "new.avi" and length 5 the file holds
		// d4:infod6:lengthi5e4:name7:new.avi12:piece lengthi16384e6:pieces20:<20 digits>ee, where
		// the 20 bytes of pieces make one hash slot. ISO-8859-1 keeps one byte per character, so
		// the length prefixes count bytes.
		String info = "d6:lengthi" + length + "e4:name" + name.length() + ":" + name
				+ "12:piece lengthi16384e6:pieces20:01234567890123456789e";
		Files.writeString(torrent.toPath(), "d4:info" + info + "e", StandardCharsets.ISO_8859_1);
	}

	static List<DownloadManager> downloads() {
		return AzureusCoreFactory.getSingleton().getGlobalManager().getDownloadManagers();
	}

	static boolean inCore(String name) {
		return downloads().stream().anyMatch(dm -> dm.getDisplayName().equals(name));
	}

	@Test
	void aConfigWithoutTheMovieFolderKeepsTheShippedOne() throws Exception {
		Path config = Path.of("conf/config.xml");
		String given = Files.readString(config);
		// The whole element is cut out; the config is one line, so the greedy pattern ends at its
		// single closing tag.
		Files.writeString(config, given.replaceAll("<dir_movie_root>.*</dir_movie_root>", ""));
		URL[] classes = { Constants.class.getProtectionDomain().getCodeSource().getLocation(),
				Document.class.getProtectionDomain().getCodeSource().getLocation() };
		// A new loader whose parent is the platform loader cannot see the already loaded
		// Constants, so its static setup runs again against the edited file. The dom4j location is
		// included because that setup needs Document's library.
		try (URLClassLoader fresh = new URLClassLoader(classes, ClassLoader.getPlatformClassLoader())) {
			Class<?> constants = Class.forName(Constants.class.getName(), true, fresh);
			assertEquals("movie", constants.getField("dir_movie_root").get(null));
		} finally {
			// Restores the full config so later tests read the same folders.
			Files.writeString(config, given);
		}
	}

	@Test
	void aTorrentServedWithoutContentLengthIsSaved() throws Exception {
		HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		chunked.createContext("/", exchange -> {
			// A length of 0 makes the JDK server send the body chunked, without a Content-Length
			// header, which is the case under test.
			exchange.sendResponseHeaders(200, 0);
			OutputStream out = exchange.getResponseBody();
			out.write("d4:infoe".getBytes(StandardCharsets.ISO_8859_1));
			out.close();
		});
		chunked.start();
		Path saved = home.resolve("chunked.torrent");
		try {
			assertTrue(Downloader.download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/t", saved.toString()));
		} finally {
			chunked.stop(0);
		}
		assertEquals("d4:infoe", Files.readString(saved));
	}

	@Test
	void aMovedFileGoesIntoTheFolder() throws Exception {
		Path src = Files.writeString(home.resolve("moved.avi"), "x");
		// The moves folder does not exist yet, so the test also expects move to create it.
		FileUtil.move(src.toFile(), home.resolve("moves").toString());
		assertTrue(home.resolve("moves").resolve("moved.avi").toFile().isFile());
	}

	@Test
	void listedTorrentsOfGamesAreFetchedAndUnlistedOnesRemoved() throws Exception {
		// a catalogue holding the type 1 game "NewMovie"
		Path shipped = Path.of(System.getProperty("basedir", "."), "001_org", "home", "EBGame", "EB-Game");
		Files.createDirectories(Path.of("EBGame/EB-Game"));
		Files.createDirectories(Path.of("resources"));
		for (String file : new String[] { "EB-Game.dat", "EB-Game.bak", "GameUpdate.dat", "eb-game.ini" }) {
			Files.copy(shipped.resolve(file), Path.of("EBGame/EB-Game", file), StandardCopyOption.REPLACE_EXISTING);
		}
		GameInforBeen game = new GameInforBeen();
		game.setName("NewMovie");
		game.setType(1);
		// Inserts NewMovie into the copied backup database through the JDBC-ODBC Access driver, so
		// NewMovie is a listed game.
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
				"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/EB-Game.bak", "", "");
		new AddGameInforToDB().insertIntoEBgame(game, conn);
		conn.close();
		// NewMovie and NoGame wait in the centre's upload folder; OldMovie sits only in the local
		// torrent folder.
		new File(centre, "upload").mkdirs();
		writeTorrent(new File(centre, "upload/NewMovie"), "new.avi", 5);
		writeTorrent(new File(centre, "upload/NoGame"), "nogame.avi", 5);
		writeTorrent(new File(Constants.dir_torrent, "OldMovie"), "old.avi", 5);
		// DownloadFileTask runs first so that OldMovie is also in the core. This lets the last
		// assertion check that DownloadTorrentTask removes it from the core as well as from disk.
		new DownloadFileTask().run();
		new DownloadTorrentTask().run();
		assertTrue(new File(Constants.dir_torrent, "NewMovie").isFile());
		assertFalse(new File(Constants.dir_torrent, "NoGame").exists());
		assertFalse(new File(Constants.dir_torrent, "OldMovie").exists());
		assertFalse(inCore("old.avi"));
	}

	@Test
	void torrentsOfTheTorrentFolderAreHandedToTheCoreOnce() throws Exception {
		writeTorrent(new File(Constants.dir_torrent, "first.torrent"), "first.avi", 5);
		new DownloadFileTask().run();
		// The second pass must not add the same torrent again.
		new DownloadFileTask().run();
		assertEquals(1, downloads().stream().filter(dm -> dm.getDisplayName().equals("first.avi")).count());
		// The save location is the file folder joined with the torrent's name.
		assertEquals(new File(Constants.dir_file, "first.avi").getAbsoluteFile(),
				downloads().stream().filter(dm -> dm.getDisplayName().equals("first.avi")).findFirst().get()
						.getAbsoluteSaveLocation());
	}

	@Test
	void completedFilesAreCopiedToTheMovieFolder() throws Exception {
		// a folder torrent "done" of done/subs/done.srt (3 bytes) and done/done.avi (5 bytes), both in place
		String info = "d5:filesld6:lengthi3e4:pathl4:subs8:done.srteed6:lengthi5e4:pathl8:done.avieee"
				+ "4:name4:done12:piece lengthi16384e6:pieces20:01234567890123456789e";
		Files.writeString(Path.of(Constants.dir_torrent, "done.torrent"), "d4:info" + info + "e",
				StandardCharsets.ISO_8859_1);
		new File(Constants.dir_file, "done/subs").mkdirs();
		Files.writeString(Path.of(Constants.dir_file, "done", "subs", "done.srt"), "srt");
		Files.writeString(Path.of(Constants.dir_file, "done", "done.avi"), "movie");
		// half.avi gets 2 of its 5 bytes, so it is incomplete and must not be copied.
		writeTorrent(new File(Constants.dir_torrent, "half.torrent"), "half.avi", 5);
		Files.writeString(Path.of(Constants.dir_file, "half.avi"), "mo");
		new DownloadFileTask().run();
		new MoveFileTask().run();
		assertEquals("movie", Files.readString(Path.of(Constants.dir_movie_root, "done.avi")));
		// done.srt lands directly in the movie folder, without its subs folder.
		assertEquals("srt", Files.readString(Path.of(Constants.dir_movie_root, "done.srt")));
		assertFalse(new File(Constants.dir_movie_root, "half.avi").exists());
	}

	@Test
	void aCompletedGameDownloadLeavesTheCopyPassAndTheNextPassRunning() throws Exception {
		// a completed game download of the bar server, saved outside the CD2 file folder
		Path games = Files.createDirectories(home.resolve("games"));
		writeTorrent(games.resolve("game.torrent").toFile(), "game.exe", 4);
		Files.writeString(games.resolve("game.exe"), "game");
		AzureusCoreFactory.getSingleton().getGlobalManager().addDownloadManager(games.resolve("game.torrent").toString(),
				null, games.toString(), DownloadManager.STATE_QUEUED, true, false, null);
		writeTorrent(new File(Constants.dir_torrent, "film.torrent"), "film.avi", 4);
		Files.writeString(Path.of(Constants.dir_file, "film.avi"), "film");
		new DownloadFileTask().run();
		// the CD2 tasks share one Timer, as open() schedules them
		Timer timer = new Timer();
		CountDownLatch nextPass = new CountDownLatch(1);
		// java.util.Timer runs its tasks on one thread and stops that thread for good if a task
		// throws. So the marker task at 200 ms runs only if MoveFileTask returned normally despite
		// the game download outside the file folder.
		timer.schedule(new MoveFileTask(), 0);
		timer.schedule(new TimerTask() {
			public void run() {
				nextPass.countDown();
			}
		}, 200);
		// Ten seconds bounds the wait; a dead timer thread makes await return false.
		assertTrue(nextPass.await(10, TimeUnit.SECONDS));
		timer.cancel();
		assertEquals("film", Files.readString(Path.of(Constants.dir_movie_root, "film.avi")));
	}

	@Test
	void reportsReachTheCentreAndItsSpeedLimitsAreApplied() throws Exception {
		writeTorrent(new File(Constants.dir_torrent, "report.torrent"), "report.avi", 5);
		new DownloadFileTask().run();
		// The centre's speed reply: download limit, '&', then upload limit, both in KB/s as the
		// assertions below read them.
		Files.writeString(new File(centre, "property.txt").toPath(), "300&40\n");
		org.lanlelin.azureus2.core3.logging.Logger.reportErr("disk full");
		new RequestTask().run();
		String reports = Files.readString(new File(centre, "reports.log").toPath());
		assertTrue(reports.contains("reportdownlog.asp") && reports.contains("name=report.torrent"), reports);
		assertTrue(reports.contains("reporterr.asp") && reports.contains("exception=disk full"), reports);
		assertEquals(300, COConfigurationManager.getIntParameter("Max Download Speed KBs"));
		assertEquals(40, COConfigurationManager.getIntParameter("Max Upload Speed KBs"));
	}

	@Test
	void aSpeedReplyWithoutTwoNumbersLeavesTheLimitsAndTheTaskGoesOn() throws Exception {
		// A known starting value shows that neither bad reply changed it.
		COConfigurationManager.setParameter("Max Download Speed KBs", 300);
		Files.writeString(Path.of(Constants.dir_movie_root, "gone.avi"), "x");
		Files.writeString(new File(centre, "overdue.txt").toPath(), "gone.avi\n");
		// One reply has a single number and the other a non-numeric first part; each run must
		// leave the limit alone.
		for (String reply : new String[] { "512\n", "fast&40\n" }) {
			Files.writeString(new File(centre, "property.txt").toPath(), reply);
			new RequestTask().run();
		}
		assertEquals(300, COConfigurationManager.getIntParameter("Max Download Speed KBs"));
		// gone.avi being deleted shows that RequestTask went on to the expired-file step after the
		// bad reply.
		assertFalse(new File(Constants.dir_movie_root, "gone.avi").exists());
	}

	@Test
	void expiredFilesAreDeletedOnlyInsideTheMovieFolder() throws Exception {
		new File(Constants.dir_movie_root, "old").mkdirs();
		Files.writeString(Path.of(Constants.dir_movie_root, "old", "expired.avi"), "x");
		Files.writeString(Path.of(Constants.dir_movie_root, "kept.avi"), "x");
		Files.writeString(home.resolve("outside.avi"), "x");
		// Names are separated by '&'. The second name leads out of the movie folder to the temp
		// home, where outside.avi must survive; kept.avi is not listed.
		Files.writeString(new File(centre, "overdue.txt").toPath(), "old/expired.avi&../outside.avi\n");
		new ClientRequest().overdueFile();
		assertFalse(new File(Constants.dir_movie_root, "old/expired.avi").exists());
		assertTrue(new File(Constants.dir_movie_root, "kept.avi").exists());
		assertTrue(home.resolve("outside.avi").toFile().exists());
	}
}
