package org.lanlelin.azureus2.ui.swt.views;

import org.eclipse.swt.widgets.Composite;

/**
 * Stand-in for the BitTorrent client host's view: the main window shows each view in a tab.
 */
public abstract class AbstractIView {

	public abstract void initialize(Composite composite);

	public abstract Composite getComposite();

	public String getFullTitle() {
		return getClass().getSimpleName();
	}
}
