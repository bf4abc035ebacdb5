package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.graphModel.Action;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Panel editing an action (a hook calling a function of a class), shown in a VEPanelDialog.
 * Creating actions is no longer supported; the panel only serves their edition.
 */
public class HookActionPanelVE extends ProEdPanel {

	private static final long serialVersionUID = -6218416375776385460L;

	private static final String PREFIX = "Action.General.";

	private final ProEdTextField jTextFieldEvent;

	private final ProEdTextField jTextFieldActionType;

	private final ProEdTextField jTextFieldTargetClass;

	private final ProEdTextField jTextFieldTargetFunction;

	private final ProEdTextField jTextFieldTemplate;

	/** Parameters of the call, kept as they are */
	private final ArrayList params;

	/**
	 * @param action the action edited, null for a new one
	 */
	public HookActionPanelVE(Action action) {
		super();
		setLayout(new GridBagLayout());
		jTextFieldEvent = addField(0, "Event", false);
		jTextFieldActionType = addField(1, "ActionType", false);
		jTextFieldTargetClass = addField(2, "TargetClass", true);
		jTextFieldTargetFunction = addField(3, "TargetFunction", true);
		jTextFieldTemplate = addField(4, "Template", false);
		params = (action != null && action.getTargetParams() != null) ? action.getTargetParams() : new ArrayList();
		if (action != null) {
			jTextFieldEvent.setText(action.getEvent());
			jTextFieldActionType.setText(action.getActionType());
			jTextFieldTargetClass.setText(action.getTargetClass());
			jTextFieldTargetFunction.setText(action.getTargetFunction());
		}
	}

	/**
	 * Adds a labelled text field in the given row.
	 */
	private ProEdTextField addField(int row, String key, boolean duty) {
		String label = PropertiesManager.getProperty(PREFIX + key + ".Text");
		ProEdTextField field = new ProEdTextField(duty, label);
		add(duty ? new ProEdDutyLabel(label + " :") : new ProEdJLabel(label + " :"),
				UtilComponent.componentAlignment(0, row, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		add(field, UtilComponent.componentAlignment(1, row, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		return field;
	}

	/**
	 * @return true when the target class and function are filled
	 */
	public boolean checkFields() {
		return firstMissingField() == null;
	}

	/**
	 * @return the caption of the first empty mandatory field, null when none
	 */
	public String firstMissingField() {
		if (getTargetClass().length() == 0)
			return jTextFieldTargetClass.getName();
		if (getTargetFunction().length() == 0)
			return jTextFieldTargetFunction.getName();
		return null;
	}

	public String getEvent() {
		return jTextFieldEvent.getText().trim();
	}

	public String getActionType() {
		return jTextFieldActionType.getText().trim();
	}

	public String getTargetClass() {
		return jTextFieldTargetClass.getText().trim();
	}

	public String getTargetFunction() {
		return jTextFieldTargetFunction.getText().trim();
	}

	/**
	 * @return the parameters of the call (not editable here)
	 */
	public ArrayList getActionParams() {
		return params;
	}

	public String getTemplate() {
		return jTextFieldTemplate.getText().trim();
	}
}
