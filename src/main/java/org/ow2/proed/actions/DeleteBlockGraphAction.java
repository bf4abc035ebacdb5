package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.Vector;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.graph.BlockActivityGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Action used to delete block activity.
 */
public class DeleteBlockGraphAction extends ActionDefault {
	private static final long serialVersionUID = 3575396867472540529L;

	/* To determine if a confirmation is needed */
	private boolean mustConfirm = true;

	/**
	 * This constructor is used to create the action with a choice on the confirmation asking.
	 * 
	 * @param owner the JFrame already exist
	 * @param mustConfirm the confirmation needing.
	 */
	public DeleteBlockGraphAction(MainFrame owner, boolean mustConfirm) {
		super(owner);
		this.mustConfirm = mustConfirm;
	}

	/**
	 * This constructor is used to create the action with a confirmation needing.
	 * 
	 * @param owner the JFrame already exist
	 */
	public DeleteBlockGraphAction(MainFrame owner) {
		super(owner);
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected ProEdProject.State doAction(ActionEvent evt) {
		String title, text;

		// The action applies only while a block activity graph is shown; otherwise it returns
		// null.
		if (owner.getGraph() != null && owner.getGraph() instanceof BlockActivityGraph) {
			BlockActivity blockActivity = ((BlockActivityGraph) owner.getGraph()).getBlockActivity();
			if (!this.mustConfirm) {
				deleteElement();
				return ProEdProject.State.CHANGED;
			}

			title = PropertiesManager.getProperty("Delete.Title");
			text = PropertiesManager.getProperty("Delete.Text");

			// The confirmation names the block activity shown in the graph, not a selected cell.
			String name = Utils.adjustPublicName(blockActivity.getName());
			title = Utils.replaceAll(title, "%ELEMENT", name);
			text = Utils.replaceAll(text, "%ELEMENT", name);

			if (!ProEdDialogPane.showDialog(owner, text, title, ProEdDialogPane.Style.YES_NO)
					.equals(ProEdDialogPane.Reply.YES)) {
				return ProEdProject.State.UNCHANGED;
			}

			deleteElement();
			return ProEdProject.State.CHANGED;

		}
		return null;
	}

	/**
	 * delete the Element concerned.
	 */
	private void deleteElement() {
		BlockActivity blockActivity = ((BlockActivityGraph) owner.getGraph()).getBlockActivity();

		// The block deleted is the one the graph displays, and its collection is looked up from
		// the graph's own workflow.
		owner.getWorkflowConcerned().addPendingXformDelete(blockActivity);

		WorkflowProcess wf = ((BlockActivityGraph) owner.getGraph()).getWorkflowConcerned();

		CollectionElement ce = wf.getCollectionContaining(blockActivity);

		// Any open window for the block activity is closed before its connections are removed.
		owner.disposeJComponentForActivity(blockActivity);

		Vector<Transition> transitions = blockActivity.getTransitions(ce);
		// The transition is removed from the collection first; its cell is looked up afterwards,
		// so the graph mapping must still hold it at that point.
		for (int a = 0; a < transitions.size(); a++) {
			Transition transition = transitions.get(a);

			// remove transitions
			ce.removeTransition(transition);

			// remove transition cell from graph.
			if (owner.isSwingApp()) {
				Object[] cell1 = { owner.getGraphContaining(blockActivity).getMapModelOnCells().get(transition) };
				owner.getGraphContaining(blockActivity).getGraphLayoutCache().remove(cell1);
			}
		}

		Set<Iteration> iterations = blockActivity.getIterations(ce);
		for (int a = 0; a < iterations.size(); a++) {
			Iteration ite = (Iteration) iterations.toArray()[a];

			// remove iteration
			ce.removeIteration(ite);

			// remove iteration cell from graph.
			if (owner.isSwingApp()) {
				Object[] cell2 = { owner.getGraphContaining(blockActivity).getMapModelOnCells().get(ite) };
				owner.getGraphContaining(blockActivity).getGraphLayoutCache().remove(cell2);
			}
		}

		// Delete the datafields of the block activity's properties, then its cell.
		for (int l = 0; l < blockActivity.getProperties().size(); l++) {
			wf.removeDatafield(((Property) blockActivity.getProperties().get(l)).getDatafield());
		}
		if (owner.isSwingApp()) {
			// The block's own cell is found in the graph that contains it, which is not the block
			// graph currently shown.
			BlockActivityCell blockActivityCell = ((BlockActivityCell) owner.getGraphContaining(blockActivity)
					.getMapModelOnCells().get(blockActivity));

			Object[] cell3 = { blockActivityCell };
			owner.getGraphContaining(blockActivity).getGraphLayoutCache().remove(cell3);
		}
		// remove the block activity from the collection
		wf.removeBlockActivitySet(blockActivity.getActivitySet(), owner);
		ce.removeActivity(blockActivity);

	}

}
