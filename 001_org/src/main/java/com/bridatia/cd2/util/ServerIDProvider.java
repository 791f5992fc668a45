/*
 * Returns MacAddress.getMac() as the server ID, or an empty string when that call throws
 * IOException.
 */
package com.bridatia.cd2.util;

import java.io.IOException;

import com.bridatia.cn.xps.registAndInitial.MacAddress;

public class ServerIDProvider {
	public static String getServerID() {
		String serverID = "";
		try {
			serverID = MacAddress.getMac();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return serverID;
	}
}
