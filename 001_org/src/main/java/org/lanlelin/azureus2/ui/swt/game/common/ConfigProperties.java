package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;

/**
 * 拷贝数据库及配置文件 (binary copies, so .dat and .ico files stay whole).
 */
public class ConfigProperties {

	public static boolean copyFile(String srcFile, String destFile) {
		return FileUtil.copyBinFile(srcFile, destFile);
	}

	/**
	 * Copies srcFile beside destFile under a temporary name made from newName, then renames it
	 * over destFile, so a reader never sees half a file. Missing folders are made.
	 */
	public static boolean copyWithRename(String srcFile, String newName, String destFile) {
		File dest = new File(destFile).getAbsoluteFile();
		File folder = dest.getParentFile();
		folder.mkdirs();
		File temp = new File(folder, newName + ".tmp");
		if (!FileUtil.copyBinFile(srcFile, temp.getPath())) {
			temp.delete();
			return false;
		}
		dest.delete();
		return temp.renameTo(dest);
	}
}
