package com.bridatia.cd2.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class XmlUtil {
	/**
	 * read a xml config file as org.dom4j.Document
	 * @param file xml file
	 * @param root root element of the config file
	 * @return a org.dom4j.Document ready to make recursive loop access to each xml element
	 * @throws DocumentException
	 */
	public static Document read(String file, String root)
	        throws DocumentException {
		if (!isFileExist(file)) {
			save(create(root), file);
		}
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			System.err.println("fail to disable external entities ; due to :" + e.toString());
		}
		return reader.read(new File(file));
	}

	public static boolean isFileExist(String file) {
		return new File(file).exists();
	}

	/**
	 * create a new xml config file with the root element specified
	 * @param root 
	 * @return a org.dom4j.Docuemnt with the root element(empty content) 
	 */
	public static Document create(String root) {
		Document document = DocumentHelper.createDocument();
		document.addElement(root);
		return document;
	}

	public static void save(Document doc, String file) {
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("GBK");

		XMLWriter writer;
		try {
			writer = new XMLWriter(new FileWriter(new File(file)), format);
			writer.write(doc);
			writer.close();
		} catch (IOException e) {
			System.err.println("fail to write the xml contents to file ; due to :"
			        + e.toString());
		}
	}
}
