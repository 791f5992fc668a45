/*
 * Stand-in for the exception of the de.vdheide.mp3 ID3 library (see MP3File) thrown when
 * the file holds no MPEG audio frame.
 */
package de.vdheide.mp3;

public class NoMP3FrameException extends Exception {

	public NoMP3FrameException(String message) {
		super(message);
	}
}
