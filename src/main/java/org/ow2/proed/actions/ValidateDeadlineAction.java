/*
 * Checks a deadline entered in the dialog, then puts it into a table. The condition must be either
 * a whole number or a date, optionally followed by a time, in the date-time chooser's formats. The
 * dialog must also give a hook whose name passes the class-name check. Each failed check shows a
 * message, leaves the dialog open and returns UNCHANGED. On success a new DeadLine carrying the
 * hook is added as a table row or written over the selected row, depending on the mode; then the
 * dialog is disposed and CHANGED is returned.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.text.ParseException;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.panels.DeadlineDialog;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateDeadlineAction extends AbstractValidate {
	private final DeadlineDialog deadlineDialog;
	private final Mode mode;
	private final ProEdJTable table;

	/**
	 * Validation of a Deadline.
	 * 
	 * @param deadline
	 *            the deadline panel.
	 * @param table
	 *            the table where the Deadline is added.
	 * @param mode
	 *            the mode from deadline panel.
	 */
	public ValidateDeadlineAction(DeadlineDialog deadline, ProEdJTable table, Mode mode) {
		super(deadline.owner);
		this.deadlineDialog = deadline;
		this.table = table;
		this.mode = mode;
	}

	@Override
	protected State executeActionValidate(ActionEvent event) {
		String text = deadlineDialog.getCondition();
		if (text == null) {
			ProEdDialogPane.showDialog(deadlineDialog, PropertiesManager.getProperty("DeadlineERROR"),
					ProEdDialogPane.Style.INFO);
			return ProEdProject.State.UNCHANGED;
		}

		// Text such as "3600" passes as a plain long and skips the date checks; only text that is
		// not a long goes on to be parsed as a date.
		try {
			Long.parseLong(text);
		} catch (NumberFormatException e) {
			// Not a number, trying to parse it into a valid date :
			String[] dateAndTime = Utils.tokenize(text, " ");
			// The text is split on spaces: one token must be a date, two tokens must be a date
			// then a time, and none or three or more tokens are rejected.
			if (dateAndTime == null || dateAndTime.length == 0 || dateAndTime.length > 2) {
				ProEdDialogPane.showDialog(deadlineDialog, PropertiesManager.getProperty("DeadlineERROR"),
						ProEdDialogPane.Style.INFO);
				return ProEdProject.State.UNCHANGED;
			}
			try {
				// The parsed value is thrown away; the parse only serves to reject text that does
				// not match DATE_FORMAT.
				ProEdDateTimeChooser.DATE_FORMAT.parse(dateAndTime[0]);
			} catch (ParseException e1) {
				e1.printStackTrace();
				ProEdDialogPane.showDialog(deadlineDialog, PropertiesManager.getProperty("DeadlineERROR"),
						ProEdDialogPane.Style.INFO);
				return ProEdProject.State.UNCHANGED;
			}
			if (dateAndTime.length == 2) {
				try {
					ProEdDateTimeChooser.TIME_FORMAT.parse(dateAndTime[1]);
				} catch (ParseException e1) {
					e1.printStackTrace();
					ProEdDialogPane.showDialog(deadlineDialog, PropertiesManager.getProperty("DeadlineERROR"),
							ProEdDialogPane.Style.INFO);
					return ProEdProject.State.UNCHANGED;
				}
			}
		}

		Hook hook = deadlineDialog.getHook();
		// A null hook is reported using the dialog's hook label, and a hook with an invalid name
		// is reported using that name.
		if (hook == null || (!Utils.checkValidClassName(hook.getName()))) {
			String wrongField = deadlineDialog.getHookLabel();
			if (hook == null) {
				wrongField = PropertiesManager.getProperty("MissingFieldERROR") + wrongField;
			} else {
				wrongField = PropertiesManager.getProperty("MissingFieldERROR") + hook.getName();
			}

			ProEdDialogPane.showDialog(deadlineDialog, wrongField, ProEdDialogPane.Style.ERROR);

			return State.UNCHANGED;
		}

		// The condition is read again from the dialog rather than reusing the checked text, so
		// both reads must return the same string.
		DeadLine deadline = new DeadLine(deadlineDialog.getCondition());
		deadline.setHook(deadlineDialog.getHook());
		this.refreshTableDeadlines(deadline);

		deadlineDialog.dispose();
		return State.CHANGED;
	}

	/**
	 * This action only applies to the table.
	 * 
	 * @param dead
	 *            deadline concerned
	 */
	public void refreshTableDeadlines(DeadLine dead) {
		// In ADD mode a row of [deadline, hook] is appended. In EDIT mode columns 0 and 1 of the
		// selected row are overwritten, so a row must be selected.
		switch (this.mode) {
		case ADD:
			Object[] data = new Object[2];
			data[0] = dead;
			data[1] = dead.getHook();
			((ProEdTableModel) table.getModel()).addRow(data);
			table.updateUI();
			break;
		case EDIT:
			table.setValueAt(dead, table.getSelectedRow(), 0);
			table.setValueAt(dead.getHook(), table.getSelectedRow(), 1);
			break;

		default:
			Misc.unreachableStatement("Unknown Edit mode: " + this.mode);
			break;
		}
	}

}
