package org.ow2.proed.chi.components;

import javax.swing.JLabel;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdJLabel: label of ProEd
 */
public class ProEdJLabel extends JLabel {
	private static final long serialVersionUID = 4963157702164032170L;

	/**
	 * Constructor
	 * @param text the (localized) text
	 */
	public ProEdJLabel(String text) {
		super(text);
	}

	/**
	 * Localize text and tooltip
	 * @param localePrefix
	 */
	public void localize(String localePrefix) {
		String text;

		try {
			// set text
			text = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Text");
			if (text.length() > 0)
				setText(text);

			// set tooltip
			text = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Tooltip" + ".Text");
			if (text.length() > 0)
				setToolTipText(text);
		} catch (Exception e) {
			Trace.error("ProEdJLabel", "localize()", e);
		}
	}
}
