/*
 * Encrypts text with XXTEA under a fixed key and returns it as Base64, and decrypts that form back
 * to text. Bytes are packed little-endian into ints, mixed by mx over several rounds, and unpacked
 * again. Encryption appends the byte length as a last int, and decryption uses it to cut off the
 * padding.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * XXTEA加密, 用于在配置文件中保存barserverPWD; 密文以Base64字符串保存
 */
public class XXTEA {

	private static final String KEY = "xgame#barserver!";

	private static final int DELTA = 0x9E3779B9;

	public static String encrypt2String(String data) throws UnsupportedEncodingException {
		int[] v = toIntArray(data.getBytes("UTF-8"), true);
		int[] k = toIntArray(KEY.getBytes("UTF-8"), false);
		int n = v.length;
		int z = v[n - 1], y, sum = 0, e, p;
		// The round count is 6 + 52/n, so 2 ints give 32 rounds and 13 ints give 10.
		int q = 6 + 52 / n;
		while (q-- > 0) {
			sum += DELTA;
			e = sum >>> 2 & 3;
			for (p = 0; p < n; p++) {
				y = v[(p + 1) % n];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
		}
		return Base64.getEncoder().encodeToString(toByteArray(v, false));
	}

	public static String decrypt2String(String data) throws UnsupportedEncodingException {
		int[] v = toIntArray(Base64.getDecoder().decode(data), false);
		int[] k = toIntArray(KEY.getBytes("UTF-8"), false);
		int n = v.length;
		int z, y = v[0], e, p;
		int q = 6 + 52 / n;
		// Decryption starts from the sum left by the last encryption round and steps down to zero,
		// undoing the rounds in reverse order; int overflow wraps the same way in both directions.
		int sum = q * DELTA;
		while (sum != 0) {
			e = sum >>> 2 & 3;
			for (p = n - 1; p >= 0; p--) {
				z = v[(p + n - 1) % n];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			sum -= DELTA;
		}
		return new String(toByteArray(v, true), "UTF-8");
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	/** 小端字节序转为int数组; withLength为真时在最后加上原字节长度 */
	private static int[] toIntArray(byte[] data, boolean withLength) {
		int n = (data.length + 3) / 4;
		// The array holds at least two ints; for example, 3 bytes fill one int and the length slot
		// makes it two.
		int[] result = new int[Math.max(withLength ? n + 1 : n, 2)];
		for (int i = 0; i < data.length; i++) {
			result[i >>> 2] |= (0xff & data[i]) << ((i & 3) << 3);
		}
		if (withLength) {
			result[result.length - 1] = data.length;
		}
		return result;
	}

	private static byte[] toByteArray(int[] data, boolean withLength) {
		int n = data.length << 2;
		if (withLength) {
			// With withLength set, the last int gives the byte count, which drops the padding and
			// the length slot itself.
			n = data[data.length - 1];
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}
}
