package org.ow2.proed.chi.graph;

import com.jgraph.components.labels.CellConstants;
import com.jgraph.components.labels.MultiLineVertexRenderer;
import com.jgraph.components.labels.MultiLineVertexView;

/**
 * View of a route activity: a diamond inside the cell bounds; edges end on the diamond.
 */
public class DiamondView extends MultiLineVertexView {
	private static final long serialVersionUID = 26529031946330L;

	public DiamondView(Object cell) {
		super(cell);
		// The shape is set on this view's own attributes, so every cell shown by this view is a
		// diamond.
		CellConstants.setVertexShape(getAttributes(), MultiLineVertexRenderer.SHAPE_DIAMOND);
	}
}
