/*
 * Long lengths go as 0x80|count, then the length's bytes big-endian: a length of 300 gives 82 01
 * 2C.
 */
package org.bouncycastle.asn1;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the ASN.1 library's DER writer: tag, definite length, contents.
 */
public class DEROutputStream extends FilterOutputStream {

	public DEROutputStream(OutputStream out) {
		super(out);
	}

	public void writeObject(DEREncodable obj) throws IOException {
		obj.getDERObject().encode(this);
	}

	void writeEncoded(int tag, byte[] bytes) throws IOException {
		write(tag);
		int length = bytes.length;
		if (length < 0x80) {
			write(length);
		} else {
			int size = 1;
			while ((length >>> (8 * size)) != 0) {
				size++;
			}
			write(0x80 | size);
			for (int i = size - 1; i >= 0; i--) {
				write(length >>> (8 * i));
			}
		}
		write(bytes);
	}
}
