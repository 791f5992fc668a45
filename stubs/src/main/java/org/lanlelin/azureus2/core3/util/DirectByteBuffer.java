package org.lanlelin.azureus2.core3.util;

/**
 * Stand-in for the BitTorrent client host's buffer type.
 */
public class DirectByteBuffer {
}
