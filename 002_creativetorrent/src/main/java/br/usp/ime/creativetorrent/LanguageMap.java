/*
 * Looks up strings in the "language" resource bundle, which is loaded once when the class
 * initializes; a key the bundle lacks yields "!key!" instead of throwing MissingResourceException.
 */
package br.usp.ime.creativetorrent;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LanguageMap {
	private static final String BUNDLE_NAME = "language";
		
	public static final String DEFAULT_ENCODING = "UTF8";
	
	public static final String BYTE_ENCODING = "ISO-8859-1";
	
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private LanguageMap() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
