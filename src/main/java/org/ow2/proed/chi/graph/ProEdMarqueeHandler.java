package org.ow2.proed.chi.graph;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

import org.jgraph.JGraph;
import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.CellView;
import org.jgraph.graph.PortView;
import org.ow2.proed.Trace;
import org.ow2.proed.actions.ValidateTransition;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.TransitionDialog;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.exception.IterationException;
import org.ow2.proed.graphModel.exception.TransitionException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Marquee handler of the graphs. In the Cursor mode of the workflow tool bar it leaves JGraph
 * select, move and rubber band. In the other modes a click adds an activity, route activity,
 * block activity or subflow at that point, and a drag from one activity to another adds a
 * transition or an iteration. It also keeps the point and the view of the last popup.
 */
public class ProEdMarqueeHandler extends BasicMarqueeHandler {

	private AbstractGraph graph;

	private MainFrame owner;

	/**
	 * Point of the last popup, in screen coordinates
	 */
	private Point popupPoint;

	/**
	 * View under the point of the last popup
	 */
	private CellView view;

	/**
	 * Port under the press of a transition or iteration drag
	 */
	private PortView sourcePort;

	/**
	 * Only stores the references: the graph is not fully built yet.
	 */
	public ProEdMarqueeHandler(AbstractGraph graph, MainFrame owner) {
		this.graph = graph;
		this.owner = owner;
	}

	/**
	 * True when a creation or connection mode is selected in the workflow tool bar
	 */
	private boolean isDrawingMode() {
		return isCreationMode() || isConnectionMode();
	}

	private boolean isCreationMode() {
		return graph.isSelectedToogleButton("Activity") || graph.isSelectedToogleButton("RouteActivity")
				|| graph.isSelectedToogleButton("BlockActivity") || graph.isSelectedToogleButton("Subflow");
	}

	private boolean isConnectionMode() {
		return graph.isSelectedToogleButton("Transition") || graph.isSelectedToogleButton("Iteration");
	}

	/**
	 * The drawing modes and the right button take the mouse from JGraph's selection and handles.
	 */
	public boolean isForceMarqueeEvent(MouseEvent e) {
		// Forcing the right button as well keeps JGraph from selecting with it; the mouse methods
		// below then ignore it, leaving the popup to the graph's mouse listener.
		if (SwingUtilities.isRightMouseButton(e) || isDrawingMode())
			return true;
		return super.isForceMarqueeEvent(e);
	}

	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e))
			return;
		if (!isDrawingMode()) {
			super.mousePressed(e);
			return;
		}
		// startPoint and currentPoint are BasicMarqueeHandler fields. A null currentPoint means no
		// line is drawn yet.
		startPoint = e.getPoint();
		currentPoint = null;
		// In a creation mode no port is kept, so a drag draws nothing.
		sourcePort = isConnectionMode() ? graph.getPortViewAt(e.getX(), e.getY()) : null;
		// Consumed so JGraph does not also select or move on this press.
		e.consume();
	}

	public void mouseDragged(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e))
			return;
		if (!isDrawingMode()) {
			super.mouseDragged(e);
			return;
		}
		if (sourcePort != null) {
			currentPoint = e.getPoint();
			graph.repaint();
		}
		e.consume();
	}

	public void mouseReleased(MouseEvent e) {
		if (SwingUtilities.isRightMouseButton(e))
			return;
		if (!isDrawingMode()) {
			super.mouseReleased(e);
			return;
		}
		e.consume();
		// The port and the line are cleared before any early return, so a refused or failed
		// connection leaves no stale line.
		PortView source = sourcePort;
		sourcePort = null;
		currentPoint = null;
		graph.repaint();
		// When isEnabledProperty is false, the release only clears the line and adds nothing.
		if (!graph.isEnabledProperty())
			return;
		try {
			if (isConnectionMode()) {
				PortView target = graph.getPortViewAt(e.getX(), e.getY());
				if (source != null && target != null)
					connect(source, target);
				// The tool bar returns to Cursor after every connection attempt, made or not.
				// Creation modes stay selected.
				resetMode();
			} else {
				// The screen point is converted to model coordinates, snapped by the graph, then
				// truncated: 103.7 becomes 103.
				Point2D p2 = graph.snap(graph.fromScreen(new Point2D.Double(e.getX(), e.getY())));
				addCell(new Point((int) p2.getX(), (int) p2.getY()));
			}
		} catch (Exception ex) {
			Trace.error(this.getClass(), "mouseReleased(MouseEvent)", ex);
		}
	}

	/**
	 * Opens the dialog of the selected creation mode for the point p (model coordinates)
	 */
	private void addCell(Point p) {
		if (graph.isSelectedToogleButton("Activity")) {
			// The cast needs getFirstParticipantForLocation to return a ParticipantCell or null.
			if (graph.isParticipantView())
				graph.addActivity(p, (ParticipantCell) graph.getFirstParticipantForLocation(p.x, p.y));
			else
				graph.addActivity(p);
		} else if (graph.isSelectedToogleButton("RouteActivity")) {
			graph.addRouteActivity(p);
		} else if (graph.isSelectedToogleButton("BlockActivity")) {
			graph.addBlockActivity(p);
		} else if (graph.isSelectedToogleButton("Subflow")) {
			// A subflow drawn in a subflow graph would get no model entry.
			if (graph instanceof SubflowGraph)
				resetMode();
			else
				graph.addSubflow(p);
		}
	}

	/**
	 * Adds a transition or an iteration from the activity of the source port to the activity of
	 * the target port.
	 */
	private void connect(PortView source, PortView target) {
		Object sourceCell = source.getParentView().getCell();
		Object targetCell = target.getParentView().getCell();
		// Ports whose cell is not an ActivityCell are ignored without a message.
		if (!(sourceCell instanceof ActivityCell) || !(targetCell instanceof ActivityCell))
			return;
		ProcessActivity sourceActivity = ((ActivityCell) sourceCell).getActivity();
		ProcessActivity targetActivity = ((ActivityCell) targetCell).getActivity();
		boolean iteration = graph.isSelectedToogleButton("Iteration");
		// A transition from a cell to itself is dropped, but an iteration may loop on one
		// activity.
		if (!iteration && sourceCell == targetCell)
			return;
		try {
			// The pairs the model refuses give the message of its TransitionException or
			// IterationException.
			if (sourceCell instanceof EndActivityCell && iteration)
				throw new IterationException(PropertiesManager.getProperty("Iteration.FromEnd.Error"));
			if (sourceCell instanceof EndActivityCell)
				throw new TransitionException(PropertiesManager.getProperty("Transition.FromEnd.Error"));
			// End as a source is refused for both kinds. Start as a target is refused only for
			// transitions, since iterations return here first.
			if (iteration) {
				// Unlike a transition, this path opens no dialog and does not mark the project
				// changed here.
				graph.connectIteration(source, target, new Iteration(sourceActivity, targetActivity), true, sourceActivity);
				return;
			}
			if (targetCell instanceof StartActivityCell)
				throw new TransitionException(PropertiesManager.getProperty("Transition.ToStart.Error"));
			Transition transition = graph.getCollectionConcerned().addTransitions(sourceActivity, targetActivity,
					graph.getWorkflowConcerned());
			// Connected through each cell's getPort, not through the dragged port views.
			graph.connectTransition(((ActivityCell) sourceCell).getPort(), ((ActivityCell) targetCell).getPort(), transition);
			ProEdProject project = (ProEdProject) owner.getProjectSelected();
			project.propagateProperties();
			project.newState(ProEdProject.State.CHANGED);

			TransitionDialog transitionDialog = new TransitionDialog(true, owner, transition, sourceActivity);
			// The validate listener is attached before the dialog is shown.
			transitionDialog.getButtonValidate().addActionListener(new ValidateTransition(transitionDialog, transition, owner));
			transitionDialog.setVisible(true);
		} catch (Exception ex) {
			// Model refusals and any other failure are shown as an info box with the exception
			// message.
			owner.MessageBox(ex.getMessage(), ProEdDialogPane.Style.INFO, owner);
		}
	}

	/**
	 * Back to the Cursor mode of the tool bar and to the default cursor
	 */
	private void resetMode() {
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		owner.setCursor(ProEdCursor.getDefaultCursor());
	}

	/**
	 * Draws the line of a transition or iteration being dragged
	 */
	public void paint(JGraph g, Graphics gr) {
		// A dragged line only while a source port is held; otherwise JGraph's own rubber band.
		if (sourcePort != null && currentPoint != null && startPoint != null) {
			gr.setColor(g.getMarqueeColor());
			gr.drawLine((int) startPoint.getX(), (int) startPoint.getY(), (int) currentPoint.getX(), (int) currentPoint.getY());
		} else {
			super.paint(g, gr);
		}
	}

	/**
	 * Stores the point of a popup, in screen coordinates, and the view of the cell selected for
	 * it (null when none).
	 */
	public void setPopupPoint(Point p) {
		popupPoint = p;
		Object cell = graph.getSelectionCell();
		// With false, getMapping returns null rather than creating a view for a cell that has
		// none.
		view = (cell == null) ? null : graph.getGraphLayoutCache().getMapping(cell, false);
	}

	public Point getPopupPoint() {
		return popupPoint;
	}

	public CellView getView() {
		return view;
	}
}
