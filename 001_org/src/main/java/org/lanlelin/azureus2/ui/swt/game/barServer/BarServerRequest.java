/*
 * Exchanges data with remote HTTP endpoints. sendGet and the two sendPost variants open a URL
 * connection, send a query string or a form-style body, and return the response lines joined
 * without separators. The post* methods take the bar ID from BarserverLicense and the target URL
 * from BarserverConfig, build a payload and send it through the four-argument sendPost.
 * postStaticInfo also parses the reply with ResponseParse and removes the acknowledged entries
 * from conf/gamestatic.properties. Each request method reassigns the shared static log and reloads
 * conf/log4j.properties before working; the String postErrorInfo does this on its worker thread.
 */
package org.lanlelin.azureus2.ui.swt.game.barServer;

import java.io.BufferedReader;

import com.bridatia.cn.xps.registAndInitial.AdStaticInfo;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/***
 * Read or post the data with barServer
 */

public class BarServerRequest{
    
    /**
     * Shared by all methods and reassigned at the start of each call, so it is null until one of
     * them has run.
     */
    public static Logger log ; 
    /**
     * Sends a get request to the destination url,and it can include loggin informations
     *
     * @param url URL which will be requested to get data from
     * @param param some parameters will be send to the server, in the form name1=value1&name2=value2.
     * @return Response from the  barserver
     */
    public static String sendGet(String url, String param) throws Exception{
        log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
        String result = "";
        
        // An empty param leaves the URL unchanged; otherwise param is appended after '?' as given,
        // without encoding, so the caller must pass an already encoded name1=value1&name2=value2
        // string. A null param throws NullPointerException.
        String urlName="";
        //Check the param string
        if(param.equals(""))
        	 urlName = url;
        else
        	urlName = url + "?" + param;
        
        try {
            System.out.println("The url is :"+urlName);
            URL targetUrl = new URL(urlName);
            URLConnection connection = targetUrl.openConnection();
            // After setting up the URLConnection, connect
            connection.connect();
            
            
            // Lines are joined with no separator, so a reply of "a" and "b" on two lines comes
            // back as "ab".
            BufferedReader in=new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
    		while ((line = in.readLine()) != null) {
                result += line;
            }
    		in.close();
            
        } catch (Exception e) {
        	// Any failure is logged and then rethrown, so callers still receive the original
        	// exception.
        	log.error("Can't open the URL！ Due to:"+e.toString());
        	throw e;
        }

        return result;
    }
    
    /**
     * Posts the form body barID=<barID>&<key>=<value> and returns the reply lines joined without
     * separators. Only value is URL-encoded, using the default charset; barID and key are sent as
     * given. Failures are logged and rethrown.
     */
    public static String sendPost(String url, String barID, String key, String value) throws Exception{
    	log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
            String result = "";
         //To make a HTTP post connection
            try {
            	URL httpurl = new URL(url);
            	HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
            	//set the parametres of the URLConnection
            	httpConn.setDoOutput(true);
            	// With output enabled, HttpURLConnection sends the request as POST once
            	// getOutputStream is called.
            	httpConn.setDoInput(true);
            	//To post the arguments to the URL
            	PrintWriter out = new PrintWriter(httpConn.getOutputStream());
            	//Make a string to post to the server,in the form name1=value1&name2=value2..., the value URL-encoded
            	out.print("barID="+barID);
            	out.print("&"+key+"="+URLEncoder.encode(value, Charset.defaultCharset()));
            	// The body is flushed and closed before the input stream is opened; opening it
            	// sends the request and waits for the reply.
            	out.flush();
            	out.close();
            	//Makes a reader to read the responsing from the server
            	BufferedReader in=new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            	String line;
            	while ((line = in.readLine()) != null) {
                    result += line;
                }
            	in.close();
            } catch (Exception e) {
            	log.error("Can't open the URL！ Due to:"+e.toString());
            	throw e;
            }
            return result;
    }
    
    
    
    /**
     * Posts the params concatenated as-is with no separator, so each element must carry its own
     * '&', for example {"a=1", "&b=2"}. Unlike the other sendPost, exceptions are only logged, and
     * the method then returns whatever was read so far, often an empty string.
     */
    public static String sendPost(String url, String[] params) {
    	log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
            String result = "";
         //To make a http connection
            try {
            	URL httpurl = new URL(url);
            	HttpURLConnection httpConn = (HttpURLConnection) httpurl.openConnection();
            	//set the parametres of the URLConnection
            	httpConn.setDoOutput(true);
            	httpConn.setDoInput(true);
            	//To post the arguments to the URL
            	PrintWriter out = new PrintWriter(httpConn.getOutputStream());
            	//Make a string to post to the server,in the form name1=value1&name2=value2&...
            	for(int i=0 ; i<params.length; i++)
            		out.print(params[i]);
            			
            	out.flush();
            	out.close();
            	//Makes a reader to read the responsing from the server
            	BufferedReader in=new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            	String line;
            	while ((line = in.readLine()) != null) {
                    result += line;
                }
            	in.close();
            } catch (Exception e) {
            	log.error("Can't open the URL！ Due to:"+e.toString());
            }
            return result;
    }
    
    public static void postStaticInfo() throws Exception{
    	log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
    	// The bar ID comes from conf/license.properties through BarserverLicense, not from the
    	// main config file.
    	String barID = BarserverLicense.getConfigItems().getProperty("barserverID");
    	
    	//Read the staticInfo from the file gamestatic.properties
    	StaticInfo info = new StaticInfo();
    	try{
    		// If the statistics file cannot be initialised, the error is only logged and loading
    		// continues.
    		info.initStaticFile();
    	}catch(IOException e){
    		log.error("The file gamestatic.properties isn't exist, and "
    				+ " can't create this file either !");
    	}
    	
    	String[] gameInfomations = info.loadInfo("conf/gamestatic.properties", 
    			"xgame_game_static_info");
    	String[] adInfomations = info.loadInfo("conf/gamestatic.properties", 
    			"xgame_ad_static_info");
    	String[] clientsInfomations = info.loadInfo("conf/gamestatic.properties", 
    			"xgame_other_static_info");
    	
    	// Seven extra slots hold the leading empty string and the start and end markers of the
    	// three sections.
    	String[] sendInfo = new String[gameInfomations.length + adInfomations.length
    	                         + clientsInfomations.length + 7];
    	
    	log.debug("gameInfomations length is: "+gameInfomations.length+". adInfomations length is: "
    			+adInfomations.length+". clientsInfomations length is: "+clientsInfomations.length
    			+". sendInfo l is: "+sendInfo.length);
    	//Join static info from three different parts to one string
    	sendInfo[0] = "";
    	// Layout, with g, a and c as the section sizes: 0 empty, 1 game start, game items from 2,
    	// g+2 game end, g+3 ad start, ad items from g+4, g+a+4 ad end, g+a+5 other start, other
    	// items from g+a+6, g+a+c+6 other end. For g=2, a=1, c=0 the array has 10 slots, and the
    	// other-end marker sits at index 9.
    	sendInfo[1] = "xgame_game_static_info_start;";
    	int i = 0;
    	for(i=0; i< gameInfomations.length; i++){
    		sendInfo[2+i] = gameInfomations[i]+"";
    	}
    	// After the loop, i equals gameInfomations.length, so this slot directly follows the last
    	// game item.
    	sendInfo[2+i] = "xgame_game_static_info_end;";
    	sendInfo[3+i] = "xgame_ad_static_info_start;";
    	for(i=0; i< adInfomations.length; i++){
    		sendInfo[4+gameInfomations.length+i] = adInfomations[i]+"";
    	}
    	sendInfo[4+gameInfomations.length+adInfomations.length] = "xgame_ad_static_info_end;";
    	
    	sendInfo[5+gameInfomations.length+adInfomations.length] = "xgame_other_static_info_start;";
    	for(i=0; i< clientsInfomations.length; i++){
    		sendInfo[6+gameInfomations.length+adInfomations.length+i] = clientsInfomations[i]+"";
    	}
    	sendInfo[6+gameInfomations.length+adInfomations.length+clientsInfomations.length] 
    	         = "xgame_other_static_info_end;";
    	
    	// The payload is the plain concatenation of all slots. The markers end in ';' and the
    	// items are appended exactly as they were loaded.
    	String postInfo = "";
    	for(i=0; i<sendInfo.length; i++){
    		postInfo = postInfo + sendInfo[i] + "";
    	}
    	
    	log.debug("The staticInfo is: "+postInfo);
    	
    	String confirmInfo = "";
    	try {
    		confirmInfo = sendPost
    		(BarserverConfig.getConfigItems().getProperty("postURL"), 
        			 barID, "staticInfo", postInfo);
		} catch (Exception e1) {
			throw e1;
		}
    	// These keys look up the sections in the map that ResponseParse builds from the reply, as
    	// the get calls below show.
    	String[] starter = new String[4];// those start are prepaired for run with ResponseParse
    	starter[0] = "xgame_ad_static_info=";
    	starter[1] = "xgame_game_static_info=";
    	starter[2] = "xgame_other_static_info=";
    	starter[3] = "xgame_game_static_info_end";
    	
		Map res = new HashMap();
		try {
			log.debug("The response is: "+confirmInfo);
			res = ResponseParse.parseString(confirmInfo, starter, ";");
		} catch (ParseException e) {
			throw e;
		}catch (Exception e) {
			throw e;
		} 
    	// If the reply lacks the ad or game section, res.get returns null and toString throws
    	// NullPointerException, which ends the method before anything is deleted.
    	log.debug("Response AD date is :"+res.get(starter[0]).toString()+"#");
    	log.debug("Response game date is :"+res.get(starter[1]).toString()+"#");

    	//delete the game and ad static information if response OK
    	info.deletInfo("conf/gamestatic.properties", "xgame_ad_static_info", 
    			res.get(starter[0]).toString());
    	// The value the server returned for each section is passed to deletInfo for that section
    	// of conf/gamestatic.properties.
    	info.deletInfo("conf/gamestatic.properties", 
    			"xgame_game_static_info", res.get(starter[1]).toString());
    	//delete the clients statistics if response is OK
    	try{
    		// The other section is handled on its own. A missing entry throws here and is caught
    		// and logged, so the ad and game deletions above still stand.
    		log.debug("Response client date is :"+res.get(starter[2]).toString()+"#");
    		info.deletInfo("conf/gamestatic.properties", 
        			"xgame_other_static_info", res.get(starter[2]).toString());
    	}catch(Exception e){log.error("WEB 端还未实现终端在线统计!");
    						e.printStackTrace();}
    
   }
    
    /**
     * Gathers advertising statistics from the XML data file through AdStaticInfo and posts them
     * under the same staticInfo key as postStaticInfo. Send and parse failures propagate to the
     * caller.
     */
    public static void postAdStaticInfo() throws Exception{
    	
    	log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
    	String barID = BarserverLicense.getConfigItems().getProperty("barserverID");
    	AdStaticInfo adStaticInfo = new AdStaticInfo(
    			30, "EBGame/EB-Game/data.xml");
    	
    	Set adStaticItems = adStaticInfo.getAdStaticItems();
    	String postInfo = adStaticInfo.makePostInfo(adStaticItems);
		System.out.println(postInfo);
    	String confirmInfo = "";
    	try {
    		confirmInfo = sendPost
    		(BarserverConfig.getConfigItems().getProperty("postURL"), 
        			 barID, "staticInfo", postInfo);
		} catch (Exception e1) {
			throw e1;
		}
    	String[] starter = new String[2];// those start are prepaired for run with ResponseParse
    	starter[0] = "xps_ad_static_info=";
    	starter[1] = "xps_ad_static_info_end";

		Map res = new HashMap();
		try {
			log.debug("The response is: "+confirmInfo);
			res = ResponseParse.parseString(confirmInfo, starter, ";");
		} catch (ParseException e) {
			throw e;
		}catch (Exception e) {
			throw e;
		} 
    		
    }
    
    /**
     * post barserver errors to areaserver
     * @param ex the exception to be send
     */
    public static void postErrorInfo(Exception ex){
    	// Runs on the caller's thread. The exception text from Out.getExceptionInfo has its spaces
    	// replaced by underscores and is posted as errorInfo to postErrURL. Send failures are
    	// logged and never thrown.
    	log = Logger.getLogger(BarServerRequest.class.getName());
        PropertyConfigurator.configure("conf/log4j.properties");
    	String barID = BarserverLicense.getConfigItems().getProperty("barserverID");
    	String err = Out.getExceptionInfo(ex);
    	err = err.replace(" " , "_");
       	String confirmInfo = "";
       	try {
       		confirmInfo = sendPost
       		(BarserverConfig.getConfigItems().getProperty("postErrURL"), 
           			 barID, "errorInfo", err);
       		log.info("Exception has been send to areaserver! The exception is : "
       				+ex.toString()+" The response from barserver is : "+confirmInfo);
   		} catch (Exception e1) {
   			log.error("Exception hasn't been send to areaserver! The exception is : "
   					+ex.toString()+"The fail's reason is: "+e1.toString());
   		}
       	
    }
    
    /**
     * Same steps as the Exception variant, but the whole post runs on a new thread, so the method
     * returns at once and the caller never learns whether the send succeeded.
     */
    public static void postErrorInfo(final String err) {
    	Runnable r = new Runnable() {
    		public void run() {
    	    	log = Logger.getLogger(BarServerRequest.class.getName());
    	        PropertyConfigurator.configure("conf/log4j.properties");
    	    	String barID = BarserverLicense.getConfigItems().getProperty("barserverID");
    	    	// err is final so that the anonymous Runnable can capture it.
    	    	String errs = err.replace(" " , "_");
    	       	String confirmInfo = "";
    	       	try {
    	       		confirmInfo = sendPost
    	       		(BarserverConfig.getConfigItems().getProperty("postErrURL"), 
    	           			 barID, "errorInfo", errs);
    	       		log.info("Exception has been send to areaserver! The exception is : "
    	       				+errs+" The response from barserver is : "+confirmInfo);
    	   		} catch (Exception e1) {
    	   			log.error("Exception hasn't been send to areaserver! The exception is : "
    	   					+errs+"The fail's reason is: "+e1.toString());
    	   		}
    	     
    		}
    	};
    	Thread posterr = new Thread(r);
    	posterr.start();
    }
    
}
