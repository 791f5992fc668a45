/*
 * Stand-in for the MP3File class of the de.vdheide.mp3 ID3 library, which no registry serves.
 * It reads the ID3 tags through mp3agic (com.mpatric:mp3agic), ID3v2 first, else ID3v1.
 */
package de.vdheide.mp3;

import java.io.IOException;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.UnsupportedTagException;

public class MP3File {

	private ID3v1 tag;

	public MP3File(String filename) throws IOException, NoMP3FrameException, ID3v2IllegalVersionException {
		try {
			Mp3File mp3 = new Mp3File(filename);
			tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
		} catch (InvalidDataException e) {
			throw new NoMP3FrameException(e.getMessage());
		} catch (UnsupportedTagException e) {
			throw new ID3v2IllegalVersionException(e.getMessage());
		}
	}

	public TagContent getTitle() {
		return new TagContent(tag == null ? null : tag.getTitle());
	}

	public TagContent getComments() {
		return new TagContent(tag == null ? null : tag.getComment());
	}

	public TagContent getArtist() {
		return new TagContent(tag == null ? null : tag.getArtist());
	}

	public TagContent getAlbum() {
		return new TagContent(tag == null ? null : tag.getAlbum());
	}

	public TagContent getTrack() {
		return new TagContent(tag == null ? null : tag.getTrack());
	}

	/** The genre as the tag holds it: "(17)" for a numbered genre, else its text. */
	public TagContent getGenre() {
		if (tag == null) return new TagContent(null);
		return new TagContent(tag.getGenre() >= 0 ? "(" + tag.getGenre() + ")" : tag.getGenreDescription());
	}

	public TagContent getComposer() {
		return new TagContent(tag instanceof ID3v2 ? ((ID3v2) tag).getComposer() : null);
	}

	public TagContent getUnsynchronizedLyrics() {
		return new TagContent(tag instanceof ID3v2 ? ((ID3v2) tag).getLyrics() : null);
	}
}
