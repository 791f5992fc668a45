/*
 * Test double for HttpClient that sends nothing over the network. executeMethod records the body
 * and file-name header of the PUT it is given and returns the status fixed at construction.
 * getRequest and getFileName then expose what was recorded.
 */
package br.usp.ime.creativetorrent.torrent;

import br.usp.ime.creativetorrent.Constants;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.PutMethod;

class HttpClientMock extends HttpClient {

	private String requestBody = null;
	private String fileName = null;
	private int returnStatus = 0;
	
	public HttpClientMock(int returnStatus) {
		this.returnStatus = returnStatus;
	}
	
	public int executeMethod(HttpMethod method) throws IOException, HttpException {
		// Any method other than a PutMethod fails here with ClassCastException.
		PutMethod put = (PutMethod) method;
		this.requestBody = put.getRequestBodyAsString();
		this.fileName = put.getRequestHeader(Constants.getString("servlet.header.file.name")).getValue();
		
		return this.returnStatus;
	}

	public String getRequest() {
		return requestBody;
	}
	
	public String getFileName() {
		return fileName;
	}
}
