/*
 * Validates the atomic activity dialog and applies it to the process model and graph. The first
 * constructor adds a new activity at a point, and the second updates an existing activity and its
 * cell. executeActionValidate checks required fields, name uniqueness, multi-instantiation, the
 * performer assignment and consistency. On the first failure it returns UNCHANGED and leaves the
 * dialog open. On success it stores deadlines and properties, pushes the properties to following
 * activities, closes the dialog and reports CHANGED.
 */
package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.graph.BlockActivityGraph;
import org.ow2.proed.chi.graph.ProEdGraph;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ActivityDialog;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.PerformerAssignment;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateActivity extends AbstractValidate {


  private ActivityDialog myActivityWindow;

  /**
   * Insertion point in ADD mode; in EDIT mode addInParticipantCell overwrites it from the
   * activity's stored position.
   */
  private Point p;

  /**
   * Set only by the ADD constructor; in EDIT mode it stays null until addInParticipantCell takes
   * the owner's current graph.
   */
  private AbstractGraph graph;

  /**
   * Null in ADD mode until the activity passes the consistency check. In EDIT mode it is the cell
   * being edited and may be null, in which case no graph update is made.
   */
  private ActivityCell cell;

  private AtomicActivity activity;

  private AbstractValidate.Mode mode;

  /**
   * Workflow a newly created activity is bound to; taken from the graph in ADD mode and from the
   * main frame in EDIT mode.
   */
  private WorkflowProcess workflow;


  /**
   * ADD mode: the owner frame comes from the graph, so owner and graph.getOwner() are the same
   * frame here.
   */
  public ValidateActivity(ActivityDialog myActivityWindow, Point p, AbstractGraph graph) {
    super(graph.getOwner());
    this.myActivityWindow = myActivityWindow;
    this.p = p;
    this.graph = graph;
    this.workflow = graph.getWorkflowConcerned();
    this.mode = Mode.ADD;
  }

  /**
   * EDIT mode: no graph or point is given; addInParticipantCell looks both up later.
   */
  public ValidateActivity(ActivityDialog myActivityWindow, ActivityCell cell, AtomicActivity activity, MainFrame main) {
    super(main);
    this.myActivityWindow = myActivityWindow;
    this.cell = cell;
    this.activity = activity;
    this.workflow = main.getWorkflowConcerned();
    this.mode = Mode.EDIT;
  }


  /**
   * Places the cell in the swimlane matching its position. In EDIT mode the graph and point are
   * re-read first, since that constructor sets neither. The point comes from the position stored
   * for whichever view, participant or activity, the graph currently shows.
   */
  private void addInParticipantCell() {
    if (mode.equals(Mode.EDIT)) {
      graph = owner.getGraph();
      if (graph.isParticipantView()) {
        p = cell.getAtomicActivity().getPositionInParticipantView();
      }
      else {
        p = cell.getAtomicActivity().getPositionInActivityView();
      }
    }
    graph.moveActivityInSwimlane(cell);
  }

  @Override
  protected ProEdProject.State executeActionValidate(ActionEvent e) throws Exception {
    boolean erreurSyntaxique = false;

    // Required fields are checked first, and the error names the first missing field.
    if (!myActivityWindow.checkFields()) {
      String champ = myActivityWindow.firstMissingField();
      String stringError = PropertiesManager.getProperty("MissingFieldERROR") + champ;
      ProEdDialogPane.showDialog(myActivityWindow, stringError, ProEdDialogPane.Style.ERROR);
      return ProEdProject.State.UNCHANGED;
    }

    if (mode.equals(Mode.EDIT)) {
      // The uniqueness check is skipped when the name is unchanged, otherwise the activity would
      // clash with its own name.
      if (!activity.getName().equals(myActivityWindow.getName()))
        erreurSyntaxique = ((ProEdProject) myActivityWindow.owner.getProjectSelected())
            .existActivity(myActivityWindow.getName());
      if (!erreurSyntaxique) {
        activity.setName(myActivityWindow.getName());
        activity.setType("ATOMICACTIVITY");
        activity.setDescription(myActivityWindow.getDescription());
        activity.setStartMode(myActivityWindow.getStartmode());
        activity.setJoin(myActivityWindow.getJoin());

        // Name, description, start mode and join are already written to the activity at this point
        // and are not rolled back if this check fails.
        if (myActivityWindow.checkMultiInstantiation()) {
          activity.setMultiInstanceData(myActivityWindow.getMultiInstantiationPanel().getMultiInstanceData());
        }
        else {
          String erreur = PropertiesManager.getProperty("MissingMultInstantiatorERROR");
          ProEdDialogPane.showDialog(myActivityWindow, erreur, ProEdDialogPane.Style.ERROR);
          return ProEdProject.State.UNCHANGED;
        }

        activity.setPerformer(myActivityWindow.getPerformer());

        // A blank selection in the active combo box means no performer assignment
        PerformerAssignment pa = null;
        // The property combo box uses a single space as its blank entry, while the callback box
        // uses the empty string. When the active box has no selection at all, no branch matches
        // and pa stays null.
        if ((myActivityWindow.getPerformerAssignmentPanel().isProperty()
            && ((myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() != null)
                && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem().equals(" "))))
            || (!myActivityWindow.getPerformerAssignmentPanel().isProperty()
                && ((myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() != null)
                    && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()
                        .equals(""))))) {
          pa = null;
        }
        else if (myActivityWindow.getPerformerAssignmentPanel().isProperty() &&
            (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() != null)
            && !(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem().equals(" "))) {
          // A property selection becomes a Variable assignment holding the selected item's text.
          pa = new PerformerAssignment("Variable",
              myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() + "");
        }
        else if (!myActivityWindow.getPerformerAssignmentPanel().isProperty() &&
            (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() != null)
            && !(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()
                .equals(""))) {
          String perf = myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()
              .toString();
          // A callback entry must be a valid class name. If it is not, the dialog stays open with
          // the performer already set but the previous assignment untouched.
          if (Utils.checkValidClassName(perf)) {
            pa = new PerformerAssignment("Custom", perf);
          }
          else {
            String stringError = PropertiesManager.getProperty("MissingFieldERROR") + perf + '('
                + PropertiesManager.getProperty("ClassNameERROR") + ')';
            ProEdDialogPane.showDialog(myActivityWindow, stringError, ProEdDialogPane.Style.ERROR);
            return ProEdProject.State.UNCHANGED;
          }

        }
        activity.setPerformerAssignment(pa);

        // On success an existing cell is rebound to the activity, moved into its swimlane and
        // refreshed. The activity is then queued through addPendingXformUpdate on the owner's
        // workflow.
        if (myActivityWindow.checkConsistency()) {
          if (cell != null) {
            cell.setAtomicActivity(activity);
            addInParticipantCell();
            // Passing the cell's own attributes to editCell pushes the change through the layout
            // cache so the view shows the edited activity.
            owner.getGraph().getGraphLayoutCache().editCell(cell, cell.getAttributes());
          }

          owner.getWorkflowConcerned().addPendingXformUpdate(activity);
        }
        else {
          String erreur = PropertiesManager.getProperty("MissingHookERROR");
          ProEdDialogPane.showDialog(myActivityWindow, erreur, ProEdDialogPane.Style.ERROR);
          return ProEdProject.State.UNCHANGED;
        }
      }
    }
    else {
      // In ADD mode the name is always checked, since there is no old name to compare with.
      erreurSyntaxique = ((ProEdProject) myActivityWindow.owner.getProjectSelected())
          .existActivity(myActivityWindow.getName());
      if (!erreurSyntaxique) {
        // If the dialog already holds an activity object, it is reused and updated. Otherwise a
        // new one is built and bound to the workflow field.
        activity = (AtomicActivity) myActivityWindow.getActivity();
        if (activity != null) {
          activity.setName(myActivityWindow.getName());
          activity.setDescription(myActivityWindow.getDescription());
          activity.setStartMode(myActivityWindow.getStartmode());
          activity.setJoin(myActivityWindow.getJoin());
          activity.setPerformer(myActivityWindow.getPerformer());
        }
        else {
          activity = new AtomicActivity(myActivityWindow.getName(), myActivityWindow.getDescription(),
              myActivityWindow.getStartmode(), myActivityWindow.getJoin(), myActivityWindow.getPerformer(), workflow);
        }


        // Same performer assignment rules as in EDIT mode: blank means none, a property gives
        // Variable, and a valid class name gives Custom.
        PerformerAssignment pa = null;
        if ((myActivityWindow.getPerformerAssignmentPanel().isProperty()
            && ((myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() != null)
                && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem().equals(" "))))
            || (!myActivityWindow.getPerformerAssignmentPanel().isProperty()
                && ((myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() != null)
                    && (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()
                        .equals(""))))) {
          pa = null;
        }
        else if (myActivityWindow.getPerformerAssignmentPanel().isProperty() &&
            (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() != null)
            && !(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem().equals(" "))) {
          pa = new PerformerAssignment("Variable",
              myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() + "");
        }
        else if (!myActivityWindow.getPerformerAssignmentPanel().isProperty() &&
            (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() != null)
            && !(myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem()
                .equals(""))) {
          String perf = myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() + "";
          // As in edit mode, an invalid custom class name keeps the dialog open.
          if (!Utils.checkValidClassName(perf)) {
            ProEdDialogPane.showDialog(myActivityWindow, PropertiesManager.getProperty("MissingFieldERROR") + perf + '('
                + PropertiesManager.getProperty("ClassNameERROR") + ')', ProEdDialogPane.Style.ERROR);
            return ProEdProject.State.UNCHANGED;
          }
          pa = new PerformerAssignment("Custom", perf);
        }
        activity.setPerformerAssignment(pa);

        if (myActivityWindow.checkConsistency()) {
          // The point is stored only for the view the graph currently shows; the other view's
          // position is not set here.
          if (graph.isParticipantView()) {
            activity.setPositionInParticipantView(p);
          }
          else {
            activity.setPositionInActivityView(p);
          }
          // Order: register the cell with the graph and insert it into the layout cache, then move
          // it into its swimlane.
          cell = new ActivityCell(activity, p);
          graph.insertProcessActivities(cell, activity);
          addInParticipantCell();
          // The activity is also added to the model container behind the graph: the project's main
          // workflow, a subflow's workflow or a block activity. For any other graph type it is
          // only placed in the graph.
          if (graph instanceof ProEdGraph) {
            ((ProEdGraph) graph).getProjectConcerned().getMyProcesses().getMainWorkflow().addProcessActivity(activity);
          }
          else if (graph instanceof SubflowGraph) {
            ((SubflowGraph) graph).getSubflowConcerned().getWorkflow().addProcessActivity(activity);
          }
          else if (graph instanceof BlockActivityGraph) {
            ((BlockActivityGraph) graph).getBlockActivity().addActivity(activity);
          }
        }
        else {
          String erreur = PropertiesManager.getProperty("MissingHookERROR");
          ProEdDialogPane.showDialog(myActivityWindow, erreur, ProEdDialogPane.Style.ERROR);
          return ProEdProject.State.UNCHANGED;
        }

      }
    }

    if (!erreurSyntaxique) {
      // Deadlines are read from column 0 of each table row into a HashSet, so equal rows collapse
      // into one entry. An empty table stores an empty set.
      Set deadLinesSet = new HashSet();
      for (int i = 0; i < ((ProEdTableModel) myActivityWindow.getTableDeadlines().getModel()).getRowCount(); i++) {
        deadLinesSet.add(((ProEdTableModel) myActivityWindow.getTableDeadlines().getModel()).getValueAt(i, 0));
      }
      activity.setDeadLines(deadLinesSet);
      // This code only raises the deadline flag, never clears it, and only when a cell exists.
      if (cell != null && activity.getDeadLines() != null && activity.getDeadLines().size() > 0) {
        cell.hasDeadLine = true;
      }

      // Properties keep table row order in a list, duplicates included.
      List properties = new ArrayList();
      for (int i = 0; i < ((ProEdTableModel) myActivityWindow.getListProperties().getModel()).getRowCount(); i++) {
        properties.add(((ProEdTableModel) myActivityWindow.getListProperties().getModel()).getValueAt(i, 0));
      }
      activity.setProperties(properties);

      // Following activities come from the owner's workflow, or from the graph owner's workflow
      // when owner is null. Each one then receives this activity's properties through
      // propagateProperties.
      List nextActivities = null;
      if (this.owner != null) {
        nextActivities = this.owner.getWorkflowConcerned().getNextActivities(activity);
      }
      else {
        nextActivities = this.graph.getOwner().getWorkflowConcerned().getNextActivities(activity);
      }
      Iterator itor = nextActivities.iterator();

      while (itor.hasNext()) {
        ((ProcessActivity) itor.next()).propagateProperties(activity);
      }
    }

    // A duplicate name is shown as an informational message rather than an error, and the dialog
    // stays open.
    if (erreurSyntaxique) {
      String erreur = PropertiesManager.getProperty("ExistingNameERROR");
      ProEdDialogPane.showDialog(myActivityWindow, erreur, ProEdDialogPane.Style.INFO);
      return ProEdProject.State.UNCHANGED;
    }
    else {
      myActivityWindow.actionOK();
      myActivityWindow.dispose();

      // The status bar refresh uses the same owner-or-graph-owner fallback as the
      // following-activity lookup.
      MainFrame mainFrameToUpdate = (this.owner != null) ? this.owner : this.graph.getOwner();
      mainFrameToUpdate.refreshStatusBar();
    }

    return ProEdProject.State.CHANGED;
  }
}
