/*
 * Provides a modal SWT dialog that edits one game record in place and writes it back to an Access
 * database file through the JDBC-ODBC bridge. open builds the widgets at fixed pixel positions,
 * fills them from the given bean via showGameInfor, then runs its own event loop until the shell
 * is disposed. The update button calls saveModifyGameInfor, which validates the text fields,
 * copies them and the check-box state back into the same bean and runs the database update; on
 * success the dialog closes and the shared game table is refreshed. Area check boxes are encoded
 * as strings of the digits 1 to 4, decoded by showSubarea/showVituralSubarea and rebuilt by
 * getSubarea/getVituralSubarea.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.Constant;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.ExtractICOandRedrow;
import org.lanlelin.azureus2.ui.swt.game.common.FunctionClass;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display.GameInforDisplay;
import org.lanlelin.azureus2.ui.swt.game.manage.set.path.GamePathView;
import org.lanlelin.azureus2.ui.swt.game.manage.set.subarea.SubareaInfor;

public class UpdateGameInforDialog extends Dialog {
	/**
	 * Temporary icon file shared between the double-click extraction, which writes and shows it,
	 * and saveModifyGameInfor, which reads it back when changeICO is set.
	 */
	private String ICOPath = "./resources/01tempico12.ico";
	private Shell dialogShell;
	private CLabel TitleLabel;
	private CLabel noticeLabel;
	private Button vitualSubareaButton4;
	private Button vitualSubareaButton3;
	private Button vitualSubareaButton2;
	private Button vitualSubareaButton1;
	private CLabel vituralSubareaLabel;
	private Button subareaButton4;
	private Button subareaButton3;
	private Button subareaButton2;
	private Button subareaButton1;
	private CLabel subareaLabel;
	private Button chooseRegFileButton;
	private Button chooseExepathButton;
	private Button choosePathButton;
	private Canvas ICOcanvas;
	private Button cancelButton;
	private Button updateButton;
	private Text viturlPathText;
	private CLabel vitrulPathLabel;
	private Text clientPahtText;
	private Text regFileText;
	private CLabel regFilePathLabel;
	private CLabel clientPathLabel;
	private Text exePathText;
	private CLabel exePathLabel;
	private Text pathText;
	private CLabel pathLabel;
	private CCombo typeCombo;
	private CLabel typeLabel;
	private CLabel setNameLabel;
	private CLabel nameLabel;
	private Image image;
	/**
	 * Bean passed to open; saveModifyGameInfor mutates this same object, so callers holding it see
	 * the edits even before the database write.
	 */
	private GameInforBeen gameInformation;
	private ExtractICOandRedrow extract;

	private InputStream in;
	/**
	 * Set only after an extracted icon was shown without error; while false the bean's existing
	 * icon bytes are kept on save.
	 */
	private boolean changeICO;
	private Label canShu;
	private Text canshuText;
	private Label gameSpell;
	private Text gameSpellText;

	/**
	 * Main method to display this 
	 * org.eclipse.swt.widgets.Dialog inside a new Shell.
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			UpdateGameInforDialog inst = new UpdateGameInforDialog(shell, SWT.NULL);
			inst.open(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public UpdateGameInforDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Blocks the caller until the dialog shell is disposed, because it pumps the display's event
	 * queue itself after opening the shell. A null bean leaves every field blank, but pressing the
	 * update button would then hand null to saveModifyGameInfor.
	 */
	public void open(GameInforBeen gameInfor) {
		this.gameInformation = gameInfor;
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(426, 390);
			
			TitleLabel = new CLabel(dialogShell,SWT.NONE);
			TitleLabel.setText("游戏基本信息");
			TitleLabel.setBounds(146, 12, 87, 18);
			
			nameLabel = new CLabel(dialogShell,SWT.NONE);
			nameLabel.setText("游戏名称：");
			nameLabel.setBounds(12, 36, 61, 18);
			
			setNameLabel = new CLabel(dialogShell,SWT.NONE);
			setNameLabel.setText("");
			setNameLabel.setBounds(92, 36, 84, 18);
			
			typeLabel = new CLabel(dialogShell,SWT.NONE);
			typeLabel.setText("游戏类型：");
			typeLabel.setBounds(12, 62, 60, 17);
			
			
			typeCombo = new CCombo(dialogShell, SWT.BORDER);
			typeCombo.setBounds(92, 62, 72, 17);
			// Combo entries follow Constant.gameType order, so entry index i corresponds to stored
			// type i + 1 (see showGameInfor and saveModifyGameInfor).
			for(int i = 0 ; i < Constant.gameType.length; i++)
				typeCombo.add(Constant.gameType[i]);
			
			 canShu = new Label(dialogShell, SWT.NONE);
			canShu.setText("游戏参数："); 
			canShu.setBounds(12, 90, 62, 12);
			
			 canshuText = new Text(dialogShell, SWT.BORDER);
			 canshuText.setBounds(92, 90, 72, 17);
			 
			 gameSpell = new Label(dialogShell,SWT.NONE);
			 gameSpell.setText("拼音首字母:");
			 gameSpell.setBounds(12,120,63,12);
			 
			 gameSpellText = new Text(dialogShell,SWT.BORDER);
			 gameSpellText.setBounds(92, 118, 72, 17);
			 
			pathLabel = new CLabel(dialogShell,SWT.NONE);
			pathLabel.setText("当前路径：");
			pathLabel.setBounds(13, 190, 60, 17);
			
			pathText = new Text(dialogShell, SWT.BORDER);
			pathText.setBounds(92, 190, 247, 17);
			
			exePathLabel = new CLabel(dialogShell,SWT.NONE);
			exePathLabel.setText("执行路径：");
			exePathLabel.setBounds(13, 216, 60, 17);
			
			exePathText = new Text(dialogShell, SWT.BORDER);
			exePathText.setText("");
			exePathText.setBounds(92, 216, 247, 17);
			
			clientPathLabel = new CLabel(dialogShell,SWT.NONE);
			clientPathLabel.setText("Linux路径：");
			clientPathLabel.setBounds(12, 272, 72, 17);
			
			
			regFilePathLabel = new CLabel(dialogShell,SWT.NONE);
			regFilePathLabel.setText("注册表路径：");
			regFilePathLabel.setBounds(12, 242, 72, 17);
			
			regFileText = new Text(dialogShell,SWT.BORDER);
			regFileText.setText("");
			regFileText.setBounds(92, 242, 247, 17);
			
			
			clientPahtText = new Text(dialogShell, SWT.BORDER);
			clientPahtText.setBounds(92, 272, 247, 17);
			
			vitrulPathLabel = new CLabel(dialogShell,SWT.NONE);
			vitrulPathLabel.setText("虚拟路径：");
			vitrulPathLabel.setBounds(12, 301, 72, 17);
			
			
			viturlPathText = new Text(dialogShell, SWT.BORDER);
			viturlPathText.setBounds(92, 301, 247, 17);
			
			updateButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			updateButton.setText("修改");
			updateButton.setBounds(151, 327, 47, 21);
			updateButton.addSelectionListener(new SelectionAdapter(){ 
				@Override 
				public void widgetSelected(SelectionEvent e) {
					// Validation failures inside saveModifyGameInfor show their own notice and
					// return false, so the dialog simply stays open; database exceptions get a
					// generic notice here instead.
					boolean isOK = false;
					try {
						isOK = saveModifyGameInfor(gameInformation);
					} catch (SQLException e1) {
						NoticeDialog.getDialog("对不起，保存信息出错！", updateButton.getShell(), SWT.ICON_INFORMATION);
						e1.printStackTrace();
						return;
					} catch (ClassNotFoundException e1) {
						NoticeDialog.getDialog("对不起，保存信息出错！", updateButton.getShell(), SWT.ICON_INFORMATION);
						e1.printStackTrace();
						return ;
					}
					if(isOK == false)
						return;
					// Reached only after a successful update; the dialog is closed before the
					// success notice, which is parented to a fresh Shell because this one is being
					// disposed.
					CopyDatabaseAndProperties.copyEBgameDB();
					updateButton.getShell().close();
					NoticeDialog.getDialog("修改成功！", new Shell(), SWT.ICON_INFORMATION);
					GameInforDisplay.tableViewer.refresh();
				}
			});
			
			cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			cancelButton.setText("放弃");
			cancelButton.setBounds(228, 327, 47, 21);
			cancelButton.addSelectionListener(new SelectionAdapter(){ 
				@Override 
				public void widgetSelected(SelectionEvent e) {
					cancelButton.getShell().close();
				}
			});
			
			
			
			ICOcanvas = new Canvas(dialogShell,SWT.BORDER);
			ICOcanvas.setBounds(213, 44, 36, 36);
			ICOcanvas.addMouseListener(new MouseAdapter(){ 
				@Override 
				public void mouseDoubleClick(MouseEvent e) {
					// extract is assigned later in open, but it exists by the time any
					// double-click can arrive because the shell is opened after it is created.
					boolean extracted = extract.extractICO();
					if(extracted == false)
						return ;
					// Any failure while showing the new icon is swallowed and changeICO stays
					// false, so the save keeps the previous icon.
					try{
						extract.showICO(ICOPath,ICOcanvas);
						changeICO = true;
					}catch(Exception ex){
						
					}
				}
			});
			
			choosePathButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
			choosePathButton.setText("选择");
			choosePathButton.setBounds(352, 189, 47, 21);
			choosePathButton.addSelectionListener(new SelectionAdapter(){ 
				@Override 
				public void widgetSelected(SelectionEvent e) {
					String programPath = FunctionClass.getDirectoryDialogWithMessage(choosePathButton.getShell(), "请选择游戏所在的文件夹!", "");
					// A cancelled or empty directory choice leaves the current path untouched.
					if(programPath == null || programPath.equals(""))
						return;
					pathText.setText(programPath);
				}
			});
			
			chooseExepathButton = new Button(dialogShell,SWT.PUSH | SWT.CENTER);
			chooseExepathButton.setText("选择");
			chooseExepathButton.setBounds(352, 215, 47, 21);
			chooseExepathButton.addSelectionListener(new SelectionAdapter(){ 
				@Override 
				public void widgetSelected(SelectionEvent e) {
					// The picker starts in the current game directory, and the stored value is
					// made relative to that directory by getAbstractPath, so the game path should
					// be chosen before the executable.
					String programPath = FunctionClass.getFileDialogWithMessage(choosePathButton.getShell(), "请选择游戏的执行文件!", pathText.getText());
					if(programPath == null || programPath.equals(""))
						return;
					exePathText.setText(getAbstractPath(pathText.getText(),programPath));
				}
			});
			
			chooseRegFileButton = new Button(dialogShell,SWT.PUSH | SWT.CENTER);
			chooseRegFileButton.setText("选择");
			chooseRegFileButton.setBounds(352, 241, 47, 21);
			chooseRegFileButton.addSelectionListener(new SelectionAdapter(){ 
				@Override 
				public void widgetSelected(SelectionEvent e) {
					String programPath = FunctionClass.getFileDialogWithMessage(choosePathButton.getShell(), "请选择游戏的注册表文件!", pathText.getText());
					if(programPath == null || programPath.equals(""))
						return;
					// Same relative-path rule as the executable: the registry file is stored
					// relative to the game folder name.
					regFileText.setText(getAbstractPath(pathText.getText(),programPath));
				}
			});
			
			subareaLabel = new CLabel(dialogShell,SWT.NONE);
			subareaLabel.setText("实盘分区：");
			subareaLabel.setBounds(13, 142, 60, 17);
			
			vituralSubareaLabel = new CLabel(dialogShell,SWT.NONE);
			vituralSubareaLabel.setText("虚盘分区：");
			vituralSubareaLabel.setBounds(13, 165, 60, 17);
			
			noticeLabel = new CLabel(dialogShell,SWT.NONE);
			noticeLabel.setText("双击修改游戏图标");
			noticeLabel.setBounds(262, 46, 137, 32);
			noticeLabel.setImage(new Image(null,"./image/toolbaricons/prev.gif"));
			// The area count comes from the input list of GamePathView's table viewer, which must
			// already hold a List or this cast fails and open's catch prints the error and shows
			// nothing.
			SubareaInfor.getInstance();
			int subareaCount = ((List)GamePathView.tv.getInput()).size();
			// cases fall through so every area up to the count gets its buttons
			switch(subareaCount){
				// A count outside 1 to 4 matches no case, so no area check boxes exist; the
				// getters check for null, but showSubarea and showVituralSubarea do not.
				case 4:
					subareaButton4 = new Button(dialogShell,SWT.CHECK | SWT.LEFT);
					subareaButton4.setText("D区");
					subareaButton4.setBounds(271, 142, 45, 17);
					// Each real-disk box and its virtual-disk partner clear each other on click,
					// so through the UI an area is checked as real or as virtual, not both.
					subareaButton4.addSelectionListener(new SelectionAdapter(){ 
						public void widgetSelected(SelectionEvent e) {
							vitualSubareaButton4.setSelection(false);
						}
					});
					
					vitualSubareaButton4 = new Button(dialogShell,SWT.CHECK | SWT.LEFT);
					vitualSubareaButton4.setText("D区");
					vitualSubareaButton4.setBounds(271, 167, 45, 17);
					vitualSubareaButton4.addSelectionListener(new SelectionAdapter(){ 
						public void widgetSelected(SelectionEvent e) {
							subareaButton4.setSelection(false);
						}
					});
				case 3: 
					subareaButton3 = new Button(dialogShell,SWT.CHECK | SWT.LEFT);
					subareaButton3.setText("C区");
					subareaButton3.setBounds(213, 142, 45, 17);
					subareaButton3.addSelectionListener(new SelectionAdapter(){ 
						public void widgetSelected(SelectionEvent e) {
							vitualSubareaButton3.setSelection(false);
						}
					});
					
					vitualSubareaButton3 = new Button(dialogShell,SWT.CHECK | SWT.LEFT);
					vitualSubareaButton3.setText("C区");
					vitualSubareaButton3.setBounds(204, 167, 45, 17);
					vitualSubareaButton3.addSelectionListener(new SelectionAdapter(){ 
						public void widgetSelected(SelectionEvent e) {
							subareaButton3.setSelection(false);
						}
					});
				case 2: 
					subareaButton2 = new Button(dialogShell,SWT.CHECK | SWT.LEFT);
					subareaButton2.setText("B区");
					subareaButton2.setBounds(146, 142, 45, 17);
					subareaButton2.addSelectionListener(new SelectionAdapter(){ 
						public void widgetSelected(SelectionEvent e) {
							vitualSubareaButton2.setSelection(false);
						}
					});
					
					vitualSubareaButton2 = new Button(dialogShell,SWT.CHECK | SWT.LEFT);
					vitualSubareaButton2.setText("B区");
					vitualSubareaButton2.setBounds(146, 167, 45, 17);
					vitualSubareaButton2.addSelectionListener(new SelectionAdapter(){ 
						public void widgetSelected(SelectionEvent e) {
							subareaButton2.setSelection(false);
						}
					});
				case 1:
					subareaButton1 = new Button(dialogShell,SWT.CHECK | SWT.LEFT);
					subareaButton1.setText("A区");
					subareaButton1.setBounds(92, 142, 45, 17);
					subareaButton1.addSelectionListener(new SelectionAdapter(){ 
						public void widgetSelected(SelectionEvent e) {
							vitualSubareaButton1.setSelection(false);
						}
					});
					
					vitualSubareaButton1 = new Button(dialogShell,SWT.CHECK | SWT.LEFT);
					vitualSubareaButton1.setText("A区");
					vitualSubareaButton1.setBounds(92, 167, 45, 17);
					vitualSubareaButton1.addSelectionListener(new SelectionAdapter(){ 
						public void widgetSelected(SelectionEvent e) {
							subareaButton1.setSelection(false);
						}
					});
			}
			
			// Must be created before showGameInfor, whose showICO call draws through it.
			extract = new ExtractICOandRedrow(dialogShell);
			showGameInfor(gameInfor);
			// Placed at offset (100, 100) from the parent's origin in display coordinates.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}	
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Fills the widgets from the bean; optional text fields are only overwritten when non-empty,
	 * so they otherwise keep their blank defaults.
	 */
	private void showGameInfor(GameInforBeen gameInfor){
		if(gameInfor == null)
			return;
			
		setNameLabel.setText(gameInfor.getName()+"");
		// getType is treated as 1-based: type 1 selects Constant.gameType[0], and a type of 0 or
		// beyond the array length throws, which open's catch only prints.
		typeCombo.setText(Constant.gameType[gameInfor.getType()-1]);
		if(gameInfor.getChanShu()!=null&&!gameInfor.getChanShu().equals(""))
			  canshuText.setText(gameInfor.getChanShu());
		if(gameInfor.getSepll()!=null&&!gameInfor.getSepll().equals(""))
			  gameSpellText.setText(gameInfor.getSepll());
		pathText.setText(gameInfor.getServerPath()+"");
		
		String exePath = gameInfor.getDirExe();
		exePathText.setText(exePath+"");
		
		String regFilePath = gameInfor.getRegFile();
		if(regFilePath!=null&&!regFilePath.equals(""))
			regFileText.setText(regFilePath);
		
		String client =  gameInfor.getDirC();
		if(client != null && !client.equals("")){
			clientPahtText.setText(client);
		}
		String vituralPath = gameInfor.getVirtualPath();
		if(vituralPath != null && !vituralPath.equals("")){
			viturlPathText.setText(vituralPath);
		}
		
		// The area strings are decoded into check boxes, so the boxes must already have been
		// created by the switch in open.
		this.showSubarea(gameInfor.getMem());
		this.showVituralSubarea(gameInfor.getVirtualDisk());
		this.showICO(gameInfor.getIco());
		
	}
	
	
	/**
	 * Wraps the stored icon bytes in a stream for drawing on the canvas; a null icon array makes
	 * the ByteArrayInputStream constructor throw.
	 */
	private void showICO(byte[] ico){
		extract.showICO(new ByteArrayInputStream(ico),ICOcanvas);
	}
	
	/**
	 * Returns the part of path starting at the first occurrence of name, or "" for an empty path
	 * or when the substring call fails, e.g. for a null name.
	 */
	private String getExeAbstractPath(String path,String name){
		if(path == null || path.equals(""))
			return "";
		try{
			int start = path.indexOf(name);
			return path.substring(start);
		}catch(Exception ex){
		
		}
		return "";
	}
	
	// characters '1' to '4' select areas A to D
	private void showSubarea(String areaInfor){
		if(areaInfor == null || areaInfor.equals(""))
			return ;
		byte[] area = areaInfor.getBytes();
		for(int i = 0; i < area.length; i++){
			switch(area[i]){
				case 49:
					subareaButton1.setSelection(true);
					break;
				case 50:
					subareaButton2.setSelection(true);
					break;
				case 51:
					subareaButton3.setSelection(true);
					break;
				case 52:
					subareaButton4.setSelection(true);
					break;
			}
		}
	}
	
	/**
	 * Same decoding as showSubarea, applied to the virtual-disk check boxes.
	 */
	private void showVituralSubarea(String areaInfor){
		if(areaInfor == null || areaInfor.equals(""))
			return ;
		byte[] area = areaInfor.getBytes();
		for(int i = 0; i < area.length; i++){
			switch(area[i]){
				case 49:
					vitualSubareaButton1.setSelection(true);
					break;
				case 50:
					vitualSubareaButton2.setSelection(true);
					break;
				case 51:
					vitualSubareaButton3.setSelection(true);
					break;
				case 52:
					vitualSubareaButton4.setSelection(true);
					break;
			}
		}
	}
	
	/**
	 * Fields are copied into the bean as each check passes, so a later validation failure still
	 * leaves earlier edits, such as type and server path, applied to the bean. Returns false after
	 * showing a notice for an empty server path, Linux path or executable path, for virtual areas
	 * without a virtual path, or for an icon read error.
	 */
	private boolean saveModifyGameInfor(GameInforBeen gameInfor) 
	throws SQLException, ClassNotFoundException{
		
		// getSelectionIndex is -1 when the text does not match a chosen entry, in which case the
		// stored type is left unchanged.
		int type = typeCombo.getSelectionIndex();
		if(type != -1)
			gameInfor.setType(type + 1);
		// Parameter and initials fields can be set but not cleared: an empty field keeps the
		// bean's previous value, as does an empty registry path below.
		if(canshuText.getText()!= null && !canshuText.getText().equals(""))
			  gameInfor.setChanShu(canshuText.getText());
	    if(gameSpellText.getText()!= null && !gameSpellText.getText().equals(""))
			  gameInfor.setSepll(gameSpellText.getText());
		String gamePath = pathText.getText();
		if(gamePath == null || gamePath.equals("")){
			NoticeDialog.getDialog("对不起，当前路径不能为空！", getParent().getShell(), SWT.ICON_INFORMATION);
			return false;
		}
		gameInfor.setServerPath(gamePath);
		
		String clientPath = clientPahtText.getText();
		if(clientPath == null || clientPath.equals("")){
			NoticeDialog.getDialog("对不起，Linux 路径不能为空！", getParent().getShell(), SWT.ICON_INFORMATION);
			return false;
		}
		gameInfor.setDirC(clientPath);
		
		String exePath = exePathText.getText();
		if(exePath == null || exePath.equals("")){
			NoticeDialog.getDialog("对不起，游戏的执行路径不能为空！", getParent().getShell(), SWT.ICON_INFORMATION);
			return false;
		}
		gameInfor.setDirExe(exePath);
		
		String regFile = regFileText.getText();
		if(regFile != null && !regFile.equals("")){
			gameInfor.setRegFile(regFile);
		}
		
		String vitualpath = viturlPathText.getText();
		// The virtual path is copied even when empty, unlike the optional fields above, so
		// clearing it here clears it in the bean.
		gameInfor.setVirtualPath(vitualpath);
		
		
		String vSubarea = this.getVituralSubarea();
		// Any checked virtual area requires a virtual path; e.g. checking virtual area B with an
		// empty path stops the save here.
		if(vSubarea.length() > 0 && (vitualpath == null || vitualpath.equals(""))){
			NoticeDialog.getDialog("你选择游戏在虚盘显示（虚盘分区）,请添加虚盘路径！", getParent().getShell(), SWT.ICON_INFORMATION);
			return false;
		}
		
		gameInfor.setVirtualDisk(this.getVituralSubarea());
		gameInfor.setMem(this.getSubarea());		
			
		if(changeICO){
			// Reads at most one buffer of 3264 bytes in a single read call; a shorter file leaves
			// the remaining bytes zero, and the whole array is stored as the icon.
			try(FileInputStream fileStream = new FileInputStream(ICOPath)){
				byte[] icoData = new byte[3264];
				fileStream.read(icoData);
				gameInfor.setIco(icoData);
			}catch(Exception ex){
				NoticeDialog.getDialog("对不起，图片存储出错！", getParent().getShell(), SWT.ICON_INFORMATION);
				return false;
			}
							
		}
		// The working data file is copied over the resources copy first, and the connection below
		// opens that copy, so the update is applied to the resources file.
		ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat","./resources/EB-Game.dat");
		GameInforList gamelist = GameInforList.getInstance();
		// Uses the JDBC-ODBC bridge driver with the Access driver pointing at the copied file;
		// empty user name and password are passed.
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
					"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat"
					,"","");
		// SQL and driver errors propagate to the update button's handler, which shows the generic
		// error notice.
		gamelist.updateGameInfor(gameInfor, conn);
		conn.close();
		return true;
	}
	
	/**
	 * Builds the string by prepending, so digits come out in descending order: virtual areas A and
	 * C give "31". Unchecked or never-created boxes contribute nothing, so no selection yields "".
	 */
	private String getVituralSubarea(){
		String vituralSubarea = "";
		if(vitualSubareaButton1 != null && vitualSubareaButton1.getSelection())
			vituralSubarea = "1" + vituralSubarea;
		if(vitualSubareaButton2 != null && vitualSubareaButton2.getSelection())
			vituralSubarea = "2" + vituralSubarea;
		if(vitualSubareaButton3 != null && vitualSubareaButton3.getSelection())
			vituralSubarea = "3" + vituralSubarea;
		if(vitualSubareaButton4 != null && vitualSubareaButton4.getSelection())
			vituralSubarea = "4" + vituralSubarea;
		
		return vituralSubarea;
	}
	/**
	 * Builds the string by appending, so digits come out ascending: real areas A and C give "13";
	 * showSubarea accepts either order.
	 */
	private String getSubarea(){
		String subarea = "";
		if(subareaButton1 != null && subareaButton1.getSelection())
			subarea += "1";
		if(subareaButton2 != null && subareaButton2.getSelection())
			subarea += "2";
		if(subareaButton3 != null && subareaButton3.getSelection())
			subarea += "3";
		if(subareaButton4 != null && subareaButton4.getSelection())
			subarea += "4";
		
		return subarea;
	}
	/**
	 * Takes the last backslash-separated segment of gamePath as the folder name and returns what
	 * follows "folder\" in the file path; e.g. gamePath "D:\Games\Foo" and file
	 * "D:\Games\Foo\bin\a.exe" give folder "Foo" and result "bin\a.exe". A null argument or an
	 * out-of-range index is caught and yields "".
	 */
	public static String getAbstractPath(String gamePath,String exeFileOrRegFilePath){
		try{
			int lastIndexof = gamePath.lastIndexOf("\\");
			String gameFolderName = gamePath.substring(lastIndexof + 1);
			int start = exeFileOrRegFilePath.indexOf(gameFolderName);
			return exeFileOrRegFilePath.substring(start+gameFolderName.length()+1);
		}catch(Exception ex){
			
		}
		return "";
	}
}
