package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Set;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;

/**
 * Opens the list of the transitions of the selected project.
 */
public class GetProjectTransitions extends AbstractActionThatDelegateStateChange
{
	private static final long serialVersionUID = 5905379468311366829L;

	public GetProjectTransitions(MainFrame owner)
	{
		super(owner);
	}

	/**
	 * Opens the list dialog; its edit and delete actions record the changes.
	 */
	@Override
	protected void delegate(ActionEvent e)
	{
		// When no project is selected, or the selection is another kind, nothing opens.
		if (owner.getProjectSelected() instanceof ProEdProject)
			new ListTransitionsDialog(owner).setVisible(true);
	}

	/**
	 * Builds one row per transition: the transition, the names of its source and target, and its
	 * expression ("" when none).
	 * @param transitions the transitions
	 * @return the rows, an empty array for an empty set
	 */
	public static Object[][] getTransitionForTable(Set transitions)
	{
		// Rows are sized from the set up front. If a transition throws part way, the error is only
		// traced and the rows not yet filled stay null in the returned array.
		Object[][] data = new Object[transitions.size()][4];
		try {
			int i = 0;
			for (Iterator it = transitions.iterator(); it.hasNext(); i++) {
				Transition t = (Transition) it.next();
				data[i][0] = t;
				data[i][1] = t.getSource().getName();
				data[i][2] = t.getTarget().getName();
				data[i][3] = (t.getExpression() != null) ? t.getExpression() : "";
			}
		} catch (RuntimeException e) {
			Trace.error(GetProjectTransitions.class, "getTransitionForTable()", e);
		}
		return data;
	}
}
