package org.bouncycastle.asn1;

/**
 * Stand-in for the ASN.1 library's encodable type (the served jars do not fit the repo's
 * DERApplicationSpecific): anything that gives a DER object.
 */
public interface DEREncodable {

	public DERObject getDERObject();
}
