package org.lanlelin.azureus2.core3.global;

/**
 * Stand-in for the BitTorrent client host's listener of the global manager's start-up progress.
 */
public interface GlobalMangerProgressListener {
}
