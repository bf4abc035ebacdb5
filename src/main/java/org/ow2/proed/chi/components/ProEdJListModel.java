package org.ow2.proed.chi.components;

import java.util.Vector;

import javax.swing.DefaultListModel;

/**
 * List model of a ProEdJList; both constructors copy their argument.
 */
public class ProEdJListModel extends DefaultListModel {
	private static final long serialVersionUID = -4129437733557263185L;

	/**
	 * Constructor
	 * @param items the first elements (copied)
	 */
	public ProEdJListModel(Object[] items) {
		super();
		// items must not be null. Elements are added in order, and null elements are kept.
		for (int i = 0; i < items.length; i++)
			addElement(items[i]);
	}

	/**
	 * Constructor
	 * @param items the first elements (copied)
	 */
	public ProEdJListModel(Vector items) {
		// toArray takes a snapshot, so later changes to the vector do not reach the model.
		this(items.toArray());
	}

	/**
	 * @return a vector of the current elements, in order
	 */
	public Vector getData() {
		// A new vector on each call; changing it does not change the model.
		Vector data = new Vector();
		for (int i = 0; i < getSize(); i++)
			data.add(getElementAt(i));
		return data;
	}
}
