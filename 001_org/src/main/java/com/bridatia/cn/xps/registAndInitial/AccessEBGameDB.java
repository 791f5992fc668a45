/*
 * Reads an Access database file through the JDBC-ODBC bridge, with the connection, statement and
 * result set held in shared static fields that every method reads and replaces. isAccessDB_Ok runs
 * executeQueryForUpdatedGames, which opens the connection on first use, runs a fixed query and
 * closes the statement and result set, while the connection stays open.
 */
package com.bridatia.cn.xps.registAndInitial;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * 访问EB-Game数据库
 */
public class AccessEBGameDB {

	static String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
	/**
	 * DBQ points to tmp\EB-Game.bak, relative to the working directory.
	 */
	static String url = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=tmp\\EB-Game.bak";
	static String user = "";
	static String pwd = "";

	public static Connection conn;
	public static Statement stmt;
	public static ResultSet rs;

	public static void MyDB() throws ClassNotFoundException {
		// 加载驱动程序
		Class.forName(driver);
	}

	// 连接数据库,并得到Statement对象
	public static void connect() throws SQLException {
			// 获得数据库连接,需要连接地址、用户名和密码。
			conn = DriverManager.getConnection(url, user, pwd);
			stmt = conn.createStatement();
	}

	/**
	 * Appends dbName to url, so "" leaves the url as is; unlike connect, it loads the driver
	 * itself and creates no Statement.
	 */
	public static void connectDB(String dbName) throws SQLException,
			ClassNotFoundException {// 连接数据库
		Class.forName(driver);
		conn = DriverManager.getConnection(url + dbName, user, pwd);
	}

	/**
	 * The statement is closed before its connection.
	 */
	public static void disConnectDB() throws SQLException {
		// 关闭连接
		if (stmt != null)
			stmt.close();

		if (conn != null)
			conn.close();
	}

	// return Statement
	public static Statement getStatement() throws SQLException {// 取得Statement对象
		// 得到Statement对象，以执行sql语句
			return (stmt = conn.createStatement());
	}

	public static void close() throws SQLException {
		// 关闭连接
			if (stmt != null)
				stmt.close();
			if (conn != null)
				conn.close();
	}

	/**
	 * return a List whose elements are the names of the matching games
	 * 
	 * @return List
	 */
	public static List executeQueryForUpdatedGames()
			throws SQLException, ClassNotFoundException {
		List gameList = new ArrayList();
		// stmt is null only until the first call; it is closed later but not reset to null, so
		// later calls reuse the open connection.
		if (stmt==null)
			connectDB("");
		// The query is fixed to one game name; the list gets one entry per matching row.
		String sql = "select Name from GameInfo where Name='QQ幻想'";
		
		rs = AccessEBGameDB.getStatement().executeQuery(sql);

			while (rs.next()) {
			gameList.add(rs.getString("Name"));
			
		}
		rs.close();
		// The result set and statement are closed, but conn stays open for the next call.
		stmt.close();
		return gameList;
		
	}
	
	
	public static boolean isAccessDB_Ok(){
		boolean isOk = true;
		try{
			List list = executeQueryForUpdatedGames();
			// The check is true only if the query runs and finds at least one row; any exception
			// also makes it false.
			if(list.isEmpty()){
				isOk  = false;
			}
		}catch(Exception e){
			isOk = false;
		}
		return isOk;
	}
	
	
	public static void main(String[] args){
		System.out.println(AccessEBGameDB.isAccessDB_Ok());
	}
}
