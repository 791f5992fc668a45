/*
 * Lists, in a modal dialog, the scan entries that were not saved. The given list is the table
 * input, ContentProvider turns it into rows, and SaveFailGameLabelProvider renders each String[]
 * row with the status code shown as text. open() blocks in its own event loop until the shell is
 * disposed, by the OK button or by closing the window.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.ContentProvider;

/**
 * 显示扫描时没有保存的游戏：每行{游戏名称,原因,路径}
 */
public class ShowSaveFailGameDialog extends Dialog {
	//列名
	private static String[] columnName = {"游戏名称", "原因", "说明"};
	//列宽
	private static int[] columnWitd = {150, 100, 250};
	/**
	 * Expected to hold String[] rows of at least three elements, since the label provider casts
	 * each row and reads indexes 0 to 2.
	 */
	private List list;

	public ShowSaveFailGameDialog(Shell parent, int style, List list) {
		super(parent, style);
		this.list = list;
	}

	public void open() {
		final Shell dialogShell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText("以下游戏没有保存");
		dialogShell.setLayout(new GridLayout());
		dialogShell.setSize(530, 300);
		TableViewer tv = new TableViewer(dialogShell, SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tv.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		// columnName and columnWitd are parallel, so index i gives both the header and the width
		// of column i.
		for (int i = 0; i < columnName.length; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			column.setText(columnName[i]);
			column.setWidth(columnWitd[i]);
		}
		tv.setContentProvider(new ContentProvider());
		tv.setLabelProvider(new SaveFailGameLabelProvider());
		tv.setInput(list);
		Button OKButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		OKButton.setText("确定");
		OKButton.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_CENTER));
		OKButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				dialogShell.close();
			}
		});
		// Placed 100 pixels right of and below the parent's top-left corner, converted to screen
		// coordinates.
		dialogShell.setLocation(getParent().toDisplay(100, 100));
		Display display = dialogShell.getDisplay();
		dialogShell.open();
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}
}
