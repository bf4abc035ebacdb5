/*
 * Shows a project's graph in an internal frame titled from the "Project.Title" property plus the
 * project name.
 */
package org.ow2.proed.chi.mainFrame;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.graph.ProEdGraph;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Class to deal with internal frame (and graph).
 */
public class GraphInternalFrame extends AbstractGraphInternalFrame implements
		IAbstractGraphJComponent {
	private static final long serialVersionUID = 4505668589237333031L;

	public GraphInternalFrame(MainFrame owner, ProEdProject project) {
		super(owner, project);

		// The superclass is set up first, then the title and graph, and initialize runs only after
		// graph is assigned; a runtime failure is logged and leaves a partly set-up frame.
		try {
			// Title
			title_prefix = PropertiesManager.getProperty("Project.Title");
			setTitle(title_prefix + " - " + project.toDecoratedString());

			// Graph
			graph = new ProEdGraph(owner, project);

			this.initialize();

		} catch (RuntimeException e) {
			Trace.error(getClass(), "GraphInternalFrame(owner, project)", e);
		}
	}

	@Override
	public void refreshTitle(String nameProcess) {
		// A null name falls back to the project's string form rather than toDecoratedString.
		title_prefix = PropertiesManager.getProperty("Project.Title");
		if (nameProcess == null) {
			setTitle(title_prefix + " - " + projectConcerned);
		} else {
			setTitle(title_prefix + " - " + nameProcess);
		}
	}

}
