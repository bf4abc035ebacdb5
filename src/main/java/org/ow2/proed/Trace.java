package org.ow2.proed;

/**
 * This class writes the traces of the program: errors, warnings and debug
 * messages, on the standard error stream. It never throws, since it is called
 * inside catch blocks, renderers and constructors.
 */

public class Trace {

	/**
	 * Debug messages are written only when the system property ProEd.debug is
	 * true.
	 */
	private static final boolean DEBUG = Boolean.getBoolean("ProEd.debug");

	/**
	 * Writes an error record and the stack trace of the exception.
	 * 
	 * @param source:
	 *            the class, its name or the object where the error happened.
	 * @param method:
	 *            the method where the error happened.
	 * @param t:
	 *            the exception caught.
	 */

	public static void error(Object source, String method, Throwable t) {
		try {
			// String.valueOf turns a null throwable into "null", so the record is still written.
			write("ERROR", source, method, String.valueOf(t));
			if (t != null) {
				t.printStackTrace();
			}
		} catch (Exception ex) {
			// a trace never throws
		}
	}

	/**
	 * Writes an error message.
	 * 
	 * @param message:
	 *            the text of the error.
	 */

	public static void error(String message) {
		System.err.println("ERROR " + message);
	}

	/**
	 * Writes a warning record.
	 * 
	 * @param source:
	 *            the class, its name or the object that warns.
	 * @param method:
	 *            the method that warns.
	 * @param message:
	 *            the text of the warning.
	 */

	public static void warning(Object source, String method, String message) {
		write("WARNING", source, method, message);
	}

	/**
	 * Writes a debug record when debugging is switched on.
	 * 
	 * @param source:
	 *            the class, its name or the object that traces.
	 * @param method:
	 *            the method that traces.
	 * @param message:
	 *            the text of the trace.
	 */

	public static void debug(Object source, String method, String message) {
		// DEBUG is read once, when the class loads; setting ProEd.debug later changes nothing.
		if (DEBUG) {
			write("DEBUG", source, method, message);
		}
	}

	private static void write(String level, Object source, String method,
			String message) {
		String name;
		if (source instanceof String) {
			name = (String) source;
		} else if (source instanceof Class) {
			name = ((Class<?>) source).getName();
		} else {
			// A null source prints "?" instead of failing. warning and debug have no catch of
			// their own and rely on this.
			name = source == null ? "?" : source.getClass().getName();
		}
		// The record is the level, the source name, the method and the message, e.g. "WARNING
		// org.ow2.proed.Utils.initUIManager(): text".
		System.err.println(level + " " + name + "." + method + ": " + message);
	}
}
