/*
 * Lists the subflow activities of a project's main workflow, in workflow order, with Edit and
 * Delete buttons beside the list. A double click or Edit opens a SubflowDialog for the selected
 * subflow, with its validate button wired to a ValidateSubflow action that gets the subflow's
 * graph cell. Delete runs DeleteSubflowAction, which asks for confirmation and then removes the
 * subflow, its transitions and its iterations from both the workflow model and the graph, and
 * finally from the list model. A listener on the list model disables both buttons once a removal
 * leaves the list empty. The project, main frame and launching dialog are shared by the
 * constructor, the edit path and the delete action.
 */
package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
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
import org.ow2.proed.actions.ActionDefault;
import org.ow2.proed.actions.ValidateSubflow;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.components.ProEdJListModel;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Panel listing the subflows of a project's main workflow, with buttons to edit and delete them
 */
public class SubflowsPanel extends ProEdPanel
{
    private static final long serialVersionUID = 4120811566342569536L;

    /** List of the subflows */
    private ProEdJList listSubflows;

    /**
     * Main frame used to check subflow files, find the project's graph component and show
     * messages.
     */
    private final MainFrame owner;

    /**
     * Set once in the constructor; both the edit path and the delete action read the main workflow
     * and graph through it.
     */
    private ProEdProject project;

    /** Dialog that called this panel */
    private final JDialog launcher;

    /**
     * @param mainFrame Main frame
     * @param objet Project
     * @param myDialog Dialog that called this panel
     */
    public SubflowsPanel(MainFrame mainFrame, Object objet, JDialog myDialog)
    {
        super();
        owner = mainFrame;
        // Parent of the info message, the delete confirmation and the SubflowDialog opened from
        // this panel.
        launcher = myDialog;
        try
        {
            BorderLayout layout = new BorderLayout();
            layout.setHgap(5);
            layout.setVgap(5);
            setLayout(layout);

            // A non-project argument throws ClassCastException here and a null one throws
            // NullPointerException on the next statement; the catch below logs either and leaves
            // the panel without its list.
            project = (ProEdProject) objet;
            // only subflows are listed
            Vector<Subflow> subflows = new Vector<Subflow>();
            // Keeps only Subflow activities in their original order, e.g. activities [Start,
            // Subflow A, Tool, Subflow B] give the list [A, B].
            for (Iterator it = project.getMyProcesses().getMainWorkflow().getProcessActivities().iterator(); it.hasNext();)
            {
                Object activity = it.next();
                if (activity instanceof Subflow)
                    subflows.add((Subflow) activity);
            }
            listSubflows = new ProEdJList(new ProEdJListModel(subflows));
            listSubflows.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            listSubflows.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent evt)
                {
                    // Only a double click edits; a single click just selects.
                    if (evt.getClickCount() == 2)
                        editSelected();
                }
            });
            add(new ProEdJScrollPane(listSubflows), BorderLayout.CENTER);

            ProEdPanel panel = new ProEdPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            Buttons myButtons = new Buttons();
            final JButton buttonEdit = myButtons.createButtonEdit();
            final JButton buttonDelete = myButtons.createButtonDelete();
            buttonEdit.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    editSelected();
                }
            });
            // The delete logic runs through ActionDefault with the main frame; its doAction below
            // does the work.
            buttonDelete.addActionListener(new DeleteSubflowAction(owner));
            panel.add(buttonEdit);
            // Rigid areas put a 5-pixel vertical gap after each button.
            panel.add(Box.createRigidArea(new Dimension(0, 5)));
            panel.add(buttonDelete);
            panel.add(Box.createRigidArea(new Dimension(0, 5)));
            add(panel, BorderLayout.EAST);
            // Empty panels fill the other border regions, so together with the layout's 5-pixel
            // gaps the list gets a margin on every side.
            add(new ProEdPanel(), BorderLayout.WEST);
            add(new ProEdPanel(), BorderLayout.NORTH);
            add(new ProEdPanel(), BorderLayout.SOUTH);

            // Edit and Delete act on the selected subflow: off while the list is empty
            buttonEdit.setEnabled(!subflows.isEmpty());
            buttonDelete.setEnabled(!subflows.isEmpty());
            listSubflows.getModel().addListDataListener(new ListDataListener()
            {
                // Only removals are handled, since this panel's only change to the model is the
                // removeElement in the delete action.
                public void contentsChanged(ListDataEvent evt)
                {}

                public void intervalAdded(ListDataEvent evt)
                {}

                public void intervalRemoved(ListDataEvent evt)
                {
                    // Both buttons are re-enabled or disabled together from the size left after
                    // the removal.
                    boolean empty = listSubflows.getModel().getSize() == 0;
                    buttonEdit.setEnabled(!empty);
                    buttonDelete.setEnabled(!empty);
                }
            });
        }
        catch (Exception e)
        {
            Trace.error(SubflowsPanel.class, "SubflowsPanel()", e);
        }
    }

    /**
     * Opens the dialog of the selected subflow, if its file exists and is not open as a project.
     */
    private void editSelected()
    {
        try
        {
            // Null when nothing is selected; the check below then stops the edit.
            Subflow subflow = (Subflow) listSubflows.getSelectedValue();
            if (subflow == null || !owner.verifySubflowFileExistance(subflow, null))
                return;
            // A subflow whose file is already open as a project is not edited here; an info
            // message is shown instead.
            if (owner.existProject(subflow.getFile()))
            {
                owner.MessageBox(PropertiesManager.getProperty("SubprocessFileOpenERROR"), ProEdDialogPane.Style.INFO, launcher);
                return;
            }
            // Load the subflow's workflow
            if (!subflow.createWorkflow(owner, null) && (subflow.getLockForFileSaved() == null))
                return;
            // Opened in edit mode (false) with the launching dialog as parent.
            SubflowDialog dialog = new SubflowDialog(false, owner, launcher, subflow);
            // The subflow's cell is found through the graph's model-to-cell map, so the validate
            // action gets the cell drawn for this subflow.
            SubflowCell cell = (SubflowCell) owner.getGraphJComponent(project).getGraph().getMapModelOnCells().get(subflow);
            dialog.getButtonValidate().addActionListener(new ValidateSubflow(dialog, cell, subflow, owner));
            dialog.setVisible(true);
        }
        catch (Exception e)
        {
            // Any failure is logged and no dialog is shown.
            Trace.error(SubflowsPanel.class, "editSelected()", e);
        }
    }

    /**
     * Deletes, after confirmation, the selected subflow with its transitions and iterations.
     */
    private class DeleteSubflowAction extends ActionDefault
    {
        private static final long serialVersionUID = -6919834786342262906L;

        DeleteSubflowAction(MainFrame owner)
        {
            super(owner);
        }

        @Override
        protected ProEdProject.State doAction(ActionEvent evt)
        {
            // With no selection nothing is asked and null is returned instead of a state.
            Subflow subflow = (Subflow) listSubflows.getSelectedValue();
            if (subflow == null)
                return null;
            // %ELEMENT in the configured title and text is replaced by the subflow's string form.
            String title = Utils.replaceAll(PropertiesManager.getProperty("Delete.Title"), "%ELEMENT", subflow.toString());
            String text = Utils.replaceAll(PropertiesManager.getProperty("Delete.Text"), "%ELEMENT", subflow.toString());
            // Any reply other than YES leaves the model untouched and reports UNCHANGED.
            if (!ProEdDialogPane.showDialog(launcher, text, title, ProEdDialogPane.Style.YES_NO).equals(ProEdDialogPane.Reply.YES))
                return ProEdProject.State.UNCHANGED;

            WorkflowProcess workflow = project.getMyProcesses().getMainWorkflow();
            AbstractGraph graph = owner.getGraphJComponent(project).getGraph();
            workflow.addPendingXformDelete(subflow);
            owner.disposeJComponentForActivity(subflow);
            // Each transition's cell is looked up and removed from the graph before the transition
            // leaves the workflow.
            for (Transition transition : subflow.getTransitions(workflow))
            {
                graph.getGraphLayoutCache().remove(new Object[] { graph.getMapModelOnCells().get(transition) });
                workflow.removeTransition(transition);
            }
            // The loop runs over an array copy, so removeIteration changing the underlying
            // collection cannot disturb it.
            for (Object iteration : subflow.getIterations(workflow).toArray())
            {
                graph.getGraphLayoutCache().remove(new Object[] { graph.getMapModelOnCells().get(iteration) });
                workflow.removeIteration((Iteration) iteration);
            }
            // Properties propagated from this subflow are deleted first, then propagation is
            // recomputed without it.
            project.deletePropertiesPropagated(subflow);
            project.propagateProperties();
            // The datafields of its properties belong to the subflow's own workflow
            if (subflow.getWorkflow() != null)
            {
                // Each property's datafield is removed from the subflow's own workflow; this step
                // is skipped when that workflow is not loaded.
                for (int i = 0; i < subflow.getProperties().size(); i++)
                    subflow.getWorkflow().removeDatafield(((Property) subflow.getProperties().get(i)).getDatafield());
            }
            // The activity leaves the workflow first, then its cell is removed from the graph.
            workflow.removeActivity(subflow);
            graph.getGraphLayoutCache().remove(new Object[] { graph.getMapModelOnCells().get(subflow) });
            ((ProEdJListModel) listSubflows.getModel()).removeElement(subflow);
            return ProEdProject.State.CHANGED;
        }
    }
}
