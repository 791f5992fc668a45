/*
 * Attaches a one-item context menu to the game table. Its action opens a LinuxIPShell on the
 * table's display for the first selected game, passing that game's name.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;

/**
 * 游戏表格的右键菜单：把选中的游戏同步到Linux服务器
 */
public class GamePopAction {

	public void createMenu(final TableViewer tableViewer) {
		MenuManager menuManager = new MenuManager();
		menuManager.add(new Action("同步到Linux服务器") {
			public void run() {
				// Only the first element is used, and it is cast to GameInforBeen, so the table's
				// input must hold those beans. With nothing selected, getFirstElement gives null
				// and the action does nothing.
				IStructuredSelection s = (IStructuredSelection) tableViewer.getSelection();
				GameInforBeen game = (GameInforBeen) s.getFirstElement();
				if (game == null)
					return;
				LinuxIPShell shell = new LinuxIPShell(tableViewer.getTable().getDisplay(),
						SWT.SHELL_TRIM, game.getName());
				shell.open();
			}
		});
		Table table = tableViewer.getTable();
		//注册右键菜单给游戏表格
		table.setMenu(menuManager.createContextMenu(table));
	}
}
