/*
 * Checks that parseString splits items at <BR> and keys each one by its text up to and including
 * the =, without the leading junk. xgame_torrent= is found even though only xgame_date= is passed,
 * and the trailing end, which has no =, falls under the empty key.
 */
package com.bridatia.cn.xps.registAndInitial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ResponseParseTest {

	@Test
	void parseStringSplitsItemsAtBR() throws Exception {
		Map items = ResponseParse.parseString("junk xgame_date=2026-12-01<BR>xgame_torrent=http://127.0.0.1/t<BR>end",
				new String[] { "xgame_date=" }, ";");
		assertEquals("2026-12-01", items.get("xgame_date="));
		assertEquals("http://127.0.0.1/t", items.get("xgame_torrent="));
		assertEquals("end", items.get(""));
	}
}
