/*
 * Settings load once with the class, and a failed load is printed and leaves them empty; setters
 * change memory only until save(); an unset int reads 0 and an unset boolean false.
 */
package org.lanlelin.azureus2.core3.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Stand-in for the BitTorrent client host's settings: kept in core.properties in the working
 * directory; save() writes them there.
 */
public class COConfigurationManager {

	private static final File FILE = new File("core.properties");
	private static final Properties parameters = new Properties();

	static {
		if (FILE.isFile()) {
			try (InputStream in = new FileInputStream(FILE)) {
				parameters.load(in);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void setParameter(String name, int value) {
		setParameter(name, String.valueOf(value));
	}

	public static void setParameter(String name, boolean value) {
		setParameter(name, String.valueOf(value));
	}

	public static void setParameter(String name, String value) {
		parameters.setProperty(name, value);
	}

	public static int getIntParameter(String name) {
		String value = parameters.getProperty(name);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public static boolean getBooleanParameter(String name) {
		return Boolean.parseBoolean(parameters.getProperty(name));
	}

	/** The named directory, made if missing; IOException when it is unset or can't be made. */
	public static String getDirectoryParameter(String name) throws IOException {
		String value = parameters.getProperty(name);
		if (value == null || value.length() == 0) {
			throw new IOException("directory parameter '" + name + "' is not set");
		}
		File dir = new File(value);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("can't make directory '" + value + "'");
		}
		return value;
	}

	public static synchronized void save() {
		try (OutputStream out = new FileOutputStream(FILE)) {
			parameters.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
