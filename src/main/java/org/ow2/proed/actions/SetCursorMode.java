package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdToggleButton;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Action for = Set the cursor Mode
 */
public class SetCursorMode extends ActionDefault
{
	private static final long serialVersionUID = -8202820065461220670L;
	
	/**
	 * Hides the inherited owner field. Every constructor sets it to the same frame passed to
	 * super.
	 */
	private MainFrame owner = null;

	/**
	 * Constructor
	 * @param owner  The main Frame concerned
	 */
	public SetCursorMode(MainFrame owner)
	{
		super(owner);
		this.owner = owner;
	}
	
	/**
	 * Constructor
	 * @param name   Text name of the action
	 * @param frame  The main Frame concerned
	 */
	public SetCursorMode(String name, MainFrame frame)
	{
		super(name, frame);
		this.owner = frame;
	}

	/**
	 * Constructor
	 * @param name   Text name of the action
	 * @param icon   Icon of the action
	 * @param frame  The main Frame concerned
	 */
	public SetCursorMode(String name, Icon icon, MainFrame frame)
	{
		super(name, icon, frame);
		this.owner = frame;
	}

	/**
	 * Assumes the event source is a ProEdToggleButton. Only the cursor changes, so the project
	 * state stays UNCHANGED.
	 */
	protected ProEdProject.State doAction(ActionEvent e)
	{
		// If graph exists, set default mouse mode, only if the button
		// is selected. If not, do nothing (to avoid having an error
		// when nothing is selected in the intermediary editor)
		if ((owner.getGraph() != null)
				&& ((ProEdToggleButton) e.getSource()).isSelected())
			owner.setCursor(ProEdCursor.getDefaultCursor());
		
		return ProEdProject.State.UNCHANGED;
	}
}
