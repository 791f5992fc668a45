/*
 * A modal dialog for editing one row of the range table held by GamePathView.tv, where information
 * holds the id, begin and end address. The change button sends the fields to doChanged. doChanged
 * checks the format, the order, and that the new range stays between its neighbours, then writes
 * accepted values into the row in place and refreshes the table. The handler then saves through
 * GamePathView.savesubareaToFile(null) and closes the dialog. The id is the row's 1-based position
 * in the viewer's input list.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.subarea;

import java.io.IOException;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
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

public class ChangeSubareaDialog extends Dialog {

	private Shell dialogShell;
	private CLabel subareaLabel;
	private Button cancelButton;
	private Image cancelButtonImage;
	private Button changeButton;
	private Image changeButtonImage;
	private CLabel beginIPLabel;
	private Text beginIPText;
	private Composite beginIPTextComposite;
	private Image beginIPTextImage;
	private CLabel endIPLabel;
	private Text endIPText;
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

	public ChangeSubareaDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * information[0] is the numeric id string, information[1] the begin address and information[2]
	 * the end address.
	 */
	public void open(final String[] information){
		
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.TITLE | SWT.WRAP
					| SWT.BORDER | SWT.APPLICATION_MODAL);//动态添加的时候为了保证用户输入的数据的合理性，这里的对话框最后
			//作成模态的。
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(278, 175);
			{
				subareaLabel = new CLabel(dialogShell, SWT.NONE);
				subareaLabel.setBounds(37, 12, 145, 22);
			}
			{
				endIPText = new Text(dialogShell, SWT.BORDER);
				endIPText.setBounds(102, 69, 132, 21);
			}
			{
				endIPLabel = new CLabel(dialogShell, SWT.NONE);
				endIPLabel.setText("结束IP");
				endIPLabel.setBounds(12, 69, 84, 23);
			}
			{
				beginIPText = new Text(dialogShell, SWT.BORDER);
				beginIPText.setBounds(102, 40, 132, 21);
			}
			{
				beginIPLabel = new CLabel(dialogShell, SWT.NONE);
				beginIPLabel.setText("开始IP");
				beginIPLabel.setBounds(12, 40, 84, 23);
			}
			{
				changeButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				changeButton.setText("修改");
				changeButton.setBounds(66, 114, 40, 19);
				changeButton.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent evt) {
						//do nothing.
					}

					public void mouseUp(MouseEvent evt) {
						//do nothing
					}

					public void mouseDown(MouseEvent evt) {
						// The end address is passed before the begin address, to match the (id,
						// endIP, beginIP) order of doChanged.
						doChanged(information[0],endIPText.getText().trim(),beginIPText.getText().trim());
						try {
							// A false return and an IOException both show the same error notice
							// before the shell closes.
							if(!GamePathView.savesubareaToFile(null))
								NoticeDialog.getDialog("对不起保存出错!",cancelButton.getShell(),SWT.ICON_ERROR);
						} catch (IOException e) {
							NoticeDialog.getDialog("对不起保存出错!",cancelButton.getShell(),SWT.ICON_ERROR);
						}
						endIPText.getShell().close();
					}
				});
			}
			{
				cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				cancelButton.setText("取消");
				cancelButton.setBackgroundImage(cancelButtonImage);
				cancelButton.setBounds(155, 114, 40, 19);
				cancelButton.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent evt) {
						//do nothing.
					}

					public void mouseUp(MouseEvent evt) {
						//do nothing
					}

					public void mouseDown(MouseEvent evt) {
						endIPText.getShell().close();
					}
				});
			}
			// This reverses the shift made in Add. For example, the id "1" has first byte 49, and
			// adding 16 gives 65, shown as 'A'.
			subareaLabel.setText((char)(information[0].getBytes()[0]+16)+"");
			endIPText.setText(information[2]);
			beginIPText.setText(information[1]);
			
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
		Composite c = getParent();
		c.layout(true,true);
	}
	
	/**
	 * Checks run in this order: format, then end above begin, then the neighbour rows. A failed
	 * check shows a notice and returns without touching the table.
	 */
	public void doChanged(String id,String endIP,String beginIP){
		if(Add.examine(beginIP)&&Add.examine(endIP)){
			if(!Add.compare(endIP, beginIP)){
				NoticeDialog.getDialog("输入的开始地址:"+beginIP+"  应该小于结束地址:"+endIP,cancelButton.getShell(),SWT.ICON_ERROR);
				return;
			}
		}else{
			NoticeDialog.getDialog("输入的IP地址不合法 ,请重新输入!",cancelButton.getShell(),SWT.ICON_ERROR);
			return;
		}
		TableViewer tv = GamePathView.tv;
		int ID = Integer.parseInt(id);
		// Each row is a String[] of {id, begin, end}. A row's own index is ID-1, the previous
		// row's is ID-2 and the next row's is ID.
		List<String[]> list = (List<String[]>) tv.getInput();
		//第一个值不能越界
		if(ID==1){
			if(list.size()>1){
				String[] nextInfor = list.get(1);
				if(!Add.compare(nextInfor[1], endIP)){
					NoticeDialog.getDialog("输入的结束地址:"+endIP+" , 应该小于下个分区的开始地址:"+nextInfor[1],cancelButton.getShell(),SWT.ICON_ERROR);
					return;
				}
			}
			// The values are written into the array held by the list, so the viewer and any other
			// holder of that array see the change.
			list.get(0)[1] = beginIP;
			list.get(0)[2] = endIP;
			tv.refresh();
			return;
		}else if(ID==list.size()){//最后一个值不能越界
			String[] previousInfor = list.get(ID-2);
			if(!Add.compare(beginIP, previousInfor[2])){
				NoticeDialog.getDialog("输入的开始地址:"+beginIP+" , 应该大于上个分区的结束地址:"+previousInfor[2],cancelButton.getShell(),SWT.ICON_ERROR);
				return;
			}
			list.get(ID-1)[1] = beginIP;
			list.get(ID-1)[2] = endIP;
			tv.refresh();
			return;
		}
		//不是第一个也不是最后一个，那点的值不能越界
		String[] previousInfor = list.get(ID-2);
		String[] nextInfor = list.get(ID);
		if(!Add.compare(beginIP, previousInfor[2])){
			NoticeDialog.getDialog("输入的开始地址:"+beginIP+" , 应该大于上个分区的结束地址:"+previousInfor[2],cancelButton.getShell(),SWT.ICON_ERROR);
			return;
		}
		if(!Add.compare(nextInfor[1], endIP)){
			NoticeDialog.getDialog("输入的结束地址:"+endIP+" , 应该小于下个分区的开始地址:"+nextInfor[1],cancelButton.getShell(),SWT.ICON_ERROR);
			return;
		}
		list.get(ID-1)[1] = beginIP;
		list.get(ID-1)[2] = endIP;
		tv.refresh();
	}
}
