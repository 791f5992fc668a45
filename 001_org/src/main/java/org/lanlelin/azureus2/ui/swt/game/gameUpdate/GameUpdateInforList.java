/*
 * Reads and writes the updateGame table of an Access database file through the JDBC-ODBC bridge,
 * mapping each row to a GameUpdateBean held in the public gameUpdate list. The static instance is
 * built by the no-argument constructor, so the whole table is read when the class initializes. The
 * two-argument constructor reads only rows whose updateTime lies in a range. Each load starts
 * gameUpdate over as a fresh list. The load and insert methods open and close their own
 * connection, while deleteGame works on a connection the caller owns and leaves it open.
 */
package org.lanlelin.azureus2.ui.swt.game.gameUpdate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.lanlelin.azureus2.ui.swt.game.common.DatabaseOperate;

/**
 *	更新游戏信息类
 */
public class GameUpdateInforList {
	
	/**
	 * Holds only the rows of the most recent load, because every load replaces the list rather
	 * than appending to it.
	 */
	public ArrayList<GameUpdateBean> gameUpdate;
	/**
	 * Built eagerly, so the first use of the class triggers a full read of the table.
	 */
	private static GameUpdateInforList gameUpdateInfor = new GameUpdateInforList();
	
	public static GameUpdateInforList getInstance(){
		return gameUpdateInfor;
	}
	
	/**
	 * 初始化时从数据库中获取近一段时间更新的游戏信息
	 * @param startTime
	 * @param endTime
	 */
	public GameUpdateInforList(long startTime, long endTime){
		// Errors are only printed. A failed read still constructs the object, with gameUpdate
		// empty or partly filled, because the list is created before connecting.
		try {
			getGameUpdateInforFromDB(startTime, endTime);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 另一个构造函数，读取本地更新游戏信息
	 *
	 */
	public GameUpdateInforList(){
		try {
			getGameUpdateInforFromDB();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用于获取更新了的游戏信息
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public ArrayList<GameUpdateBean> getGameUpdateInforFromDB(long startTime, long endTime)throws ClassNotFoundException, SQLException{
		gameUpdate = new ArrayList<GameUpdateBean>();
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat", "", "");
		// The times are concatenated into the SQL. BETWEEN includes both ends, so startTime 100
		// and endTime 200 also return rows with updateTime exactly 100 or 200.
		String sql = "select * from updateGame where updateTime between " + startTime + " and " + endTime;
		// A scrollable, read-only cursor is requested, but the loop below only moves forward with
		// next.
		Statement statement = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = statement.executeQuery(sql);
		while(rs.next()){
			GameUpdateBean gameUpdateBean = new GameUpdateBean();
			gameUpdateBean.setID(rs.getInt("ID"));
			gameUpdateBean.setGameName(rs.getString("gameName"));
			gameUpdateBean.setUpdateTime(rs.getLong("updateTime"));
			gameUpdateBean.setUpdateCount(rs.getLong("updateCount"));
			gameUpdateBean.setSynchronizationTime(rs.getLong("synchronizationTime"));
			gameUpdateBean.setMemo(rs.getString("memo"));
			gameUpdate.add(gameUpdateBean);
		}
		rs.close();
		statement.close();
		conn.close();
		return gameUpdate;
	}
	
	/**
	 * 获取本地存储更新的游戏信息
	 */
	public ArrayList<GameUpdateBean> getGameUpdateInforFromDB()throws ClassNotFoundException, SQLException{
		gameUpdate = new ArrayList<GameUpdateBean>();
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat", "", "");
		// Same column-to-bean mapping as the ranged load, but with no WHERE clause, so every row
		// is read.
		String sql = "select * from updateGame";
		Statement statement = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		ResultSet rs = statement.executeQuery(sql);
		while(rs.next()){
			GameUpdateBean gameUpdateBean = new GameUpdateBean();
			gameUpdateBean.setID(rs.getInt("ID"));
			gameUpdateBean.setGameName(rs.getString("gameName"));
			gameUpdateBean.setUpdateTime(rs.getLong("updateTime"));
			gameUpdateBean.setUpdateCount(rs.getLong("updateCount"));
			gameUpdateBean.setSynchronizationTime(rs.getLong("synchronizationTime"));
			gameUpdateBean.setMemo(rs.getString("memo"));
			gameUpdate.add(gameUpdateBean);
		}
		rs.close();
		statement.close();
		conn.close();
		return gameUpdate;
	}
	
	/**
	 * 删除更新列表中的游戏
	 * @param game
	 * @param conn
	 * @param list
	 * @throws SQLException
	 */
	public void deleteGame(GameUpdateBean game,Connection conn,ArrayList<GameUpdateBean> list)throws SQLException{
		// Rows are matched by name, so every row with this game's name is deleted, not just the
		// one with its ID. list.remove then drops the first element that equals game.
		String gameName = game.getGameName();
		String sql = "delete from updateGame where gameName=?";
		PreparedStatement stmt = conn.prepareStatement(sql);
		stmt.setString(1, String.valueOf(gameName));
		stmt.execute();
		list.remove(game);
	}
	
	/**
	 * 添加游戏信息到账表中
	 * @param game
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public void insertUpdateGameInfor(GameUpdateBean game)throws ClassNotFoundException, SQLException{
		Connection conn = DatabaseOperate.getConnection("sun.jdbc.odbc.JdbcOdbcDriver", "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=./EBGame/EB-Game/GameUpdate.dat", "", "");
		// ID is not among the inserted columns. The other five values come from the bean in the
		// order of the placeholders.
		String sql = "insert into updateGame(gameName,updateCount,updateTime,synchronizationTime,memo)" + 
				" values(?,?,?,?,?)";
		PreparedStatement statement = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		// String.valueOf turns a null name into the text "null" rather than a SQL NULL. The memo
		// at parameter 5 is handled the same way.
		statement.setString(1, String.valueOf(game.getGameName()));
		statement.setLong(2, game.getUpdateCount());
		statement.setLong(3, game.getUpdateTime());
		statement.setLong(4, game.getSynchronizationTime());
		statement.setString(5, String.valueOf(game.getMemo()));
		statement.execute();
		statement.close();
		conn.close();
	}
}
