package org.bouncycastle.asn1;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the ASN.1 library's DER reader: it reads application-specific objects back.
 */
public class ASN1InputStream extends FilterInputStream {

	public ASN1InputStream(InputStream in) {
		super(in);
	}

	/** The next object, or null at the end of the stream. */
	public DERObject readObject() throws IOException {
		int tag = read();
		if (tag < 0) {
			return null;
		}
		int length = read();
		if (length < 0) {
			throw new IOException("DER length missing");
		}
		if (length > 0x80) {
			int size = length & 0x7f;
			length = 0;
			for (int i = 0; i < size; i++) {
				int b = read();
				if (b < 0) {
					throw new IOException("DER length cut short");
				}
				length = (length << 8) | b;
			}
		} else if (length == 0x80) {
			throw new IOException("indefinite DER length");
		}
		byte[] contents = new byte[length];
		new DataInputStream(in).readFully(contents);
		if ((tag & 0xc0) != DERTags.APPLICATION) {
			throw new IOException("unknown DER tag " + tag);
		}
		return new DERApplicationSpecific(tag & ~DERTags.APPLICATION, contents);
	}
}
