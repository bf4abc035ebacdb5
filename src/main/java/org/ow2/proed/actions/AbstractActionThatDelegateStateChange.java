package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Action that only opens a dialog: the state of the project is reported later by the validate
 * action attached to that dialog.
 */
public abstract class AbstractActionThatDelegateStateChange extends ActionDefault
{
	private static final long serialVersionUID = 2306216934598446216L;

	public AbstractActionThatDelegateStateChange(MainFrame owner)
	{
		super(owner);
	}

	/**
	 * Opens the dialog; its validate action records the change.
	 * @param e the event
	 */
	protected abstract void delegate(ActionEvent e);

	/**
	 * Delegates and records nothing.
	 */
	@Override
	protected final ProEdProject.State doAction(ActionEvent e)
	{
		delegate(e);
		// Null tells ActionDefault to record nothing; the dialog's validate action reports the
		// state itself. Being final, this method cannot be overridden to record the change a
		// second time.
		return null;
	}
}
