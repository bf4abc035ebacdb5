package org.ow2.proed.chi.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextArea;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Dialog editing a transition: name, description, type and condition.
 */
public class TransitionDialog extends ConditionDialog {

	private static final long serialVersionUID = 3447263470119716338L;

	/** XPDL types of a transition condition; "" means none */
	private static final String[] TYPES = {"", "CONDITION", "OTHERWISE", "EXCEPTION", "DEFAULTEXCEPTION"};

	private ProEdTextField jTextFieldName;

	private ProEdTextArea textAreaDescription;

	private ProEdJComboBox jComboBoxType;

	/**
	 * @param isNew creation mode
	 * @param owner the main frame
	 * @param transition the transition edited
	 * @param source the source activity of the transition
	 */
	public TransitionDialog(boolean isNew, MainFrame owner, Transition transition, ProcessActivity source)
			throws HeadlessException {
		// The transition is read before the try, so a null transition makes the constructor throw
		// instead of being traced.
		super("Transition", owner, isNew, transition.getExpression(), source);
		try {
			// The General tab comes first, then the conditions panel prepared by ConditionDialog.
			addComponent(PropertiesManager.getProperty(getAction() + ".General.Text"), createPanelGeneral(transition));
			addComponent(PropertiesManager.getProperty(CSTE_CONDITIONS), conditionsPanel);
			positionFrame();
			jTextFieldName.requestFocus();
		} catch (Exception e) {
			Trace.error(TransitionDialog.class, "TransitionDialog()", e);
		}
	}

	/**
	 * @return the tab of the name, description and type, filled from the transition
	 */
	private ProEdPanel createPanelGeneral(Transition transition) {
		ProEdPanel panel = new ProEdPanel();
		panel.setLayout(new GridBagLayout());
		// a fixed size, as the other dialogs have, so the description area does not widen it
		panel.setPreferredSize(new Dimension(450, 320));
		String prefix = getAction() + ".General.";
		String nameLabel = PropertiesManager.getProperty(prefix + "Name.Text");
		jTextFieldName = new ProEdTextField(true, nameLabel);
		jTextFieldName.setText(transition.getName());
		textAreaDescription = new ProEdTextArea();
		textAreaDescription.setText(transition.getDescription());
		jComboBoxType = new ProEdJComboBox(TYPES);
		// A null type selects the empty entry.
		jComboBoxType.setSelectedItem(transition.getType() == null ? "" : transition.getType());

		panel.add(new ProEdDutyLabel(nameLabel + " :"), UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(jTextFieldName, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		panel.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "Description.Text") + " :"),
				UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(textAreaDescription, UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 1));
		panel.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "Type.Text") + " :"),
				UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 5, 5, 5, 5, 0, 0));
		panel.add(jComboBoxType, UtilComponent.componentAlignment(1, 2, GridBagConstraints.NORTHWEST, 5, 5, 5, 5, 1, 0));
		return panel;
	}

	/**
	 * @return true when the mandatory name is filled
	 */
	public boolean checkFields() {
		// A name made only of spaces counts as missing, as does the null name seen while the
		// dialog is built.
		return getName() != null && getName().trim().length() > 0;
	}

	/**
	 * @return the label of the first mandatory field left empty
	 */
	public String firstMissingField() {
		return jTextFieldName.getName();
	}

	/**
	 * The name field (null while the dialog is built).
	 */
	public String getName() {
		return (jTextFieldName == null) ? null : jTextFieldName.getText();
	}

	public String getDescription() {
		return textAreaDescription.getText();
	}

	/**
	 * @return the condition type
	 */
	public String getTransitionType() {
		// Gives "" rather than null when no type is selected.
		return jComboBoxType.getSelectedItem().toString();
	}
}
