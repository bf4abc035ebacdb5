package org.ow2.proed.chi.panels;

import javax.swing.JDialog;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Subflow;

/**
 * Panel of the datafields of a subflow: the one of the datafields list dialog, with a title.
 */
public class DatafieldsPanel extends ProEdPanel {
	private static final long serialVersionUID = -5250232398211913009L;

	/**
	 * @param name title of the panel
	 * @param subflow the subflow concerned
	 * @param owner the main frame
	 * @param parent the dialog showing the panel
	 * @return the panel
	 */
	public static ProEdPanel getDatafieldsPanel(String name, Subflow subflow, MainFrame owner, JDialog parent) {
		try {
			// The list dialog builds the panel and keeps serving its buttons; it is never shown.
			ListDatafieldsDialog list = new ListDatafieldsDialog(subflow, owner, parent);
			ProEdPanel panel = list.getDatafieldsPanel(subflow, name);
			// Only the dialog window is released; the returned panel is placed in the caller's
			// dialog.
			list.dispose();
			return panel;
		} catch (Exception e) {
			Trace.error(DatafieldsPanel.class, "getDatafieldsPanel()", e);
			// On failure an empty panel is returned, so the caller always gets a non-null panel.
			return new ProEdPanel();
		}
	}
}
