/*
 * Fetches a URL fully into memory, then writes the bytes to a file, returning true on success and
 * false, after logging, on any exception or short read.
 */
package com.bridatia.cd2.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.log4j.Logger;

public class Downloader {
	private static Logger logger = Logger.getLogger(Downloader.class);
	public static boolean download(String fileURL, String saveAs) {
		try{
			URL url = new URL(fileURL);
			URLConnection conn = url.openConnection();
			InputStream is = conn.getInputStream();
			int filelen = conn.getContentLength();
			// With a known Content-Length the body is read in 1 KB chunks into a buffer of that
			// size. With none (-1) the whole stream is read at once, and the loop below does not
			// run because readcount 0 is not below -1.
			byte[] filebuf = filelen < 0 ? is.readAllBytes() : new byte[filelen];
			byte[] tmpbuf = new byte[1024];
			int readcount = 0;
			int readnum = 0;
			while(readcount < filelen && readnum != -1){
				readnum = is.read(tmpbuf);
				if(readnum > -1) {
					System.arraycopy(tmpbuf, 0, filebuf, readcount, readnum);
					readcount += readnum;
				}
			}
			// If the stream ends early, for example after 600 of 1000 bytes, nothing is written
			// and false is returned.
			if(readcount < filelen){
				logger.error("Fail to download torrent from: "+ fileURL);
				return false;
			}
			File savefile = new File(saveAs);
			if(!savefile.exists())
				savefile.createNewFile();
			// An existing file at saveAs is overwritten.
			FileOutputStream fos = new FileOutputStream(savefile);
			fos.write(filebuf);
			fos.close();
		} catch (Exception e){
			e.printStackTrace();
			logger.error("Fail to download torrent from: " + 
					fileURL + ", due to: " + e.getMessage());
			return false;
		}
		return true;
	}
}
