/*
 * Builds the JFace table that lists ShowInforBean rows in five columns and lets the user toggle
 * each row's physical-disk and virtual-disk flags. getTableViewer creates the viewer and sets up
 * the columns and row height. It then wires a content provider that turns the input list into an
 * array, a label provider that draws texts, icons and alternating row colors, and a cell modifier
 * that writes checkbox edits straight into the beans. Because the beans are edited in place, the
 * caller sees every change in the list it passed in.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.add;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class AddGameTableViewer {
	/**
	 * 文件图片的图片显示路径
	 */
	private String selectIconFile = "image/toolbaricons/select.gif";	//选中标志
	private String unselectIconFile = "image/toolbaricons/redremove.gif";	//未选中标志
	private String refreshIconFile = "image/toolbaricons/refresh.gif";	//更新标志
	/**
	 * 表格栏名
	 */
	private static String[] columnName = {"名称", "类型", "自动更新", "实盘分区", "虚盘分区"};
	/**
	 * Widths match columnName by index, so both arrays must keep the same length and order.
	 */
	private static int[] columnWitd = {85, 75, 79, 79, 79};
	/**
	 * 表格密度(行距)
	 */
	private int tableItemHeight = 20;
	/**
	 * 分区编号
	 */
	private String ID;
	/**
	 * 表格查看器
	 */
	private TableViewer tv;
	
	/**
	 * The three icons are loaded when this object is constructed, from paths relative to the
	 * working directory, and are shared by every row.
	 */
	private Image selectIcoImage = new Image(null, selectIconFile);
	private Image unselectIconImage = new Image(null, unselectIconFile);
	private Image refreshIconImage = new Image(null, refreshIconFile);
	
	/**
	 * 设置TableViewer
	 * @param parent	
	 * @param contents
	 * @return
	 */
	public TableViewer getTableViewer(Composite parent, List<ShowInforBean> contents , String ID){
		tv = new TableViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
        setTablePro(tv.getTable());
        this.ID = ID;
        tv.setContentProvider(new ContentProvider());
        tv.setLabelProvider(new LabelProvider());
        tv.setInput(contents);
        // Column properties are the header names, so CellModifier identifies the edited column by
        // comparing the property with columnName entries.
        tv.setColumnProperties(columnName);
        // Only the two partition columns get checkbox editors; the first three are null, so they
        // cannot be edited even though canModify returns true for all of them.
        CellEditor[] cellEditor = new CellEditor[columnName.length];
        cellEditor[0] = null;
        cellEditor[1] = null;
        cellEditor[2] = null;
        cellEditor[3] = new CheckboxCellEditor(tv.getTable());
        cellEditor[4] = new CheckboxCellEditor(tv.getTable());
        tv.setCellEditors(cellEditor);
        tv.setCellModifier(new CellModifier());
		return tv;
	}
	
	private void setTablePro(Table table){
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		//加载列名
		for(int i=0; i<columnName.length; i++){
			TableColumn column = new TableColumn(table,SWT.CENTER);
			column.setText(columnName[i]);
			column.setWidth(columnWitd[i]);
			column.setMoveable(false);
		}
		table.setBounds(0, 0, 417, 375);
		//设置行距
		table.addListener(SWT.MeasureItem, new Listener(){
		    public void handleEvent(Event event) {
		      event.height = tableItemHeight ;
		    }
	     });
	}
	
	/**
	 * 表格内容
	 */
	class ContentProvider implements IStructuredContentProvider{

		@SuppressWarnings("unchecked")
		public Object[] getElements(Object element) {			
			// Any input that is not a List shows an empty table.
			if(element instanceof List){
				return ((List<ShowInforBean>)element).toArray();
			}
			else return new Object[0];
		}
		
		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
    }
    
    /**
     * 设置表格样式、内容
     */
    class LabelProvider implements ITableLabelProvider, ITableColorProvider {
    	/**
    	 * Index 0 is light blue and index 1 is white; both foreground colors are black.
    	 */
    	private Color[] bg = new Color[2];
    	private Color[] force = new Color[2];
    	private Object current = null;
    	private int currentColor = 0;
    	public LabelProvider() {
    		bg[0] = new Color(null, 237, 250, 255);
    		bg[1] = new Color(null, 255, 255, 255);
    		force[0] = new Color(null, 0, 0, 0);
    		force[1] = new Color(null, 0, 0, 0);
    	}
    	
	    public void addListener(ILabelProviderListener arg0) {}

		public void dispose() {}

		public boolean isLabelProperty(Object arg0, String arg1) {
			return false;
		}
		
		public void removeListener(ILabelProviderListener arg0) {}

		/**
		 * 表格样式
		 */
		public Color getForeground(Object element, int columnIndex) {
			return force[currentColor];
		}

		public Color getBackground(Object element, int columnIndex) {
			// The color flips only when the element differs from the last one asked about, so rows
			// queried one after another alternate. Starting from 0, the first row flips to 1
			// (white) and the second back to 0 (light blue).
			if (current != element) {
				currentColor = 1 - currentColor;
				current = element;
			}
			return bg[currentColor];
		}

		/**
		 * 设置表格静态内容
		 */
	    public Image getColumnImage(Object element, int column) {
			ShowInforBean game = (ShowInforBean) element;
			// Partition columns show the select or unselect icon by flag; the auto-update column
			// gets the refresh icon only for rows whose type flag is set.
			if(column == 3){
				if (game.isDiskSelect()) {
					return selectIcoImage;
				} else {
					return unselectIconImage;
				}
			}else if(column == 4){
				if(game.isVituralDiskSelect()){
					return selectIcoImage;
				}else{
					return unselectIconImage;
				}
			}else if(column == 2 && game.isType()){
				return refreshIconImage;
			}
			return null;
		}
		
		/**
		 * 设置表格动态内容
		 */
	    public String getColumnText(Object element, int column) {
	    	ShowInforBean game = (ShowInforBean) element;
			switch (column) {
			case 0: // 名字（游戏分类名字 或 游戏名字）
				return game.getGameName();
			case 1: // 类型
				return game.getGameType();
			case 2: // 自动更新
				return game.isType() ? "是" : "否";
			case 3: // 实盘分区
				return game.isDiskSelect() ? "是" : "否";
			case 4: // 虚盘分区
				return game.isVituralDiskSelect() ? "是" : "否";
				default:
					return "";
			}
		}
    }
    
    /**
     * 自定义内部类，修改表格内容
     */
    private class CellModifier implements ICellModifier {
    	
	    public boolean canModify(Object element, String property) {
	    	/*
	    		可修改的列：
	    		实盘分区 、虚盘分区
	    	*/
	    	return true;		
		}

		public Object getValue(Object element, String property) {
			ShowInforBean infor = (ShowInforBean) element;
			if (property.equals(columnName[3])) {
				// Checkbox editors expect a Boolean, so partition columns return their flag; other
				// columns return an empty string.
				return infor.isDiskSelect() ? new Boolean(true)	: new Boolean(false);				
			} else if (property.equals(columnName[4])) {
				return infor.isVituralDiskSelect() ? new Boolean(true) : new Boolean(false);
			}
			return "";
		}

		public void modify(Object element, String property, Object value) {
			// Here the element is the TableItem rather than the bean, so the bean is fetched
			// through getData.
			TableItem tableItem = (TableItem) element;
			ShowInforBean infor = (ShowInforBean) tableItem.getData();
			if(property.equals(columnName[0])){	//游戏名称

			}else if(property.equals(columnName[1])){	//游戏类型

			}else if(property.equals(columnName[2])){	//自动更新
				
			}else if(property.equals(columnName[3])){ //实盘是否选择
				boolean isValue = ((Boolean)value).booleanValue();
				infor.setDiskSelect(isValue);
				// Setting one flag true clears the other, so at most one is set. Setting it false
				// leaves the other alone, so a row can end with neither, which
				// saveSubareaGameInfor treats as removal from the partition.
				if(isValue){
					infor.setVituralDiskSelect(!isValue);
				}
				
			}else if(property.equals(columnName[4])){	//虚盘是否选择
				boolean isValue = ((Boolean)value).booleanValue();
				infor.setVituralDiskSelect(isValue);
				if(isValue){
					infor.setDiskSelect(!isValue);
				}
			}
			// refresh redraws the table so the icons and yes/no texts follow the new flags.
			tv.refresh();
		}
	}
}
