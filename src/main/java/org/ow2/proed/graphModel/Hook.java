package org.ow2.proed.graphModel;

import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLHook;

/**
 * Code called on an event of an activity or a process: type, name (a class name), event, script
 * and rollback flag.
 */
public class Hook {

	private String type;

	private String name;

	private String event;

	private String script;

	private boolean rollbackFlag;

	/**
	 * Field-by-field copy; Action uses it to build an action from a hook.
	 */
	public Hook(Hook hook) {
		this(hook.type, hook.name, hook.event, hook.script, hook.rollbackFlag);
	}

	public Hook(String type, String name, String event, String script, boolean rollbackFlag) {
		this.type = type;
		this.name = name;
		this.event = event;
		this.script = script;
		this.rollbackFlag = rollbackFlag;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public boolean getRollbackFlag() {
		return rollbackFlag;
	}

	public void setRollbackFlag(boolean rollbackFlag) {
		this.rollbackFlag = rollbackFlag;
	}

	/**
	 * Display text of the event: its label in the properties, else the event itself.
	 */
	public String toStringEvent() {
		if (event == null) {
			return "";
		}
		String text = PropertiesManager.getProperty(event);
		// An empty label falls back to the raw event.
		return (text.length() > 0) ? text : event;
	}

	/**
	 * The XPDL form of this hook.
	 */
	public XPDLHook getXPLDElement() {
		return new XPDLHook(this);
	}

	/**
	 * Hooks with the same name and event are equal.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof Hook))
			return false;
		Hook hook = (Hook)o;
		// Type, script and rollback flag do not affect equality.
		return same(name, hook.name) && same(event, hook.event);
	}

	/**
	 * Constant, since hooks are edited while they sit in hash sets.
	 */
	public int hashCode() {
		return Hook.class.getName().hashCode();
	}

	public String toString() {
		return name;
	}

	static boolean same(Object a, Object b) {
		// Null-safe equality: two nulls are equal. ActivitySet and Datafield use it as well.
		return (a == null) ? b == null : a.equals(b);
	}
}
