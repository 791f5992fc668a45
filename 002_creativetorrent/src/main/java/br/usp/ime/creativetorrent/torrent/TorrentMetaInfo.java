/*
 * Describes one torrent: the tracker announce URL, the file name and length, the piece length
 * (32768 by default) and the concatenated SHA-1 hashes of the file's pieces, plus a list of
 * MetaInfo blocks. setFile fills name, length and hashes using the piece length in effect at that
 * moment, so any piece-length change must come first. serialiseToBeEncodedFile hands the whole
 * object to BeEncoder. toXml and toHtml render the fields and each metadata block in list order.
 */
package br.usp.ime.creativetorrent.torrent;

import br.usp.ime.creativetorrent.gui.WaitGUI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lanlelin.azureus2.core3.torrent.TOTorrentException;

public class TorrentMetaInfo {
	/**
	 * announce, info, name, length, path, files, piece length and pieces are the standard
	 * BitTorrent metainfo dictionary key strings.
	 */
	public static final String TK_ANNOUNCE = "announce";
	public static final String TK_INFO = "info";
	public static final String TK_NAME = "name";
	public static final String TK_LENGTH = "length";
	public static final String TK_PATH = "path";
	public static final String TK_FILES = "files";
	public static final String TK_PIECE_LENGTH = "piece length";
	public static final String TK_PIECES = "pieces";
	public static final String TK_CREATIVE = "creative";
	
	private URL announce = null;
	private String name = null;
	private long pieceLength = 0;
	private byte[] pieces = null;
	private long length = 0;
	
	private List metadata = null;
	
	public TorrentMetaInfo() {
		metadata = new ArrayList();
		setPieceLength(32768);
	}
	
	/**
	 * Sums file sizes recursively: a plain file gives its length and a directory gives the sum
	 * over its entries. Entries named . or .. give 0, and a missing file throws TOTorrentException
	 * with code 1.
	 */
	protected long getTotalFileSizeSupport(File file) throws TOTorrentException {

	  String name = file.getName();
	  if (  name.equals(".") || name.equals("..") ){
	    return 0;
	  }

	  if (!file.exists()) {
	    throw new TOTorrentException("TOTorrentCreate: file '" + file.getName()
	                                 + "' doesn't exist", 1);
	  }

	  if (file.isFile()) {
	    return file.length();
	  }

	  File[] dir_files = file.listFiles();
	  long length = 0;
	  for (int i = 0; i < dir_files.length; i++) {
	    length += getTotalFileSizeSupport(dir_files[i]);
	  }
	  return length;
	}
	
	public TorrentMetaInfo(URL url) {
		this();
		setAnnounceURL(url);
	}
	
	public TorrentMetaInfo(File file, URL url) throws IOException {
		this();
		setAnnounceURL(url);
		setFile(file);
	}

	public void serialiseToBeEncodedFile(File torrentFile) throws IOException{
		BeEncoder be = new BeEncoder(this);
		FileOutputStream fos = new FileOutputStream(torrentFile);
		fos.write(be.encode());
		fos.close();
	}

	public List getMetadata() {
		return metadata;
	}

	public void addMetaData(MetaInfo data) throws Exception {
		int size = getMetadata().size();

		// The list holds at most two entries. Index 0 must not be audio or video, and index 1 must
		// be audio or video. With two entries, the new block replaces index 1 without any type
		// check. For example, general then video gives [general, video]; adding audio then gives
		// [general, audio].
		if(size==0){

			if(data.getType().equals("audio")||
					data.getType().equals(VideoMetaInfo.TYPE))
				throw new Exception("Tipo do metadado deveria ser um general");
			else
				getMetadata().add(data);

		}else if(size == 1){

			if(data.getType().equals("audio")||
					data.getType().equals(VideoMetaInfo.TYPE)){
				getMetadata().add(data);
			}
			else{
				throw new Exception("Tipo do metadado deveria ser audio ou video");
			}
		}else if(size == 2){
			getMetadata().remove(1);
			getMetadata().add(data);
		}
	}


	public void setFile(File file) throws IOException {
		this.length = file.length();
		this.name = file.getName();
		this.pieces = calculatePieces(file);
	}
	
	public URL getAnnounceURL() {
		return announce;
	}
	
	public String getName() {
		return this.name;
	}
	
	public void setName(String name){
		this.name = name;
	}

	public long getPieceLength() {
		return pieceLength;
	}

	protected void setPieceLength(long pieceLength) {
		this.pieceLength = pieceLength;
	}

	protected byte[] calculatePieces(File file) throws IOException {
		//TODO ver se vale a pena colocar algo para ficar mais rápido
		int hashesLength  = 20 * (int)Math.ceil( (double)file.length() / this.getPieceLength() );
		byte[] hashes = new byte[hashesLength];
	
		WaitGUI.showWait("Aguarde!");
		int i = 0;
		FileInputStream fis = new FileInputStream(file);
		int offset = 0;
		int size = (int) this.getPieceLength();
		byte[] buf = new byte[size];
		byte[] piece,pieceHash;
		
		for ( i = fis.read(buf); i > -1 ; i = fis.read(buf) ) {
			// Only the i bytes just read are copied and hashed, so the short final piece is not
			// padded with bytes left in buf by the previous read.
			piece = new byte[i];
			for(int j = 0; j < i; j++ )
				piece[j] = buf[j];
			
			pieceHash = calculateSha1(piece);
			for(int j=0; j < pieceHash.length; j++ ) {
				hashes[offset] = pieceHash[j];
				offset++;
			}
		}
		fis.close();
		WaitGUI.closeWait();
		return hashes;
	}

	public byte[] getPieces() {
		return pieces;
	}

	public void setPieces(byte[] pieces) {
		this.pieces = pieces;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}

	public void setAnnounceURL(URL url) {
		this.announce = url;
	}

	protected byte[] calculateSha1(byte[] b) {
		// A fresh SHA1 object is made for each piece, so no digest state carries over between
		// pieces.
		SHA1 sha1 = new SHA1();
		sha1.reset();
		return sha1.digest(ByteBuffer.wrap( b ));
	}

	public String toXml(){
		StringBuffer s = new StringBuffer();
		s.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n");
		s.append("<torrent-info>\n");
		s.append("<announce>"+ this.getAnnounceURL().toString() +"</announce>\n");
		s.append("<name>" + this.getName() + "</name>\n" );
		s.append("<length>" + this.getLength() + "</length>\n" );
		Iterator iter = getMetadata().iterator();

		while(iter.hasNext()) {
			MetaInfo element = (MetaInfo)iter.next();
			s.append(element.toXML());
		}
		s.append("</torrent-info>");
		return s.toString();
	}
	
	public String toHtml(){
		StringBuffer s = new StringBuffer();
		s.append("<HTML>");
		s.append("<BODY>");
		s.append("<H1>Mais Info</H1>");
		s.append("<br>");
		s.append("<table>");
		Iterator iter = getMetadata().iterator();
		while(iter.hasNext()) {
			MetaInfo element = (MetaInfo)iter.next();
			s.append(element.toHTML());
		}
		s.append("</table>");
		s.append("</BODY>");
		s.append("</HTML>");
		return s.toString();
	}
}
