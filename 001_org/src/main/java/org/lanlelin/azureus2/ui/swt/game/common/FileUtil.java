/*
 * Static file helpers. They split a file's modification time into two ints, prefix table names
 * with "_", copy files as text or as bytes, and back up or restore a file through a ".bak" file
 * beside it. backupFile and restoreFile rely on copyBinFile, which also keeps the source's
 * modification time.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	/*
	 * 取到文件最后修改的时间的高位与低位
	 */
	public static int[] getLastModifiedTime(File file, long correctValue, long time){
		// The time is shifted by correctValue, scaled by time, then split: a result of 4294967301
		// (2^32 + 5) gives low 5 and high 1.
		long t = file.lastModified()+correctValue;
		t *= time;
		
		int[] lastModified = new int[2];
		lastModified[0] =  (int) t;
		lastModified[1] = (int)(t >>> 32);
		return lastModified;
	}
	
	public static String formatTableName(String s) {
		String name = s;
		
		// "abc" becomes "_abc".
		name = new StringBuilder(String.valueOf('_')).append(name).toString();
		
		return name;
	}
	
	/*
	 * 拷贝文件
	 */
	public static boolean copyFile(String srcFile, String destFile){
		boolean hasCopied = true;
		try{ 
			File inputFile = new File(srcFile); 
			File outputFile = new File(destFile); 
			
			// Copies characters through the platform default encoding, so use copyBinFile when the
			// output must match the source byte for byte.
			FileReader in = new FileReader(inputFile); 
			BufferedReader bin = new BufferedReader(in); 
			FileWriter out = new FileWriter(outputFile); 
			BufferedWriter bout = new BufferedWriter(out); 
			
			int c;
			while ((c = bin.read()) != -1) // read the file char by char until
											// reaches the end
				bout.write(c);
			bin.close();
			bout.close();
			
		}catch (IOException e){ 
			hasCopied = false;
			System.err.println(e); 
		}
		return hasCopied;
	}
	
	public static boolean copyBinFile(String srcFile, String destFile){
		boolean hasCopied = true;
		try{ 
			File inputFile = new File(srcFile); 
			File outputFile = new File(destFile); 
			
			FileInputStream in = new FileInputStream(inputFile); 
			BufferedInputStream bin = new BufferedInputStream(in); 
			FileOutputStream out = new FileOutputStream(outputFile); 
			BufferedOutputStream bout = new BufferedOutputStream(out); 
			
			int c;
			while ((c = bin.read()) != -1) // read the file byte by byte until
											// reaches the end
				bout.write(c);
			bin.close();
			bout.close();
			long time = inputFile.lastModified();
			// Copies the timestamp too, so getLastModifiedTime gives the same values for the copy
			// as for the source.
			outputFile.setLastModified(time);
		}catch (IOException e){ 
			hasCopied = false;
			System.err.println(e); 
		}
		return hasCopied;
	}
	
	/**
	 * Does nothing when the source is missing; otherwise an existing ".bak" is overwritten.
	 */
	public static void backupFile(String srcFile) throws IOException{
		File src = new File(srcFile);
		File dest = new File(srcFile + ".bak");
		if(src.exists()){
			dest.createNewFile();
			copyBinFile(srcFile, srcFile + ".bak");
		}
	}
	
	/**
	 * Does nothing when no ".bak" exists; otherwise the current file is overwritten with the
	 * backup's bytes and timestamp.
	 */
	public static void restoreFile(String srcFile) throws IOException{
		File src = new File(srcFile);
		File back = new File(srcFile + ".bak");
		if(back.exists()){
			src.createNewFile();
			copyBinFile(srcFile + ".bak", srcFile);
		}
	}

}
