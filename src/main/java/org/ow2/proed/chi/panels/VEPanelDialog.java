package org.ow2.proed.chi.panels;

import javax.swing.JComponent;

import org.ow2.proed.chi.mainFrame.MainFrame;

/**
 * Dialog holding the panel that edits an action (HookActionPanelVE); its validator is a
 * ValidateAction.
 */
public class VEPanelDialog extends DialogDyn {
	private static final long serialVersionUID = -1525468339689917377L;

	/**
	 * Constructor
	 * @param owner the main frame
	 * @param isNew true to create an action, false to edit one
	 * @param panel the panel editing the action
	 */
	public VEPanelDialog(MainFrame owner, boolean isNew, JComponent panel) {
		super("Action", owner, isNew);
		addComponent("", panel);
		positionFrame();
	}
}
