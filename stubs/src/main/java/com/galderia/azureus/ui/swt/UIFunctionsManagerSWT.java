package com.galderia.azureus.ui.swt;

/**
 * Stand-in for the BitTorrent client host's UI functions manager.
 */
public class UIFunctionsManagerSWT {

	private static final UIFunctionsSWT functions = new UIFunctionsSWT();

	public static UIFunctionsSWT getUIFunctionsSWT() {
		return functions;
	}
}
