/*
 * A modal SWT dialog collects a server-side virtual-disk game directory and a client mapped drive
 * name, then stores the pair in the Properties obtained from VituralPathProperites. The
 * constructor fetches that Properties object, and open() builds the widgets at fixed pixel
 * positions and runs its own event loop until the shell is disposed. The OK handler validates both
 * fields and rejects a path already present as a key or a name already present as a value. It then
 * puts path→name into the Properties and writes them to ./resources/VituralPathPro.ini through
 * PropertiesOperate.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.common.FunctionClass;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.common.PropertiesOperate;

public class AddVituralDiskDialog extends Dialog {

	private Shell dialogShell;
	private CLabel messageLabel;
	private Text vituralDiskPath;
	private Composite vituralDiskPathComposite;
	private Image vituralDiskPathText;
	private Button cancellButton;
	private Image cancelImage;
	private Button OKButton;
	private Image OKButtonImage;
	private Text shallName;
	private Composite shallNameComposite;
	private Image shallNameText;
	private Button choosePathButton;
	private Image choosePathButtonImage;
	private CLabel messageLabel1;
	/**
	 * Maps server paths (keys) to client drive names (values). When it is null, both duplicate
	 * checks report "not found" and saving returns false.
	 */
	private Properties pro;
	private Color color=new Color(new Shell().getDisplay(),236,233,216);
	/**
	 * Displays this 
	 * org.eclipse.swt.widgets.Dialog inside a new Shell.
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			AddVituralDiskDialog inst = new AddVituralDiskDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public AddVituralDiskDialog(Shell parent, int style) {
		super(parent, style);
		VituralPathProperites vituralPathPro=VituralPathProperites.getInstance();
		pro=vituralPathPro.getPro();
	}

	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
			// With a null layout, each control's setBounds fixes its pixel position, and the
			// setSize after pack fixes the shell at 391x144.
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(391, 144);
			
			{
				//添加服务器上虚拟盘CLabel
				messageLabel = new CLabel(dialogShell, SWT.NONE);
				messageLabel.setText("服务器上虚拟盘游戏目录");
				messageLabel.setBounds(7, 10, 144, 18);
			}
			{
				//添加客户端映射盘CLabel
				messageLabel1 = new CLabel(dialogShell, SWT.NONE);
				messageLabel1.setText("客户端映射盘符名称");
				messageLabel1.setBounds(14, 40, 119, 18);
			}
			{
				//添加服务器上虚拟盘游戏所在路径
				vituralDiskPath = new Text(dialogShell,  SWT.BORDER);
				vituralDiskPath.setText("");
				vituralDiskPath.setBounds(155,10, 182, 21);
			}
			{
				//选择盘符所对应的的路径
				choosePathButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				choosePathButton.setText("选择");
				choosePathButton.setBounds(338,11, 40, 19);
				choosePathButton.addMouseListener(new MouseListener(){
 
					public void mouseDoubleClick(MouseEvent event) {

					}

					public void mouseUp(MouseEvent event) {
						
					}

					// The dialog opens on mouse down. A null or empty result, as when the chooser
					// is cancelled, leaves the path text unchanged.
					public void mouseDown(MouseEvent e) {
						String programPath=FunctionClass.getDirectoryDialogWithMessage(choosePathButton.getShell(), "!", "");
						if(programPath==null||programPath.equals("")){
							return;
						}
						vituralDiskPath.setText(programPath);
					}});
			}
			{
				//添加客户端映射盘符名称
				shallName = new Text(dialogShell,  SWT.BORDER);
				shallName.setText("");
				shallName.setBounds(155,40, 220, 21);
			}
			{
				//添加确定按钮
				OKButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				OKButton.setText("确定");
				OKButton.setBounds(160,80, 40, 19);
				OKButton.addMouseListener(new MouseListener(){
					public void mouseDoubleClick(MouseEvent event) {

					}

					public void mouseUp(MouseEvent event) {
						
					}

					// Checks run in a fixed order: empty path, empty name, duplicate path,
					// duplicate name. The first failure shows an error and returns with the dialog
					// still open. For example, if pro already maps "D:\games" to "G", entering
					// "D:\games" with any name fails the path check, and a new path with the name
					// "G" fails the name check.
					public void mouseDown(MouseEvent e) {
						String shellName=AddVituralDiskDialog.this.shallName.getText();
						String path=vituralDiskPath.getText();
						if(path.equals("")){
							NoticeDialog.getDialog("请输入服务器上虚盘路径", new Shell(), SWT.ERROR);
							return;
						}
						if(shellName.equals("")){
							NoticeDialog.getDialog("请输入客户端虚拟盘符名称", new Shell(), SWT.ERROR);
							return;
						}
						if(pathIsExist(path)){
							NoticeDialog.getDialog("\u03f7该游戏路径已经存在,不需要在添加", new Shell(), SWT.ERROR);
							return;
						}
						if(shallNameIsExist(shellName)){
							NoticeDialog.getDialog("该共享名已经存在,请从新填写", new Shell(), SWT.ERROR);
							return;
						}
						// Both outcomes close the shell, which ends the event loop in open().
						boolean result=saveVituralDiskPathAndShallName(path,shellName);
						if(result==false){
							NoticeDialog.getDialog("该路径添加失败,请重试!", new Shell(), SWT.ERROR);
							OKButton.getShell().close();
						}else{
							NoticeDialog.getDialog("添加成功!", new Shell(), SWT.ICON_INFORMATION);
							OKButton.getShell().close();
						}
					}
				});
			}
			{
				//添加取消按钮
				cancellButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				cancellButton.setText("取消");
				cancellButton.setBounds(252,80, 40, 19);
				cancellButton.addMouseListener(new MouseListener(){
					public void mouseDoubleClick(MouseEvent event) {

					}

					public void mouseUp(MouseEvent event) {
						
					}

					public void mouseDown(MouseEvent e) {
						cancellButton.getShell().dispose();
					}
				});
			}
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// open() blocks here until OK or Cancel disposes the shell, so callers resume only
			// after the dialog is gone.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 /**
  * 
  * @param path 服务器上虚拟盘游戏路径
  * @return 路径是否已存在
  */
	private boolean pathIsExist(String path)
	{
		if(this.pro==null){
			return false;
		}
		// Matching is on the exact string, so "D:\games" and "D:\games\" count as different paths.
		return pro.containsKey(path);
	}
	/**
	 * 
	 * @param shellName 客户端映射盘符名称
	 * @return 名称是否已存在
	 */
	private boolean shallNameIsExist(String shellName)
	{
		if(this.pro==null){
			return false;
		}
		// containsValue scans every stored value, so the check grows linearly with the number of
		// entries.
		return pro.containsValue(shellName);
	}
	private boolean saveVituralDiskPathAndShallName(String path,String shellName){
	if(this.pro==null){
	return false;	
	}
	// The entry is added to pro in memory before the file write, so it remains in pro even when
	// saveProperties returns false.
	pro.put(path, shellName);
	return PropertiesOperate.saveProperties(pro, "./resources/VituralPathPro.ini");
	}
}
