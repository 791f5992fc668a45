/*
 * Finds the LAN address: the first site-local IPv4 address on any interface, or else the local
 * host's address.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * 取本机的局域网IP
 */
public class InetAddressUtil {

	public static String getLanIP() throws UnknownHostException {
		try {
			Enumeration nets = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces may return null, hence the check.
			while (nets != null && nets.hasMoreElements()) {
				NetworkInterface net = (NetworkInterface) nets.nextElement();
				Enumeration addrs = net.getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = (InetAddress) addrs.nextElement();
					// Site-local covers 10.x, 172.16-31.x and 192.168.x, so loopback and IPv6
					// addresses are passed over.
					if (addr instanceof Inet4Address && addr.isSiteLocalAddress()) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Out.printExecption(e);
		}
		return InetAddress.getLocalHost().getHostAddress();
	}
}
