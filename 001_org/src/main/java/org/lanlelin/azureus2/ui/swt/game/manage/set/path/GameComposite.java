/*
 * A composite holds a CTabFolder with three tabs. Only the first tab gets a control: a table with
 * two placeholder rows. The other two tabs carry titles only. showGUI (also reached from main)
 * hosts the composite in a new Shell with FillLayout and runs the event loop until that shell is
 * closed.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class GameComposite extends org.eclipse.swt.widgets.Composite {
	private Table gamePathTable;
	private Table table_3;
	private Table table_2;
	private Table table_1;
	private Table table;
	private CTabFolder cTabFolder;
	private CTabItem gamePathTabItem;
	private CTabItem gameTabItem;
	private CTabItem subTabItem;
	private Composite composite1;
	private Label label;

	/**
	 * Displays this 
	 * org.eclipse.swt.widgets.Composite inside a new Shell.
	 */
	public static void main(String[] args) {
		showGUI();
	}
	
	/**
	 * Displays this 
	 * org.eclipse.swt.widgets.Composite inside a new Shell.
	 */
	public static void showGUI() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		new GameComposite(shell, SWT.NULL);
		shell.setLayout(new FillLayout());
		shell.layout();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public GameComposite(org.eclipse.swt.widgets.Composite parent, int style) {
		super(parent, style);
		initGUI();
	}
	
	public void dispose() {
		super.dispose();
	}
	

	/**
	 * The empty override lets this class extend Composite; SWT's default check throws for
	 * subclasses outside its own packages.
	 */
	protected void checkSubclass() {
	}

	private void initGUI() {
		
		{
			cTabFolder = new CTabFolder(this, SWT.NONE);
			// This composite sets no layout, so the folder keeps its fixed 1024x1024 bounds. The
			// shell's FillLayout sizes only the composite.
			cTabFolder.setBounds(0, 0, 1024, 1024);
			cTabFolder.setLayout(null);
			{
				gamePathTabItem = new CTabItem(cTabFolder, SWT.NONE);
				gamePathTabItem.setText("游戏路径管理");
				// The tab page has no layout either, which is why the table is positioned through
				// its own setBounds.
				Composite composite = new Composite(cTabFolder,SWT.NULL);
				gamePathTabItem.setControl(composite);
				TableViewer tableViewer = new TableViewer(composite, SWT.BORDER);
				gamePathTable = tableViewer.getTable();
				gamePathTable.setBounds(10, 23, 781, 417);
				TableItem newItemTableItem = new TableItem(gamePathTable, SWT.BORDER);
				newItemTableItem.setText("New item");
				TableItem newItemTableItem1 = new TableItem(gamePathTable, SWT.BORDER);
				newItemTableItem1.setText("New item");
			}
			{
				subTabItem = new CTabItem(cTabFolder, SWT.NONE);
				subTabItem.setText("分区管理");
			}
			{
				gameTabItem = new CTabItem(cTabFolder, SWT.NONE);
				gameTabItem.setText("游戏管理");
			}
		}
		layout();
	}

}
