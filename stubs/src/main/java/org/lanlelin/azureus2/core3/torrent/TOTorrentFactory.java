package org.lanlelin.azureus2.core3.torrent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.lanlelin.azureus2.core3.util.BDecoder;

/**
 * Stand-in for the BitTorrent client host's torrent reader: decodes a .torrent file for real.
 */
public class TOTorrentFactory {

	public static TOTorrent deserialiseFromBEncodedFile(File file) throws TOTorrentException {
		byte[] data;
		try {
			data = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			// A missing file also lands here as RT_READ_FAILS, while the host's factory gives a
			// missing file its own reason, RT_FILE_NOT_FOUND.
			throw new TOTorrentException("TOTorrentFactory: can't read '" + file + "': " + e, TOTorrentException.RT_READ_FAILS);
		}
		try {
			// Only the name, files, encoding and info hash are read here. The announce URL and
			// piece data go unread and unchecked, though the host's torrent carries them.
			Map meta = BDecoder.decode(data);
			Map info = (Map) meta.get("info");
			String encoding = meta.get("encoding") == null ? "UTF-8"
					: new String((byte[]) meta.get("encoding"), StandardCharsets.ISO_8859_1);
			byte[] name = (byte[]) info.get("name");
			List<TOTorrentFile> files = new ArrayList<TOTorrentFile>();
			boolean simple = info.get("files") == null;
			if (simple) {
				files.add(new TOTorrentFile(new String(name, encoding), (Long) info.get("length")));
			} else {
				for (Object o : (List) info.get("files")) {
					Map entry = (Map) o;
					StringBuilder path = new StringBuilder();
					for (Iterator it = ((List) entry.get("path")).iterator(); it.hasNext();) {
						path.append(new String((byte[]) it.next(), encoding));
						if (it.hasNext()) {
							path.append(File.separator);
						}
					}
					files.add(new TOTorrentFile(path.toString(), (Long) entry.get("length")));
				}
			}
			ByteArrayOutputStream encoded = new ByteArrayOutputStream();
			encode(info, encoded);
			byte[] hash = MessageDigest.getInstance("SHA-1").digest(encoded.toByteArray());
			return new TOTorrent(name, files.toArray(new TOTorrentFile[0]), simple, hash, encoding);
		} catch (IOException | RuntimeException | NoSuchAlgorithmException e) {
			throw new TOTorrentException("TOTorrentFactory: '" + file + "' is not a torrent: " + e, TOTorrentException.RT_DECODE_FAILS);
		}
	}

	/** Bencodes a decoded value again, keys sorted, to hash the info dictionary. */
	private static void encode(Object value, ByteArrayOutputStream out) throws IOException {
		if (value instanceof Map) {
			out.write('d');
			for (Map.Entry e : ((Map<?, ?>) new TreeMap((Map) value)).entrySet()) {
				encode(((String) e.getKey()).getBytes(StandardCharsets.ISO_8859_1), out);
				encode(e.getValue(), out);
			}
			out.write('e');
		} else if (value instanceof List) {
			out.write('l');
			for (Object o : (List) value) {
				encode(o, out);
			}
			out.write('e');
		} else if (value instanceof Long) {
			out.write(("i" + value + "e").getBytes(StandardCharsets.ISO_8859_1));
		} else {
			byte[] bytes = (byte[]) value;
			out.write((bytes.length + ":").getBytes(StandardCharsets.ISO_8859_1));
			out.write(bytes);
		}
	}
}
