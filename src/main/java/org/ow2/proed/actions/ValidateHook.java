/*
 * Handles the Validate button of the hook dialog, in one of two modes fixed by the constructor
 * chosen. Both modes first require the dialog's mandatory fields and an event. ADD builds a new
 * Hook, attaches it to the hook list of the owning object and appends a table row. EDIT writes the
 * dialog values into the existing hook and rewrites the selected table row. On success the dialog
 * is closed, the cursor and the Cursor toolbar item are reset, and CHANGED is returned; each
 * failed check shows an error and returns UNCHANGED, leaving the dialog open.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.HookDialog;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Treat the validate action on button "Validate" from hookPanel.
 */
public class ValidateHook extends AbstractValidate {

	private final HookDialog hookDialog;
	/**
	 * Set only by the edit constructor, so it stays null in ADD mode, and editHook relies on it.
	 */
	private Hook hookConcerned;
	private final Mode mode;
	private final ProEdJTable table;
	/**
	 * addHook attaches to a BlockActivity, Subflow, AtomicActivity or ProEdProject; for any other
	 * type, or null, the hook is attached to nothing but can still get a table row.
	 */
	private final Object objectConcerned;

	/**
	 * Add mode for a Hook.
	 * 
	 * @param owner
	 *            the mainFrame.
	 * @param hookDialog
	 *            the Hook panel
	 * @param table
	 *            the table where is the hook.
	 * @param objectConcerned
	 *            object that own this hook
	 */
	public ValidateHook(MainFrame owner, HookDialog hookDialog, ProEdJTable table, Object objectConcerned) {
		super(owner);
		this.hookDialog = hookDialog;
		this.table = table;
		this.objectConcerned = objectConcerned;

		this.mode = Mode.ADD;
	}

	/**
	 * Edit mode for a Hook.
	 * 
	 * @param owner
	 *            the mainFrame.
	 * @param hookDialog
	 *            the Hook panel.
	 * @param hook
	 *            the hook concerned
	 * @param table
	 *            the table of the object concerned (Activity,Subflow)
	 * @param objectConcerned
	 *            object that own this hook
	 */
	public ValidateHook(MainFrame owner, HookDialog hookDialog, Hook hook, ProEdJTable table, Object objectConcerned)

	{
		super(owner);
		this.hookDialog = hookDialog;
		this.hookConcerned = hook;
		this.table = table;
		this.objectConcerned = objectConcerned;

		this.mode = Mode.EDIT;
	}

	@Override
	protected State executeActionValidate(ActionEvent event) throws Exception {
		if (!this.hookDialog.checkFields()) {
			String wrongField = PropertiesManager.getProperty("MissingFieldERROR")
					+ this.hookDialog.firstMissingField();
			ProEdDialogPane.showDialog(this.hookDialog, wrongField, ProEdDialogPane.Style.ERROR);
			return State.UNCHANGED;
		}

		if (mode.equals(Mode.ADD))
			return this.addHook();
		else if (mode.equals(Mode.EDIT))
			return this.editHook();

		// Each constructor sets mode to ADD or EDIT, so this line is reached only if neither
		// branch above matches.
		Misc.unreachableStatement();
		return null;
	}

	private State editHook() {
		// A disabled dialog is closed without touching the hook or the table and reports
		// UNCHANGED.
		if (!hookDialog.getEnabled()) {
			this.hookDialog.dispose();
			return State.UNCHANGED;
		}

		if (this.hookDialog.getEvent() == null) {
			String wrongField = PropertiesManager.getProperty("MissingFieldERROR")
					+ PropertiesManager.getProperty("HookEventNameERROR");
			ProEdDialogPane.showDialog(this.hookDialog, wrongField, ProEdDialogPane.Style.ERROR);
			return State.UNCHANGED;
		}

		// The name is either an existing Hook picked in the dialog, of which only the name is
		// used, or any other object whose toString() becomes the name.
		Object name = this.hookDialog.getHookName();
		if (name instanceof Hook) {

			hookConcerned.setName(((Hook) name).getName());
			hookConcerned.setType(this.hookDialog.getHookType());
			hookConcerned.setRollbackFlag(this.hookDialog.getRollbackFlag());
			hookConcerned.setScript(this.hookDialog.getScript());
			if (this.hookDialog.getEvent() != null) {
				hookConcerned.setEvent(this.hookDialog.getEvent());
			}
		} else {
			this.hookConcerned.setType(this.hookDialog.getHookType());

			hookConcerned.setName(this.hookDialog.getHookName().toString());
			hookConcerned.setRollbackFlag(this.hookDialog.getRollbackFlag());
			hookConcerned.setScript(this.hookDialog.getScript());
			if (this.hookDialog.getEvent() != null) {
				hookConcerned.setEvent(this.hookDialog.getEvent());
			}
		}

		((ProEdTableModel) this.table.getModel()).setValueAt(this.hookConcerned.toStringEvent(),
				this.table.getSelectedRow(), 0);

		((ProEdTableModel) this.table.getModel()).setValueAt(this.hookConcerned,
				this.table.getSelectedRow(), 1);

		// The dialog is disposed only after the table row is rewritten, because the row values are
		// read from hookConcerned.
		hookDialog.dispose();
		owner.setCursor(ProEdCursor.getDefaultCursor());
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		return ProEdProject.State.CHANGED;
	}

	private State addHook() {
		if (this.hookDialog.getEvent() == null) {
			String wrongField = PropertiesManager.getProperty("MissingFieldERROR")
					+ PropertiesManager.getProperty("HookEventNameERROR");
			ProEdDialogPane.showDialog(this.hookDialog, wrongField, ProEdDialogPane.Style.ERROR);
			return State.UNCHANGED;
		}
		Hook hook;
		// When an existing hook is picked, the new Hook is built from it alone, so the dialog's
		// type, event, script and rollback flag are not passed to the constructor.
		if (this.hookDialog.getHookName() instanceof Hook)
			hook = new Hook((Hook) this.hookDialog.getHookName());
		else
			hook = new Hook(this.hookDialog.getHookType(), this.hookDialog.getHookName().toString(), this.hookDialog.getEvent(), this.hookDialog.getScript(),
					this.hookDialog.getRollbackFlag());
		// A ProEdProject owner stores the hook in its main workflow's hook list, not on the
		// project itself.
		if (this.objectConcerned != null) {
			if (this.objectConcerned instanceof BlockActivity)
				((BlockActivity) this.objectConcerned).getHooks().add(hook);
			else if (this.objectConcerned instanceof Subflow)
				((Subflow) this.objectConcerned).getHooks().add(hook);
			else if (this.objectConcerned instanceof AtomicActivity)
				((AtomicActivity) this.objectConcerned).getHooks().add(hook);
			else if(this.objectConcerned instanceof ProEdProject){
				((ProEdProject) this.objectConcerned).getMyProcesses().getMainWorkflow().getHooks().add(hook);
			}
		}

		this.hookDialog.dispose();
		this.owner.setCursor(ProEdCursor.getDefaultCursor());
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		// With no table, the model is updated but nothing is shown.
		if (this.table != null) {
			Object[] data = null;
			// A three-column table adds an origin column. In that case the owner is cast to
			// Subflow, and the hook is labelled OriginProcess if the subflow's workflow already
			// holds it, otherwise OriginSubProcess.
			if (this.table.getModel().getColumnCount() == 3) {
				data = new Object[3];
			} else {
				data = new Object[2];
			}
			data[0] = hook.toStringEvent();
			data[1] = hook;
			if (this.table.getModel().getColumnCount() == 3) {
				if (((Subflow) this.objectConcerned).getWorkflow().getHooks().contains(hook)) {
					data[2] = PropertiesManager.getProperty("OriginProcess");
				} else {
					data[2] = PropertiesManager.getProperty("OriginSubProcess");
				}
			}
			((ProEdTableModel) this.table.getModel()).addRow(data);
			this.table.updateUI();
		}

		return State.CHANGED;
	}

	/**
	 * Kept private, so only the two constructors above can set the mode.
	 */
	private enum Mode {
		ADD, EDIT
	}
}
