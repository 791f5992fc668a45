/*
 * Modal SWT dialog that asks for a serial number. open places the widgets at fixed pixel positions
 * on a null layout and then runs its own event loop until the dialog shell is disposed. Confirming
 * stores the typed text in BarserverRequestDownload.serialID and tears down the parent shell and
 * its Display, which ends that loop; the exit button ends the process instead.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 下载序列号的输入框
 */
public class InputWindow extends Dialog{
	
	private Shell dialogShell;
	
	private CLabel noticeLable;
	
	private Text text;
	
	private CLabel infoLabel;
	
	private Button getSerialBtn;
	
	private Button okBtn;
	
	private Button cancelBtn;
	
	private Button retryBtn;
	
	private Label separator;
	
	/**
	 * Lets the anonymous listeners reach the dialog and its parent shell.
	 */
	private InputWindow thisDialog=this;
	
	/**
	 * Address opened by the get-serial button.
	 */
	private String loginfoURL;
	


	public static void main(String[] args){
		try{
			Display display = Display.getDefault();			
			Shell shell = new Shell(display);
			InputWindow inst = new InputWindow(shell,SWT.NULL,"");
			inst.open();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public InputWindow(Shell parent,int style,String loginfoURL){
		super(parent,style);	
		this.loginfoURL=loginfoURL;

		
	}

	/**
	 * Blocks the caller until the dialog shell is disposed; exceptions are printed, not rethrown.
	 */
	public void open(){
		try{
			Shell parent = getParent();
			dialogShell = new Shell(parent,( SWT.DIALOG_TRIM| SWT.APPLICATION_MODAL ));
			
			dialogShell.setLayout(null);
			
			dialogShell.layout();
			dialogShell.pack();
		
		
			
			// This fixed size replaces whatever pack computed, and every child below is placed
			// with absolute bounds.
			dialogShell.setSize(413,159);
			dialogShell.setText("提示");
			
			noticeLable=new CLabel(dialogShell,SWT.NONE);
			noticeLable.setText("请输入序列号:");
			noticeLable.setBounds(22, 12, 89, 18);
			
			text=new Text(dialogShell,SWT.BORDER);
			text.setBounds(118, 12, 243, 18);
			
			infoLabel=new CLabel(dialogShell,SWT.NONE);
			infoLabel.setText(" 如果您没有序列号,请点击“获取序列号”按钮,免费获得序列号。");
			infoLabel.setBounds(12,38,360,28);
			
			
			separator=new Label(dialogShell,SWT.SEPARATOR|SWT.HORIZONTAL);
			separator.setText("separator");
			separator.setBounds(12, 66, 369, 17);
			
			getSerialBtn=new Button(dialogShell,SWT.PUSH|SWT.CENTER);
			getSerialBtn.setText("获取序列号");
			getSerialBtn.setBounds(12,88,72,23);
			getSerialBtn.addListener(SWT.Selection, new Listener(){

				public void handleEvent(Event e) {
					try {
						// rundll32 with url.dll's FileProtocolHandler hands the address to the
						// Windows default handler, so this button works only on Windows; a launch
						// failure is only printed.
						Runtime.getRuntime().exec(new StringBuilder().append("rundll32 url.dll,FileProtocolHandler ").append(loginfoURL).toString());
						
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
			});
				
			okBtn=new Button(dialogShell,SWT.PUSH|SWT.CENTER);
			okBtn.setText("确定");
			okBtn.setBounds(215, 88, 48, 23);
			okBtn.addListener(SWT.Selection, new Listener(){
				public void handleEvent(Event e) {
					// The text is stored as typed, even when empty. Disposing the Display also
					// disposes dialogShell, which makes isDisposed true and ends the loop in open.
					BarserverRequestDownload.serialID=text.getText();
						Shell shell=thisDialog.getParent();
						Display dis=shell.getDisplay();
						shell.close();
						dis.dispose();
				}
			});
			retryBtn=new Button(dialogShell,SWT.PUSH|SWT.CENTER);
			retryBtn.setText("重试");
			retryBtn.setBounds(275, 88, 48, 23);
			retryBtn.addListener(SWT.Selection,new Listener(){

				public void handleEvent(Event e) {
					text.setText("");
				}
				
			});
			
			
			
			cancelBtn=new Button(dialogShell,SWT.PUSH|SWT.CENTER);
			cancelBtn.setText("退出");
			cancelBtn.setBounds(335, 88, 48, 23);
			cancelBtn.addListener(SWT.Selection, new Listener(){
				public void handleEvent(Event e) {
					// Closes the parent and exits the process, so open never returns on this path.
					thisDialog.getParent().close();
					System.exit(0);
				}
				});
			
			// Puts the dialog 100 pixels right of and below the parent's origin, converted to
			// display coordinates.
			dialogShell.setLocation(getParent().toDisplay(100,100));
			dialogShell.open();
			Display display=dialogShell.getDisplay();
			while(!dialogShell.isDisposed()){
				// Standard SWT loop: the thread sleeps whenever no event is waiting.
				if(!display.readAndDispatch()){
					display.sleep();
				}
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
