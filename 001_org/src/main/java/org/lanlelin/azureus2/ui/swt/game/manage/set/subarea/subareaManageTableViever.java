/*
 * Builds a three-column table viewer on the given parent. ContentProvider turns the list into
 * rows, and the inner label provider turns each String[] into the subarea letter and its two
 * addresses.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.ContentProvider;

/**
 * 分区表格：每行是{编号,开始IP,结束IP}，编号1~4显示为A~D分区。
 * 表格的输入就是传入的List本身，调用者修改它后refresh即可。
 */
public class subareaManageTableViever {
	//列名
	private static String[] columnName = {"分区", "开始IP", "结束IP"};
	//列宽
	private static int[] columnWitd = {100, 200, 200};

	public TableViewer getTableViewer(Composite parent, List<String[]> contents) {
		TableViewer tv = new TableViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tv.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		for (int i = 0; i < columnName.length; i++) {
			TableColumn column = new TableColumn(table, SWT.CENTER);
			column.setText(columnName[i]);
			column.setWidth(columnWitd[i]);
		}
		GridData gridData = new GridData(GridData.FILL_BOTH);
		// The table spans four columns of the parent's grid, so the parent is expected to use a
		// GridLayout.
		gridData.horizontalSpan = 4;
		table.setLayoutData(gridData);
		tv.setContentProvider(new ContentProvider());
		tv.setLabelProvider(new SubareaLabelProvider());
		tv.setInput(contents);
		return tv;
	}

	class SubareaLabelProvider extends org.eclipse.jface.viewers.LabelProvider implements ITableLabelProvider {

		public Image getColumnImage(Object element, int column) {
			return null;
		}

		public String getColumnText(Object element, int column) {
			String[] infor = (String[]) element;
			// The first character's byte plus 16 gives the letter: '1' is byte 49, and 49 + 16 =
			// 65, which is 'A'; '4' gives 68, which is 'D'.
			if (column == 0)
				return (char) (infor[0].getBytes()[0] + 16) + "分区";
			// Columns 1 and 2 show the start and end addresses exactly as stored.
			return infor[column];
		}
	}
}
