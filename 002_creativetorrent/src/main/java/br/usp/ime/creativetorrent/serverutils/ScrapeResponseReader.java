/*
 * Decodes a bencoded tracker scrape reply in the constructor, turning each entry of its "files"
 * dictionary into a ScrapeFileInfo, then hands out copies of that collection through getFiles.
 */
package br.usp.ime.creativetorrent.serverutils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.lanlelin.azureus2.core3.util.BDecoder;

public class ScrapeResponseReader {
	private Collection<ScrapeFileInfo> fileInfos = new ArrayList<ScrapeFileInfo>();

	public ScrapeResponseReader(byte[] data) throws IOException {
		Map metaData = BDecoder.decode(data);
		Map files = (Map)metaData.get("files");
		Set keys = files.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			Map element = (Map)files.get(iter.next());
			int complete = 0;
			// A counter missing from the entry stays 0; bencoded integers arrive as Long, and
			// intValue keeps only the low 32 bits.
			if (element.get("complete") != null) complete = ((Long)element.get("complete")).intValue();
			int downloaded = 0;
			if (element.get("downloaded") != null) downloaded = ((Long)element.get("downloaded")).intValue();
			int incomplete = 0;
			if (element.get("incomplete") != null) incomplete = ((Long)element.get("incomplete")).intValue();
			String name;
			Object obj = element.get("name");
			// A name given as raw bytes is turned into text with the platform default charset.
			if (obj == null) name = "";
			else if (obj instanceof String) name = (String)obj;
			else name = new String((byte[])obj);
			fileInfos.add(new ScrapeFileInfo(complete,downloaded,incomplete,name));
		}
	}

	public Collection<ScrapeFileInfo> getFiles() {
		// A fresh copy on each call, so callers cannot change the stored list.
		return new ArrayList<ScrapeFileInfo>(fileInfos);
	}
}
