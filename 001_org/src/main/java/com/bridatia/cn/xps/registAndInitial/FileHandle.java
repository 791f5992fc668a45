/*
 * Extracts zip archives into a folder, reading entry names as GBK. unZipForUpdate sends the entry
 * named ConstVar.UPDATE_MAIN_JAR, in any letter case, to ConstVar.UPDATE_PATH instead and reports
 * whether there was one. Plain unZip passes null for that name, so every entry lands under
 * destDir.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压广告、游戏数据库和升级文件
 */
public class FileHandle {

	public static void unZip(String zipFile, String destDir) throws IOException {
		unZip(zipFile, destDir, null);
	}

	/**
	 * 解压升级包; 正在运行的主程序xgameBarserver.jar不能覆盖, 解压到update目录, 由Updata.exe替换
	 * @return 升级包中是否有xgameBarserver.jar
	 */
	public static boolean unZipForUpdate(String zipFile, String destDir) throws IOException {
		return unZip(zipFile, destDir, ConstVar.UPDATE_MAIN_JAR);
	}

	private static boolean unZip(String zipFile, String destDir, String mainJar) throws IOException {
		boolean hasJar = false;
		// Windows下打的包, 文件名是GBK编码
		ZipFile zip = new ZipFile(new File(zipFile), Charset.forName("GBK"));
		try {
			for (Enumeration entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File file = new File(destDir, entry.getName());
				// equalsIgnoreCase(null) is false, so with no main jar name this never matches.
				if (entry.getName().equalsIgnoreCase(mainJar)) {
					file = new File(ConstVar.UPDATE_PATH, entry.getName());
					hasJar = true;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are made for each file, since an archive may list a file without
				// its folder entry.
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			}
		} finally {
			// The archive is closed even when extraction throws.
			zip.close();
		}
		return hasJar;
	}
}
