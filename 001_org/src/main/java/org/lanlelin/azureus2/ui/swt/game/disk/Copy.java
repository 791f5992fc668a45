/*
 * Copies zip archives to a target folder. Given a folder, it creates the target and copies each
 * direct child that is a zip file, without recursing. Given a single zip file, it copies that file
 * into the target folder. Every open, read, write, flush or close failure is logged and clears
 * isSuccess, and processing goes on with the next step or file. Callers check isSuccess after
 * copyFile returns.
 */
package org.lanlelin.azureus2.ui.swt.game.disk;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Copy {
	/**
	 * Static and shared by all instances; each copyFile call assigns it again.
	 */
	public static Logger log;
	/**
	 * Starts true and is only ever set to false, so an instance reused across calls keeps
	 * reporting any earlier failure.
	 */
	public boolean isSuccess = true;
	public void copyFile(String oldDir, String newDir) {
		log = Logger.getLogger(Copy.class);
		String oldDirectory = oldDir;
		String newDirectory = newDir;

		File fileObj = new File(oldDirectory);// 创建一个代表该文件夹目录的对象

		if (fileObj.isDirectory()) {// 如果是文件夹目录，拷贝其下的 .zip 文件
			// Created before listing so the output streams can be opened; if mkdirs fails, the
			// failure shows up later when each output stream cannot be opened.
			new File(newDirectory).mkdirs();// 创建文件夹
			// 创建一个代表改文件夹目录下文件或文件夹（表示文件夹目录下的文件或文件夹）的一个文件或文件夹数组
			File[] file = fileObj.listFiles();
			// Only direct children are handled; subfolders take the non-zip branch and are only
			// logged.
			for (int i = 0; i < file.length; i++) {
				// lastIndexOf must be above 0: "game.zip" gives 4 and is copied, while a name that
				// is just ".zip" gives 0 and is skipped.
				if (file[i].isFile()&&file[i].getName().lastIndexOf(".zip")>0 ) {//如果是 .zip 文件就拷贝
					FileInputStream input = null;
					try {
						input = new FileInputStream(file[i]);
					} catch (FileNotFoundException e) {
						isSuccess = false;
						log.error("fail to  open  the file  "
								+ file[i]
								+ "'s   FileInputStream ,due to "
								+ e.toString());
						// isSuccess is already false, so the loop moves on to the next file.
						continue;
					}
					FileOutputStream output = null;

					try {
						output = new FileOutputStream(newDirectory + "/"
								+ (file[i].getName()));
					} catch (FileNotFoundException e) {
						isSuccess = false;
						log
								.error("fail to  open  the file  "
										+ file[i]
										+ "'s  FileOutputStream ,due to "
										+ e
												.toString());
						e.printStackTrace();
						try {
							// The input stream is already open, so it is closed before skipping
							// this file.
							input.close();
						} catch (IOException e1) {
						}
						continue;
					}

					// 5 KB buffer; read returns the number of bytes it actually filled, so only
					// len bytes are written each pass.
					byte[] b = new byte[5 * 1024];
					int len;
					try {
						while ((len = input.read(b)) != -1) {
							output.write(b, 0, len);
						}
					} catch (IOException e) {
						// After a read or write failure the streams are still flushed and closed
						// below, and the partly written target file remains.
						isSuccess = false;
						log.error("fail to readIn or  outWrite   the file  "+file[i]+" ,due to "+e.toString());
					}
					try {
						output.flush();
						
						log.debug("The file"+file[i].toString()+"has been  copied successfully! ");
					} catch (IOException e) {
						isSuccess = false;
						log.error("fail to flush the file"+file[i]+"out put to the disk ;due to "+e.toString());
					}
					try {
						output.close();
					} catch (IOException e) {
						isSuccess = false;
						log.error("fail to close the outputStream of the "+file[i]+" ,due to "+e.toString());
						e.printStackTrace();
					}
					try {
						input.close();
					} catch (IOException e) {
						isSuccess = false;
						log.error("fail to close the inputStream of the  "+file[i]+" ,due to "+e.toString());
						System.out.println("\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0631\u0573\ufffd?");
						e.printStackTrace();
					}
				} else {// 不是 .zip 文件则只记录日志
					log
							.debug(file[i].getName()
									+ "\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffdzip\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?");
				}
			}
		}else if(fileObj.isFile() && fileObj.getName().lastIndexOf(".zip")>0){
			FileInputStream input = null;
			try {
				input = new FileInputStream(fileObj);
			} catch (FileNotFoundException e) {
				isSuccess = false;
				log.error("fail to  open  the file  "
						+ fileObj.getName()	+ "'s   FileInputStream ,due to "
						+ e.toString());
				return;
			}
			FileOutputStream output = null;

			try {
				// The target is newDir plus the file name, so newDir is used as a folder that must
				// already exist; this branch does not create it.
				output = new FileOutputStream(newDirectory + "/"+ (fileObj.getName()));
			} catch (FileNotFoundException e) {
				isSuccess = false;
				log.error("fail to  open  the file  "+ fileObj.getName() + "'s  FileOutputStream ,due to "+ e.toString());
				e.printStackTrace();
				try {
					input.close();
				} catch (IOException e1) {
				}
				return;
			}

			byte[] b = new byte[5 * 1024];
			int len;
			try {
				while ((len = input.read(b)) != -1) {
					output.write(b, 0, len);
				}
			} catch (IOException e) {
				isSuccess = false;
				log.error("fail to readIn or  outWrite   the file  "+fileObj.getName()+" ,due to "+e.toString());
			}
			try {
				output.flush();
				
				log.debug("The file"+fileObj.getName()+"has been  copied successfully! ");
			} catch (IOException e) {
				isSuccess = false;
				log.error("fail to flush the file"+fileObj.getName()+"out put to the disk ;due to "+e.toString());
			}
			try {
				output.close();
			} catch (IOException e) {
				isSuccess = false;
				log.error("fail to close the outputStream of the"+fileObj.getName()+" ,due to "+e.toString());
				e.printStackTrace();
			}
			try {
				input.close();
			} catch (IOException e) {
				isSuccess = false;
				log.error("fail to close the inputStream of the"+fileObj.getName()+" ,due to "+e.toString());
				System.out.println("\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0631\u0573\ufffd?");
				e.printStackTrace();
			}
		}else {
			// A source that is neither a folder nor a zip file, including a path that does not
			// exist, counts as a failure. A non-zip entry inside a folder is only logged.
			isSuccess = false;
			log
					.debug(fileObj.getName()
							+ "\ufffd\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffdzip\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?");
		}
		
	}

	public static void main(String[] args) {
		Copy copy=new Copy();
		copy.copyFile("K:\\Temp", "K:\\Test4");
		File file=new File("K:\\Temp\\Job.zip");
		file.delete();
		

	}

}
