package org.ow2.proed.graphModel;

/**
 * How a role or organizational unit participant is resolved at run time: a type ("Ldap",
 * "Instance Initiator", "Custom") and, for "Custom", the class name of the mapper.
 */
public class Mapper {

	private String type;

	private String customValue;

	private Participant participant;

	public Mapper(String type) {
		// No custom value: the form used for types other than "Custom".
		this(type, null);
	}

	public Mapper(String type, String customValue) {
		this.type = type;
		this.customValue = customValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCustomValue() {
		return customValue;
	}

	public void setCustomValue(String customValue) {
		this.customValue = customValue;
	}

	public void setParticipant(Participant participant) {
		this.participant = participant;
	}
}
