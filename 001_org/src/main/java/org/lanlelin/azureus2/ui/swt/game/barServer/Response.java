/*
 * Holds the values ResponseParse.parse extracts from one server reply: an advertisement URL,
 * torrent locations, a date and two integer intervals. Unset intervals stay 0 and unset objects
 * stay null.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.net.URL;
import java.util.Date;

public class Response {
	private URL adLocation;
	/**
	 * The setter stores the caller's array and the getter returns that same reference, so both
	 * sides share one array.
	 */
	private String[] bittorentLocation;
	private Date areserverDate;
	private int requestInterval;
	private int postInterval;
	
	public int getPostInterval() {
		return postInterval;
	}
	public void setPostInterval(int postInterval) {
		this.postInterval = postInterval;
	}
	public int getRequestInterval() {
		return requestInterval;
	}
	public void setRequestInterval(int requestInterval) {
		this.requestInterval = requestInterval;
	}
	public URL getAdLocation() {
		return adLocation;
	}
	public void setAdLocation(URL adLocation) {
		this.adLocation = adLocation;
	}
	public Date getAreserverDate() {
		return areserverDate;
	}
	public void setAreserverDate(Date areserverDate) {
		this.areserverDate = areserverDate;
	}
	public String[] getBittorentLocation() {
		return bittorentLocation;
	}
	public void setBittorentLocation(String[] bittorentLocation) {
		this.bittorentLocation = bittorentLocation;
	}
}
