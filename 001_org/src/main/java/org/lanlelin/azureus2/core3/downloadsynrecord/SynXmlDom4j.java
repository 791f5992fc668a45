/*
 * Keeps sync records in an XML file, where each record under the records root holds a gamename,
 * syntime and synresult. Each operation reads the whole file into a dom4j tree, and those that
 * change it write it all back. They are synchronized on the class (the two queries through
 * queryGame), so one read-modify-write does not interleave with another in this JVM.
 * createDocumentIfMissing comes first, because read() fails on a missing file.
 */
package org.lanlelin.azureus2.core3.downloadsynrecord;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 每台Linux服务器的同步记录 resources/<IP>syn.xml：每个游戏一条record，记下游戏名、同步时间和同步结果
 */
public class SynXmlDom4j {

	/**
	 * 记录文件不存在时新建一个只有根节点的文档
	 */
	public static synchronized void createDocumentIfMissing(String file) {
		if (!new File(file).exists()) {
			Document document = DocumentHelper.createDocument();
			document.addElement("records");
			write(document, file);
		}
	}

	/**
	 * 记录文件中是否已有该游戏的记录
	 */
	public static synchronized boolean isExist(String gameName, String file) {
		// Names match exactly, and the first record with that name is the one used.
		return getRecord(read(file), gameName) != null;
	}

	/**
	 * 修改该游戏的同步时间和同步结果
	 */
	public static synchronized void setSyntimeAndSynresult(String gameName, String synTime, String synResult, String file) {
		Document document = read(file);
		// A game with no record is left alone, and nothing is created for it.
		Element record = getRecord(document, gameName);
		if (record != null) {
			record.element("syntime").setText(synTime);
			record.element("synresult").setText(synResult);
			write(document, file);
		}
	}

	/**
	 * 为该游戏新建一条同步记录
	 */
	public static synchronized void newBuildRecord(String gameName, String synTime, String synResult, String file) {
		Document document = read(file);
		// Appends without looking for an existing record, so calling it twice for one game gives
		// two records, and lookups find only the first.
		Element record = document.getRootElement().addElement("record");
		record.addElement("gamename").setText(gameName);
		record.addElement("syntime").setText(synTime);
		record.addElement("synresult").setText(synResult);
		write(document, file);
	}

	/**
	 * 同步失败的游戏名称
	 */
	public static List<String> querySynFaildGame(String file) {
		// Matches the stored result text exactly, so a record with any other wording falls into
		// neither list.
		return queryGame("同步失败", file);
	}

	/**
	 * 同步成功的游戏名称
	 */
	public static List<String> querySynSuccGame(String file) {
		return queryGame("同步成功", file);
	}

	/**
	 * 删除该游戏的同步记录
	 */
	public static synchronized void removeRecode(String gameName, String file) {
		Document document = read(file);
		Element record = getRecord(document, gameName);
		if (record != null) {
			document.getRootElement().remove(record);
			write(document, file);
		}
	}

	private static synchronized List<String> queryGame(String synResult, String file) {
		List<String> games = new ArrayList<String>();
		for (Iterator<?> it = read(file).getRootElement().elementIterator("record"); it.hasNext();) {
			Element record = (Element) it.next();
			// A missing synresult child reads as null and never matches.
			if (synResult.equals(record.elementText("synresult"))) {
				games.add(record.elementText("gamename"));
			}
		}
		return games;
	}

	private static Element getRecord(Document document, String gameName) {
		for (Iterator<?> it = document.getRootElement().elementIterator("record"); it.hasNext();) {
			Element record = (Element) it.next();
			if (gameName.equals(record.elementText("gamename"))) {
				return record;
			}
		}
		return null;
	}

	private static Document read(String file) {
		try {
			return new SAXReader().read(new File(file));
		} catch (Exception e) {
			// Read and write errors become unchecked exceptions that carry the file name and the
			// cause.
			throw new RuntimeException("fail to read the synchronization record " + file, e);
		}
	}

	private static void write(Document document, String file) {
		try {
			XMLWriter writer = new XMLWriter(new FileOutputStream(file), OutputFormat.createPrettyPrint());
			writer.write(document);
			writer.close();
		} catch (Exception e) {
			throw new RuntimeException("fail to write the synchronization record " + file, e);
		}
	}
}
