package sun.jdbc.odbc;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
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
		return (Connection) handOn(ucanaccess.connect("jdbc:ucanaccess://" + file.getAbsolutePath()
				+ ";immediatelyReleaseResources=true", info), Connection.class);
	}

	/**
	 * Wraps the connection, its statements and their result sets so that getBytes on an OLE
	 * (long binary) column gives the column's bytes, as the bridge did; UCanAccess itself gives
	 * them only through getBlob.
	 */
	private static Object handOn(final Object target, Class<?> type) {
		return Proxy.newProxyInstance(JdbcOdbcDriver.class.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (target instanceof ResultSet && method.getName().equals("getBytes")) {
							Object value = method.getParameterTypes()[0] == int.class
									? ((ResultSet) target).getObject((Integer) args[0])
									: ((ResultSet) target).getObject((String) args[0]);
							if (value instanceof Blob) {
								Blob blob = (Blob) value;
								return blob.getBytes(1, (int) blob.length());
							}
						}
						Object result;
						try {
							result = method.invoke(target, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						Class<?> returns = method.getReturnType();
						if (returns == Statement.class || returns == PreparedStatement.class
								|| returns == ResultSet.class) {
							return result == null ? null : handOn(result, returns);
						}
						return result;
					}
				});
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
