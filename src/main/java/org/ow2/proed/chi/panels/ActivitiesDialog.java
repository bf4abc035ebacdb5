/*
 * Shows the atomic activities of a project's main workflow in a single-selection list with Edit
 * and Delete buttons. Editing, by double-click or button, opens an ActivityDialog for the selected
 * activity and wires its validate button to the activity's graph cell. Deleting asks for
 * confirmation, then removes the activity's transitions and iterations, then the activity itself,
 * from both the graph view and the workflow, and finally from the list. A data listener on the
 * list model keeps the two buttons enabled only while the list has entries.
 */
package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.ValidateActivity;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogOk;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.components.ProEdJListModel;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ActivitiesDialog
 */
public class ActivitiesDialog extends ProEdDialogOk {
  private static final long serialVersionUID = 8378839929700060531L;

  private static final String CSTE_GETACTIVITES = "GetActivities";

  private ProEdJList          listActivities;

  private JButton             buttonEdit;

  private JButton             buttonDelete;

  /**
   * The argument is expected to be a ProEdProject: both action classes cast it, and only that type
   * yields a workflow here.
   */
  public ActivitiesDialog(Object o, MainFrame owner) {

    super(CSTE_GETACTIVITES, owner);
    addComponent(getActivitiesPanel(o));
    pack();
    // The explicit size replaces the packed size, and the centre is computed afterwards so that it
    // uses the final size.
    setSize(300, 200);
    setLocation(getLocationCenter());

  }

  public ProEdPanel getActivitiesPanel(Object o) {

    ProEdPanel myPanel = new ProEdPanel();

    try {

      BorderLayout myLayout = new BorderLayout();
      myLayout.setHgap(5);
      myLayout.setVgap(5);
      myPanel.setLayout(myLayout);
      // Only a ProEdProject supplies a workflow; the whole build sits in the try, so any exception
      // is logged and the panel is returned as far as it got.
      CollectionElement workflow = null;

      if (o instanceof ProEdProject)
        workflow = ((ProEdProject) o).getMyProcesses().getMainWorkflow();

      Object[] activities = workflow.getProcessActivities().toArray();
      Vector activityVector = new Vector();

      // Other process activity kinds are skipped, so the list and every cast to AtomicActivity in
      // the actions rely on this filter.
      for (int i = 0; i < activities.length; i++) {
        if (activities[i] instanceof AtomicActivity) {
          activityVector.add(activities[i]);
        }
      }

      listActivities = new ProEdJList(new ProEdJListModel(activityVector));
      listActivities.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      myPanel.add(new ProEdJScrollPane(listActivities), BorderLayout.CENTER);
      // The same action class serves as the mouse listener here and as the button listener below;
      // the mouse path acts only on double-clicks.
      listActivities.addMouseListener(new EditActivityAction(listActivities, o));

      ProEdPanel panelButtons = new ProEdPanel();
      panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
      Buttons buttons = new Buttons();
      buttonEdit = buttons.createButtonEdit();
      buttonDelete = buttons.createButtonDelete();
      buttonEdit.addActionListener(new EditActivityAction(listActivities, o));
      buttonDelete.addActionListener(new DeleteActivityAction(listActivities, owner, o, this));
      panelButtons.add(buttonEdit);
      panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
      panelButtons.add(buttonDelete);
      panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
      myPanel.add(panelButtons, BorderLayout.EAST);
      myPanel.add(new ProEdPanel(), BorderLayout.WEST);
      myPanel.add(new ProEdPanel(), BorderLayout.NORTH);
      myPanel.add(new ProEdPanel(), BorderLayout.SOUTH);

      // The initial button state mirrors the list: with no activities, Edit and Delete start
      // disabled.
      if (((ProEdJListModel) listActivities.getModel()).getSize() == 0) {
        buttonDelete.setEnabled(false);
        buttonEdit.setEnabled(false);
      }
      else {
        buttonDelete.setEnabled(true);
        buttonEdit.setEnabled(true);
      }
      ((ProEdJListModel) listActivities.getModel()).addListDataListener(new ListDataListener() {

        @Override
        public void contentsChanged(ListDataEvent arg0) {}

        @Override
        public void intervalAdded(ListDataEvent arg0) {
          buttonDelete.setEnabled(true);
          buttonEdit.setEnabled(true);
        }

        @Override
        public void intervalRemoved(ListDataEvent arg0) {
          if (((ProEdJListModel) listActivities.getModel()).getSize() == 0) {
            buttonDelete.setEnabled(false);
            buttonEdit.setEnabled(false);
          }
        }
      });

    } catch (Exception e) {

      Trace.error(this.getClass(), "getActivitiesPanel()", e);

    }

    return myPanel;
  }

  /**
   * Opens the edit dialog for the list selection; the project is kept to find the graph component
   * that holds the activity's cell.
   */
  public class EditActivityAction extends MouseAdapter implements ActionListener {

    private final ProEdJList list;

    private final ProEdProject project;

    public EditActivityAction(ProEdJList list, Object o) {
      super();
      this.list = list;
      this.project = (ProEdProject) o;
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
      try {
        // Single clicks are ignored so that selecting an entry does not open the dialog.
        if (evt.getClickCount() == 2)
        {
          executeEditAction();
 
        }
      } catch (RuntimeException e) {
        Trace.error(this.getClass(), "mouseClicked(evt)", e);
      }
    }

    public void actionPerformed(ActionEvent event) {
      try {
        executeEditAction();
      } catch (Exception e) {
        Trace.error(this.getClass(), "actionPerformed()", e);
      }
    }

    public void executeEditAction() {
      try {
        // Nothing happens without a selection; in single selection mode, getSelectedIndex gives
        // the one chosen row.
        if (list.getSelectedIndices().length != 0) {
          AtomicActivity activity = (AtomicActivity) (list.getModel()).getElementAt(list.getSelectedIndex());
          ActivityDialog activityDialog = new ActivityDialog(false, owner, ActivitiesDialog.this, activity);

          // The graph keeps a map from model objects to their cells; the cell found here is handed
          // to ValidateActivity so that validation can update the drawn activity.
          ActivityCell cell = (ActivityCell) owner.getGraphJComponent(this.project).getGraph().getMapModelOnCells().get(activity);

          activityDialog.getButtonValidate().addActionListener(new ValidateActivity(activityDialog, cell, activity, owner));
          activityDialog.setVisible(true);
        }
      } catch (Exception e) {
        Trace.error(this.getClass(), "actionPerformed()", e);
      }
    }
  }

  /**
   * Deletes the selected activity after a yes/no confirmation, keeping the graph view, the
   * workflow model and the list in step.
   */
  public class DeleteActivityAction implements ActionListener {

    private final ProEdJList     list;

    private final MainFrame      owner;

    private final ProEdProject   project;

    private final JDialog        parentDialog;

    public DeleteActivityAction(ProEdJList list, MainFrame owner, Object o, JDialog parentDialog) {
      super();
      this.list = list;
      this.owner = owner;
      this.project = (ProEdProject) o;
      this.parentDialog = parentDialog;

    }

    public void actionPerformed(ActionEvent actionEvent) {
      try {
        if (list.getSelectedIndices().length != 0) {
          AtomicActivity activity = (AtomicActivity) (list.getModel()).getElementAt(list.getSelectedIndex());

          String title = PropertiesManager.getProperty("Delete.Title");
          String text = PropertiesManager.getProperty("Delete.Text");

          // Both localized strings carry a %ELEMENT placeholder, replaced with the activity's
          // text; for example, a title "Delete %ELEMENT" for an activity shown as "Review" becomes
          // "Delete Review".
          if (activity != null) {
            title = Utils.replaceAll(title, "%ELEMENT", activity.toString());
            text = Utils.replaceAll(text, "%ELEMENT", activity.toString());
          }

          if ((ProEdDialogPane.showDialog(owner, text, title, ProEdDialogPane.Style.YES_NO)).equals(ProEdDialogPane.Reply.YES)) {
            CollectionElement workflow = project.getMyProcesses().getMainWorkflow();
            // Connected transitions are removed first, each from the graph layout cache via its
            // mapped cell and then from the workflow, so no edge is left pointing at the removed
            // activity.
            Vector Transitions = activity.getTransitions(workflow);

            for (int i = 0; i < Transitions.size(); i++) {
              Transition trans = (Transition) Transitions.get(i);
              Object transitionCell = (owner.getGraphJComponent(this.project)).getGraph().getMapModelOnCells().get(trans);
              owner.getGraphJComponent(this.project).getGraph().getGraphLayoutCache().remove(new Object[] { transitionCell });
              workflow.removeTransition(trans);
              trans = null;
            }
            // Iterations are handled the same way; each pass converts the set to an array and
            // takes element i.
            Set Iterations = activity.getIterations(workflow);
            for (int i = 0; i < Iterations.size(); i++) {
              Iteration iter = (Iteration) Iterations.toArray()[i];
              Object transitionCell = (owner.getGraphJComponent(this.project)).getGraph().getMapModelOnCells().get(iter);
              owner.getGraphJComponent(this.project).getGraph().getGraphLayoutCache().remove(new Object[] { transitionCell });
              workflow.removeIteration(iter);
              iter = null;
            }

            // The activity's own cell is removed from the view, and the activity from the
            // workflow, only after its links are gone.
            Object activityCell = (owner.getGraphJComponent(this.project)).getGraph().getMapModelOnCells().get(activity);
            owner.getGraphJComponent(this.project).getGraph().getGraphLayoutCache().remove(new Object[] { activityCell });

            workflow.removeActivity(activity);

            ((ProEdJListModel) list.getModel()).removeElement(activity);

            activity = null;
            // Refreshes the list's appearance after the model change.
            list.updateUI();
          }

        }

      } catch (Exception e) {
        Trace.error(this.getClass(), "actionPerformed()", e);
      }
    }
  }
}
