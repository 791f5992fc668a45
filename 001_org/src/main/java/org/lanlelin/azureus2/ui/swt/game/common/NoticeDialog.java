/*
 * Shows SWT message boxes with a fixed title over a given shell. getDialog passes the caller's
 * style bits straight to MessageBox, and getYesOrNoDialog blocks until the box is closed, then
 * returns the pressed button's id, SWT.YES or SWT.NO.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class NoticeDialog {
	public static void getDialog(String message,Shell shell ,int InforType){
		MessageBox messageDailog = new MessageBox(shell,InforType);
		messageDailog.setText("提示信息");
		messageDailog.setMessage(message);
		messageDailog.open();
	}
	public static int getYesOrNoDialog(String message,Shell shell){
		MessageBox messageDailog = new MessageBox(shell,SWT.YES | SWT.NO);
	    messageDailog.setText("提示信息");
	    messageDailog.setMessage(message);
	    return messageDailog.open();
	}
}
