/*
 * Builds a JFace TableViewer for a list of PathInforEntry. It creates centered columns from two
 * static arrays and attaches ContentProvider and LabelProvider, then sets the list as input and
 * adds a right-click menu via PopAction. A MeasureItem listener forces every row to a fixed
 * height.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.ContentProvider;

public class GamePathTableViewer {
	//列名
	private static String[] columnName={"类型","所在路径","共享名或虚盘名"};
	//列宽
	private static int[] columnWitd={100,300,200};
	private final int tableItemHeight=20;
	/**
	 * 获取TableViewer
	 * @param parent viewer父控件
	 * @param contents viewer中的内容
	 * @return TableViewer
	 */
	public  TableViewer getTableViewer(Composite parent,ArrayList<PathInforEntry> contents){
	// FULL_SELECTION makes a click highlight the whole row rather than only the first cell.
	TableViewer tv=new TableViewer(parent,SWT.FULL_SELECTION|SWT.BORDER);	
	//设置tableViewer属性
	setTablePro(tv.getTable());
	//设置tableViewer的内容格式类
	tv.setContentProvider(new ContentProvider());
	//设置tableViewer的标签显示类
	tv.setLabelProvider(new LabelProvider());
	//输入viewer的内容
	tv.setInput(contents);
	//创建右键菜单
   PopAction pop=new PopAction();
   pop.createMemu(tv);
	return tv;
	}
	/**
	 * 设置Table的属性
	 * @param table 要设置的Table
	 */
	private void setTablePro(Table table){
		//设置表头可以显示
		table.setHeaderVisible(true);
		//使行之间、列之间可以绘制线
		table.setLinesVisible(true);
		//添加列名、设置列宽
		for(int i=0;i<columnName.length;i++){
			TableColumn column = new TableColumn(table,SWT.CENTER); 
			column.setText(columnName[i]);
			column.setWidth(columnWitd[i]);
		}		 
		//该布局允许水平和垂直对齐、设置控件大小、和控件在窗口中的位置
		GridData gridData = new GridData(GridData.FILL_BOTH);
		//设置垂直方向占有的行数
		gridData.verticalSpan = 10;
		//水平连续成占位的列数
		gridData.horizontalSpan = 6;
		//使控件在父类中的布局受到layoutdata的影响
		table.setLayoutData(gridData);
		//表项的高度
		table.addListener(SWT.MeasureItem, new Listener() {
			// SWT sends MeasureItem as it measures each row, and setting the height here gives
			// each row 20 pixels.
			public void handleEvent(Event event) {
				//表项的高度（像素）
				event.height = tableItemHeight;
			}
		});	
	}
}
