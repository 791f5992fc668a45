/*
 * Signs text with MD5 over its UTF-8 bytes and returns the digest as lowercase hex.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.security.MessageDigest;

/**
 * MD5签名, 以32位小写十六进制字符串返回
 */
public class HashMd5 {

	public static String sign(String text) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < md.length; i++) {
				// %02x prints a byte unsigned with two digits, so -1 gives ff and 10 gives 0a.
				sb.append(String.format("%02x", md[i]));
			}
			return sb.toString();
		} catch (Exception e) {
			Out.printExecption(e);
			return "";
		}
	}
}
