/*
 * Stand-in for the TagContent class of the de.vdheide.mp3 ID3 library (see MP3File): the text of
 * one tag frame, null when the file lacks the frame.
 */
package de.vdheide.mp3;

public class TagContent {

	private String text;

	TagContent(String text) {
		this.text = text;
	}

	public String getTextContent() {
		return text;
	}
}
