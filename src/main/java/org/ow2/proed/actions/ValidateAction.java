/*
 * Handles the validate button of an action-editing dialog. The constructor that is used fixes the
 * mode: ADD when no action is passed, EDIT when one is. executeActionValidate first checks the
 * panel fields; when one is missing, it shows an error naming the first missing field and returns
 * null without disposing the dialog. Otherwise addAction or editAction copies the panel data,
 * generates the hook with the workflow name and the node name from getNodeName, disposes the
 * dialog, resets the cursor and toolbar, and refreshes the table when one was given.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.HookActionPanelVE;
import org.ow2.proed.chi.panels.VEPanelDialog;
import org.ow2.proed.graphModel.Action;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Action when the "OK" button of a ActionDialog is selected.
 */
public class ValidateAction extends AbstractValidate
{
	/**
	 * Parent for the error dialogs and the dialog disposed on success.
	 */
	private VEPanelDialog veContainerDialog;

	HookActionPanelVE actionPanelVE;

	/**
	 * Set only by the EDIT constructor; it stays null in ADD mode.
	 */
	private Action actionConcerned;

	private AbstractValidate.Mode mode;

	/**
	 * May be null: the action is still attached, but no row is updated and null is returned
	 * instead of CHANGED.
	 */
	private ProEdJTable table;

	/**
	 * Node that owns the hook list: a BlockActivity, Subflow, AtomicActivity or ProEdProject. It
	 * picks both the list that receives a new action and the name from getNodeName.
	 */
	private Object objectConcerned;


	public ValidateAction(MainFrame owner, VEPanelDialog anActionContainerDialog, HookActionPanelVE anActionPanelVE, ProEdJTable aTable, Object anObjectConcerned)
	{
	    super(owner);
		veContainerDialog = anActionContainerDialog;
		actionPanelVE = anActionPanelVE;
		table = aTable;
		objectConcerned = anObjectConcerned;

		mode = AbstractValidate.Mode.ADD;
	}

	public ValidateAction(MainFrame aFrame, VEPanelDialog anActionContainerDialog, HookActionPanelVE anActionPanelVE, Action aActionConcerned, ProEdJTable aTable, Object anObjectConcerned)
	{
	    super(aFrame);
		this.veContainerDialog = anActionContainerDialog;
		this.actionPanelVE = anActionPanelVE;
		this.actionConcerned = aActionConcerned;
		this.table = aTable;
		this.objectConcerned = anObjectConcerned;
		
		mode = AbstractValidate.Mode.EDIT;
	}

	@Override
	protected ProEdProject.State executeActionValidate(ActionEvent aEvent) throws Exception {
	    if (actionPanelVE.checkFields()) {
            if (mode.equals(AbstractValidate.Mode.ADD)) {
                return addAction();
            }
            return editAction();
        }
        // Missing a field in the actionPanel, pop-up a
        // message to the user
        String saMessage = PropertiesManager.getProperty("MissingFieldERROR") + actionPanelVE.firstMissingField();
        ProEdDialogPane.showDialog(owner, veContainerDialog, saMessage, ProEdDialogPane.Style.ERROR);
        return null;
    }

	/**
	 * Start when the user wants to add an action
	 */
	private ProEdProject.State addAction()
	{
		// Get the data
		actionPanelVE.getEvent();
		actionPanelVE.getActionType();
		actionPanelVE.getTargetClass();
		actionPanelVE.getTargetFunction();
		actionPanelVE.getActionParams();
		String haTemplate = actionPanelVE.getTemplate();

		// Add it
		Action action = null;
		Misc.unreachableStatement("Action is no more supported!");
		
		// Generate the hook
		if (!action.generateInterHook(haTemplate, owner.getWorkflowConcerned().getName(), getNodeName()))
		{
			// On a failed hook generation the error is shown and null is returned before anything
			// is attached or the dialog is disposed.
			String message = PropertiesManager.getProperty("MissingFieldERROR")
					+ PropertiesManager.getProperty("HookEventNameERROR");
			ProEdDialogPane.showDialog(veContainerDialog, message, ProEdDialogPane.Style.ERROR);
			return null;
		}

		// An objectConcerned of any other type gets the action in no hook list; for a project, the
		// hook goes to its main workflow.
		if (objectConcerned instanceof BlockActivity)
			(((BlockActivity) objectConcerned).getHooks()).add(action);
		else if (objectConcerned instanceof Subflow)
			(((Subflow) objectConcerned).getHooks()).add(action);
		else if (objectConcerned instanceof AtomicActivity)
			(((AtomicActivity) objectConcerned).getHooks()).add(action);
		else if (objectConcerned instanceof ProEdProject)
			(((ProEdProject) objectConcerned).getMyProcesses().getMainWorkflow().getHooks()).add(action);

		// Quit dialog
		veContainerDialog.dispose();

		// Reset the mouse
		owner.setCursor(ProEdCursor.getDefaultCursor());
		// The Cursor toolbar item is reselected so that the toolbar matches the default cursor
		// just set.
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);

		// Attention: this is catastrophic! DESIGN ISSUE
		if (table == null)
			return null;

		// Add it to the table
		Object[] newLine;
		// A three-column table carries an origin column, and filling it casts objectConcerned to
		// Subflow; OriginProcess is shown when the subflow's workflow hooks contain the action,
		// OriginSubProcess otherwise.
		if (table.getModel().getColumnCount() == 3)
			newLine = new Object[3];
		else
			newLine = new Object[2];
		// Column 0 shows the event text and column 1 holds the Action object itself.
		newLine[0] = action.toStringEvent();
		newLine[1] = action;
		if (table.getModel().getColumnCount() == 3)
		{
			if (((Subflow) objectConcerned).getWorkflow().getHooks().contains(action))
				newLine[2] = PropertiesManager.getProperty("OriginProcess");
			else
				newLine[2] = PropertiesManager.getProperty("OriginSubProcess");
		}
		((ProEdTableModel) table.getModel()).addRow(newLine);

		// Update the panel displaying the table
		table.updateUI();
		return ProEdProject.State.CHANGED;
	}

	/**
	 * Start when the user wants to edit an action
	 */
	private ProEdProject.State editAction()
	{
		// Get the data
		actionConcerned.setEvent(actionPanelVE.getEvent());
		actionConcerned.setActionType(actionPanelVE.getActionType());
		actionConcerned.setTargetClass(actionPanelVE.getTargetClass());
		actionConcerned.setTargetFunction(actionPanelVE.getTargetFunction());
		actionConcerned.setTargetParams(actionPanelVE.getActionParams());

		// The setters above have already changed the action, so when this fails the action keeps
		// the new values while the dialog stays open.
		if(!actionConcerned.generateInterHook(actionPanelVE.getTemplate(), owner.getWorkflowConcerned().getName(), getNodeName()))
		{
			String haMessage = PropertiesManager.getProperty("MissingFieldERROR")
					+ PropertiesManager.getProperty("HookEventNameERROR");
			ProEdDialogPane.showDialog(veContainerDialog, haMessage, ProEdDialogPane.Style.ERROR);
			return null;
		}

		// Quit dialog
		veContainerDialog.dispose();

		// Reset the mouse
		owner.setCursor(ProEdCursor.getDefaultCursor());
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);

		// Attention: this is catastrophic! DESIGN ISSUE
		if (table == null)
			return null;

		// Update the table
		int selectedLine = table.getSelectedRow();
		// Only column 0 is rewritten at the selected row; column 1 already holds this same Action
		// object, which was changed in place.
		String eventType = actionConcerned.toStringEvent();
		table.getModel().setValueAt(eventType, selectedLine, 0);

		// Update the panel displaying the table
		table.updateUI();
		return ProEdProject.State.CHANGED;
	}

	/**
	 * Get the name of the node that contains the hook
	 */
	protected String getNodeName()
	{
		// Types are tested in this order; any other object gets an empty name, which is then
		// passed on to hook generation.
		if (objectConcerned instanceof BlockActivity)
			return ((BlockActivity) objectConcerned).getName();

		if (objectConcerned instanceof Subflow)
			return ((Subflow) objectConcerned).getName();

		if (objectConcerned instanceof AtomicActivity)
			return ((AtomicActivity) objectConcerned).getName();

		if (objectConcerned instanceof ProEdProject)
			return ((ProEdProject) objectConcerned).getName();

		// Problem
		return "";
	}
}
