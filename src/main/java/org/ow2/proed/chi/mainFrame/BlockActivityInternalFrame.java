package org.ow2.proed.chi.mainFrame;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProjectListRenderer;
import org.ow2.proed.chi.graph.BlockActivityGraph;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Internal frame showing the graph of the activities of a block activity.
 */
public class BlockActivityInternalFrame extends AbstractGraphInternalFrame implements
		IBlockActivityJComponent {

	private static final long serialVersionUID = -3377305425190839462L;

	public BlockActivityInternalFrame(MainFrame owner, BlockActivity ba, ProEdProject project) {
		super(owner, project);

		try {
			title_prefix = PropertiesManager.getProperty("BlockActivity.Title");
			// The title reads prefix - block [project].
			setTitle(title_prefix + " - " + ba.getName() + " [" + project.getName() + "]");

			// The graph must exist before initialize, which puts it in the frame and draws it.
			graph = new BlockActivityGraph(owner, ba);

			initialize();
		} catch (RuntimeException e) {
			Trace.error(getClass(), "BlockActivityInternalFrame(owner, ba, project)", e);
		}
	}

	/**
	 * A null title falls back to the block activity's current name.
	 */
	public void refreshTitle(String title) {
		try {
			title_prefix = PropertiesManager.getProperty("BlockActivity.Title");
			if (title == null)
				title = getBlockActivity().getName();
			setTitle(title_prefix + " - " + title + " [" + projectConcerned.getName() + "]");
		} catch (RuntimeException e) {
			Trace.error(getClass(), "refreshTitle(String title)", e);
		}
	}

	/**
	 * @return the block activity shown
	 */
	public BlockActivity getBlockActivity() {
		// The cast relies on the constructor setting a BlockActivityGraph.
		return ((BlockActivityGraph) graph).getBlockActivity();
	}

	// sets the block activity icon on the frame
	protected void setIcon() {
		// The same icon is used whatever way the project is stored.
		setFrameIcon(ProjectListRenderer.getIconBlockActivity());
	}

}
