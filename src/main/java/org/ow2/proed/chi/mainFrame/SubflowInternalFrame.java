/*
 * Shows one subflow's graph for a project in an internal frame with the subflow icon and graph
 * editing disabled. The frame is titled with the localized Subflow.Title prefix, a dash, a name,
 * and the project name in brackets.
 */
package org.ow2.proed.chi.mainFrame;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProjectListRenderer;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

public class SubflowInternalFrame extends AbstractGraphInternalFrame implements ISubflowJComponent{

	/**
	 * long ID
	 */
	private static final long serialVersionUID = -5597545416182161908L;

	/**
	 * Errors during setup are logged, and the frame is kept with whatever was set before the
	 * failure.
	 */
	public SubflowInternalFrame(MainFrame owner, Subflow sub, ProEdProject project) {
		super(owner, project);

		try {
			title_prefix = PropertiesManager.getProperty("Subflow.Title");
			setTitle(title_prefix + " - " + sub.getName() + " ["
					+ project.getName() + "]");

			graph = new SubflowGraph(owner, sub); // graph of the subflow view
			// The called process is shown, not edited: only the project is saved, not its file.
			graph.setEnabledProperty(false);

			initialize();
		} catch (RuntimeException e) {
			Trace.error(getClass(), "GraphInternalFrame(owner, subflow, project)",e);
		}
	}
	
	/**
	 * Re-reads the prefix so a language change shows. A null title falls back to the subflow name,
	 * which stays empty if the graph is not a SubflowGraph; for example, prefix Subflow, subflow A
	 * and project P give Subflow - A [P].
	 */
	public void refreshTitle(String title) {
		String subflowName = "";

		try {
			title_prefix = PropertiesManager.getProperty("Subflow.Title");

			if(graph instanceof SubflowGraph) {
				subflowName = ((SubflowGraph)graph).getSubflowConcerned().getName();
			}
			 
			if (title == null) {
				setTitle(title_prefix + " - " + subflowName
						+ " [" + projectConcerned.getName() + "]");
			} else {
				setTitle(title_prefix + " - " + title
						+ " [" + projectConcerned.getName() + "]");
			}
		} catch (RuntimeException e) {
			Trace.error(getClass(), "refreshTitle(String title)",e);
		}
	}
	

	// sets the subflow icon on the frame
	protected void setIcon() {
		setFrameIcon(ProjectListRenderer.getIconSubflow());
	}

}
