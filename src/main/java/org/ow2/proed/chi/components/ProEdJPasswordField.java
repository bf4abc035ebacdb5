/*
 * Password field whose tooltip can be replaced from the localized properties.
 */
package org.ow2.proed.chi.components;

import javax.swing.JPasswordField;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdJPasswordField: password field of ProEd
 */
public class ProEdJPasswordField extends JPasswordField {
	private static final long serialVersionUID = 7313016250640325613L;

	/**
	 * Localize the tooltip
	 * @param localePrefix
	 */
	public void localize(String localePrefix) {
		try {
			// Key is prefix, component name, then ".Tooltip.Text"; an empty value keeps the
			// current tooltip.
			String tooltip = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Tooltip" + ".Text");
			if (tooltip.length() > 0)
				setToolTipText(tooltip);
		} catch (Exception e) {
			Trace.error("ProEdJPasswordField", "localize()", e);
		}
	}
}
