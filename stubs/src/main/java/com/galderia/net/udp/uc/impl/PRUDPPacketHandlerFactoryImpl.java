/*
 * Later calls for a port reuse its first handler and ignore their request handler.
 */
package com.galderia.net.udp.uc.impl;

import java.util.HashMap;
import java.util.Map;

import com.galderia.net.udp.uc.PRUDPPacketHandler;
import com.galderia.net.udp.uc.PRUDPRequestHandler;

/**
 * Stand-in for the BitTorrent client host's UDP handler factory: one handler per port.
 */
public class PRUDPPacketHandlerFactoryImpl {

	private static final Map<Integer, PRUDPPacketHandler> handlers = new HashMap<Integer, PRUDPPacketHandler>();

	public static synchronized PRUDPPacketHandler getHandler(int port, PRUDPRequestHandler req_handler) {
		PRUDPPacketHandler handler = handlers.get(port);
		if (handler == null) {
			handler = new PRUDPPacketHandler(port, req_handler);
			handlers.put(port, handler);
		}
		return handler;
	}
}
