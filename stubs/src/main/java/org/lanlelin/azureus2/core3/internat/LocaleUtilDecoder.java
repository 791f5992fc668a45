package org.lanlelin.azureus2.core3.internat;

import java.nio.charset.Charset;

/**
 * Stand-in for the BitTorrent client host's name decoder: decodes with one charset.
 */
public class LocaleUtilDecoder {

	private final Charset charset;

	public LocaleUtilDecoder(String charsetName) {
		charset = Charset.forName(charsetName);
	}

	public String decodeString(byte[] bytes) {
		return new String(bytes, charset);
	}
}
