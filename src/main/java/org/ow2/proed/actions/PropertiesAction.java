/*
 * Opens the properties dialog that matches what the user has selected in the current graph. When
 * no selected cell type matches, it opens the dialog of the subflow or project that the graph
 * itself shows. Each branch builds a dialog, attaches a Validate listener to the dialog's validate
 * button and shows it, so the edits are applied by that listener rather than by this class. The
 * projectOnly flag bypasses the cell checks, so the project or subflow of the graph is edited
 * whatever is selected.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.graph.IterationCell;
import org.ow2.proed.chi.graph.ProEdGraph;
import org.ow2.proed.chi.graph.RouteActivityCell;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ActivityDialog;
import org.ow2.proed.chi.panels.BlockActivityDialog;
import org.ow2.proed.chi.panels.IterationDialog;
import org.ow2.proed.chi.panels.ProjectDialog;
import org.ow2.proed.chi.panels.RouteActivityDialog;
import org.ow2.proed.chi.panels.SubflowDialog;
import org.ow2.proed.chi.panels.TransitionDialog;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Action for the properties item
 */
public class PropertiesAction extends AbstractActionThatDelegateStateChange
{
	private static final long serialVersionUID = 8384548932503368039L;

	/** true for the project popup: the project is edited, whatever the graph selection */
	private boolean projectOnly;

	/**
	 * projectOnly stays false here, so the graph selection decides which dialog opens.
	 */
	public PropertiesAction(MainFrame owner)
	{
            super(owner);
	}

	/**
	 * @param projectOnly true: opens the dialog of the selected project
	 */
	public PropertiesAction(MainFrame owner, boolean projectOnly)
	{
		super(owner);
		this.projectOnly = projectOnly;
	}



	/**
	 * The order of the instanceof tests decides which dialog wins when a cell matches more than
	 * one type: RouteActivityCell, BlockActivityCell and SubflowCell are tested before
	 * ActivityCell.
	 */
	@Override
	protected void delegate(ActionEvent evt)
	{
		// With no graph there is neither a selection nor a graph type to fall back on, so nothing
		// opens.
		if (owner.getGraph() == null)
			return;

		// With projectOnly the selection is null, which fails every instanceof test and falls
		// through to the subflow or project branch, depending on the graph's type.
		Object selected = projectOnly ? null : owner.getGraph().getSelectionCell();

		if (selected instanceof RouteActivityCell) {
			propertiesRouteActivityAction(selected);
		} else if (selected instanceof BlockActivityCell) {
			BlockActivity block = ((BlockActivityCell) selected).getBlockActivity();
			BlockActivityDialog blockPane = new BlockActivityDialog(false, owner, block);
			// The listener gets the dialog, the cell and the block together so that it can act on
			// all of them when the user validates.
			ValidateBlockActivity blockValidateEvent = new ValidateBlockActivity(blockPane, (BlockActivityCell) selected, block, owner);
			blockPane.getButtonValidate().addActionListener(blockValidateEvent);
			blockPane.setVisible(true);
		} else if (selected instanceof SubflowCell) {
			Subflow subWorkflow = ((SubflowCell) selected).getSubflow();
			// Make sure the subflow file exists
			if (owner.verifySubflowFileExistance(subWorkflow, null))
			{
				// Make sure its file is not already opened as a project
				if (!owner.existProject(subWorkflow.getFile())) {
					// Load the subflow's workflow
					if(!subWorkflow.createWorkflow(owner, null) && (subWorkflow.getLockForFileSaved() == null)) {
						// Nothing to do;
						return;
					}
					// Reached when createWorkflow returned true, or when it returned false but the
					// subflow has a non-null lock from getLockForFileSaved; false with a null lock
					// returns without a dialog.
					SubflowDialog subPane = new SubflowDialog(false, owner, subWorkflow);
					ValidateSubflow subValidateEvent = new ValidateSubflow(subPane, (SubflowCell) selected, subWorkflow, owner);
					subPane.getButtonValidate().addActionListener(subValidateEvent);
					subPane.setVisible(true);
				}
				else
				{
					// A subflow whose file is already open as a project only gets this message;
					// when verifySubflowFileExistance fails, nothing further happens here.
					owner.MessageBox(PropertiesManager.getProperty("SubprocessFileOpenERROR"), ProEdDialogPane.Style.INFO, owner);
				}
			}
		} else if (selected instanceof ActivityCell) {
			propertiesActivityAction(selected);
		} else if (selected instanceof TransitionCell) {
			propertiesTransitionAction(selected);
		} else if (selected instanceof IterationCell) {
			propertiesIterationAction(selected);
		} else if (owner.getGraph() instanceof SubflowGraph) {
			// Access the properties of a subflow
			Subflow sfConcerned = ((SubflowGraph) owner.getGraph()).getSubflowConcerned();
			SubflowDialog sfPane = new SubflowDialog(false, owner, sfConcerned);
			// The cell is null because the subflow is the graph being shown, not a cell selected
			// inside it.
			ValidateSubflow sfValidateEvent = new ValidateSubflow(sfPane, null, sfConcerned, owner);
			sfPane.getButtonValidate().addActionListener(sfValidateEvent);
			sfPane.setVisible(true);
		} else if (owner.getGraph() instanceof ProEdGraph) {
			// Access the properties of the project
			ProjectDialog projPane = new ProjectDialog(false, owner, owner.getProjectSelected());
			// ValidateProject takes a ProEdProject, so the cast requires the selected project to
			// be one, while ProjectDialog receives it uncast.
			ValidateProject projValidateEvent = new ValidateProject(projPane, (ProEdProject) owner.getProjectSelected(), owner);
			projPane.getButtonValidate().addActionListener(projValidateEvent);
			projPane.setVisible(true);
		}
	}

	/**
	 * A dialog pane is shown to the user to edit the
	 * route activity properties.
	 * 
	 */
	public void propertiesRouteActivityAction(Object selected)
	{
		// Caller must pass a RouteActivityCell; the cast gives access to the route activity that
		// the dialog edits.
		RouteActivity rActivity = ((RouteActivityCell) selected).getRouteActivity();
		RouteActivityDialog activityPane = new RouteActivityDialog(false, owner, rActivity);
		ValidateRouteActivity activityValidateEvent = new ValidateRouteActivity(activityPane, (RouteActivityCell) selected, rActivity, owner);
		activityPane.getButtonValidate().addActionListener(activityValidateEvent);
		activityPane.setVisible(true);
	}

	/**
	 * A dialog pane is shown to the user to edit the
	 * activity properties.
	 * 
	 */
	public void propertiesActivityAction(Object selected)
	{
		// Caller must pass an ActivityCell; its atomic activity is what the dialog edits and the
		// listener validates.
		AtomicActivity activity = ((ActivityCell) selected).getAtomicActivity();
		ActivityDialog activityPane = new ActivityDialog(false, owner, activity);
		ValidateActivity activityValidateEvent = new ValidateActivity(activityPane, (ActivityCell) selected, activity, owner);
		activityPane.getButtonValidate().addActionListener(activityValidateEvent);
		activityPane.setVisible(true);
	}

	/**
	 * A dialog pane is shown to the user to edit the
	 * transition properties.
	 * 
	 */
	public void propertiesTransitionAction(Object selected)
	{
		Transition transition = ((TransitionCell) selected).getTransition();

		// The dialog also receives the transition's source, and its listener gets the transition
		// but not the cell.
		TransitionDialog transitionPane = new TransitionDialog(false, owner, transition, transition.getSource());
		ValidateTransition transitionValidateEvent = new ValidateTransition(transitionPane, transition, owner);
		transitionPane.getButtonValidate().addActionListener(transitionValidateEvent);
		transitionPane.setVisible(true);
	}

	/**
	 * A dialog pane is shown to the user to edit the
	 * iteration properties.
	 */
	public void propertiesIterationAction(Object selected)
	{
		Iteration iteration = ((IterationCell) selected).getIteration();
		
		// The dialog receives the iteration's source activity besides the iteration, and the
		// listener is built with two null trailing arguments.
		IterationDialog iterationPane = new IterationDialog(false, owner,
				iteration, iteration.getSourceActivity());
		ValidateIteration iterationValidateEvent = new ValidateIteration(iterationPane, iteration, owner, null, null);
		iterationPane.getButtonValidate().addActionListener(iterationValidateEvent);
		iterationPane.setVisible(true);
	}
}
