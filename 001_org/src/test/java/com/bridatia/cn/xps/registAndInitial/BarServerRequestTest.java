/*
 * Posts game statistics, ad counts and error reports to a local AreaServer, which logs what it
 * receives into posts.log and errors.log in its folder, and the tests read those logs back. Each
 * test gets a fresh AreaServerHome, whose conf/ points the program's URLs at that server. Several
 * calls also go through the same-named classes of the org.lanlelin barServer package.
 */
package com.bridatia.cn.xps.registAndInitial;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The statistics, ad counts and error reports posted to the area server. */
class BarServerRequestTest {

	@TempDir
	Path temp;
	AreaServerHome home;

	@BeforeEach
	void start() throws Exception {
		home = new AreaServerHome(temp);
	}

	@AfterEach
	void stop() {
		home.stop();
	}

	@Test
	void statisticsAndAdCountsArePostedAndTheConfirmedRecordsDeleted() throws Exception {
		String[] lines = { "xgame_game_static_info_start;", "#2026-12-17_08:00", "$5=2;", "#2026-12-17_08:30",
				"$5=1;6=3;", "xgame_game_static_info_end;", "xgame_ad_static_info_start;", "xgame_ad_static_info_end;",
				"xgame_other_static_info_start;", "xgame_other_static_info_end;", "" };
		// The last slot starts empty, so the join covers exactly the lines before it; the
		// signature then closes the file, as isChecksumOK expects.
		lines[lines.length - 1] = HashMd5.sign(String.join("", lines));
		StaticInfo info = new StaticInfo();
		info.writeFile("conf/gamestatic.properties", lines);
		new File("EBGame/EB-Game").mkdirs();
		// Three records of ad id 7: two with a click and, after the replace below, one with a
		// show.
		String record = "<record><id>7</id><clicks>1</clicks><shows>0</shows><datetime>2026-12-17 08:00:00</datetime></record>";
		Files.writeString(Path.of("EBGame/EB-Game/data.xml"), "<root><records>" + record + record
				+ record.replace("<clicks>1", "<clicks>0").replace("<shows>0", "<shows>1") + "</records></root>");

		BarServerRequest.postStaticInfo();
		BarServerRequest.postAdStaticInfo();

		String posts = Files.readString(new File(home.folder, "posts.log").toPath());
		assertTrue(posts.contains("staticInfo=xgame_game_static_info_start;#2026-12-17_08:00$5=2;#2026-12-17_08:30$5=1;6=3;"));
		// The ad block must carry id 7 with the counts 2 and 1, which match the two clicks and the
		// one show.
		assertTrue(posts.contains("xps_ad_static_info_start;\n#2026-12-17_08:30\n$7=2;\n$7=1;\nxps_ad_static_info_end;"));
		// Records the server confirmed are deleted, yet the rewritten file must still pass its
		// checksum.
		assertEquals(0, info.loadInfo("conf/gamestatic.properties", "xgame_game_static_info").length);
		assertTrue(info.isChecksumOK("conf/gamestatic.properties"));
	}

	@Test
	void theLastPartOfTheStatisticsFileIsFoundBetweenItsMarkers() throws Exception {
		String file = "conf/gamestatic.properties"; // the shipped file: the three parts' markers, no records
		// These are marker positions in the shipped file, and both StaticInfo classes must agree
		// on them.
		assertArrayEquals(new String[] { "4", "5" }, new StaticInfo().getRange(file, "xgame_other_static_info"));
		assertArrayEquals(new String[] { "4", "5" },
				new org.lanlelin.azureus2.ui.swt.game.barServer.StaticInfo().getRange(file, "xgame_other_static_info"));
		// A part whose markers are absent from the file yields 0 and 0.
		assertArrayEquals(new String[] { "0", "0" }, new StaticInfo().getRange(file, "xps_ad_static_info"));
	}

	@Test
	void anErrorReportReachesTheAreaServer() throws Exception {
		BarServerRequest.postErrorInfo("本机配置文件config.ini中参数更新出错!");
		Path errors = new File(home.folder, "errors.log").toPath();
		String posted = "";
		// The report is posted in the background, so the log is polled up to 100 times at 50 ms,
		// about 5 s.
		for (int i = 0; i < 100 && !posted.contains("&errorInfo=本机配置文件config.ini中参数更新出错!"); i++) {
			Thread.sleep(50);
			posted = Files.isRegularFile(errors) ? Files.readString(errors) : "";
		}
		assertTrue(posted.contains("&errorInfo=本机配置文件config.ini中参数更新出错!"));
	}

	@Test
	void anErrorReportHoldingFormCharactersArrivesAsWritten() throws Exception {
		// Plus, equals and ampersand would be read as form syntax unless the value is encoded on
		// the way.
		String err = "java.lang.Exception: a+b=c&d";
		org.lanlelin.azureus2.ui.swt.game.barServer.BarServerRequest.sendPost(
				BarserverConfig.getConfigItems().getProperty("postErrURL"), "1", "errorInfo", err);
		BarServerRequest.sendPost(BarserverConfig.getConfigItems().getProperty("postErrURL"), "2", "errorInfo", err);
		String posted = Files.readString(new File(home.folder, "errors.log").toPath());
		assertTrue(posted.contains("barID=1&errorInfo=" + err));
		assertTrue(posted.contains("barID=2&errorInfo=" + err));
	}

	@Test
	void anErrorReportDoesNotWaitForTheAreaServersAnswer() throws Exception {
		// This socket accepts connections into its backlog but never answers. Both postErrorInfo
		// calls must return within 5 s, and the preemptive timeout aborts them if they do not.
		try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			BarserverConfig.setConfig("postErrURL", "http://127.0.0.1:" + silent.getLocalPort() + "/");
			assertTimeoutPreemptively(Duration.ofSeconds(5), () -> {
				BarServerRequest.postErrorInfo("补丁 QQTang 拷贝失败");
				org.lanlelin.azureus2.ui.swt.game.barServer.BarServerRequest.postErrorInfo("补丁 QQTang 拷贝失败");
			});
		}
	}
}
