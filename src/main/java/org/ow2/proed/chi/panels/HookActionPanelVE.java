package org.ow2.proed.chi.panels;

import java.util.ArrayList;

import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;

/**
 * Panel editing an action (a hook calling a function of a class), shown in a VEPanelDialog.
 * Adding actions was withdrawn: nothing opens it.
 */
public class HookActionPanelVE extends ProEdPanel {

	/**
	 * Only the target class and function are mandatory; the event, action type and template may
	 * stay empty.
	 */
	private static final long serialVersionUID = -6218416375776385460L;

	private final ProEdTextField jTextFieldEvent = new ProEdTextField();

	private final ProEdTextField jTextFieldActionType = new ProEdTextField();

	private final ProEdTextField jTextFieldTargetClass = new ProEdTextField(true, "TargetClass");

	private final ProEdTextField jTextFieldTargetFunction = new ProEdTextField(true, "TargetFunction");

	private final ProEdTextField jTextFieldTemplate = new ProEdTextField();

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
		// Fields are checked in form order, so when both are empty the class is reported first.
		// Values are trimmed, so a field holding only spaces counts as empty.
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
		// A new empty list on each call, so a caller changing it affects nothing here.
		return new ArrayList();
	}

	public String getTemplate() {
		return jTextFieldTemplate.getText().trim();
	}
}
