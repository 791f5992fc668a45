/*
 * Collects a local game folder and a share name, checks them against the path-to-share-name
 * Properties held by PCpro, shares the folder with `net share`, and saves the pair. A background
 * thread then records the path in eb-game.ini, scans the folder's games into the database and
 * reports any that failed. With the snapshot box ticked, the dialog stays open and the same thread
 * also builds a snapshot database for each game, driving the progress indicator. The fields Nb,
 * fileNB, list and showLocalgameInforOnLabel are written by that thread and read inside syncExec
 * runnables on the display thread. open() blocks in the event loop until the shell is disposed.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.set.path;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.CreateGameInforDB;
import org.lanlelin.azureus2.ui.swt.game.common.FileOperate;
import org.lanlelin.azureus2.ui.swt.game.common.FunctionClass;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.common.PropertiesOperate;
import org.lanlelin.azureus2.ui.swt.game.common.ReadEb_game;
import org.lanlelin.azureus2.ui.swt.mainwindow.MainWindow;

public class PCgamePathDialog extends Dialog {
	private static Logger logger = Logger.getLogger(PCgamePathDialog.class);
	/**
	 * Running file count that getFileNB adds to on every recursion level; it must be reset to 0
	 * before each count, or totals from earlier games carry over.
	 */
	private int Nb;
	/**
	 * Total handed to beginTask; kept as a field so the display-thread runnable can read the value
	 * the worker just computed.
	 */
	private int fileNB;
	/**
	 * Built on the worker thread and read inside syncExec; syncExec waits for the runnable to
	 * finish, so the text shown is the one just assigned.
	 */
	private String showLocalgameInforOnLabel;

	/**
	 * Result of saveLocalGames: null (the initial value, or a null return) leads to the plain
	 * "scan finished" notice, otherwise the failed-games dialog lists its entries.
	 */
	private List list = null;

	private Shell dialogShell;

	/**
	 * The same Properties object PCpro returns, mapping folder path to share name; entries put
	 * here are what PCpro later saves.
	 */
	private Properties pro;
	private Button cancellButton;
	private Image cancelImage;
	private CLabel messageLabel1;
	private Text pcGamePath;
	private Composite pcGamePathComposite;
	private Image pcGamePathText;
	private Button choosePathButton;
	private Image choosePathButtonImage;
	private Text shallName;
	private Composite shallNameComposite;
	private Image shallNameText;
	private Button OKButton;
	private Image OKButtonImage;
	private CLabel messageLabel;

	/**
	 * Used both as a background tone and as a foreground colour that hides label text by matching
	 * the background.
	 */
	private Color color = new Color(new Shell().getDisplay(), 0xec, 0xe9, 0xd8);
	private Color textColor = new Color(new Shell().getDisplay(), 0, 0, 0);

	private CLabel showXPSgameInfor;
	private ProgressIndicator createSingleIndicator;
	private Button gameShort;

	/**
	 * Auto-generated main method to display this org.eclipse.swt.widgets.Dialog
	 * inside a new Shell.
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			PCgamePathDialog inst = new PCgamePathDialog(shell,
					SWT.NULL);
			inst.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * pro comes from the PCpro singleton and may be null, in which case every check below answers
	 * false and saving fails.
	 */
	public PCgamePathDialog(Shell parent, int style) {
		super(parent, style);
		PCpro pcPro = PCpro.getInstance();
		pro = pcPro.getPro();
	}

	/**
	 * Builds every widget with fixed pixel bounds, then runs its own event loop, so the call
	 * returns only after the dialog shell is disposed.
	 */
	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			// With no layout manager, the setBounds calls below decide every position and size.
			dialogShell.setLayout(null);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(393, 155);

			{
				messageLabel = new CLabel(dialogShell, SWT.NONE);
				messageLabel.setText("单机游戏目录");
				messageLabel.setBounds(15, 10, 96, 18);
			}
			{
				messageLabel1 = new CLabel(dialogShell, SWT.NONE);
				messageLabel1.setText("目录共享名");
				messageLabel1.setBounds(14, 40, 96, 18);
			}
			{
				pcGamePath = new Text(dialogShell, SWT.BORDER);
				pcGamePath.setText("");
				pcGamePath.setBounds(123, 10, 182, 21);
			}
			{
				showXPSgameInfor = new CLabel(dialogShell, SWT.LEFT);
				showXPSgameInfor.setAlignment(SWT.CENTER);
				showXPSgameInfor.setBounds(80, 64, 307, 18);
			}
			{
				createSingleIndicator = new ProgressIndicator(dialogShell);
				createSingleIndicator.setBounds(20, 80, 350, 13);
				createSingleIndicator.setBackground(color);
			}
			{
				choosePathButton = new Button(dialogShell, SWT.PUSH
						| SWT.CENTER);
				choosePathButton.setText("选择");
				choosePathButton.setBounds(319, 11, 40, 19);
				choosePathButton.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent arg0) {

					}

					public void mouseUp(MouseEvent arg0) {

					}

					// A cancelled directory dialog returns null or an empty string, which leaves
					// the current text unchanged.
					public void mouseDown(MouseEvent arg0) {
						String programPath = FunctionClass
								.getDirectoryDialogWithMessage(
										choosePathButton.getShell(),
										"请选择单机游戏所在的文件夹!", "");
						if (programPath != null && !programPath.equals("")) {
							pcGamePath.setText(programPath);
						}
					}
				});
			}
			{
				shallName = new Text(dialogShell, SWT.BORDER);
				shallName.setBounds(122, 40, 232, 21);
			}
			{
				gameShort = new Button(dialogShell, SWT.CHECK);
				gameShort.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent arg0) {
					}
				});
				gameShort.addMouseListener(new MouseAdapter() {

					@Override
					public void mouseDown(MouseEvent arg0) {
						// The state is read on mouse down, before the click toggles it, so an
						// unticked box here is about to be ticked and the warning is shown.
						if (!gameShort.getSelection()) {
							showXPSgameInfor.setForeground(textColor);
							showXPSgameInfor
									.setText("快照期间不能进行其他操作,时间约需要20分钟,请慎选!");
						} else {
							// Painting the text in the background colour hides the warning without
							// clearing it.
							showXPSgameInfor.setForeground(color);
						}
					}
				});
				gameShort.setText("游戏快照");
				gameShort.setBounds(15, 64, 85, 16);
				gameShort.setBackground(color);
				gameShort.setToolTipText("做快照时,其它相关操作不能同时进行,时间约需要20分钟,请慎选!!");
			}
			{
				OKButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				OKButton.setText("确定");
				OKButton.setBounds(150, 100, 40, 19);
				OKButton.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent arg0) {

					}

					public void mouseUp(MouseEvent arg0) {

					}

					// Checks run in order: empty path, empty share name, path already a key in
					// pro, share name already a value; only input passing all four is shared and
					// saved.
					public void mouseDown(MouseEvent e) {
						final String shellName = shallName.getText();
						final String path = pcGamePath.getText();
						if (path.equals("")) {
							NoticeDialog.getDialog("请输入游戏路径",
									new Shell(), SWT.ICON_ERROR);
						} else if (shellName.equals("")) {
							NoticeDialog.getDialog("请输入共享名称", new Shell(),
									SWT.ICON_ERROR);
						} else if (pathIsExist(path)) {
							NoticeDialog.getDialog("该游戏路径已经存在,不需要在添加",
									new Shell(), SWT.ICON_ERROR);
						} else if (shallNameIsExist(shellName)) {
							NoticeDialog.getDialog("该共享名已经存在,请从新填写",
									new Shell(), SWT.ICON_ERROR);
						} else {
							// On failure the notice is shown and the dialog closes; no scan is
							// started.
							if (!savePCgamePathAndShallName(path,
									shellName)) {
								NoticeDialog.getDialog("该路径添加失败,请重试!",
										new Shell(), SWT.ICON_ERROR);
								OKButton.getShell().close();
							} else {

								// Without a snapshot the dialog closes at once and the scan runs
								// on a separate thread; every widget access from it goes through
								// syncExec because SWT widgets may only be touched on the display
								// thread.
								if (!gameShort.getSelection()) {
									OKButton.getShell().close();
									new Thread() {
										public void run() {
											// 对eb-game.ini文件进行保存
											setPathToEB_gameIni(path);

											// 弹出扫描对话框，并把扫描失败的游戏显示出来
											// 与数据库创建相结合
											AddGameInforToDB add = new AddGameInforToDB();

											// An exception from the scan is printed and list keeps
											// its previous value, so the run continues to the
											// database copy.
											try {
												list = add
														.saveLocalGames(
																path,
																shellName);
											} catch (Exception e1) {
												e1.printStackTrace();
											}

											// The database copy happens whether or not the scan
											// succeeded.
											CopyDatabaseAndProperties
													.copyUserEBgameDB();

											// The notice is parented to the caller's shell, since
											// the dialog is already closed here.
											if (list == null) {
												MainWindow
														.getDefaultDisplay()
														.syncExec(
																new Runnable() {
																	public void run() {
																		NoticeDialog
																				.getDialog(
																						"扫描结束",
																						parent,
																						SWT.ICON_INFORMATION);
																	}
																});

											} else {
												MainWindow
														.getDefaultDisplay()
														.syncExec(
																new Runnable() {
																	public void run() {
																		ShowSaveFailGameDialog show = new ShowSaveFailGameDialog(
																				parent,
																				SWT.NONE,
																				list);
																		show.open();
																	}
																});

											}
										}
									}.start();
								}
								else {
									// Disabled so a second submission or a close cannot happen
									// while the snapshot thread still uses the dialog's widgets;
									// the title bar's close is refused too, and the thread
									// disposes the dialog at the end.
									cancellButton.setEnabled(false);
									OKButton.setEnabled(false);
									// Setting doit to false vetoes every Close request; the
									// dispose() call at the end of the thread bypasses this veto.
									dialogShell.addListener(SWT.Close, new Listener() {
										public void handleEvent(Event event) {
											event.doit = false;
										}
									});
									// Runs the same save, scan and report steps as the plain
									// branch, then goes on to build a snapshot per game.
									new Thread(new Runnable() {
										public void run() {
											// 对eb-game.ini文件进行保存
											setPathToEB_gameIni(path);

											// 弹出扫描对话框，并把扫描失败的游戏显示出来
											// 与数据库创建相结合
											AddGameInforToDB add = new AddGameInforToDB();

											try {
												list = add
														.saveLocalGames(
																path,
																shellName);
											} catch (Exception e1) {
												e1.printStackTrace();
											}

											CopyDatabaseAndProperties
													.copyUserEBgameDB();

											if (list == null) {
												MainWindow
														.getDefaultDisplay()
														.syncExec(
																new Runnable() {
																	public void run() {
																		NoticeDialog
																				.getDialog(
																						"扫描结束",
																						parent,
																						SWT.ICON_INFORMATION);
																	}
																});
											} else {
												MainWindow
														.getDefaultDisplay()
														.syncExec(
																new Runnable() {
																	public void run() {
																		ShowSaveFailGameDialog show = new ShowSaveFailGameDialog(
																				parent,
																				SWT.NONE,
																				list);
																		show.open();
																	}
																});

											}

											// 查询游戏信息
											GameInforList gameInfor = GameInforList
													.getInstance();
											// 数据库中的所有游戏
											ArrayList<GameInforBeen> lccalGame = gameInfor.lccalGame;
											// Walks each game held in GameInforList's lccalGame,
											// not a list built from this dialog's input.
											Iterator<GameInforBeen> it = lccalGame
													.iterator();

											while (it.hasNext()) {
												final GameInforBeen game = it
														.next();

												showLocalgameInforOnLabel = "正在对游戏 \""
														+ game.getName()
														+ "\" 生成快照,请稍等...";
												MainWindow
														.getDefaultDisplay()
														.syncExec(
																new Runnable() {
																	public void run() {
																		showXPSgameInfor
																				.setBackground(color);
																		showXPSgameInfor
																				.setText(showLocalgameInforOnLabel);
																	}
																});

												// Both counters restart because getFileNB
												// accumulates into Nb; for example, three files in a
												// game folder plus two in a subfolder give fileNB 5.
												Nb = 0;
												fileNB = 0;
												fileNB = getFileNB(game
														.getServerPath());
												// A folder with no files, or one that cannot be
												// listed, counts 0, and that game gets no snapshot
												// and no deleteVersionGameFile call.
												if (fileNB == 0) {
													continue;
												} else {
													MainWindow
															.getDefaultDisplay()
															.syncExec(
																	new Runnable() {
																		// The indicator's total is the file count, and
																		// createGameDBFiles receives the same indicator to
																		// advance as it works.
																		public void run() {
																			createSingleIndicator
																					.beginTask(fileNB);
																		}
																	});

													CreateGameInforDB createGameInforDB = new CreateGameInforDB();
													try {
														// Any exception or other Throwable here is caught,
														// so the loop still calls done() and moves on to the
														// next game.
														createGameInforDB
																.createGameDBFiles(
																		game.getName(),
																		"gameDB",
																		new File(
																				game.getServerPath()),
																		createSingleIndicator,
																		null);
													} catch (Exception e) {
														logger.error("get the unknown exception , it is "
																+ e.toString());
														e.toString();
													} catch (Throwable e) {
														e.toString();
													}

													MainWindow
															.getDefaultDisplay()
															.syncExec(
																	new Runnable() {
																		public void run() {
																			createSingleIndicator
																					.done();
																		}

																	});

													// After the snapshot, deleteVersionGameFile is
													// called for the game; its database errors are only
													// printed.
													try {
														UnzipAndInstall
																.deleteVersionGameFile(game
																		.getName());
													} catch (ClassNotFoundException e) {
														e.printStackTrace();
													} catch (SQLException e) {
														e.printStackTrace();
													}
												}
											}
											// 数据库创建完毕，提示完毕信息
											MainWindow
													.getDefaultDisplay()
													.syncExec(
															new Runnable() {
																public void run() {
																	NoticeDialog
																			.getDialog(
																					"完成对xps游戏生成快照!",
																					new Shell(),
																					SWT.ICON_INFORMATION);

																	createSingleIndicator
																			.setBackground(color);
																	showXPSgameInfor
																			.setBackground(color);
																	showXPSgameInfor
																			.setForeground(color);

																	OKButton.getShell()
																			.dispose();
																}
															});
										}
									}).start();
								}
							}
						}
					}

				});
			}
			{
				cancellButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				cancellButton.setBounds(254, 100, 40, 19);
				cancellButton.setText("取消");
				cancellButton.addMouseListener(new MouseListener() {
					public void mouseDoubleClick(MouseEvent arg0) {

					}

					public void mouseUp(MouseEvent arg0) {

					}

					public void mouseDown(MouseEvent e) {
						// Cancel disposes the shell directly, ending the event loop in open().
						cancellButton.getShell().dispose();

					}
				});
			}
			// The dialog is placed at offset (100, 100) from the parent's client area, converted
			// to display coordinates.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Handles events until the shell is disposed by OK, Cancel, close or the snapshot
			// thread.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * judge whether the path is exist.In other words, you will go on want to
	 * not add path which is existed.
	 * 
	 * @param path
	 *            , which you want to add.
	 * @return return true if the path is existed,return false if the path is
	 *         not existed.
	 */
	private boolean pathIsExist(String path) {
		if (pro == null) {
			return false;
		}
		// Keys are compared with equals, so the same folder spelt differently, for example with a
		// trailing separator, is not found.
		return pro.containsKey(path);
	}

	/**
	 * judge whether the shallName is exist.In other words, you will go on want
	 * to not add path which is existed.
	 * 
	 * @param shellName
	 *            , which you want to add.
	 * @return return true if the shallName is existed,return false if the
	 *         shallName is not existed.
	 */
	private boolean shallNameIsExist(String shellName) {
		if (pro == null) {
			return false;
		}
		// Share names are the values, so this is a scan over every stored value.
		return pro.containsValue(shellName);
	}

	/**
	 * save the path when you click the ok button at you add path status.
	 * 
	 * @param path
	 *            , which you want to add.
	 * @param shellName
	 *            , which you want to add.
	 * @return return true if the path is shared and saved,return false
	 *         otherwise.
	 */
	private boolean savePCgamePathAndShallName(String path, String shellName) {
		// A null pro makes the caller show "add failed" and close the dialog.
		if (pro == null) {
			return false;
		}
		boolean shareOK = false;

		// 当用户添加游戏路径的时候，将此目录共享
		try {
			// An IOException while launching the command leaves shareOK false, which is handled
			// like a refused share.
			shareOK = shareFile(path, shellName);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!shareOK) {
			NoticeDialog.getDialog("共享失败，请检查是否已经在这台机器上使用了共享名 '" + shellName
					+ "'!", new Shell(), SWT.ICON_ERROR);
			return false;
		}
		// Added only once the folder is shared, so a refused path is not listed.
		pro.put(path, shellName);
		// The whole Properties set is written back, and its save result becomes the method's
		// result.
		return PropertiesOperate.saveProperties(pro, "./resources/pcPro.ini");
	}

	/**
	 * append the local game path to eb-game.ini, if the xps game path is set.
	 * */
	private void setPathToEB_gameIni(String localGamePath) {
		ReadEb_game readEb_game = ReadEb_game.getInstance();
		String localPath = readEb_game.localGamePathValue;
		// Nothing is recorded unless an xps game path is configured.
		if (readEb_game.xpsGamePathValue == null) {
			return;
		}
		// The in-memory value is set only for the first local path, yet every call appends a new
		// [localGamePath] line to the file.
		if (localPath == null) {
			readEb_game.localGamePathValue = localGamePath;
		}
		try {
			FileOperate.addStringAtEndFile("./resources/eb-game.ini",
					"[localGamePath]=" + localGamePath + "\r\n");
			// The ini is copied only after the append succeeds; an IOException skips the copy.
			CopyDatabaseAndProperties.copyEB_gameIni();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * share the path which you click the ok button at you add path status.
	 * 
	 * @param Path
	 *            , which you want to add.
	 * @param shareName
	 *            , which you want to add.
	 * @return return true if the share of path is sucessful,return false if the
	 *         share of path is failure.
	 */
	public static boolean shareFile(String Path, String shareName)
			throws IOException {
		// The argument has the form name=path, for example "games=D:\Games".
		String shareNameAndPath = shareName + "=" + Path;

		// 直接调用net并分开传参，避免共享名和路径被命令行解释
		String[] command;
		String os = System.getProperty("os.name");
		if (os.equals("Windows NT") || os.equals("Windows 2000")
				|| os.equals("Windows XP") || os.equals("Windows 2003")) {
			// Passing an array makes each element a separate process argument instead of one
			// string that would be split on spaces.
			command = new String[] { "net", "share", shareNameAndPath };
		} else {
			command = new String[] { "net", "share", shareNameAndPath };
		}
		// Output is read line by line until the stream ends, which is when the net process closes
		// its standard output.
		Process child = Runtime.getRuntime().exec(command);
		InputStream in = child.getInputStream();
		BufferedReader read = new BufferedReader(new InputStreamReader(in));
		String line = "";
		boolean shareOK = false;

		while ((line = read.readLine()) != null) {

			// Success means some standard-output line contains "成功"; error output is not read.
			if (line.contains("成功")) {
				shareOK = true;
			}
		}

		// 根据共享在控制台中返回的信息来判断是否共享成功
		return shareOK;
	}

	/**
	 * cancel the share of a game path.
	 */
	public static boolean deletShare(String shareName) {

		// 直接调用net并分开传参，避免共享名被命令行解释
		String[] command;
		String os = System.getProperty("os.name");
		if (os.equals("Windows NT") || os.equals("Windows 2000")
				|| os.equals("Windows XP") || os.equals("Windows 2003")) {
			command = new String[] { "net", "share", shareName, "/delete" };
		} else {
			command = new String[] { "net", "share", shareName, "/delete" };
		}

		try {
			// The command is started without waiting for it or reading its output, and the method
			// returns true whatever happens.
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * counts the files under fileFolder recursively, adding them to Nb.
	 */
	private int getFileNB(String fileFolder) {
		// Returns Nb, the running total across all folders counted since the last reset, not the
		// count for this folder alone; recursive results are discarded because each call adds to
		// Nb directly.
		File[] files = null;
		try {
			File file = new File(fileFolder);
			files = file.listFiles();
			// listFiles returns null for a path that is not a directory or cannot be read; the
			// resulting NullPointerException is caught, so that folder adds nothing.
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					Nb++;
				} else {
					getFileNB(files[i].toString());
				}
			}
		} catch (NullPointerException e) {

		}
		return Nb;
	}

}
