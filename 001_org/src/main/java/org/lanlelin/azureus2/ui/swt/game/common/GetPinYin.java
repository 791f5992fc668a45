/*
 * One shared instance, built when the class loads, fills a table of fixed codes once. getPinYin
 * then turns each two-byte character into a signed code, looks it up in that table first and falls
 * back to a series of code ranges that each give one letter.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Turns a name into lowercase letters. Each two-byte character maps to one letter by its GB2312 code,
 * and the other characters (single-byte ones, and those GB2312 lacks) are copied unchanged.
 */
public class GetPinYin {

	/**
	 * Keys are Integer codes and values are strings of one or two characters; pinyin looks them up
	 * with an autoboxed int, so the keys must stay Integer.
	 */
	HashMap NM = new HashMap();
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static GetPinYin py = new GetPinYin();

	private GetPinYin() {
		init();
	}

	private void init() {
		// Maps -23632 to "0" up to -23623 to "9".
		for (int i = -23632; i <= -23623; i++) {
			NM.put(i, (i + 23632) + "");
		}
		// -23583 gives "a" (97) and -23558 gives "z" (122).
		for (int i = -23583; i <= -23558; i++) {
			NM.put(i, (char) (i + 23583 + 97) + "");
		}
		// Maps -23615 to "A" up to -23590 to "Z"; getPinYin lowercases them at the end.
		for (int i = -23615; i <= -23590; i++) {
			NM.put(i, (char) (i + 23615 + 65) + "");
		}
		// -23823 gives "1" and -23812 gives "12".
		for (int i = -23823; i <= -23812; i++) {
			NM.put(i, (i + 23824) + "");
		}
		// Every table key lies below -20319, where the first range starts, so the table and the
		// ranges never claim the same code.
		NM.put(-23634, ".");
	}

	public static GetPinYin getInstance() {
		return py;
	}

	public String getPinYin(String gameName) {
		String returnString = "";
		int lth = gameName.length();
		for (int i = 0; i < lth; i++) {
			String singleChar = gameName.substring(i, i + 1);
			// The codes below are GB2312 codes, so the bytes are taken in GB2312 whatever the
			// platform's default charset is.
			if (singleChar.getBytes(GB2312).length < 2) {
				returnString += singleChar;
				continue;
			}
			int gbkNB = getGBKNB(singleChar);
			String pychar = pinyin(gbkNB);
			// One character with no letter makes the whole name null, not just that character.
			if (pychar == null) {
				return null;
			}
			returnString += pychar;
		}
		// Lowercasing covers both the copied single-byte characters and table values such as "A".
		return returnString.toLowerCase();
	}

	/**
	 * The first byte is signed, so every two-byte GB2312 code comes out negative. For the bytes
	 * 0xB0 0xA1, -80 << 8 is -20480, plus 161 gives -20319, which pinyin maps to "a".
	 */
	private int getGBKNB(String singleString) {
		byte[] b = singleString.getBytes(GB2312);
		return (b[0] << 8) + (b[1] & 255);
	}

	/**
	 * Checks the table, then the ranges in ascending order. The ranges give no i, u or v, and a
	 * code in no range, such as -11000 or anything below -20319 that is missing from the table,
	 * returns null.
	 */
	private String pinyin(int gbkNB) {
		String getHzPy = null;
		getHzPy = (String) NM.get(gbkNB);
		if (getHzPy != null) {
			return getHzPy;
		}
		if (-20319 <= gbkNB && gbkNB <= -20284) {
			getHzPy = "a";
			return "a";
		}
		if (-20283 <= gbkNB && gbkNB <= -19776) {
			getHzPy = "b";
			return "b";
		}
		if (-19775 <= gbkNB && gbkNB <= -19219) {
			getHzPy = "c";
			return "c";
		}
		if (-19218 <= gbkNB && gbkNB <= -18711) {
			getHzPy = "d";
			return "d";
		}
		if (-18710 <= gbkNB && gbkNB <= -18527) {
			getHzPy = "e";
			return "e";
		}
		if (-18526 <= gbkNB && gbkNB <= -18240) {
			getHzPy = "f";
			return "f";
		}
		if (-18239 <= gbkNB && gbkNB <= -17923) {
			getHzPy = "g";
			return "g";
		}
		if (-17922 <= gbkNB && gbkNB <= -17418) {
			getHzPy = "h";
			return "h";
		}
		if (-17417 <= gbkNB && gbkNB <= -16475) {
			getHzPy = "j";
			return "j";
		}
		if (-16474 <= gbkNB && gbkNB <= -16213) {
			getHzPy = "k";
			return "k";
		}
		if (-16212 <= gbkNB && gbkNB <= -15641) {
			getHzPy = "l";
			return "l";
		}
		if (-15640 <= gbkNB && gbkNB <= -15166) {
			getHzPy = "m";
			return "m";
		}
		if (-15165 <= gbkNB && gbkNB <= -14923) {
			getHzPy = "n";
			return "n";
		}
		if (-14922 <= gbkNB && gbkNB <= -14915) {
			getHzPy = "o";
			return "o";
		}
		if (-14914 <= gbkNB && gbkNB <= -14631) {
			getHzPy = "p";
			return "p";
		}
		if (-14630 <= gbkNB && gbkNB <= -14150) {
			getHzPy = "q";
			return "q";
		}
		if (-14149 <= gbkNB && gbkNB <= -14091) {
			getHzPy = "r";
			return "r";
		}
		if (-14090 <= gbkNB && gbkNB <= -13319) {
			getHzPy = "s";
			return "s";
		}
		if (-13318 <= gbkNB && gbkNB <= -12839) {
			getHzPy = "t";
			return "t";
		}
		if (-12838 <= gbkNB && gbkNB <= -12557) {
			getHzPy = "w";
			return "w";
		}
		if (-12556 <= gbkNB && gbkNB <= -11848) {
			getHzPy = "x";
			return "x";
		}
		if (-11847 <= gbkNB && gbkNB <= -11010) {
			getHzPy = "y";
			return "y";
		}
		if (-10847 <= gbkNB && gbkNB <= -10247) {
			getHzPy = "z";
			return "z";
		}
		return getHzPy;
	}

	public static void main(String[] args) throws UnsupportedEncodingException {
		GetPinYin py = GetPinYin.getInstance();
		// An empty name skips the loop and prints an empty string.
		System.out.print(py.getPinYin(""));
        
	}
}
