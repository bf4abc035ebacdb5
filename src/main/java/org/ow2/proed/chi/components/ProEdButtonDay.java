package org.ow2.proed.chi.components;

import javax.swing.JButton;

/**
 * class used to create button to represents day.
 *
 */
public class ProEdButtonDay extends JButton {
	/**
	 * Adds nothing to JButton; only the type differs.
	 */
	private static final long serialVersionUID = -3804239607282918031L;
}
