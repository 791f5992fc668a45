package org.lanlelin.azureus2.ui.swt.game.disk;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The copy fallback of a cut: the .zip files of a folder, or one .zip file, into a target folder.
 */
class CopyTest {

	@Test
	void zipFilesIntoATargetThatCannotBeMadeFail(@TempDir Path dir) throws Exception {
		Files.writeString(Files.createDirectories(dir.resolve("patch")).resolve("传奇.zip"), "zip");
		Path file = Files.writeString(dir.resolve("list.txt"), "x");

		Copy copy = new Copy();
		copy.copyFile(dir.resolve("patch").toString(), file.resolve("games").toString());
		assertFalse(copy.isSuccess);
	}

	@Test
	void zipFileIntoAMissingFolderFails(@TempDir Path dir) throws Exception {
		Path zip = Files.writeString(dir.resolve("传奇.zip"), "zip");

		Copy copy = new Copy();
		copy.copyFile(zip.toString(), dir.resolve("无此目录").toString());
		assertFalse(copy.isSuccess);
	}
}
