package org.ow2.proed.graphModel.exception;

/**
 * Thrown when a transition is given an end it cannot have. The message is shown to the user.
 */
public class TransitionException extends Exception {

	/**
	 * Fixed so serialized forms do not depend on the build.
	 */
	private static final long serialVersionUID = 1L;

	public TransitionException(String message) {
		super(message);
	}
}
