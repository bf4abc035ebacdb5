package org.ow2.proed.chi.components;

import java.util.Vector;

import javax.swing.JComboBox;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdJComboBox: combo box of ProEd
 */
public class ProEdJComboBox<E> extends JComboBox<E> {
	private static final long serialVersionUID = 3391652405812730914L;

	/**
	 * Constructor
	 */
	public ProEdJComboBox() {
		super();
	}

	/**
	 * Constructor
	 * @param items the items
	 */
	public ProEdJComboBox(E[] items) {
		super(items);
	}

	/**
	 * Constructor; the model shares the vector
	 * @param items the items
	 */
	public ProEdJComboBox(Vector<E> items) {
		super(items);
	}

	/**
	 * Constructor
	 * @param items the items
	 * @param editable true if a value may be typed in
	 */
	public ProEdJComboBox(E[] items, boolean editable) {
		super(items);
		// Set after the items are loaded. An editable box accepts values that are not among the
		// items.
		setEditable(editable);
	}

	/**
	 * Localize the tooltip
	 * @param localePrefix
	 */
	public void localize(String localePrefix) {
		try {
			// Only the tooltip is localized; the items are left as given. An empty property keeps
			// the current tooltip.
			String tooltip = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Tooltip" + ".Text");
			if (tooltip.length() > 0)
				setToolTipText(tooltip);
		} catch (Exception e) {
			// A failure is only traced, and the box stays as it was.
			Trace.error("ProEdJComboBox", "localize()", e);
		}
	}
}
