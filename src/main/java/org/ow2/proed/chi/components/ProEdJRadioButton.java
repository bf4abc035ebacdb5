package org.ow2.proed.chi.components;

import javax.swing.JRadioButton;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdJRadioButton: radio button of ProEd
 */
public class ProEdJRadioButton extends JRadioButton {
	private static final long serialVersionUID = 6070181226213917391L;

	/**
	 * Constructor
	 * @param text the (localized) text
	 */
	public ProEdJRadioButton(String text) {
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
			Trace.error("ProEdJRadioButton", "localize()", e);
		}
	}
}
