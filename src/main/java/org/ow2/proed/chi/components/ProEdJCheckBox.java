package org.ow2.proed.chi.components;

import javax.swing.JCheckBox;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdJCheckBox: check box of ProEd
 */
public class ProEdJCheckBox extends JCheckBox {
	private static final long serialVersionUID = -1264853019734421877L;

	/**
	 * Constructor
	 * @param text the (localized) text
	 */
	public ProEdJCheckBox(String text) {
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
			// An empty property keeps the text given to the constructor.
			if (text.length() > 0)
				setText(text);

			// set tooltip
			text = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Tooltip" + ".Text");
			if (text.length() > 0)
				setToolTipText(text);
		} catch (Exception e) {
			// A failure is only traced; the box keeps its current text and tooltip.
			Trace.error("ProEdJCheckBox", "localize()", e);
		}
	}
}
