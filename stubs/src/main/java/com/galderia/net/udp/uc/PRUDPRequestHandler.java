package com.galderia.net.udp.uc;

/**
 * Stand-in for the BitTorrent client host's UDP request handler type.
 */
public interface PRUDPRequestHandler {
}
