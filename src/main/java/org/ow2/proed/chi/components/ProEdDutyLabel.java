package org.ow2.proed.chi.components;

import java.awt.Color;

/**
 * ProEdDutyLabel: label of a duty (mandatory) field, shown in red
 */
public class ProEdDutyLabel extends ProEdJLabel {
	private static final long serialVersionUID = -2402826151305590613L;

	/**
	 * Constructor
	 * @param text the (localized) text
	 */
	public ProEdDutyLabel(String text) {
		super(text);
		// Red text marks the field as required.
		setForeground(Color.RED);
	}
}
