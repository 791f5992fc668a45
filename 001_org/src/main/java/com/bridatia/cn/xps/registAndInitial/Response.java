/*
 * Holds the values that ResponseParse.parse extracts from a server reply: bittorrent locations, an
 * ad URL, a date and two intervals.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.net.URL;
import java.util.Date;

public class Response
{
  private String[] bittorentLocation;
  /**
   * Null when the reply's ad text is not a valid URL.
   */
  private URL adLocation;
  /**
   * The parser sets this to 2000-01-01 when the reply's date text fails to parse.
   */
  private Date areserverDate;
  /**
   * Parsed as an int, with a blank value becoming 0; the same holds for postInterval.
   */
  private int requestInterval;
  private int postInterval;

  public int getPostInterval()
  {
    return this.postInterval;
  }

  public void setPostInterval(int postInterval) {
    this.postInterval = postInterval;
  }

  public int getRequestInterval() {
    return this.requestInterval;
  }

  public void setRequestInterval(int requestInterval) {
    this.requestInterval = requestInterval;
  }

  public URL getAdLocation() {
    return this.adLocation;
  }

  public void setAdLocation(URL adLocation) {
    this.adLocation = adLocation;
  }

  public Date getAreserverDate() {
    return this.areserverDate;
  }

  public void setAreserverDate(Date areserverDate) {
    this.areserverDate = areserverDate;
  }

  public String[] getBittorentLocation() {
    return this.bittorentLocation;
  }

  public void setBittorentLocation(String[] bittorentLocation) {
    this.bittorentLocation = bittorentLocation;
  }
}
