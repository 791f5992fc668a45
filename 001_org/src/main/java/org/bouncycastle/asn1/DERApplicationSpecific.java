/*
 * Holds an ASN.1 application-class value as a tag number plus raw content octets. The object-based
 * constructor DER-encodes another object into those octets and marks the tag constructed. encode
 * writes the stored octets with the application class bits added to the tag, and getObject parses
 * the contents back into an object.
 */
package org.bouncycastle.asn1;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base class for an application specific object
 */
public class DERApplicationSpecific
	extends DERObject
{
	private int		tag;
	private byte[]	octets;

	public DERApplicationSpecific(
		int			tag,
		byte[]		octets)
	{
		this.tag = tag;
		this.octets = octets;
	}

	public DERApplicationSpecific(
		int             tag,
		DEREncodable    object) 
		throws IOException
	{
		// Contents built from an encoded object are themselves an encoding, which is why the
		// constructed flag is set.
		this.tag = tag | DERTags.CONSTRUCTED;

		ByteArrayOutputStream  bOut = new ByteArrayOutputStream();
		DEROutputStream        dOut = new DEROutputStream(bOut);

		dOut.writeObject(object);

		this.octets = bOut.toByteArray();
    }

    public boolean isConstructed()
    {
        if ((tag & DERTags.CONSTRUCTED) != 0)
        {
            return true;
        }

        return false;
    }

    public byte[] getContents()
    {
        return octets;
    }

    public int getApplicationTag() 
    {
        // The low five bits hold the tag number, so 0x25 (the constructed bit plus 5) yields 5.
        return tag & 0x1f;
    }

	public DERObject getObject()
		throws IOException
	{
		return new ASN1InputStream(new ByteArrayInputStream(getContents())).readObject();
	}

	void encode(
		DEROutputStream  out)
		throws IOException
	{
		out.writeEncoded(DERTags.APPLICATION | tag, octets);
	}
}
