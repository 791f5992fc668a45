/*
 * Lets publish run against a given HttpClient, such as HttpClientMock, by returning that client
 * from createHttpClient instead of a new one.
 */
package br.usp.ime.creativetorrent.torrent;

import org.apache.commons.httpclient.HttpClient;

class TorrentPublisherForTesting extends TorrentPublisher {

	private HttpClient client = null;
	
	public TorrentPublisherForTesting(HttpClient client) {
		this.client = client;
	}
	
	protected HttpClient createHttpClient() {
		return this.client;
	}
}
