/*
 * Builds an SWT panel for administering remote Linux servers through NetTelnet clients. The
 * operator first picks a server address, and that server's stored user and password are copied
 * into fields. Each button then builds a fresh client, sends one or more shell commands, prints
 * the replies to standard output and disconnects; one button instead starts a local telnet window.
 * Addresses and credentials come from LinuxRelationalParam, game names from
 * GamedownLoadCellModifier.GAMENAME, and the remote game directory is derived once from the first
 * online game's dirC path. Several buttons also rewrite the cyclestartingjava flag in a local
 * properties file, and showGUI hosts the panel above an embedded AWT console area.
 */
package org.lanlelin.azureus2.ui.swt.game.vndoperations;

import java.awt.Font;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JScrollPane;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.GamedownLoadCellModifier;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

/**
 * Every control is added straight to this composite in a four-column grid, so creation order fixes
 * placement: cells fill left to right, four per row. For example, row 1 is label, combo, label2
 * and a blank label, and row 2 is label1, combo_1, text and button_7.
 */
public class TestViewVND extends Composite {
	private Combo combo_2;
	private Text text;
	private Combo combo_1;
	private Combo combo;
	/**
	 * Parallel to ip and to combo's items: entry i is {address, user, password} for combo item i.
	 */
	List<String[]> linuxServers=new ArrayList<String[]>();
	/**
	 * Items of the server combo; index i matches linuxServers entry i and the combo's selection
	 * index.
	 */
	String[] ip;
	/**
	 * Address chosen in combo. It stays null until the first selection, and each guarded button
	 * refuses to connect while it is null or empty.
	 */
	String ipSelectresults;
	/**
	 * Set together with userPassword and ipSelectresults by combo's listener, then passed into
	 * each NetTelnet constructor.
	 */
	String userName;
	String userPassword;
	String lawsGameResults; //修改游戏的名称
	String removeGameResults; //删除游戏的名称
	String synchronizationGameResults; //同步游戏的名称
	/**
	 * Remote game directory, taken once in the constructor as dirC up to its last '/'. The rename,
	 * delete and listing commands build their paths under it.
	 */
	String mountPoint;
	/**
	 * Text field contents captured when button_7 is clicked and used as the new game name.
	 */
	String textValue;
	GameInforBeen gameInforBeen;	
	
	public TestViewVND(Composite parent, int style) {
		super(parent, style);
		GridLayout gl = new GridLayout();
		gl.numColumns=4;
		gl.horizontalSpacing=4;
		// All four columns get the width of the widest one, so buttons and combos line up in a
		// regular grid.
		gl.makeColumnsEqualWidth=true;
		gl.verticalSpacing=15;
		// horizontalSpacing is assigned twice; this later value of 10 is the one the layout uses.
		gl.horizontalSpacing=10;
		this.setLayout(gl);
		ArrayList OnlineGame = GameInforList.getInstance().OnlineGame;		
		if(OnlineGame.size()>=0 ){
			// get(0) requires at least one online game; on an empty list it throws
			// IndexOutOfBoundsException before any control is built.
			gameInforBeen=(GameInforBeen)OnlineGame.get(0);
		}
		 String strChar= "/";
		 String dirCpath=gameInforBeen.getDirC();
		 int lastSlash=dirCpath.lastIndexOf(strChar);	
		 // Example: dirC "/mnt/wingame/xpsgame/Game" gives lastSlash 20 and mountPoint
		 // "/mnt/wingame/xpsgame". A dirC with no '/' gives -1, and substring(0, -1) throws
		 // StringIndexOutOfBoundsException.
		 this.mountPoint = dirCpath.substring(0 , lastSlash);
		
		Label label = new Label(TestViewVND.this, SWT.RIGHT);
		label.setLayoutData(new GridData());
		label.setText("服务器IP地址选择:");
		combo = new Combo(TestViewVND.this, SWT.NONE);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		linuxServers = getLinuxIP();
		// getLinuxIP returns null when linuxIPs is unset, and linuxServers.size() then throws here.
		// Only addresses with stored credentials reach the combo.
		ip = new String[linuxServers.size()];
		// Copies only the address column, so combo item i and linuxServers entry i describe the
		// same server.
		for ( int i =0; i<ip.length;i++){
			ip[i] =  linuxServers.get(i)[0];
		}
		
		combo.setItems(ip);
		combo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo comboxList = (Combo) e.getSource();
			    // The selection index is looked up in ip, so ip must stay the exact array given to
			    // setItems.
			    TestViewVND.this.ipSelectresults = TestViewVND.this.ip[comboxList.getSelectionIndex()];
			    LinuxRelationalParam instance = LinuxRelationalParam.getInstance();			    
			    Properties pro=instance.linuxPro;
			    String user_password=pro.getProperty(TestViewVND.this.ipSelectresults);
			    // Entries that reach the combo passed getLinuxIP's ';' filter. Limit -1 keeps
			    // trailing empties, so "root;" yields {"root", ""} and index 1 always exists.
			    String[] usernameAndPass = user_password.split(";", -1); 
			    TestViewVND.this.userName=usernameAndPass[0];
			    TestViewVND.this.userPassword=usernameAndPass[1];
			}
		      
		});
		
		Label label2 = new Label(TestViewVND.this,SWT.NONE);
		label2.setText("以下操作请先选择IP");
		
		// Blank filler for the fourth cell of row 1, so label1 starts row 2.
		new Label(TestViewVND.this,SWT.NONE);
		Label label1 = new Label(TestViewVND.this, SWT.RIGHT);
		label1.setLayoutData(new GridData());
		label1.setText("选择修改游戏名:");
		combo_1 = new Combo(TestViewVND.this, SWT.NONE);
		combo_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		//下拉列表中设置的值
		combo_1.setVisibleItemCount(15);
		// The listener maps the index back into GAMENAME, so the items must stay identical to that
		// array.
		combo_1.setItems(GamedownLoadCellModifier.GAMENAME);
		combo_1.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo comboxList_1 = (Combo) e.getSource();
				TestViewVND.this.lawsGameResults = GamedownLoadCellModifier.GAMENAME[comboxList_1.getSelectionIndex()];
			}
		});
		
		// Free-text field for the new game name; nothing reads it until button_7 is clicked.
		text = new Text(TestViewVND.this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		
		Button button_7 = new Button(TestViewVND.this, SWT.NONE);
		button_7.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				textValue = text.getText();
				// Checks run in order: server, then game, then new name. The first one missing
				// shows a NoticeDialog and no command is sent.
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else
				if(TestViewVND.this.lawsGameResults==null || TestViewVND.this.lawsGameResults.equals("") ){
					System.out.println("Please select the game were amended");
					NoticeDialog.getDialog("请先选择修改游戏名!", new Shell(), SWT.ICON_INFORMATION);
				}else if(textValue==null || textValue.equals("") ){
					System.out.println("请输入修改后的游戏名字");
					NoticeDialog.getDialog("请修改后的游戏名字!", new Shell(), SWT.ICON_INFORMATION);
				}else {
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					// Both paths go through shellQuote. For example, renaming "A" to "B C" under
					// "/m" sends mv '/m/A' '/m/B C', so the space stays inside one argument.
					String str=client.sendCommand("mv "+shellQuote(mountPoint+"/"+TestViewVND.this.lawsGameResults)+" "+shellQuote(mountPoint+"/"+textValue));
					System.out.println(str);
					client.disconnect();
				}
			}
		});
		// Width hint 104 px. The height is SWT.DEFAULT, so it comes from the button's preferred
		// size.
		button_7.setLayoutData(new GridData(104, SWT.DEFAULT));
		button_7.setText("修改确定");
		

		Label label_2 = new Label(TestViewVND.this,SWT.RIGHT);
		label_2.setText("选择删除游戏:");
		// Same combo-to-GAMENAME mapping as combo_1; the chosen name is kept in removeGameResults
		// until button_8 is clicked.
		combo_2 = new Combo(TestViewVND.this, SWT.NONE);
		combo_2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		combo_2.setVisibleItemCount(15);
		combo_2.setItems(GamedownLoadCellModifier.GAMENAME);
		combo_2.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				Combo comBox_2 = (Combo) e.getSource();
				TestViewVND.this.removeGameResults=GamedownLoadCellModifier.GAMENAME[comBox_2.getSelectionIndex()];
			}
		});
		Button button_8 = new Button(TestViewVND.this, SWT.NONE);
		button_8.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else
				if(TestViewVND.this.removeGameResults==null || TestViewVND.this.removeGameResults.equals("") ){
					System.out.println("Please select the game were amended");
					NoticeDialog.getDialog("请先选择删除的游戏!", new Shell(), SWT.ICON_INFORMATION);
				}else{				
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					// Only the path is quoted; -rf follows it as a separate word, and a game name
					// from GAMENAME is deleted recursively under mountPoint.
					String str=client.sendCommand("rm "+shellQuote(mountPoint+"/"+TestViewVND.this.removeGameResults)+" -rf"); //远程执行命令
					System.out.println(str);
					client.disconnect();
				}

			}
		});
		button_8.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_8.setText("删除确定");

		// Blank filler for the fourth cell of row 3, so button_10 starts row 4.
		new Label(TestViewVND.this, SWT.NONE);
		Button button_10 = new Button(TestViewVND.this, SWT.NONE);
		button_10.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_10.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else {
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					//切换人工维护模式
					System.out.println(client.sendCommand("killall java"));
					try {
						// Each sleep runs inside the SWT listener, so the window does not respond
						// during it.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// -f forces the unmount and -l detaches it lazily, so a busy mount still
					// leaves the mount table.
					System.out.println(client.sendCommand("umount /mnt/wingame -fl"));
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println(client.sendCommand("mount"));		
					client.sendCommandNoWait("exit");
					client.disconnect();					
				}
				// This call sits outside the if/else, so the local flag is written false even when
				// no server was chosen.
				setcyclestartingjavafalse();
			}
		});
		button_10.setText("切换人工维护模式");
		
		Button button_11 = new Button(TestViewVND.this, SWT.NONE);
		button_11.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_11.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else{
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);					
					// The scripts are named relative to /VND/xps, so they depend on this cd taking
					// effect for the later commands on the same client.
					System.out.println(client.sendCommand("cd /VND/xps")); //进入VND文件夹
					// The trailing & puts linux.sh in the background so the command returns. The 3
					// s wait comes before mountDisk.sh.
					System.out.println(client.sendCommand("sh linux.sh &"));
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println(client.sendCommand("sh mountDisk.sh"));
					try { 
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println(client.sendCommand("mount"));
					client.sendCommandNoWait("exit");
					client.disconnect();
				}
				// Also outside the if/else: the flag becomes true whether or not a command was
				// sent.
				setcyclestartingjavatrue();
			}
		});
		button_11.setText("切换自动更新模式");
		
		
		Button button_1 = new Button(TestViewVND.this, SWT.NONE);
		button_1.addSelectionListener(new SelectionAdapter() {			
			@Override
			public void widgetSelected(SelectionEvent arg0) {					
				// This listener builds the client from the current fields without checking
				// ipSelectresults. init 0 switches the remote system to runlevel 0, which halts
				// it.
				NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
				String str=client.sendCommand("init 0"); //远程执行命令
        		System.out.println(str);
                client.disconnect();				
			}
		});
		button_1.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_1.setText("关闭VND服务器");

		Button button_2 = new Button(TestViewVND.this, SWT.NONE);
		button_2.addSelectionListener(new SelectionAdapter() {
		
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
				// Runlevel 6 reboots the remote system. Like button_1, this listener reads the
				// fields without the IP check.
				String str=client.sendCommand("init 6"); //远程执行命令
        		System.out.println(str);
                client.disconnect();
			}
		});
		button_2.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_2.setText("重起VND服务器");
			
		Button button_6 = new Button(TestViewVND.this, SWT.NONE);
		button_6.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else{
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);					
					System.out.println(client.sendCommand("cd /VND/xps")); //进入VND文件夹
					System.out.println(client.sendCommand("sh linux.sh &"));//开启XPS服务
					try {
						// A 5 s pause lets the background service start before ps -A lists the
						// remote processes.
						Thread.sleep(5000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					System.out.println(client.sendCommand("ps -A"));					
					client.sendCommandNoWait("exit");
					client.disconnect();
				}
				setcyclestartingjavatrue();
			}
		});
		button_6.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_6.setText("开启 XPS 服务");
		
		Button button_5 = new Button(TestViewVND.this, SWT.NONE);
		button_5.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				//判断是否选择服务器
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else{
					NetTelnet client=new NetTelnet(ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					System.out.println(client.sendCommand("killall java" )); //关闭XPS服务
					try {
						// A 1 s pause after killall lets processes exit before ps -A shows what is
						// left.
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					System.out.println(client.sendCommand("ps -A"));									
					client.sendCommandNoWait("exit");
					client.disconnect();
				}			
				// Outside the if/else, so the flag is set false even when no server was selected.
				setcyclestartingjavafalse();
			}
		});
		button_5.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_5.setText("关闭 XPS 服务");
		
		Button button_3 = new Button(TestViewVND.this, SWT.NONE);
		button_3.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else{
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					System.out.println(client.sendCommand("cd /VND/xps")); //进入VND文件夹
					System.out.println(client.sendCommand("sh mountDisk.sh"));	//挂盘				
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// Listing the mount table after the script shows whether the disk was mounted.
					System.out.println(client.sendCommand("mount"));				
					client.disconnect();	
				}				
			}
		});
		button_3.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_3.setText("挂    盘");

		Button button_4 = new Button(TestViewVND.this, SWT.NONE);
		button_4.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else {					
					//定义连接对象 ,调用sendCommand()方法,获取执行的命令
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					System.out.println(client.sendCommand("umount /mnt/wingame -fl")); //卸载磁盘
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// Runs after a 1 s pause so the printed mount table reflects the unmount.
					System.out.println(client.sendCommand("mount"));				
					client.disconnect();	
				}				
			}
		});
		button_4.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_4.setText("卸    盘");
		Button button = new Button(TestViewVND.this, SWT.NONE);
		button.addSelectionListener(new SelectionAdapter() {			
			@Override
			public void widgetSelected(SelectionEvent e) {	
				//判断是否选择服务器
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else {
					//定义连接对象 ,调用sendCommand()方法,获取执行的命令
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					String str=client.sendCommand("cat /proc/cpuinfo"); //远程执行命令
		  	   	    System.out.println(str);
		  	   	    client.disconnect();
				}
								
			}
		});
		button.setLayoutData(new GridData(110, SWT.DEFAULT));
		button.setText("查看VND cpu信息");
		
		
		Button button_9 = new Button(TestViewVND.this,SWT.NONE);
		button_9.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				//判断是否选择服务器
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else{					
					//定义连接对象 ,调用sendCommand()方法,获取执行的命令
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					// Two commands joined by ';' in one line, so the printed reply holds both
					// outputs.
					String str=client.sendCommand("free -o  ;  cat /proc/meminfo"); //远程执行命令
		  	   	    System.out.println(str);
		  	   	    client.disconnect();
				}
				
			}
		});
		button_9.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_9.setText("查看VND 内存信息");
				
		Button button_13 = new Button(TestViewVND.this,SWT.NONE);
		button_13.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {	
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else	{				
					//定义连接对象 ,调用sendCommand()方法,获取执行的命令
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					// lspci lists the remote PCI devices.
					String str=client.sendCommand("lspci"); //远程执行命令
		  	   	    System.out.println(str);
		  	   	    client.disconnect();
				}
								
			}
		});
		button_13.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_13.setText("查看VND硬件信息");
		
		Button button_12 = new Button(TestViewVND.this,SWT.NONE);
		button_12.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else {				
					//定义连接对象 ,调用sendCommand()方法,获取执行的命令
					NetTelnet client=new NetTelnet(TestViewVND.this.ipSelectresults,TestViewVND.this.userName,TestViewVND.this.userPassword);
					// lsmod lists the kernel modules loaded on the remote host.
					String str=client.sendCommand("lsmod"); //远程执行命令
		  	   	    System.out.println(str);
		  	   	    client.disconnect();
				}
								
			}
		});
		button_12.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_12.setText("查看VND加载驱动");
		
		Button button_14 = new Button(TestViewVND.this,SWT.NONE);
		button_14.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {	
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else {
					NetTelnet client=new NetTelnet(ipSelectresults,userName,userPassword);
					// grep is case-sensitive here, so only lines containing lowercase "error" are
					// shown.
					String str=client.sendCommand("cat /var/log/messages | grep error"); //远程执行命令
		  	   	    System.out.println(str);
		  	   	    client.disconnect();
				}
				
								
			}
		});
		button_14.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_14.setText("查看VND错误日志");
		
		Button button_16 = new Button(TestViewVND.this,SWT.NONE);
		button_16.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else {
					//定义连接对象 ,调用sendCommand()方法,获取执行的命令
					NetTelnet client=new NetTelnet(ipSelectresults,userName,userPassword);
					// Changes to the quoted mountPoint so the following ls lists the game
					// directories; the local println only echoes the path.
					System.out.println(client.sendCommand("cd "+shellQuote(mountPoint)));  //进入盘目录
					System.out.println(mountPoint);
					String str=client.sendCommand("ls"); //远程执行命令
		  	   	    System.out.println(str);
		  	   	    client.disconnect();
				}
							
			}
		});
		button_16.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_16.setText("查看VND服务器游戏");
				
		Button button_17 = new Button(TestViewVND.this,SWT.NONE);
		button_17.addSelectionListener(new SelectionAdapter() {		
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else {
					NetTelnet client=new NetTelnet(ipSelectresults,userName,userPassword);
					// ps -A lists every remote process, not only those of the logged-in user.
					String str=client.sendCommand("ps -A"); //远程执行命令
	  	   	    System.out.println(str);
					client.disconnect();
				}
				
									
			}
		});
		button_17.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_17.setText("查看VND已开启服务");
		
		Button button_15 = new Button(TestViewVND.this,SWT.NONE);
		button_15.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if(TestViewVND.this.ipSelectresults==null || TestViewVND.this.ipSelectresults.equals("")){
					System.out.println("First select the server IP address");
					NoticeDialog.getDialog("请先选择服务器IP地址!", new Shell(), SWT.ICON_INFORMATION);
				}else {
					try {						
						Runtime r = Runtime.getRuntime();
						// Runtime.exec(String) splits on whitespace, so the repeated spaces are
						// harmless. cmd.exe and start are Windows commands: start /min opens
						// telnet minimized, and this listener does not wait for it.
						r.exec("cmd.exe   /c start   /min   telnet "+ipSelectresults);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
			
			}
		});
		button_15.setLayoutData(new GridData(110, SWT.DEFAULT));
		button_15.setText("自定义VND操作");
	}

	/**
	 * SWT's Widget.checkSubclass throws SWTException ERROR_INVALID_SUBCLASS for subclasses outside
	 * SWT's own packages; the empty override lets this class extend Composite.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * Builds its own Shell on the default Display and stays in the event loop until that shell is
	 * disposed, so the caller is blocked for the window's lifetime.
	 */
	public void showGUI() {
		//定义一个默认的display对象
		Display display = Display.getDefault();
		//使Shell可以通过display对象进行操纵
		Shell shell = new Shell(display);
		//定义Shell的布局为FillLayout
		shell.setLayout(new FillLayout());
		//创建上下排列的SashForm
		final SashForm sashForm_1 = new SashForm(shell, SWT.VERTICAL|SWT.BORDER );
		//设置SashForn容器布局为FillLayout
		sashForm_1.setLayout(new FillLayout()); 
		//创建一个 结构体Composite,属性默认为 SWT.NONE,则为在 sashForm_1 中
		final Composite composite_3 = new Composite(sashForm_1, SWT.NONE);
		//其布局为FillLayout
		composite_3.setLayout(new FillLayout());	
		//在composite_3中创建操作面板
		new TestViewVND(composite_3,SWT.NONE);
		//创建一个 结构体Composite
		final Composite composite_4 = new Composite(sashForm_1, SWT.NONE);
		composite_4.setLayout(new FillLayout());	
		//操作面板，控制台，大小权重由 静态数组初始化。 composite_3,composite_4 的高度比例是 （48：52）
		sashForm_1.setWeights(new int[] {48, 52 });	
		//在 composite_4 中创建嵌入式 Composite
		final Composite composite_5 = new Composite(composite_4, SWT.EMBEDDED);  
		//组合集成技术,通俗说就是设置为 AWT容器，以后用的所有 AWT 其父类容器都是这个
		Frame frame = SWT_AWT.new_Frame(composite_5);
		//创建一个与系统输出流有关的ConsoleTextArea组件
		ConsoleTextArea textArea = null;
		try {
			// If the console area cannot be created, the process exits with status 1 rather than
			// showing a window without its output pane.
			textArea = new ConsoleTextArea();
		} catch (IOException e1) {
			System.err.println("不能创建LoopedStreams：" + e1);
			System.exit(1);
		} 
		//定义输出字体对象
		textArea.setFont(Font.decode("monospaced"));
		//创建一个scrollPane,它去在里面所准备的组件是 textArea
		JScrollPane scrollPane = new JScrollPane(textArea);
		//把scrollPane加入AWT容器
		frame.add(scrollPane, "Center");
		// Closing the embedded AWT frame ends the whole JVM, not just this window.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				//关闭窗口操作
				System.exit(0);
			}
		});
		// The size is set before layout() and open(), so the 48:52 sash split is applied to an
		// 800x600 window.
		shell.setSize(800, 600);
		shell.setText("VND操作");
		shell.layout();
		shell.open();
		// Checked right after open, before the loop; if the shell is already disposed, the process
		// exits at once.
		if(shell.isDisposed()){
			//关闭操作
			System.exit(0);
		}
		//待机状态
		while (!shell.isDisposed()) {
			// readAndDispatch returns false when no events are queued; display.sleep then blocks
			// until the next one arrives.
			if (!display.readAndDispatch())
				display.sleep();
		}
		
	}
	
	/**
	 * Does not build the panel: it starts one thread that sends a single rsync command through a
	 * NetTelnet client and then disconnects.
	 */
	public static void main(String[] args) {		
		//定义线程
		new Thread() {
			@Override
			public void run() {				
				//定义远程连接类
				NetTelnet client=new NetTelnet("192.168.1.212","root","PASSWORD");
				//定义连接对象 ,调用sendCommand()方法,执行命令
				client.sendCommand("rsync -vlrtogp --bwlimit=2000 --progress --delete "
						+ "QQ自由幻想@192.168.1.200::QQ自由幻想 /mnt/wingame/xpsgame/QQ自由幻想");			
		  	    client.disconnect();	
			}
		}.start();
		
	}	
	
	private static String shellQuote(String value) {
		// Wraps the value in single quotes and rewrites each embedded quote as '"'"'. Example:
		// it's becomes 'it'"'"'s', which the shell reads as the single word it's.
		return "'" + value.replace("'", "'\"'\"'") + "'";
	}

	/**
	 * Builds one {ip, user, password} entry per configured address. Addresses whose property is
	 * missing, empty or lacking ';' are skipped. The linuxServers field is also
	 * replaced by the new list.
	 */
	private List<String[]> getLinuxIP() {
		LinuxRelationalParam instance = LinuxRelationalParam.getInstance();
		ArrayList<String> ips=instance.linuxIPs;
		// Returns null rather than an empty list when no addresses are configured.
		if(ips==null){
			return null;
		}
		Iterator<String> iterator = ips.iterator();			
		Properties pro=instance.linuxPro;
		// Replaces the field on each call, so the returned list and linuxServers are the same
		// object.
		linuxServers=new ArrayList<String[]>();
		while(iterator.hasNext()){
			String ip = iterator.next();
			String user_password=pro.getProperty(ip);
			// Entries without a stored value or without ';' are skipped, so the combo never offers
			// a server lacking credentials.
			if(user_password==null || user_password.indexOf(";") < 0){
				continue;
			}
			// Limit -1 keeps trailing empties: "root;" gives {"root", ""}. "a;b;c" keeps "a" and
			// "b"; the rest is ignored.
			String[] usernameAndPass = user_password.split(";", -1); 
			linuxServers.add(new String[]{ip.toString(),usernameAndPass[0].toString(),usernameAndPass[1].toString()});
		}
		return linuxServers;
	}

	/**
	 * 将本地配置文件中的cyclestartingjava设置为true
	 */
	public static void setcyclestartingjavatrue() {
		// Loads the whole properties file, changes only cyclestartingjava, and saves the full set
		// back through LinuxRelationalParam.saveProperties.
		FileInputStream fis;
		// The path is relative to the process working directory, not to this class.
		String ftpLoginUrl="./resources/ftpLogin.ini";
		Properties pro=new Properties();
		try {
			fis = new FileInputStream(ftpLoginUrl);
			pro.load(fis);
			pro.setProperty("cyclestartingjava", "true");
			LinuxRelationalParam.saveProperties(pro,ftpLoginUrl);
			// The input stream is closed only after saveProperties has written the same path.
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * 将本地配置文件中的cyclestartingjava设置为false
	 */
	public static void setcyclestartingjavafalse() {
		// Mirror of setcyclestartingjavatrue; it differs only in writing "false".
		FileInputStream fis;
		String ftpLoginUrl="./resources/ftpLogin.ini";
		Properties pro=new Properties();
		try {
			fis = new FileInputStream(ftpLoginUrl);
			pro.load(fis);
			pro.setProperty("cyclestartingjava", "false");
			// The set written back holds every key read from the file, with only cyclestartingjava
			// changed.
			LinuxRelationalParam.saveProperties(pro,ftpLoginUrl);
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}	
	
}
