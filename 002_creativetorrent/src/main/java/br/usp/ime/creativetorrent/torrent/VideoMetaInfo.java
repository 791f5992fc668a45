/*
 * Holds video-specific metadata (titles, crew, cast, synopsis, format) in the MetaInfo property
 * map. Both constructors fix its type to video, so TorrentMetaInfo.addMetaData accepts it as the
 * second block. It also offers a fixed list of video format names, with a lookup from name to list
 * index.
 */
package br.usp.ime.creativetorrent.torrent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoMetaInfo extends MetaInfo {

	public static final String TK_ORIGINAL_TITLE = "original_title";
	public static final String TK_DIRECTOR = "director";
	public static final String TK_WRITER = "writer";
	public static final String TK_PRODUCER = "producer";
	public static final String TK_STUDIO = "studio";
	public static final String TK_PHOTOGRAPHY = "photography";
	public static final String TK_CAST = "cast";
	public static final String TK_SYNOPSIS = "synopsis";
	public static final String TK_FORMAT = "format";
	public static final String TK_EDITOR = "editor";
	
	/**
	 * Format names returned by getVideoFormat; setFormat does not check its argument against them.
	 */
	public static final String DIVX 	= "DivX";
	public static final String XVID 	= "XviD";
	public static final String MPEG2 	= "MPEG-2";
	public static final String MPEG4	= "MPEG-4";
	public static final String WMV	 	= "WMV";
	public static final String REAL	 	= "RealVideo";
	public static final String QTIME	= "QuickTime";
	public static final String OUTROS	= "Outros";

	public static final String TYPE = "video";


	public VideoMetaInfo(){
		putProperty(TK_TYPE, TYPE);
	}

	/**
	 * Type is not among the keys from getKeys, so the map cannot supply it. It is set after the
	 * base constructor copies the ten listed keys.
	 */
	public VideoMetaInfo(Map map) {
		super(map);
		putProperty(TK_TYPE, TYPE);
	}

	/**
	 * Called during the base constructor, before this class's initialisation finishes. The list is
	 * built only from constants, so it needs no instance state.
	 */
	protected List getKeys() {
		List keys = new ArrayList();
		keys.add(TK_ORIGINAL_TITLE);
		keys.add(TK_DIRECTOR);
		keys.add(TK_WRITER);
		keys.add(TK_PRODUCER);
		keys.add(TK_STUDIO);
		keys.add(TK_PHOTOGRAPHY);
		keys.add(TK_CAST);
		keys.add(TK_SYNOPSIS);
		keys.add(TK_FORMAT);
		keys.add(TK_EDITOR);

		return keys;
	}

	/**
	 * Builds a new array on each call, so a caller can change it without affecting later calls.
	 * The index order here is what getFormatPosition returns.
	 */
	public static String[] getVideoFormat() {
		String[] formats = new String[8];
		formats[0] = DIVX;
		formats[1] = XVID;
		formats[2] = MPEG2;
		formats[3] = MPEG4;
		formats[4] = WMV;
		formats[5] = REAL;
		formats[6] = QTIME;
		formats[7] = OUTROS;
		return formats;
	}
	
	/**
	 * Linear, case-sensitive search: MPEG-4 gives 3, while mpeg-4 and null give -1 because no
	 * stored name equals them.
	 */
	public static int getFormatPosition(String formato) {
		String[] formats = VideoMetaInfo.getVideoFormat(); 
		for (int i=0; i<formats.length; i++) {
			if (formats[i].equals(formato))
				return i;
		}
		return -1;
	}
	
	public String getCast() {
		return (String) getProperty(TK_CAST);
	}

	public void setCast(String cast) {
		putProperty(TK_CAST, cast);
	}

	public String getDirector() {
		return (String) getProperty(TK_DIRECTOR);
	}

	public void setDirector(String director) {
		putProperty(TK_DIRECTOR, director);
	}

	public String getEditor() {
		return (String) getProperty(TK_EDITOR);
	}

	public void setEditor(String editor) {
		putProperty(TK_EDITOR, editor);
	}

	public String getFormat() {
		return (String) getProperty(TK_FORMAT);
	}

	/**
	 * Stores the string as given, without checking it against getVideoFormat.
	 */
	public void setFormat(String format) {
		putProperty(TK_FORMAT, format);
	}

	public String getOriginalTitle() {
		return (String) getProperty(TK_ORIGINAL_TITLE);
	}

	public void setOriginalTitle(String originalTitle) {
		putProperty(TK_ORIGINAL_TITLE, originalTitle);
	}

	public String getPhotography() {
		return (String) getProperty(TK_PHOTOGRAPHY);
	}

	public void setPhotography(String photography) {
		putProperty(TK_PHOTOGRAPHY, photography);
	}

	public String getProducer() {
		return (String) getProperty(TK_PRODUCER);
	}

	public void setProducer(String producer) {
		putProperty(TK_PRODUCER, producer);
	}

	public String getStudio() {
		return (String) getProperty(TK_STUDIO);
	}

	public void setStudio(String studio) {
		putProperty(TK_STUDIO, studio);
	}

	public String getSynopsis() {
		return (String) getProperty(TK_SYNOPSIS);
	}

	public void setSynopsis(String synopsis) {
		putProperty(TK_SYNOPSIS, synopsis);
	}

	public String getWriter() {
		return (String) getProperty(TK_WRITER);
	}

	public void setWriter(String writer) {
		putProperty(TK_WRITER, writer);
	}
}
