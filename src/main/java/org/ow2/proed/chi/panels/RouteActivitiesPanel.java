/*
 * Shows the route activities of a project's main workflow in a single-selection list, with Edit
 * and Delete buttons stacked on the right. The constructor filters the workflow's process
 * activities down to RouteActivity instances and puts them in a list model, and a list data
 * listener keeps both buttons enabled only while that model is non-empty. Editing, by double-click
 * or the Edit button, opens a RouteActivityDialog whose Validate button gets the activity's graph
 * cell. Deleting asks for confirmation, then removes the activity's transitions, iterations and
 * cell from the graph and the workflow before dropping it from the list.
 */
package org.ow2.proed.chi.panels;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.ValidateRouteActivity;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.components.ProEdJListModel;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.graph.IterationCell;
import org.ow2.proed.chi.graph.RouteActivityCell;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Panel listing the route activities of a project's main workflow
 */
public class RouteActivitiesPanel extends ProEdPanel
{

    /**
     * Generated serialVersionUID
     */
    private static final long serialVersionUID = -2168376978470938684L;

    /**
     * List of route activities
     */
    private ProEdJList listActivities;

    /**
     * Button for editing route activities
     */
    private javax.swing.JButton buttonEdit;

    /**
     * Button for deleting route activities
     */
    private javax.swing.JButton buttonDelete;

    /**
     * Dialog that called this class
     */
    private javax.swing.JDialog launcher;

    /**
     * Builds a {@link RouteActivitiesPanel} object
     * 
     * @param mainFrame Main frame
     * @param objet Project
     * @param myDialog Dialog that called this panel
     */
    public RouteActivitiesPanel(MainFrame mainFrame, Object objet, JDialog myDialog)
    {
        super();
        // Any exception while building is logged by the catch below, and the panel keeps only the
        // components added before the failure.
        try
        {
            // Five-pixel gaps separate the list from the button column and the padding panels in
            // the other border regions.
            java.awt.BorderLayout layout = new java.awt.BorderLayout();
            layout.setHgap(5);
            layout.setVgap(5);

            setLayout(layout);
            
            // Stored in the panel so the delete action, an inner class, can show its confirmation
            // over the calling dialog.
            launcher = myDialog;

            // objet must be a ProEdProject: for any other object workFlow stays null, the next
            // call throws, and construction ends in the catch with an empty panel.
            CollectionElement workFlow = null;

            if (objet instanceof ProEdProject)
                workFlow = ((ProEdProject) objet).getMyProcesses().getMainWorkflow();

            Object[] elements = workFlow.getProcessActivities().toArray();

            // only route activities are listed
            Vector<RouteActivity> activities = new Vector<RouteActivity>();
            // Other activity kinds are skipped; the route activities keep the order in which
            // toArray returns them.
            for (int i=0; i < elements.length ; i++){
            	if(elements[i] instanceof RouteActivity) activities.add((RouteActivity)elements[i]);
            }
                
            

            // create main list
            listActivities = new ProEdJList(new ProEdJListModel(activities));
            // Both actions read only getSelectedIndex, so one selection at a time is all they
            // handle.
            listActivities.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            add(new ProEdJScrollPane(listActivities), java.awt.BorderLayout.CENTER);

            // A separate edit action instance from the button's; it reacts to double-clicks only.
            listActivities.addMouseListener(new EditRouteActivityAction(listActivities, mainFrame, objet, myDialog));

            // create buttons panel
            ProEdPanel panel = new ProEdPanel();
            // Vertical stacking puts Edit above Delete, each followed by a 5-pixel rigid gap.
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

            Buttons myButtons = new Buttons();

            buttonEdit = myButtons.createButtonEdit();
            buttonDelete = myButtons.createButtonDelete();

            buttonEdit.addActionListener(new EditRouteActivityAction(listActivities, mainFrame, objet, myDialog));
            panel.add(buttonEdit);
            panel.add(Box.createRigidArea(new Dimension(0, 5)));
            
            // Gets no dialog argument; its confirmation uses the panel's launcher field.
            buttonDelete.addActionListener(new DeleteRouteActivityAction(listActivities, mainFrame, objet));
            panel.add(buttonDelete);
            panel.add(Box.createRigidArea(new Dimension(0, 5)));

            // add panels to main frame
            add(panel, java.awt.BorderLayout.EAST);
            // Empty panels fill the remaining border regions to pad around the list.
            add(new ProEdPanel(), java.awt.BorderLayout.WEST);
            add(new ProEdPanel(), java.awt.BorderLayout.NORTH);
            add(new ProEdPanel(), java.awt.BorderLayout.SOUTH);

            // delete button enabled or disabled
            if (((ProEdJListModel) listActivities.getModel()).getSize() == 0)
            {
                // Sets the starting state from the current size, since the listener added below
                // only reacts to later changes.
                buttonDelete.setEnabled(false);
                buttonEdit.setEnabled(false);
            }
            else
            {
                buttonDelete.setEnabled(true);
                buttonEdit.setEnabled(true);
            }

            // listen to the data models
            ((ProEdJListModel) listActivities.getModel()).addListDataListener(new ListDataListener()
            {
                // Content changes leave the size alone, so the button state is not touched.
                public void contentsChanged(ListDataEvent evt)
                {}

                // Any addition makes the list non-empty, so both buttons become usable.
                public void intervalAdded(ListDataEvent evt)
                {
                    buttonDelete.setEnabled(true);
                    buttonEdit.setEnabled(true);
                }

                public void intervalRemoved(ListDataEvent evt)
                {
                    // Buttons are disabled only when the last item goes; removing one of three
                    // leaves two and keeps them enabled.
                    if (((ProEdJListModel) listActivities.getModel()).getSize() == 0)
                    {
                        buttonDelete.setEnabled(false);
                        buttonEdit.setEnabled(false);
                    }
                }

            });

        }
        catch (Exception e)
        {
            Trace.error(RouteActivitiesPanel.class, "RouteActivitiesPanel()", e);
        }
    }

    /**
     * Delete Action for deleting route activities
     */
    public class DeleteRouteActivityAction implements java.awt.event.ActionListener
    {

        private ProEdJList list;

        private MainFrame owner;

        private ProEdProject project;

        /**
         * The project is cast once here and reused by every delete.
         */
        public DeleteRouteActivityAction(ProEdJList listeAteliers, MainFrame mainFrame, Object objet)
        {
            list = listeAteliers;
            owner = mainFrame;
            project = (ProEdProject) objet;
        }

        public void actionPerformed(ActionEvent arg0)
        {
            try
            {
                // With nothing selected the click does nothing.
                if (list.getSelectedIndices().length != 0)
                {
                    RouteActivity routeActivity = (RouteActivity) list.getModel().getElementAt(list.getSelectedIndex());

                    // Ask for confirmation
                    String message = PropertiesManager.getProperty("Delete.Text");
                    // The "%ELEMENT" placeholder in both texts is replaced with the activity's
                    // toString.
                    String title = PropertiesManager.getProperty("Delete.Title");

                    if (routeActivity != null)
                    {
                        message = Utils.replaceAll(message, "%ELEMENT", routeActivity.toString());
                        title = Utils.replaceAll(title, "%ELEMENT", routeActivity.toString());
                    }

                    // Any reply other than YES leaves the activity in place.
                    ProEdDialogPane.Reply rep = ProEdDialogPane.showDialog(launcher, message, title,
                        ProEdDialogPane.Style.YES_NO);

                    // If yes -> delete
                    if (rep.equals(ProEdDialogPane.Reply.YES))
                    {
                        this.delete(routeActivity);
                    }
                }
            }
            catch (Exception e)
            {
                Trace.error(this.getClass(), "actionPerformed()", e);
            }
        }

        /**
         * Works in a fixed order: each transition and iteration of the activity in the main
         * workflow is removed from the graph and the workflow, then the activity's own cell and
         * workflow entry, and last the list entry, whose removal fires intervalRemoved and may
         * disable the buttons. Graph cells are found through the graph's model-to-cell map.
         */
        private void delete(RouteActivity activity)
        {
            CollectionElement workFlow = project.getMyProcesses().getMainWorkflow();

            // Get Transitions
            Vector<Transition> listeTransitions = activity.getTransitions(workFlow);

            // For an activity with two transitions this runs twice, each pass removing one cell
            // from the layout cache and one transition from the workflow.
            for (int i = 0; i < listeTransitions.size(); i++)
            {
                Transition transition = listeTransitions.get(i);

                // Remove transition from graph
                TransitionCell transCell = (TransitionCell) owner.getGraphJComponent(project).getGraph().getMapModelOnCells().get(
                    transition);
                // The layout cache removes cells given as an array, here one cell per call.
                owner.getGraphJComponent(project).getGraph().getGraphLayoutCache().remove(
                    new Object[] { transCell });

                // Remove transition from Process
                workFlow.removeTransition(transition);
                // Clears only the local variable; the removal itself happened above.
                transition = null;
            }

            // Get Iterations
            java.util.Set<Iteration> myIterations = activity.getIterations(workFlow);
            // A Set has no index, so each pass converts it to an array and takes element i.
            for (int i = 0; i < myIterations.size(); i++)
            {
                Iteration iteration = (Iteration) myIterations.toArray()[i];

                // Remove iteration from graph
                IterationCell iterCell = (IterationCell) owner.getGraph().getMapModelOnCells().get(iteration);
                owner.getGraph().getGraphLayoutCache().remove(new Object[] { iterCell });
                // Remove iteration from Process
                workFlow.removeIteration(iteration);
                iteration = null;
            }

            // remove activity from graph
            RouteActivityCell actCell = (RouteActivityCell) owner.getGraphJComponent(project).getGraph().getMapModelOnCells().get(activity);
            owner.getGraphJComponent(project).getGraph().getGraphLayoutCache().remove(
                new Object[] { actCell });

            // remove Activity from Process
            workFlow.removeActivity(activity);

            // remove from model
            ((ProEdJListModel) list.getModel()).removeElement(activity);

            // Clears only the parameter; the workflow and list no longer hold the activity.
            activity = null;

            // repaint main panel
            list.updateUI();

        }

    }

    /**
     * Edit Action for editing route activities
     */
    public class EditRouteActivityAction extends MouseAdapter implements java.awt.event.ActionListener
    {

        private ProEdJList list;

        private MainFrame owner;

        private ProEdProject project;

        /**
         * Passed on as the parent dialog of each RouteActivityDialog opened here.
         */
        private JDialog launcher;

        public EditRouteActivityAction(ProEdJList mesListe, MainFrame mainFrame, Object objet, JDialog myDialog)
        {
            list = mesListe;
            owner = mainFrame;
            project = (ProEdProject) objet;
            launcher = myDialog;
        }

        public void mouseClicked(MouseEvent evt)
        {
            try
            {
                // Single clicks only change the selection; a double-click opens the editor.
                if (evt.getClickCount() == 2)
                {
                    executeEditAction();
                }
            }
            catch (RuntimeException e)
            {
                // Only RuntimeException is caught, and executeEditAction already logs its own
                // failures.
                Trace.error(this.getClass(), "mouseClicked(evt)", e);
            }
        }

        public void actionPerformed(ActionEvent arg0)
        {
            try
            {
            	executeEditAction();
            }
            catch (Exception e)
            {
                Trace.error(this.getClass(), "actionPerformed()", e);
            }
        }
        
        /**
         * Opens the edition dialog of the selected route activity
         */
        public void executeEditAction(){
            try{
            	// With no selection neither a dialog nor a listener is created.
            	if (list.getSelectedIndices().length != 0)
                {
            		RouteActivity activity = (RouteActivity) list.getModel().getElementAt(
                        list.getSelectedIndex());
	
	                // isNew is false, so every tab is enabled; the dialog also forces the
	                // activity's start mode to Automatic.
	                RouteActivityDialog dialogue = new RouteActivityDialog(false, owner, launcher, activity);
	
	                RouteActivityCell cell = (RouteActivityCell) owner.getGraphJComponent(
	                    project).getGraph().getMapModelOnCells().get(activity);
	                // The validate listener receives the dialog, the activity's graph cell and the
	                // activity itself.
	                dialogue.getButtonValidate().addActionListener(
	                    new ValidateRouteActivity(dialogue, cell, activity, owner));
	
	                // Shown only after the validate listener is attached.
	                dialogue.setVisible(true);
                }
            }catch (Exception e)
            {
                Trace.error(this.getClass(), "actionPerformed()", e);
            }
        }
        

    }

}
