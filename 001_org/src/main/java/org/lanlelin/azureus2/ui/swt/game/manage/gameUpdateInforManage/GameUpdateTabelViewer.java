/*
 * Builds a JFace table inside a given composite from column names, widths, per-column sorters and
 * context-menu actions. getInstance makes a new viewer on every call. The caller sets the public
 * flags and sizes before showTable, which picks the SWT style bits from those flags, sets up
 * headers, row height, columns and the menu, and then binds the content provider, label provider
 * and input list. Clicking a column header switches between that column's sorter and its reverse
 * sorter.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 用来在面板上展现表格及相关信息
 */
public class GameUpdateTabelViewer {
		/**
		 * parentComposite Composite
		 * 	TableViewer tv 
		 * columnNames   字段名称
		 * columnWidth   字段宽度
		 */
		private Composite parentComposite;
		private TableViewer tv;
		/**
		 * This field is static, so it holds the checkbox viewer of the last checkbox table built
		 * by any instance. A later table without checkboxes does not clear it.
		 */
		public static CheckboxTableViewer ctv;
		private String[] columnNames;
		/**
		 * Must have at least as many entries as columnNames, because column i reads
		 * columnWidth[i].
		 */
		private int[] columnWidth;
		private ViewerSorter[] sorter;//列排序
		private Action[] action;//列操作
		/**
		 * sorterDown[i] is read on every second click of a column whose sorter[i] is set, so it
		 * must be at least that long.
		 */
		private ViewerSorter[] sorterDown;//列排序反序
		/**
		 * This is a field, not a local; the column loop sets it back to 0, so a second showTable
		 * on the same instance builds its table's columns again.
		 */
		private int i = 0;
		public boolean checkboxTableEnable;//Checkbox表格可用
		public boolean MULTIselectEnable;//允许多选
		public boolean toolbarEnable;//工具栏可用
		private static GameUpdateTabelViewer gameTabelViewer;
		public  int tableItemHeight = 20;
		public  int tableWidth = 575;
		public  int tableHeight = 305;
		
		private GameUpdateTabelViewer(Composite parent, String[] columnNames,
				int[] columnWidth,ViewerSorter[] sorter,ViewerSorter[] sorterDown,
				Action[] action){
			this.parentComposite = parent;
			this.columnNames = columnNames;
			this.columnWidth = columnWidth;
			this.action = action;
			this.sorter = sorter;
			this.sorterDown = sorterDown;
		}
		
		/**
		 * Each call replaces the static reference with a new viewer and never returns an earlier
		 * one.
		 */
		public static GameUpdateTabelViewer getInstance(Composite parent, String[] columnNames,
																							int[] columnWidth,ViewerSorter[] sorter,ViewerSorter[] sorterDown,
																							Action[] action){
			gameTabelViewer = new GameUpdateTabelViewer(parent, columnNames,columnWidth,sorter,sorterDown,action);
			return gameTabelViewer;
		}
		
		/**
		 * 
		 * @param gameList：显示表格中的内容
		 * @param gameContentProvider：表格Provider
		 * @param gameLabelProvider：表格Label
		 * @return 创建的TableViewer
		 */
		public TableViewer showTable(List gameList, IStructuredContentProvider gameContentProvider,
				ITableLabelProvider gameLabelProvider) {
			// Checkbox mode is checked first. Both flags give MULTI plus CHECK, and the checkbox
			// flag alone gives CHECK. ctv wraps the same Table as tv, so both viewers share the
			// same rows.
			if(checkboxTableEnable&&MULTIselectEnable){
				tv = new TableViewer(parentComposite, SWT.BORDER | SWT.MULTI 
														| SWT.FULL_SELECTION | SWT.CHECK);
				ctv = new CheckboxTableViewer(tv.getTable());
			}else if(checkboxTableEnable){
				tv = new TableViewer(parentComposite, SWT.BORDER 
						| SWT.FULL_SELECTION | SWT.CHECK);
				ctv = new CheckboxTableViewer(tv.getTable());
			}else if (MULTIselectEnable) {
				tv = new TableViewer(parentComposite, SWT.BORDER | SWT.MULTI 
								| SWT.FULL_SELECTION );
			}
			else{
				tv = new TableViewer(parentComposite, SWT.BORDER
								| SWT.FULL_SELECTION );
			}
				// Columns are created before setInput, so the rows are first filled with every
				// column already present.
				final Table table = tv.getTable();
				setTablePorperties(table);
			tv.setContentProvider(gameContentProvider);
			tv.setLabelProvider(gameLabelProvider);
			tv.setInput(gameList);
			tv.refresh();
			return tv;
		}

		
		
		
		private void setTablePorperties(final Table table) {
			table.setHeaderVisible(true);
			table.setLinesVisible(true);
			// The size is applied only when both width and height are non-zero.
			if(tableHeight!=0&&tableWidth!=0)
				table.setSize(tableWidth,tableHeight);
			// tableItemHeight is the row height in pixels.
			table.addListener(SWT.MeasureItem, new Listener() {
				//可以通过它控制表格的行间距
			      public void handleEvent(final Event event) {
			        //调整高度
			        event.height =tableItemHeight;
			      }
			    });
			for (i = 0;i < columnNames.length; i++) {
				final TableColumn column = new TableColumn(table, SWT.CENTER);
				column.setText(columnNames[i]);
				column.setWidth(columnWidth[i]);
				column.addSelectionListener(new SelectionAdapter() {
					// Each column's listener keeps its own toggle, so clicking one column does not
					// change the next direction of another.
					boolean isChanged = true;//列排序第一次点是正的
					public void widgetSelected(SelectionEvent e) {
						if(sorter==null)
							return;
						// The clicked column is found by its header text. If two columns share a
						// name, both match, and the later one's sorter is the one left set.
						for (int i=0;i<columnNames.length;i++){
							if(columnNames[i].equals(column.getText())&&sorter[i]!=null){
								if(isChanged){
									tv.setSorter(sorter[i]);
									isChanged = false;
								}
								else{
									tv.setSorter(sorterDown[i]);
									isChanged = true;
								}
							}
						}
					}
				});// addSelectionListener
			}//for

			//列菜单
			if(action==null)
				return;
			// Null actions are skipped, and the menu built from the rest is attached to the whole
			// table.
			MenuManager menuManager = new MenuManager();
	        for (int k = 0;k < action.length; k++) {
	        	if(action[k]==null)
	        		continue;
				menuManager.add(action[k]);
			}
	        final Menu menu = menuManager.createContextMenu(table);
	        //注册右键菜单给结果列表
	        table.setMenu(menu);
		}
}
