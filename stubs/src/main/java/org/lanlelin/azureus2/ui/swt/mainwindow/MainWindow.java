package org.lanlelin.azureus2.ui.swt.mainwindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.lanlelin.azureus2.ui.swt.views.AbstractIView;

/**
 * Stand-in for the BitTorrent client host's main window: a shell with one tab per view.
 */
public class MainWindow {

	private static Shell shell;
	private static TabFolder folder;

	public MainWindow(String title) {
		shell = new Shell(getDefaultDisplay());
		shell.setText(title);
		shell.setLayout(new FillLayout());
		folder = new TabFolder(shell, SWT.NONE);
	}

	public static Display getDefaultDisplay() {
		return Display.getDefault();
	}

	/** The main window's shell; null before one is made. */
	public static Shell getShell() {
		return shell;
	}

	public void addView(AbstractIView view) {
		Composite tab = new Composite(folder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		tab.setLayout(layout);
		view.initialize(tab);
		TabItem item = new TabItem(folder, SWT.NONE);
		item.setText(view.getFullTitle());
		item.setControl(tab);
	}
}
