package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdDialogPane.Style;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.RouteActivityCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.RouteActivityDialog;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The Class ValidateRouteActivity.
 */
public class ValidateRouteActivity  extends AbstractValidate{
	
	/** The dialog window to create the RouteActivity. */
	private RouteActivityDialog myRouteActivityWindow;
	
	/** The position of the RouteActivity. */
	private Point p;
	
	/** The concerned graph. */
	private AbstractGraph graph;
	
	/** The associated cell. */
	private RouteActivityCell cell;
	
	/** The RouteActivity. */
	private RouteActivity activity;
	
	/** The mode (add or edit). */
	private Mode mode;
	
	/**
	 * Instantiates a new validate route activity
	 * for an addition of a new RouteActivity.
	 * 
	 * @param routeActivity the route activity window
	 * @param p the position of the route activity
	 * @param graph the concerned graph
	 */
	public ValidateRouteActivity(RouteActivityDialog routeActivity, Point p, AbstractGraph graph) {
		super(routeActivity.owner);
		myRouteActivityWindow = routeActivity;
		this.p = p;
		this.graph = graph;
		mode = Mode.ADD;
	}
	
	/**
	 * Instantiates a new validate route activity
	 * for an edition of an existing RouteActivity.
	 * 
	 * @param routeActivity the route activity window
	 * @param cell the associated cell
	 * @param activity the route activity
	 * @param owner the main Frame
	 */
	public ValidateRouteActivity(RouteActivityDialog routeActivity, RouteActivityCell cell,
			RouteActivity activity, MainFrame owner) {
		super(owner);
		myRouteActivityWindow = routeActivity;
		this.cell = cell;
		this.activity = activity;
		mode = Mode.EDIT;
	}
	
	/**
	 * Add a new route activity in participant cell.
	 */
	private void addInParticipantCell() {
		// In edit mode the graph and position are taken from the frame and the cell's activity,
		// matching the current view.
		if (mode.equals(Mode.EDIT)) {
			graph = owner.getGraph();
			if (graph.isParticipantView()) {
				p = cell.getRouteActivity().getPositionInParticipantView();
			} else {
				p = cell.getRouteActivity().getPositionInActivityView();
			}
		}
		graph.moveActivityInSwimlane(cell);
	}

	@Override
    protected State executeActionValidate(ActionEvent e) throws Exception {
		// True when the chosen name is already used by another activity; then nothing is changed
		// and an error is shown.
		boolean existedName = false;
		if (!myRouteActivityWindow.checkFields()) {
				String msg = PropertiesManager.getProperty("MissingFieldERROR") + myRouteActivityWindow.firstMissingField();
				ProEdDialogPane.showDialog( myRouteActivityWindow, msg, Style.ERROR );
			    return State.UNCHANGED;
		}
			
		if (mode.equals(Mode.EDIT)) {
					existedName = edit(existedName);
		} else {
					existedName = add();
		}
		
		// Deadlines and properties are reset to empty collections on both add and edit.
		if (!existedName) {
            activity.setDeadLines(new HashSet());
            activity.setProperties(new ArrayList());
            // A non-null cell means edit mode; otherwise a new cell is created at the position
            // given to the constructor.
            if (cell != null) {
	            cell.setRouteActivity(activity);
	            addInParticipantCell();
	            owner.getGraph().getGraphLayoutCache().editCell(cell, cell.getAttributes());
            } else {
            	cell = new RouteActivityCell(activity, p);
                graph.insertProcessActivities(cell, activity);
                addInParticipantCell();
            }
            List<ProcessActivity> nextActivities = null;
            // In add mode the frame may come from the graph instead of the constructor.
            if (owner != null) {
            	nextActivities = owner.getWorkflowConcerned().getNextActivities(activity);
            } else {
            	nextActivities = graph.getOwner().getWorkflowConcerned().getNextActivities(activity);
            }
			// Successors of the route activity receive its properties again after the change.
			for (ProcessActivity aNext : nextActivities) {
				aNext.propagateProperties(activity);
			}
		}

		if( existedName ){
			String msg = PropertiesManager.getProperty("ExistingNameERROR");
			ProEdDialogPane.showDialog(myRouteActivityWindow, msg, ProEdDialogPane.Style.YES_NO );
			return State.UNCHANGED;
		}
		myRouteActivityWindow.actionOK();
		myRouteActivityWindow.dispose();
        (owner != null ? owner : graph.getOwner()).refreshStatusBar();
		return State.CHANGED;
	}
	
	/**
     * Creates a new RouteActivity.
     * 
     * @return true if a RouteActivity or an activity with the same
     * name already exists
     */
    private boolean add() {
        // The name is checked against the whole selected project, not only this workflow.
        boolean existedName = ( (ProEdProject) myRouteActivityWindow.owner.getProjectSelected())
            .existActivity(myRouteActivityWindow.getName());
		if (!existedName) {
	        activity = new RouteActivity( myRouteActivityWindow.getName(), myRouteActivityWindow.getDescription(),
	                myRouteActivityWindow.getStartmode(), myRouteActivityWindow.getJoin(), owner.getWorkflowConcerned() );
	        // Only the position for the current view is set.
	        if (graph.isParticipantView()) {
	            activity.setPositionInParticipantView(p);
	        } else {
	        	activity.setPositionInActivityView(p);
	        }
	        CollectionElement col = graph.getCollectionConcerned();
	        if (col != null) {
	        	col.addProcessActivity(activity);
	        }
		}
		return existedName;
    }
	
	/**
     * Edits the RouteActivity.
     * 
     * @param existedName mark the existence of an activity with the same name
     * @return true if an activity with the same name exists.
     */
    private boolean edit(boolean existedName) {
        // The lookup runs only when the name changed, so keeping the same name is never reported
        // as a duplicate.
        if (!activity.getName().equals(myRouteActivityWindow.getName())) {
        	existedName = ((ProEdProject) myRouteActivityWindow.owner.getProjectSelected())
                .existActivity(myRouteActivityWindow.getName());
		}
		if (!existedName) {
			activity.setName(myRouteActivityWindow.getName());
			activity.setType("ROUTEACTIVITY");
			activity.setDescription(myRouteActivityWindow.getDescription());
			activity.setStartMode(myRouteActivityWindow.getStartmode());
			activity.setJoin(myRouteActivityWindow.getJoin());
			owner.getWorkflowConcerned().addPendingXformUpdate( activity );
		}
		return existedName;
    }

}
