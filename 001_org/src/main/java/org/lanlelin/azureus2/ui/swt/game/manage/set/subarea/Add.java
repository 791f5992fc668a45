/*
 * A modal SWT dialog that collects a begin and end IPv4 address for a new range, tagged by
 * subareaSignal, and passes the row to GamePathView.savesubareaToFile. open builds the widgets,
 * then runs its own event loop until the shell is disposed, so it returns only after the dialog
 * goes away. The add button first checks the address format, then that begin is above maxIP, then
 * that end is above begin, and only then saves. A failed check shows a NoticeDialog and leaves the
 * dialog open. examine and compare are static, and the other dialogs in this package reuse them.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.set.path.GamePathView;

public  class Add extends Dialog {

	private Shell dialogShell;
	private CLabel subareaLabel;
	private Button cancelButton;
	private Image cancelButtonImage;
	private Button addButton;
	private Image addButtonImage;
	private CLabel endIPLabel;
	private Text endIPText;
	private Composite endIPTextComposite;
	private Image endIPTextImage;
	private Text beginIPText;
	private Composite beginIPTextComposite;
	private Image beginIPTextImage;
	private CLabel beginIPLabel;
	//本addA_SubareaDialog对话框所取多大区域的标识
	private char subareaSignal;

	/**
	 * Creates a new Shell on the default display.
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			new Shell(display);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * subareaSignal is shown as the label text. Shifted down by 16, it becomes the id stored as
	 * the row's first field.
	 */
	public Add(Shell parent, int style,char subareaSignal) {
		super(parent, style);
		this.subareaSignal = subareaSignal;
	}

	/**
	 * maxIP is the previous range's end address. A null or empty maxIP lets any valid begin pass,
	 * because compare returns true when its second argument is empty.
	 */
	public void open(final String maxIP) {
		try {
			Shell parent = getParent();
			// The title comment notes the dialog is modal so the parent cannot change while the
			// user enters addresses.
			dialogShell = new Shell(parent, SWT.TITLE | SWT.WRAP
					| SWT.BORDER | SWT.APPLICATION_MODAL);//动态添加的时候为了保证用户输入的数据的合理性，这里的对话框最后
			//作成模态的。
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			// setSize overrides the size chosen by pack. With a null layout, every child below is
			// placed in absolute pixels through setBounds.
			dialogShell.setSize(278, 155);
			
			{
				subareaLabel = new CLabel(dialogShell, SWT.NONE);
				subareaLabel.setText(""+subareaSignal+"");
				subareaLabel.setBounds(12, 5, 145, 22);
			}
			{
				beginIPLabel = new CLabel(dialogShell, SWT.NONE);
				beginIPLabel.setText("开始IP");
				beginIPLabel.setBounds(12, 30, 84, 23);
			}
			{
				beginIPText = new Text(dialogShell, SWT.BORDER);
				beginIPText.setBounds(102, 30, 125, 21);
			}
			{
				endIPText = new Text(dialogShell, SWT.BORDER);
				endIPText.setBounds(102, 60, 125, 21);
			}
			{
				endIPLabel = new CLabel(dialogShell, SWT.NONE);
				endIPLabel.setText("结束IP");
				endIPLabel.setBounds(12, 60, 84, 23);
			}
			{
				addButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				addButton.setBounds(70, 90, 40, 19);
				addButton.setText("确定");
				addButton.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent evt) {
						//do nothing.
					}

					public void mouseUp(MouseEvent evt) {
						//do nothing
					}

					// The work runs when the mouse button goes down, not on release or on
					// selection.
					public void mouseDown(MouseEvent evt) {
						
						String bigenIP = Add.this.beginIPText.getText().trim();
						String endIP = Add.this.endIPText.getText().trim();
						if(Add.this.examine(bigenIP)&&Add.this.examine(endIP)){
							if(!compare(bigenIP, maxIP)){
								NoticeDialog.getDialog("输入的开始地址应该大于上个分区的结束地址:"+maxIP,addButton.getShell(),SWT.ICON_ERROR);
								return;
							}else if(!compare(endIP, bigenIP)) {
								NoticeDialog.getDialog("输入的开始地址应该小于结束地址",addButton.getShell(),SWT.ICON_ERROR);
								return;
							}
							
							// Indexing parts 2 and 3 cannot overflow, because examine has already
							// required exactly four parts.
							String[] tmp = endIP.split("\\.");
							String ip = bigenIP+"~~"+tmp[2]+"."+tmp[3];
							String[] infor = new String[3];
							// For example, signal 'A' (65) stores "1" (49). ChangeSubareaDialog
							// adds 16 back to show 'A', and it parses this field as the 1-based
							// row id.
							infor[0] = (char)(subareaSignal-16)+"";
							infor[1] = bigenIP;
							infor[2] = endIP;
							try {
								// A false return and an IOException both end in the same notice
								// and keep the dialog open for another try.
								if(!GamePathView.savesubareaToFile(infor)){
									NoticeDialog.getDialog("对不起,保存失败",addButton.getShell(),SWT.ICON_INFORMATION);
									return;
								}
							} catch (IOException e) {
								NoticeDialog.getDialog("对不起,保存失败",addButton.getShell(),SWT.ICON_INFORMATION);
								e.printStackTrace();
								return;
							}
							NoticeDialog.getDialog("添加成功",addButton.getShell(),SWT.ICON_INFORMATION);
							// Closing the shell ends the loop in open, so open returns after a
							// successful save.
							addButton.getShell().close();
						}else{
							NoticeDialog.getDialog("输入的IP地址不合法 ,请重新输入!",addButton.getShell(),SWT.ICON_ERROR);
						}
					}
				});
			}
			{
				cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				cancelButton.setText("取消");
				cancelButton.setBounds(157, 90, 40, 19);
				cancelButton.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent evt) {
						//do nothing.
					}

					public void mouseUp(MouseEvent evt) {
						//do nothing
					}

					public void mouseDown(MouseEvent evt) {
						// Disposing the shell ends open's loop without saving anything.
						endIPText.getShell().dispose();
					}
				});
			}
			// The offset (100, 100) is relative to the parent and is converted to screen
			// coordinates.
			dialogShell.setLocation(this.getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// This loop blocks the caller, so any code after open runs only once the dialog is
			// gone.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/***
	 * 检测输入的ip地址的合法性
	 */
	public static boolean examine(String ip){
		if(ip==null||ip.equals("")) return false;
		
		String[] tmp = ip.split("\\.");
		if(tmp.length!=4) {
			return false;
		}
		int ipSector = -1;
		try {
			for(int i=0;i<tmp.length;i++){
				ipSector = Integer.parseInt(tmp[i]);
				if(ipSector>255||ipSector<0){
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 * 比较两个ip地址String大小
	 */
	public static boolean compare(String ip1,String ip2){
		// Returns true only when ip1 is strictly greater than ip2. Parts are compared left to
		// right, and the first difference decides. Equal addresses return false, and an empty or
		// null ip2 returns true.
		if(ip2==null||ip2.equals("")) return true;
		String[] tmp1 = ip1.split("\\.");
		String[] tmp2 = ip2.split("\\.");
		try {
			for(int i=0;i<tmp1.length;i++){
				if(Integer.parseInt(tmp1[i])>Integer.parseInt(tmp2[i])){
					return true;
				}else if(Integer.parseInt(tmp1[i])<Integer.parseInt(tmp2[i])){
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}
	
}
