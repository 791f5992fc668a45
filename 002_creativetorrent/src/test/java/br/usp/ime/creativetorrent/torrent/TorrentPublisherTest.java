/*
 * Tests publishing a torrent made from a local file through a publisher wired to a mocked HTTP
 * client that answers 200. The published .torrent must land under the torrents.dir setting and
 * must be sent to the client under its file name, byte for byte. The first test decodes it and
 * checks the name, length, piece hash and the creative metadata. The second test publishes a file
 * that already sits in the torrents folder and checks that its text survives.
 */
package br.usp.ime.creativetorrent.torrent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import br.usp.ime.creativetorrent.Constants;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lanlelin.azureus2.core3.util.BDecoder;

class TorrentPublisherTest {

	@Test
	void publishPutsTheTorrentOfTheFileWithItsMetadata(@TempDir Path dir) throws Exception {
		// The folder is made first because the published .torrent is read back from it below.
		new File(Constants.getString("torrents.dir")).mkdirs();
		File file = Files.writeString(dir.resolve("poema.txt"), "um poema").toFile();
		TorrentMetaInfo meta = new TorrentMetaInfo(file, new URL(Constants.getString("announce.url")));
		GeneralMetaInfo general = new GeneralMetaInfo();
		general.setTitle("Poema do Bairro");
		meta.addMetaData(general);

		HttpClientMock client = new HttpClientMock(200);
		new TorrentPublisherForTesting(client).publish(meta, file.getPath(), "host", "context", "servlet");

		assertEquals("poema.txt.torrent", client.getFileName());
		byte[] torrent = Files.readAllBytes(new File(Constants.getString("torrents.dir"), "poema.txt.torrent").toPath());
		// ISO-8859-1 maps each byte to one char, so this compares the sent request with the
		// written file byte for byte.
		assertEquals(new String(torrent, StandardCharsets.ISO_8859_1), client.getRequest());
		Map decoded = BDecoder.decode(torrent);
		Map info = (Map) decoded.get("info");
		assertEquals("poema.txt", new String((byte[]) info.get("name")));
		assertEquals(8L, info.get("length"));
		// The 8-byte content fits in one piece, so pieces holds a single SHA-1 digest of the whole
		// text.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest("um poema".getBytes()), (byte[]) info.get("pieces"));
		// The metadata given to addMetaData comes back as the first map of the list under the
		// creative key.
		assertEquals("Poema do Bairro", new GeneralMetaInfo((Map) ((List) decoded.get("creative")).get(0)).getTitle());
	}

	@Test
	void publishingAFileOfTheTorrentsFolderKeepsItsData() throws Exception {
		File torrents = new File(Constants.getString("torrents.dir"));
		torrents.mkdirs();
		File file = Files.writeString(new File(torrents, "canto.txt").toPath(), "um canto").toFile();
		TorrentMetaInfo meta = new TorrentMetaInfo(file, new URL(Constants.getString("announce.url")));
		meta.addMetaData(new GeneralMetaInfo());

		new TorrentPublisherForTesting(new HttpClientMock(200)).publish(meta, file.getPath(), "host", "context", "servlet");

		assertEquals("um canto", Files.readString(file.toPath()));
	}
}
