/*
 * Publishes the bundled ./resources/EB-Game.dat and eb-game.ini. An external tool first compacts
 * the database; then each file is copied into the EB-Game folder and into the updata folder under
 * the XPS game path, which is read from the ReadEb_game singleton. The two database methods have
 * identical bodies. Each method returns false when that XPS path is null, and otherwise the
 * outcome of its last copy.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.io.IOException;

public class CopyDatabaseAndProperties {

	/**
	 * Not final; serves both as the rename target and as the last path component of the
	 * update-folder copy.
	 */
	static String eb_gameini = "eb-game.ini";

	public static boolean copyEBgameDB() {
		ReadEb_game eb_game = ReadEb_game.getInstance();
		boolean copy = false;
		try {
			// compact the database file with the bundled tool, and wait for it before the copies
			Runtime.getRuntime().exec(new String[] {
					"./resources/compressDB.exe",
							new File("./resources/EB-Game.dat")
									.getAbsolutePath() }).waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// This result is overwritten below, so the return value reflects only the update-folder
		// copy; a tool failure is only printed, and the copy goes ahead with the uncompacted file.
		copy = ConfigProperties.copyWithRename("./resources/EB-Game.dat",
				"EB-Game.dat", Constant.EB_GamePath);
		// Returning here skips the second copy and the marker deletion, although EB_GamePath has
		// already been replaced.
		if (eb_game.xpsGamePathValue == null) {
			return false;
		}
		copy = ConfigProperties.copyWithRename("./resources/EB-Game.dat",
				"EB-Game.dat", eb_game.xpsGamePathValue + File.separator
						+ Constant.updateFolder + File.separator + "EB-Game.dat");
		// Removes the gameVersion/-1.ver marker; the File check after it deletes the marker again
		// if it still exists.
		FileOperate.delFile(Constant.gameVersionPath + File.separator
				+ Constant.updataVersionFile); 
		File file = new File(Constant.gameVersionPath + File.separator
				+ Constant.updataVersionFile);
		if (file.exists()) {
			file.delete();
		}
		return copy;
	}
	
	public static boolean copyUserEBgameDB(){
		ReadEb_game eb_game = ReadEb_game.getInstance();
		boolean copy = false;
		try {
			// compact the database file with the bundled tool, and wait for it before the copies
			Runtime.getRuntime().exec(new String[] {
					"./resources/compressDB.exe",
							new File("./resources/EB-Game.dat")
									.getAbsolutePath() }).waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		copy = ConfigProperties.copyWithRename("./resources/EB-Game.dat",
				"EB-Game.dat", Constant.EB_GamePath);
		if (eb_game.xpsGamePathValue == null) {
			return false;
		}
		copy = ConfigProperties.copyWithRename("./resources/EB-Game.dat",
				"EB-Game.dat", eb_game.xpsGamePathValue + File.separator
						+ Constant.updateFolder + File.separator + "EB-Game.dat");
		FileOperate.delFile(Constant.gameVersionPath + File.separator
				+ Constant.updataVersionFile); 
		File file = new File(Constant.gameVersionPath + File.separator
				+ Constant.updataVersionFile);
		if (file.exists()) {
			file.delete();
		}
		return copy;
	}

	public static boolean copyEB_gameIni() {
		boolean copy = ConfigProperties.copyWithRename(
				"./resources/eb-game.ini", "eb-game.ini",
				Constant.barInforProPath);
		ReadEb_game eb_gameIni = ReadEb_game.getInstance();
		String xpsGamePath = eb_gameIni.xpsGamePathValue;
		if (xpsGamePath == null) {
			return false;
		}
		copy = ConfigProperties.copyWithRename("./resources/eb-game.ini",
				eb_gameini, xpsGamePath + File.separator + Constant.updateFolder
						+ File.separator + eb_gameini);
		return copy;
	}

	/**
	 * Starts the compaction tool on its own, without waiting for it to finish.
	 */
	public static void main(String[] args) throws IOException {

		Runtime.getRuntime().exec(new String[] {
				"./resources/compressDB.exe",
						new File("./resources/EB-Game.dat")
								.getAbsolutePath() });
	}
}
