/*
 * Base for typed metadata blocks that keep their entries in one Map of strings. The blocks can be
 * written out as a bencoded string, an XML element or an HTML table row. Subclasses list their
 * keys in getKeys for the map constructor and set the type entry that names the XML element.
 */
package br.usp.ime.creativetorrent.torrent;

import br.usp.ime.creativetorrent.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public abstract class MetaInfo {
	public static final String TK_TYPE = "type";
	
	// ---- important -----
	//use only java.util.Map or classses that extends it
	//to guarantee that be encode can use properties
	private Map properties = null;

	public MetaInfo() {
		setProperties(new HashMap());
	}
	
	public MetaInfo(Map map) {
		this();
		// Reads keys through the subclass's getKeys while the subclass is still being constructed.
		// A key that is absent or null in the map is stored as an empty string, which toXML and
		// toHTML skip. Present values must be byte arrays and are decoded with the platform
		// default charset.
		ListIterator l = getKeys().listIterator();
		while (l.hasNext()) {
			String key = (String) l.next();
			String value = "";
			if (map.get(key) != null) {
				value = new String((byte[]) map.get(key));
			}
			getProperties().put(key, value);
		}
	}
	
	protected abstract List getKeys();
	
	public String beEncode() throws IOException {
		return new String(BeEncoder.encode(properties));
	}
		
	protected Object getProperty(String key) {
		try {
			return getProperties().get(key);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * A null value throws NullPointerException here; setters whose parameter is typed String reach
	 * the String overload instead and can store null.
	 */
	protected void putProperty(String key, Object value) {
		putProperty(key, value.toString());
	}
	
	protected void putProperty(String key, Date date) {
		SimpleDateFormat ft = new SimpleDateFormat(Constants.getString("date.format"));
		putProperty(key, ft.format(date));
	}
	
	protected void putProperty(String key, String value) {
		getProperties().put(key, value);
	}

	protected void setProperties(Map properties) {
		this.properties = properties;
	}
	
	public Map getProperties() {
		return properties;
	}
	
	public String getType() {
		return getProperty(TK_TYPE).toString();
	}
	
	public String toXML() {
		Map myProperties = getProperties();
		Set keys = myProperties.keySet();

		String xml = new StringBuffer("<").append(this.getType()).append(">").toString();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = (String) myProperties.get(key);
			// HashMap iteration order is unspecified, so elements need not follow getKeys order.
			// The type entry is a key too and is emitted as an element.
			if ((value != null) && !value.equals("")) {
				xml = new StringBuffer(xml).append("\n<").append(key).append(">").toString();
				xml = new StringBuffer(xml).append("<![CDATA[").append(value).append("]]>").toString();
				xml = new StringBuffer(xml).append("</").append(key).append(">").toString();
			}
		}
		xml = new StringBuffer(xml).append("\n</").append(this.getType()).append(">\n").toString();
		return xml;
	}
	
	public String toHTML() {
		Map myProperties = getProperties();
		Set keys = myProperties.keySet();

		String html = new String("<tr>\n");
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String value = (String) myProperties.get(key);
			if ((value != null) && !value.equals("")) {
				html = new StringBuffer(html).append("\n<th>").append(key).append("</th>").toString();
				html = new StringBuffer(html).append("\n<td>").append(escapeHtml(value)).append("</td>").toString();
			}
		}
		html = new StringBuffer(html).append("</tr>\n").toString();
		return html;
	}

	// shows metadata values as plain text instead of markup
	private static String escapeHtml(String text) {
		// The ampersand is replaced first: done last, the &lt; produced from a<b would turn into
		// &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
