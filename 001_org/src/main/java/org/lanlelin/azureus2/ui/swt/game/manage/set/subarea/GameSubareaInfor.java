/*
 * Builds the model for assigning games to subareas and the JFace table that edits it. getGameinfor
 * turns each game in GameInforList into a SubareaBeen, sets its five flags from the digits in the
 * game's Mem text, and stores the result in the static gameSubarea list that GameSelect filters.
 * showTable binds a list to a TableViewer, using LabelProvider for text and colours and
 * CellModifier for edits. It adds one checkbox column for each subarea in SubareaInfor.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.ContentProvider;

public class GameSubareaInfor {

	/**
	 * Set by getGameinfor, so GameSelect's filters return the same bean objects that the table
	 * shows.
	 */
	public static ArrayList<SubareaBeen> gameSubarea;
	
	public ArrayList<SubareaBeen> getGameinfor(){
		ArrayList<SubareaBeen> gameArea = new ArrayList<SubareaBeen>();
		GameInforList gameList = GameInforList.getInstance();
		
		//将全局变量中的对象集合取出,并添加到返回值中
		addInforTo(gameList.game, gameArea);
		gameSubarea = gameArea;
		return gameSubarea;
	}
	
	//将全局变量中的对象集合取出,并添加到返回值中
	private void addInforTo(ArrayList<GameInforBeen> list,ArrayList<SubareaBeen> gameArea){
		Iterator<GameInforBeen> it = list.iterator();
		while(it.hasNext()){
			SubareaBeen gameBeen = new SubareaBeen();
			GameInforBeen game = it.next();
			gameBeen.setGameType(game.getType());
			gameBeen.setGameName(game.getName());
			
			String areaInfor = game.getMem();
			// Mem holds one digit for each assigned subarea, so "13" sets flags A and C. Other
			// characters are ignored, and null or empty text leaves every flag false.
			if(areaInfor != null && !areaInfor.equals("")){
				byte[] gamesubarea = areaInfor.getBytes();
				for(int i = 0;i < gamesubarea.length;i++){
					switch((char)gamesubarea[i]){
						case '1':
							gameBeen.setA_Subarea(true);
							break;
						case '2':
							gameBeen.setB_Subarea(true);
							break;
						case '3':
							gameBeen.setC_subarea(true);
							break;
						case '4':
							gameBeen.setD_subarea(true);
							break;
						case '5':
							gameBeen.setE_subarea(true);
							break;
					}
				}
			}
			gameArea.add(gameBeen);
		}
	}
	
	/**
	 * 设置表的属性,并将返回值中的对象集合显示在表上
	 * @param parent
	 * @param list
	 * @return
	 */
	public TableViewer showTable(Composite parent,ArrayList<SubareaBeen> list){
		TableViewer tv = new TableViewer(parent, SWT.FULL_SELECTION);
		tv.setContentProvider(new ContentProvider());
		tv.setLabelProvider(new LabelProvider());
		// The table shows the list passed in, e.g. getGameinfor() or a GameSelect result.
		tv.setInput(list);
		Table table = tv.getTable();
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		TableColumn tc = new TableColumn(table, SWT.CENTER);
		tc.setText("\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd");
		tc = new TableColumn(table, SWT.CENTER);
		tc.setText("\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd");
			
		SubareaInfor subareaInfor = SubareaInfor.getInstance();
		Iterator<String[]> it = subareaInfor.subarea.iterator();
		while(it.hasNext()){
			// Each configured subarea id becomes a letter column header, with id 1 giving 'A'.
			char areaSign = (char)(Integer.parseInt(it.next()[0]) + 64);
			tc = new TableColumn(table, SWT.CENTER);
			tc.setText("  " + areaSign + "\ufffd\ufffd  ");
		}
		
		// n counts every column, including the name and type columns.
		int n = table.getColumnCount();
		for (int i = 0; i < n; i++) {
			table.getColumn(i).pack();
		}
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		// Editors 0 and 1 stay null, so the name and type columns cannot be edited. From index 2
		// each slot gets a checkbox editor and a property whose first character is 'A' plus (index
		// - 2).
		CellEditor[] editors = new CellEditor[n + 2];
		String[] prop = new String[n + 2];
		prop[0] = "\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd";
		prop[1] = "\ufffd\ufffd\u03f7\ufffd\ufffd\ufffd\ufffd";
		for (int j = 0; j < n; j++){
			editors[j + 2] =new  CheckboxCellEditor(table);
			prop[j + 2] = (char)(65 + j) + "\ufffd\ufffd";
		}
			
		tv.setColumnProperties(prop);
		tv.setCellModifier(new CellModifier(tv));
		tv.setCellEditors(editors);
		
		// MeasureItem fixes every row at 20 pixels high.
		table.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				event.height = 20; 
			}
		});
		tv.refresh();
		return tv;
	}
}
