/*
 * Validates the subflow dialog and either creates a new subflow activity at a clicked point (ADD
 * mode, from the point constructor) or updates an existing one (EDIT mode, from the cell
 * constructor). executeActionValidate checks the file and dialog fields, then calls add or edit,
 * both of which return true when the typed name is already used by another activity of the
 * selected project. On that collision a name message is shown and UNCHANGED is returned. Otherwise
 * the table's deadlines go onto the activity, the dialog closes and the status bar is refreshed.
 */
package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.BlockActivityGraph;
import org.ow2.proed.chi.graph.ProEdGraph;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.mainFrame.GraphInternalFrame;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.SubflowDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateSubflow extends AbstractValidate {
	private SubflowDialog mySubflowDialog;
	/**
	 * Insertion point given in ADD mode; in EDIT mode addInParticipantCell replaces it with the
	 * position stored on the subflow for the active view.
	 */
	private Point p;
	/**
	 * Set only by the ADD constructor; addInParticipantCell reloads it from the owner in EDIT
	 * mode.
	 */
	private AbstractGraph graph;
	private SubflowCell cell;
	private Subflow activity;
	/**
	 * Fixed by the constructor used, it decides which checks run and whether add or edit is
	 * called.
	 */
	private Mode mode;
	public static final String SUFFIX_ID_CHANGED = "_IMPORT";
	
	public ValidateSubflow(SubflowDialog mySubflowDialog, Point point, AbstractGraph graph, MainFrame owner) {
		super(owner);
		this.mySubflowDialog = mySubflowDialog;
		this.p = point;
		this.graph = graph;
		this.mode = Mode.ADD;
	}
	
	public ValidateSubflow(SubflowDialog mySubflowDialog, SubflowCell cell, Subflow activity, MainFrame owner) {
		super(owner);
		this.mySubflowDialog = mySubflowDialog;
		this.cell = cell;
		this.activity = activity;
		this.mode = Mode.EDIT;
	}
	
	/**
	 * Moves the cell into its swimlane; in EDIT mode the graph and the position (participant or
	 * activity view, whichever is shown) are fetched first.
	 */
	private void addInParticipantCell() {
		if (mode == Mode.EDIT) {
			graph = owner.getGraph();			
			if(graph.isParticipantView())
				this.p = this.cell.getSubflow().getPositionInParticipantView();
			else 
				this.p = this.cell.getSubflow().getPositionInActivityView();
		}
		graph.moveActivityInSwimlane(cell);
	}
	
	@Override
	protected ProEdProject.State executeActionValidate(ActionEvent ev) throws Exception {
		boolean change = false;
		boolean exist  = false;
		File subWorkflowFile = this.mySubflowDialog.getSelectedFile();
		// Text of the file field; it is only tested for being blank, not used as an id.
		String oldId = mySubflowDialog.getJTextFieldFileSelected().getText();

		// ADD needs both a selected file and non-blank field text; EDIT skips this check.
		if(mode.equals(Mode.ADD) &&(subWorkflowFile ==null || oldId==null || oldId.trim().equals(""))){
			String message = PropertiesManager.getProperty("MissingFieldERROR") + PropertiesManager.getProperty("SubflowERROR");
			ProEdDialogPane.showDialog(this.mySubflowDialog, message, ProEdDialogPane.Style.ERROR);
			 return ProEdProject.State.UNCHANGED;
		 }else if(mode.equals(Mode.ADD) && owner.existProject(subWorkflowFile)){
			 owner.MessageBox(PropertiesManager.getProperty("SubprocessFileOpenERROR"),ProEdDialogPane.Style.INFO,this.mySubflowDialog);
			 return ProEdProject.State.UNCHANGED;
		 }
		 
		if(!this.mySubflowDialog.checkFields()){
			String message = PropertiesManager.getProperty("MissingFieldERROR") + this.mySubflowDialog.firstMissingField();
			ProEdDialogPane.showDialog(this.mySubflowDialog, message, ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		}
		
		
		 // Repeats the blank test so EDIT mode also rejects an empty file field.
		 if(oldId!=null && !oldId.trim().equals("")){
			 if(mode.equals(Mode.EDIT)) {
				 change = edit(exist);
			 }else{
				 change = add(subWorkflowFile);
			 }
		 }else{
			 String message = PropertiesManager.getProperty("MissingFieldERROR") + PropertiesManager.getProperty("SubflowERROR");
			 ProEdDialogPane.showDialog(this.mySubflowDialog, message, ProEdDialogPane.Style.ERROR);
			 return ProEdProject.State.UNCHANGED;
		 }
		// True means the name collides; after the Yes/No message the method falls through to
		// UNCHANGED and the dialog stays open.
		if (change){
			String message = PropertiesManager.getProperty("ExistingNameERROR");
			ProEdDialogPane.showDialog(this.mySubflowDialog, message,ProEdDialogPane.Style.YES_NO);
		 }else{
			// collect the deadlines from the first column of the table
			Set deadlines = new HashSet();
			// Because a HashSet is used, two rows holding the same value give a single deadline.
			for(int i = 0; i < ((ProEdTableModel)this.mySubflowDialog.getTableDeadlines().getModel()).getRowCount(); i++){
				deadlines.add(((ProEdTableModel)this.mySubflowDialog.getTableDeadlines().getModel()).getValueAt(i, 0));
			}
				
			this.activity.setDeadLines(deadlines);
			// In ADD mode this is the cell drawNewSubflowCell just made; in EDIT mode it is the
			// cell passed in, which may be null.
			if (cell != null) {
				this.cell.setSubflow(activity);
			}
			mySubflowDialog.actionOK();
		    mySubflowDialog.dispose();
		    // Without an owner, the status bar is reached through the graph's owner.
		    if(this.owner == null){
		    	this.graph.getOwner().refreshStatusBar();
		    }else{
		    	this.owner.refreshStatusBar();
		    }
			return ProEdProject.State.CHANGED;
		}
		
		return ProEdProject.State.UNCHANGED;
	}

	/**
	 * Returns true and builds nothing when the dialog name already belongs to an activity of the
	 * selected project.
	 */
	private boolean add(File subWorkflowFile) {
		boolean exist;
		exist = ((ProEdProject)this.mySubflowDialog.owner.getProjectSelected()).existActivity(this.mySubflowDialog.getName());
		if(!exist){
			activity = new Subflow(this.mySubflowDialog.getName(),this.mySubflowDialog.getDescription(),this.mySubflowDialog.getJoin(),owner.getWorkflowConcerned()); 
			// The file is set before createWorkflow is called.
			this.activity.setFile(subWorkflowFile);
			this.activity.createWorkflow(owner, mySubflowDialog);

			// Only the position for the view currently shown is set here.
			if(graph.isParticipantView())
				activity.setPositionInParticipantView(p);
			else 
				activity.setPositionInActivityView(p);
			
			drawNewSubflowCell();
		}
		return exist;
	}

	/**
	 * The lookup runs only when the name changed, so keeping the same name never counts as a
	 * collision; exist arrives false.
	 */
	private boolean edit(boolean exist) {
		if (!this.activity.getName().equals(this.mySubflowDialog.getName()))	exist = ((ProEdProject)this.mySubflowDialog.owner.getProjectSelected()).existActivity(this.mySubflowDialog.getName());
		 if(!exist){
			 // sub is the same object as activity, so the map lookup below still finds this
			 // subflow's cell after the setters run.
			 Subflow sub = this.activity;
			
			 this.activity.setName(this.mySubflowDialog.getName());
			 this.activity.setType("SUBFLOW");
			 this.activity.setDescription(this.mySubflowDialog.getDescription());
			 this.activity.setStartMode(this.mySubflowDialog.getStartmode());
			 this.activity.setJoin(this.mySubflowDialog.getJoin());
			
			 // Without a cell, the cell is found through the graph of the selected project's
			 // frame, handed the updated activity and repainted.
			 if (cell == null ) {
				 ProEdProject project = owner.getSelectedJComponent().getProject();
					AbstractGraph graphtemp = ((GraphInternalFrame) owner.getGraphJComponent(project)).getGraph();
					ProEdGraph pedGraph = null;
					if (graphtemp instanceof ProEdGraph) 
						pedGraph = (ProEdGraph) graphtemp;
					SubflowCell cellToEdit = (SubflowCell) pedGraph.getMapModelOnCells().get(sub);
					
					cellToEdit.setSubflow(this.activity);
					pedGraph.repaint();
			 }
			 // An open frame showing this subflow gets the new name as its title.
			 if(owner.getSubflowInternalFrame(this.activity)!=null)owner.getSubflowInternalFrame(this.activity).refreshTitle(this.mySubflowDialog.getName());
			  owner.getWorkflowConcerned().addPendingXformUpdate(this.activity);
		 }
		 return exist;
	}

	/**
	 * The cell is inserted before the activity is added to its container (main workflow for a
	 * ProEdGraph, block activity set for a BlockActivityGraph), and addInParticipantCell runs last
	 * so the cell exists before it is moved.
	 */
	private void drawNewSubflowCell() {
		cell = new SubflowCell(activity, p);
		
		// -- parent manage
		graph.insertProcessActivities(cell, activity);
		if (graph instanceof ProEdGraph) {
			ProEdProject project=  ((ProEdGraph) graph).getProjectConcerned();
			project.getMyProcesses().getMainWorkflow().addProcessActivity(this.activity);
		}
		else if(graph instanceof BlockActivityGraph)
			((BlockActivityGraph) graph).getBlockActivity().getActivitySet().addProcessActivity(this.activity);
			
		addInParticipantCell();
	}
	
}
