package org.ow2.proed.chi.components;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdJTable: table of ProEd (its model is a ProEdTableModel)
 */
public class ProEdJTable extends JTable {
	private static final long serialVersionUID = 8645393118046720071L;

	/**
	 * Constructor
	 * @param model the table model
	 */
	public ProEdJTable(TableModel model) {
		super(model);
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
			Trace.error("ProEdJTable", "localize()", e);
		}
	}
}
