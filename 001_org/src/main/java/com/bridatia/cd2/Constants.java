/*
 * Loads conf/config.xml once, when the class is first used, into static settings. It then creates
 * the working folders and builds every server URL from the host and port it read. Other classes
 * read these fields directly, so the static block must finish before they build paths or requests.
 * Folder fields keep their defaults when the file omits them.
 */
package com.bridatia.cd2;

import com.bridatia.cd2.util.XmlUtil;

import java.io.File;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

public class Constants {
	
	public static final String PROJECTNAME = "CD2";
	// Server
	public static String webserver_host;
	public static String webserver_port;
	public static final String PROTOCOL_HTTP = "http";	
	public static String webcontext;
	public static String url_downloadReport;
	public static String url_errReport;
	public static String url_getTorrentInfor;
	public static String url_downloadTorrent;
	public static String url_register;
	public static String url_requestSpeed;
	public static String url_overdueFile;
	public static final String torrentList = "conf/torrentList.xml";
	public static final String torrentList_root = "Torrents";
	
	// Work directory
	public static String dir_file = "cd2file";
	public static String dir_torrent = "cd2torrent";
	public static String dir_movie_root = "movie";
	private static Document doc;
	private static String config_root = "Config";
	
	static {
		try {
			doc = XmlUtil.read("conf/config.xml", config_root);
			Element root = doc.getRootElement();
			// Unknown element names are ignored. A server setting missing from the file leaves its
			// field null, a folder setting keeps the shipped config's folder.
			for (Iterator iter = root.elementIterator(); iter.hasNext();) {
                Element element = (Element)iter.next();
                if (element.getName().equals("webserver_host")){
                	webserver_host = element.getText();
                } else if (element.getName().equals("webserver_port")){
                	webserver_port = element.getText();
                } else if (element.getName().equals("dir_file")){
                	dir_file = element.getText();
                } else if (element.getName().equals("dir_torrent")){
                	dir_torrent = element.getText();
                } else if (element.getName().equals("dir_movie_root")){
                	dir_movie_root = element.getText();
                }
            }
			// temp folder 
			File fileDir = new File(dir_file);
			File torrentDir = new File(dir_torrent);
			File movieDir = new File(dir_movie_root);
			// mkdir creates only the last path level and its result is not checked. A folder
			// setting whose parent does not exist therefore leaves the folder absent.
			if (!fileDir.exists()) {
				fileDir.mkdir();
			}			
			if (!torrentDir.exists()) {
				torrentDir.mkdir();
			}
			// movie folder
			if (!movieDir.exists()) {
				movieDir.mkdir();
			}
		} catch (DocumentException e) {
			// On a parse failure the fields keep their initial values and the URL building below
			// still runs, with host and port still null.
			e.printStackTrace();			
		}		
		
		// The parts join in the order protocol, ://, host, :, port, / and project name, and a null
		// host or port is appended as the text null. Each url_ field then adds its page to this
		// base, so url_errReport ends in /CD2/reporterr.asp.
		webcontext = new StringBuilder(PROTOCOL_HTTP).append("://").append(
		        webserver_host).append(":").append(webserver_port).append("/").append(
		        PROJECTNAME).toString();
		url_downloadReport = new StringBuilder(webcontext).append(
		"/reportdownlog.asp").toString();
		url_errReport = new StringBuilder(webcontext).append("/reporterr.asp").toString();
		url_getTorrentInfor = new StringBuilder(webcontext).append("/torrentMgmt.asp?do=getTorrent").toString();
		url_downloadTorrent = new StringBuilder(webcontext).append("/upload/").toString();
		url_register = new StringBuilder(webcontext).append("/registerForm.asp").toString();
		url_requestSpeed = new StringBuilder(webcontext).append("/property.asp").toString();	
		url_overdueFile = new StringBuilder(webcontext).append("/overdue.asp").toString();
		
		
	}
}
