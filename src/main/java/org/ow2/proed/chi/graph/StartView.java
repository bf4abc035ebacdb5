package org.ow2.proed.chi.graph;

import com.jgraph.components.labels.CellConstants;
import com.jgraph.components.labels.MultiLineVertexRenderer;
import com.jgraph.components.labels.MultiLineVertexView;

/**
 * View of the start activity: a circle; edges end on the circle.
 */
public class StartView extends MultiLineVertexView {
	private static final long serialVersionUID = 16110385989384L;

	public StartView(Object cell) {
		super(cell);
		CellConstants.setVertexShape(getAttributes(), MultiLineVertexRenderer.SHAPE_CIRCLE);
	}
}
