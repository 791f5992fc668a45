package org.lanlelin.azureus2.ui.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.core3.util.Debug;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

/**
 * Stand-in for the BitTorrent client host's alerts: an error box over the main window, if there is one.
 */
public class Alerts {

	public static void showErrorMessageBoxUsingResourceString(final String key, final Throwable error) {
		Debug.printStackTrace(error);
		final Shell shell = MainWindow.getShell();
		if (shell == null || shell.isDisposed()) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			public void run() {
				if (shell.isDisposed()) {
					return;
				}
				MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
				box.setText(key);
				box.setMessage(String.valueOf(error.getMessage()));
				box.open();
			}
		});
	}
}
