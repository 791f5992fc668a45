/*
 * Gives a text's MD5 by handing it to HashMd5.sign.
 */
package com.bridatia.cd2.util;

import com.bridatia.cn.xps.registAndInitial.HashMd5;

/**
 * MD5 摘要, 以32位小写十六进制文本返回
 */
public class MD5Provider {
	public static String getMD5(String text) {
		return HashMd5.sign(text);
	}
}
