package org.lanlelin.azureus2.ui.swt.game.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/*
 * 数据库相关操作
 */
public class DatabaseOperate {
	
	// 根据数据库驱动串及数据库连接串，取得连接
	public static Connection getConnection(String databaseDrive, String dbURL, String user, String password) 
				throws ClassNotFoundException, SQLException{
		
		 // 加载驱动程序
		Class.forName(databaseDrive);
		  // 得到一个连接
		// Failures to load the driver or to connect both propagate. The caller owns closing the
		// returned connection.
		return DriverManager.getConnection(dbURL, user, password);
	}
}
