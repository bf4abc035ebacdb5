package org.ow2.proed.graphModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Registry of the XPDL ids in use, one namespace per {@link Type}.
 */
public class IdRegistrar {

	/**
	 * Namespaces of ids: the package id, and the ids of a process and its elements.
	 */
	public enum Type {
		Package,
		Process
	}

	/**
	 * Every namespace gets its set in the constructor, so ids.get never returns null.
	 */
	private final Map<Type, Set<String>> ids = new HashMap<Type, Set<String>>();

	public IdRegistrar() {
		for (Type type : Type.values()) {
			ids.put(type, new HashSet<String>());
		}
	}

	/**
	 * Derives an id from the name, made unique in the namespace with a numeric suffix, and
	 * registers it.
	 */
	public String createId(String name, Type type) {
		Set<String> used = ids.get(type);
		String base = redactName(name);
		String id = base;
		// Example: with "Task" and "Task_1" in use, "Task" gives "Task_2".
		for (int i = 1; used.contains(id); i++) {
			id = base + "_" + i;
		}
		used.add(id);
		return id;
	}

	/**
	 * Registers an id as given (ids read from a file); registering it twice changes nothing.
	 */
	public void registerId(String id, Type type) {
		if (id != null) {
			ids.get(type).add(id);
		}
	}

	public void removeId(String id, Type type) {
		// Removing an id that is not in use changes nothing.
		ids.get(type).remove(id);
	}

	/**
	 * Turns a name into a valid XPDL id: every character that is not a letter, a digit, '_', '-'
	 * or '.' becomes '_', and a leading digit, '-' or '.' gets a '_' in front.
	 */
	public static String redactName(String name) {
		if (name == null || name.length() == 0) {
			// A null or empty name becomes "Id", and createId then suffixes it as usual.
			return "Id";
		}
		StringBuffer id = new StringBuffer();
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			id.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
		}
		// Example: "1st step" becomes "_1st_step".
		if (!Character.isLetter(id.charAt(0)) && id.charAt(0) != '_') {
			id.insert(0, '_');
		}
		return id.toString();
	}
}
