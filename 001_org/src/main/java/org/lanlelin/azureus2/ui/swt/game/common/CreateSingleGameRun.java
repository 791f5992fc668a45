/*
 * Runs on a worker thread: it builds the game database under "gameDB" from the game's folder and
 * then hands the UI updates to the display thread. The posted runnable finishes the indicator,
 * reports success or failure, recolors the tip and indicator, and closes the add dialog's shell.
 * asyncExec does not wait, so deleting the local version file can happen before those UI updates
 * run.
 */
package org.lanlelin.azureus2.ui.swt.game.common;

import java.io.File;
import java.sql.SQLException;

import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.addSingle.AddSingleGame;
import org.lanlelin.azureus2.ui.swt.game.manage.set.path.UnzipAndInstall;

public class CreateSingleGameRun implements Runnable{
	private String gameName;
	private String gameAbsolutePath;
	private Text updateGameNameText;
	private Button addButton;
	private Shell shell;
	private ProgressIndicator indicator;
	private Label tip;
	
	/**
	 * Created when the object is built, with the display of a newly made Shell; it is used to
	 * recolor the tip and indicator after saving.
	 */
	private Color color = new Color(new Shell().getDisplay(),236,233,216);
	public CreateSingleGameRun(String gameName, String gameAbsolutePath, Button addButton
										, Shell shell, ProgressIndicator indicator, Label tip){
		this.gameName = gameName;
		this.gameAbsolutePath = gameAbsolutePath;
		this.addButton = addButton;
		this.shell = shell;
		this.indicator = indicator;
		this.tip = tip;
	}
	
	public void run(){
		CreateGameInforDB createGameInforDB = new CreateGameInforDB();
		
		// A null label means CreateGameInforDB skips its label text updates, but the indicator is
		// still advanced once per entry.
		final boolean created = createGameInforDB.createGameDBFiles(gameName, "gameDB", new File(gameAbsolutePath), indicator, null);
		
		// The widgets may only be touched on the UI thread, so the finishing steps are queued
		// there instead of run here.
		AddSingleGame.getDefaultDisplay().asyncExec(new Runnable() {
			public void run() { 
				indicator.done();
				NoticeDialog.getDialog(created ? "存储成功!" : "存储失败!", new Shell(), SWT.ICON_INFORMATION);
				tip.setForeground(color);
				indicator.setBackground(color);
				addButton.getShell().close();
				}
		});


		//after creating delete the local version game file.
		try {
			// Runs whether or not the database was created.
			UnzipAndInstall.deleteVersionGameFile(gameName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
