package org.ow2.proed.chi.panels;

import javax.swing.JDialog;

/**
 * Dialog holding the panel that edits an action (HookActionPanelVE); its validator is a
 * ValidateAction. Adding actions was withdrawn: nothing opens it.
 */
public class VEPanelDialog extends JDialog {
	/**
	 * Kept fixed so the serialized form of the dialog stays compatible while the class is
	 * unchanged.
	 */
	private static final long serialVersionUID = -1525468339689917377L;
}
