/*
 * Validates the block activity dialog, either adding a new block activity at a point or updating
 * an existing one. executeActionValidate checks required fields, then delegates to add or edit,
 * which return true when the chosen name already exists in the project. Without a clash it stores
 * deadlines, creates or refreshes the cell, stores properties and pushes them to following
 * activities, then closes the dialog and returns CHANGED. A clash shows a message and returns
 * UNCHANGED with the dialog still open.
 */
package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.BlockActivityDialog;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateBlockActivity extends AbstractValidate {

  
  private BlockActivityDialog myActivityWindow;
  
  private Point p;
  
  private AbstractGraph graph;
  
  /**
   * Null in ADD mode until executeActionValidate creates it. In EDIT mode it may be null, in which
   * case edit looks the cell up in the graph containing the activity.
   */
  private BlockActivityCell cell;
  
  private BlockActivity activity;
  
  private AbstractValidate.Mode mode;  

  
  public ValidateBlockActivity(BlockActivityDialog myActivityWindow, Point p, AbstractGraph graph) {
    super(graph.getOwner());
    this.myActivityWindow = myActivityWindow;
    this.p = p;
    this.graph = graph;
    this.mode = Mode.ADD;
  }


  public ValidateBlockActivity(BlockActivityDialog myActivityWindow, BlockActivityCell cell, BlockActivity activity, MainFrame main) {
    super(main);
    this.myActivityWindow = myActivityWindow;
    this.cell = cell;
    this.activity = activity;
    this.mode = Mode.EDIT;
  }


  /**
   * In EDIT mode the graph and point are re-read from the owner and the activity's stored position
   * for the current view before the cell is moved into its swimlane.
   */
  private void addInParticipantCell() {
    if(mode.equals(Mode.EDIT)) {
      graph = owner.getGraph();
      if (graph.isParticipantView())
        p = cell.getBlockActivity().getPositionInParticipantView();
      else p = cell.getBlockActivity().getPositionInActivityView();
    }
    graph.moveActivityInSwimlane(cell);
  }
  
  @Override
  protected ProEdProject.State executeActionValidate(ActionEvent e) throws Exception {
    boolean erreurSyntaxique = false;
    
    if(!myActivityWindow.checkFields()) {
      String champ = myActivityWindow.firstMissingField();
      String stringError = PropertiesManager.getProperty("MissingFieldERROR") + champ;
      ProEdDialogPane.showDialog(myActivityWindow, stringError, ProEdDialogPane.Style.ERROR);      
      return ProEdProject.State.UNCHANGED;
    }
    
    if (mode.equals(Mode.EDIT)) {
      // edit receives false, so it starts from no name clash.
      erreurSyntaxique = edit(erreurSyntaxique);
    } else
    {
      erreurSyntaxique = add();
    }
    if (!erreurSyntaxique) {
      Set deadLinesSet = new HashSet();
      for(int i = 0; i < ((ProEdTableModel)myActivityWindow.getTableDeadlines().getModel()).getRowCount(); i++)
      {
        deadLinesSet.add(((ProEdTableModel)myActivityWindow.getTableDeadlines().getModel()).getValueAt(i,0));
      }
      activity.setDeadLines(deadLinesSet);
      
      // Unlike atomic activities, the cell is handled after the deadlines are stored. A new block
      // cell is moved into its swimlane before it is inserted into the graph.
      if (cell != null) {
        cell.setBlockActivity(activity);        
        addInParticipantCell();
        owner.getGraph().getGraphLayoutCache().editCell(cell,cell.getAttributes());
      } else
        if (mode.equals(Mode.ADD)) {
          cell = new BlockActivityCell(activity, p);
          addInParticipantCell();
          graph.insertProcessActivities(cell, activity);
        }
      
      List properties = new ArrayList();
      for(int i = 0; i < ((ProEdTableModel)myActivityWindow.getListProperties().getModel()).getRowCount(); i++)
      {
        properties.add(((ProEdTableModel)myActivityWindow.getListProperties().getModel()).getValueAt(i,0));
       }
      activity.setProperties(properties);
      
      
      List nextActivities = null;
      if (this.owner != null) {
        nextActivities = this.owner.getWorkflowConcerned().getNextActivities(activity);
      } else {
        nextActivities = this.graph.getOwner().getWorkflowConcerned().getNextActivities(activity);
      } 
      Iterator itor = nextActivities.iterator();
      
      while(itor.hasNext()){
        ((ProcessActivity)itor.next()).propagateProperties(activity);  
      }
    }

    if (erreurSyntaxique) {
      String erreur = PropertiesManager.getProperty("ExistingNameERROR");
      ProEdDialogPane.showDialog(myActivityWindow, erreur, ProEdDialogPane.Style.INFO);
      return ProEdProject.State.UNCHANGED;
    }
    else {
      myActivityWindow.actionOK();
      myActivityWindow.dispose();

      MainFrame mainFrameToUpdate = (this.owner != null) ? this.owner : this.graph.getOwner();
      mainFrameToUpdate.refreshStatusBar();
    }
      
    return ProEdProject.State.CHANGED;
  }

  /**
   * Builds or reuses the block activity for ADD mode and returns true if the name is taken; in
   * that case nothing is created or changed.
   */
  private boolean add() {
    WorkflowProcess workflow = graph.getWorkflowConcerned();
    boolean erreurSyntaxique;
    erreurSyntaxique = ((ProEdProject) myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
    if (!erreurSyntaxique) {
      activity = (BlockActivity) myActivityWindow.getActivity();
      if (activity != null) {
        activity.setName(myActivityWindow.getName());
        activity.setDescription(myActivityWindow.getDescription());
        activity.setStartMode(myActivityWindow.getStartmode());
        activity.setJoin(myActivityWindow.getJoin());
      }
      else {
        activity = new BlockActivity(myActivityWindow.getName(), myActivityWindow.getDescription(), myActivityWindow.getStartmode(),
            myActivityWindow.getJoin(), workflow);
      }
      // The activity joins the graph's collection element when the graph has one; otherwise no
      // collection is updated here.
      CollectionElement coll = graph.getCollectionConcerned();
      if (coll != null)
        coll.addProcessActivity(activity);

      if (graph.isParticipantView()) {
        activity.setPositionInParticipantView(p);
      }
      else {
        activity.setPositionInActivityView(p);
      }
    }
    return erreurSyntaxique;
  }


  /**
   * Applies the dialog to the existing block activity in EDIT mode. The name is checked against
   * the project only when it changed, and true is returned on a clash.
   */
  private boolean edit(boolean erreurSyntaxique) {
    if (!activity.getName().equals(myActivityWindow.getName()))
      erreurSyntaxique = ((ProEdProject) myActivityWindow.owner.getProjectSelected())
          .existActivity(myActivityWindow.getName());
    if (!erreurSyntaxique) {
      BlockActivity bact = activity;
      // The title refresh runs before setName, so the activity still carries its old name when it
      // is called with the new one.
      owner.refreshTitleForActivity(activity, myActivityWindow.getName());
      activity.setName(myActivityWindow.getName());
      activity.setType("BLOCKACTIVITY");
      activity.setDescription(myActivityWindow.getDescription());
      activity.setStartMode(myActivityWindow.getStartmode());
      activity.setJoin(myActivityWindow.getJoin());

      // Without a cell, refresh the cell shown in the graph that contains this activity
      if ((cell == null) && owner.isSwingApp()) {
        // The cell map is keyed by the model object, and the value found must be a
        // BlockActivityCell for the cast to hold.
        AbstractGraph concerned = owner.getGraphContaining(activity);
        if(concerned != null){
          Object cellule = concerned.getMapModelOnCells().get(bact);
          BlockActivityCell foundCell = (BlockActivityCell)cellule;
          foundCell.setBlockActivity(activity);        
          concerned.getGraphLayoutCache().editCell(foundCell,foundCell.getAttributes());
          concerned.repaint();        
        }
      }
          // The activity is queued through addPendingXformUpdate only when the name check passed.
          owner.getWorkflowConcerned().addPendingXformUpdate(activity);     
    }
    return erreurSyntaxique;
  }
}
