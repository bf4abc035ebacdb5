package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Base of the ProEd actions: runs {@link #doAction(ActionEvent)} and records the returned state in
 * the selected project.
 */
public abstract class ActionDefault extends AbstractAction
{
	private static final long serialVersionUID = -1480862411386432907L;

	/** The main frame concerned; may be null. */
	protected MainFrame owner;

	/**
	 * Constructor
	 * @param owner The Main Frame concerned
	 */
	public ActionDefault(MainFrame owner)
	{
		super();
		this.owner = owner;
	}

	/**
	 * Constructor
	 * @param name Text name of the action
	 * @param owner The Main Frame concerned
	 */
	public ActionDefault(String name, MainFrame owner)
	{
		super(name);
		this.owner = owner;
	}

	/**
	 * Constructor
	 * @param name Text name of the action
	 * @param icon The Icon of the action
	 * @param owner The Main Frame concerned
	 */
	public ActionDefault(String name, Icon icon, MainFrame owner)
	{
		super(name, icon);
		this.owner = owner;
	}

	/**
	 * Does the work of the action.
	 * @param e the event, may be null
	 * @return the new state of the selected project, or null when there is nothing to record
	 */
	protected abstract ProEdProject.State doAction(ActionEvent e);

	/**
	 * Runs the action, then applies the state it returns to the selected project and refreshes
	 * its title.
	 */
	public final void actionPerformed(ActionEvent e)
	{
		try {
			ProEdProject.State state = doAction(e);
			// null: nothing to record (no project, or the dialog stays open)
			if (state == null || owner == null)
				return;
			// The state is recorded only when the selected project is a ProEdProject.
			if (owner.getProjectSelected() instanceof ProEdProject) {
				ProEdProject project = (ProEdProject) owner.getProjectSelected();
				project.newState(state);
				// The title is refreshed after newState, so it reflects the state just recorded.
				owner.refreshTitleForProject(project);
			}
		} catch (RuntimeException ex) {
			// Only runtime exceptions can reach here, as doAction declares no checked ones.
			Trace.error(getClass(), "actionPerformed()", ex);
		}
	}
}
