/*
 * Builds the remove, show-all and paging buttons of the update-info toolbar and runs them against
 * the static UpdateInforDisplay.tableViewer. fillActionToolBars must run first, because it creates
 * the actions that the buttons enable and disable. Paging slices the list read by
 * setListForToolbar into pages of pageSize rows, and pageCount is the zero-based page on show.
 * Show-all sets pageCount to 0 and restores the full GameUpdateInforList as input. Remove takes
 * the selected game out of the shown list and passes it, with a database connection, to
 * GameUpdateInforList.deleteGame.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateBean;
import org.lanlelin.azureus2.ui.swt.game.gameUpdate.GameUpdateInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display.UpdateInforDisplay;

public class GameUpdateToolBarAction{


	/**
	 * 工具栏的图标列表
	 * */

	// 刷新按钮
	private String refreshIconFile = "file:image/toolbaricons/refresh.gif";
	// 末页按钮
	private String lastIconFile = "file:image/toolbaricons/last.gif";
	// 下一页按钮
	private String nextIconFile = "file:image/toolbaricons/next.gif";
	
	// 上一页按钮
	private String prevIconFile = "file:image/toolbaricons/prev.gif";
	
	// 首页按钮
	private String firstIconFile = "file:image/toolbaricons/first.gif";

	// 删除按钮
	private String removeIconFile = "file:image/toolbaricons/redremove.gif";

	// 将每个按钮封装为一个 Action对象
	private Action removeAction;

	private Action refreshAction;

	private Action firstAction;

	private Action preAction;

	private Action nextAction;

	private Action lastAction;

	// 页数
	private int pageCount;

	/**
	 * Rows per page. Every paging action slices listForToolbar by this size.
	 */
	private int pageSize = 25;
	
	
	/**
	 * Shared instance. Show-all restores its gameUpdate list as the full input.
	 */
	private static GameUpdateInforList list = GameUpdateInforList.getInstance();
	/**
	 * The list that pages are cut from. It stays null until the first paging click calls
	 * setListForToolbar.
	 */
	public ArrayList listForToolbar;
	
	/**
	 * 删除游戏
	 */
	private class RemoveAction extends Action {
		public RemoveAction() {
			setHoverImageDescriptor(getImage(removeIconFile));
			setText("删除");
		}

		public void run() {
			// Only the first selected row is removed, even when several rows are selected.
			IStructuredSelection s = (IStructuredSelection) UpdateInforDisplay.tableViewer
					.getSelection();
			GameUpdateBean game = (GameUpdateBean) s.getFirstElement();
			GameUpdateInforList gameList = GameUpdateInforList.getInstance();
			if (game == null) {
				MessageDialog.openInformation(
						UpdateInforDisplay.tableViewer.getTable().getShell(),
						"操作提示", "请先选择你要删除的游戏!");
				return;
			}
			try {

				// The confirmation dialog is parented to a new Shell, not the table's shell.
				int choose = NoticeDialog.getYesOrNoDialog("你确定要删除  ‘"
						+ game.getGameName() + "' 这款游戏的更新信息吗？", new Shell());
				if (choose != SWT.YES)
					return;
				// Opens a JDBC-ODBC connection to the GameUpdate.dat file under the EBGame folder
				// of the working directory.
				Connection conn = DatabaseOperate
						.getConnection(
								"sun.jdbc.odbc.JdbcOdbcDriver",
								"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat",
								"", "");
				// The row leaves the shown list (or page) first; deleteGame then also drops it from
				// the full list, which would otherwise change under a page of it.
				((java.util.List) UpdateInforDisplay.tableViewer.getInput()).remove(game);
				gameList.deleteGame(game, conn, gameList.gameUpdate);
				conn.close();
			} catch (Exception e) {
				e.printStackTrace();
				MessageDialog.openInformation(UpdateInforDisplay.tableViewer
						.getTable().getShell(), "操作提示","对不起，删除失败");
				return;
			}
			MessageDialog.openInformation(UpdateInforDisplay.tableViewer
					.getTable().getShell(), "操作提示", "删除成功");
			// The refresh picks up the row already removed from the input list.
			UpdateInforDisplay.tableViewer.refresh();
		}

	}

	/**
	 * 刷新界面
	 */
	private final class RefreshAction extends Action {

		public RefreshAction() {
			setHoverImageDescriptor(getImage(refreshIconFile));
			setText("全部");
		}

		public void run() {
			pageCount = 0;
			// The full list becomes the input again, and the next paging click takes it as
			// listForToolbar. Every paging button is then re-enabled.
			UpdateInforDisplay.tableViewer.setInput(list.gameUpdate);
			UpdateInforDisplay.tableViewer.refresh();
			if (!nextAction.isEnabled()) {
				nextAction.setEnabled(true);
			}
			if (!lastAction.isEnabled()) {
				lastAction.setEnabled(true);
			}
			if (!preAction.isEnabled()) {
				preAction.setEnabled(true);
			}
			if (!firstAction.isEnabled()) {
				firstAction.setEnabled(true);
			}
		}
	}

	/**
	 * 首页
	 */
	private class FirstAction extends Action {
		public FirstAction() {
			setHoverImageDescriptor(getImage(firstIconFile));
			setText("首页");
		}

		public void run() {
			setListForToolbar();
			// With fewer than pageSize items nothing happens, because subList(0, pageSize) would
			// run past the end.
			if (listForToolbar.size() >= pageSize) {
				pageCount=0;
				UpdateInforDisplay.tableViewer.setInput(listForToolbar.subList(0, pageSize));
				UpdateInforDisplay.tableViewer.refresh();
				preAction.setEnabled(false);			
				if (!nextAction.isEnabled()) {
					nextAction.setEnabled(true);
				}
				if (!lastAction.isEnabled()) {
					lastAction.setEnabled(true);
				}
			}
		}
	}

	/**
	 * 上一页
	 */
	private class PrevAction extends Action {
		public PrevAction() {
			setHoverImageDescriptor(getImage(prevIconFile));
			setText("上一页");
		}

		public void run() {
			setListForToolbar();	
			if (pageCount == 0) {
				// On page 0 there is no earlier page, so both the first and previous buttons are
				// disabled.
				firstAction.setEnabled(false);
				setEnabled(false);
				return;
			} 
			
				// pageCount is decremented and its new value becomes the page shown. From page 2
				// with 25 rows per page, this shows rows 25 to 49. Every page before the last is
				// full, so the slice stays in range.
				int start = pageCount -= 1;
				start = start * pageSize;
				UpdateInforDisplay.tableViewer.setInput(listForToolbar.subList(start, start + pageSize));
				UpdateInforDisplay.tableViewer.refresh();
				if (!nextAction.isEnabled()) {
					nextAction.setEnabled(true);
					}
				if (!lastAction.isEnabled()) {
						lastAction.setEnabled(true);
				}
		}
	}

	/**
	 * 下一页
	 */
	private class NextAction extends Action {
		public NextAction() {
			setHoverImageDescriptor(getImage(nextIconFile));
			setText("下一页");
		}

		public void run() {
			setListForToolbar();
			// pageCount is advanced first and rolled back when no item lies past the current page.
			int start = pageCount += 1;
			start = start * pageSize;
			int end = start + pageSize;
			int sizeEnd = listForToolbar.size();
			// With 50 items on page 1, start becomes 50, which is not less than the size, so the
			// page stays and next is disabled.
			if (sizeEnd <= start) {
				pageCount -= 1;
				this.setEnabled(false);
				return;
			} 		
			// A short final page, such as rows 50 to 59 of 60, is shown up to the size, and next
			// and last are disabled.
			if (sizeEnd < end) {
				UpdateInforDisplay.tableViewer.setInput(listForToolbar.subList(start, sizeEnd));
				this.setEnabled(false);
				if (lastAction.isEnabled()) {
					lastAction.setEnabled(false);
				}
			} else {
				UpdateInforDisplay.tableViewer.setInput(listForToolbar.subList(start, end));
			}
			UpdateInforDisplay.tableViewer.refresh();
			if (!preAction.isEnabled()) {
				preAction.setEnabled(true);
			}
			if (!firstAction.isEnabled()) {
				firstAction.setEnabled(true);
			}
		}
	}

	/**
	 * 末页
	 */
	private class LastAction extends Action {
		public LastAction() {
			setHoverImageDescriptor(getImage(lastIconFile));
			setText("末页");
		}

		public void run() {
			setListForToolbar();
			int sizeEnd = listForToolbar.size();
			// For 60 items, lastPage is 59 / 25 = 2, so rows 50 to 59 are shown; for 50 it is 1, rows 25 to 49.
			int lastPage = (sizeEnd - 1) / pageSize;
			System.out.println(lastPage);
			// An empty list gives (0 - 1) / 25 = 0 through integer truncation, so page 0 is shown
			// with no rows.
			pageCount = lastPage;
			UpdateInforDisplay.tableViewer
					.setInput(listForToolbar.subList(lastPage * pageSize, sizeEnd));
			UpdateInforDisplay.tableViewer.refresh();
			this.setEnabled(false);
			if (nextAction.isEnabled()) {
				nextAction.setEnabled(false);
			}
			if (!firstAction.isEnabled()) {
				firstAction.setEnabled(true);
			}
			if (!preAction.isEnabled()) {
				preAction.setEnabled(true);
			}
		}
	}

	/**
	 * 注册toolbar图标
	 */
	public void fillActionToolBars(ToolBarManager actionBarManager) {
		// 将每个按钮封装为一个 IAction对象
		removeAction = new RemoveAction();
		refreshAction = new RefreshAction();
		firstAction = new FirstAction();
		preAction = new PrevAction();
		nextAction = new NextAction();
		lastAction = new LastAction();

		// 将 IAction对象添加到 ActionBarManager

		actionBarManager.add(createActionContributionItem(removeAction));
		
		actionBarManager.add(createActionContributionItem(refreshAction));
		actionBarManager.add(createActionContributionItem(firstAction));
		actionBarManager.add(createActionContributionItem(preAction));
		actionBarManager.add(createActionContributionItem(nextAction));
		actionBarManager.add(createActionContributionItem(lastAction));
	
		// update(true) forces the toolbar to rebuild its items now.
		actionBarManager.update(true);
	}

	/**
	 * Create the ActionContributionItem for buttons
	 */
	ActionContributionItem createActionContributionItem(IAction action) {
		ActionContributionItem aci = new ActionContributionItem(action);
		// MODE_FORCE_TEXT makes each button show its label text even when an image is set.
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);

		return aci;
	}

	/**
	 * 从外部资源中获取ImageDescriptor
	 * 
	 * @param fileURL
	 * @return
	 */
	public static ImageDescriptor getImage(String fileURL) {
		// A malformed URL prints its stack trace and yields null, which leaves that button without
		// a hover image.
		try {
			URL url = new URL(fileURL);
			return ImageDescriptor.createFromURL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void setListForToolbar() {

		try {
			// When the input is a page made by subList, that view is not an ArrayList, so the cast
			// throws and the catch keeps the full list already held. Only an ArrayList input
			// replaces listForToolbar.
			listForToolbar = (ArrayList) UpdateInforDisplay.tableViewer.getInput();
		} catch (Exception e) {
			// 输入不是ArrayList时保留原来的列表
		}
	
	}
	
	/**
	 * 恢复工具按钮
	 */
	public void retToolbarState() {
		// Re-enables all four paging buttons. Calling it before fillActionToolBars throws
		// NullPointerException, because the actions are still null.
		if (!nextAction.isEnabled()) {
			nextAction.setEnabled(true);
		}
		if (!lastAction.isEnabled()) {
			lastAction.setEnabled(true);
		}
		if (!preAction.isEnabled()) {
			preAction.setEnabled(true);
		}
		if (!firstAction.isEnabled()) {
			firstAction.setEnabled(true);
		}
}
}
