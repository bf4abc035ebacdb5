package org.ow2.proed.graphModel.exception;

/**
 * Thrown when a participant is built with an unknown type. The message is shown to the user.
 */
public class ParticipantTypeException extends Exception {

	/**
	 * Fixed so serialized forms do not depend on the build.
	 */
	private static final long serialVersionUID = 1L;

	public ParticipantTypeException(String message) {
		super(message);
	}
}
