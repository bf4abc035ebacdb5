package org.ow2.proed.chi.panels;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.GetProjectTransitions;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.components.ProEdUtils;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Read-only table of the transitions of the process of a subflow.
 */
public class TransitionsPanel extends ProEdPanel {
	private static final long serialVersionUID = 2741964658011981570L;

	/**
	 * @param panelName title of the panel
	 * @param subflow the subflow whose process transitions are listed
	 * @return the panel, empty when the subflow or its process is missing
	 */
	public static ProEdPanel getTransitionsPanel(String panelName, Subflow subflow) {
		ProEdPanel myPanel = new ProEdPanel();
		try {
			// The field keys are separated by spaces; each one names its header key, for example
			// "Name" gives "New.Transitions.Name.Text".
			String[] fields = Utils.tokenize(PropertiesManager.getProperty("New.Transitions.Field"), " ");
			String[] headers = new String[fields.length];
			for (int i = 0; i < fields.length; i++)
				headers[i] = PropertiesManager.getProperty("New.Transitions." + fields[i] + ".Text");

			// With no subflow or no loaded workflow, the panel returned is empty and has no title.
			if (subflow != null && subflow.getWorkflow() != null) {
				Object[][] data = GetProjectTransitions.getTransitionForTable(subflow.getWorkflow().getTransitions());
				ProEdJTable table = new ProEdJTable(new ProEdTableModel(headers, data));
				// Only the first column gets the ProEdRenderer; the others keep the table's
				// default renderer.
				table.getColumnModel().getColumn(0).setCellRenderer(new ProEdRenderer());
				myPanel = ProEdUtils.createPanelVisualization(panelName, table);
			}
		} catch (Exception e) {
			// On failure, the empty panel is returned unless the table panel was already built.
			Trace.error(TransitionsPanel.class, "getTransitionsPanel()", e);
		}
		return myPanel;
	}
}
