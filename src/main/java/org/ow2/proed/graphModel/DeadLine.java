package org.ow2.proed.graphModel;

/**
 * Deadline of an activity: a condition (a delay in milliseconds, or "date [time]") and the hook
 * called when it expires.
 */
public class DeadLine {

	/**
	 * Fixed at construction; there is no setter.
	 */
	private String condition;

	/**
	 * Null until setHook is called.
	 */
	private Hook hook;

	public DeadLine(String condition) {
		this.condition = condition;
	}

	public String getCondition() {
		return condition;
	}

	public Hook getHook() {
		return hook;
	}

	public void setHook(Hook hook) {
		this.hook = hook;
	}

	/**
	 * The condition, as the deadline tables show it.
	 */
	public String toString() {
		return condition;
	}
}
