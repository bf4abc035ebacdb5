package org.ow2.proed.chi.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.panels.ProjectDialog;
import org.ow2.proed.graphModel.Datafield;

public class ProEdUtils {

	private static final int CSTE_DIMX_JSCROLLPANE = 300;
	private static final int CSTE_DIMY_JSCROLLPANE = 100;
	private static final int CSTE_HGAP = 10;
	
	/**
	 * Create a titled panel showing the table in a scroll pane
	 * @param title
	 * @param table
	 * @return the panel
	 */
	public static ProEdPanel createPanelVisualization(String title, ProEdJTable table) {

		// create panel
		ProEdPanel panel = new ProEdPanel();
		JScrollPane jsp = null;

		try {

			// set layout
			BorderLayout borderLayout = new BorderLayout();
			borderLayout.setHgap(CSTE_HGAP);
			panel.setLayout(borderLayout);

			// set Border with title
			Border b = BorderFactory.createTitledBorder(title);
			panel.setBorder(b);

			// create JTable
			table.setRowSelectionAllowed(true);

			// create dimension
			Dimension size = new Dimension(500, 70);
			table.setPreferredScrollableViewportSize(size);

			jsp = new JScrollPane(table);
			// The scroll pane and its viewport both take the application colour so no gap shows
			// around a short table.
			jsp.setBackground((new Utils ().getColor()));
			jsp.setBorder (BorderFactory.createEmptyBorder ());
			jsp.getViewport ().setBackground ((new Utils ().getColor ()));
			panel.add(jsp, BorderLayout.CENTER);
			// Applied after adding to the panel; the 500 by 70 viewport size above only sets the
			// table's preferred scroll area.
			UtilComponent.sizingComponent(jsp, CSTE_DIMX_JSCROLLPANE, CSTE_DIMY_JSCROLLPANE);
			
			// fill the 2 in West/North
			panel.add(new ProEdPanel(), BorderLayout.NORTH);
			panel.add(new ProEdPanel (), BorderLayout.WEST);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are logged and a partly built panel is still returned.
			Trace.error(ProjectDialog.class, "createPanelVisualization()", e);
		}

		return panel;
	}

	/**
	 * Set Up Type Column
	 * @param typeColumn
	 */
	public static void setUpTypeColumn(TableColumn typeColumn) {
		try{
			ProEdJComboBox comboBox = new ProEdJComboBox();
			// The column edits through a combo box but renders with a plain default renderer.
			typeColumn.setCellEditor(new DefaultCellEditor(comboBox));
	
			DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
			typeColumn.setCellRenderer(renderer);
		}
		catch (Exception e){
			Trace.error(ProjectDialog.class, "setUpTypeColumn()", e);
		}
	}
	
	/**  
	 * 
	 * get XPDL Date Time
	 *  
	 * @param value : xpdl value
	 * @return the XPDL millisecond string, return the value if normal XPDL format
	 *  
	 * @see org.ow2.proed.graphModel.Datafield.Type#toComputer
	 */
	public static String getXPDLDateTime(String value) {
		try {
			// normal XPDL format
			Long.parseLong(value);
			return value;
		} catch (Exception e) {
		}
		
		// ProEd format
		return Datafield.Type.toComputer(value, Datafield.Type.DATETIME);
	}

	/**  
	 * 
	 * get Model Date Time
	 *  
	 * @param value : xpdl millisecond string 
	 * @return the ProEd format string ; return the value if already in ProEd format
	 *  
	 * @see org.ow2.proed.graphModel.Datafield.Type#toHuman
	 */
	public static String getModelDateTime(String value) throws ParseException {
		try {
			// normal XPDL format
			Long.parseLong(value);
			return Datafield.Type.toHuman(value, Datafield.Type.DATETIME);
		} catch (Exception e) {
		}
		
		// ProEd format
		return value;
	}
}
