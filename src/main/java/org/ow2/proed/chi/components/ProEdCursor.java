package org.ow2.proed.chi.components;

import java.awt.Cursor;

/**
 * Cursor of ProEd; getDefaultCursor() is inherited from java.awt.Cursor.
 */
public class ProEdCursor extends Cursor {
	private static final long serialVersionUID = -6187337410358787017L;

	/**
	 * Constructor
	 * @param name name of the cursor
	 */
	protected ProEdCursor(String name) {
		// Protected, so only subclasses and this package can create cursors.
		super(name);
	}
}
