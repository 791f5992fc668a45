/*
 * Reports this client's state to remote endpoints over HTTP POST and applies the server's replies
 * locally. Every request carries the same identity pair: serverID, taken from the serverID system
 * property, and me, the MD5 of "CD2" plus that ID. reportData and reportError only send data.
 * requestSpeed turns its reply into the core's maximum download and upload speed settings.
 * overdueFile turns its reply into file deletions under the movie root, each guarded by
 * isInsideMovieRoot. Failures are logged or printed rather than thrown, so a caller can run all
 * four in sequence.
 */
package com.bridatia.cd2.request;

import com.bridatia.cd2.AzureusCoreSupplier;
import com.bridatia.cd2.Constants;
import com.bridatia.cd2.util.ClientHttpRequest;
import com.bridatia.cd2.util.MD5Provider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lanlelin.azureus2.core3.config.COConfigurationManager;
import org.lanlelin.azureus2.core3.download.DownloadManager;
import org.lanlelin.azureus2.core3.util.DisplayFormatters;

public class ClientRequest extends AzureusCoreSupplier {
	private static Logger log = Logger.getLogger(ClientRequest.class);
	private static final String serverID = System.getProperty("serverID");
	private static final String ME = MD5Provider.getMD5("CD2" + serverID);
	
	public void reportData() {
		// Nothing is posted when the inherited dmList is empty; otherwise one POST is sent per
		// download manager, each with a fresh parameter map.
		if(dmList.size() == 0)
			return;
		Iterator iter = dmList.iterator();
		while(iter.hasNext()) {
			Map<String, String> parameters = new HashMap<String, String>();
			DownloadManager dm = (DownloadManager) iter.next();
			boolean completed = dm.isDownloadComplete(false);
			if (completed)
				parameters.put("completed", "true");
			else {
				parameters.put("completed", "false");
			}
			String name = new File(dm.getTorrentFileName()).getName();
			String downloaded = DisplayFormatters.formatByteCountToKiBEtc(dm
					.getStats().getTotalDataBytesReceived());
			String uploaded = DisplayFormatters.formatByteCountToKiBEtc(dm
					.getStats().getTotalDataBytesSent());
			// Remaining size in whole MiB, treating getCompleted() as thousandths: a
			// 2,097,152,000-byte torrent at 500 gives 2,097,152,000 - 1,048,576,000 =
			// 1,048,576,000 bytes, and /1024/1024 gives 1000.
			String left = Long.valueOf(
					(dm.getSize() - dm.getStats().getCompleted() * dm.getSize()
							/ 1000L) / 1024 / 1024).toString();
			parameters.put("me", ME);
			parameters.put("serverID", serverID);
			parameters.put("name", name);
			parameters.put("downloaded", downloaded);
			parameters.put("uploaded", uploaded);
			parameters.put("left", left);
			try {
				ClientHttpRequest request = new ClientHttpRequest(
						Constants.url_downloadReport);
				request.post(parameters);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	public void reportError() {
		String exception = org.lanlelin.azureus2.core3.logging.Logger.getReportErr();
		if(exception == null || exception.equals("") || exception.equals("\n"))
			return;
		// The accumulated text is cleared before posting, so it is not sent again on the next run
		// even if this post fails.
		org.lanlelin.azureus2.core3.logging.Logger.cleanReportErr();
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("me", MD5Provider.getMD5("CD2"+serverID));
		parameters.put("serverID", serverID);
		parameters.put("exception", exception);
		try {
			ClientHttpRequest request = new ClientHttpRequest(
					Constants.url_errReport);
			request.post(parameters);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void requestSpeed() {
		String retVal = "";
		int speed_download = 0;
		int speed_upload = 0;
		String[] speeds = new String[2];
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("me", MD5Provider.getMD5("CD2" + serverID));
		parameters.put("serverID", serverID);
		try {
			ClientHttpRequest request = new ClientHttpRequest(
					Constants.url_requestSpeed);
			InputStream input = request.post(parameters);
			BufferedReader reader = new BufferedReader(new InputStreamReader(input,"UTF-8"));
			String inputLine;
			while ((inputLine = reader.readLine()) != null) {
				// Only the last line of the reply is kept; the expected form is download&upload in
				// KB/s, for example "512&128".
				retVal = inputLine;
			}
			input.close();
		} catch (IOException e) {
			log.error("Fail to request transport speed, due to: "
					+ e.getMessage());
			e.printStackTrace();
		}
		// An IOException leaves retVal empty, so the current limits stay as they are.
		if (retVal != null && !retVal.equals("")) {
			speeds = retVal.split("&");
			try {
				speed_download = Integer.valueOf(speeds[0]);
				speed_upload = Integer.valueOf(speeds[1]);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
				log.error("Fail to request transport speed, due to the reply: " + retVal);
				// A reply without two integer fields returns before either setting is changed.
				return;
			}
			COConfigurationManager.setParameter("Max Download Speed KBs",
					speed_download);
			COConfigurationManager.setParameter("Max Upload Speed KBs",
					speed_upload);
			log.info("Download speed: " + speed_download
					+ " KB/s; Upload speed: " + speed_upload + " KB/s.");
		}

	}

	public void overdueFile() {
		String retVal = null;
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("me", MD5Provider.getMD5("CD2" + serverID));
		parameters.put("serverID", serverID);
		try {
			ClientHttpRequest request = new ClientHttpRequest(
					Constants.url_overdueFile);
			InputStream input = request.post(parameters);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					input, "UTF-8"));
			String inputLine;
			while ((inputLine = reader.readLine()) != null) {
				retVal = inputLine;
			}
			input.close();
		} catch (IOException e) {
			log.error("Fail to remove overdue files, due to: "
					+ e.getMessage());
			e.printStackTrace();
		}
		String[] files = null;
		// retVal stays null when the reply has no lines or the request failed; otherwise it is
		// split on & into paths relative to the movie root.
		if(retVal != null)
			files = retVal.split("&");
		if(files != null){
			for (int i = 0; i < files.length; i++) {
				File file = new File(Constants.dir_movie_root + File.separator
						+ files[i]);
				// Paths that resolve outside the root through .. are skipped. An empty entry
				// resolves to the root itself and is skipped too, because its canonical path lacks
				// the trailing separator.
				if (!isInsideMovieRoot(file)) {
					log.error("File is outside the movie root: " + files[i]);
					continue;
				}
				if (file.exists()) {
					if (file.delete()) {
						log.info("Remove file: " + files[i]);
					} else {
						log.error("Fail to remove file: " + files[i]);
					}
				} else {
					log.error("DMS has no such file: " + files[i]);
				}
			}
		}

	}

	private static boolean isInsideMovieRoot(File file) {
		try {
			String basePath = new File(Constants.dir_movie_root + File.separator)
					.getCanonicalPath();
			// The trailing separator stops a sibling such as /data/movie2/x from matching a root
			// of /data/movie by prefix.
			if (!basePath.endsWith(File.separator))
				basePath += File.separator;
			// Canonical paths resolve .. segments, so the comparison is on the real location; any
			// IOException counts as outside.
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	public static void main(String[] args) {
	}



}
