/*
 * Fetches one URL into a local file on its own thread and reports success only through the static
 * hasDownload flag, which is shared by every instance.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownload extends Thread {

	private String advertisementFileURL;
	private File advertisementFile;
	
	/**
	 * Cleared by the constructor and again at the start of run, and set true only after the whole
	 * body is written and both streams are closed; any exception leaves it false with no other
	 * signal.
	 */
	public static boolean hasDownload;

	public FileDownload(String advertisementFileURL, File advertisementFile) {
		this.advertisementFileURL = advertisementFileURL;
		this.advertisementFile = advertisementFile;
		hasDownload=false;
    }
	
	public void run() {
		hasDownload=false;
		try {
			URL url = new URL(advertisementFileURL);
			URLConnection urlc = url.openConnection();

			// The old file is removed before the input stream is opened, so a fetch that fails
			// afterwards leaves no file at that path.
			if (advertisementFile.exists()) {	
				advertisementFile.delete();
			}
			
			InputStream is;
			is = urlc.getInputStream();
			BufferedInputStream bin = new BufferedInputStream(is);
			
			FileOutputStream out = new FileOutputStream(advertisementFile);
			BufferedOutputStream bout = new BufferedOutputStream(out);

			int c;

			while ((c = bin.read()) != -1) {
				bout.write(c);
			}
			bin.close();
			bout.close();
			hasDownload=true;
		} catch (Exception e) {
			return;
		}
	}

}
