package com.bridatia.cd2.util;

import java.io.IOException;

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
