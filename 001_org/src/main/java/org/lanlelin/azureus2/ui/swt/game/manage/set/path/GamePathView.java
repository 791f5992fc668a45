/*
 * Builds a management view with two groups: one registers shared game paths and one manages game
 * subareas. Each of the three path buttons opens a dialog and then reloads the static tableViewer
 * from getTableContents, which merges three property sets. The subarea group drives the static tv,
 * whose input is a List<String[]> where column 0 is the numeric id and column 2 an IP. Deleting a
 * subarea edits that list in place, writes it with savesubareaToFile, then renumbers the subarea
 * characters stored on every game through deleteSubareaInDB. initialize must run before any
 * handler or static method reads tv or tableViewer.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import com.galderia.azureus.core.AzureusCore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.core3.global.GlobalManager;
import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.Constant;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.common.UIproperteis;
import org.lanlelin.azureus2.ui.swt.game.disk.CutAndPlaster;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.Add;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.ChangeSubareaDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.SubareaInfor;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.SubareaInforBean;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.add.AddGameDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.subareaManageComposite;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.subareaManageTableViever;
import org.lanlelin.azureus2.ui.swt.views.AbstractIView;

public class GamePathView extends AbstractIView{

	GlobalManager manager;
	AzureusCore core;
	private Composite mainPanel;
	private Group    gamePathPanel;
	private Button   addNetGame;
	private Button   addClickGame;
	/**
	 * Type label for rows built from UIproperteis in getTableContents.
	 */
	public final static String onlineType = "网络游戏";
	private Button   addVicturlGame;
	private Group    showGameSuberPanel;
	/**
	 * Type label for rows built from PCpro in getTableContents.
	 */
	public final static String PCgame = "单机游戏";
	/**
	 * Path table, static so the button handlers and other views can reset its input from
	 * getTableContents.
	 */
	public static TableViewer tableViewer;
	private Button addSuberButton;
	private Button deleteSuberButton;
	private Button shezhiButton;
	/**
	 * Subarea table, static because savesubareaToFile reads and extends its input list; it is null
	 * until createShowGameSuberPanel runs.
	 */
	public static TableViewer tv;
	public GamePathView(GlobalManager manager, AzureusCore core){
		this.manager = manager;
		this.core = core;
	}
	public void initialize(Composite composite) {
		mainPanel = new Composite(composite, SWT.NONE);
		mainPanel.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout mainLayout = new GridLayout();
		mainPanel.setLayout(mainLayout);
		// Path panel goes first so it sits above the subarea panel in mainPanel's one-column
		// GridLayout.
		createGamePathPanel();
		createShowGameSuberPanel();
	}
	
	/**
	 * 功能：创建游戏路径设置面板
	 */
	private void createGamePathPanel(){
		gamePathPanel = new Group(mainPanel, SWT.NONE);
		GridData generalPanelData = new GridData(GridData.FILL_BOTH);
		gamePathPanel.setText("游戏路径设置");
		gamePathPanel.setLayoutData(generalPanelData);
		
		GridLayout panelLayout = new GridLayout();
		panelLayout.numColumns = 6;
		panelLayout.makeColumnsEqualWidth = true;
		gamePathPanel.setLayout(panelLayout);
		
		Label lbl = new Label(gamePathPanel, SWT.RIGHT);
		lbl.setText("网络游戏共享路径");
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);		
		lbl.setLayoutData(gridData);
		
		addNetGame = new Button(gamePathPanel, SWT.NONE);
		addNetGame.setText("添加");
		addNetGame.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				// 添加网络游戏路径
				AddGamePathDialog netGamePath = new AddGamePathDialog(new Shell());
				netGamePath.open();
				// Once open returns, the path table input is rebuilt from all three property sets,
				// so the new path shows up without a restart.
				subareaManageComposite.reflushCompositeAndTableViewer();
	    		tableViewer.setInput(getTableContents());
				tableViewer.refresh();
			}
		});
		//-------------单机游戏
		lbl = new Label(gamePathPanel, SWT.RIGHT);
		lbl.setText("单机游戏共享路径");
		lbl.setLayoutData(gridData);
		
		addClickGame = new Button(gamePathPanel, SWT.NONE);
		addClickGame.setText("添加");
		addClickGame.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				// 添加单机游戏路径
				PCgamePathDialog inst = new PCgamePathDialog(addClickGame.getParent().getShell(), SWT.NONE);
				inst.open();
				subareaManageComposite.reflushCompositeAndTableViewer();
	    		tableViewer.setInput(getTableContents());
				tableViewer.refresh();

			}
		});
		//-------------虚盘游戏
		lbl = new Label(gamePathPanel, SWT.RIGHT);
		lbl.setText("虚盘游戏共享路径");
		lbl.setLayoutData(gridData);
		addVicturlGame = new Button(gamePathPanel, SWT.NONE);
		addVicturlGame.setText("添加");
		addVicturlGame.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				AddVituralDiskDialog addVituralDisk = new AddVituralDiskDialog(new Shell(), SWT.NONE);
				addVituralDisk.open();
	    		tableViewer.setInput(getTableContents());
				tableViewer.refresh();
			}
		});
		// The table is built last so it lands after the three label/button pairs in the six-column
		// grid.
		GamePathTableViewer pathTable = new GamePathTableViewer();
		tableViewer = pathTable.getTableViewer(gamePathPanel, getTableContents());		
	}
	
	private void createShowGameSuberPanel(){
		showGameSuberPanel = new Group(mainPanel, SWT.NONE);
		GridData showGamePathPanelData = new GridData(GridData.FILL_BOTH);
		showGameSuberPanel.setText("游戏分区");
		showGameSuberPanel.setLayoutData(showGamePathPanelData);
		GridLayout panelLayout = new GridLayout();
		panelLayout.numColumns = 4;
		panelLayout.makeColumnsEqualWidth = true;
		showGameSuberPanel.setLayout(panelLayout);
		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);		
		addSuberButton = new Button(showGameSuberPanel, SWT.CENTER);
		addSuberButton.setText("增加分区");
		addSuberButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event){
				SubareaInfor.getInstance();
				// The row count fixes both the limit and the new subarea letter.
				int subareaNB = ((List<String[]>)tv.getInput()).size();
				if(subareaNB == 4){	 
					NoticeDialog.getDialog("对不起,最多只能添加4个分区!", 
							addSuberButton.getShell(), SWT.ICON_INFORMATION);
					return;
				}
				// 'A' plus the count: 0 rows gives 'A', 3 rows gives 'D'; the check above stops at
				// 4, so 'E' is never produced.
				char subareaSignal = (char) ('A' + subareaNB);
				Add inst = new Add(addSuberButton.getShell(), 
						SWT.NONE, subareaSignal);
				inst.open(getMaxIP());
				reflushCompositeAndTableViewer();
			}
		});
		deleteSuberButton = new Button(showGameSuberPanel, SWT.NONE);
		deleteSuberButton.setText("删除分区");
		deleteSuberButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				int choose = NoticeDialog.getYesOrNoDialog("你确定要删除当前分取吗？", new Shell());
				// Any answer other than SWT.YES leaves the subareas untouched.
				if(choose != SWT.YES) return;
				deleteSubarea();
				reflushCompositeAndTableViewer();
			}
		});
		Label lbl = new Label(showGameSuberPanel, SWT.RIGHT);
		lbl.setText("给选中的分区设置游戏");
		lbl.setLayoutData(gridData);
		shezhiButton = new Button(showGameSuberPanel, SWT.NONE);
		shezhiButton.setText("设置");
		shezhiButton.addMouseListener(new MouseListener() {
			
			public void mouseDoubleClick(MouseEvent e) {
				
			}
			
			public void mouseUp(MouseEvent e) {
				
			}
			
			public void mouseDown(MouseEvent e) {
				IStructuredSelection s  = (IStructuredSelection)tv.getSelection();
				// getFirstElement is null when no row is selected, which is what the check below
				// catches.
				String[] areaInfor = (String[])s.getFirstElement();
				if(areaInfor == null){
					NoticeDialog.getDialog("请先在下面的表中选择中需要添加游戏的分区。", 
							addSuberButton.getShell(), SWT.ICON_INFORMATION);
					return;
				}
				AddGameDialog inst = new AddGameDialog(addSuberButton.getShell()
						, SWT.NONE);
				// Only the id column of the selected row is passed to the dialog.
				inst.open(areaInfor[0]);
			}
		});
		subareaManageTableViever subarea = new subareaManageTableViever();
		tv = subarea.getTableViewer(showGameSuberPanel, SubareaInforBean.getSubareaInfo());
		tv.addDoubleClickListener(new IDoubleClickListener(){

			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection)event.getSelection();
				ChangeSubareaDialog inst = new ChangeSubareaDialog(shezhiButton.getShell(), SWT.NONE);
				// The whole selected row array goes to the dialog.
				inst.open((String[])selection.getFirstElement());
			}
			
		});
	}

	public String getFullTitle() {
		return "路径管理";
	}

	public Composite getComposite() {
		return mainPanel;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<PathInforEntry> getTableContents() {
		ArrayList<PathInforEntry> list = new ArrayList<PathInforEntry>();	
		//网络游戏路径文件
		UIproperteis uiPro = UIproperteis.getInstance();
		Properties pro = uiPro.getPro();
		Enumeration<?> en = pro.propertyNames();
		while(en.hasMoreElements()){
			PathInforEntry pathInfo = new PathInforEntry();
			pathInfo.setType(onlineType);
			String key = (String)en.nextElement();
			pathInfo.setPath(key);
			pathInfo.setShallName(pro.getProperty(key));
			list.add(pathInfo);
		}
		//虚拟路径文件
		VituralPathProperites vitPro = VituralPathProperites.getInstance();
		Properties properties = vitPro.getPro();
		Enumeration<?> enumration = properties.propertyNames();
		while(enumration.hasMoreElements()){
			PathInforEntry pathInfo = new PathInforEntry();
			pathInfo.setType("虚盘路径");
			String key = (String)enumration.nextElement();
			pathInfo.setPath(key);
			pathInfo.setShallName(properties.getProperty(key));
			list.add(pathInfo);
		}
		//单机游戏路径文件
		PCpro pcPro = PCpro.getInstance();
		Properties pcProperteis = pcPro.getPro();
		Enumeration<?> enumra = pcProperteis.propertyNames();
		while(enumra.hasMoreElements()){
			PathInforEntry pathInfo = new PathInforEntry();
			pathInfo.setType(PCgame);
			String key = (String)enumra.nextElement();
			pathInfo.setPath(key);
			pathInfo.setShallName(pcProperteis.getProperty(key));
			list.add(pathInfo);
		}
		return list;
	}
	/**
	 * 功能：返回最后一个分区的IP值
	 * @return
	 */
	private String getMaxIP(){
		// The last row is taken as the highest because rows are appended in order by
		// savesubareaToFile.
		List<String[]> list = (List<String[]>)tv.getInput();
		if(list.size() == 0) return "1.1.1.1";
		String subareaInfor[] = list.get(list.size() - 1);
		return subareaInfor[2];
	}
	/**
	 * 功能：1、删除分区列表中被选中的项，后面分区的编号减一
	 *       2、保存分区列表到文件
	 *       3、修改数据库中游戏的分区值
	 */
	public void deleteSubarea(){
		IStructuredSelection s  = (IStructuredSelection)tv.getSelection();
		String[] areaInfor = (String[])s.getFirstElement();
		if(areaInfor == null){
			NoticeDialog.getDialog("请先在下面的表中选择中需要删除游戏的分区。", 
					addSuberButton.getShell(), SWT.ICON_INFORMATION);
			return;
		}
		List<String[]> list = (List<String[]>)tv.getInput();
		boolean isChange = false;
		// Rows are matched by reference, since equals on arrays compares identity. Removing shifts
		// the following row into index i, so every row after the deleted one has its id lowered by
		// one. Example: ids 1,2,3 with row 2 selected: at i=1 row 2 is removed, row 3 moves to
		// index 1 and becomes 2.
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).equals(areaInfor)){ 
				list.remove(areaInfor);
				isChange = true;
			}
			if(i < list.size() && isChange){
				String infor[] = list.get(i);
				int id = Integer.parseInt(infor[0]);
				infor[0] = (--id) + "";
			}
		}
		// Repaints the table with the new ids before anything is written, so on a save failure the
		// view already shows the edited list.
		tv.refresh();
		try {
			// null writes the already changed list without adding a row. If this fails (or the file
			// is not saved), the in-memory list stays changed and the database is not touched.
			if(!savesubareaToFile(null))
				throw new IOException("IPScope.ini not saved");
		} catch (IOException e1) {
			NoticeDialog.getDialog("对不起,保存失败", 
					addSuberButton.getShell(), SWT.ICON_INFORMATION);
			e1.printStackTrace();
			return;
		}
		try {
			// Column 0 is the deleted id, and its first byte is what deleteSubareaInDB matches
			// against.
			deleteSubareaInDB(areaInfor[0]);
		} catch (ClassNotFoundException e1) {
			NoticeDialog.getDialog("对不起,保存失败", 
					addSuberButton.getShell(), SWT.ICON_INFORMATION);
			e1.printStackTrace();
			return;
		} catch (SQLException e1) {
			NoticeDialog.getDialog("对不起,保存失败", 
					addSuberButton.getShell(), SWT.ICON_INFORMATION);
			e1.printStackTrace();
			return;
		}
		NoticeDialog.getDialog("删除成功", 
				addSuberButton.getShell(), SWT.ICON_INFORMATION);
	}
	/**
	 * 功能：保存添加的分区到文件
	 * @param infor 被添加的分区
	 * @return 是否成功
	 * @throws IOException 
	 */
	public static boolean savesubareaToFile(String[] infor) throws IOException{
		// copy一份出来防止操作失败,导致文件不能使用
		ConfigProperties.copyFile("./EBGame/EB-Game/IPScope.ini", Constant.subareaInforPathTmp);
		if(!new File(Constant.subareaInforPathTmp).exists())
			return false;
		// 写入到文件中
		FileWriter writer =
				new FileWriter(Constant.subareaInforPathTmp, false); // 不执行追加操作
		List<String[]> list = (List<String[]>)tv.getInput();
		// The new row is added to the table's live input before writing, so the table and the file
		// list the same rows.
		if(infor != null) list.add(infor);
		tv.refresh();
		String line = "";
		String information[] = null;
		for(Iterator<String[]> iterator = list.iterator(); iterator.hasNext(); ){
			information = iterator.next();
			line = "";
			// Each row becomes "col0 col1:col2" followed by CRLF, and columns past index 2 are
			// dropped; for example {"2","x","y"} is written as "2 x:y".
			for(int i = 0; i < information.length; i++){
				if(i == 0)
					line = information[i];
				if(i == 1)
					line += (" " + information[i]);
				if(i == 2)
					line += (":" + information[i]);
			}
			writer.write(line + "\r\n");
		}
		writer.close();
		// rename
		return new CutAndPlaster().singleFileRename(new File(Constant.subareaInforPathTmp), 
														new File("./EBGame/EB-Game/IPScope.ini"));
	}
	/**
	 * 功能：删除分区后，修改数据库中各游戏的分区值
	 * @param ID 被删除的分区编号
	 */
	private void deleteSubareaInDB(String ID) throws ClassNotFoundException, SQLException{
		GameInforList gameInforList = GameInforList.getInstance();
		// All games, online and local: the list whose objects the game dialogs edit.
		ArrayList<GameInforBeen> allGames = gameInforList.game;

		// copy一份出来防止操作失败,导致文件不能使用
		ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat", "./resources/EB-Game.dat");
		// 连接数据库
		Connection connxpsGame = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
				"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
		for(Iterator<GameInforBeen> gameIt = allGames.iterator(); gameIt.hasNext(); ){
			GameInforBeen game = gameIt.next();
			// Both the virtual-disk string and the mem string are rewritten against the first byte
			// of ID, then the game row is saved through the same connection.
			game.setVirtualDisk(getSubstring(game.getVirtualDisk(), ID.getBytes()[0]));
			game.setMem(getSubstring(game.getMem(), ID.getBytes()[0]));
			gameInforList.updateGameInfor(game, connxpsGame);
		}
		try {
			// Errors on close are swallowed so the copy steps below still run.
			connxpsGame.close();
		} catch (Exception e) {
		}
		// 重新拷贝
		CopyDatabaseAndProperties.copyEBgameDB();
		CopyDatabaseAndProperties.copyUserEBgameDB();
	}
	/**
	 * 功能：小于分区值的字符不变；大于的减一；等于的去掉
	 * @param text
	 * @return text
	 */
	public static String getSubstring(String text, byte index){
		if(text == null || text.equals("")) return "";
		byte[] b = text.getBytes();
		String returnString = "";
		for(int i = 0; i < b.length; i++){
			if(index > b[i])
				returnString += (char)b[i];
			if(index < b[i]){
				returnString += (char)(b[i] - 1);
			}
		}
		return returnString;
	}
	public static void reflushCompositeAndTableViewer(){
	}
}
