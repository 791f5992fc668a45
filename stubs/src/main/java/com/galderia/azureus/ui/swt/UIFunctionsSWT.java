package com.galderia.azureus.ui.swt;

import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

/**
 * Stand-in for the BitTorrent client host's UI functions: a shutdown closes the main window.
 */
public class UIFunctionsSWT {

	public boolean requestShutdown() {
		Shell shell = MainWindow.getShell();
		if (shell == null || shell.isDisposed()) {
			return false;
		}
		shell.close();
		return true;
	}
}
