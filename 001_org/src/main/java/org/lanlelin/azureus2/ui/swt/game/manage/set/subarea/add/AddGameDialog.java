/*
 * Shows a modal dialog in which the user picks, for one partition ID, which games belong to that
 * partition as physical-disk or virtual-disk entries, and then stores the picks. open builds the
 * window, fills a table through GetAndSaveGameInfor and AddGameTableViewer, and blocks in an SWT
 * event loop until the dialog is closed. The two select-all buttons and the table's checkbox cells
 * change the same ShowInforBean list that the viewer holds as input. On OK, saveSubareaGameInfor
 * walks that list and, for each row, either appends the ID to the game's mem or virtual-disk
 * string in the shared GameInforList or removes it from both, writing each change through an ODBC
 * connection.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.add;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.subareaManageComposite;

public class AddGameDialog extends Dialog  {
	
	private Shell dialogShell;
	private Composite tableComposite;
	
	private Button diskSelectAllButton;
	private Button vituralDiskSelectAllButton;
	private Button OKbutton;
	/**
	 * 游戏列表组件
	 */
	private TableViewer tableViewer;
	
	/**
	 * Standalone launcher that opens the dialog for partition "1" on a bare shell, so the window
	 * can be tried on its own.
	 */
	public static void main(String[] args){
		try {
	        Display display = Display.getDefault();
	        Shell shell = new Shell(display);
	        AddGameDialog inst = new AddGameDialog(shell , SWT.NONE);
	        inst.open("1");
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	
	public AddGameDialog(Shell parent, int style){
		super(parent , style);
	}
	
	/**
	 * 显示对话框
	 * @param ID	 分区编号
	 */
	public void open(String ID){
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			// The title shows one character built from the ID's first byte plus 16; for ID "1"
			// that is 49 + 16 = 65, the letter A. An empty ID makes getBytes()[0] throw, which the
			// outer catch prints, and no dialog appears.
			dialogShell.setText("请对" + ((char)(ID.getBytes()[0] + 16)) + "分区选择要显示的游戏");
			// With a null layout every child is placed by its own setBounds call, so the fixed
			// sizes below must fit inside the 426x430 shell.
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(426, 430);
			
			tableComposite = new Composite(dialogShell, SWT.BORDER);
			GridLayout tableCompositeLayout = new GridLayout();
			tableCompositeLayout.makeColumnsEqualWidth = true;
			tableComposite.setLayout(tableCompositeLayout);
			tableComposite.setBounds(2, 2, 417, 350);
			
	        //初始化游戏列表数据
			GetAndSaveGameInfor get = new GetAndSaveGameInfor();
			AddGameTableViewer tv = new AddGameTableViewer();
			// The viewer's input is the list from getShowInfor; the select-all methods and
			// saveSubareaGameInfor later read that same list back through getInput.
			tableViewer = tv.getTableViewer(tableComposite, get.getShowInfor(ID), ID);
			
			diskSelectAllButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			diskSelectAllButton.setText("实盘全选");
			diskSelectAllButton.setBounds(18, 370, 54, 19);
			// Each button acts on mouseDown only; the other listener methods are left empty.
			diskSelectAllButton.addMouseListener(new MouseListener(){

				public void mouseDoubleClick(MouseEvent event) {					
				}

				public void mouseUp(MouseEvent event) {
				}

				public void mouseDown(MouseEvent e) {
					diskSelectAll();
				}
				
			});
			vituralDiskSelectAllButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			vituralDiskSelectAllButton.setText("虚盘全选");
			vituralDiskSelectAllButton.setBounds(105, 370, 54, 19);
			vituralDiskSelectAllButton.addMouseListener(new MouseListener(){

				public void mouseDoubleClick(MouseEvent event) {					
				}

				public void mouseUp(MouseEvent event) {					
				}

				public void mouseDown(MouseEvent e) {
					vituralDiskSelectAll();
				}
				
			});
			
			OKbutton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			OKbutton.setText("确定");
			OKbutton.setBounds(306, 370, 54, 19);
			OKbutton.addMouseListener(new MouseListener(){

				public void mouseDoubleClick(MouseEvent event) {
				}

				public void mouseUp(MouseEvent event) {					
				}

				// On failure the error notice is shown and the method returns, so the dialog stays
				// open; only on success are the database copies made, the shell closed and the
				// partition view refreshed.
				public void mouseDown(MouseEvent event) {
					// 保留选择的游戏信息
					try {
						saveSubareaGameInfor(ID);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						NoticeDialog.getDialog("对不起，设置失败", OKbutton.getShell(), SWT.ICON_ERROR);
						return;
					} catch (SQLException e) {
						e.printStackTrace();
						NoticeDialog.getDialog("对不起，设置失败", OKbutton.getShell(), SWT.ICON_ERROR);
						return;
					}					
					NoticeDialog.getDialog("设置成功", OKbutton.getShell(), SWT.ICON_INFORMATION);
					CopyDatabaseAndProperties.copyEBgameDB();
					CopyDatabaseAndProperties.copyUserEBgameDB();
					OKbutton.getShell().close();
					subareaManageComposite.reflushCompositeAndTableViewer();
				}
				
			});
			// Places the dialog 100 pixels right of and below the parent's top-left corner, in
			// display coordinates.
			dialogShell.setLocation(getParent().toDisplay(100 , 100));
			
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Runs the event loop until the shell is disposed, so open returns only after the
			// dialog has been closed.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 实盘全选
	 */
	public void diskSelectAll(){
		// Marks every row as physical-disk and clears its virtual-disk flag so the two stay
		// exclusive; only the in-memory beans change until OK is pressed, and refresh redraws the
		// icons and texts.
		List<ShowInforBean> list = (List<ShowInforBean>) tableViewer.getInput();
		Iterator<ShowInforBean> it = list.iterator();
		while(it.hasNext()){
			ShowInforBean infor = it.next();
			infor.setDiskSelect(true);
			infor.setVituralDiskSelect(false);
		}
		tableViewer.refresh();
	}
	
	/**
	 * 虚盘全选
	 */
	public void vituralDiskSelectAll(){
		// Mirror of diskSelectAll: every row becomes virtual-disk only.
		List<ShowInforBean> list = (List<ShowInforBean>) tableViewer.getInput();
		Iterator<ShowInforBean> it = list.iterator();
		while(it.hasNext()){
			ShowInforBean infor = it.next();
			infor.setDiskSelect(false);
			infor.setVituralDiskSelect(true);
		}
		tableViewer.refresh();
	}
	
	/**
	 * 保存分区下游戏的设置信息
	 * @param ID
	 * @throws SQLException 
	 * @throws ClassNotFoundException 
	 */
	public void saveSubareaGameInfor(String ID) throws ClassNotFoundException, SQLException{
		GameInforList gameInforList = GameInforList.getInstance();
		ArrayList<GameInforBeen> game = gameInforList.game;
		// copyFile is given the game .dat path and a path under ./resources, and the connection
		// below opens the file at that second path through the JDBC-ODBC bridge with an Access
		// driver and an empty user and password.
		ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat","./resources/EB-Game.dat");
		Connection connxpsGame = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", 
																"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", 
																"", 
																"");		
		List<ShowInforBean> list = (List<ShowInforBean>) tableViewer.getInput();
		Iterator<ShowInforBean> it = list.iterator();
		// Each row is settled by its flags in order: physical-disk if set, else virtual-disk, else
		// the ID is removed; top-level and second-level rows get the same handling.
		while(it.hasNext()){
			ShowInforBean infor = it.next();
			if(infor.isType()){	//一级分类		
				if(infor.isDiskSelect()){	//实盘
					saveGameInfor(connxpsGame , game , infor.getGameName() , true , ID);
				}else if(infor.isVituralDiskSelect()){	//虚盘
					saveGameInfor(connxpsGame , game , infor.getGameName() , false , ID);
				}else if(!infor.isDiskSelect() && !infor.isVituralDiskSelect()){	//实盘、虚盘都不选
					// With neither flag set, this partition's ID is taken out of both lists.
					removeSubareaFromGame(connxpsGame , game , infor.getGameName() , ID);
				}
			}else{	//二级分类	
				if(infor.isDiskSelect()){	//实盘
					saveGameInfor(connxpsGame , game , infor.getGameName() , true , ID);
				}else if(infor.isVituralDiskSelect()){	//虚盘
					saveGameInfor(connxpsGame , game , infor.getGameName() , false , ID );
				}else if(!infor.isDiskSelect() && !infor.isVituralDiskSelect()){	//实盘虚盘都不选	
					removeSubareaFromGame(connxpsGame , game , infor.getGameName() , ID);
				}
			}
		}
		// The connection is closed only after every row has been written.
		connxpsGame.close();
	}
	
	/**
	 * 保存游戏信息
	 * @param conn	数据连接
	 * @param list	游戏列表
	 * @param gameName	游戏名称
	 * @param vitrualOrDisk	实盘虚盘标志
	 * @param id	要加入的分区ID
	 * @throws SQLException 
	 */
	private void saveGameInfor(Connection conn , List<GameInforBeen> list , String gameName , boolean vitrualOrDisk , String id) throws SQLException{
		// Every entry whose name equals gameName is handled, not only the first. If the chosen
		// list already contains the ID the entry is skipped without a write; otherwise the ID is
		// appended to that list, taken out of the other one, and the entry is stored. E.g. mem
		// "2", virtual "13", id "1" with vitrualOrDisk true gives mem "21" and virtual "3".
		Iterator<GameInforBeen> it = list.iterator();
		while(it.hasNext()){
			GameInforBeen gameInfor = it.next();
			if(gameInfor.getName().equals(gameName)){
				if(vitrualOrDisk){	//实盘
					//如果实盘分区已有这个分区号ID，暂不做任何操作
					if(gameInfor.getMem() != null && gameInfor.getMem().contains(id)){
						continue;
					}
					//该游戏实盘加入到此分区,并从虚盘分区里删除此分区号ID
					gameInfor.setMem((gameInfor.getMem()==null?"":gameInfor.getMem()) + id);
	                String virtualDisk = gameInfor.getVirtualDisk()==null?"":gameInfor.getVirtualDisk();
					gameInfor.setVirtualDisk(getSubString(virtualDisk ,id));
					GameInforList.getInstance().updateGameInfor(gameInfor , conn);
				}else{	//虚盘
					//如果虚盘分区已有这个分区号ID，暂不做任何操作
					if(gameInfor.getVirtualDisk() != null && gameInfor.getVirtualDisk().contains(id)){
						continue;
					}
					//该游戏虚盘加入到此分区,并从实盘分区里删除此分区号ID
					gameInfor.setVirtualDisk((gameInfor.getVirtualDisk()==null?"":gameInfor.getVirtualDisk()) + id);
					
	                String mem = gameInfor.getMem()==null?"":gameInfor.getMem();
					gameInfor.setMem(getSubString(mem ,id));
					GameInforList.getInstance().updateGameInfor(gameInfor , conn);
				}
			}
		}
		
	}
	
	/**
	 * 保存游戏信息
	 * @param conn	数据连接
	 * @param list	游戏列表
	 * @param gameName	游戏名称
	 * @param id	要去掉的分区ID
	 */
	private void removeSubareaFromGame(Connection conn , List<GameInforBeen> list , String gameName , String id) throws SQLException{
		// Takes the ID out of both lists; the game's other partitions stay. Entries whose lists
		// are both null are skipped and not written.
		Iterator<GameInforBeen> it = list.iterator();
		while(it.hasNext()){
			GameInforBeen gameInfor = it.next();
			if(gameInfor.getName().equals(gameName)){
				//实盘、虚盘分区信息都去掉此分区号ID
				if (gameInfor.getMem() != null ||
					gameInfor.getVirtualDisk() != null) {
					gameInfor.setMem(getSubString(gameInfor.getMem()==null?"":gameInfor.getMem() , id));
					gameInfor.setVirtualDisk(getSubString(gameInfor.getVirtualDisk()==null?"":gameInfor.getVirtualDisk() , id));
					GameInforList.getInstance().updateGameInfor(gameInfor, conn);
				}
			}
		}
	}
	
	/**
	 * Returns srcString with one character removed at the first index where deleteString starts,
	 * or srcString unchanged when deleteString is absent; e.g. ("123", "2") gives "13".
	 */
	private String getSubString(String srcString , String deleteString){
		if(!srcString.contains(deleteString)){
			return srcString;
		}
		int index = srcString.indexOf(deleteString);
		return srcString.substring(0, index) + (srcString.substring(index + 1));
	}
	
}
