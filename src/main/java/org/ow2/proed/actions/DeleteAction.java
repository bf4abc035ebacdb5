package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.Vector;

import javax.swing.JDialog;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.graph.EndActivityCell;
import org.ow2.proed.chi.graph.IterationCell;
import org.ow2.proed.chi.graph.RouteActivityCell;
import org.ow2.proed.chi.graph.StartActivityCell;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ActivitySet;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.EndActivity;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Action of delete an Object in the graph edition.
 */
public class DeleteAction extends ActionDefault {
	private static final long serialVersionUID = 6139751952897383206L;

	/** To determine if a confirmation is needed */
	private boolean mustConfirm = true;

	/** parentDialog */
	private final JDialog parentDialog;

	/** The class name for log system */
	public final static String CLASS_NAME = "ProEdDeletePane";

	/**
	 * Default constructor.
	 * 
	 * @param owner
	 *            The owning frame.
	 * @param mustConfirm
	 *            <code>true</code> is the deletion must be confirmed.
	 */

	public DeleteAction(MainFrame owner, boolean mustConfirm, JDialog parentDialog) {
		super(owner);
		this.mustConfirm = mustConfirm;
		this.parentDialog = parentDialog;
	}

	/**
	 * Default constructor. Confirmation is required.
	 * 
	 * @param owner
	 *            The owning frame.
	 */

	public DeleteAction(MainFrame owner, JDialog parentDialog) {
		super(owner);
		this.parentDialog = parentDialog;
	}

	/**
	 * For icons or labels: the name, for mnemonics the shortcut.
	 * 
	 * @param name String used to search icon or label.
	 * @param owner owning MainFrame
	 */
	public DeleteAction(String name, MainFrame owner, JDialog parentDialog) {
		super(name, owner);
		this.parentDialog = parentDialog;
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	protected ProEdProject.State doAction(ActionEvent evt) {
		String title, text;

		// With no graph open there is nothing to delete, and null is returned rather than CHANGED
		// or UNCHANGED.
		if (owner.getGraph() == null) {
			return null;
		}
		Object cell = owner.getGraph().getSelectionCell();
		// test if the activity is in the condition, if yes then we cannot delete
		// it
		// route activities, subflows, start and end nodes are not tested.
		if (cell != null && !(cell instanceof RouteActivityCell)) {
			// A block or plain atomic activity that another element's condition still refers to is
			// kept, and the action reports UNCHANGED; route, subflow, start and end cells skip
			// this check.
			if (cell instanceof BlockActivityCell) {
				BlockActivity concerned = ((BlockActivityCell) (cell)).getBlockActivity();
				if (owner.isInCondition(concerned, parentDialog))
					return ProEdProject.State.UNCHANGED;
			} else if (!(cell instanceof SubflowCell) && !(cell instanceof EndActivityCell)
					&& !(cell instanceof StartActivityCell) && cell instanceof ActivityCell) {
				AtomicActivity concerned = ((ActivityCell) (cell)).getAtomicActivity();
				if (owner.isInCondition(concerned, parentDialog))
					return ProEdProject.State.UNCHANGED;
			}
		}

		// Without confirmation the deletion runs at once, so the dialog and the name lookup below
		// are skipped.
		if (!mustConfirm) {
			deleteElement();
			return ProEdProject.State.CHANGED;
		}

		title = PropertiesManager.getProperty("Delete.Title");
		text = PropertiesManager.getProperty("Delete.Text");

		// With no selection the placeholder %ELEMENT stays in the title and text; deleteElement
		// then acts only when the current graph is a subflow graph.
		if (cell != null) {
			String name = "";

			// Transitions and iterations are named from their model objects; every other cell uses
			// its toString.
			if (cell instanceof TransitionCell) {
				name = ((TransitionCell) cell).getTransition().getName();
			} else if (cell instanceof IterationCell) {
				name = ((IterationCell) cell).getIteration().getName();
			} else {
				name = cell.toString();
			}

			name = Utils.adjustPublicName(name);
			title = Utils.replaceAll(title, "%ELEMENT", name);
			text = Utils.replaceAll(text, "%ELEMENT", name);
		}

		// Any reply other than YES, including closing the dialog, leaves the model untouched.
		if (!ProEdDialogPane.showDialog(owner, text, title, ProEdDialogPane.Style.YES_NO)
				.equals(ProEdDialogPane.Reply.YES)) {
			return ProEdProject.State.UNCHANGED;
		}
		deleteElement();

		return ProEdProject.State.CHANGED;
	}

	/**
	 * Finds the kind of the element to delete and calls the adequate method.
	 */
	private void deleteElement() {
		// Any exception during deletion is printed and swallowed, so doAction still reports
		// CHANGED even when removal stopped part way.
		try {
			Object cell = owner.getGraph().getSelectionCell();
			CollectionElement ce = owner.getCollectionElementConcerned();

			// No selected cell inside a subflow graph means the subflow shown in that graph is the
			// one to delete.
			if (cell == null) {
				if (owner.getGraph() instanceof SubflowGraph) {
					deleteThisSubflow();
				}
			} else if (cell instanceof TransitionCell) {
				deleteTransition(cell, ce);
			} else if (cell instanceof IterationCell) {
				deleteIteration(cell, ce);
			} else if (cell instanceof RouteActivityCell) {
				deleteRouteActivity(cell, ce);
			} else if (cell instanceof BlockActivityCell) {
				deleteBlockActivity(cell, ce);
			} else if (cell instanceof SubflowCell) {
				deleteSubflow(cell, ce);
			} else if (cell instanceof EndActivityCell) {
				deleteEndActivity(cell, ce);
			} else if (cell instanceof StartActivityCell) {
				deleteStartActivity(cell, ce);
			} else if (cell instanceof ActivityCell) {
				deleteActivity(cell, ce);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a start activity.
	 * 
	 * @param cell cell in the graph
	 * @param ce Collection containing the start activity
	 */
	private void deleteStartActivity(Object cell, CollectionElement ce) {
		// Start nodes reach here only if the caller let one be selected; this signals an
		// unreachable state instead of deleting.
		Misc.unreachableStatement("Should never happened: start node is undeletable!");
	}

	/**
	 * Deletes an atomic activity.
	 * 
	 * @param cell cell in the graph
	 * @param ce Collection containing the atomic activity
	 */
	private void deleteActivity(Object cell, CollectionElement ce) {
		// Deletes an Activity

		AtomicActivity atomicA = ((ActivityCell) cell).getAtomicActivity();

		// The pending delete is registered on the workflow before the activity's connections and
		// properties are torn down.
		owner.getWorkflowConcerned().addPendingXformDelete(atomicA);

		// Deletes all connections of the activity
		Vector<Transition> transitions = atomicA.getTransitions(ce);
		// Each connected transition is removed both as a cell in the graph layout and as a model
		// element in the collection, so view and model stay in step.
		for (int a = 0; a < transitions.size(); a++) {
			Transition t = transitions.get(a);

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(t) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeTransition(t);
			t = null;

			cellTransition = null;
		}

		Set<Iteration> iterations = atomicA.getIterations(ce);
		// The set is turned into an array on every pass to reach element a by index.
		for (int a = 0; a < iterations.size(); a++) {
			Iteration ite = (Iteration) iterations.toArray()[a];

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(ite) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeIteration(ite);
			ite = null;

			cellTransition = null;
		}
		// Deletes the properties from the activity
		((ProEdProject) (owner.getProjectSelected())).deletePropertiesPropagated(atomicA);
		((ProEdProject) (owner.getProjectSelected())).propagateProperties();
		WorkflowProcess wf = owner.getWorkflowConcerned();
		// The datafields behind the activity's own properties are removed from the workflow before
		// the activity itself leaves the collection.
		for (int l = 0; l < atomicA.getProperties().size(); l++) {
			wf.removeDatafield(((Property) atomicA.getProperties().get(l)).getDatafield());
		}

		// Deletes the atomicActivity from the workflow
		ce.removeActivity(atomicA);
		atomicA = null;

		// Deletes the cell from the graph
		Object onceToRemove[] = { cell };
		// The activity's cell is removed last, after its edges, so no transition or iteration cell
		// is left pointing at a missing vertex.
		owner.getGraph().getGraphLayoutCache().remove(onceToRemove);
		onceToRemove = null;
	}

	/**
	 * Deletes an end activity.
	 * 
	 * @param cell cell in the graph
	 * @param ce Collection containing the end activity
	 */
	private void deleteEndActivity(Object cell, CollectionElement ce) {

		// End nodes are treated as undeletable; the code below runs only if this call returns.
		Misc.unreachableStatement("Should never happened: end node is undeletable!");

		// Deletes an Activity

		EndActivity atomicA = ((EndActivityCell) cell).getEndActivity();

		owner.getWorkflowConcerned().addPendingXformDelete(atomicA);

		// Deletes all connections of the activity
		Vector<Transition> transitions = atomicA.getTransitions(ce);
		for (int a = 0; a < transitions.size(); a++) {
			Transition t = transitions.get(a);

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(t) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeTransition(t);
			t = null;

			cellTransition = null;
		}

		Set<Iteration> iterations = atomicA.getIterations(ce);
		for (int a = 0; a < iterations.size(); a++) {
			Iteration ite = (Iteration) iterations.toArray()[a];

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(ite) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeIteration(ite);
			ite = null;

			cellTransition = null;
		}
		// Deletes the properties from the activity
		((ProEdProject) (owner.getProjectSelected())).deletePropertiesPropagated(atomicA);
		((ProEdProject) (owner.getProjectSelected())).propagateProperties();
		WorkflowProcess wf = owner.getWorkflowConcerned();
		for (int l = 0; l < atomicA.getProperties().size(); l++) {
			wf.removeDatafield(((Property) atomicA.getProperties().get(l)).getDatafield());
		}

		// Deletes the end activity from the workflow
		ce.removeActivity(atomicA);
		atomicA = null;

		// Deletes the cell from the graph
		Object onceToRemove[] = { cell };
		owner.getGraph().getGraphLayoutCache().remove(onceToRemove);
		onceToRemove = null;
	}

	/**
	 * Deletes a Subflow activity.
	 * 
	 * @param cell cell in the graph
	 * @param ce Collection containing the subflow activity
	 */
	private void deleteSubflow(Object cell, CollectionElement ce) {
		Subflow subflow = ((SubflowCell) cell).getSubflow();

		owner.getWorkflowConcerned().addPendingXformDelete(subflow);
		// Any open window for the subflow is closed before its model is dismantled.
		this.owner.disposeJComponentForActivity(subflow);
		Vector<Transition> transitions = subflow.getTransitions(ce);
		for (int a = 0; a < transitions.size(); a++) {
			Transition t = transitions.get(a);

			// Deletion of the transition corresponding to the transition cell
			Object[] cellTransition = { owner.getGraph().getMapModelOnCells().get(t) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);
			cellTransition = null;

			ce.removeTransition(t);
			t = null;
		}

		Set<Iteration> iterations = subflow.getIterations(ce);
		for (int a = 0; a < iterations.size(); a++) {
			Iteration ite = (Iteration) iterations.toArray()[a];

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(ite) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeIteration(ite);
			ite = null;

			cellTransition = null;
		}
		// Deletes the properties from the activity
		((ProEdProject) (owner.getProjectSelected())).deletePropertiesPropagated(subflow);
		((ProEdProject) (owner.getProjectSelected())).propagateProperties();
		// Datafields are removed from the subflow's own workflow, not from the workflow concerned
		// used by the other activity kinds.
		WorkflowProcess wf = ((SubflowCell) cell).getSubflow().getWorkflow();
		for (int l = 0; l < subflow.getProperties().size(); l++) {
			wf.removeDatafield(((Property) subflow.getProperties().get(l)).getDatafield());
		}
		// Deletion of the subflow from the collection
		ce.removeActivity(subflow);
		subflow = null;

		// Deletion of the subflow cells
		Object[] cellSubflow = { cell };
		owner.getGraph().getGraphLayoutCache().remove(cellSubflow);
		cellSubflow = null;
	}

	/**
	 * Deletes a block activity.
	 * 
	 * @param cell cell in the graph
	 * @param ce Collection containing the block activity
	 */
	private void deleteBlockActivity(Object cell, CollectionElement ce) {
		BlockActivity blockActivity = ((BlockActivityCell) cell).getBlockActivity();

		owner.getWorkflowConcerned().addPendingXformDelete(blockActivity);

		owner.disposeJComponentForActivity(blockActivity);

		Vector<Transition> transitions = blockActivity.getTransitions(ce);
		for (int a = 0; a < transitions.size(); a++) {
			Transition t = transitions.get(a);

			// Deletion of the transition corresponding to the block activity

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(t) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeTransition(t);
			t = null;

			cellTransition = null;
		}

		Set<Iteration> iterations = blockActivity.getIterations(ce);
		for (int a = 0; a < iterations.size(); a++) {
			Iteration ite = (Iteration) iterations.toArray()[a];

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(ite) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeIteration(ite);
			ite = null;

			cellTransition = null;
		}
		// Deletes the properties from the activity
		((ProEdProject) (owner.getProjectSelected())).deletePropertiesPropagated(blockActivity);
		((ProEdProject) (owner.getProjectSelected())).propagateProperties();
		WorkflowProcess wf = owner.getWorkflowConcerned();
		// Datafields are removed recursively, covering the properties of every activity nested in
		// the block's activity set.
		this.deleteDataFields(wf, blockActivity);
		// The block's activity set is dropped from the workflow before the block leaves the
		// collection.
		wf.removeBlockActivitySet(blockActivity.getActivitySet(), owner);
		// Deletion of the Block activity from the collection
		ce.removeActivity(blockActivity);
		blockActivity = null;

		// Deletion of the Block activity cells
		Object[] cellBlocActivity = { cell };
		owner.getGraph().getGraphLayoutCache().remove(cellBlocActivity);
		cellBlocActivity = null;
	}

	/**
	 * Deletes a route activity.
	 * 
	 * @param cell cell in the graph
	 * @param ce Collection containing the route activity
	 */
	private void deleteRouteActivity(Object cell, CollectionElement ce) {
		// Deletes an Activity

		RouteActivity atomicA = ((RouteActivityCell) cell).getRouteActivity();

		owner.getWorkflowConcerned().addPendingXformDelete(atomicA);

		// Deletes all connections of the activity
		Vector<Transition> transitions = atomicA.getTransitions(ce);
		for (int a = 0; a < transitions.size(); a++) {
			Transition t = transitions.get(a);

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(t) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeTransition(t);
			t = null;
			cellTransition = null;
		}

		Set<Iteration> iterations = atomicA.getIterations(ce);
		for (int a = 0; a < iterations.size(); a++) {
			Iteration ite = (Iteration) iterations.toArray()[a];

			Object cellTransition[] = { owner.getGraph().getMapModelOnCells().get(ite) };
			owner.getGraph().getGraphLayoutCache().remove(cellTransition);

			ce.removeIteration(ite);
			ite = null;

			cellTransition = null;
		}
		// Deletes the properties from the activity
		((ProEdProject) (owner.getProjectSelected())).deletePropertiesPropagated(atomicA);
		((ProEdProject) (owner.getProjectSelected())).propagateProperties();
		WorkflowProcess wf = owner.getWorkflowConcerned();
		for (int l = 0; l < atomicA.getProperties().size(); l++) {
			wf.removeDatafield(((Property) atomicA.getProperties().get(l)).getDatafield());
		}

		// Deletes the route activity from the workflow
		ce.removeActivity(atomicA);
		atomicA = null;

		// Deletes the cell from the graph
		Object onceToRemove[] = { cell };
		owner.getGraph().getGraphLayoutCache().remove(onceToRemove);
		onceToRemove = null;
	}

	/**
	 * Deletes an iteration.
	 * 
	 * @param cell cell in the graph
	 * @param ce Collection containing the iteration
	 */
	private void deleteIteration(Object cell, CollectionElement ce) {
		Iteration iter = ((IterationCell) cell).getIteration();

		// Removal of the iteration on the process activity
		iter.getSourceActivity().getIterations().remove(iter);

		// Deletion of the iteration from the collection
		ce.removeIteration(iter);
		iter = null;

		// Deletion of the iteration cell
		Object[] cells = { cell };
		owner.getGraph().getGraphLayoutCache().remove(cells);
		cells = null;
	}

	/**
	 * Deletes a transition.
	 * 
	 * @param cell cell in the graph
	 * @param ce Collection containing the transition
	 */
	private void deleteTransition(Object cell, CollectionElement ce) {
		Transition transition = ((TransitionCell) cell).getTransition();

		// Deletion of the Transition from the collection
		ce.removeTransition(transition);

		// The source is kept so its propagated properties can be recomputed once the transition is
		// gone.
		ProcessActivity src = transition.getSource();
		transition = null;

		// Deletion of the transition cell
		Object[] cells = { cell };
		owner.getGraph().getGraphLayoutCache().remove(cells);
		cells = null;
		// remove attributes of the source activity
		((ProEdProject) (owner.getProjectSelected())).deletePropertiesPropagated(src);
		((ProEdProject) (owner.getProjectSelected())).propagateProperties();
	}

	/**
	 * Deletes the current subflow.
	 */
	private void deleteThisSubflow() {
		// Get the subflow to delete
		Subflow subflow = ((SubflowGraph) owner.getGraph()).getSubflowConcerned();

		// Get the project concerned by the subflow (may be other than the
		// project selected)
		ProEdProject projectConcerned = owner.getSubflowInternalFrame(subflow).getProject();

		// Close the window if already open
		owner.disposeJComponentForActivity(subflow);

		// Get the cell to delete
		SubflowCell subflowCell = (SubflowCell) owner.getGraphJComponent(projectConcerned).getGraph()
				.getMapModelOnCells().get(subflow);

		// Transitions, iterations and the subflow are all removed from the main workflow of that
		// project.
		CollectionElement mainWf = projectConcerned.getMyProcesses().getMainWorkflow();

		// Deletes the transitions and iterations of the subflow
		Vector<Transition> transitions = subflow.getTransitions(mainWf);
		for (int a = 0; a < transitions.size(); a++) {
			Transition t = transitions.get(a);

			// Deletion of the transition corresponding to the transition cell
			Object[] cellTransition = { owner.getGraphJComponent(projectConcerned).getGraph().getMapModelOnCells()
					.get(t) };
			owner.getGraphJComponent(projectConcerned).getGraph().getGraphLayoutCache().remove(cellTransition);

			mainWf.removeTransition(t);
			t = null;
			cellTransition = null;
		}

		Set<Iteration> iterations = subflow.getIterations(mainWf);
		for (int a = 0; a < iterations.size(); a++) {
			Iteration ite = (Iteration) iterations.toArray()[a];

			Object cellTransition[] = { owner.getGraphJComponent(projectConcerned).getGraph().getMapModelOnCells()
					.get(ite) };
			owner.getGraphJComponent(projectConcerned).getGraph().getGraphLayoutCache().remove(cellTransition);

			mainWf.removeIteration(ite);
			ite = null;

			cellTransition = null;
		}
		WorkflowProcess wf = subflow.getWorkflow();
		for (int l = 0; l < subflow.getProperties().size(); l++) {
			wf.removeDatafield(((Property) subflow.getProperties().get(l)).getDatafield());
		}
		// Deletion of the subflow from the collection
		mainWf.removeActivity(subflow);
		subflow = null;

		// Deletion of the subflow cells
		Object[] cellSubflow = { subflowCell };
		owner.getGraphJComponent(projectConcerned).getGraph().getGraphLayoutCache().remove(cellSubflow);
		cellSubflow = null;
	}

	/**
	 * Delete all dataFields from wf concerned by the activity.
	 * 
	 * @param wf
	 *            The workflow in which the activity is.
	 * @param currentActivity
	 *            The activity to delete.
	 */
	private void deleteDataFields(WorkflowProcess wf, ProcessActivity currentActivity) {

		// Each datafield is removed once per property, and nested block activities are handled by
		// the recursion below; a null activity set ends the recursion.
		for (int l = 0; l < currentActivity.getProperties().size(); l++) {
			/* delete datafield */
			wf.removeDatafield(((Property) currentActivity.getProperties().get(l)).getDatafield());
		}
		if (currentActivity instanceof BlockActivity) {
			ActivitySet aset = ((BlockActivity) currentActivity).getActivitySet();
			if (aset != null) {
				for (ProcessActivity pa : (Set<ProcessActivity>) aset.getProcessActivities()) {
					/* delete inner fields */
					this.deleteDataFields(wf, pa);
				}
			}
		}

	}
}
