/*
 * Builds the game-management panel inside a SashForm. showInformation lays out a nine-widget
 * header row (search box, search button, toolbar, batch path editor and a sync-IP combo) above a
 * checkbox table of every game held by GameInforList. The search methods filter GameInforList.game
 * into a new list and hand it to both the table and the toolbar. The path button passes the typed
 * path to SetClientPath, which acts on the rows checked in GameUpdateTabelViewer.ctv and writes
 * them to the database. Picking an IP runs a database sync on a background thread and reports the
 * result back on the UI thread. The static tableViewer and toolbar are shared with other code
 * until dispose clears them.
 */
package org.lanlelin.azureus2.ui.swt.game.manage.gameManage.display;

import com.bridatia.cn.xps.linux.communications.Communicate;

import java.io.IOException;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.Constant;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.common.NoticeDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.ContentProvider;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.GameColumnSorter;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.GameLabelProvider;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.GamePopAction;
import org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage.GameUpdateTabelViewer;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.SetClientPath;
import org.lanlelin.azureus2.ui.swt.game.manage.gameManage.UpdateGameInforDialog;
import org.lanlelin.azureus2.ui.swt.game.manage.set.LinuxRelationalParam;

public class GameInforDisplay implements DisplayInterface {
  
  /**
   * Set by showTable and cleared by dispose; selectGame, selectGameBySpell, saveGameDownLoad and
   * the double-click handler all read it, so they need showInformation to have run first.
   */
  public static TableViewer tableViewer; /** 游戏显示Table*/
  
  private Text nameText; /**查询游戏名称的IDE*/
  
  private Composite cRightSide;
  
  private Text clientPath; /** 设置客户端路径的文本IDE*/
  
  /**
   * Static, and assigned through this in showToolbar; its listForToolbar is replaced by each
   * search.
   */
  public static ToolbarAction toolbar;
  
  private CheckboxTableViewer ctv;
  
  private static boolean single = true; /** 判断是否更新的是单个游戏*/
  
  private int currentDownLoad = 0;
  
  private GameInforBeen been;
  
  private Button transportDBToLinux;
  

  Label  synchronousDatabase;   //同步Linux数据库标签
  Combo  synchronousIP;  //IP框
  /**
   * Each entry is {ip, user, password}. ipList holds the IPs in the same order, so a combo index
   * also indexes this list.
   */
  List<String[]>  linuxServers = new ArrayList<String[]>();   //IP和它的用户名，密码列表
  String[]  ipList;  //ip列表
  
  
 
  
  public GameInforDisplay() {
    
  }
  
  public GameInforDisplay(GameInforBeen been) {
    this.been = been;
    // Keeps the bean's first-download value next to the bean itself.
    this.currentDownLoad = been.getFirstDownLoad();
  }
  
  private void showGameInfor(final SashForm form) {
    form.getDisplay();
    this.cRightSide = new Composite(form, SWT.NONE);
    GridLayout configLayout = new GridLayout();
    configLayout.marginHeight = 3;
    configLayout.marginWidth = 0;
    this.cRightSide.setLayout(configLayout);
    
    Composite cHeader = new Composite(this.cRightSide, SWT.NONE);
    configLayout = new GridLayout();
    configLayout.marginHeight = 3;
    configLayout.marginWidth = 0;
    cHeader.setLayout(configLayout);
    // Replaces the layout set just above with a nine-column, zero-spacing grid, one column per
    // header widget, so the whole header sits on one row.
    defaultGridLayout(cHeader, 9, 0, 0);
    GridData gridData = new GridData(GridData.FILL_HORIZONTAL | GridData.VERTICAL_ALIGN_CENTER);
    cHeader.setLayoutData(gridData);
    
    showToolbar(cHeader);
    
    Composite cConfigSection = new Composite(this.cRightSide, 1);
    gridData = new GridData(GridData.FILL_BOTH);
    cConfigSection.setLayoutData(gridData);
    FillLayout fillLayout = new FillLayout(SWT.HORIZONTAL);
    cConfigSection.setLayout(fillLayout);
    
    // The table fills the rest of the panel under the header.
    showTable(cConfigSection);
    
  }
  
  private void showToolbar(Composite parent) {
    // 游戏查找
    this.nameText = new Text(parent, SWT.BORDER);
    this.nameText.setLayoutData(defaultGridData(50, 0));
    
    Button selectButton = new Button(parent, SWT.PUSH | SWT.CENTER);
    selectButton.setText("查询");
    selectButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        // Input made only of lowercase ASCII letters, e.g. "cs", is searched by spell. "CS", "cs2"
        // or Chinese text is searched by name. Empty input fails the match because of +, so it
        // goes to selectGame(""), which lists every game.
        Pattern p = Pattern.compile("[a-z]+");
        Matcher m = p.matcher(GameInforDisplay.this.nameText.getText().trim());
        if (m.matches()) {
          selectGameBySpell(nameText.getText().trim());
        } else {
          selectGame(nameText.getText().trim()); // 查找游戏
        }
      }
    });
    selectButton.setLayoutData(defaultGridData(40, 0));
    // 更新游戏按钮
    ToolBar toolBar = new ToolBar(parent, SWT.FLAT);
    ToolBarManager toolBarManager = new ToolBarManager(toolBar);
    // Assigns the static field, so only the latest built panel's toolbar is reachable.
    this.toolbar = new ToolbarAction();
    this.toolbar.fillActionToolBars(toolBarManager);
    
    // 标签 批量修改Linux路径
    CLabel label = new CLabel(parent, SWT.NONE);
    label.setText("批量修改Linux路径");
    // 客户端路径
    this.clientPath = new Text(parent, SWT.BORDER);
    this.clientPath.setLayoutData(defaultGridData(120, 0));
    // 是否设置虚盘路径
    final Button virtualPathButton = new Button(parent, SWT.CHECK | SWT.LEFT);
    virtualPathButton.setText("虚盘路径");
    // 设置按钮
    final Button clientPathButton = new Button(parent, SWT.NONE);
    clientPathButton.setText("确定");
    clientPathButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        
        SetClientPath set = new SetClientPath();
        String path = clientPath.getText(); //输入框内容
        // isValid rejects a null or empty path and any path containing [ * ? < > | " or ].
        if (!set.isValid(path)) {
          NoticeDialog.getDialog("对不起,路径:" + path + " 不合法!", clientPath.getShell(), SWT.ICON_ERROR);
          return;
        }
        try {
          boolean isVPath = virtualPathButton.getSelection();
          if (!isVPath) //单机设置路径
            set.setClient(path);
          else { //虚拟机设置路径
            set.setVitrualClientPath(path);
            // Unticks the box so the next batch defaults to the client path.
            virtualPathButton.setSelection(false);
          }
          clientPath.setText("");
          // The beans were changed in place by SetClientPath, so refresh(true) redraws their
          // labels.
          tableViewer.refresh(true);
        } catch (ClassNotFoundException e) {
          e.printStackTrace();
          NoticeDialog.getDialog("对不起,路径设置失败!", clientPath.getShell(), SWT.ICON_ERROR);
          return;
        } catch (SQLException e) {
          e.printStackTrace();
          NoticeDialog.getDialog("对不起,路径设置失败!", clientPath.getShell(), SWT.ICON_ERROR);
          return;
        }
        NoticeDialog.getDialog("路径设置成功!", clientPath.getShell(), SWT.ICON_INFORMATION);
        
        // setVitrualClientPath does no copy step, so the database copy runs here after either
        // branch succeeds.
        CopyDatabaseAndProperties.copyEBgameDB();
      }
    });
    
    // 同步数据库
    //增加同步数据库标签
    synchronousDatabase = new Label(parent, SWT.NONE);
    synchronousDatabase.setText("  同步数据库IP：");
    synchronousIP = new Combo(parent, SWT.DROP_DOWN);
    //获取数据库IP动态策略
    linuxServers = getLinuxIP();  //用户名密码加IP
    ipList = new String[linuxServers.size()];
    for (int i = 0; i < linuxServers.size(); i++) {
      ipList[i] = linuxServers.get(i)[0];
    }
    synchronousIP.setItems(ipList);
    // 添加选择事件
    synchronousIP.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        Combo combo = (Combo) e.getSource();
        // The selection index maps straight into ipList. The second argument, "updata", is passed
        // to Communicate.sendAndUpdate as the name.
        String ip = ipList[combo.getSelectionIndex()];
        SynchronizeDatabase sync = new SynchronizeDatabase(ip, "updata");
        // Runs on its own thread so the network call does not block the UI.
        Thread syncThread = new Thread(sync);
        syncThread.start();
      }
    }); 
    
  }
  
  /**
   * 对查询的数据库按游戏名输入进行查询
   */
  public void selectGame(String gameName) {
    // Match is a case-sensitive substring test on the name, e.g. "War" matches "Warcraft" but not
    // "warcraft". GameInforList.game itself is left unchanged.
    GameInforList gameInforList = GameInforList.getInstance();
    Iterator it = gameInforList.game.iterator();
    ArrayList<GameInforBeen> selectedList = new ArrayList<GameInforBeen>();
    while (it.hasNext()) {
      GameInforBeen game = (GameInforBeen) it.next();
      if (game.getName().contains(gameName)) {//包含则加入
        selectedList.add(game);
      }
    }
    tableViewer.setInput(selectedList);
    tableViewer.refresh();
    // The toolbar gets the same filtered list, so its actions work on what is shown.
    GameInforDisplay.toolbar.listForToolbar = selectedList;
    
  }
  
  /**
   * 对查询的数据库按游戏spell输入进行查询
   */
  public void selectGameBySpell(String gameSpell) {
    GameInforList gameInforList = GameInforList.getInstance();
    Iterator it = gameInforList.game.iterator();
    ArrayList<GameInforBeen> selectedList = new ArrayList<GameInforBeen>();
    while (it.hasNext()) {
      GameInforBeen game = (GameInforBeen) it.next();
      // Games with no spell can never match a spell search.
      if (game.getSepll() == null || game.getSepll().equals(""))
        continue;
      if (game.getSepll().contains(gameSpell)) {
        selectedList.add(game);
      }
    }
    tableViewer.setInput(selectedList);
    tableViewer.refresh();
    GameInforDisplay.toolbar.listForToolbar = selectedList;
    
  }
  
  private void showTable(Composite parent) {
    // Eleven widths, one per column; they pair with sorter indexes 0 to 10.
    int[] columnWidth = { 100, 65, 80, 85, 200, 100, 100, 75, 75, 150, 150 };
    
    GameInforList list = GameInforList.getInstance();
    
    // One ascending and one descending sorter per column, passed to the table builder.
    ViewerSorter[] sorterUp = { new GameColumnSorter(0, true), new GameColumnSorter(1, true),
        new GameColumnSorter(2, true), new GameColumnSorter(3, true),
        new GameColumnSorter(4, true), new GameColumnSorter(5, true),
        new GameColumnSorter(6, true), new GameColumnSorter(7, true),
        new GameColumnSorter(8, true), new GameColumnSorter(9, true),
        new GameColumnSorter(10, true) };
    ViewerSorter[] sorterDown = { new GameColumnSorter(0, false), new GameColumnSorter(1, false),
        new GameColumnSorter(2, false), new GameColumnSorter(3, false),
        new GameColumnSorter(4, false), new GameColumnSorter(5, false),
        new GameColumnSorter(6, false), new GameColumnSorter(7, false),
        new GameColumnSorter(8, false), new GameColumnSorter(9, false),
        new GameColumnSorter(10, false) };
    
    GameUpdateTabelViewer tv = GameUpdateTabelViewer.getInstance(parent, Constant.gameTableViewerColumnName,
        columnWidth, sorterUp, sorterDown, null);
    // The flags must be set before showTable builds the table, so that it is multi-select with
    // checkboxes.
    tv.MULTIselectEnable = true;
    tv.checkboxTableEnable = true;
    // Starts with the full game list as input; searches later swap it for a filtered one.
    tableViewer = tv.showTable(list.game, new ContentProvider(), new GameLabelProvider());
    
    tableViewer.addDoubleClickListener(new IDoubleClickListener() {
      
      public void doubleClick(DoubleClickEvent event) {
        // Edits only the first selected row, in a dialog on a new Shell.
        IStructuredSelection s = (IStructuredSelection) GameInforDisplay.tableViewer.getSelection();
        GameInforBeen game = (GameInforBeen) s.getFirstElement();
        UpdateGameInforDialog update = new UpdateGameInforDialog(new Shell(), SWT.NONE);
        update.open(game);
      }
      
    });
    
    GamePopAction action = new GamePopAction();
    action.createMenu(tableViewer);
    
  }
  
  public static GridData defaultGridData(int width, int height) {
    GridData gridData = new GridData();
    gridData.widthHint = width;
    // A height of 0 leaves heightHint at its default, so the widget keeps its natural height.
    if (height != 0) {
      gridData.heightHint = height;
    }
    return gridData;
  }
  
  /**
   * Set default layout properties on the given composite.
   * 
   * @param composite
   *          to set defaults on
   * @param numColums
   *          columns int
   * @param marginWidth
   *          margins
   */
  public static void defaultGridLayout(Composite composite, int numColums, int marginWidth,
      int marginBottom) {
    GridLayout layout = new GridLayout();
    layout.marginWidth = marginWidth;
    layout.marginTop = 0;
    layout.marginBottom = marginBottom;
    // marginHeight and spacing are zeroed so that only marginWidth and marginBottom add space.
    layout.marginHeight = 0;
    layout.marginLeft = 0;
    layout.marginRight = 0;
    layout.numColumns = numColums;
    layout.horizontalSpacing = 0;
    layout.verticalSpacing = 0;
    composite.setLayout(layout);
  }
  
  public void showInformation(SashForm form) {
    
    showGameInfor(form);
    
  }
  
  public void dispose() {
    // Clears the shared statics before disposing the widgets, so later callers see null.
    tableViewer = null;
    toolbar = null;
    if (this.cRightSide != null)
      this.cRightSide.dispose();
    
  }
  
  /**
   * This view ignores the time range; it has no body.
   */
  public void showInformation(SashForm form, long start, long end) {
  }
  
  public void saveGameDownLoad() throws ClassNotFoundException, SQLException {
    // Writes to GameUpdate.dat under ./EBGame, not to the EB-Game.dat that SetClientPath writes.
    Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
        "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat",
        "", "");
    IStructuredSelection s = (IStructuredSelection) tableViewer.getSelection();
    // Only the first selected row is saved.
    GameInforBeen game = (GameInforBeen) s.getFirstElement();
    AddGameInforToDB add = new AddGameInforToDB();
    add.updateIntoGameDownLoad(game, conn);
    conn.close();
  }
  
  /**
   * gameName is not read. Returns true if any entry in firstDownLoad has a first-download value
   * equal to sort, e.g. entries 1 and 2 with sort 2 give true, and sort 3 gives false.
   */
  public boolean isExist(String gameName, int sort) {
    GameInforList gameList = GameInforList.getInstance();
    ArrayList<GameInforBeen> game = gameList.firstDownLoad;
    
    Iterator<GameInforBeen> pcGameIt = game.iterator();
    
    while (pcGameIt.hasNext()) {
      GameInforBeen gameBean = pcGameIt.next();
      if (gameBean.getFirstDownLoad() != sort)
        continue;
      return true;
    }
    return false;
    
  }
  
  /**
   * Each IP needs a property value "user;password". IPs with no, empty or no ";" value are
   * skipped; "user;" gives an empty password.
   */
  private List<String[]> getLinuxIP() {
    LinuxRelationalParam param = LinuxRelationalParam.getInstance();
    ArrayList<String> list = param.linuxIPs;
    // With no IP list, an empty list is returned and the combo has no items.
    if(list==null)return new ArrayList<String[]>();
    Iterator it = list.iterator();
    Properties pro = param.linuxPro;
    // The field is rebuilt here, and the caller assigns the returned list to it again.
    linuxServers = new ArrayList<String[]>(); // 用户名密码加IP
    while (it.hasNext()) {
      String IP= (String) it.next();
      String login = pro.getProperty(IP);
      if (login == null || login.indexOf(";") < 0) {
        continue;
      }
      // The -1 limit keeps a trailing empty field, so "root;" gives {"root", ""} and index 1
      // exists. With "a;b;c" the password is "b" and the rest is dropped.
      String[] UserAndPassWord = login.split(";", -1);
      System.out.println(IP+UserAndPassWord[0]);
      linuxServers.add(new String[]{IP,UserAndPassWord[0],UserAndPassWord[1]});
    }
    
    return linuxServers;
  }

  /**
   * Runs the sync off the UI thread. Every dialog it shows is posted through asyncExec, because
   * SWT widgets may only be used from the UI thread.
   */
  private class SynchronizeDatabase implements Runnable {
    
    String ipAdress;
    
    String gameName;
    
    public SynchronizeDatabase(String ipAdress,String gameName) {
      this.ipAdress = ipAdress;
      this.gameName=gameName;
    }
    public void run() {
      try {
        System.out.println("Began simultaneous database");
        // A non-zero reply is turned into an IOException so that it reaches the same failure
        // dialog as a network error.
        if (Communicate.sendAndUpdate(ipAdress,gameName) != 0) // 服务器回答同步失败
          throw new IOException("synchronization failed on " + ipAdress);
        // 同步数据库
        GameInforDisplay.this.synchronousIP.getDisplay().asyncExec(new Runnable() {//在界面线程中显示提示框
          public void run() {
            NoticeDialog.getDialog("数据库同步成功!", new Shell(), SWT.ICON_INFORMATION);
            System.out.println("Database synchronization success!");
          }
        });
      } catch (UnknownHostException e) {
        e.printStackTrace();
        GameInforDisplay.this.synchronousIP.getDisplay().asyncExec(new Runnable() {//在界面线程中显示提示框
          public void run() {
            NoticeDialog.getDialog("数据库同步失败 ,端口号没有设置好!", new Shell(), SWT.ICON_INFORMATION);
            System.out.println("Database synchronization failure ,UnknownHostException!");
          }
        });
        System.out.println("未知主机地址,同步失败");
      } catch (IOException e) {
        e.printStackTrace();
        GameInforDisplay.this.synchronousIP.getDisplay().asyncExec(new Runnable() {//在界面线程中显示提示框
          public void run() {
            NoticeDialog.getDialog("数据库同步失败 ,IOException!", new Shell(), SWT.ICON_INFORMATION);
            System.out.println("Database synchronization failure ,IOException!");
          }
        });
      }
      
    }
  }
  
}
