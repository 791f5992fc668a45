package org.lanlelin.azureus2.ui.swt.game.manage.gameManage;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.lanlelin.azureus2.ui.swt.game.common.AddGameInforToDB;
import org.lanlelin.azureus2.ui.swt.game.common.CopyDatabaseAndProperties;
import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforBeen;
import org.lanlelin.azureus2.ui.swt.game.common.GameInforList;
import org.lanlelin.azureus2.ui.swt.game.manage.gameUpdateInforManage.GameUpdateTabelViewer;

/**
 * Writes path fields of the games checked in the shared table back to the database. Every method
 * reads the checked rows from GameUpdateTabelViewer.ctv, so nothing happens until that table has been
 * built.
 */
public class SetClientPath {
  private CheckboxTableViewer ctv;
  
  private ArrayList<GameInforBeen> basegame;
  
  private Connection conn;
  
  /**
   * 设置选中游戏的RE路径,即游戏路径
   */
  public boolean setClient(String clientPath) throws ClassNotFoundException, SQLException {
    ctv = GameUpdateTabelViewer.ctv;
    if (ctv == null) {
      return false;
    }
    Object[] checkObj = ctv.getCheckedElements();
    if (checkObj.length == 0) {
      return false;
    }
    conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
        "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");
    for (int i = 0; i < checkObj.length; i++) {
      GameInforBeen gameInfo = (GameInforBeen) checkObj[i];
      this.basegame = AddGameInforToDB.basegame;
      // Joins with "/", e.g. "D:/games" and name "X" give "D:/games/X". The checked bean itself is
      // changed, so the table shows the new value after a refresh.
      gameInfo.setDirC(clientPath + "/" + gameInfo.getName());
      GameInforList list = GameInforList.getInstance();
      list.updateGameInfor(gameInfo, conn);
    }
    conn.close();
    // Runs once per batch, after the connection is closed.
    CopyDatabaseAndProperties.copyEBgameDB();
    return true;
  }
  
  /**
   * Like setClient, but writes the virtual-disk path and joins with a backslash, e.g. "V:" and "X"
   * give "V:\X". No copy step follows here; the caller runs copyEBgameDB.
   */
  public boolean setVitrualClientPath(String clientPath) throws ClassNotFoundException,
      SQLException {
    ctv = GameUpdateTabelViewer.ctv;
    if (ctv == null) {
      return false;
    }
    Object[] checkObj = ctv.getCheckedElements();
    if (checkObj.length == 0) {
      return false;
    }
    conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
        "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat",
        "", "");
    
    for (int i = 0; i < checkObj.length; i++) {
      GameInforBeen gameInfo = (GameInforBeen) checkObj[i];
      this.basegame = AddGameInforToDB.basegame;
      gameInfo.setVirtualPath(clientPath + "\\" + gameInfo.getName());//在虚拟盘设置的游戏路径
      GameInforList list = GameInforList.getInstance();
      list.updateGameInfor(gameInfo, conn);
    }
    conn.close();
    return true;
  }
  
  /**
   * 设置PC游戏的路径
   */
  public void setClientForPCgame(String clientPath) throws ClassNotFoundException, SQLException {
    ctv = GameUpdateTabelViewer.ctv;
    if (ctv == null) {
      return;
    }
    Object[] checkObj = ctv.getCheckedElements();
    if (checkObj.length == 0) {
      // Unlike the other two setters, an empty selection shows a prompt instead of returning
      // silently.
      MessageDialog.openInformation(null, "操作提示", "请先选择你设置的游戏");
      return;
    }
    conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver",
        "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./resources/EB-Game.dat", "", "");/*修改数据库中PC游戏的路径*/
    
    // Joins with a backslash, as a PC game's client path is stored, e.g. "D:\xpsGame" and "X"
    // give "D:\xpsGame\X".
    for (int i = 0; i < checkObj.length; i++) {
      GameInforBeen gameInfo = (GameInforBeen) checkObj[i];
      gameInfo.setDirC(clientPath + "\\" + gameInfo.getName());
      GameInforList list = GameInforList.getInstance();
      list.updateGameInfor(gameInfo, conn);
    }
    conn.close();
    CopyDatabaseAndProperties.copyEBgameDB();
  }
  
  /**
   * Rejects null, empty, and any path containing one of [ * ? < > | " ]. Colons, slashes and
   * backslashes pass, so drive letters and either separator are accepted.
   */
  public boolean isValid(String path) {
    if (path == null || path.equals("")) {
      return false;
    }
    String[] illvalid = { "[", "*", "?", "<", ">", "|", "\"", "]" };
    for (int i = 0; i < illvalid.length; i++) {
      boolean isContain = path.contains(illvalid[i]);
      if (isContain)
        return false;
    }
    return true;
    
  }
}
