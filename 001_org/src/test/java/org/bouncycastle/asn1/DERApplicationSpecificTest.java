/*
 * Round-trips a DER application-specific object that wraps another: an outer tag 3 holds an inner
 * tag 5 with three raw content bytes. The outer is written through a DER output stream and parsed
 * back with ASN1InputStream, and the test checks that both tags, the constructed flag and the
 * inner contents survive.
 */
package org.bouncycastle.asn1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class DERApplicationSpecificTest {

	@Test
	void encodesAndDecodesBackWrappedObject() throws Exception {
		DERApplicationSpecific inner = new DERApplicationSpecific(5, new byte[] { 1, 2, 3 });
		DERApplicationSpecific outer = new DERApplicationSpecific(3, inner);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DEROutputStream(bytes).writeObject(outer);

		DERApplicationSpecific read = (DERApplicationSpecific) new ASN1InputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();

		assertEquals(3, read.getApplicationTag());
		// Wrapping an ASN.1 object gives the outer a constructed encoding, unlike the inner one,
		// which carries plain content bytes.
		assertTrue(read.isConstructed());
		DERApplicationSpecific back = (DERApplicationSpecific) read.getObject();
		assertEquals(5, back.getApplicationTag());
		assertArrayEquals(new byte[] { 1, 2, 3 }, back.getContents());
	}
}
