/*
 * Renders cells for both JTable and JList with one reused JLabel, and turns ProEd model objects
 * into display strings. Both renderer entry points hand the value and selection flag to render,
 * which first sets colors and then shows either a check icon for Boolean values or the text from
 * getStringFrom. getStringFrom checks the value's type in a fixed order, and the first match wins.
 * Anything unmatched falls back to toString. Because every cell reuses this instance, render
 * resets the icon, text and alignment on each call.
 */
package org.ow2.proed.chi.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.SystemColor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Mapper;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdRenderer class for ProEd objects
 */
public class ProEdRenderer extends JLabel implements TableCellRenderer, ListCellRenderer {
	private static final long serialVersionUID = 3077186709406311414L;
			
	/**
	 * Static, so the icon is loaded once when the class initializes and all instances share it.
	 */
	private static ImageIcon imageTrue = new ImageIcon(PropertiesManager.getResource("True"));

	/**
	 * Constructor
	 *
	 */
	public ProEdRenderer() {
		super();
		// A JLabel is transparent by default, so without this the backgrounds set in render would
		// not be painted.
		setOpaque(true); 
	}

	/**
	 * get Table Cell Renderer Component 
	 */
	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row,
		int column) {

		// Table, focus, row and column are ignored, so only the value and selection change the
		// cell's look.
		return render(value, isSelected);
	}

	
	/**
	 * get String from Object
	 * @param value
	 * @return the string
	 */
	public static String getStringFrom(Object value) {
		// Null shows as an empty cell rather than reaching the toString fallback.
		if (value == null)
			return "";
		if (value instanceof Transition)
			return ((Transition) value).getName();
		// An Iteration is shown by its source activity's name, not its own.
		if (value instanceof Iteration)
			return ((Iteration) value).getSourceActivity().getName();
		if (value instanceof Datafield) {
			Datafield datafield = (Datafield)value;
			return datafield.getName() + " : " + datafield.getType().toShortString();
		}
		if (value instanceof Participant)
			return ((Participant) value).getName();
		if (value instanceof DeadLine) {
			return value.toString();
		}
		if (value instanceof Hook)
			return ((Hook) value).getName();
		if (value instanceof Mapper)
			return ((Mapper) value).getType();
		// A Property shows its Datafield in the same form as a plain Datafield: the name, then " :
		// ", then the type's short string.
		if (value instanceof Property) {
			Datafield d = ((Property) value).getDatafield();
			return d.getName() + " : " + d.getType().toShortString();
		}
		if (value instanceof Transition.Comparator) {
			return ((Transition.Comparator) value).getSymbol();
		}

		return value.toString();
	}

	/**
	 * get List Cell Renderer Component
	 */
	public Component getListCellRendererComponent(
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
		return render(value, isSelected);
	}

	/**
	 * render Component
	 * @param value
	 * @param isSelected
	 * @return the renderer
	 */
	private Component render(Object value, boolean isSelected) {
		// Colorize
		if (isSelected) {
			// These colors replace the table's or list's own colors on every call.
			setBackground(SystemColor.textHighlight);
			setForeground(Color.white);
		} else {
			setBackground(Color.white);
			setForeground(Color.black);
		}

		// Set icon & text
		if (value instanceof Boolean) {
			// A true value shows only the check icon and false shows nothing.
			setText("");
			if (((Boolean) value).booleanValue()) {
				// True
				setIcon(imageTrue);
			} else {
				// False
				setIcon(null);
			}
			setHorizontalAlignment(SwingConstants.CENTER);
		} else {
			// Clearing is required because a previous true Boolean cell would otherwise leave its
			// check icon on this reused label.
			setIcon(null);
			setHorizontalAlignment(SwingConstants.LEADING);
			setText(ProEdRenderer.getStringFrom(value));
		}

		// The same instance is returned for every cell and painted once per cell.
		return this;
	}
}
