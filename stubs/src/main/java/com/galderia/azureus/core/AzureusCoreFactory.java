package com.galderia.azureus.core;

/**
 * Stand-in for the BitTorrent client host's core factory: one core per program.
 */
public class AzureusCoreFactory {

	private static AzureusCore singleton;

	public static synchronized AzureusCore getSingleton() {
		if (singleton == null) {
			singleton = new AzureusCore();
		}
		return singleton;
	}
}
