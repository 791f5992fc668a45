/*
 * A modal dialog that shows the range named by signalArea, with begin and end fields filled from
 * ipSector. The change button passes both fields to doChanged, which checks them with Add.examine
 * and Add.compare and shows a notice on bad input. open runs its own event loop and returns only
 * when the shell is disposed. Both buttons close the dialog after they act.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;

public class ChangeSetDialog extends Dialog {

	private Shell dialogShell;
	private CLabel subareaLabel;
	private Button cancelButton;
	private Button changeButton;
	private CLabel beginIPLabel;
	private Text beginIPText;
	private CLabel endIPLabel;
	private Text endIPText;
	/**
	 * Set from the argument of open and only held here.
	 */
	private CLabel label;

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

	public ChangeSetDialog(Shell parent, int style) {
		super(parent, style);
	}
	
	public void open(final char signalArea, String ipSector,final CLabel label){
		this.label = label;
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.TITLE | SWT.WRAP
					| SWT.BORDER | SWT.APPLICATION_MODAL);
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(254, 175);
			{
				subareaLabel = new CLabel(dialogShell, SWT.NONE);
				subareaLabel.setText(""+signalArea+"\ufffd\ufffd\ufffd\ufffd");
				subareaLabel.setBounds(12, 12, 145, 22);
			}
			{
				endIPText = new Text(dialogShell, SWT.BORDER);
				endIPText.setBounds(104, 73, 132, 23);
			}
			{
				endIPLabel = new CLabel(dialogShell, SWT.NONE);
				endIPLabel.setText("");
				endIPLabel.setBounds(14, 73, 84, 23);
			}
			{
				beginIPText = new Text(dialogShell, SWT.BORDER);
				beginIPText.setBounds(104, 44, 132, 23);
			}
			{
				beginIPLabel = new CLabel(dialogShell, SWT.NONE);
				beginIPLabel.setText("");
				beginIPLabel.setBounds(14, 44, 84, 23);
			}
			{
				changeButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				changeButton.setText("");
				changeButton.setBounds(70, 104, 55, 25);
				// This dialog reacts to selection events, unlike the mouse listeners used in Add.
				changeButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						String BigenIP = beginIPText.getText();
						String endIP = endIPText.getText();
						// doChanged runs before close, so its notices appear while the dialog is
						// still open. The dialog then closes whatever doChanged decided.
						doChanged(signalArea,BigenIP, endIP);
						endIPText.getShell().close();
					}
				});
			}
			{
				cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				cancelButton.setText("");
				cancelButton.setBounds(157, 104, 55, 25);
				cancelButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						endIPText.getShell().close();
					}
				});
			}
			String[] ip = ipSector.split("");
			String ip1 = ip[0];
			String[] tmp = ip1.split("");
			String ip2 = tmp[0]+""+tmp[1]+""+ip[1];
			beginIPText.setText(ip1);
			endIPText.setText(ip2);
			
			// The offset (100, 100) is relative to the parent and is converted to screen
			// coordinates.
			dialogShell.setLocation(this.getParent().toDisplay(100, 100));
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
	
	//重新布局父窗口
	private void refresh() {
		// layout(true, true) flushes cached sizes and lays out the parent together with all its
		// descendants.
		getParent().layout(true,true);
	}
	
	public void doChanged(char areaSignal,String IP1,String IP2){
		if(Add.examine(IP1)&&Add.examine(IP2)){
			if(!Add.compare(IP2, IP1)){
				NoticeDialog.getDialog("",cancelButton.getShell(),SWT.ICON_ERROR);
				return;
			}
		}else{
			NoticeDialog.getDialog("",cancelButton.getShell(),SWT.ICON_ERROR);
		}
		
	}
}
