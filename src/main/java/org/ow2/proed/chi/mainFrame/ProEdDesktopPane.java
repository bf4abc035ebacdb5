package org.ow2.proed.chi.mainFrame;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.ow2.proed.chi.components.IProEdDesktopPane;
import org.ow2.proed.chi.graph.SubflowGraph;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;

/**
 * Desktop holding the graph internal frames. Frames are found by identity.
 */
public class ProEdDesktopPane extends JDesktopPane implements IProEdDesktopPane {

	private static final long serialVersionUID = 8170356423957004529L;

	/**
	 * The project frame of the project, hidden or iconified frames included.
	 */
	public IAbstractGraphJComponent getGraphJComponent(ProEdProject project) {
		JInternalFrame[] frames = getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// Matched with ==, so another project object with the same name is never returned.
			if (frames[i] instanceof GraphInternalFrame
					&& ((GraphInternalFrame) frames[i]).getProject() == project)
				return (GraphInternalFrame) frames[i];
		}
		return null;
	}

	/**
	 * The frame showing the block activity, or null.
	 */
	public BlockActivityInternalFrame getBlockActivityInternalFrame(BlockActivity ba) {
		JInternalFrame[] frames = getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			if (frames[i] instanceof BlockActivityInternalFrame
					&& ((BlockActivityInternalFrame) frames[i]).getBlockActivity() == ba)
				return (BlockActivityInternalFrame) frames[i];
		}
		return null;
	}

	/**
	 * The frame showing the subflow, or null.
	 */
	public SubflowInternalFrame getSubflowInternalFrame(Subflow sf) {
		JInternalFrame[] frames = getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// The graph of a subflow frame is cast to SubflowGraph; the subflow is matched by
			// identity.
			if (frames[i] instanceof SubflowInternalFrame
					&& ((SubflowGraph) ((SubflowInternalFrame) frames[i]).getGraph())
							.getSubflowConcerned() == sf)
				return (SubflowInternalFrame) frames[i];
		}
		return null;
	}

	/**
	 * The active graph frame, or null.
	 */
	public IAbstractGraphJComponent getSelectedJComponent() {
		// Gives null when another kind of frame is selected, or none is.
		if (getSelectedFrame() instanceof IAbstractGraphJComponent)
			return (IAbstractGraphJComponent) getSelectedFrame();
		return null;
	}
}
