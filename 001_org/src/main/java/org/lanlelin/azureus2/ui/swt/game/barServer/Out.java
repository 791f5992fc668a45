/*
 * Redirects the JVM's standard output and error streams to files and formats exceptions as text.
 * The two change methods replace System.out and System.err for the whole process, so every later
 * print goes to the chosen file. printExecption writes through System.out, so its text lands in
 * whatever file changeStdout installed last.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * 将系统标准输出和异常输出到文件
 * 
 */
public class Out {
	
	/**
	 * 修改系统标准输出目的地
	 * @param fileName 输出到的文件名
	 */
	public static void changeStdout(String fileName) {
		File f = new File(fileName);
		if (f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e1) {
				Out.printExecption(e1);
			}

		}
		try {
			System.setOut(new PrintStream(f));
		} catch (FileNotFoundException e1) {
			Out.printExecption(e1);
		}
	}
	
	/**
	 * 修改系统异常输出目的地
	 * @param fileName 输出到的文件名
	 * @param backFileName 二次记录的文件名
	 */
	public static void changeStdErr(String fileName, String backFileName) {
		File f = new File(fileName);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e1) {
				Out.printExecption(e1);
			}
		} else {
			// Rotation happens once the error file passes 5,000,000 bytes: it is renamed to
			// backFileName, replacing any older backup, and an empty file is created under the
			// original name.
			if (f.length() > 5000000) {
				File bf = new File(backFileName);
				if (bf.exists()) {
					bf.delete();
				}
				f.renameTo(bf);
				try {
					new File(fileName).createNewFile();
				} catch (IOException e) {
					Out.printExecption(e);
				}
			}
		}
		try {
			// f names a path, not the renamed file, so after rotation this appends to the fresh
			// empty file.
			System.setErr(new PrintStream(new FileOutputStream(f, true)));
		} catch (FileNotFoundException e1) {
			Out.printExecption(e1);
		}
	}
	
	/**
	 * 将异常输出到文件
	 * @param e 需要输出的异常
	 */
	public static void printExecption(Exception e) {
		// The text is the exception class and its localized message, then one line per stack frame
		// indented by eight spaces.
		String errInfo = e.getClass() + ":  " + e.getLocalizedMessage() + "\n";
		StackTraceElement[] d = e.getStackTrace();
		int i = d.length;
		for (int k = 0; k < i; k++) {
			errInfo += "        " + d[k].toString() + "\n";
		}
		System.out.println(errInfo);
	}
	
	/**
	 * 
	 * @param e 需要返回该异常的详细信息
	 * @return 该异常的详细信息
	 */
	public static String getExceptionInfo(Exception e){
		// Builds the same text as printExecption but returns it instead of printing it.
		String errInfo = e.getClass() + ":  " + e.getLocalizedMessage() + "\n";
		StackTraceElement[] d = e.getStackTrace();
		int i = d.length;
		for (int k = 0; k < i; k++) {
			errInfo += "        " + d[k].toString() + "\n";
		}
		return errInfo;
		
	}

	public static void main(String[] args) {
	}
}
