package org.ow2.proed.chi.components;

import javax.swing.JList;
import javax.swing.ListModel;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdJList: list of ProEd (its model is a ProEdJListModel)
 */
public class ProEdJList<E> extends JList<E> {
	private static final long serialVersionUID = 5712934086612703380L;

	/**
	 * Constructor
	 * @param model the list model
	 */
	public ProEdJList(ListModel<E> model) {
		super(model);
	}

	/**
	 * Localize the tooltip
	 * @param localePrefix
	 */
	public void localize(String localePrefix) {
		try {
			// Only the tooltip is localized; the model and the items are not touched. An empty
			// property keeps the current tooltip.
			String tooltip = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Tooltip" + ".Text");
			if (tooltip.length() > 0)
				setToolTipText(tooltip);
		} catch (Exception e) {
			Trace.error("ProEdJList", "localize()", e);
		}
	}
}
