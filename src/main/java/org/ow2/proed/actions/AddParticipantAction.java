package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ParticipantDialog;

/**
 * "Add" button of the participants table: opens a participant dialog in creation mode.
 */
public class AddParticipantAction implements ActionListener
{
	private final MainFrame owner;

	/** The table of participants to fill */
	private final ProEdJTable table;

	public AddParticipantAction(MainFrame owner, ProEdJTable table)
	{
		this.owner = owner;
		this.table = table;
	}

	/**
	 * Opens the dialog; ValidateParticipant adds the participant to the workflow and the table.
	 */
	public void actionPerformed(ActionEvent e)
	{
		try {
			ParticipantDialog dialog = new ParticipantDialog(owner, true);
			// The validate listener is attached before setVisible, which may block until the
			// dialog closes. The null stands for the participant not yet created.
			dialog.getButtonValidate().addActionListener(new ValidateParticipant(dialog, null, owner, table));
			dialog.setVisible(true);
		} catch (Exception ex) {
			Trace.error(AddParticipantAction.class, "actionPerformed()", ex);
		}
	}
}
