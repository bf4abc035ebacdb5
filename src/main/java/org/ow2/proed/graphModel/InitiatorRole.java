package org.ow2.proed.graphModel;

/**
 * Mapper of the initiator of a process: same type and custom class name as a participant
 * {@link Mapper}, without a participant.
 */
public class InitiatorRole extends Mapper {

	public InitiatorRole(String type) {
		// No custom value is given; it stays null until setCustomValue.
		super(type);
	}
}
