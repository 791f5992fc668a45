/*
 * Shows an SWT panel for managing subareas, with add, delete and add-game buttons above a table of
 * {number, start address, end address} rows. The table's input list is loaded from IPScope.ini
 * through SubareaInforBean and is held in the static tv, so the static savesubareaToFile can
 * change it. Deleting a row renumbers the rows after it, rewrites the file from the list, and then
 * removes that subarea's marker from every game's virtual-disk and memory strings in the game
 * database. Double-clicking a row opens ChangeSubareaDialog for it.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.Constant;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.FunctionClass;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.disk.CutAndPlaster;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.add.AddGameDialog;

public class subareaManageComposite extends org.eclipse.swt.widgets.Composite {
	private Label addButton;
	private Image addAeraImage;
	private Composite composite1;
	private Label deleteButton;
	private Image deleteAeraImage;
	private Composite addComposite;
	private Composite tableSubareaComposite;
	private Label addGameButton;
	private Image addGameImage;
	private CLabel messageLabel;
	/**
	 * Static and set once by initGUI; every other method reads its input as the live
	 * List<String[]> of rows, so they must run after a panel is built.
	 */
	public static TableViewer tv;
	private String ID;
	private Image img;
	/**
	 * Field initializers run in order and img is never assigned before this one, so FunctionClass
	 * receives null.
	 */
	private FunctionClass f = new FunctionClass(img);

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
		subareaManageComposite inst = new subareaManageComposite(shell, SWT.NULL);
		Point size = inst.getSize();
		shell.setLayout(new FillLayout());
		shell.layout();
		// A zero size means nothing set one, so the widgets are packed; otherwise the shell is
		// sized to fit the panel's fixed size plus its trim.
		if(size.x == 0 && size.y == 0) {
			inst.pack();
			shell.pack();
		} else {
			Rectangle shellBounds = shell.computeTrim(0, 0, size.x, size.y);
			shell.setSize(shellBounds.width, shellBounds.height);
		}
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	public subareaManageComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}
	
	private void initGUI() {
		try {
			{
				composite1 = new Composite(this, SWT.BORDER);
				GridLayout composite1Layout = new GridLayout();
				composite1.setLayout(composite1Layout);
				composite1Layout.makeColumnsEqualWidth = true;
				composite1.setBounds(1, 162, 570, 181);
			}
			// With no layout, every child is placed by the absolute bounds given to it.
			this.setLayout(null);
			this.setSize(574, 354);
			{
				addComposite = new Composite(this, SWT.BORDER);
				addComposite.setBounds(1, 1, 570, 153);
				addComposite.setLayout(null);
				{
					addButton = new Label(addComposite, SWT.CENTER | SWT.SHADOW_OUT);
					addButton.setBackgroundImage(addAeraImage);
					addButton.setBounds(33, 5, 54, 19);
					addButton.addMouseListener(new MouseListener() {
						
						public void mouseDoubleClick(MouseEvent arg0) {}
						
						public void mouseUp(MouseEvent arg0) {}
						
						public void mouseDown(MouseEvent e) {
							//确定新加的分区编号
							SubareaInfor.getInstance();
							int subareaNB = ((List<String[]>)tv.getInput()).size();
							//已满
							if(subareaNB == 4){
								NoticeDialog.getDialog("对不起,最多只能添加4个分区!", addButton.getShell(),SWT.ICON_INFORMATION);
								return;
							}
							// The current row count picks the letter: no rows gives 'A', three
							// rows gives 'D'.
							char subareaSignal = (char) (subareaNB+'A');
							Add inst = new Add(addButton.getShell(), SWT.NULL,subareaSignal);
							inst.open(getMaxIP());
							reflushCompositeAndTableViewer();
						}
					});
				}
				{
					deleteButton = new Label(addComposite, SWT.CENTER | SWT.SHADOW_OUT);
					deleteButton.setBounds(115,5, 54, 19);
					deleteButton.addMouseListener(new MouseListener() {
						
						public void mouseDoubleClick(MouseEvent arg0) {}
						
						public void mouseUp(MouseEvent arg0) {}
						
						public void mouseDown(MouseEvent e) {
							int choose = NoticeDialog.getYesOrNoDialog("你确定要删除当前分取吗？", new Shell());
							if(choose != SWT.YES)
								return;
							deleteSubarea();
							reflushCompositeAndTableViewer();
						}
					});
				}
				{
					tableSubareaComposite = new Composite(addComposite, SWT.NONE);
					GridLayout tableSubareaCompositeLayout = new GridLayout();
					tableSubareaComposite.setLayout(tableSubareaCompositeLayout);
					tableSubareaCompositeLayout.makeColumnsEqualWidth = true;
					tableSubareaComposite.setBounds(0, 33, 570, 115);
				}
				{
					messageLabel = new CLabel(addComposite,SWT.NONE);
					messageLabel.setBounds(230-11, 5, 240, 22);
					messageLabel.setAlignment(SWT.RIGHT);
					messageLabel.setText("给选中的分区设置游戏:");
				}
				{
					addGameButton = new Label(addComposite, SWT.CENTER | SWT.SHADOW_OUT);
					addGameButton.setBounds(465, 5, 54, 19);
					addGameButton.addMouseListener(new MouseListener() {
						
						public void mouseDoubleClick(MouseEvent arg0) {}
						
						public void mouseUp(MouseEvent arg0) {}

						public void mouseDown(MouseEvent e) {
							// The first selected row, or null when nothing is selected. Its first
							// element, the subarea number, is what AddGameDialog receives.
							IStructuredSelection s = (IStructuredSelection) tv.getSelection();
							String [] areaInfor = (String[]) s.getFirstElement();
							if(areaInfor==null){
								NoticeDialog.getDialog("请先在下面的表中选择中需要添加游戏的分区。",addButton.getShell(),SWT.ICON_INFORMATION);
								return;
							}	
							AddGameDialog inst = new AddGameDialog(addGameButton.getShell(),SWT.NULL);
							inst.open(areaInfor[0]);
						}
					});
				}
			}
			subareaManageTableViever subarea = new subareaManageTableViever();
			// The table is built on a fresh list read from the file, and that list object becomes
			// tv's input for all later edits.
			tv = subarea.getTableViewer(tableSubareaComposite, SubareaInforBean.getSubareaInfo());
			tv.addDoubleClickListener(new IDoubleClickListener(){
				public void doubleClick(DoubleClickEvent event) {
					IStructuredSelection selection = (IStructuredSelection)event.getSelection();
					ChangeSubareaDialog inst = new ChangeSubareaDialog(deleteButton.getShell(),SWT.NULL);
					inst.open((String[])selection.getFirstElement());
				}
			});
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * Rewrites IPScope.ini from the table list. The file is copied to the temp path, which is then
	 * truncated and refilled, and the result replaces the real file. Passing null saves the list
	 * as it is. The return value is the outcome of that final rename.
	 */
	public static boolean savesubareaToFile(String[] infor) throws IOException{
		ConfigProperties.copyFile("./EBGame/EB-Game/IPScope.ini", Constant.subareaInforPathTmp);
		if(!new File(Constant.subareaInforPathTmp).exists()){
			return false;
		}
		FileWriter writer = new FileWriter(Constant.subareaInforPathTmp, false);
		//把新添加的信息添加到表格中
		List<String[]> list = (List<String[]> )tv.getInput();
		// The row is added to the table's own input list, so the table and the saved file stay in
		// step.
		if(infor!=null)
			list.add(infor);
		//将新添加的信息更新到表格中
		tv.refresh();
		for(String[] information : list){
			String linestr = "";
			// Only the first three elements are written. {"2", s, e} becomes "2 s:e", the form
			// SubareaInforBean reads back.
			for(int i = 0 ; i<information.length;i++){
				if(i==0){
					linestr = information[i];
				}
				if(i==1){
					linestr = linestr+" "+information[i];
				}
				if(i==2){
					linestr = linestr+":"+information[i];
				}
			}
			writer.write(linestr+"\r\n");
		}
		writer.close();
		return new CutAndPlaster().singleFileRename(new File(Constant.subareaInforPathTmp), new File("./EBGame/EB-Game/IPScope.ini"));
	}
	
	/**
	 * Order matters: the table list is renumbered, then the file is saved, then the database is
	 * updated. A failed save shows a notice and stops before any database change.
	 */
	private void deleteSubarea(){
		//获取选择的分区信息
		IStructuredSelection s = (IStructuredSelection) tv.getSelection();
		String [] areaInfor = (String[]) s.getFirstElement();
		if(areaInfor==null){
			NoticeDialog.getDialog("请先在下面的表中选择中需要删除游戏的分区。",addButton.getShell(),SWT.ICON_INFORMATION);
			return;
		}
		//删除分区
		List<String[]> list = (List<String[]>)tv.getInput();
		boolean isChange = false;
		for(int i=0;i<list.size();i++){
			// Arrays compare by identity here; this works because the selected element is the same
			// object held in the input list.
			if(list.get(i).equals(areaInfor)){
				list.remove(areaInfor);
				isChange = true;
			}
			// After the removal, index i holds the next row, and it and every later row lose one
			// from their number. For rows 1, 2, 3, deleting 2 leaves 1 and 2; the guard covers
			// deleting the last row.
			if(i<list.size() &&isChange){
				String[] infor = list.get(i);
				int id = Integer.parseInt(infor[0]);
				infor[0] = (--id)+"";
			}
		}
		//更新表格
		tv.refresh();
		//保存到文件中
		try {
			if(!savesubareaToFile(null)){
				NoticeDialog.getDialog("对不起,保存失败",addButton.getShell(),SWT.ICON_INFORMATION);
				return;
			}
		} catch (IOException e) {
			NoticeDialog.getDialog("对不起,保存失败",addButton.getShell(),SWT.ICON_INFORMATION);
			e.printStackTrace();
			return;
		}
		//删除数据库中对应区块的数据
		try {
			// Uses the deleted row's original number, which was captured before the later rows
			// were renumbered.
			deleteSubareaInDB(areaInfor[0]);
		} catch (ClassNotFoundException e) {
			NoticeDialog.getDialog("对不起,保存失败",addButton.getShell(),SWT.ICON_INFORMATION);
			e.printStackTrace();
			return;
		} catch (SQLException e) {
			NoticeDialog.getDialog("对不起,保存失败",addButton.getShell(),SWT.ICON_INFORMATION);
			e.printStackTrace();
			return;
		}
		NoticeDialog.getDialog("删除成功",addButton.getShell(),SWT.ICON_INFORMATION);
	}
	
	
	/**
	 * Strips the deleted subarea's marker byte from every online and local game's virtual-disk and
	 * memory strings, and writes each game through updateGameInfor. Both connections open the same
	 * ./resources copy of EB-Game.dat through the JDBC-ODBC Access driver. Afterwards the
	 * CopyDatabaseAndProperties helpers copy the database files.
	 */
	private void deleteSubareaInDB(String ID) throws ClassNotFoundException, SQLException{
		GameInforList gameInforList = GameInforList.getInstance();
		ArrayList<GameInforBeen> onlineGame = gameInforList.OnlineGame;
		ArrayList<GameInforBeen> localGame = gameInforList.lccalGame;
		ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
		Connection  connxpsGame = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver","jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
		ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
		Connection connLocalGame = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver","jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
		Iterator<GameInforBeen> onlineIt = onlineGame.iterator();
		while(onlineIt.hasNext()){
			GameInforBeen game = onlineIt.next();
			// The marker is the first byte of the subarea number text, so "2" matches the
			// character '2' in these strings.
			game.setVirtualDisk(getSubstring(game.getVirtualDisk(),ID.getBytes()[0]));
			game.setMem(getSubstring(game.getMem(),ID.getBytes()[0]));
			gameInforList.updateGameInfor(game, connxpsGame);
		}
		Iterator<GameInforBeen> localIt = localGame.iterator();
		while(localIt.hasNext()){
			GameInforBeen game = localIt.next();
			game.setVirtualDisk(getSubstring(game.getVirtualDisk(),ID.getBytes()[0]));
			game.setMem(getSubstring(game.getMem(),ID.getBytes()[0]));
			gameInforList.updateGameInfor(game, connLocalGame);
		}
		try{
			connLocalGame.close();
			connxpsGame.close();
		}catch (Exception e) {}
		CopyDatabaseAndProperties.copyEBgameDB();
		CopyDatabaseAndProperties.copyUserEBgameDB();
	}

	// 去掉等于 index 的字节, 大于 index 的字节减一
	public static String getSubstring(String text,byte index){
		// Null and empty both give "", so a game with no subareas stays empty.
		if(text==null || text.equals("")){
			return "";
		}
		byte[] b = text.getBytes();
		String returnString = "";
		for(int i=0;i<b.length;i++){
			// An equal byte matches neither branch, so it is dropped. With text "123" and index
			// '2', '1' is kept, '2' is dropped and '3' becomes '2', giving "12". This matches the
			// renumbering of the table rows.
			if(index>b[i]){
				returnString += (char)b[i];
			}
			if(index < b[i]){
				returnString += (char)(b[i]-1);
			}
		}
		return returnString;
	}
	//获取最大的IP
	private String getMaxIP(){
		// Unlike SubareaInfor.getMaxIP, this reads the live table, taking the third element of the
		// last row.
		List<String[]> list = (List<String[]>)tv.getInput();
		if(list.size()==0){
			return "1.1.1.1";
		}
		//获取最后一个分区
		String[] subareaInfor = list.get(list.size()-1);
		//获取最大的IP
		return subareaInfor[2];
	}

	public static void reflushCompositeAndTableViewer(){
	}
}
