package org.ow2.proed.resources;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.ow2.proed.Trace;

/**
 * This class serves the settings, the texts and the images of the program. It
 * loads ProEd.properties once, by itself. A Java system property of the same
 * key takes precedence over the table.
 */

public class PropertiesManager {

	private static Properties properties;

	/**
	 * Synchronized so that concurrent first calls load the file only once.
	 */
	private static synchronized Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream input = PropertiesManager.class
						.getResourceAsStream("ProEd.properties");
				// A missing resource throws here; the table then stays empty but non-null, it is
				// not loaded again, and every key reads "".
				properties.load(input);
				input.close();
			} catch (Exception e) {
				Trace.error(PropertiesManager.class, "getProperties()", e);
			}
		}
		return properties;
	}

	/**
	 * Returns the text of a key, a system property of that key first.
	 * 
	 * @param key:
	 *            the key of the text.
	 * @return the text, "" for an unknown key, never null.
	 */

	public static String getProperty(String key) {
		// A system property of the same key, given at launch, overrides the file.
		String value = System.getProperty(key);
		if (value == null) {
			value = getProperties().getProperty(key, "");
		}
		return value;
	}

	/**
	 * Returns the image registered under a key.
	 * 
	 * @param key:
	 *            the key of the image.
	 * @return the URL of the image, null when none.
	 */

	public static URL getResource(String key) {
		String path = getProperty(key);
		// An unknown key yields "", and there is no image to look up.
		if (path.length() == 0) {
			return null;
		}
		// A path not starting with "/" is resolved against this class's package.
		return PropertiesManager.class.getResource(path);
	}

	/**
	 * Tells whether the XForm documents are kept in step with a remote
	 * manager. It is off in this program.
	 * 
	 * @return false.
	 */

	public static boolean isRemote() {
		return false;
	}
}
