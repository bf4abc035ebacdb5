package org.ow2.proed.chi.graph;

import java.awt.event.MouseEvent;

import org.jgraph.graph.CellHandle;
import org.jgraph.graph.Edge;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphContext;

/**
 * IterationView
 */
public class IterationView extends EdgeView {
    private static final long serialVersionUID = -1942786774237627798L;
    
    public IterationView() {
        super();
    }

    public IterationView(Object cell) {
        super(cell);
    }

    /**
     * Returns the handle used to edit this iteration.
     * @return TransitionHandle
     */
    public CellHandle getHandle(GraphContext context) {
        // A new handle is created on every call. Its mouse handlers discard any exception from the
        // base handle.
        return new TransitionHandle(this, context);
    }

    /**
     * EdgeHandle that ignores the exceptions raised while editing the edge.
     */
    public class TransitionHandle extends EdgeView.EdgeHandle {
        private static final long serialVersionUID = -3053708337812013393L;

        public TransitionHandle(EdgeView edge, GraphContext ctx) {
            super(edge, ctx);
        }

        /**
         * The press goes to the base handle, which picks the grabbed point, and any exception it
         * throws is dropped.
         */
        public void mousePressed(MouseEvent event) {
            try {
                super.mousePressed(event);
            } catch (Exception e) {}
        }

        /**
         * Move, drag and release go to the base handle, and any exception is discarded so the
         * gesture goes on.
         */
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
