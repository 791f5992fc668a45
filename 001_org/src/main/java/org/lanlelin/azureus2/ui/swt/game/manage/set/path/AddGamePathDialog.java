/*
 * Shows a modal dialog that takes a game folder and a share name and shares the folder through
 * PCgamePathDialog.shareFile. Only after the share succeeds does it record the pair in the
 * properties held by UIproperteis. open() builds the widgets, then runs its own event loop and
 * returns only once the shell is disposed.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import java.io.IOException;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.common.FunctionClass;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.common.UIproperteis;

/**
 * 添加网络游戏路径：共享该目录，并把 路径=共享名 存入 ./resources/ui.ini
 */
public class AddGamePathDialog extends Dialog {

	private Shell dialogShell;
	private Text onlineGamePath;
	private Text shallName;
	private Button OKButton;
	private Properties pro;

	public AddGamePathDialog(Shell parent) {
		super(parent, SWT.NONE);
		// Taken once at construction; it may be null, and the OK handler reports that case as a
		// failed add.
		pro = UIproperteis.getInstance().getPro();
	}

	public void open() {
		Shell parent = getParent();
		dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialogShell.setText("添加网络游戏路径");
		// With no layout, each widget is placed by the setBounds pixel rectangles below.
		dialogShell.setLayout(null);
		dialogShell.setSize(391, 144);

		CLabel messageLabel = new CLabel(dialogShell, SWT.NONE);
		messageLabel.setText("网络游戏目录");
		messageLabel.setBounds(14, 10, 119, 18);
		CLabel messageLabel1 = new CLabel(dialogShell, SWT.NONE);
		messageLabel1.setText("目录共享名");
		messageLabel1.setBounds(14, 40, 119, 18);
		onlineGamePath = new Text(dialogShell, SWT.BORDER);
		onlineGamePath.setBounds(135, 10, 200, 21);
		final Button choosePathButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		choosePathButton.setText("选择");
		choosePathButton.setBounds(338, 11, 40, 19);
		choosePathButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				String programPath = FunctionClass.getDirectoryDialogWithMessage(choosePathButton.getShell(),
						"请选择网络游戏所在的文件夹!", "");
				// A cancelled directory dialog gives null or an empty string and leaves the text
				// as it was.
				if (programPath != null && !programPath.equals("")) {
					onlineGamePath.setText(programPath);
				}
			}
		});
		shallName = new Text(dialogShell, SWT.BORDER);
		shallName.setBounds(135, 40, 243, 21);
		OKButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		OKButton.setText("确定");
		OKButton.setBounds(160, 80, 40, 19);
		OKButton.addMouseListener(new MouseAdapter() {
			// Checks run in order, and the first failing one shows an error and keeps the dialog
			// open: empty path, empty share name, missing properties, path already a key, share
			// name already a value, then the share itself. So a path and a share name can each
			// appear only once in the file.
			public void mouseDown(MouseEvent e) {
				String path = onlineGamePath.getText();
				String shellName = shallName.getText();
				if (path.equals("")) {
					NoticeDialog.getDialog("请输入游戏路径", dialogShell, SWT.ICON_ERROR);
				} else if (shellName.equals("")) {
					NoticeDialog.getDialog("请输入共享名称", dialogShell, SWT.ICON_ERROR);
				} else if (pro == null) {
					NoticeDialog.getDialog("该路径添加失败,请重试!", dialogShell, SWT.ICON_ERROR);
				} else if (pro.containsKey(path)) {
					NoticeDialog.getDialog("该游戏路径已经存在,不需要在添加", dialogShell, SWT.ICON_ERROR);
				} else if (pro.containsValue(shellName)) {
					NoticeDialog.getDialog("该共享名已经存在,请从新填写", dialogShell, SWT.ICON_ERROR);
				} else if (!share(path, shellName)) {
					NoticeDialog.getDialog("共享失败，请检查是否已经在这台机器上使用了共享名 '" + shellName + "'!",
							dialogShell, SWT.ICON_ERROR);
				} else {
					if (UIproperteis.getInstance().saveThePro(path, shellName)) {
						NoticeDialog.getDialog("添加成功!", dialogShell, SWT.ICON_INFORMATION);
					} else {
						NoticeDialog.getDialog("该路径添加失败,请重试!", dialogShell, SWT.ICON_ERROR);
					}
					// Closes after the save whether it succeeded or not; the message shown just
					// before tells which.
					dialogShell.close();
				}
			}
		});
		final Button cancellButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
		cancellButton.setText("取消");
		cancellButton.setBounds(252, 80, 40, 19);
		cancellButton.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				dialogShell.dispose();
			}
		});
		dialogShell.setLocation(parent.toDisplay(100, 100));
		Display display = dialogShell.getDisplay();
		dialogShell.open();
		while (!dialogShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
	}

	private boolean share(String path, String shellName) {
		// An IOException becomes false, so the caller shows the share-failure message instead of
		// the exception leaving the mouse handler.
		try {
			return PCgamePathDialog.shareFile(path, shellName);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
