/*
 * Builds a global manager through the factory and adds one download from a torrent file written to
 * a temporary folder. It checks the download's save location and size, then removes the download
 * and checks that the manager's list is empty again.
 */
package org.lanlelin.azureus2.core3.global;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.core3.download.DownloadManager;

class GlobalManagerFactoryTest {

	@TempDir
	Path dir;

	@Test
	void addsAndRemovesADownloadFromATorrentFile() throws Exception {
		File torrent = dir.resolve("game.torrent").toFile();
		// A bencoded metainfo, written as ISO_8859_1 so that each character is one byte and the
		// length prefixes stay exact; the asserted name game and size 3 come from its info name
		// and its single file length.
		Files.write(torrent.toPath(), ("d8:announce20:http://127.0.0.1/ann4:infod5:filesld6:lengthi3e4:pathl5:a.txteee"
				+ "4:name4:game12:piece lengthi32768e6:pieces20:aaaaaaaaaaaaaaaaaaaaee").getBytes(StandardCharsets.ISO_8859_1));
		GlobalManager gm = GlobalManagerFactory.create(null, 0);

		DownloadManager dm = gm.addDownloadManager(torrent.getPath(), null, dir.toString(),
				DownloadManager.STATE_QUEUED, true, false, null);

		assertEquals(1, gm.getDownloadManagers().size());
		assertEquals("game", dm.getAbsoluteSaveLocation().getName());
		assertEquals(3, dm.getSize());
		gm.removeDownloadManager(dm);
		assertTrue(gm.getDownloadManagers().isEmpty());
	}
}
