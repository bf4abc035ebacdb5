package org.ow2.proed.chi.components;

import java.awt.Component;

import javax.swing.JScrollPane;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdJScrollPane: scroll pane of ProEd
 */
public class ProEdJScrollPane extends JScrollPane {
	private static final long serialVersionUID = 2935871105547317921L;

	/**
	 * Constructor
	 * @param view the component to scroll
	 */
	public ProEdJScrollPane(Component view) {
		super(view);
	}

	/**
	 * Localize the tooltip
	 * @param localePrefix
	 */
	public void localize(String localePrefix) {
		try {
			// The key is prefix.name.Tooltip.Text. An empty value keeps the current tooltip. A
			// null value or a failed lookup is only traced.
			String tooltip = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Tooltip" + ".Text");
			if (tooltip.length() > 0)
				setToolTipText(tooltip);
		} catch (Exception e) {
			Trace.error("ProEdJScrollPane", "localize()", e);
		}
	}
}
