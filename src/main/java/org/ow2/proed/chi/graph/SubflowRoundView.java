package org.ow2.proed.chi.graph;

import java.awt.Dimension;
import java.awt.Graphics;

import org.jgraph.graph.CellViewRenderer;

import com.jgraph.components.labels.MultiLineVertexRenderer;

/**
 * View of a subflow cell: a round rectangle with a second, inner border.
 */
public class SubflowRoundView extends RoundRectView {
	private static final long serialVersionUID = -4772019964613640185L;

	/**
	 * One renderer instance is shared by every subflow view.
	 */
	public static transient SubflowRenderer renderer = new SubflowRenderer();

	public SubflowRoundView(Object cell) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Round rectangle renderer that draws the border twice, the second one 3 pixels inside.
	 */
	public static class SubflowRenderer extends MultiLineVertexRenderer {
		private static final long serialVersionUID = 3279184716251938802L;

		protected void paintShapeBorder(Graphics g) {
			super.paintShapeBorder(g);
			Dimension d = getSize();
			// Inner border, 3 pixels inside the outer one. drawRoundRect covers x + width
			// inclusive, so for a width of 100 it spans x 3 to 96, 3 pixels short of the last
			// column 99.
			g.drawRoundRect(3, 3, d.width - 7, d.height - 7, roundRectArc, roundRectArc);
		}
	}
}
