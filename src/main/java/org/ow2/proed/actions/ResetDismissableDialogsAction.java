/*
 * Asks DialogDismissable to show all dismissable dialogs again. No project data is touched, so the
 * action always returns UNCHANGED.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.DialogDismissable;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Action for the resetting of all dismissable dialogs
 */
public class ResetDismissableDialogsAction extends ActionDefault
{

	private static final long serialVersionUID = -6027385962119198203L;

	public ResetDismissableDialogsAction(MainFrame owner)
	{
		super(owner);
	}
	
	protected ProEdProject.State doAction(ActionEvent evt)
	{
		DialogDismissable.showAllDismissableDialogs();
		return ProEdProject.State.UNCHANGED;
	}
}
