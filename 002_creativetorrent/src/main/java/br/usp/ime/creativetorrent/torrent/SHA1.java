/*
 * Each instance owns one SHA-1 MessageDigest. digest consumes the buffer's remaining bytes and
 * returns the 20-byte hash, and MessageDigest.digest also resets the state, so each call starts
 * fresh.
 */
package br.usp.ime.creativetorrent.torrent;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest of a buffer, 20 bytes long, through java.security.MessageDigest.
 */
public class SHA1 {

	private MessageDigest digest = null;

	public SHA1() {
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public void reset() {
		digest.reset();
	}

	public byte[] digest(ByteBuffer buffer) {
		digest.update(buffer);
		return digest.digest();
	}
}
