package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.lanlelin.azureus2.ui.swt.game.common.Constant;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display.DisplayInterface;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display.GameInforDisplay;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display.ToolbarAction;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display.UpdateInforDisplay;
import org.lanlelin.azureus2.ui.swt.views.AbstractIView;

/**
 * A game-management view with a navigation tree on the left and a detail panel on the right, split
 * 15:85 by a SashForm. The tree's top-level items come from Constant.firstLevelTree, and each one
 * gets every Constant.gameType entry as a child. The first top-level item shows all games in a
 * GameInforDisplay. The next three show update records for a time window in an UpdateInforDisplay.
 * Children of the first item show the games of one type. rigthCompositeObj holds the single panel;
 * if the needed kind differs, the panel is disposed, rebuilt inside the form and re-laid out,
 * otherwise only its table input is replaced.
 */
public class ManagerGameView extends AbstractIView  {

	private Logger logger = Logger.getLogger(ManagerGameView.class);

	/**
	 * the combine
	 */
	private Composite manageComposite;
	
	/**
	 * define the left navigation tree
	 */
	private Tree tree;
	
	/**
	 * This is the only right-hand panel, and in this class it is either a GameInforDisplay or an
	 * UpdateInforDisplay.
	 */
	private DisplayInterface rigthCompositeObj ;
	
	/**
	 * form to layout right composite object
	 */
	private SashForm form;
	/**
	 * Any exception while building is printed, which leaves the view only partly built.
	 */
	public void initialize(Composite composite){

		try {

			// 1.初始化成分对象
			manageComposite = new Composite(composite,SWT.NONE);
			GridLayout configLayout = new GridLayout();
			configLayout.marginHeight = 0;
			configLayout.marginWidth = 0;
			manageComposite.setLayout(configLayout);
			GridData gridData = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
			manageComposite.setLayoutData(gridData);

			// 两边拖动
			form = new SashForm(manageComposite,SWT.HORIZONTAL);
			gridData = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
			form.setLayoutData(gridData);


			// 在left布局
			Composite cLeftSide = new Composite(form, SWT.BORDER);
			FormLayout layout = new FormLayout();
			cLeftSide.setLayout(layout);
			gridData = new GridData(GridData.GRAB_HORIZONTAL
					| GridData.GRAB_VERTICAL | GridData.FILL_BOTH);

		

			
			tree = new Tree(cLeftSide,SWT.NONE);
			tree.setSize(50, 100);
			cLeftSide.setBackground(tree.getBackground());
			
			FormData formData = new FormData();
			// The tree is attached to all four edges of the left side, 5 pixels down from the top.
			formData.left = new FormAttachment(0, 0);
			formData.top = new FormAttachment(0, 5);
			formData.right = new FormAttachment(100, 0);
			formData.bottom = new FormAttachment(100, 0);
			tree.setLayoutData(formData);
			
			// 在navigationTree添加树策略
			addTreeItem(tree);
			
			tree.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					Tree tree = (Tree)e.getSource();					
					// Selection events with no selected item are ignored.
					if (tree.getSelection().length > 0){
						TreeItem item  = tree.getSelection()[0];
						doTreeSelectedEvent(item);
						
					}
				}

			});
	                       
			// 右下部的Composite，显示具体操作信		
			rigthCompositeObj = new GameInforDisplay();
			// The panel is created after the tree side, so the form has exactly two children,
			// matching the two weights that setWeights requires.
			rigthCompositeObj.showInformation(form);
			form.setWeights(new int[]{15,85});
	

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据选择的节点在右部显示GameInforDisplay或UpdateInforDisplay
	 * @param item tree中某一项
	 */
	private void doTreeSelectedEvent(TreeItem item) {		
		// An item with no parent is a top-level node.
		TreeItem parent = item.getParentItem();		
		if (parent == null){ // 当前选择节点为一级节点
			String text = item.getText();
			if(text.equals(Constant.firstLevelTree[0])){
				resetGameToolbarState(); // 重置游戏匣子工具条	
				
				if(rigthCompositeObj instanceof GameInforDisplay){
					GameInforDisplay gameInfor = (GameInforDisplay)rigthCompositeObj  ;
					TableViewer tv = GameInforDisplay.tableViewer ;
	
					// 默认把游戏信信息显示在第一个
					tv.setInput(GameInforList.getInstance().game);
					tv.refresh();					
				} else {
					// The old panel is disposed before a new one is built into the same form, so
					// only one right-hand child exists.
					rigthCompositeObj.dispose(); // 释放资源
					rigthCompositeObj = new GameInforDisplay();
					rigthCompositeObj.showInformation(form);
					layout();
				}				
			} else if(text.equals(Constant.firstLevelTree[1])){				
				// The window covers the last 24 hours: now minus 86,400,000 ms.
				long startTime = new Date().getTime()-24*60*60*1000;
				long endTime = new Date().getTime();				
				if(rigthCompositeObj instanceof UpdateInforDisplay){					
					UpdateInforDisplay updateInfor = (UpdateInforDisplay)rigthCompositeObj  ;
					TableViewer tv = updateInfor.tableViewer ;					
					GameUpdateInforList updateInfors = new GameUpdateInforList(startTime,endTime);
					// 默认把游戏信信息显示在第一个
					tv.setInput(updateInfors.gameUpdate);
					tv.refresh();					
				} else {
					rigthCompositeObj.dispose(); // 释放资源
					rigthCompositeObj = new UpdateInforDisplay();
					rigthCompositeObj.showInformation(form,startTime,endTime);
					layout();
				}
			} else if(text.equals(Constant.firstLevelTree[2])){				
				// getDay gives 0 for Sunday up to 6 for Saturday, measured back from the current
				// time of day. On a Wednesday (3) the start is 3 days back; on Sunday start equals
				// end. The largest value, 6 days, still fits in int arithmetic.
				long startTime = new Date().getTime()-24*60*60*1000*(new Date().getDay()); // 减去星期几对应的天数
				long endTime = new Date().getTime();				
				if(rigthCompositeObj instanceof UpdateInforDisplay){					
					UpdateInforDisplay updateInfor = (UpdateInforDisplay)rigthCompositeObj  ;
					TableViewer tv = updateInfor.tableViewer ;					
					GameUpdateInforList updateInfors = new GameUpdateInforList(startTime,endTime);
					// 默认把游戏信信息显示在第一个
					tv.setInput(updateInfors.gameUpdate);
					tv.refresh();					
				} else {
					rigthCompositeObj.dispose(); // 释放资源
					rigthCompositeObj = new UpdateInforDisplay();
					rigthCompositeObj.showInformation(form,startTime,endTime);

					layout();
				}
			} else if(text.equals(Constant.firstLevelTree[3])){				
				// getDate gives the day of the month, from 1 to 31; 24L keeps the product in long
				// because 31 days is 2,678,400,000 ms, which is more than int can hold. On the
				// 10th the start is 10 days before now.
				long startTime = new Date().getTime()-24L*60*60*1000*(new Date().getDate());
				long endTime = new Date().getTime();				
				if(rigthCompositeObj instanceof UpdateInforDisplay){					
					UpdateInforDisplay updateInfor = (UpdateInforDisplay)rigthCompositeObj  ;
					TableViewer tv = updateInfor.tableViewer ;				
					GameUpdateInforList updateInfors = new GameUpdateInforList(startTime,endTime);
					// 默认把游戏信信息显示在第一个
					tv.setInput(updateInfors.gameUpdate);
					tv.refresh();					
				} else {
					rigthCompositeObj.dispose(); // 释放资源
					rigthCompositeObj = new UpdateInforDisplay();
					rigthCompositeObj.showInformation(form,startTime,endTime);

					layout();
				}
			}
		} else {  // 当前二级节点
			String parentName = parent.getText();
			// Only children of the first top-level node react; children under the other nodes do
			// nothing.
			if(parentName.equals(Constant.firstLevelTree[0] ) ){ // 游戏类型
				showTypeOfGameInfor(item);
			}
		}
		
	}
	
	/**
	 * 显示游戏类型中的下的游戏信息
	 * @param item tree 中当前选择的条目
	 */
	private void showTypeOfGameInfor(TreeItem item) {
		// The type index is one-based: Constant.gameType[0] selects games of type 1, and
		// gameType[2] selects type 3.
		resetGameToolbarState();
		
		if(!(rigthCompositeObj instanceof GameInforDisplay)){
			rigthCompositeObj.dispose(); // 释放资源
			rigthCompositeObj = new GameInforDisplay();
			rigthCompositeObj.showInformation(form);
			layout();
		}	
		
		String itemName = item.getText();
		for(int i=0;i<Constant.gameType.length;i++){
			if(itemName.equals(Constant.gameType[i])){
				GameInforDisplay.tableViewer.setInput(getTypeOfGame(i+1));				
				GameInforDisplay.tableViewer.refresh();
				break ;
			}
		}
	}

	/**
	 * 显示所选游戏类型下的游戏信息（不重置工具条）
	 * @param item tree 中当前选择的条目
	 */
	@SuppressWarnings("unused")
	private void showTimeAreaUpdateGame(TreeItem item) {

		// Shows the same type filter as showTypeOfGameInfor, but leaves the toolbar state
		// untouched.
		if(!(rigthCompositeObj instanceof GameInforDisplay)){
			rigthCompositeObj.dispose(); // 释放资源
			rigthCompositeObj = new GameInforDisplay();
			rigthCompositeObj.showInformation(form);
			layout();
				
		}
		String itemName = item.getText();
		for(int i=0;i<Constant.gameType.length;i++){
			if(itemName.equals(Constant.gameType[i])){
				GameInforDisplay.tableViewer.setInput(getTypeOfGame(i+1));				
				GameInforDisplay.tableViewer.refresh();
				break ;
			}
		}
	}
	
	/**
	 * 重置游戏匣子工具条状态
	 */
	private void resetGameToolbarState() {
		// The toolbar is static on GameInforDisplay and may still be null if no panel has created
		// it.
		ToolbarAction toolbar = GameInforDisplay.toolbar;	
		if(toolbar != null){
			toolbar.retToolbarState();
		}
	}

	/**
	 * 重新布局，当有新的面板盖在当前右部时，需要释放旧的资源，重新布局整个页面
	 */
	private void layout() {
		// The layout is redone for all descendants, then the weights are reset, because rebuilding
		// the panel changes the form's children.
		form.layout(true,true);			
		form.setWeights(new int[]{15,85});			
	}
	
	/**
	 * 获的type 类型的所有游戏
	 * @param type 游戏类型
	 * @return type 游戏类型的所有游戏信息
	 */
	private ArrayList<GameInforBeen> getTypeOfGame(int type) {
		// Returns a new list, which is empty when no game has the given type.
		ArrayList<GameInforBeen> games = new ArrayList<GameInforBeen>();
		GameInforList gameInforList = GameInforList.getInstance();
		Iterator<GameInforBeen> it = gameInforList.game.iterator();
		while(it.hasNext()){
			GameInforBeen game = it.next();
			if(game.getType() == type){
				games.add(game);
			}
				
		}		
		return games;
	}
	
	/**
	 * 导航树节点数据导入
	 */
	private void addTreeItem(Tree tree){
		// Every top-level node, including the three time-window nodes, receives every game type as
		// a child.
		for (int k = 0; k < Constant.firstLevelTree.length; k++) {
			TreeItem treeItem = new TreeItem(tree, SWT.NONE);
			treeItem.setText(Constant.firstLevelTree[k]);
			for (int i = 0; i < Constant.gameType.length; i++) {
				TreeItem ItemChirld = new TreeItem(treeItem, SWT.NONE);
				ItemChirld.setText(Constant.gameType[i]);
			}
		}
	}

	public Composite getComposite() {
		return manageComposite;
	}

	public String getFullTitle() {
		return "游戏管理";
	}
	

}
