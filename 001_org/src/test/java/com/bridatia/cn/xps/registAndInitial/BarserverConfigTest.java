/*
 * Saves settings into conf/config.ini by four routes, the static setConfig and
 * resetBarserverConfig of both BarserverConfig classes, and reads them back with getConfigItems.
 * Each test works on a fresh copy of the shipped conf/ made by AreaServerHome.
 */
package com.bridatia.cn.xps.registAndInitial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The settings of conf/config.ini, which the check-in and the statistics post both save (both copies). */
class BarserverConfigTest {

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
	void settingsSavedAtTheSameTimeAreAllKept() throws Exception {
		List<Thread> savers = new ArrayList<>();
		// Four threads write 20 distinct keys each at the same time, and all 80 keys must survive
		// the concurrent saves.
		for (String saver : new String[] { "reset", "set", "oldReset", "oldSet" }) {
			savers.add(new Thread(() -> {
				for (int i = 0; i < 20; i++) {
					try {
						String key = saver + i;
						if (saver.equals("reset")) {
							new BarserverConfig().resetBarserverConfig(new String[] { key + "=1" });
						} else if (saver.equals("set")) {
							BarserverConfig.setConfig(key, "1");
						} else if (saver.equals("oldReset")) {
							new org.lanlelin.azureus2.ui.swt.game.barServer.BarserverConfig().resetBarserverConfig(new String[] { key + "=1" });
						} else {
							org.lanlelin.azureus2.ui.swt.game.barServer.BarserverConfig.setConfig(key, "1");
						}
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}));
		}
		savers.forEach(Thread::start);
		for (Thread saver : savers) {
			saver.join();
		}
		Properties config = BarserverConfig.getConfigItems();
		for (String saver : new String[] { "reset", "set", "oldReset", "oldSet" }) {
			for (int i = 0; i < 20; i++) {
				// The message names any key that is missing.
				assertEquals("1", config.getProperty(saver + i), saver + i);
			}
		}
	}

	@Test
	void aSavedSettingLeavesNoFileOpen() throws Exception {
		BarserverConfig.setConfig("location", "3_55");
		new BarserverConfig().resetBarserverConfig(new String[] { "location=3_56" });
		org.lanlelin.azureus2.ui.swt.game.barServer.BarserverConfig.setConfig("location", "3_57");
		new org.lanlelin.azureus2.ui.swt.game.barServer.BarserverConfig().resetBarserverConfig(new String[] { "location=3_58" });
		// Resolved to its real path, which is what the descriptor links in /proc point to.
		Path config = new File("conf/config.ini").toPath().toRealPath();
		int open = 0;
		// Linux shows each open descriptor of the process as a symbolic link here, so any link to
		// config.ini is a file still open.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				open += Files.readSymbolicLink(fd.toPath()).equals(config) ? 1 : 0;
			} catch (Exception e) {
				// closed meanwhile
			}
		}
		assertEquals(0, open);
		// The last of the four saves, made through the other class, wins.
		assertEquals("3_58", BarserverConfig.getConfigItems().getProperty("location"));
	}
}
