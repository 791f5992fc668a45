package org.lanlelin.azureus2.ui.swt.game.addSingle;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.ProgressIndicator;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.ConfigProperties;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.CreateSingleGameRun;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.ExtractICOandRedrow;
import org.lanlelin.azureus2.ui.swt.game.common.FunctionClass;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.GetPinYin;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.DetectGameName;
import org.lanlelin.azureus2.ui.swt.game.manage.set.path.GamePathView;
import org.lanlelin.azureus2.ui.swt.game.manage.set.path.PathInforEntry;

/**
 * The constructor needs GamePathView.tv to already hold a List of PathInforEntry, because initGUI
 * ends with showSelectButton, which reads that list's size to decide how many partition checkboxes
 * to build.
 */
public class AddSingleGame extends Composite {
	private CLabel nameLabel;
	private CLabel typeLabel;
	private CLabel gameChanShuLabel;
	private Text gameChanShuText;
	private CLabel subareaLabel;
	private CLabel vitualSubareaLabel;
	private CLabel gamePathLabel;
	private CLabel exePathLabel;
	private CLabel regFileLabel;
	private CLabel clientPathLabel;
	private CLabel vituralPathLabel;
	private CLabel noticeLabel;
	/**
	 * Results of the last similar-game lookup; both radio-button handlers index into this field
	 * when clicked, so they act on the latest lookup rather than the one that created them.
	 */
	private Object[] games;
	/**
	 * Set once an icon has been extracted to ICOPath and shown; the two-argument saveGameInfor
	 * then reads the icon bytes from that file instead of requiring one already on the bean.
	 */
	private boolean changeICO;
	private CLabel pinyinLabel;
	private Text pinyinText;
	private Button saveClintPath;
	private Button saveVitualPath;
	private Button addButton;
	private Button cancelButton;
	private Label tip;
	private ProgressIndicator createSingleIndicator;
	private Image image;
	/**
	 * Created in createDropTarget, after initGUI, and used by the drop handler and by the canvas
	 * double-click listener that clear installs.
	 */
	private ExtractICOandRedrow extract;
	private Text vituralPathText;
	private Text clintPathText;
	private Text regFiletext;
	private Text exeFileText;
	private Text gamePathText;
	private Text gameNameText;
	private Combo gameTypeCombo;
	private Canvas canvas;

	String singlePath = ""; // 单个游戏路径
	String directoryPath = ""; // 游戏所在目录路径
	String savePath = ""; // 配置文件保存路径
	final static String TT_EXTERNAL_DEFAULT = "http://"; // 默认表示
	String trackerURL = TT_EXTERNAL_DEFAULT;
	private Composite gameNameComposite;
	private GridData gridData;
	private String shallPath;
	private DetectGameName detect = new DetectGameName();
	/**
	 * Foreground colour of the snapshot tip label; the Shell is created only to reach a Display.
	 */
	private Color color = new Color(new Shell().getDisplay(), 236, 233, 216);
	private Button vitualSubareaButton2;
	private Button vitualSubareaButton1;
	private Button vitualSubareaButton4;
	private Button vitualSubareaButton3;
	private Button subareaButton4;
	private Button subareaButton3;
	private Button subareaButton2;
	private Button subareaButton1;
	/**
	 * Temporary icon file: extraction writes to it, showICO draws from it and the two-argument
	 * saveGameInfor stores its bytes.
	 */
	private String ICOPath = "./resources/01tempico12.ico";
	private FileInputStream fips;
	private GameInforBeen selectedGame;// 之前编辑框选中的对象
	private Button exePathButton;
	private Button regFileButton;
	private Button XPSButton1;
	private Button XPSButton2;
	private Button gamePathButton;
	/**
	 * Static, so a saved client or virtual base path carries over to every form opened later in
	 * the same JVM; initGUI pre-checks the save boxes when these are non-empty, and addServerPath
	 * appends the game name to them.
	 */
	private static String clintPathDefault = ""; // 保存客户端路径
	private static String vitualPathDefault = ""; // 保存虚拟路径
	private CLabel XPSgameLabel;
	/**
	 * Running file count filled by getFileNB; singleGameSnapshot resets it to zero before each
	 * count.
	 */
	private int Nb;

	/**
	 * The drop target goes on the parent, not on this composite, so files dropped anywhere on the
	 * parent are handled.
	 */
	public AddSingleGame(Composite parent, int style) {
		super(parent, style);
		initGUI();
		createDropTarget(parent);
	}

	public static void main(String[] args) {

		showGUI();

	}

	/**
	 * Opens the form in its own 610x435 shell and runs the SWT event loop until that shell is
	 * closed, blocking the caller meanwhile.
	 */
	public static void showGUI() {
		final Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		// SWT.NONE: for a Composite the bit of SWT.CENTER is SWT.EMBEDDED, with which GTK draws nothing
		AddSingleGame inst = new AddSingleGame(shell, SWT.NONE);
		shell.setSize(610, 435);
		shell.setText("单个游戏添加");
		shell.layout();
		shell.open();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}

	}

	/**
	 * Builds every control with fixed setBounds positions, wires the add, cancel and three choose
	 * buttons, then adds the partition checkboxes last.
	 */
	private void initGUI() {
		GridLayout gridLayout = new GridLayout();
		nameLabel = new CLabel(this, SWT.RIGHT);
		nameLabel.setText("游戏名称");
		nameLabel.setBounds(34, 2, 92, 18);
		typeLabel = new CLabel(this, SWT.RIGHT);
		typeLabel.setText("游戏类型");
		typeLabel.setBounds(34, 28, 92, 18);
		gameChanShuLabel = new CLabel(this, SWT.RIGHT);
		gameChanShuLabel.setText("游戏参数");
		gameChanShuLabel.setBounds(34, 54, 92, 18);
		gameChanShuText = new Text(this, SWT.BORDER);
		gameChanShuText.setBounds(143, 54, 100, 20);
		subareaLabel = new CLabel(this, SWT.RIGHT);
		subareaLabel.setText("实盘分区");
		subareaLabel.setBounds(34, 112, 92, 18);
		vitualSubareaLabel = new CLabel(this, SWT.RIGHT);
		vitualSubareaLabel.setText("虚盘分区");
		vitualSubareaLabel.setBounds(34, 136, 92, 18);
		XPSgameLabel = new CLabel(this, SWT.RIGHT);
		XPSgameLabel.setText("XPS更新的游戏");
		XPSgameLabel.setBounds(34, 164, 92, 18);
		gamePathLabel = new CLabel(this, SWT.RIGHT);
		gamePathLabel.setText("服务器上路径");
		gamePathLabel.setBounds(34, 200, 92, 18);
		exePathLabel = new CLabel(this, SWT.RIGHT);
		exePathLabel.setText("执行文件路径");
		exePathLabel.setBounds(34, 224, 92, 18);
		regFileLabel = new CLabel(this, SWT.RIGHT);
		regFileLabel.setText("注册表文件路径");
		regFileLabel.setBounds(34, 256, 92, 18);
		clientPathLabel = new CLabel(this, SWT.RIGHT);
		clientPathLabel.setText("游戏Linux路径");
		clientPathLabel.setBounds(34, 283, 92, 18);
		vituralPathLabel = new CLabel(this, SWT.RIGHT);
		vituralPathLabel.setText("客户端虚盘路径");
		vituralPathLabel.setBounds(34, 310, 92, 18);

		pinyinLabel = new CLabel(this, SWT.NONE);
		pinyinLabel.setAlignment(SWT.RIGHT);
		pinyinLabel.setText("拼音首字母");
		pinyinLabel.setBounds(34, 81, 93, 18);
		pinyinText = new Text(this, SWT.BORDER);
		pinyinText.setBounds(143, 80, 100, 20);

		saveClintPath = new Button(this, SWT.CHECK | SWT.LEFT);
		saveClintPath.setText("保存该路径");
		saveClintPath.setBounds(471, 274, 87, 30);
		// Checked from the start when an earlier form in this JVM kept a client base path.
		if (!clintPathDefault.equals("")) {
			saveClintPath.setSelection(true);
		}

		saveVitualPath = new Button(this, SWT.CHECK | SWT.LEFT);
		saveVitualPath.setText("保存该路径");
		saveVitualPath.setBounds(471, 301, 87, 30);
		if (!vitualPathDefault.equals("")) {
			saveVitualPath.setSelection(true);
		}

		addButton = new Button(this, SWT.PUSH | SWT.CENTER);
		// selectedGame is non-null after a similar game was picked, and also after a new game was
		// stored but its snapshot was refused, because that route returns before clearAll.
		addButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent arg0) {
				// 已经在服务器上面已经存在，则直接向网络游戏列表中添加游戏
				if (selectedGame != null) {
					boolean saveOK = false;
					try {
						// Writes the form into the picked bean and stores it; on a validation
						// failure saveGameInfor has already shown its own notice, and the else
						// branch below clears the form and adds a second notice.
						saveOK = saveGameInfor(selectedGame);
					} catch (SQLException e1) {
						NoticeDialog.getDialog("对不起,存储出错!", new Shell(), SWT.ICON_INFORMATION);
						clearAll();
						e1.printStackTrace();
						return;
					} catch (ClassNotFoundException e1) {
						NoticeDialog.getDialog("对不起,存储出错!", new Shell(), SWT.ICON_INFORMATION);
						clearAll();
						e1.printStackTrace();
						return;
					}
					if (saveOK) {
						GameInforList list = GameInforList.getInstance();
						// Only a successful store adds the bean to the shared in-memory list,
						// before the database is copied with copyEBgameDB.
						list.game.add(selectedGame);
						clearAll();
						CopyDatabaseAndProperties.copyEBgameDB();
					} else {
						clearAll();
						NoticeDialog.getDialog("存储失败!", new Shell(), SWT.ICON_INFORMATION);
					}
				} else {
					//本地电脑没有，服务器有该游戏，快照该游戏，并添加至服务器网络游戏列表中，并向本地电脑添加信息
					//或者本地电脑有，服务器没有，向服务器网络游戏列表和数据库添加信息
					boolean saveOK = false;
					try {
						// Builds and stores a new bean; false here means a validation notice was
						// shown, so the form is left filled for correction.
						saveOK = saveLocalGame();
					} catch (ClassNotFoundException e1) {
						NoticeDialog.getDialog("对不起,存储出错!", new Shell(),
								SWT.ICON_INFORMATION);
						e1.printStackTrace();
						clearAll();
						return;
					} catch (SQLException e1) {
						NoticeDialog.getDialog("对不起,存储出错!", new Shell(),
								SWT.ICON_INFORMATION);
						clearAll();
						e1.printStackTrace();
						return;
					}
					if (!saveOK)
						return;
					// Starts the snapshot thread and returns at once, so the database copy and
					// clearAll below run while the snapshot may still be in progress.
					boolean snapshot = singleGameSnapshot(tip);
					if (!snapshot)
						return;
					CopyDatabaseAndProperties.copyUserEBgameDB();
					clearAll();
				}
			}
		});
		addButton.setText("添加");
		addButton.setBounds(143, 371, 60, 25);
		cancelButton = new Button(this, SWT.PUSH | SWT.CENTER);
		cancelButton.setText("取消");
		cancelButton.setBounds(317, 371, 60, 25);

		cancelButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent arg0) {
				clearAll();// 清屏
			}
		});

		// Passed to the snapshot thread through CreateSingleGameRun, together with
		// createSingleIndicator, which singleGameSnapshot sizes to the file count.
		tip = new Label(this, SWT.NONE);
		tip.setBounds(153, 334, 130, 13);
		tip.setText("快照进行中,请稍等...");
		tip.setForeground(color);

		createSingleIndicator = new ProgressIndicator(this);
		createSingleIndicator.setBounds(34, 347, 437, 12);

		vituralPathText = new Text(this, SWT.BORDER);
		vituralPathText.setBounds(143, 308, 316, 20);
		clintPathText = new Text(this, SWT.BORDER);
		clintPathText.setBounds(143, 280, 316, 20);
		regFiletext = new Text(this, SWT.BORDER);
		regFiletext.setBounds(143, 254, 316, 20);
		exeFileText = new Text(this, SWT.BORDER);
		exeFileText.setBounds(143, 224, 316, 20);
		gamePathText = new Text(this, SWT.BORDER);
		gamePathText.setBounds(143, 198, 316, 20);
		gameNameText = new Text(this, SWT.BORDER);
		gameNameText.setBounds(143, 2, 100, 20);

		// The combo is editable, so text outside these five items can be typed; saveGameInfor maps
		// such text to type 6.
		gameTypeCombo = new Combo(this, SWT.BORDER);
		gameTypeCombo.setBounds(143, 28, 97, 20);
		String[] items = { "网络游戏", "单机游戏", "竞技游戏", "聊天休闲", "游戏辅助" };
		gameTypeCombo.setItems(items); // 初始化游戏类型组合框

		// This first canvas is replaced each time clear runs, and only the replacements get the
		// double-click icon picker.
		canvas = new Canvas(this, SWT.BORDER);
		canvas.setBounds(317, 24, 36, 36);
		// 手动编辑可执行文件路径
		exePathButton = new Button(this, SWT.NONE);
		exePathButton.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDown(MouseEvent arg0) {
				// 文件过滤器
				String[] filter = { "*.exe", "*.cmd", "*.mis", "*.*" };
				// The dialog opens in the server path folder. Only the file name after the last
				// separator is kept.
				String programPath = FunctionClass.FileDialogWithFileType(
						gamePathButton.getShell(), "请选择游戏的执行路径!",
						gamePathText.getText(), filter);
				if (programPath == null || programPath.equals(""))
					return;
				else {
					// 设置执行文件路径信息
					exeFileText.setText(programPath.substring(programPath
							.lastIndexOf(File.separator) + 1));
				}
			}

		});
		exePathButton.setText("选择");
		exePathButton.setBounds(471, 224, 40, 22);
		// 手动编辑注册表文件路径
		regFileButton = new Button(this, SWT.NONE);
		regFileButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent arg0) {
				// 注册文件过滤器
				String[] filter = { "*.reg", "*.*" };
				// As with the executable, only the file name after the last separator is kept.
				String programPath = FunctionClass.FileDialogWithFileType(
						gamePathButton.getShell(), "请选择游戏的注册表路径!",
						gamePathText.getText(), filter);
				if (programPath == null || programPath.equals(""))
					return;
				else {
					// 设置注册文件路径信息
					regFiletext.setText(programPath.substring(programPath
							.lastIndexOf(File.separator) + 1));
				}
			}
		});
		regFileButton.setText("选择");
		regFileButton.setBounds(471, 251, 40, 22);
		// 手动编辑游戏文件夹路径
		gamePathButton = new Button(this, SWT.NONE);
		gamePathButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent arg0) {
				String programPath = FunctionClass
						.getDirectoryDialogWithMessage(
								gamePathButton.getShell(), "请选择游戏所在的文件夹!",
								"");
				// 如果路径为空，直接返回
				if (programPath == null || programPath.equals(""))
					return;
				else {
					// 设置游戏路径文本框信息
					gamePathText.setText(programPath);
				}

			}

		});
		gamePathButton.setText("选择");
		gamePathButton.setBounds(471, 199, 40, 22);
		showSelectButton();
	}

	/**
	 * The cases fall through: with N partitions, from 1 to 4, it builds the pairs N down to A, so
	 * 3 partitions gives the C, B and A pairs and leaves the D fields null. Any other count builds
	 * none.
	 */
	private void showSelectButton() {// 根据服务器的分区，初始化按钮
		// 根据分区数量，显示分区选择按钮
		List<PathInforEntry> innerList = (List<PathInforEntry>) GamePathView.tv
				.getInput();
		int subareaNb = innerList.size();
		switch (subareaNb) {
		case 4:
			subareaButton4 = new Button(this, SWT.CHECK | SWT.LEFT);
			subareaButton4.setText("D区");
			subareaButton4.setBounds(383, 112, 60, 18);
			// Each real and virtual checkbox of the same letter exclude each other: selecting one
			// clears its twin, which fires no event because setSelection sends none, then fills
			// the paths. The handler also runs on unchecking and then fills the paths the same
			// way.
			subareaButton4.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					vitualSubareaButton4.setSelection(false);
					addServerPath(subareaButton4, false);
				}
			});
			vitualSubareaButton4 = new Button(this, SWT.CHECK | SWT.LEFT);
			vitualSubareaButton4.setText("D区");
			vitualSubareaButton4.setBounds(383, 136, 60, 18);
			vitualSubareaButton4.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					subareaButton4.setSelection(false);
					addServerPath(vitualSubareaButton4, true);
				}
			});

		case 3:
			subareaButton3 = new Button(this, SWT.CHECK | SWT.LEFT);
			subareaButton3.setText("C区");
			subareaButton3.setBounds(293, 112, 60, 18);
			subareaButton3.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					vitualSubareaButton3.setSelection(false);
					addServerPath(subareaButton3, false);
				}
			});
			vitualSubareaButton3 = new Button(this, SWT.CHECK | SWT.LEFT);
			vitualSubareaButton3.setText("C区");
			vitualSubareaButton3.setBounds(293, 136, 60, 18);
			vitualSubareaButton3.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					subareaButton3.setSelection(false);
					addServerPath(vitualSubareaButton3, true);
				}
			});

		case 2:
			subareaButton2 = new Button(this, SWT.CHECK | SWT.LEFT);
			subareaButton2.setText("B区");
			subareaButton2.setBounds(202, 112, 60, 18);
			subareaButton2.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					vitualSubareaButton2.setSelection(false);
					addServerPath(subareaButton2, false);
				}
			});
			vitualSubareaButton2 = new Button(this, SWT.CHECK | SWT.LEFT);
			vitualSubareaButton2.setText("B区");
			vitualSubareaButton2.setBounds(202, 136, 60, 18);
			vitualSubareaButton2.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					subareaButton2.setSelection(false);
					addServerPath(vitualSubareaButton2, true);
				}
			});

		case 1:
			subareaButton1 = new Button(this, SWT.CHECK | SWT.LEFT);
			subareaButton1.setText("A区");
			subareaButton1.setBounds(143, 112, 60, 18);
			subareaButton1.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					vitualSubareaButton1.setSelection(false);
					addServerPath(subareaButton1, false);
				}
			});
			vitualSubareaButton1 = new Button(this, SWT.CHECK | SWT.LEFT);
			vitualSubareaButton1.setText("A区");
			vitualSubareaButton1.setBounds(143, 136, 60, 18);
			vitualSubareaButton1.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					subareaButton1.setSelection(false);
					addServerPath(vitualSubareaButton1, true);
				}
			});
			break;
		default:
			break;
		}
	}

	// 单击分区选择按钮，自动添加路径
	private void addServerPath(Button button, boolean isvitualPath) {
		String serverDefaultPath = "";
		String pathType = "";
		// Any type other than 网络游戏, including the other three listed types, looks up the 单机游戏
		// shared path.
		if (gameTypeCombo != null && !gameTypeCombo.getText().equals("")) {
			if (gameTypeCombo.getText().equals("网络游戏")) {
				pathType = "网络游戏";
			} else {
				pathType = "单机游戏";
			}

			// 获取共享路径信息
			TableViewer tv = GamePathView.tableViewer;
			// Reads GamePathView.tableViewer here, while showSelectButton reads GamePathView.tv;
			// both inputs must be lists of PathInforEntry.
			ArrayList<PathInforEntry> list = (ArrayList<PathInforEntry>) tv
					.getInput();
			// Takes the first entry whose type matches. Example: a shared path D:\Net for 网络游戏 and
			// game name Foo give the server path D:\Net\Foo on Windows.
			Iterator<PathInforEntry> it = list.iterator();
			while (it.hasNext()) {
				PathInforEntry pathInfor = it.next();
				if (pathInfor.getType().equals(pathType)) {
					serverDefaultPath = pathInfor.getPath();
					break;
				}
			}
			if (serverDefaultPath.equals("")) {
				// 该类型没有共享路径，提示先添加
				NoticeDialog.getDialog("请先添加!" + gameTypeCombo.getText()
						+ " 的共享路径！  ", button.getShell(), SWT.ICON_INFORMATION);
				// The checkbox stays checked on this return, unlike the no-type case below, which
				// unchecks it.
				return;
			}
			String name = gameNameText.getText();
			// server
			gamePathText.setText(serverDefaultPath + File.separator + name);
			// vitual
			if (isvitualPath) {
				// The client or virtual path is filled only when a base path was kept earlier;
				// otherwise whatever that field holds stays.
				if (!vitualPathDefault.equals("")) {
					vituralPathText
							.setText(vitualPathDefault + File.separator + name);
				}
			} else { // client
				if (!clintPathDefault.equals("")) {
					clintPathText
							.setText(clintPathDefault + File.separator + name);
				}
			}
		} else {
			NoticeDialog.getDialog("请选择游戏类型!!", button.getShell(),
					SWT.ICON_INFORMATION);
			button.setSelection(false);
		}

	}

	/**
	 * Only FileTransfer is registered, so event.data in drop is a String array of dropped paths.
	 */
	private void createDropTarget(Control control) {

		extract = new ExtractICOandRedrow(getShell());

		DropTarget dropTarget = new DropTarget(control, DND.DROP_DEFAULT
				| DND.DROP_LINK | DND.DROP_MOVE | DND.DROP_COPY);
		dropTarget.setTransfer(new Transfer[] { FileTransfer.getInstance() });

		dropTarget.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragOver(DropTargetEvent event) {

			}

			// Order matters: the name is set from the dropped file first, so that gameDetectEvent
			// checks the new name, and the form is filled only after that check passes.
			public void drop(DropTargetEvent event) {
				// A single dropped file names the game (its folder's name) before the checks below.
				File dropped = event.data instanceof String[] && ((String[]) event.data).length == 1
						? new File(((String[]) event.data)[0]) : null;
				if (dropped != null && dropped.isFile())
					gameNameText.setText(dropped.getParentFile().getName());
				// The length is counted in GBK bytes, the charset of the program's Chinese text.
				if (gameNameText.getText().getBytes(Charset.forName("GBK")).length > 11) {
					NoticeDialog.getDialog("对不起，游戏名称不能超过11个字节！", new Shell(),
							SWT.ICON_INFORMATION);
					gameNameText.setText("");
					return;
				}
				// This clears the form and checks the name. It also runs for drops that are then
				// rejected, on the name typed before the drop.
				gameDetectEvent();
				// 游戏已经存在时名称已被清空，不再填写
				if (dropped != null && dropped.isFile() && gameNameText.getText().equals(""))
					return;
				if (!(event.data instanceof String[]))
					return;

				String[] sourceNames = (String[]) event.data;
				// Past this point only a drop of exactly one regular file changes the form;
				// several files set event.detail to DROP_NONE and stop here.
				if (sourceNames != null && sourceNames.length == 1) {
				} else
					event.detail = DND.DROP_NONE;
				if (event.detail == DND.DROP_NONE)
					return;
				File drapFile = new File(sourceNames[0]);

				if (drapFile.isFile() == false) {

					NoticeDialog.getDialog("对不起,你拖动的不是文件!", new Shell(),
							SWT.ICON_INFORMATION);
					return;
				}
				// The game name is the name of the folder holding the file: dropping
				// D:\Games\Foo\foo.exe sets the path to D:\Games\Foo and the name to Foo.
				String fileName = sourceNames[0].substring(sourceNames[0]
						.lastIndexOf(File.separator) + 1);

				String gamePath = sourceNames[0].substring(0,
						sourceNames[0].lastIndexOf(File.separator));
				// A failed extraction is only printed: the path and name are still filled, and
				// changeICO keeps its previous value.
				try {
					extract.extractIco(sourceNames[0]);
					extract.showICO(ICOPath, canvas);
					changeICO = true;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				gamePathText.setText(gamePath);
				String gameName = gamePath.substring(gamePath.lastIndexOf(File.separator) + 1);
				gameNameText.setText(gamePath.substring(gamePath.lastIndexOf(File.separator) + 1));

				// Pinyin initials are derived from the folder name; the field can still be edited
				// before saving.
				GetPinYin py = GetPinYin.getInstance();
				String pinyin = py.getPinYin(gameName);
				pinyinText.setText(pinyin);

			}

		});

	}

	/**
	 * Falls back to image/default.ico when the file cannot be loaded. The paint listener reads the
	 * image field at paint time, so the latest loaded image is drawn at the top-left corner.
	 */
	public void showICO(String icoFile, Canvas canvas) {
		try {
			image = new Image(null, icoFile);
		} catch (Exception e) {
			image = new Image(null, "image/default.ico");
			NoticeDialog.getDialog("对不起,图片提取出错,本游戏采用默认图片",
					new Shell(), SWT.ICON_INFORMATION);
		}
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				if (image != null) {
					event.gc.drawImage(image, 0, 0);
				}
			}
		});
		canvas.redraw();
	}

	/**
	 * Copies the form into gameInfor while validating, so a rejected form can leave earlier fields
	 * already set on the bean, selectedGame included. Required are type, server path, executable,
	 * pinyin and an icon, plus a virtual path when a virtual partition is checked and a client
	 * path when a real one is. On success it inserts into conn, adds the game to GameUpdate.dat
	 * when no listed download has the same name, makes it selectedGame and returns true.
	 */
	private boolean saveGameInfor(GameInforBeen gameInfor, Connection conn)
			throws SQLException {
		String gameCanShu = gameChanShuText.getText().trim();
		gameInfor.setChanShu(gameCanShu);

		String gameType = gameTypeCombo.getText();
		// Example: 竞技游戏 maps to 3, and text typed into the editable combo that matches none of the
		// five maps to 6.
		if (gameType != null && !gameType.equals("")) {
			if (gameType.equals("网络游戏")) {
				gameInfor.setType(1);
			} else if (gameType.equals("单机游戏")) {
				gameInfor.setType(2);
			} else if (gameType.equals("竞技游戏")) {
				gameInfor.setType(3);
			} else if (gameType.equals("聊天休闲")) {
				gameInfor.setType(4);
			} else if (gameType.equals("游戏辅助")) {
				gameInfor.setType(5);
			} else {
				gameInfor.setType(6);
			}
		} else {
			NoticeDialog.getDialog("对不起，游戏类型不能为空！", getParent().getShell(),
					SWT.ICON_INFORMATION);
			return false;
		}

		String gamePath = gamePathText.getText();
		if (gamePath != null && !gamePath.equals("")) {
			gameInfor.setServerPath(gamePath);
			// The server path is stored as given and also passed through detectPath, whose result
			// goes to setDirS and to shallPath.
			shallPath = detect.detectPath(gamePath);
			gameInfor.setDirS(shallPath);
		} else {
			NoticeDialog.getDialog("对不起，当前路径不能为空！", getParent().getShell(),
					SWT.ICON_INFORMATION);
			return false;
		}
		String clientPath = clintPathText.getText();
		String exePath = exeFileText.getText();
		if (exePath != null && !exePath.equals("")) {
			gameInfor.setDirExe(exePath);
		} else {
			NoticeDialog.getDialog("对不起，游戏的执行路径不能为空！",
					getParent().getShell(), SWT.ICON_INFORMATION);
			return false;
		}
		String regFile = regFiletext.getText();
		// The registry file is optional; an empty field leaves the bean's existing value.
		if (regFile != null && !regFile.equals(""))
			gameInfor.setRegFile(regFile);
		String vitualpath = vituralPathText.getText();
		gameInfor.setVirtualPath(vitualpath);
		// Virtual partitions are read and stored even when none is checked; with A and C checked
		// the string is 31.
		String vSubarea = getVituralSubarea();
		if (vSubarea.length() > 0) {
			if (vitualpath == null || vitualpath.equals("")) {
				NoticeDialog.getDialog("你选择游戏在虚盘显示（虚盘分区）,请添加虚盘路径！",
						getParent().getShell(), SWT.ICON_INFORMATION);
				return false;
			}
		}
		gameInfor.setVirtualDisk(vSubarea);
		// 如果选择了显示分区，必须添加客户端真盘路径
		String subarea = getSubarea();
		// The client path is required, and copied to the bean, only when a real partition is
		// checked; otherwise setDirC is not called.
		if (subarea.length() > 0) {
			if (clientPath == null || clientPath.equals("")) {
				NoticeDialog.getDialog("你选择游戏在实盘显示（实盘分区）,请添加虚盘路径！！",
						getParent().getShell(), SWT.ICON_INFORMATION);
				return false;
			} else {
				gameInfor.setDirC(clientPath);
			}
		}
		// getSubarea lists real partitions in ascending order, so A and C give 13, stored with
		// setMem.
		gameInfor.setMem(getSubarea());
		// 不能提取图标并且没有自己选择图标
		if (changeICO) {
			try {
				File icofile = new File(ICOPath);
				fips = new FileInputStream(ICOPath);
				byte[] dytedata = new byte[(int) icofile.length()];
				fips.read(dytedata);
				gameInfor.setIco(dytedata);
			} catch (Exception e) {
				e.printStackTrace();
				NoticeDialog.getDialog("对不起，图片存储出错！", getParent().getShell(),
						SWT.ICON_INFORMATION);
				return false;
			}
		} else {
			if (gameInfor.getIco() == null) {
				NoticeDialog.getDialog("对不起，请双击右上方的小方框选择游戏图标！",
						getParent().getShell(), SWT.ICON_INFORMATION);
				return false;
			}
		}
		String gamePinyin = pinyinText.getText();
		if (gamePinyin == null || gamePinyin.equals(""))// 游戏名称拼音首字母为空
		{
			NoticeDialog.getDialog("对不起，游戏名称的首字母不能为空，请你输入游戏名对应的拼音首字母！",
					getParent().getShell(), SWT.ICON_INFORMATION);
			return false;
		}
		gameInfor.setSepll(gamePinyin);

		// The local insert comes before the download-file check, so a ClassNotFoundException while
		// opening GameUpdate.dat is only printed and the local row already exists.
		AddGameInforToDB addGame = new AddGameInforToDB();
		addGame.insertIntoEBgame(gameInfor, conn);// 向本地电脑game数据库插入数据
		// 查看list中有没有
		// 向数据库插入数据
		try {
			Connection conn2 = DatabaseOperate.getConnection(
					"sun.jdbc.odbc.JdbcOdbcDriver",
					"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ="
							+ "./EBGame/EB-Game/GameUpdate.dat", "", ""); // 保存游戏信息到全局服务器数据库中
			ArrayList<GameInforBeen> games = GameInforList.getInstance()
					.getGameDownLoadFromDB();
			// Linear scan by name; i reaching the list size means no entry matched, and only then
			// is the download row saved.
			int i = 0;
			while (i < games.size() && !gameInfor.getName().equals(games.get(i).getName()))
				i++;
			if (i == games.size())
				addGame.saveGameDownLoad(gameInfor, conn2);// 向服务器插入信息
			conn2.close();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Making the stored bean selectedGame routes a later add press to the edit branch until
		// clear resets it.
		selectedGame = gameInfor;
		if (fips != null) {
			try {
				fips.close();
			} catch (IOException e) {
			}
		}
		return true;
	}

	/**
	 * Builds the checked virtual partitions in descending order by prepending, so A, B and D give
	 * 421; a null field is a partition not built for this server.
	 */
	private String getVituralSubarea() {
		String vituralSubarea = "";
		if (vitualSubareaButton1 != null && vitualSubareaButton1.getSelection()) {
			vituralSubarea = "1" + vituralSubarea;
		}
		if (vitualSubareaButton2 != null && vitualSubareaButton2.getSelection()) {
			vituralSubarea = "2" + vituralSubarea;
		}
		if (vitualSubareaButton3 != null && vitualSubareaButton3.getSelection()) {
			vituralSubarea = "3" + vituralSubarea;
		}
		if (vitualSubareaButton4 != null && vitualSubareaButton4.getSelection()) {
			vituralSubarea = "4" + vituralSubarea;
		}
		return vituralSubarea;
	}

	/**
	 * Same for real partitions but appended, so A, B and D give 124; the two strings therefore
	 * order their digits differently.
	 */
	private String getSubarea() {
		String subarea = "";
		if (subareaButton1 != null && subareaButton1.getSelection()) {
			subarea += "1";
		}
		if (subareaButton2 != null && subareaButton2.getSelection()) {
			subarea += "2";
		}
		if (subareaButton3 != null && subareaButton3.getSelection()) {
			subarea += "3";
		}
		if (subareaButton4 != null && subareaButton4.getSelection()) {
			subarea += "4";
		}
		return subarea;
	}

	/**
	 * Resets the form to new-game mode: selectedGame is null, the executable, registry and name
	 * fields are editable again, and texts and checkboxes are emptied. The game name is kept,
	 * which gameDetectEvent relies on, since it calls clear before reading the name.
	 */
	private void clear() {
		// 清除选中的基本游戏
		selectedGame = null;
		// 刷新执行文件路径文本
		exePathButton.setEnabled(true);
		// 刷新注册表文件路径文本
		regFileButton.setEnabled(true);
		// 刷新游戏名称文本
		gameNameText.setEditable(true);
		// 刷新游戏类型文本
		gameTypeCombo.setText("");
		gameTypeCombo.setEnabled(true);
		// 刷新执行文件
		exeFileText.setText("");
		exeFileText.setEditable(true);
		// 刷新注册文件
		regFiletext.setText("");
		regFiletext.setEditable(true);
		// 刷新拼音首字母文本
		pinyinText.setText("");
		// 刷新游戏参数
		gameChanShuText.setText("");
		// The canvas is disposed and rebuilt rather than cleared. The radio buttons are null
		// before the first lookup and the catch swallows that; XPSButton2 is then not reset when
		// XPSButton1 is null.
		try {
			canvas.dispose();
			XPSButton1.setSelection(false);
			XPSButton2.setSelection(false);
		} catch (Exception e2) {
		}
		// The new canvas sits at y 32 rather than the first one's 24, and double-clicking it
		// extracts an icon from the current server path into ICOPath.
		canvas = new Canvas(this, SWT.BORDER);
		canvas.setBounds(317, 32, 36, 36);
		// 添加canvas监听器
		canvas.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// 游戏所在路径
				extract.extractICO(gamePathText.getText());
				try {
					extract.showICO(ICOPath, canvas);
					changeICO = true;
				} catch (Exception e1) {

				}
			}
		});
		canvas.setToolTipText("双击选择游戏图标");

		// Partition fields exist only for the first N partitions, so resetting in order 1 to 4
		// clears every built one before the first null throws; with 2 partitions the A and B pairs
		// are cleared and vitualSubareaButton3 throws into the empty catch.
		try {
			vitualSubareaButton1.setSelection(false);
			subareaButton1.setSelection(false);
			vitualSubareaButton2.setSelection(false);
			subareaButton2.setSelection(false);
			vitualSubareaButton3.setSelection(false);
			subareaButton3.setSelection(false);
			vitualSubareaButton4.setSelection(false);
			subareaButton4.setSelection(false);
		} catch (Exception e2) {

		}
		// 刷新游戏路径文本框
		gamePathText.setText("");
		// 刷新客户端路径文本框
		clintPathText.setText("");
		// 刷新虚盘路径文本框
		vituralPathText.setText("");
		// 控件重新布局
		layout(true, true);
	}

	/**
	 * Runs on every drop. After clearing, a name already in the local database is rejected by
	 * emptying it, which the drop handler reads as a stop. Otherwise resembleGame supplies similar
	 * games and the first two get radio buttons; a null result returns early and leaves earlier
	 * buttons in place.
	 */
	private void gameDetectEvent() {

		clear();// 清屏
		String name = gameNameText.getText().trim();
		boolean isExist = detect.isExist(name);// 检验本地数据库是否存在游戏
		// 				若存在，提示，并清空文本框
		if (isExist) {
			NoticeDialog.getDialog("对不起,该游戏已经存在!", new Shell(), SWT.ICON_INFORMATION);
			gameNameText.setText("");
			return;
		}
		// 				若不存在，扫描服务器gameUpdat数据库中是否存在该游戏
		try {
			games = detect.resembleGame(name);// 返回相似游戏（GameInforBeen）的数组
			if (games == null)
				return;
			// 					 没有，return即可
			// 					 有显示在相应的位置
			// 						若超过两个，则显示两个
			if (XPSButton1 == null || XPSButton1.isDisposed()) {
				XPSButton1 = new Button(this, SWT.RADIO | SWT.LEFT);
				XPSButton1.setText(((GameInforBeen) games[0]).getName());
				XPSButton1.setBounds(164, 164, 100, 18);
				XPSButton1.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						showBaseGameInfor((GameInforBeen) games[0]);
						// showBaseGameInfor calls clear, which deselects this button, so it is
						// checked again afterwards.
						XPSButton1.setSelection(true);
					}
				});
			} else {
				XPSButton1.setText(((GameInforBeen) games[0]).getName());
				if (games.length == 1) { // 只有一个时，移除第二个按钮
					if (XPSButton2 != null) {
						XPSButton2.dispose();
						XPSButton2 = null;
						layout(true, true);
					}
				}
			}
			
			if (games.length >= 2) {
				if (XPSButton2 == null || XPSButton2.isDisposed()) {
					XPSButton2 = new Button(this, SWT.RADIO | SWT.LEFT);
					XPSButton2.setText(((GameInforBeen) games[1]).getName());
					XPSButton2.setBounds(318, 164, 100, 18);
					XPSButton2.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							showBaseGameInfor((GameInforBeen) games[1]);
							XPSButton2.setSelection(true);
						}
					});
				} else {
					XPSButton2.setText(((GameInforBeen) games[1]).getName());
				}
			}
		} catch (ClassNotFoundException | SQLException e2) {
		}
	}// 扫描数据库游戏名称，判断是否安装该游戏

	/**
	 * Fills the form from a stored game and locks the name, executable and registry fields, so
	 * only type, paths, partitions and pinyin can differ when it is saved as selectedGame. The
	 * stored executable path begins with the game name and one separator, which are cut off: name
	 * Foo and getDirExe Foo\foo.exe show foo.exe.
	 */
	private void showBaseGameInfor(GameInforBeen basegame) {
		// 清屏
		clear();// 刷新的参考永远是基本游戏信息

		// 执行文件路径不允许编辑
		exePathButton.setEnabled(false);
		// 注册文件路径不允许编辑
		regFileButton.setEnabled(false);
		// 游戏名称不允许编辑
		gameNameText.setEditable(false);

		GetPinYin py = GetPinYin.getInstance();
		String pinyin = py.getPinYin(basegame.getName()); // 获取拼音

		if (pinyin == null) {
			NoticeDialog.getDialog("对不起,请自己输入游戏名称对应的拼音首字母!",
					new Shell(), SWT.ICON_INFORMATION);
		} else {
			pinyinText.setText(pinyin);
		}
		gameNameText.setText(basegame.getName());
		// 游戏类型允许编辑
		gameTypeCombo.setEnabled(true);
		// 游戏图标可以从基本游戏信息中提出
		ExtractICOandRedrow draw = new ExtractICOandRedrow(getShell());
		ByteArrayInputStream bis = new ByteArrayInputStream(basegame.getIco());
		image = draw.showICO(bis, canvas);
		// 执行文件路径可以从基本游戏信息中查出
		exeFileText
				.setText(basegame.getDirExe().substring(
						basegame.getName().length() + 1));
		// 执行文件路径不能编辑
		exeFileText.setEditable(false);
		// 注册文件路径可以从基本游戏信息中查出
		if (basegame.getRegFile().length() > basegame.getName().length()) {
			// The registry path is cut the same way only when it is longer than the name: name Foo
			// and Foo\foo.reg give foo.reg, while a registry value no longer than the name leaves
			// the field blank.
			regFiletext.setText(basegame.getRegFile().substring(
					basegame.getName().length() + 1));
		}
		// 注册文件不能编辑
		regFiletext.setEditable(false);
		selectedGame = basegame; // 刷新当前选中的基本游戏按钮，代表游戏安装了
	}

	/**
	 * For each checked box, keeps everything before the last backslash of the typed path as the
	 * static base, so D:\Client\Foo gives D:\Client; a path without a backslash throws inside the
	 * try and leaves the base empty. Unchecking a box forgets its base.
	 */
	private void addClintDefaultPath() {
		if (saveClintPath.getSelection()) { // 保存默认路径
			if (clintPathDefault.equals("")) {
				String gameClintPath = clintPathText.getText();
				try {
					clintPathDefault = gameClintPath.substring(0,
							gameClintPath.lastIndexOf("\\"));
				} catch (Exception e) {

				}
			}
		} else {
			clintPathDefault = ""; // 如果取消保存的路径
		}

		if (saveVitualPath.getSelection()) { // 保存默认路径
			if (vitualPathDefault.equals("")) {
				String gameClintPath = vituralPathText.getText();
				try {
					vitualPathDefault = gameClintPath.substring(0,
							gameClintPath.lastIndexOf("\\"));
				} catch (Exception e) {

				}
			}
		} else {
			vitualPathDefault = ""; // 如果取消保存的路径
		}
	}

	/**
	 * Also empties the name and disposes both radio buttons, so the next lookup builds them anew;
	 * if XPSButton1 is null, the catch also skips disposing XPSButton2.
	 */
	public void clearAll() {
		clear();
		gameNameText.setText("");
		try {
			XPSButton1.dispose();
			XPSButton2.dispose();
		} catch (Exception e) {
		}
	}

	/**
	 * @param gameInfor
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	private boolean saveGameInfor(GameInforBeen gameInfor)
			throws SQLException, ClassNotFoundException {
		// Copies the template database into ./resources on first use, opens it as an Access file
		// through the JDBC-ODBC bridge and lets the two-argument overload validate and insert.
		File ebFile = new File("./resources/EB-Game.dat");
		if (!ebFile.exists())
			ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat","./resources/EB-Game.dat");
		Connection conn = DatabaseOperate.getConnection(
				"sun.jdbc.odbc.JdbcOdbcDriver",
				"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ="
						+ "./resources/EB-Game.dat", "", "");
		boolean isOK = saveGameInfor(gameInfor, conn); // 向数据库中添加游戏信息
		conn.close();

		if (!isOK)
			return false;
		return true;
	}

	/**
	 * 保存游戏信息到全局服务器数据库中
	 * 
	 * @param gameInfor
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	private void saveGameDownLoad(GameInforBeen gameInfor)
			throws SQLException, ClassNotFoundException {
		Connection conn = DatabaseOperate.getConnection(
				"sun.jdbc.odbc.JdbcOdbcDriver",
				"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ="
						+ "./EBGame/EB-Game/GameUpdate.dat", "", ""); // 保存游戏信息到全局服务器数据库中
		AddGameInforToDB addGame = new AddGameInforToDB();
		addGame.saveGameDownLoad(gameInfor, conn);
		conn.close();
	}

	/**
	 * 本地电脑没有，服务器有该游戏，快照该游戏，并添加至服务器网络游戏列表中，并向本地电脑添加信息<br>
	 * 或者本地电脑有，服务器没有，向服务器网络游戏列表和数据库添加信息
	 * 
	 * @return
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	private boolean saveLocalGame() throws ClassNotFoundException, SQLException {
		// 服务器上不存在的游戏不能快照，也不存储（快照的检查在存储之前）
		if (!gamePathText.getText().equals("") && !new File(gamePathText.getText()).exists())
			return singleGameSnapshot(tip);
		// A fresh bean carries only the name here, and saveGameInfor fills the rest from the form
		// and rejects an empty server path. A non-empty path that does not exist was already
		// handed to singleGameSnapshot above, which shows its not-on-server notice and returns
		// false, so nothing is stored.
		GameInforBeen gameInfor = new GameInforBeen();
		gameInfor.setName(gameNameText.getText());

		// 向数据库插入数据
		File dbFile = new File("./resources/EB-Game.dat");
		if (!dbFile.exists())
			ConfigProperties.copyFile("./EBGame/EB-Game/EB-Game.dat",
					"./resources/EB-Game.dat");
		Connection conn = DatabaseOperate.getConnection(
				"sun.jdbc.odbc.JdbcOdbcDriver",
				"jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ="
						+ "./resources/EB-Game.dat", "", "");
		boolean isOK = saveGameInfor(gameInfor, conn); // 向数据库中添加游戏信息
		conn.close();

		if (!isOK)
			return false;
		// 向列表中添加游戏信息
		GameInforList list = GameInforList.getInstance();
		// The bean joins the shared in-memory list only after the local insert succeeded.
		list.game.add(gameInfor);
		return true;
	}

	/**
	 * Counts regular files below fileFolder recursively into Nb and returns it, so callers must
	 * zero Nb first; nested calls' return values are ignored because they add to the same field. A
	 * folder listFiles cannot read yields null, and the NullPointerException catch ends that
	 * folder's count. Example: a.exe plus sub\b.dat gives 2.
	 */
	private int getFileNB(String fileFolder) {
		File[] files = null;
		try {
			File file = new File(fileFolder);
			files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					Nb += 1;
				} else {
					getFileNB(files[i].toString());
				}
			}
		} catch (NullPointerException e) {
		}
		return Nb;
	}

	/**
	 * 快照
	 * 
	 * @param tip
	 * @return
	 */
	private boolean singleGameSnapshot(Label tip) { // 单个游戏快照操作
		// An empty name returns true without a snapshot, which the add handler treats as success.
		if (gameNameText.getText() == null || gameNameText.getText().equals(""))
			return true;
		String gameAbsolutePath = gamePathText.getText();
		File configFile = new File(gameAbsolutePath);
		if (!configFile.exists()) {
			NoticeDialog.getDialog("对不起,'" + gameNameText.getText()
					+ "' 游戏服务器上不存在,不能进行快照,添加失败！  ", new Shell(),
					SWT.ICON_INFORMATION);
			return false;
		}
		// The last path segment becomes gameName, passed to CreateSingleGameRun as the snapshot's
		// game name.
		int lastFileSeperator = gameAbsolutePath
				.lastIndexOf(File.separator);
		String gameName = gameAbsolutePath
				.substring(lastFileSeperator + 1);
		String gameDirectory = gameAbsolutePath.substring(0,
				lastFileSeperator);

		int fileNB = 0;
		// 文件计数从零开始
		Nb = 0;
		// The total file count becomes the progress indicator's range before the thread starts.
		fileNB = getFileNB(gameAbsolutePath);
		createSingleIndicator.beginTask(fileNB);
		// The snapshot runs on a new thread that is given addButton, the shell, the indicator and
		// the tip label; returning true only means the thread was started.
		Thread thread = new Thread(new CreateSingleGameRun(gameName,
				gameAbsolutePath, addButton, this.getShell(),
				createSingleIndicator, tip));
		thread.start();
		return true;

	}

	public static Display getDefaultDisplay() {
		return Display.getDefault();
	}

}
