/*
 * Holds a torrent's general descriptive metadata (creator, title, dates, rights and the like) as
 * string entries in the property map inherited from MetaInfo. Setters write through putProperty
 * and getters cast the stored value back to String. Both constructors mark the type as general,
 * which TorrentMetaInfo.addMetaData requires of the first metadata block.
 */
package br.usp.ime.creativetorrent.torrent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GeneralMetaInfo extends MetaInfo {
	public static final String TK_CREATOR = "creator";
	public static final String TK_CONTACT = "contact";
	public static final String TK_IDENTIFIER = "identifier";
	public static final String TK_CREATION_DATE = "creation_date";
	public static final String TK_PUBLISHING_DATE = "publishing_date";	
	public static final String TK_DESCRIPTION = "description";
	public static final String TK_PUBLISHER = "publisher";
	public static final String TK_LANGUAGE = "language";
	public static final String TK_RIGHTS = "rights";
	public static final String TK_TITLE = "title";
	public static final String TK_SUBJECT = "subject";
	public static final String TK_ENCODING = "encoding";
	public static final String TK_COMMENT = "comment";
	public static final String TYPE = "general";
	
	/**
	 * The base constructor has already installed an empty HashMap, so the type entry is the only
	 * property.
	 */
	public GeneralMetaInfo() {
		putProperty(TK_TYPE, TYPE);
	}
	
	/**
	 * The base constructor copies every key listed by getKeys from the map. Type is not in that
	 * list, so it is set here and always ends as general.
	 */
	public GeneralMetaInfo(Map map) {
		super(map);
		putProperty(TK_TYPE, TYPE);
	}
	
	/**
	 * Called from the MetaInfo(Map) constructor before this class's own initialisation finishes;
	 * this works because the list is built only from constants. A key absent from the map is still
	 * stored, as an empty string.
	 */
	protected List getKeys() {
		List keys = new ArrayList();
		keys.add(TK_CREATOR);
		keys.add(TK_CONTACT);
		keys.add(TK_IDENTIFIER);
		keys.add(TK_CREATION_DATE);
		keys.add(TK_PUBLISHING_DATE);
		keys.add(TK_DESCRIPTION);
		keys.add(TK_PUBLISHER);
		keys.add(TK_LANGUAGE);
		keys.add(TK_RIGHTS);
		keys.add(TK_TITLE);
		keys.add(TK_SUBJECT);
		keys.add(TK_ENCODING);
		keys.add(TK_COMMENT);
		
		return keys;
	}

	public String getCreator() {
		return (String) getProperty(TK_CREATOR);
	}

	public void setCreator(String creator) {
		putProperty(TK_CREATOR, creator);
	}

	public String getContact() {
		return (String) getProperty(TK_CONTACT);	
	}

	public void setContact(String contact) {
		putProperty(TK_CONTACT, contact);
	}

	public String getCreationDate() {
		return (String) getProperty(TK_CREATION_DATE);
	}

	/**
	 * Goes through the Date overload of putProperty, which stores the date already formatted with
	 * the date.format pattern, so getCreationDate can cast it back to String.
	 */
	public void setCreationDate(Date creationDate) {
		putProperty(TK_CREATION_DATE, creationDate);
	}

	public String getPublishingDate() {
		return (String) getProperty(TK_PUBLISHING_DATE);
	}

	public void setPublishingDate(Date publishingDate) {
		putProperty(TK_PUBLISHING_DATE, publishingDate);
	}

	public String getDescription() {
		return (String) getProperty(TK_DESCRIPTION);
	}

	public void setDescription(String description) {
		putProperty(TK_DESCRIPTION, description);
	}

	public String getIdentifier() {
		return (String) getProperty(TK_IDENTIFIER);
	}

	public void setIdentifier(String identifier) {
		putProperty(TK_IDENTIFIER, identifier);
	}

	public String getLanguage() {
		return (String) getProperty(TK_LANGUAGE);
	}

	public void setLanguage(String language) {
		putProperty(TK_LANGUAGE, language);
	}

	public String getPublisher() {
		return (String) getProperty(TK_PUBLISHER);
	}

	public void setPublisher(String publisher) {
		putProperty(TK_PUBLISHER, publisher);
	}

	public String getRights() {
		return (String) getProperty(TK_RIGHTS);
	}

	public void setRights(String rights) {
		putProperty(TK_RIGHTS, rights);
	}

	public String getSubject() {
		return (String) getProperty(TK_SUBJECT);
	}

	public void setSubject(String subject) {
		putProperty(TK_SUBJECT, subject);
	}

	public String getTitle() {
		return (String) getProperty(TK_TITLE);
	}

	public void setTitle(String title) {
		putProperty(TK_TITLE, title);
	}

	public String getEncoding() {
		return (String) getProperty(TK_ENCODING);
	}

	public void setEncoding(String encoding) {
		putProperty(TK_ENCODING, encoding);
	}
	
	public String getComment() {
		return (String) getProperty(TK_COMMENT);
	}

	public void setComment(String comment) {
		putProperty(TK_COMMENT, comment);
	}

	public String getType() {
		return (String) getProperty(TK_TYPE);
	}

	/**
	 * Overwrites the general type set by the constructors. toXML names its root element after this
	 * value, and TorrentMetaInfo.addMetaData checks it.
	 */
	public void setType(String type) {
		putProperty(TK_TYPE, type);
	}
}
