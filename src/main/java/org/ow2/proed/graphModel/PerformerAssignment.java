package org.ow2.proed.graphModel;

/**
 * Run-time choice of the performer of an atomic activity: type "Variable" (the value is a
 * datafield name) or "Custom" (the value is a callback class name).
 */
public class PerformerAssignment {

	public static final String VARIABLE = "Variable";

	private String type;

	private String value;

	public PerformerAssignment() {
	}

	public PerformerAssignment(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * True when the performer is read from a datafield.
	 */
	public boolean isProperty() {
		// Any other type, null included, counts as a custom callback.
		return VARIABLE.equals(type);
	}
}
