/*
 * Static access to PRUDP packet handlers by port. The one-argument form passes a null request
 * handler, and both forms delegate to PRUDPPacketHandlerFactoryImpl.
 */
package com.galderia.net.udp.uc;

import com.galderia.net.udp.uc.impl.PRUDPPacketHandlerFactoryImpl;

public class PRUDPPacketHandlerFactory {
	public static PRUDPPacketHandler getHandler(int port) {
		return (getHandler(port, null));
	}

	public static PRUDPPacketHandler getHandler(int port, PRUDPRequestHandler req_handler) {
		return (PRUDPPacketHandlerFactoryImpl.getHandler(port, req_handler));
	}
}
