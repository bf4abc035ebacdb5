package org.ow2.proed.graphModel;

import java.util.ArrayList;

import org.ow2.proed.Utils;
import org.ow2.proed.xpdl.XPDLActionHook;
import org.ow2.proed.xpdl.XPDLHook;

/**
 * Legacy hook calling a target function of a target class with parameters.
 */
public class Action extends Hook {

	private String actionType;

	private String targetClass;

	private String targetFunction;

	/**
	 * Raw list; as the getter states, its elements are ActionParam objects.
	 */
	private ArrayList targetParams;

	public Action(Hook hook) {
		// Copies type, name, event, script and rollback flag from the hook; the action fields
		// start null.
		super(hook);
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(String targetClass) {
		this.targetClass = targetClass;
	}

	public String getTargetFunction() {
		return targetFunction;
	}

	public void setTargetFunction(String targetFunction) {
		this.targetFunction = targetFunction;
	}

	/**
	 * The parameters, {@link ActionParam}s.
	 */
	public ArrayList getTargetParams() {
		return targetParams;
	}

	public void setTargetParams(ArrayList targetParams) {
		this.targetParams = targetParams;
	}

	/**
	 * Names the hook from the template, where %PROCESS and %NODE stand for the process and node
	 * names. False when there is no event or the result is not a valid class name.
	 */
	public boolean generateInterHook(String template, String processName, String nodeName) {
		if (getEvent() == null || template == null) {
			return false;
		}
		// Example: template "%PROCESS_%NODE_Hook" with process "Order" and node "Check" gives
		// "Order_Check_Hook". %PROCESS is replaced first.
		String hookName = Utils.replaceAll(Utils.replaceAll(template, "%PROCESS", processName), "%NODE", nodeName);
		if (!Utils.checkValidClassName(hookName)) {
			return false;
		}
		// The name is set only after both checks pass, so a false result leaves the old name.
		setName(hookName);
		return true;
	}

	public XPDLHook getXPLDElement() {
		// Overrides the hook's XPDL form so an action is written as an action hook.
		return new XPDLActionHook(this);
	}
}
