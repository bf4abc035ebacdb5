package org.ow2.proed.chi.components;

import javax.swing.JCheckBoxMenuItem;

/**
 * Check box menu item of the ProEd menus (Component.item.Type=CheckBoxMenuItem).
 */
public class ProEdCheckBoxMenuItem extends JCheckBoxMenuItem {
	private static final long serialVersionUID = 2228463013920913846L;

	/**
	 * Constructor
	 * @param text the text of the item
	 */
	public ProEdCheckBoxMenuItem(String text) {
		// Adds no behaviour to JCheckBoxMenuItem.
		super(text);
	}
}
