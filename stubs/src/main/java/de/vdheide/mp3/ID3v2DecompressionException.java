/*
 * Stand-in for the exception of the de.vdheide.mp3 ID3 library (see MP3File) thrown when
 * a compressed ID3v2 frame cannot be unpacked.
 */
package de.vdheide.mp3;

public class ID3v2DecompressionException extends Exception {
}
