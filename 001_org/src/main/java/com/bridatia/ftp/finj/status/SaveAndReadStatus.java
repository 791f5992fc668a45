/*
 * Saves a FileStatus to a fixed file under conf using Java serialization, and reads it back. Saves
 * that are not immediate are throttled by a static counter shared by all instances, so only every
 * eleventh such call writes. An immediate save always writes and resets the counter.
 */
package com.bridatia.ftp.finj.status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SaveAndReadStatus {
	private final String STATUS_FILE_PATH = "conf/transferStatus.obj";
	private static int interator = 0;
	public void saveStatus(FileStatus fileStatus,boolean immediateSave) throws IOException {
		if (interator < 10 && !immediateSave) {
			interator++;
			return ;
		}
		interator = 0;
		FileOutputStream fos = new FileOutputStream(STATUS_FILE_PATH);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(fileStatus);
		fos.close();
		oos.close();
	}
	public FileStatus getStatus() throws IOException, ClassNotFoundException {
		// Returns null when nothing has been saved yet, so callers must handle a missing status.
		if(!new File(STATUS_FILE_PATH).exists()) {
			return null;
		}
		FileInputStream fis = new FileInputStream(STATUS_FILE_PATH);
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(fis);
			return (FileStatus) ois.readObject();
		} finally {
			// Closing the object stream also closes the file stream beneath it. The file stream is
			// closed directly only when the object stream was never created.
			if (ois != null) {
				ois.close();
			} else {
				fis.close();
			}
		}
	}
	public static void main(String[] args) {
	}

}
