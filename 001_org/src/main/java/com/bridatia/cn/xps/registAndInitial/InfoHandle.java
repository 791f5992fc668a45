/*
 * Reads and writes the statistics files line by line and creates the static info file on first
 * run. getFileContent splits a file into lines, and writeFile and appendToFile end each line with
 * a newline. initStaticFile uses writeFile to lay down six marker lines followed by their MD5.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按行读写统计信息文件; 每行以换行结束, 所以读出的最后一项是空串
 */
public class InfoHandle {

	public String[] getFileContent(String file) {
		List lines = new ArrayList();
		try {
			BufferedReader in = new BufferedReader(new FileReader(file));
			StringBuffer content = new StringBuffer();
			int c;
			while ((c = in.read()) != -1) {
				content.append((char) c);
			}
			in.close();
			// Limit -1 keeps trailing empty strings, so "a\nb\n" gives {a, b, ""}, and \r?\n also
			// accepts CRLF line ends.
			String[] all = content.toString().split("\r?\n", -1);
			for (int i = 0; i < all.length; i++) {
				lines.add(all[i]);
			}
		} catch (IOException e) {
			Out.printExecption(e);
		}
		// If reading fails before the split, the result is an empty array.
		return (String[]) lines.toArray(new String[lines.size()]);
	}

	public boolean writeFile(String file, String[] lines) {
		return write(file, lines, false);
	}

	public boolean appendToFile(String file, String[] lines) {
		return write(file, lines, true);
	}

	private boolean write(String file, String[] lines, boolean append) {
		try {
			FileWriter out = new FileWriter(file, append);
			for (int i = 0; i < lines.length; i++) {
				out.write(lines[i] + "\n");
			}
			out.close();
			return true;
		} catch (IOException e) {
			Out.printExecption(e);
			return false;
		}
	}

	/**
	 * conf/gamestatic.properties不存在时, 建立只有三段标记和校验和的文件
	 */
	public void initStaticFile() throws IOException {
		if (new File(ConstVar.GAMESTATIC).exists()) {
			return;
		}
		String[] info = { "xgame_game_static_info_start;", "xgame_game_static_info_end;",
				"xgame_ad_static_info_start;", "xgame_ad_static_info_end;",
				"xgame_other_static_info_start;", "xgame_other_static_info_end;", "" };
		String infoStr = "";
		// All markers but the empty last slot are joined, and that slot then receives the MD5 of
		// the joined text.
		for (int i = 0; i < info.length - 1; i++) {
			infoStr = infoStr + info[i];
		}
		info[info.length - 1] = HashMd5.sign(infoStr);
		if (!writeFile(ConstVar.GAMESTATIC, info)) {
			throw new IOException("Can't create " + ConstVar.GAMESTATIC);
		}
	}

	public static boolean delFile(String file) {
		return new File(file).delete();
	}
}
