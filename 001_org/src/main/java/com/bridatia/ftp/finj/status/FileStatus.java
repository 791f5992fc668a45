/*
 * A serializable bean holding one FTP file's name and the count of bytes transferred so far.
 */
package com.bridatia.ftp.finj.status;

import java.io.Serializable;

/**
 * 一个FTP传输文件的状态: 文件名和已传输的字节数, 由 SaveAndReadStatus 保存和读回
 */
public class FileStatus implements Serializable {
	/**
	 * A fixed serialVersionUID keeps saved states readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;
	private String fileName;
	private long transferred;

	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getTransferred() {
		return transferred;
	}
	public void setTransferred(long transferred) {
		this.transferred = transferred;
	}
}
