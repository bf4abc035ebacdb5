/*
 * Plain value holder: the constructor fixes the name and parameter type for good, since neither
 * has a setter, while the other fields are filled in afterwards and both flags start false.
 */
package org.ow2.proed.graphModel;

/**
 * Parameter of the target function of an {@link Action}.
 */
public class ActionParam {

	private String name;

	private String paramType;

	private String valueType;

	/**
	 * Stored as text whatever the value type says.
	 */
	private String value;

	private String description;

	private boolean returnValue = false;

	private boolean global = false;

	/**
	 * The value type, value and description stay null until their setters are called.
	 */
	public ActionParam(String name, String paramType) {
		this.name = name;
		this.paramType = paramType;
	}

	public String getName() {
		return name;
	}

	public String getParamType() {
		return paramType;
	}

	public String getValueType() {
		return valueType;
	}

	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isReturnValue() {
		return returnValue;
	}

	public void setReturnValue(boolean returnValue) {
		this.returnValue = returnValue;
	}

	public boolean isGlobal() {
		return global;
	}

	public void setGlobal(boolean global) {
		this.global = global;
	}
}
