package com.galderia.azureus.core;

import org.lanlelin.azureus2.core3.global.GlobalManager;
import org.lanlelin.azureus2.core3.global.GlobalManagerFactory;

/**
 * Stand-in for the BitTorrent client host's core: it holds one global manager.
 */
public class AzureusCore {

	private final GlobalManager globalManager = GlobalManagerFactory.create();

	public GlobalManager getGlobalManager() {
		return globalManager;
	}
}
