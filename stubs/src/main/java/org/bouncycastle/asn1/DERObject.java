package org.bouncycastle.asn1;

import java.io.IOException;

/**
 * Stand-in for the ASN.1 library's DER object: it writes itself to a DER stream.
 */
public abstract class DERObject implements DEREncodable {

	public DERObject getDERObject() {
		return this;
	}

	abstract void encode(DEROutputStream out) throws IOException;
}
