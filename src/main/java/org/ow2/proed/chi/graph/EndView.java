package org.ow2.proed.chi.graph;

import com.jgraph.components.labels.CellConstants;
import com.jgraph.components.labels.MultiLineVertexRenderer;
import com.jgraph.components.labels.MultiLineVertexView;

/**
 * View of the end activity: a circle with the end icon of the cell; edges end on the circle.
 */
public class EndView extends MultiLineVertexView {
	private static final long serialVersionUID = 17470398965065L;

	public EndView(Object cell) {
		super(cell);
		// The shape is set on this view's own attributes, so every cell shown by this view is a
		// circle.
		CellConstants.setVertexShape(getAttributes(), MultiLineVertexRenderer.SHAPE_CIRCLE);
	}
}
