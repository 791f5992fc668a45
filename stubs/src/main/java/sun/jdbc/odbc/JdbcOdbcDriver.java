package sun.jdbc.odbc;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import net.ucanaccess.jdbc.UcanaccessDriver;

/**
 * Stand-in for the JDBC-ODBC bridge, which Java no longer has. It takes the code's
 * jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=&lt;file&gt; URLs and hands on to
 * UCanAccess on that Access file (relative to the working directory).
 */
public class JdbcOdbcDriver implements Driver {

	private final UcanaccessDriver ucanaccess = new UcanaccessDriver();

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String dbq = null;
		for (String part : url.substring("jdbc:odbc:".length()).split(";")) {
			if (part.trim().toUpperCase().startsWith("DBQ=")) {
				dbq = part.trim().substring(4);
			}
		}
		if (dbq == null) {
			throw new SQLException("no DBQ in " + url);
		}
		File file = new File(dbq.replace('\\', File.separatorChar));
		if (!file.isFile()) {
			throw new SQLException("Access file not found: " + file.getPath());
		}
		// released when the last connection closes, so a file copied over in between is read anew
		return ucanaccess.connect("jdbc:ucanaccess://" + file.getAbsolutePath()
				+ ";immediatelyReleaseResources=true", info);
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:odbc:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 2;
	}

	public int getMinorVersion() {
		return 1;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
