/*
 * Stand-in for the exception of the de.vdheide.mp3 ID3 library (see MP3File) thrown when
 * the ID3v2 tag has a version it cannot read.
 */
package de.vdheide.mp3;

public class ID3v2IllegalVersionException extends Exception {

	public ID3v2IllegalVersionException(String message) {
		super(message);
	}
}
