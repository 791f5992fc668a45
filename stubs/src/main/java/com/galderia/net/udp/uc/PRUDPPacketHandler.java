package com.galderia.net.udp.uc;

/**
 * Stand-in for the BitTorrent client host's UDP packet handler: one per port; it sends nothing.
 */
public class PRUDPPacketHandler {

	private final int port;
	private final PRUDPRequestHandler requestHandler;

	public PRUDPPacketHandler(int port, PRUDPRequestHandler requestHandler) {
		this.port = port;
		this.requestHandler = requestHandler;
	}

	public int getPort() {
		return port;
	}
}
