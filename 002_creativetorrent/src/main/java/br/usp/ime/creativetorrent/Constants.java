/*
 * Looks up configuration strings in a resource bundle that is chosen once, when the class loads:
 * "constants", or "constants_debug" if DEBUG_MODE is true. A missing key does not throw; it comes
 * back wrapped in exclamation marks, so "server.host" would yield "!server.host!".
 */
package br.usp.ime.creativetorrent;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Constants {
	
	private static final boolean DEBUG_MODE = false;

	private static final String BUNDLE_NAME = "constants";

	private static final String BUNDLE_NAME_DEBUG_MODE = "constants_debug";

	public static final String DEFAULT_ENCODING = "ISO-8859-1";
	
	public static final String BYTE_ENCODING = DEFAULT_ENCODING;

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle((DEBUG_MODE)?BUNDLE_NAME_DEBUG_MODE:BUNDLE_NAME);

	private Constants() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
