package org.ow2.proed.chi;

import javax.swing.JComboBox;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * A ProEdLocalizer accepts contents and, optionally, a localizer prefix in a
 * constructor. contents are what it would display by default.
 * localizer prefix is optional and used to provide a localized name. Can be
 * used instead of standard String.
 * 
 * This class also provides some static methods to assist with JComboBox testing
 * and value selection.
 * 
 */
public class ProEdLocalizer {

	private String localized;
	private Object contents;

	/** Constructs a ProEdLocalizer with only contents (i.e. no localizer prefix) */
	ProEdLocalizer(Object contents) {
		this.contents = contents;
		this.localized = contents.toString();
	}
	/** Constructs a ProEdLocalizer from a localizer prefix and data.
	 * 
	 * @param contents contents is the contents of the string
	 * @param prefix the localizer prefix used to create the localized version of "contents"
	 */
	ProEdLocalizer(Object contents, String prefix) {
		this.contents = contents;
		localize(prefix);
	}

	/** Calculates (or re-calculates) the localized string. */
	public void localize(String prefix) {
		try {
			char[] ch = this.contents.toString().toCharArray();
			for (int i = 0, n = ch.length; i < n; ++i) {
				if (ch[i] == '\u0020') {
					ch[i] = '_';
				} else if (ch[i] == '\u0009') {
					ch[i] = '_';
				}
			}
			String key = new String(ch);
			String localized = PropertiesManager.getProperty(prefix + "."
					+ key + ".Text");
			if (localized.length() > 0) {
				this.localized = localized;
			} else {
				this.localized = this.contents.toString();
			}
		} catch (Exception ex) {
			Trace.error("ProEdLocalizer", "localize()", ex);
		}
	}
	/** Returns the localized data of the ProEdLocalizer.
	 * If there is no localized version with a non-zero length, it returns
	 * the contents as a String. */
	@Override
	public String toString() {
		if (localized != null && localized.length() > 0)
			return localized;
		return this.contents.toString();
	}
	/**
	 * Returns the String representation of the contents, regardless of whether
	 * or not there is a specified localizer prefix.
	 */
	public String toContentsString() {
		return this.contents.toString();
	}
	
	public Object getContents() {
		return contents;
	}
	
	/** Finds the index of the first value in a JComboBox with localized(contents)
	 * equal to the contents of the passed in value, or -1 if no such element exists.
	 * Note: this itself does NOT change the selected element of the JComboBox.
	 * @param combo the combobox being searched
	 * @param value the value being searched for
	 * @return an integer corresponding to the search item
	 */
	public static int comboIndexOfLocalized(JComboBox combo, String value) {
		for (int i = 0, n = combo.getItemCount(); i < n; ++i) {
			if (combo.getItemAt(i).toString().equals(value))
				return i;
		}
		return -1;
	}
	/**
	 * @see comboIndexOfLocalized
	 */
	public static int comboSelectLocalized(JComboBox combo, String value) {
		int i = comboIndexOfLocalized(combo, value);
		combo.setSelectedIndex(i);
		return i;
	}
	/** Finds the index of the first value in a JComboBox whose contents (for a
	 * ProEdLocalizer) or string form (for other items) equals the passed in value,
	 * or -1 if no such element exists.
	 * Note: this itself does NOT change the selected element of the JComboBox.
	 * @param combo the combobox being searched
	 * @param value the value being searched for
	 * @return an integer corresponding to the search item
	 */
	public static int comboIndexOfObject(JComboBox combo, String value) {
		for (int i = 0, n = combo.getItemCount(); i < n; ++i) {
			Object option = combo.getItemAt(i);
			String option_str;
			if (option instanceof ProEdLocalizer)
				option_str = ((ProEdLocalizer) option).toContentsString();
			else
				option_str = option.toString();
			if (option_str.equals(value))
				return i;
		}
		return -1;
	}
	/**
	 * @see comboIndexOfObject
	 */
	public static int comboSelectObject(JComboBox combo, String value) {
		int i = comboIndexOfObject(combo, value);
		combo.setSelectedIndex(i);
		return i;
	}

	/** Finds the index of the first ProEdLocalizer in the JComboBox whose contents
	 * are the very same object as the one passed in, or -1 if it cannot be found
	 * in the JComboBox.
	 * Note: this itself does NOT change the selected element of the JComboBox.
	 * @param combo the combobox being searched
	 * @param content the object being searched for
	 * @return an integer corresponding to the search item
	 */
	public static int comboIndexOfObject(JComboBox combo, Object content) {
		for (int i = 0, n = combo.getItemCount(); i < n; ++i) {
			ProEdLocalizer option = (ProEdLocalizer) combo.getItemAt(i);
			if (content == option.getContents())
				return i;
		}
		return -1;
	}
	/**
	 * @see comboIndexOfObject
	 */
	public static int comboSelectObject(JComboBox combo, Object content) {
		int i = comboIndexOfObject(combo, content);
		combo.setSelectedIndex(i);
		return i;
	}

}
