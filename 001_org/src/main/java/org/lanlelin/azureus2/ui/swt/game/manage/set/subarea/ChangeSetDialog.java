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
	private CLabel cLabel;
	private Button button;
	private Button changed;
	private CLabel cLabel1;
	private Text text1;
	private CLabel cLabel2;
	private Text text2;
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
				cLabel = new CLabel(dialogShell, SWT.NONE);
				cLabel.setText(""+signalArea+"\ufffd\ufffd\ufffd\ufffd");
				cLabel.setBounds(12, 12, 145, 22);
			}
			{
				text2 = new Text(dialogShell, SWT.BORDER);
				text2.setBounds(104, 73, 132, 23);
			}
			{
				cLabel2 = new CLabel(dialogShell, SWT.NONE);
				cLabel2.setText("");
				cLabel2.setBounds(14, 73, 84, 23);
			}
			{
				text1 = new Text(dialogShell, SWT.BORDER);
				text1.setBounds(104, 44, 132, 23);
			}
			{
				cLabel1 = new CLabel(dialogShell, SWT.NONE);
				cLabel1.setText("");
				cLabel1.setBounds(14, 44, 84, 23);
			}
			{
				changed = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				changed.setText("");
				changed.setBounds(70, 104, 55, 25);
				changed.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						String BigenIP = text1.getText();
						String endIP = text2.getText();
						doChanged(signalArea,BigenIP, endIP);
						text2.getShell().close();
					}
				});
			}
			{
				button = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				button.setText("");
				button.setBounds(157, 104, 55, 25);
				button.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						text2.getShell().close();
					}
				});
			}
			String[] ip = ipSector.split("");
			String ip1 = ip[0];
			String[] tmp = ip1.split("");
			String ip2 = tmp[0]+""+tmp[1]+""+ip[1];
			text1.setText(ip1);
			text2.setText(ip2);
			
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
		getParent().layout(true,true);
	}
	
	public void doChanged(char areaSignal,String IP1,String IP2){
		if(Add.examine(IP1)&&Add.examine(IP2)){
			if(!Add.compare(IP2, IP1)){
				NoticeDialog.getDialog("",button.getShell(),1);
				return;
			}
		}else{
			NoticeDialog.getDialog("",button.getShell(),1);
		}
		
	}
}
