package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.chi.panels.TransitionDialog;
import org.ow2.proed.graphModel.Transition;

/**
 * Opens the dialog of the transition selected in the list of transitions, on a double click or on
 * the "Edit" button.
 */
public class EditTransitionAction extends MouseAdapter implements ActionListener
{
	private final ListTransitionsDialog dialog;

	private final MainFrame owner;

	public EditTransitionAction(ListTransitionsDialog dialog, MainFrame owner)
	{
		this.dialog = dialog;
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent evt)
	{
		// Only a double click opens the dialog; a single click just selects the row.
		if (evt.getClickCount() == 2)
			executeEditAction();
	}

	public void actionPerformed(ActionEvent evt)
	{
		executeEditAction();
	}

	/**
	 * Opens the transition dialog on the selected row; ValidateTransition refreshes the row.
	 */
	public void executeEditAction()
	{
		try {
			ProEdJTable table = dialog.getTableFieldsTransition();
			// Without a table or a selected row, nothing happens.
			if (table == null || table.getSelectedRow() < 0)
				return;
			Transition transition = (Transition) table.getValueAt(table.getSelectedRow(), 0);
			TransitionDialog transitionDialog = new TransitionDialog(false, owner, transition, transition.getSource());
			// ValidateTransition receives the list dialog so it can refresh the row. The listener
			// is attached before setVisible, which may block.
			transitionDialog.getButtonValidate().addActionListener(new ValidateTransition(transitionDialog, transition, owner, dialog));
			transitionDialog.setVisible(true);
		} catch (Exception e) {
			Trace.error(EditTransitionAction.class, "executeEditAction()", e);
		}
	}
}
