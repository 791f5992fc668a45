package com.bridatia.cd2.download;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;

public class TorrentsRecorder {
		
	private static final String ROOT = "Torrents";
	private static final String NODE_TORRENT = "Torrent";
	private static final String NODE_TORRENT_NAME = "Name";
	private static final String NODE_TORRENT_DATE = "Date";

	/**
	 * 更新list文件, 添加一个Torrent记录
	 * 
	 * @param doc
	 *            Torrent 列表
	 * @param torrentName
	 *            待下载的Torrent名称
	 * @param torrentDate
	 *            待下载的Torrent创建时间
	 * @return xml 文件，格式为 <Torrents> <Torrent> <Name>TestMovie
	 *         0-0.avi.torrent</Name> <Date>September 12, 2008</Date> <Torrent>
	 *         </Torrents>
	 */
	@SuppressWarnings("unchecked")
	public Document addTorrentInfor(Document doc, String torrentName, String torrentDate) {
	    Element root = doc.getRootElement();
	    // The entry is appended even if the same name is already listed.
	    Element torrentElement = root.addElement(NODE_TORRENT);
	    Element torrentNameElement = torrentElement.addElement(NODE_TORRENT_NAME);
	    torrentNameElement.addText(torrentName);
	    Element torrentDateElement = torrentElement.addElement(NODE_TORRENT_DATE);
	    torrentDateElement.addText(torrentDate);
	    return doc;
	}
	
	/**
	 * 从List 文件中删除指定名称的Torrent
	 * 
	 * @param doc
	 *            Torrent 列表
	 * @param torrentName
	 *            要删除的Torrent名称
	 * @return 指定的Torrent 从<Torrents> 节点中中去除
	 */
	@SuppressWarnings("unchecked")
	public Document removeTorrentInfor(Document doc, String torrentName) {
		// The path is relative to the document, so it matches only under a root named Torrents.
		// Every entry with that name is removed, not just the first.
		String Xpath = "Torrents/Torrent/Name";
		List list = doc.selectNodes(Xpath);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Element torrentNameElement = (Element)iter.next();
			if (torrentNameElement.getText().equals(torrentName)) {
				Element torrentElement = torrentNameElement.getParent();
				doc.getRootElement().remove(torrentElement);
			}
		}
		return doc;		
	}
	
	/**
	 * 检查Torrent List 中是否已有该Torrent
	 * @param doc	Torrent 列表
	 * @param torrentName	待下载的Torrent名称
	 * @return Torrent 是否已经下载的标示符
	 */
	@SuppressWarnings("unchecked")
	public boolean hasTorrentDownloaded(Document doc, String torrentName){
		// Matching is exact and case-sensitive, and duplicate entries still give true.
		boolean downloaded = false;
		String Xpath = "Torrents/Torrent/Name";
		List list = doc.selectNodes(Xpath);
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			Element torrentNameElement = (Element)iter.next();
			if (torrentNameElement.getText().equals(torrentName)) {
				downloaded = true;
			}
		}
		return downloaded;				
	}
}
