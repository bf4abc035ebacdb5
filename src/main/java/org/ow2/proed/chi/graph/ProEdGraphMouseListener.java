package org.ow2.proed.chi.graph;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jgraph.graph.GraphConstants;
import org.ow2.proed.Trace;
import org.ow2.proed.actions.PropertiesAction;
import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Transition;

/**
 * Mouse listener of the graphs: the popup of the cell under the mouse, the properties dialog of
 * the cell on a double click, and, in Cursor mode, the new position of a moved activity and the
 * new points of a bent transition or iteration written back to the model.
 */
public class ProEdGraphMouseListener extends MouseAdapter {

	private AbstractGraph graph;

	private MainFrame owner;

	/**
	 * Point of the last press, to tell a drag from a click
	 */
	private Point pressPoint;

	/**
	 * Only stores the references: the graph is not fully built yet.
	 */
	public ProEdGraphMouseListener(AbstractGraph graph, MainFrame owner) {
		this.graph = graph;
		this.owner = owner;
	}

	public void mousePressed(MouseEvent e) {
		// Kept for mouseReleased: a release at the same point is a click, and nothing is written
		// to the model.
		pressPoint = e.getPoint();
		if (e.isPopupTrigger())
			showPopup(e);
	}

	/**
	 * JGraph's own handler runs first, so a move or a bend is already in the cell attributes.
	 */
	public void mouseReleased(MouseEvent e) {
		try {
			// A popup release is never also treated as a move or a bend.
			if (e.isPopupTrigger())
				showPopup(e);
			else if (SwingUtilities.isLeftMouseButton(e) && !e.getPoint().equals(pressPoint)
					&& graph.isEnabledProperty() && graph.isSelectedToogleButton("Cursor"))
				storeSelectionChange();
		} catch (Exception ex) {
			Trace.error(this.getClass(), "mouseReleased(MouseEvent)", ex);
		}
	}

	/**
	 * A double click on a cell opens its properties dialog; start and end cells have none.
	 */
	public void mouseClicked(MouseEvent e) {
		// Only a left double click, in Cursor mode, on a graph whose isEnabledProperty is true.
		if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e) || !graph.isEnabledProperty()
				|| !graph.isSelectedToogleButton("Cursor"))
			return;
		// Acts on the selected cell, not on the cell under the pointer.
		Object cell = graph.getSelectionCell();
		if (cell == null || cell instanceof StartActivityCell || cell instanceof EndActivityCell)
			return;
		new PropertiesAction(owner).actionPerformed(new ActionEvent(graph, ActionEvent.ACTION_PERFORMED, "Properties"));
	}

	/**
	 * Selects the cell under the mouse (nothing for a lane or blank space) and shows its popup.
	 */
	private void showPopup(MouseEvent e) {
		Object cell = graph.getFirstCellForLocation(e.getX(), e.getY());
		if (cell instanceof ParticipantCell)
			cell = null;
		if (cell != null)
			graph.setSelectionCell(cell);
		else
			graph.clearSelection();
		graph.setPopupPoint(e.getPoint());

		PopupMenus menus = new PopupMenus(owner);
		JPopupMenu menu;
		// Route, start and subflow cells are ActivityCells, so they must be tested before
		// ActivityCell.
		if (cell instanceof RouteActivityCell)
			menu = menus.createPopupMenuRouteActivity();
		else if (cell instanceof StartActivityCell)
			menu = menus.createPopupMenuStartActivity();
		else if (cell instanceof EndActivityCell)
			menu = menus.createPopupMenuEndActivity();
		else if (cell instanceof SubflowCell)
			menu = menus.createPopupMenuSubflow();
		else if (cell instanceof ActivityCell)
			menu = menus.createPopupMenuActivity();
		else if (cell instanceof TransitionCell)
			menu = menus.createPopupMenuTransition(graph.isEnabledProperty());
		else if (cell instanceof IterationCell)
			menu = menus.createPopupMenuIteration(graph.isEnabledProperty());
		else if (graph instanceof SubflowGraph)
			menu = menus.createPopupMenuSubflowGraph();
		else if (graph instanceof ProEdGraph)
			menu = menus.createPopupMenuProject();
		else
			menu = menus.createPopupMenuGeneral();
		// The start and end nodes have an empty menu: nothing is shown for them.
		if (menu.getComponentCount() > 0)
			menu.show(graph, e.getX(), e.getY());
	}

	/**
	 * Writes the bounds of the selected activity, or the points of the selected transition or
	 * iteration, to the model when JGraph has changed them, and marks the project changed.
	 */
	private void storeSelectionChange() {
		Object cell = graph.getSelectionCell();
		boolean changed = false;
		if (cell instanceof ActivityCell) {
			ActivityCell activityCell = (ActivityCell) cell;
			ProcessActivity activity = activityCell.getActivity();
			Rectangle bounds = GraphConstants.getBounds(activityCell.getAttributes()).getBounds();
			// Each view (participant or activity) keeps its own stored position; compare with the
			// one for the view now shown.
			Point position = graph.isParticipantView() ? activity.getPositionInParticipantView() : activity.getPositionInActivityView();
			// getBounds floors the origin: x 10.6 and y 20.2 give (10, 20).
			Point newPosition = new Point(bounds.x, bounds.y);
			if (!newPosition.equals(position)) {
				graph.moveActivity(newPosition, activityCell);
				graph.moveActivityInSwimlane(activityCell);
				changed = true;
			}
		} else if (cell instanceof TransitionCell) {
			Transition transition = ((TransitionCell) cell).getTransition();
			List points = GraphConstants.getPoints(((TransitionCell) cell).getAttributes());
			// The first and the last points are the ports.
			changed = storePoints(points.subList(1, points.size() - 1),
					graph.isParticipantView() ? transition.getParticipantViewPoints() : transition.getActivityViewPoints());
		} else if (cell instanceof IterationCell) {
			// Unlike a transition, every point of an iteration is stored, the first and last
			// included.
			changed = storePoints(GraphConstants.getPoints(((IterationCell) cell).getAttributes()),
					((IterationCell) cell).getIteration().getListOfPoints());
		}
		// The project is marked changed only on a real change, and the selected project must be a
		// ProEdProject.
		if (changed)
			((ProEdProject) owner.getProjectSelected()).newState(ProEdProject.State.CHANGED);
	}

	/**
	 * Replaces the model points by the Point2D items of the cell points when they differ.
	 * @return true if the model points changed
	 */
	private boolean storePoints(List cellPoints, List modelPoints) {
		List points = new ArrayList();
		for (Object o : cellPoints) {
			// Only Point2D entries are kept. Coordinates are truncated toward zero: (12.9, -3.7)
			// becomes (12, -3).
			if (o instanceof Point2D)
				points.add(new Point((int) ((Point2D) o).getX(), (int) ((Point2D) o).getY()));
		}
		// The comparison is ordered, so the same points in another order count as a change.
		if (points.equals(modelPoints))
			return false;
		// The model list is refilled in place, so every holder of that list sees the new points.
		modelPoints.clear();
		modelPoints.addAll(points);
		return true;
	}
}
