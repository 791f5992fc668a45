/*
 * Timer job that fetches the center's torrent list, downloads wanted torrents, then removes local
 * torrents absent from the list.
 */
package com.bridatia.cd2.download;

import java.util.TimerTask;

public class DownloadTorrentTask extends TimerTask {
	 public void run() {
        UpdateTorrent dt = new UpdateTorrent();
        String[] torrents = dt.getTorrentList();
        dt.downloadTorrent(torrents);
		dt.removeOldTorrent(torrents);
	 }
}
