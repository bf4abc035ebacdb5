package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Base of the listeners of the "Validate" button of the dialogs.
 */
public abstract class AbstractValidate extends ActionDefault
{
	private static final long serialVersionUID = -5526826432424800436L;

	/**
	 * Add or edit mode of a validation.
	 */
	public static enum Mode {
		ADD, EDIT
	}

	/**
	 * Constructor
	 * @param owner The Main Frame concerned, may be null
	 */
	public AbstractValidate(MainFrame owner)
	{
		super(owner);
	}

	/**
	 * Checks the dialog and applies it to the model. Each subclass disposes its own dialog on
	 * success.
	 * @param e the event
	 * @return the new state, or null to record nothing
	 * @throws Exception on failure: the dialog stays open
	 */
	protected abstract ProEdProject.State executeActionValidate(ActionEvent e) throws Exception;

	/**
	 * An exception leaves the dialog open and records nothing.
	 */
	@Override
	protected final ProEdProject.State doAction(ActionEvent e)
	{
		try {
			// A failure is traced and null returned. ActionDefault then records nothing, and since
			// the subclass did not dispose its dialog, the dialog stays open for correction.
			return executeActionValidate(e);
		} catch (Exception ex) {
			Trace.error(getClass(), "executeActionValidate()", ex);
			return null;
		}
	}
}
