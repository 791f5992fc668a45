/*
 * Reads the first usable network card's hardware address as the machine ID, and checks a bar ID
 * against the barserverID stored in the license.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 取本机网卡的mac地址(作为cpuID), 并检查本机的注册
 */
public class MacAddress {

	/**
	 * 返回本机第一块网卡的mac地址, 格式如 00-1A-2B-3C-4D-5E
	 */
	public static String getMac() throws IOException {
		Enumeration nets = NetworkInterface.getNetworkInterfaces();
		while (nets != null && nets.hasMoreElements()) {
			NetworkInterface net = (NetworkInterface) nets.nextElement();
			byte[] mac = net.getHardwareAddress();
			// Loopback cards are skipped, as are cards whose address is missing or not six bytes
			// long.
			if (net.isLoopback() || mac == null || mac.length != 6) {
				continue;
			}
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mac.length; i++) {
				if (i > 0) {
					sb.append('-');
				}
				// %02X prints each byte unsigned in upper case, so bytes 0 and 26 give 00-1A.
				sb.append(String.format("%02X", mac[i]));
			}
			return sb.toString();
		}
		throw new IOException("没有找到本机网卡的mac地址!");
	}

	/**
	 * 注册后areaserver给的barserverID存在conf/license.properties中; 只有与之相同的barID才算已注册
	 */
	public static boolean isBarID_OK(String barID) {
		if (barID == null || barID.trim().equals("")) {
			return false;
		}
		return barID.equals(BarserverLicense.getInstance().getLicenseConfigItems()
				.getProperty("barserverID"));
	}
}
