/*
 * Deletes a bend point from the selected transition: the graph's view, cast to TransitionView,
 * removes the point at the graph's popup location from that transition. Returns CHANGED only when
 * a transition cell is selected and UNCHANGED otherwise.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.graph.TransitionView;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

public class RemovePoint extends ActionDefault
{
	private static final long serialVersionUID = 6679440826692234306L;

	public RemovePoint(MainFrame owner)
	{
		super(owner);
	}
	
	/**
	 * Remove the selected point from a transition
	 */
	protected ProEdProject.State doAction(ActionEvent e)
	{
		if ((owner.getGraph() != null) && (owner.getGraph().getSelectionCell() instanceof TransitionCell))
		{
			((TransitionView) owner.getGraph().getView()).removePoint(
					owner.getGraph().getPopupPoint(),
					owner.getGraph(),
					((TransitionCell) owner.getGraph().getSelectionCell()).getTransition());

			return ProEdProject.State.CHANGED;
		}
		return ProEdProject.State.UNCHANGED;
	}
}
