package org.ow2.proed.chi.graph;

import com.jgraph.components.labels.CellConstants;
import com.jgraph.components.labels.MultiLineVertexRenderer;
import com.jgraph.components.labels.MultiLineVertexView;

/**
 * View of an activity cell: a round rectangle filled with the cell's background, its border in
 * the cell's border colour, and the name and icon of the cell as label.
 */
public class RoundRectView extends MultiLineVertexView {
	private static final long serialVersionUID = 5418337466934541207L;

	public RoundRectView(Object cell) {
		// Every activity cell shown by this view is drawn rounded, whatever shape its own
		// attributes hold.
		super(cell);
		// A view attribute: the layout cache merges it over the cell attributes at each refresh.
		CellConstants.setVertexShape(getAttributes(), MultiLineVertexRenderer.SHAPE_ROUNDED);
	}
}
