package org.ow2.proed.chi.graph;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.List;

import org.jgraph.graph.CellHandle;
import org.jgraph.graph.Edge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphContext;
import org.jgraph.graph.Port;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Transition;

/**
 * View of a transition. Its bend points are those of the transition for the current view of the
 * graph (activity or participant view); the popup actions add and remove them.
 */
public class TransitionView extends EdgeView {
	private static final long serialVersionUID = 7127690243186351764L;

	public TransitionView(Object cell) {
		super(cell);
	}

	/**
	 * Returns the handle used to edit this transition.
	 * @return TransitionHandle
	 */
	public CellHandle getHandle(GraphContext context) {
		return new TransitionHandle(this, context);
	}

	/**
	 * Removes the bend point under the popup point.
	 * @param popupPoint point of the popup, in screen coordinates
	 * @param graph graph holding this view
	 * @param transition transition of this view
	 */
	public void removePoint(Point popupPoint, AbstractGraph graph, Transition transition) {
		try {
			Point2D p = graph.fromScreen(new Point2D.Double(popupPoint.x, popupPoint.y));
			// The pick radius in graph coordinates. The handle size plus the tolerance, in screen
			// pixels, is divided by the scale: 4 + 4 at scale 2 gives 4.
			double max = (graph.getHandleSize() + graph.getTolerance()) / graph.getScale();
			int index = -1;
			// The first and the last points are the ports.
			for (int i = 1; i < getPointCount() - 1; i++) {
				double dist = getPoint(i).distance(p);
				if (dist <= max) {
					// Shrinking the radius keeps the nearest point found so far.
					max = dist;
					index = i;
				}
			}
			List points = getModelPoints(graph, transition);
			// View point i is model point i - 1, because view point 0 is the source port. An index
			// of -1 means no point lay within the radius.
			if (index > 0 && index - 1 < points.size()) {
				points.remove(index - 1);
				reconnect(graph, transition);
			}
		} catch (Exception e) {
			Trace.error(this.getClass(), "removePoint(Point, AbstractGraph, Transition)", e);
		}
	}

	/**
	 * Adds a bend point at the popup point, in the segment nearest to it.
	 * @param popupPoint point of the popup, in screen coordinates
	 * @param graph graph holding this view
	 * @param transition transition of this view
	 */
	public void addPoint(Point popupPoint, AbstractGraph graph, Transition transition) {
		try {
			// The new point is snapped to the grid.
			Point2D p = graph.snap(graph.fromScreen(new Point2D.Double(popupPoint.x, popupPoint.y)));
			double min = Double.MAX_VALUE;
			int index = 0;
			// Segment i runs from view point i to view point i + 1, ports included.
			for (int i = 0; i < getPointCount() - 1; i++) {
				double dist = Line2D.ptSegDist(getPoint(i).getX(), getPoint(i).getY(),
						getPoint(i + 1).getX(), getPoint(i + 1).getY(), p.getX(), p.getY());
				if (dist < min) {
					min = dist;
					index = i;
				}
			}
			List points = getModelPoints(graph, transition);
			// A point put in segment i goes between view points i and i + 1, which is model index
			// i. Math.min keeps it in range when the view holds more points than the model list.
			// Coordinates are truncated to int.
			points.add(Math.min(index, points.size()), new Point((int) p.getX(), (int) p.getY()));
			reconnect(graph, transition);
		} catch (Exception e) {
			Trace.error(this.getClass(), "addPoint(Point, AbstractGraph, Transition)", e);
		}
	}

	/**
	 * The list of bend points of the transition for the current view of the graph
	 */
	private List getModelPoints(AbstractGraph graph, Transition transition) {
		// Each view has its own list, so edits in one view leave the other view's points as they
		// were.
		return graph.isParticipantView() ? transition.getParticipantViewPoints() : transition.getActivityViewPoints();
	}

	/**
	 * Rebuilds the points of the cell from the model
	 */
	private void reconnect(AbstractGraph graph, Transition transition) {
		Edge edge = (Edge) getCell();
		// The view points are rebuilt from the model list, so the edit shows only after this call.
		graph.reconnectTransition((Port) edge.getSource(), (Port) edge.getTarget(), transition);
	}

	/**
	 * EdgeHandle that ignores the exceptions raised while editing the edge.
	 */
	public class TransitionHandle extends EdgeView.EdgeHandle {
		private static final long serialVersionUID = -6316004337465744164L;

		public TransitionHandle(EdgeView edge, GraphContext ctx) {
			super(edge, ctx);
		}

		public void mousePressed(MouseEvent event) {
			try { super.mousePressed(event); } catch (Exception e) {}
		}

		public void mouseDragged(MouseEvent event) {
			try { super.mouseDragged(event); } catch (Exception e) {}
		}

		public void mouseMoved(MouseEvent event) {
			try { super.mouseMoved(event); } catch (Exception e) {}
		}

		public void mouseReleased(MouseEvent event) {
			try { super.mouseReleased(event); } catch (Exception e) {}
			// the model follows the ends the edge kept, not the ports the drag passed over
			Edge cell = (Edge) edge.getCell();
			graph.getModel().acceptsSource(cell, cell.getSource());
			graph.getModel().acceptsTarget(cell, cell.getTarget());
		}
	}
}
