package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件操作: delete, binary copy, and append text to the end of a file.
 */
public class FileOperate {

	public static boolean delFile(String filePath) {
		return new File(filePath).delete();
	}

	public static boolean copyFile(String srcFile, String destFile) {
		return FileUtil.copyBinFile(srcFile, destFile);
	}

	// 在文件末尾添加字符串 (the settings files are UTF-8)
	public static void addStringAtEndFile(String filePath, String str) throws IOException {
		Writer fw = new OutputStreamWriter(new FileOutputStream(filePath, true), "UTF-8");
		fw.write(str);
		fw.close();
	}
}
