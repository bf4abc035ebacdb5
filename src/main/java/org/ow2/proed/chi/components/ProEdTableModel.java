package org.ow2.proed.chi.components;

import javax.swing.table.DefaultTableModel;

/**
 * Defines the TableModel (used in ProEdJTable)
 * 
 */
public class ProEdTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1942187818260485491L;

	/* editable or not
	 */
	private boolean editable = false;
	
	/**
	 * Constructor
	 * @param columnNames : String[]
	 * @param data : Object[][]
	 */
	public ProEdTableModel(String[] columnNames, Object[][] data) {
		super(data, columnNames);
	}
	/**
	 * Constructor
	 * @param columnNames : String[]
	 * @param data : Object[][]
	 * @param editable : boolean
	 */
	public ProEdTableModel(String[] columnNames, Object[][] data, boolean editable) {
		super(data, columnNames);
		this.editable = editable;
	}

	/**
	 * @see javax.swing.table.DefaultTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int row, int col) {
		// The same flag applies to every cell; there is no per-row or per-column control.
		return editable;
	}
	
	/**
	 * getInt
	 * @param value : the value searched (by identity) in the first column
	 * @return the row index of the value, -1 if not found
	 */
	public int getInt(Object value) {
		// Compares by identity (==), so an equal but distinct object is not found; only the first
		// column is searched and the first match wins.
		for (int i = 0; i < getRowCount(); i++)
			if (getValueAt(i, 0) == value)
				return i;
		return -1;
	}
}
