/*
 * Drives the search toggle of the participant dialog: releasing the toggle clears the dialog's
 * results, and pressing it opens a modal three-field form whose texts go to the dialog's searchOK.
 * Cancelling or closing the form unselects the toggle, so a pressed toggle always follows an
 * accepted search.
 */
package org.ow2.proed.actions;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.panels.ParticipantDialog;
import org.ow2.proed.resources.PropertiesManager;

/**
 * "Search" toggle of the participant dialog: when pressed, asks for a login, a first name and a
 * last name and lists the matching users of the engine; when released, clears the results.
 */
public class ParticipantSearchAction implements ActionListener
{
	private static final String PREFIX = "AddParticipant.Search.";

	private final ParticipantDialog dialog;

	public ParticipantSearchAction(ParticipantDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e)
	{
		try {
			// Assumes the event comes from a button; any other source throws here and is only
			// logged below.
			AbstractButton toggle = (AbstractButton) e.getSource();
			// By the time this listener runs, Swing has already flipped the selection, so false
			// means the user just released the toggle.
			if (!toggle.isSelected()) {
				dialog.clearSearchResults();
				return;
			}
			ProEdTextField login = new ProEdTextField();
			ProEdTextField firstname = new ProEdTextField();
			ProEdTextField lastname = new ProEdTextField();
			ProEdPanel form = new ProEdPanel();
			// Three rows of label and field with 5-pixel gaps; components fill row by row, so the
			// add order pairs each label with its field.
			form.setLayout(new GridLayout(3, 2, 5, 5));
			form.add(new ProEdJLabel(PropertiesManager.getProperty(PREFIX + "Login.Text") + " :"));
			form.add(login);
			form.add(new ProEdJLabel(PropertiesManager.getProperty(PREFIX + "Firstname.Text") + " :"));
			form.add(firstname);
			form.add(new ProEdJLabel(PropertiesManager.getProperty(PREFIX + "Lastname.Text") + " :"));
			form.add(lastname);
			if (JOptionPane.showConfirmDialog(dialog, form, PropertiesManager.getProperty(PREFIX + "Title"),
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
				dialog.searchOK(login.getText(), firstname.getText(), lastname.getText());
			} else {
				// Also reached when the form is closed; setSelected fires no ActionEvent, so this
				// listener is not re-entered.
				toggle.setSelected(false);
			}
		} catch (Exception ex) {
			Trace.error(ParticipantSearchAction.class, "actionPerformed()", ex);
		}
	}
}
