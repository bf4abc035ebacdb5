package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Dialog holding one enumeration value of a datafield.
 */
public class DatafieldEnumValueDialog extends DialogDyn {

	private static final long serialVersionUID = -1949290810389848585L;

	private ProEdTextField jTextFieldValue;

	/**
	 * Dialog for a new value.
	 */
	public DatafieldEnumValueDialog(MainFrame owner, boolean isNew) throws HeadlessException {
		this(owner, isNew, null);
	}

	/**
	 * Dialog for the given value.
	 * @param value the value edited, may be null
	 */
	public DatafieldEnumValueDialog(MainFrame owner, boolean isNew, Object value) throws HeadlessException {
		// The texts of the dialog use the key prefix "DatafieldEnumValue".
		super("DatafieldEnumValue", owner, isNew);
		try {
			String label = PropertiesManager.getProperty(getAction() + ".Value.Text");
			ProEdPanel panel = new ProEdPanel();
			panel.setLayout(new GridBagLayout());
			jTextFieldValue = new ProEdTextField(true, label);
			// A null value leaves the field empty; any other value is shown through toString().
			if (value != null)
				jTextFieldValue.setText(value.toString());
			panel.add(new ProEdDutyLabel(label + " :"), UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 5, 5, 0, 0));
			panel.add(jTextFieldValue, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 5, 5, 5, 1, 0));
			addComponent(label, panel);
			// Sized and centred before focus is requested, once the panel is in place.
			positionFrame();
			jTextFieldValue.requestFocus();
		} catch (Exception e) {
			Trace.error(DatafieldEnumValueDialog.class, "DatafieldEnumValueDialog()", e);
		}
	}

	/**
	 * @return the value typed, trimmed
	 */
	public String getValue() {
		// Trimmed, so leading and trailing spaces are never stored.
		return jTextFieldValue.getText().trim();
	}

	/**
	 * @return true when a value is typed
	 */
	public boolean checkFields() {
		// A value of spaces only counts as missing: "  " trims to "" and gives false.
		return getValue().length() > 0;
	}

	/**
	 * @return the label of the value field
	 */
	public String firstMissingField() {
		return jTextFieldValue.getName();
	}
}
