package org.ow2.proed.chi.graph;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;

/**
 * Shows the number of selected elements of the graph in the status bar when the selection
 * changes.
 */
public class ProEdGraphSelectionListener implements GraphSelectionListener {

	private MainFrame owner;

	/**
	 * Only stores the frame: the graph is not fully built yet, and the status bar counts the
	 * selection of the frame's current graph.
	 */
	public ProEdGraphSelectionListener(MainFrame owner, AbstractGraph graph) {
		this.owner = owner;
	}

	public void valueChanged(GraphSelectionEvent e) {
		try {
			// Failures are traced, so a selection change never throws out of JGraph's listener
			// call.
			owner.refreshStatusBar();
		} catch (Exception ex) {
			Trace.error(this.getClass(), "valueChanged(GraphSelectionEvent)", ex);
		}
	}
}
