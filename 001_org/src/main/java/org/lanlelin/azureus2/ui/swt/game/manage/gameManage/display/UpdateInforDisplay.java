/*
 * Builds a pane on the right of a SashForm that lists game update records obtained for a start and
 * end time. A header row holds a search box, a query button and a GameUpdateToolBarAction toolbar
 * above the table. showInformation(form, startTime, endTime) drives the build: showGameUpdateInfor
 * lays out the pane, showToolbar fills the header, and showTable creates the table and stores its
 * viewer in the static tableViewer. selectGame then swaps the table's input for a filtered list
 * and hands that list to the toolbar for paging, so the build must have run first.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.lanlelin.azureus2.ui.swt.game.common.Constant;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateBean;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.ContentProvider;
import org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage.GameUpdateInforColumnSorter;
import org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage.GameUpdateInforLabelProvider;
import org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage.GameUpdateTabelViewer;
import org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage.GameUpdateToolBarAction;

public class UpdateInforDisplay implements DisplayInterface
{
	/**
	 * Static, so the last table built by any instance is the one selectGame works on.
	 */
	public static TableViewer										tableViewer;
	private Composite												cRightSide;
	private Text													nameText;
	private GameUpdateToolBarAction									toolbar;
	private void showGameUpdateInfor(SashForm form,
			long startTime, long endTime)
	{
		form.getDisplay();
		// cRightSide holds everything built here, so dispose() removes the whole pane by disposing
		// it.
		cRightSide = new Composite(form, SWT.NONE);
		
		GridLayout configLayout = new GridLayout();
		configLayout.marginHeight = 3;
		configLayout.marginWidth = 0;
		cRightSide.setLayout(configLayout);
		
		Composite cHeader = new Composite(cRightSide, SWT.NONE);
		configLayout = new GridLayout();
		configLayout.marginHeight = 3;
		configLayout.marginWidth = 0;
		cHeader.setLayout(configLayout);
		GameInforDisplay.defaultGridLayout(cHeader, 6, 0,0);
		
		// The header fills the width at its natural height, while the table section below takes
		// the remaining space through FILL_BOTH.
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
		cHeader.setLayoutData(gridData);
		
		showToolbar(cHeader);
		
		Composite cConfigSection = new Composite(cRightSide, 1);
		gridData = new GridData(GridData.FILL_BOTH);
		cConfigSection.setLayoutData(gridData);
		
		FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
		cConfigSection.setLayout(fillLayout);
		
		showTable(cConfigSection,startTime, endTime);
	}
	
	private void showToolbar(Composite parent)
	{
		nameText = new Text(parent, SWT.BORDER);
		nameText.setLayoutData(GameInforDisplay.defaultGridData(50, 0));
		
		Button selectButton = new Button(parent, SWT.PUSH | SWT.CENTER);
		selectButton.setText("查询");
		selectButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				Pattern p=Pattern.compile("[a-z]+");
				Matcher m=p.matcher(nameText.getText().trim());
				m.matches();
				// The trimmed text is passed on as a substring filter.
				selectGame(nameText.getText().trim());
				
			}
		});
		selectButton.setLayoutData(GameInforDisplay.defaultGridData(40, 0));
		
		//设置工具条，即最右端的那一排图片按钮
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
		ToolBarManager toolBarManager = new ToolBarManager(toolBar);
		// Kept in a field so selectGame can hand the toolbar the filtered list.
		toolbar = new GameUpdateToolBarAction();
		toolbar.fillActionToolBars(toolBarManager);
	}
	
	private void showTable(Composite parent,long startTime, long endTime)
	{
		// Five widths, one per column; sorterUp[i] and sorterDown[i] give ascending and descending
		// order for column i.
		int [] columnWidth = {100, 100, 200, 200, 230};
		GameUpdateInforList list = new GameUpdateInforList(startTime, endTime);
		ViewerSorter [] sorterUp = {new GameUpdateInforColumnSorter(0, true),
									new GameUpdateInforColumnSorter(1, true),
									new GameUpdateInforColumnSorter(2, true),
									new GameUpdateInforColumnSorter(3, true),
									new GameUpdateInforColumnSorter(4, true)};
		ViewerSorter [] sorterDown = {new GameUpdateInforColumnSorter(0, false),
									  new GameUpdateInforColumnSorter(1, false),
									  new GameUpdateInforColumnSorter(2, false),
									  new GameUpdateInforColumnSorter(3, false),
									  new GameUpdateInforColumnSorter(4, false)};
		
		
		GameUpdateTabelViewer tv = GameUpdateTabelViewer.getInstance(parent,
				Constant . gameUpdateTableViewerColumnName,
											  columnWidth,
											  sorterUp,
											  sorterDown,null);
		// The returned viewer becomes the shared static tableViewer, first filled with
		// list.gameUpdate.
		tableViewer = tv.showTable(list.gameUpdate, new ContentProvider(), new GameUpdateInforLabelProvider());
	}
	
	/**
	 * 根据给定的长度初始布局
	 * @param width
	 * @return
	 */
	public static GridData defaultGridData(int width, int height) {
		GridData gridData;
		gridData=new GridData();
		gridData.widthHint=width;
		// A height of 0 leaves heightHint at its default, so only the width is fixed.
		if (height!= 0) {
			gridData.heightHint=height;
		}
		return gridData;
	}
	
	/**
	 * 创建一个边宽为0的网格布局
	 * @param composite
	 * @param numColums
	 * @param marginWidth
	 */
	public static void defaultGridLayout(Composite composite, int numColums, int marginWidth, int marginBottom) {
		GridLayout layout;
		layout =new GridLayout();
		// Every margin and spacing is zero except marginWidth and marginBottom, which come from
		// the arguments.
		layout.marginWidth = marginWidth;
		layout.marginTop = 0;
		layout.marginBottom = marginBottom;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.numColumns= numColums;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
	}
	
	
	/**
	 * Does nothing; the pane is built only by the overload that takes a start and end time.
	 */
	public void showInformation(SashForm form)
	{
		
	}

	public void dispose() {
		if (cRightSide != null) {
			// Disposing the composite also disposes its children, so the header, toolbar and table
			// go with it.
			cRightSide.dispose();
		}
	}
	
	public void selectGame(String gameName)
    {   
        //取得数据库中的全部游戏信息对象
        GameUpdateInforList gameUpdateInforList = GameUpdateInforList.getInstance();
        
        //设置容器变量
        Iterator<GameUpdateBean> it=  gameUpdateInforList.gameUpdate.iterator();
        ArrayList< GameUpdateBean> selectedList = new ArrayList< GameUpdateBean>();
        
        //算法：遍历所有游戏信息，判断游戏名是否包含查询字符串，包含就提取出来显示
        //遍历游戏列表的循环变量
       GameUpdateBean gameUpdate;
        
        // contains is case-sensitive, and an empty query matches every record, which brings back
        // the full list.
        while (it.hasNext()) {
        	gameUpdate = it.next();
            
            //只要包括查询字符串就行
            if (gameUpdate.getGameName().contains(gameName)) {
            	selectedList.add(gameUpdate);
            }
        }
        
        tableViewer.setInput(selectedList);//设置内容，也可以外部设置
        // After this, the toolbar's paging works on selectedList, not on the full list.
        tableViewer.refresh(); //刷新数据
        
        //更新查询按钮外的工具栏序列
        toolbar.listForToolbar = selectedList;
    
    }
	/**
	 * 友情提示日期对应的游戏信息
	 */
	public void showInformation(SashForm form,long startTime, long endTime)
	{
		showGameUpdateInfor(form, startTime, endTime);
	}
	public static void main(String[] args)
	{
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setSize(200, 200);
		shell.setText("Shell");
		RowLayout layout = new RowLayout(SWT.VERTICAL);
		shell.setLayout(layout);
		UpdateInforDisplay up = new UpdateInforDisplay();
		// Only the table is built here, without the header row, and it is shown in a bare shell.
		up.showTable(shell, 100000, 1000000);
		
		shell.open();
		while (!shell.isDisposed()) 
		{
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}
}
