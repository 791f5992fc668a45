/*
 * Extracts fields from server reply strings by finding marker substrings and cutting out the text
 * between them. parse expects its markers in a fixed order and fills a Response. parseString
 * splits a reply into name/value pairs keyed by the text up to and including each '='.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class ResponseParse{
	public static Response parse(String serverResponse,String  bittorentStarter,String spliter,String advertisementStarter,String dateStarter,String requestIntervalStarter,String postIntervalStarter) throws ParseException{
		Response response = new Response();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int i=0,j=0,k=0,l=0,m=0,n=0;
		i = serverResponse.indexOf(bittorentStarter);
		j = serverResponse.indexOf(advertisementStarter);
		k = serverResponse.indexOf(dateStarter);
		m = serverResponse.indexOf(requestIntervalStarter);
		n = serverResponse.indexOf(postIntervalStarter);
		l = serverResponse.indexOf("--------");	
		// Each value runs from the end of its marker to four characters before the next marker, so
		// the order must be torrents, advertisement, date, request interval, post interval, then
		// '--------'. For example, a 3-character torrent marker at 0 and the advertisement marker
		// at 20 give characters 3 to 15. A missing marker makes indexOf return -1 and substring
		// throw.
		String bits=serverResponse.substring(i+bittorentStarter.length(), j-4);
		String [] bittorents=bits.split(spliter);
		response.setBittorentLocation(bittorents);
		
		URL url=null;
		// Any failure while building the URL, malformed text included, leaves the ad location
		// null.
		try {
		 url = new URL(serverResponse.substring(j+advertisementStarter.length(), k-4));
		} catch (Exception e){
			
		} finally{
			response.setAdLocation(url);
		}
		try {
			response.setAreserverDate(df.parse(serverResponse.substring(k+dateStarter.length(), m-4)));
		} catch (ParseException e){
			e.printStackTrace();
			response.setAreserverDate(df.parse("2000-01-01"));
		}
		String requestInterval=serverResponse.substring(m+requestIntervalStarter.length(), n-4);
		// A blank interval becomes 0; any other non-numeric text makes Integer.parseInt throw
		// NumberFormatException.
		if(requestInterval.trim().equals("")) requestInterval="0";
		response.setRequestInterval(Integer.parseInt(requestInterval));
		String postInterval=serverResponse.substring(n+postIntervalStarter.length(), l-4);
		if(postInterval.trim().equals("")) postInterval="0";
		response.setPostInterval(Integer.parseInt(postInterval));
		return response;
	}
	/**从服务器返回的字符串中获取请求参数。
	 * @param serverResponse: 服务器对客户端请求的回复。
	 * @param itemStarter：返回的字符串中参数的名字。
	 * @param spliter：参数与参数之间的分隔符号。
	 * @return 一个Map，包含参数名及其参数值。
	 * */
	public static Map parseString(String serverResponse,String[] itemStarter,String spliter) throws ParseException, Exception{
			Map parsedInfo = new HashMap();
			int j=0;
			j=serverResponse.indexOf(itemStarter[0]);
			// Text before the first starter is dropped; if that starter is absent, indexOf gives
			// -1 and substring throws.
			serverResponse = serverResponse.substring(j);
			String[] items = serverResponse.split("<BR>");
			
			for(int i=0;i<items.length;i++){	
				int k = items[i].indexOf("=");
				// The key keeps the '=', so it equals a starter string: in main,
				// 'xgame_ad_static_info=1900-01-01 01:01:01' maps 'xgame_ad_static_info=' to
				// '1900-01-01 01:01:01'. A piece with no '=' gets an empty key, and a repeated key
				// keeps its last value.
				parsedInfo.put(items[i].substring(0, k+1), items[i].substring(k+1));
			}			
			return parsedInfo;
	}
	
	
	
	public static void main(String[] args) throws ParseException,Exception{
		String[] starter = new String[4];
		starter[3] = "xgame_game_static_info_end";
		starter[2] = "xgame_other_static_info=";
		starter[1] = "xgame_game_static_info=";
		starter[0] = "xgame_ad_static_info=";
		String confirmInfo = "xgame_ad_static_info=1900-01-01 01:01:01<BR>xgame_game_static_info=1900-01-01 01:01:01<BR>xgame_other_static_info=2007-03-12 06:48:50<BR>";
		Map res = ResponseParse.parseString(confirmInfo, starter, ";");
		System.out.println(res);
		System.out.println(res.get(starter[2].toString()));
		System.out.println("Response AD date is :" + res.get(starter[0]).toString() + "#");
		System.out.println("Response game date is :" + res.get(starter[1]).toString() + "#");
		try{		
			System.out.println("Response client date is :" + res.get(starter[2]).toString() + "#");
		}
		catch(Exception e){e.printStackTrace();}
	}
}
