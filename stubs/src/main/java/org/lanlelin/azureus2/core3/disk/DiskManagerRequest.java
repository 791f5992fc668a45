package org.lanlelin.azureus2.core3.disk;

/**
 * Stand-in for the BitTorrent client host's disk request type.
 */
public interface DiskManagerRequest {
}
