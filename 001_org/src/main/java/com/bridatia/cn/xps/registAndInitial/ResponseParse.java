/*
 * Turns raw server reply text into values. parse finds each field by its marker and cuts out the
 * text between markers to fill a Response. parseString splits a reply of <BR>-separated key=value
 * pieces into a map. The demo main runs parseString on a sample reply.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ResponseParse
{
  public static Response parse(String serverResponse, String bittorentStarter, String spliter, String advertisementStarter, String dateStarter, String requestIntervalStarter, String postIntervalStarter)
    throws ParseException
  {
    Response response = new Response();
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    int i = serverResponse.indexOf(bittorentStarter);
    int j = serverResponse.indexOf(advertisementStarter);
    int k = serverResponse.indexOf(dateStarter);
    int m = serverResponse.indexOf(requestIntervalStarter);
    int n = serverResponse.indexOf(postIntervalStarter);
    // Each value ends 4 characters before the next marker starts. The markers must therefore
    // appear in this order: bittorrent, advertisement, date, request interval, post interval, then
    // this dashed terminator. A missing marker gives -1, and substring then throws
    // StringIndexOutOfBoundsException.
    int l = serverResponse.indexOf("--------");

    // For example, if bittorentStarter "b=" sits at index 0 and the advertisement marker at 20,
    // bits covers characters 2 through 15. That text is then split on spliter, which is treated as
    // a regular expression.
    String bits = serverResponse.substring(i + bittorentStarter.length(), j - 4);
    String[] bittorents = bits.split(spliter);
    response.setBittorentLocation(bittorents);
    URL url = null;
    // Any failure while building the ad URL leaves url null, and finally stores that value either
    // way.
    try {
      url = new URL(serverResponse.substring(j + advertisementStarter.length(), k - 4));
    } catch (Exception e) {
    }
    finally {
      response.setAdLocation(url);
    }
    try
    {
      response.setAreserverDate(df.parse(serverResponse.substring(k + dateStarter.length(), m - 4)));
    } catch (ParseException e) {
      e.printStackTrace();
      // A bad date falls back to 2000-01-01 instead of failing the whole parse.
      response.setAreserverDate(df.parse("2000-01-01"));
    }
    String requestInterval = serverResponse.substring(m + requestIntervalStarter.length(), n - 4);
    // A blank interval becomes 0; any other non-numeric text makes parseInt throw
    // NumberFormatException.
    if (requestInterval.trim().equals("")) requestInterval = "0";
    response.setRequestInterval(Integer.parseInt(requestInterval));

    String postInterval = serverResponse.substring(n + postIntervalStarter.length(), l - 4);
    if (postInterval.trim().equals("")) postInterval = "0";
    response.setPostInterval(Integer.parseInt(postInterval));

    return response;
  }
  public static Map parseString(String serverResponse, String[] itemStarter, String spliter) throws ParseException, Exception {
    Map parsedInfo = new HashMap();
    // Only itemStarter[0] is used here. Everything before its first occurrence is dropped, and if
    // it is absent, indexOf gives -1 and substring throws.
    int j = serverResponse.indexOf(itemStarter[0]);
    serverResponse = serverResponse.substring(j);
    String[] items = serverResponse.split("<BR>");
    for (int i = 0; i < items.length; i++) {
      int k = items[i].indexOf("=");
      // Keys keep their '=': the piece "xgame_ad_static_info=1900-01-01 01:01:01" maps the key
      // "xgame_ad_static_info=" to "1900-01-01 01:01:01". A piece with no '=' gives k = -1, so its
      // key is "" and the whole piece becomes the value.
      parsedInfo.put(items[i].substring(0, k + 1), items[i].substring(k + 1));
    }
    return parsedInfo;
  }

  public static void main(String[] args) throws ParseException, Exception
  {
    String[] starter = new String[4];
    starter[3] = "xgame_game_static_info_end";
    starter[2] = "xgame_other_static_info=";
    starter[1] = "xgame_game_static_info=";
    starter[0] = "xgame_ad_static_info=";

    String confirmInfo = "xgame_ad_static_info=1900-01-01 01:01:01<BR>xgame_game_static_info=1900-01-01 01:01:01<BR>xgame_other_static_info=2007-03-12 06:48:50<BR>";
    Map res = parseString(confirmInfo, starter, ";");
    System.out.println(res);
    System.out.println(res.get(starter[2]));
    System.out.println("Response AD date is :" + res.get(starter[0]).toString() + "#");
    System.out.println("Response game date is :" + res.get(starter[1]).toString() + "#");
    try {
      // get returns null for an absent key, so toString would throw NullPointerException, which
      // the catch prints through Out.
      System.out.println("Response client date is :" + res.get(starter[2]).toString() + "#");
    } catch (Exception e) {
      Out.printExecption(e);
    }
  }
}
