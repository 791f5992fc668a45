package org.lanlelin.azureus2.core3.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the BitTorrent client host's bencoding decoder. Dictionaries become Maps with
 * String keys (ISO-8859-1, byte for byte), integers Long, strings byte[], lists Lists.
 */
public class BDecoder {

	private final byte[] data;
	private int pos;

	private BDecoder(byte[] data) {
		this.data = data;
	}

	public static Map decode(byte[] data) throws IOException {
		Object value = new BDecoder(data).decodeValue();
		if (!(value instanceof Map)) {
			throw new IOException("bencoded data is not a dictionary");
		}
		return (Map) value;
	}

	private Object decodeValue() throws IOException {
		switch (peek()) {
		case 'd':
			pos++;
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			while (peek() != 'e') {
				String key = new String(decodeString(), StandardCharsets.ISO_8859_1);
				map.put(key, decodeValue());
			}
			pos++;
			return map;
		case 'l':
			pos++;
			List<Object> list = new ArrayList<Object>();
			while (peek() != 'e') {
				list.add(decodeValue());
			}
			pos++;
			return list;
		case 'i':
			pos++;
			return Long.valueOf(readUntil('e'));
		default:
			return decodeString();
		}
	}

	private byte[] decodeString() throws IOException {
		int length;
		try {
			length = Integer.parseInt(readUntil(':'));
		} catch (NumberFormatException e) {
			throw new IOException("bad bencoded string length at " + pos);
		}
		if (length < 0 || pos + length > data.length) {
			throw new IOException("bencoded string runs past the end");
		}
		byte[] value = new byte[length];
		System.arraycopy(data, pos, value, 0, length);
		pos += length;
		return value;
	}

	private String readUntil(char end) throws IOException {
		int start = pos;
		while (peek() != end) {
			pos++;
		}
		String text = new String(data, start, pos - start, StandardCharsets.ISO_8859_1);
		pos++;
		return text;
	}

	private int peek() throws IOException {
		if (pos >= data.length) {
			throw new IOException("bencoded data ends early");
		}
		return data[pos];
	}
}
