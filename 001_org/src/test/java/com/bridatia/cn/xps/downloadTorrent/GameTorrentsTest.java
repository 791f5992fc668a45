/*
 * Runs the torrent pull against a local AreaServer: the static setup copies the shipped game
 * database into the working directory, adds two games, loads them into GameInforList and points
 * BarserverRequestDownload.torrentsURL at a server on a free port. Before each test the torrents
 * folder, the two games' tasks and DownloadAndOpenTorrent's static lists are emptied, and both
 * torrents are published again. Each test calls DownloadThread.doTask and reads the result from
 * the core's global manager, where tasks are found by display name.
 */
package com.bridatia.cn.xps.downloadTorrent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.torrent.TOTorrentFactory;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

import com.bridatia.cn.xps.changeAzureusConfig.Configure;
import com.bridatia.cn.xps.registAndInitial.BarserverRequestDownload;
import com.galderia.azureus.core.AzureusCoreFactory;
import com.sun.net.httpserver.HttpServer;

import stubs.AreaServer;

/**
 * Game torrents pulled from the area server stand-in into the core, for two online games of a fresh
 * catalogue: 反恐精英 (server name IGP-RUN-000016-10, an alias) and QQTang.
 */
class GameTorrentsTest {

	/**
	 * The names written inside the published torrents, which become the tasks' display names.
	 */
	static final String CS = "IGP-RUN-000016-10", QQ = "QQTang";

	/**
	 * Static, so the catalogue, the game folders and the served torrents outlive single tests.
	 */
	@TempDir
	static Path temp;
	static File served, games;
	static HttpServer server;

	@BeforeAll
	static void catalogueAndAreaServer() throws Exception {
		Path home = Path.of(System.getProperty("basedir", "."), "001_org", "home");
		// Each file is copied to the same relative path under the working directory, where the
		// database URL below reads it.
		for (String file : new String[] { "EBGame/EB-Game/EB-Game.dat", "conf/portConfig.ini" }) {
			Files.createDirectories(Path.of(file).getParent());
			Files.copy(home.resolve(file), Path.of(file), StandardCopyOption.REPLACE_EXISTING);
		}
		Files.createDirectories(Path.of("resources"));
		games = temp.resolve("games").toFile();
		// Only the alias folder exists at first; the first test expects the pull to rename it to
		// CS.
		new File(games, "反恐精英").mkdirs();
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
				"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/EB-Game.dat", "", "");
		new AddGameInforToDB().insertIntoEBgame(game("反恐精英", CS), conn);
		new AddGameInforToDB().insertIntoEBgame(game(QQ, QQ), conn);
		conn.close();
		GameInforList.getInstance().getOnlineGameFromDB();
		served = temp.resolve("area").toFile();
		// Port 0 lets the system pick a free port, and the URL below reads the port actually
		// bound.
		server = AreaServer.start(served, 0);
		BarserverRequestDownload.torrentsURL = "http://127.0.0.1:" + server.getAddress().getPort()
				+ "/EB-GAME/manage/barserver/requestTorrents.asp";
	}

	@AfterAll
	static void stopAreaServer() {
		server.stop(0);
	}

	static GameInforBeen game(String name, String serverName) {
		GameInforBeen game = new GameInforBeen();
		game.setName(name);
		game.setServerGameNames(serverName);
		game.setType(1);
		game.setServerPath(new File(games, name).getPath());
		return game;
	}

	/** A torrent of the game's folder holding one file of the length, published at the time. */
	static void publish(String game, int length, long time) throws Exception {
		// Bencoded info dictionary: one file game.exe of the given length in one 16384-byte piece,
		// named after the game. The length prefix counts characters, which equal bytes for ASCII
		// names written as ISO-8859-1, e.g. 4:name6:QQTang.
		String info = "d5:filesld6:lengthi" + length + "e4:pathl8:game.exeeee4:name" + game.length() + ":"
				+ game + "12:piece lengthi16384e6:pieces20:01234567890123456789e";
		File torrent = new File(served, game + ".torrent");
		Files.writeString(torrent.toPath(), "d4:info" + info + "e", StandardCharsets.ISO_8859_1);
		// Two tests publish again with a later time and another length, and the new length also
		// changes the info hash.
		torrent.setLastModified(time);
	}

	static List<String> inCore() {
		return tasks().stream().map(dm -> dm.getAbsoluteSaveLocation().getName()).collect(Collectors.toList());
	}

	/** The games in the core once the tasks being removed (asynchronously) are gone. */
	static List<String> afterStops() throws InterruptedException {
		// Polls at most 50 times at 100 ms, about 5 s, while any thread named asyncStop is alive.
		for (int i = 0; i < 50 && Thread.getAllStackTraces().keySet().stream()
				.anyMatch(t -> t.getName().equals("asyncStop")); i++) {
			Thread.sleep(100);
		}
		return inCore();
	}

	static List<DownloadManager> tasks() {
		return AzureusCoreFactory.getSingleton().getGlobalManager().getDownloadManagers().stream()
				.filter(dm -> dm.getDisplayName().equals(CS) || dm.getDisplayName().equals(QQ))
				.collect(Collectors.toList());
	}

	@BeforeEach
	void noTorrentsYet() throws Exception {
		File[] torrents = new File("torrents").listFiles();
		// listFiles returns null when the folder does not exist yet, as before the first pull.
		for (int i = 0; torrents != null && i < torrents.length; i++) {
			torrents[i].delete();
		}
		for (DownloadManager dm : tasks()) {
			AzureusCoreFactory.getSingleton().getGlobalManager().removeDownloadManager(dm);
		}
		// These lists are static and would otherwise carry one test's tasks into the next.
		DownloadAndOpenTorrent.allTorrentMap.clear();
		DownloadAndOpenTorrent.downloadList.clear();
		DownloadAndOpenTorrent.uploadList.clear();
		publish(CS, 5, 1700000000000L);
		publish(QQ, 7, 1700000000000L);
	}

	@Test
	void pullFetchesBothTorrentsAndTheCoreGetsThemWithinDownloadNb() throws Exception {
		LinuxRelationalParam param = LinuxRelationalParam.getInstance();
		// download_nb is a shared singleton setting, so it is restored in finally and later tests
		// keep their limit.
		int nb = param.download_nb;
		param.download_nb = 1;
		try {
			new DownloadThread().doTask();
			assertTrue(new File("torrents/" + CS + ".torrent").isFile());
			assertTrue(new File("torrents/" + QQ + ".torrent").isFile());
			// With the limit at 1, both torrents are fetched and mapped, but only one becomes a
			// task.
			assertEquals(1, tasks().size());
			assertEquals(DownloadAndOpenTorrent.downloadList, inCore());
			assertEquals(2, DownloadAndOpenTorrent.allTorrentMap.size());
			// the alias game's folder now goes by its server name
			assertTrue(new File(games, CS).isDirectory());

			// the first game finishes: it seeds, and the other one takes its place
			DownloadManager first = tasks().get(0);
			File exe = new File(first.getSaveLocation(), "game.exe");
			exe.getParentFile().mkdirs();
			// Writes zeros at the task's full size; the int cast is enough for these tiny
			// torrents.
			Files.write(exe.toPath(), new byte[(int) first.getSize()]);
			new DownloadThread().doTask();
		} finally {
			param.download_nb = nb;
		}
		// Checked after the limit is restored: the first task is in uploadList, and the second,
		// added by this pull, is all of downloadList.
		assertEquals(List.of(inCore().get(0)), DownloadAndOpenTorrent.uploadList);
		assertEquals(2, tasks().size());
		assertEquals(List.of(inCore().get(1)), DownloadAndOpenTorrent.downloadList);
	}

	@Test
	void aChangedTorrentOnTheServerReplacesItsTask() throws Exception {
		new DownloadThread().doTask();
		publish(CS, 9, 1800000000000L);
		new DownloadThread().doTask();
		// The replaced task is added again, so CS now follows QQ; the hash check proves that the
		// torrent of length 9 is the one loaded.
		assertEquals(List.of(QQ, CS), afterStops());
		assertArrayEquals(TOTorrentFactory.deserialiseFromBEncodedFile(new File(served, CS + ".torrent")).getHash(),
				tasks().get(1).getTorrent().getHash());
	}

	@Test
	void aChangedTorrentWhoseDownloadFailedIsFetchedAtTheNextPull() throws Exception {
		new DownloadThread().doTask();
		// Nothing listens on port 1, so this fetch of the changed torrent fails and the next pull
		// must still fetch it.
		DownloadTorrent.torrentPath = "http://127.0.0.1:1/files/"; // nothing answers there
		new DownloadTorrent().downloadTorrent(CS, new Date(1800000000000L), DownloadThread.torrentDir, games.getPath());
		publish(CS, 9, 1800000000000L);
		new DownloadThread().doTask();
		assertEquals(List.of(QQ, CS), afterStops());
		assertArrayEquals(TOTorrentFactory.deserialiseFromBEncodedFile(new File(served, CS + ".torrent")).getHash(),
				tasks().get(1).getTorrent().getHash());
	}

	@Test
	void removingAGameTaskTakesItOutOfTheCore() throws Exception {
		new DownloadThread().doTask();
		new UpdateTorrent().removeTaskAndTorrent(CS);
		// Removal completes asynchronously, hence the wait in afterStops.
		assertEquals(List.of(QQ), afterStops());
	}

	@Test
	void defaultCoreSettingsAreWritten() throws Exception {
		new Configure().saveConfig();
		Properties core = new Properties();
		core.load(Files.newInputStream(Path.of("core.properties")));
		// The setting must be the canonical path of the same torrents folder that the pull fills.
		assertEquals(new File("torrents").getCanonicalPath(), core.getProperty("General_sDefaultTorrent_Directory"));
		assertEquals("true", core.getProperty("Wizard Completed"));
		assertEquals("5", core.getProperty("Max Uploads"));
	}
}
