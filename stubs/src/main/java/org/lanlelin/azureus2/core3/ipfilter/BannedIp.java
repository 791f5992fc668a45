package org.lanlelin.azureus2.core3.ipfilter;

/**
 * Stand-in for the BitTorrent client host's IP filter type BannedIp.
 */
public interface BannedIp {
}
