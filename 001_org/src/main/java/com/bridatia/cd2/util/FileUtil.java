/*
 * Static file helpers. move and copy place a file under its own name inside a target directory and
 * create that directory if it is absent. searchFile walks a directory tree depth-first for a file
 * name.
 */
package com.bridatia.cd2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileUtil {	
	public static void move(File srcFile, String to) {
		if(!srcFile.exists())
			throw new RuntimeException("Source file"+srcFile + " is not found");
		File toDir = new File(to);
		if(!toDir.exists())
			toDir.mkdir();
		File dest = new File(to + File.separator + srcFile.getName());
		srcFile.renameTo(dest);
	}
	
	public static boolean copy(File srcFile, String to) {
		if (!srcFile.exists())
			throw new RuntimeException("Source file: " + srcFile + " is not found");
		File toDir = new File(to);
		if(!toDir.exists())
			toDir.mkdir();
		// An existing file of the same name in the target directory is overwritten.
		File destFile = new File(to + File.separator + srcFile.getName());
		try {
			int bytesum = 0;
			int byteread = 0;
			InputStream inStream = new FileInputStream(srcFile);
			FileOutputStream fs = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			while ((byteread = inStream.read(buffer)) != -1) {
				bytesum += byteread;
				fs.write(buffer, 0, byteread);
			}
			inStream.close();
			fs.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;		
	}
	
	public static File searchFile(String dir, String fileName) {
		File searched = null;
		File rootDir = new File(dir);
		File[] filesOrDirs = rootDir.listFiles();
		// Entries are visited in listFiles order, and a subdirectory is searched fully before
		// later entries, so the first match in that order wins; null means no match.
		for(int i=0; i<filesOrDirs.length; i++){
			if(filesOrDirs[i].isDirectory()) {
				searched = searchFile(filesOrDirs[i].getAbsolutePath(), fileName);
				// stop at the first match so later subdirectories don't overwrite it
				if(searched != null)
					return searched;
			}
			else {
				if(filesOrDirs[i].getName().equals(fileName)){
					searched = filesOrDirs[i];
					return searched;
				}					
			}
		}
		return searched;
	}
	
	public static void main(String[] args) {
		FileUtil.copy(new File("E:/AzureusDownloads/电影/杨千桦 - 处处吻 Remixed.mp3"), "E:/Movie");
	}
}
