/*
 * Adds a delete item to the path table's context menu. After a yes/no confirmation it removes the
 * selected entry through deletePath and reloads the table from GamePathView.getTableContents.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.common.UIproperteis;

/**
 * 路径表格的右键菜单：删除选中的路径（网络游戏和单机游戏还取消它的共享）
 */
public class PopAction {

	public void createMemu(final TableViewer tv) {
		MenuManager menuManager = new MenuManager();
		menuManager.add(new Action("删除路径") {
			public void run() {
				IStructuredSelection s = (IStructuredSelection) tv.getSelection();
				PathInforEntry entry = (PathInforEntry) s.getFirstElement();
				if (entry == null)
					return;
				int choose = NoticeDialog.getYesOrNoDialog("你确定要删除路径 " + entry.getPath() + " 吗？",
						tv.getTable().getShell());
				if (choose != SWT.YES)
					return;
				// On a failed save the table is not reloaded, so it still shows the entry.
				if (!deletePath(entry)) {
					NoticeDialog.getDialog("对不起,删除失败", tv.getTable().getShell(), SWT.ICON_ERROR);
					return;
				}
				// Rebuilding the whole input, rather than removing one row, makes the table show
				// whatever the files now hold.
				tv.setInput(GamePathView.getTableContents());
				tv.refresh();
			}
		});
		Table table = tv.getTable();
		//注册右键菜单给路径表格
		table.setMenu(menuManager.createContextMenu(table));
	}

	/**
	 * 从路径所属的文件中删除该路径并保存
	 */
	public static boolean deletePath(PathInforEntry entry) {
		// The entry's type picks the file. The online type and the PC game type drop the share by
		// its share name and remove the path from UIproperteis or PCpro. Every other type removes
		// it from VituralPathProperites. Only the save's result is returned.
		if (GamePathView.onlineType.equals(entry.getType())) {
			PCgamePathDialog.deletShare(entry.getShallName());
			UIproperteis.getInstance().getPro().remove(entry.getPath());
			return UIproperteis.getInstance().saveThePro();
		}
		if (GamePathView.PCgame.equals(entry.getType())) {
			PCgamePathDialog.deletShare(entry.getShallName());
			PCpro.getInstance().getPro().remove(entry.getPath());
			return PCpro.getInstance().saveThePro();
		}
		VituralPathProperites.getInstance().getPro().remove(entry.getPath());
		return VituralPathProperites.getInstance().saveThePro();
	}
}
