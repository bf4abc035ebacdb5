package org.ow2.proed.chi.graph;

import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.Edge;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.exception.IterationException;
import org.ow2.proed.graphModel.exception.TransitionException;

/**
 * Graph model that, when an edge end is dropped on a port, moves the matching transition or
 * iteration in the process model to the activity behind that port.
 */
public class AbstractGraphModel extends DefaultGraphModel {

    private static final long serialVersionUID = 2743160457196791112L;
    private final AbstractGraph graph;

    public AbstractGraphModel(AbstractGraph pGraph) {
        graph = pGraph;
    }

    @Override
    public boolean acceptsSource(Object pEdge, Object pPort) {
        boolean boolAction;
        // false when the port's parent gives no activity or the model refuses the change
        boolean moved = true;
        try {
            // A port that is null or is already this edge's target is refused, and the model is
            // left untouched in that case.
            if (((Edge) pEdge).getTarget() != pPort && pPort != null) {
                if (pEdge instanceof TransitionCell) {
                    TransitionCell transitionCell = (TransitionCell) pEdge;
                    ProcessActivity activity = determineActivity(((DefaultPort) pPort).getParent());
                    moved = activity != null;
                    // We just move the edge's source
                    if (activity != null) {
                        // a name the user gave is kept; the default "source_target" follows the ends
                        String name = transitionCell.getTransition().getSource().getName() + "_"
                                + transitionCell.getTransition().getTarget().getName();
                        try {
                            transitionCell.getTransition().setSource(activity);
                        } catch (TransitionException ex) {
                            // A refused source change is reported to the user and refuses the
                            // connection; the map update below still runs.
                            graph.getOwner().MessageBox(ex.getMessage(), ProEdDialogPane.Style.INFO, graph.getOwner());
                            moved = false;
                        }
                        if (name.equals(transitionCell.getTransition().getName()))
                            transitionCell.getTransition().refreshName();
                        graph.getMapModelOnCells().put(transitionCell, pEdge);
                    }
                } else if (pEdge instanceof IterationCell) {
                    IterationCell iterationCell = (IterationCell) pEdge;
                    ProcessActivity activity = determineActivity(((DefaultPort) pPort).getParent());

                    // The list holds iterations, not cells, so this leaves it as it is;
                    // setSourceActivity moves the iteration, once the new source is accepted.
                    iterationCell.getIteration().getSourceActivity().getIterations().remove(iterationCell);

                    moved = activity != null;
                    if (activity != null) {
                        try {
                            iterationCell.getIteration().setSourceActivity(activity);
                        } catch (IterationException e) {
                            graph.getOwner().MessageBox(e.getMessage(), ProEdDialogPane.Style.INFO, graph.getOwner());
                            moved = false;
                        }
                    }
                }
            }
            // Accepted only when the port may take the edge and the model moved with it, so the
            // graph never shows an end the model does not have.
            boolAction = moved && ((((Edge) pEdge).getTarget() != pPort) && (pPort != null));
        } catch (RuntimeException ex) {
            // Any runtime failure, such as an edge that is not an Edge or a port that is not a
            // DefaultPort, refuses the connection.
            ex.printStackTrace();
            boolAction = false;
            Trace.error(this.getClass(), "acceptsSource(Object edge, Object port)", ex);
        }
        return boolAction;
    }

    /**
     * For a cell, find the corresponding ProcessActivity.
     *
     * @param pParent, the parent cell of the port
     * @return ProcessActivity, the corresponding object of the model
     */
    private ProcessActivity determineActivity(Object pParent) {
        ProcessActivity activity = null;
        try {
            // BlockActivityCell and EndActivityCell extend ActivityCell, so the ActivityCell
            // branch has to stay last. Any other parent, or a failure, gives null.
            if (pParent instanceof BlockActivityCell) {
                activity = ((BlockActivityCell) pParent).getBlockActivity();
            } else if (pParent instanceof SubflowCell) {
                activity = ((SubflowCell) pParent).getSubflow();
            }

            else if (pParent instanceof RouteActivityCell) {
                activity = ((RouteActivityCell) pParent).getRouteActivity();
            }

            else if (pParent instanceof EndActivityCell) {
                activity = ((EndActivityCell) pParent).getEndActivity();

            } else if (pParent instanceof StartActivityCell)
                activity = ((StartActivityCell) pParent).getStartActivity();
            else if (pParent instanceof ActivityCell) {
                // A plain ActivityCell built without an AtomicActivity yields null here, so edges
                // cannot attach to it.
                activity = ((ActivityCell) pParent).getAtomicActivity();
            }

        } catch (RuntimeException ex) {
            Trace.error(this.getClass(), "determineActivity(Object parent)", ex);
        }
        return activity;
    }

    @Override
    public boolean acceptsTarget(Object pEdge, Object pPort) {
        boolean boolAction;
        // false when the port's parent gives no activity or the model refuses the change
        boolean moved = true;

        try {
            // Mirror of acceptsSource: a port that is null or is the edge's own source is refused.
            if (((Edge) pEdge).getSource() != pPort && pPort != null) {
                if (pEdge instanceof TransitionCell) {
                    TransitionCell transitionCell = (TransitionCell) pEdge;
                    ProcessActivity activity = determineActivity(((DefaultPort) pPort).getParent());
                    moved = activity != null;

                    /**
                     * We just move the edge's target
                     */
                    if (activity != null) {
                        String name = transitionCell.getTransition().getSource().getName() + "_"
                                + transitionCell.getTransition().getTarget().getName();
                        try {
                            transitionCell.getTransition().setTarget(activity);
                        } catch (TransitionException ex) {
                            graph.getOwner().MessageBox(ex.getMessage(), ProEdDialogPane.Style.INFO, graph.getOwner());
                            moved = false;
                        }

                        if (name.equals(transitionCell.getTransition().getName()))
                            transitionCell.getTransition().refreshName();
                        graph.getMapModelOnCells().put(transitionCell, pEdge);
                    }
                } else if (pEdge instanceof IterationCell) {
                    IterationCell iterationCell = (IterationCell) pEdge;
                    ProcessActivity activity = determineActivity(((DefaultPort) pPort).getParent());
                    moved = activity != null;
                    if (activity != null) {
                        try {
                            // Unlike the source side, the iteration is not removed from any list
                            // before the end activity changes.
                            iterationCell.getIteration().setEndActivity(activity);
                        } catch (IterationException ex) {
                            graph.getOwner().MessageBox(ex.getMessage(), ProEdDialogPane.Style.INFO, graph.getOwner());
                            moved = false;
                        }
                    }
                }
            }
            // Accepted only when the port may take the edge and the model moved with it.
            boolAction = moved && ((((Edge) pEdge).getSource() != pPort) && (pPort != null));
        } catch (RuntimeException ex) {
            boolAction = false;
            Trace.error(this.getClass(), "acceptsTarget(Object edge, Object port)", ex);
        }

        return boolAction;
    }
}
