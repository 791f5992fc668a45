package org.bouncycastle.asn1;

/**
 * Stand-in for the ASN.1 library's tag bits: the constructed flag and the application class.
 */
public interface DERTags {

	public static final int CONSTRUCTED = 0x20;
	public static final int APPLICATION = 0x40;
}
