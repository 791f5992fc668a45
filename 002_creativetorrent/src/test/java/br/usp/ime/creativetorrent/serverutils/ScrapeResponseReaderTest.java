/*
 * Checks that a bencoded scrape reply becomes one ScrapeFileInfo per entry of its files
 * dictionary, each built from that entry's counts and name.
 */
package br.usp.ime.creativetorrent.serverutils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ScrapeResponseReaderTest {

	@Test
	void scrapeReplyGivesOneInfoPerFile() throws Exception {
		String reply = "d5:filesd20:aaaaaaaaaaaaaaaaaaaad8:completei5e10:downloadedi50e10:incompletei10e4:name9:samba.mp3e"
				+ "20:bbbbbbbbbbbbbbbbbbbbd8:completei1eeee";
		// ISO-8859-1 turns each char into one byte, so the 20-character keys stay the 20 bytes
		// their length prefixes announce.
		ScrapeResponseReader reader = new ScrapeResponseReader(reply.getBytes(StandardCharsets.ISO_8859_1));
		// The second entry holds only complete, so its expected info has 1 there and zeros for the
		// other counts.
		assertEquals(List.of(new ScrapeFileInfo(5, 50, 10, "samba.mp3"), new ScrapeFileInfo(1, 0, 0, "")),
				new ArrayList<ScrapeFileInfo>(reader.getFiles()));
	}
}
