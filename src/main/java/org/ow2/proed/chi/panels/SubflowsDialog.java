/*
 * Shows a SubflowsPanel for the given object inside an OK dialog, packed, then fixed at 300 by 200
 * and centred with getLocationCenter.
 */
package org.ow2.proed.chi.panels;

import org.ow2.proed.chi.components.ProEdDialogOk;
import org.ow2.proed.chi.mainFrame.MainFrame;

/**
 * Dialog listing the subflows of a project
 */
public class SubflowsDialog extends ProEdDialogOk {
	private static final long serialVersionUID = -9059459420791805060L;
	
	public SubflowsDialog(Object obj, MainFrame owner) {
		super("GetSubflows", owner);
		addComponent(new SubflowsPanel(owner, obj, this));
		pack();
		setSize(300, 200);
		setLocation(getLocationCenter());
    }

}
