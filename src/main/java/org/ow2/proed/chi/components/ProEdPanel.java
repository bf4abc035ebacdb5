/*
 * Panel for ProEd dialogs that can take its tooltip from the properties resources.
 */
package org.ow2.proed.chi.components;

import javax.swing.JPanel;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdPanel: panel of ProEd dialogs
 */
public class ProEdPanel extends JPanel {
	private static final long serialVersionUID = 4410935371183924581L;

	/**
	 * Constructor
	 */
	public ProEdPanel() {
		super();
	}

	/**
	 * Localize the tooltip
	 * @param localePrefix
	 */
	public void localize(String localePrefix) {
		try {
			// The key joins the prefix and the component name, so prefix "Dlg" and name "Main"
			// read "Dlg.Main.Tooltip.Text"; an empty value keeps the current tooltip.
			String tooltip = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Tooltip" + ".Text");
			if (tooltip.length() > 0)
				setToolTipText(tooltip);
		} catch (Exception e) {
			// Failures are only traced.
			Trace.error("ProEdPanel", "localize()", e);
		}
	}
}
