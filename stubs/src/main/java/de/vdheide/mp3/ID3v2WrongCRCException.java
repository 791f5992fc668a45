/*
 * Stand-in for the exception of the de.vdheide.mp3 ID3 library (see MP3File) thrown when
 * the ID3v2 tag fails its CRC check.
 */
package de.vdheide.mp3;

public class ID3v2WrongCRCException extends Exception {
}
