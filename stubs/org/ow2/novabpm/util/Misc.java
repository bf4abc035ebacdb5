/*
 * Stand-in for outside code that cannot be had: the small helper class of the
 * org.ow2.novabpm.util library, with only the members this program calls,
 * written from its callers.
 */
package org.ow2.novabpm.util;

import java.util.Arrays;

/**
 * Argument and state checks, and a readable form of objects.
 */
public class Misc {

	/** The line separator of the platform. */
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	/**
	 * Throws an IllegalArgumentException when one of the arguments is null.
	 */
	public static void checkArgsNotNull(Object... args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i] == null) {
				throw new IllegalArgumentException("argument " + i + " is null");
			}
		}
	}

	/**
	 * Throws an IllegalStateException with the message when o is null.
	 */
	public static void badStateIfNull(Object o, String msg) {
		if (o == null) {
			throw new IllegalStateException(msg);
		}
	}

	/**
	 * Throws: the program reached a statement it should never reach.
	 */
	public static void unreachableStatement() {
		throw new IllegalStateException("unreachable statement");
	}

	/**
	 * Throws, with the message: the program reached a statement it should never
	 * reach.
	 */
	public static void unreachableStatement(String msg) {
		throw new IllegalStateException("unreachable statement: " + msg);
	}

	/**
	 * Returns a readable form of o, showing the contents of arrays.
	 */
	public static String deepToString(Object o) {
		String s = Arrays.deepToString(new Object[] { o });
		return s.substring(1, s.length() - 1);
	}
}
