/*
 * Downloads a named .torrent file from the configured server, saves it under torrents.dir and
 * passes the saved path and savePath to Downloader.download. As a Thread, run does this work once
 * the thread is started, apart from the starting thread.
 */
package br.usp.ime.creativetorrent.gui;

import br.usp.ime.creativetorrent.Constants;
import br.usp.ime.creativetorrent.Downloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.methods.GetMethod;

class DownloadTorrent extends Thread {
	
	String torrentName = null;
	String savePath = null;
	DownloadTorrent(String torrentName, String savePath) {
		this.torrentName = torrentName;
		this.savePath = savePath;
	}
	public void run() {
		FileOutputStream file;
		String torrentFileName = this.torrentName + ".torrent";
		HttpClient client = new HttpClient();;
		// Only the URL is percent-encoded; the local file name uses the raw name, which is why
		// checkInsideDir runs before anything is written.
		GetMethod get = new GetMethod("http://" + Constants.getString("server.torrent.download.host") + "/"+ Constants.getString("server.torrent.download") + "/" + URLEncoder.encode(torrentFileName, StandardCharsets.UTF_8).replace("+", "%20"));
		                                                   
		byte[] torrent = null;
		
		try {
			client.executeMethod(get);
			torrent = get.getResponseBody();
			
			//escrevendo o torrent no disco
			checkInsideDir(Constants.getString("torrents.dir") + "/", torrentFileName);
			file = new FileOutputStream(Constants.getString("torrents.dir") + "/" + torrentFileName);
			file.write(torrent);
			file.close();
			Downloader.download(Constants.getString("torrents.dir") + "/" + torrentFileName, savePath);
			
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compares canonical paths and adds a trailing separator to the base, so names like
	 * '../x.torrent', or ones resolving to a sibling directory such as torrents2, raise
	 * IOException.
	 */
	private static void checkInsideDir(String dir, String name) throws IOException {
		String basePath = new File(dir).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		String targetPath = new File(dir + name).getCanonicalPath();
		if (!targetPath.startsWith(basePath)) {
			throw new IOException("Nome de torrent invalido: " + name);
		}
	}
}
