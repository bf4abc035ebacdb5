package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.panels.DatafieldDialog;
import org.ow2.proed.chi.panels.DatafieldEnumValueDialog;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Adds, edits or deletes an enumeration value in the list of a datafield dialog. Nothing is
 * recorded in the project until the datafield dialog itself is validated.
 */
public class DatafieldEnumValueAction implements ActionListener
{
	/** Operation: delete the selected value */
	public static final int DELETE = 0;
	/** Operation: replace the selected value */
	public static final int EDIT = 1;
	/** Operation: add a value */
	public static final int ADD = 2;

	private final DatafieldDialog datafieldDialog;
	private final DatafieldEnumValueDialog enumDialog;
	private final ProEdJList list;
	private final int operation;

	/**
	 * Add or edit a value read from an enumeration value dialog.
	 */
	public DatafieldEnumValueAction(DatafieldDialog datafieldDialog, DatafieldEnumValueDialog enumDialog, ProEdJList list, int operation)
	{
		this.datafieldDialog = datafieldDialog;
		this.enumDialog = enumDialog;
		this.list = list;
		this.operation = operation;
	}

	/**
	 * Delete the selected value.
	 */
	public DatafieldEnumValueAction(DatafieldDialog datafieldDialog, ProEdJList list, int operation)
	{
		// Only DELETE works without the value dialog; ADD and EDIT read their value from it.
		this(datafieldDialog, null, list, operation);
	}

	public void actionPerformed(ActionEvent e)
	{
		try {
			if (operation == DELETE) {
				if (list.getSelectedValue() != null)
					datafieldDialog.deleteEnumerationValueValue();
				return;
			}
			// The value is read before the check; checkFields decides whether anything is missing.
			String value = enumDialog.getValue();
			if (!enumDialog.checkFields()) {
				ProEdDialogPane.showDialog(enumDialog, PropertiesManager.getProperty("MissingFieldERROR")
						+ enumDialog.firstMissingField(), ProEdDialogPane.Style.ERROR);
				return;
			}
			// A value already in the list is refused, unless it is the edited one
			if (isInList(value) && !value.equals(list.getSelectedValue())) {
				ProEdDialogPane.showDialog(enumDialog, PropertiesManager.getProperty("ExistingNameERROR"), ProEdDialogPane.Style.ERROR);
				return;
			}
			if (operation == ADD)
				datafieldDialog.addNewEnumerationValue(value);
			else if (operation == EDIT)
				datafieldDialog.editEnumerationValue(value);
			// The dialog is disposed only on success. A refused value returns earlier and leaves
			// it open for correction.
			enumDialog.dispose();
		} catch (Exception ex) {
			Trace.error(DatafieldEnumValueAction.class, "actionPerformed()", ex);
		}
	}

	/**
	 * @return true when the list already holds the value
	 */
	private boolean isInList(String value)
	{
		// The comparison uses equals, so it is case-sensitive: "A" and "a" can both be in the
		// list.
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (value.equals(list.getModel().getElementAt(i)))
				return true;
		}
		return false;
	}
}
