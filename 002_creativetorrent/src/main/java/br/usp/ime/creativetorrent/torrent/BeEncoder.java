package br.usp.ime.creativetorrent.torrent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Bencodes a torrent or a metadata map. Dictionary keys are written sorted, strings as UTF-8, and
 * entries whose value is null are left out.
 */
public class BeEncoder {

	private TorrentMetaInfo torrent = null;

	public BeEncoder(TorrentMetaInfo torrent) {
		this.torrent = torrent;
	}

	/**
	 * The torrent dictionary: announce, info (length, name, piece length, pieces) and, beside info
	 * so that the info hash stays that of the plain file, the metadata maps under "creative".
	 */
	public byte[] encode() throws IOException {
		Map info = new HashMap();
		info.put(TorrentMetaInfo.TK_LENGTH, Long.valueOf(torrent.getLength()));
		info.put(TorrentMetaInfo.TK_NAME, torrent.getName());
		info.put(TorrentMetaInfo.TK_PIECE_LENGTH, Long.valueOf(torrent.getPieceLength()));
		info.put(TorrentMetaInfo.TK_PIECES, torrent.getPieces());
		List creative = new ArrayList();
		for (Iterator iter = torrent.getMetadata().iterator(); iter.hasNext();) {
			creative.add(((MetaInfo) iter.next()).getProperties());
		}
		Map map = new HashMap();
		map.put(TorrentMetaInfo.TK_ANNOUNCE, torrent.getAnnounceURL().toString());
		map.put(TorrentMetaInfo.TK_INFO, info);
		map.put(TorrentMetaInfo.TK_CREATIVE, creative);
		return encode(map);
	}

	public static byte[] encode(Map map) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, map);
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, Object value) throws IOException {
		if (value instanceof Map) {
			Map map = new TreeMap((Map) value);
			out.write('d');
			for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
				Object key = iter.next();
				if (map.get(key) != null) {
					write(out, key.toString());
					write(out, map.get(key));
				}
			}
			out.write('e');
		} else if (value instanceof List) {
			out.write('l');
			for (Iterator iter = ((List) value).iterator(); iter.hasNext();) {
				write(out, iter.next());
			}
			out.write('e');
		} else if (value instanceof Number) {
			out.write(("i" + value + "e").getBytes(StandardCharsets.US_ASCII));
		} else {
			byte[] bytes = (value instanceof byte[]) ? (byte[]) value : value.toString().getBytes(StandardCharsets.UTF_8);
			out.write((bytes.length + ":").getBytes(StandardCharsets.US_ASCII));
			out.write(bytes);
		}
	}
}
