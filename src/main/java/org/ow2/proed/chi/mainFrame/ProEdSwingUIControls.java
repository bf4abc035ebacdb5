/*
 * Applies toolbar state by name: each method looks up the button in the main frame's bar factory,
 * casts it to ProEdToggleButton, and reads or sets its selected or enabled flag.
 */
package org.ow2.proed.chi.mainFrame;

import org.ow2.proed.chi.components.BarFactory;
import org.ow2.proed.chi.components.ProEdToggleButton;

public class ProEdSwingUIControls implements IProEdUIControls {

	private MainFrame owner = null;

	private BarFactory barFactory = null;

	public ProEdSwingUIControls(MainFrame owner) {
		this.owner = owner;
		// Fetched once, so the owner must have its bar factory built before this is constructed.
		this.barFactory = this.owner.getbarFactory();
	}

	public void setSelectedToolbarItem(String name, boolean selected) {
		((ProEdToggleButton) barFactory.getButton(name)).setSelected(selected);
	}

	public boolean isSelectedToolbarItem(String name) {
		return ((ProEdToggleButton) barFactory.getButton(name)).isSelected();
	}

	public void setEnabledToolbarItem(String name, boolean enabled) {
		((ProEdToggleButton) barFactory.getButton(name)).setEnabled(enabled);
	}

}
