package org.lanlelin.azureus2.plugins.peers;

/**
 * Stand-in for the BitTorrent client host's plugin type of a peer's read request.
 */
public interface PeerReadRequest {
}
