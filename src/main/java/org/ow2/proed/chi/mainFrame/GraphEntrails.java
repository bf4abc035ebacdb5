/*
 * Builds the graph's visible content from the workflow model through static helpers that all work
 * on a given AbstractGraph. Activity cells are created first and registered with
 * insertProcessActivities. Iterations, transitions and participant lanes then find those cells by
 * model object in getMapModelOnCells, so activities must be drawn before anything else.
 * Participant lanes are stacked downward, a system lane first and the others sorted by name.
 * Activities flagged by isLikelyParticipantAddition can then be moved into free slots clear of
 * every other activity.
 */
package org.ow2.proed.chi.mainFrame;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import org.jgraph.graph.GraphConstants;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.graph.EndActivityCell;
import org.ow2.proed.chi.graph.ParticipantCell;
import org.ow2.proed.chi.graph.RouteActivityCell;
import org.ow2.proed.chi.graph.StartActivityCell;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.EndActivity;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.StartActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;

public class GraphEntrails {

	/**
	 * Draw the activities on the graph.
	 * 
	 * @param graph
	 *            The ProEd graph concerned
	 * @param activities
	 *            The activities to draw
	 */
	public static void drawActivities(Set activities, AbstractGraph graph) {
		// Any exception stops the whole drawing and is only logged, so activities after the
		// failing one stay undrawn, and so do all iterations.
		try {
			if (activities != null) {
				// Declared outside the loop and not reset for each element, so it is null only
				// until the first activity of a recognized kind.
				ActivityCell cell = null;

				for (Iterator iter = activities.iterator(); iter.hasNext();) {
					Object o = iter.next();

					if (o instanceof AtomicActivity) {

						// Each activity stores one position per view; the graph's participant-view
						// flag picks the one the cell starts at, and the same choice repeats for
						// every kind below.
						if (graph.isParticipantView()) {
							cell = new ActivityCell((AtomicActivity) o,
									((ProcessActivity) o)
											.getPositionInParticipantView());
						} else {
							cell = new ActivityCell((AtomicActivity) o,
									((ProcessActivity) o)
											.getPositionInActivityView());
						}
					} else if (o instanceof RouteActivity) {

						if (graph.isParticipantView()) {
							cell = new RouteActivityCell((RouteActivity) o,
									((ProcessActivity) o)
											.getPositionInParticipantView());
						} else {
							cell = new RouteActivityCell((RouteActivity) o,
									((ProcessActivity) o)
											.getPositionInActivityView());
						}
					} else if (o instanceof BlockActivity) {
						if (graph.isParticipantView()) {
							cell = new BlockActivityCell((BlockActivity) o,
									((ProcessActivity) o)
											.getPositionInParticipantView());
						} else {
							cell = new BlockActivityCell((BlockActivity) o,
									((ProcessActivity) o)
											.getPositionInActivityView());
						}
					} else if (o instanceof EndActivity) {
						if (graph.isParticipantView()) {
							cell = new EndActivityCell((EndActivity) o,
									((ProcessActivity) o)
											.getPositionInParticipantView());
						} else {
							cell = new EndActivityCell((EndActivity) o,
									((ProcessActivity) o)
											.getPositionInActivityView());
						}
					} else if (o instanceof StartActivity) {

						if (graph.isParticipantView()) {
							cell = new StartActivityCell((StartActivity) o,
									((ProcessActivity) o)
											.getPositionInParticipantView());
						} else {
							cell = new StartActivityCell((StartActivity) o,
									((ProcessActivity) o)
											.getPositionInActivityView());
						}
					} else if (o instanceof Subflow) {
						// Unlike the other kinds, a subflow's position is picked first and the
						// cell is built once from it.
						Point p = null;
						Subflow subflow = (Subflow) o;

						if (graph.isParticipantView()) {
							p = ((ProcessActivity) o)
									.getPositionInParticipantView();

						} else {
							p = ((ProcessActivity) o)
									.getPositionInActivityView();
						}

						cell = new SubflowCell(subflow, p);
					}

					if (cell != null) {
						graph.insertProcessActivities(cell, o);
					}
				}

				// Draw the iterations once all the cells exist
				for (Iterator it = activities.iterator(); it.hasNext();) {
					// A second pass is needed because an iteration links two cells, and either one
					// may come later in the set; every element is cast to ProcessActivity here, so
					// any other type throws and is caught below.
					GraphEntrails.drawIterations((ProcessActivity) it.next(),
							graph);
				}
			}
		} catch (Exception e) {
			Trace.error("GraphEntrails",
					"drawActivities(Set activities)", e);//$NON-NLS-1$
		}
	}

	/**
	 * Draw the iterations arcs on the graph.
	 * 
	 * @param activity
	 *            The source activity concerned.
	 */
	public static void drawIterations(ProcessActivity activity,
			AbstractGraph graph) {
		try {
			// An activity with no iterations collection draws nothing.
			if (activity != null && activity.getIterations() != null) {

				ActivityCell sourceCell = null;
				ActivityCell endCell = null;

				Iterator iter = activity.getIterations().iterator();
				Iteration iterationModel;

				while (iter.hasNext()) {
					iterationModel = (Iteration) iter.next();

					// Both ends are found through the model-to-cell map filled by drawActivities;
					// an endpoint that was never drawn yields null here.
					sourceCell = (ActivityCell) graph.getMapModelOnCells().get(
							iterationModel.getSourceActivity());
					endCell = (ActivityCell) graph.getMapModelOnCells().get(
							iterationModel.getEndActivity());

					graph.connectIteration(graph
							.getDefaultPortForCell(sourceCell), graph
							.getDefaultPortForCell(endCell), iterationModel,
							false, iterationModel.getSourceActivity());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.error("GraphEntrails", //$NON-NLS-1$
					"drawIterations(ProcessActivity)", e);//$NON-NLS-1$
		}
	}

	/**
	 * Draw the participants on the participant view.
	 * 
	 * @param graph
	 *            The graph concerned.
	 */
	public static void drawParticipants(AbstractGraph graph) {
		// getParticipants is called outside the try, so a null workflow throws out of this method.
		WorkflowProcess workflowConcerned = graph.getWorkflowConcerned();
		CollectionElement collection = graph.getCollectionConcerned();
		Set participants = workflowConcerned.getParticipants();

		// Name-ordered list built by insertion: each participant goes to the front, to the back,
		// or before the first larger name.
		LinkedList<Participant> alphaOrderList = new LinkedList<Participant>();
		Participant sysParticipant = null;
		if (participants != null) {
			for (Iterator it = participants.iterator(); it.hasNext();) {
				Participant parti = null;
				parti = (Participant) it.next();

				// Isolate the system participant
				if (parti.isSystemParticipant()) {
					// Only one system participant is kept; if the set held several, the last one
					// iterated wins.
					sysParticipant = parti;
					continue;
				}

				if (alphaOrderList.size() == 0) {
					alphaOrderList.add(parti);
					continue;
				}

				Participant firstInList = alphaOrderList
						.getFirst();
				if (parti.getName().compareTo(firstInList.getName()) < 0) {
					alphaOrderList.addFirst(parti);
					continue;
				}

				Participant lastInList = alphaOrderList
						.getLast();
				// Names equal to or greater than the last one are appended, so a tie with the last
				// name keeps arrival order.
				if (parti.getName().compareTo(lastInList.getName()) >= 0) {
					alphaOrderList.addLast(parti);
					continue;
				}

				boolean inserted = false;
				// Reached only when first <= name < last, so the list has at least two entries and
				// the scan stops at or before the last one; for example, Bob into [Ann, Carl, Eve]
				// stops at Carl and gives [Ann, Bob, Carl, Eve].
				for (int i = 1; i < alphaOrderList.size(); i++) {
					Participant current = alphaOrderList.get(i);
					if (parti.getName().compareTo(current.getName()) < 0) {
						alphaOrderList.add(i, parti);
						inserted = true;
						break;
					}
				}

				if (!inserted) {
					alphaOrderList.addLast(parti);
				}

			}
		}

		// Vertical offset of the next lane; each lane adds ParticipantCell.HEIGHT, so lanes sit at
		// 0, HEIGHT, 2*HEIGHT and so on.
		int positionOnScreen = 0;
		// The static counter on ParticipantCell is shared by all cells, so it is zeroed before
		// this layout creates new ones.
		ParticipantCell.nbParticipantCell = 0;
		ParticipantCell parti = null;
		Set activities;
		Participant participantModel;
		try {
			Set activitiesNull = collection.getActivitiesWithoutPerformer();
			// A system lane is drawn at the top when a system participant exists or some
			// activities have no performer; without a system participant, one is created from the
			// workflow to hold those activities.
			if ((activitiesNull != null && activitiesNull.size() > 0)
					|| sysParticipant != null) {
				parti = null;
				activities = null;
				if (sysParticipant != null) {
					activities = collection
							.getProcessActivities(sysParticipant);
					participantModel = sysParticipant;
				} else {
					participantModel = Participant.createParticipantSystem(graph
							.getWorkflowConcerned());
				}

				parti = null;
				Point p = new Point(0, positionOnScreen);
				participantModel.setPositionOnScreen(p);
				parti = new ParticipantCell(participantModel, p);

				graph.insertParticipants(participantModel, parti);

				// Add the activities inside the participant
				if (activities != null && activities.size() > 0) {
					for (Iterator iter4 = activities.iterator(); iter4
							.hasNext();) {
						// Cells come from the model-to-cell map, so drawActivities must have run
						// before this.
						parti.addChild((ActivityCell) graph
								.getMapModelOnCells().get(iter4.next()));
					}
				}

				// Add the activities which are not associated with
				// a participant
				if (activitiesNull != null && activitiesNull.size() > 0) {
					for (Iterator iter5 = activitiesNull.iterator(); iter5
							.hasNext();) {
						// Activities with no performer join the system lane whether or not a real
						// system participant exists.
						parti.addChild((ActivityCell) graph
								.getMapModelOnCells().get(iter5.next()));
					}
				}
				positionOnScreen = positionOnScreen + ParticipantCell.HEIGHT;
			}
			if (alphaOrderList.size() != 0) {
				activities = null;
				parti = null;
				for (Iterator<Participant> iter2 = alphaOrderList.iterator(); iter2
						.hasNext();) {
					participantModel = iter2.next();

					activities = collection.getProcessActivities(participantModel);

					parti = null;
					Point p = new Point(0, positionOnScreen);
					participantModel.setPositionOnScreen(p);
					parti = new ParticipantCell(participantModel, p);

					graph.insertParticipants(participantModel, parti);

					if (activities != null && activities.size() > 0) {
						for (Iterator iter3 = activities.iterator(); iter3
								.hasNext();) {
							parti.addChild((ActivityCell) graph
									.getMapModelOnCells().get(iter3.next()));
						}
					}

					positionOnScreen = positionOnScreen + ParticipantCell.HEIGHT;
				}
			}

			graph.adjustParticipantLanes();

			graph.repaint();

		} catch (RuntimeException e) {
			// Runtime failures are printed but not passed to Trace, and the rest of the layout,
			// including adjustParticipantLanes and repaint, is skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Draw the transitions arcs on the graph.
	 * 
	 * @param transitions
	 *            The transitions models.
	 */
	public static void drawTransitions(Set transitions, AbstractGraph graph) {
		try {
			if (transitions != null) {

				Iterator it = transitions.iterator();
				Transition transition;
				ActivityCell sourceCell, targetCell;

				while (it.hasNext()) {
					transition = (Transition) it.next();

					// A transition whose end has no cell makes getPort throw, which ends the loop
					// and leaves the remaining transitions unconnected.
					sourceCell = (ActivityCell) graph.getMapModelOnCells().get(
							transition.getSource());
					targetCell = (ActivityCell) graph.getMapModelOnCells().get(
							transition.getTarget());

					graph.connectTransition(sourceCell.getPort(), targetCell
							.getPort(), transition);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.error("GraphEntrails", //$NON-NLS-1$
					"drawTransitions(Set transitions)", e); //$NON-NLS-1$
		}
	}

	/**
	 * Replace the transitions on the graph.
	 * 
	 * @param graph
	 *            The graph concerned.
	 */
	public static void redrawTransitions(AbstractGraph graph) {
		try {
			// Unlike drawTransitions, the transitions come from the graph's own collection and
			// each is reconnected rather than newly connected, using the same cell lookup.
			CollectionElement collection = graph.getCollectionConcerned();
			if (collection != null) {
				Set transitions = collection.getTransitions();
				if (transitions != null) {

					Iterator<Transition> it = transitions.iterator();
					Transition transition;
					ActivityCell sourceCell, targetCell;

					while (it.hasNext()) {
						transition = it.next();

						sourceCell = (ActivityCell) graph
								.getMapModelOnCells().get(
										transition.getSource());
						targetCell = (ActivityCell) graph
								.getMapModelOnCells().get(
										transition.getTarget());

						graph.reconnectTransition(sourceCell.getPort(),
								targetCell.getPort(), transition);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			Trace.error(
					"GraphEntrails", "drawTransitions(Set transitions)", e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Position activities on the ProEd internal frame regarding the size of the
	 * internal frame.
	 * 
	 * @param maxHeight
	 *            Height available for a column of activities.
	 * @param gap
	 *            Margin and spacing between the activities.
	 */
	public static void rePositionActivities(AbstractGraph graph, int maxHeight, int gap) {
		// A graph with no collection leaves everything in place.
		CollectionElement collection = graph.getCollectionConcerned();
		if (collection == null) {
			return;
		}

		Set<ProcessActivity> activities = collection.getProcessActivities();
		java.util.ArrayList<ActivityCell> listActivitiesToReposition = new java.util.ArrayList<ActivityCell>();
		java.util.HashSet<Rectangle> xyset = new java.util.HashSet<Rectangle>();

		ProcessActivity activity = null;
		ActivityCell cell = null;

		// Activities flagged by isLikelyParticipantAddition are queued for placement, and every
		// other cell's bounds become obstacles.
		for (Iterator<ProcessActivity> iter = activities.iterator(); iter
				.hasNext();) {
			activity = iter.next();
			cell = (ActivityCell) graph.getMapModelOnCells().get(activity);
			if (activity.isLikelyParticipantAddition()) {
				listActivitiesToReposition.add(cell);
			} else {
				// GraphConstants.getBounds gives a Rectangle2D; getBounds turns it into the
				// integer Rectangle used for overlap tests.
				xyset.add(GraphConstants.getBounds(cell.getAttributes())
						.getBounds());
			}
		}

		ActivityCell act;
		Rectangle bounds;
		Rectangle newRect = null;
		boolean isOver;
		// The cursor is shared by all queued cells, so each search starts just past the slot taken
		// by the previous one.
		int x = gap;
		int y = gap;

		for (Iterator<ActivityCell> iter = listActivitiesToReposition
				.iterator(); iter.hasNext();) {

			act = iter.next();
			bounds = GraphConstants.getBounds(act.getAttributes()).getBounds();

			newRect = new Rectangle(x, y, bounds.width, bounds.height);

			isOver = GraphEntrails.isOverlaping(xyset, newRect);

			// Steps down by cell height plus gap until a free slot is found, moving one cell width
			// plus gap to the right when the cell's bottom would pass maxHeight. With gap 10,
			// maxHeight 200 and an 80x50 cell, y goes 10, 70, 130, then 190 would end at 240, so
			// the next try is x 100, y 10.
			while (isOver) {
				y = y + bounds.height + gap;
				if (y + bounds.height > maxHeight) {
					// we change the column
					x = x + bounds.width + gap;
					// we change the line
					y = gap;
				}

				newRect = new Rectangle(x, y, bounds.width, bounds.height);
				isOver = GraphEntrails.isOverlaping(xyset, newRect);
			}

			// if the position dont overlap the other we just change the
			// cell position
			y = y + bounds.height + gap;
			// After placing, the cursor advances past this cell with the same column-wrap rule,
			// ready for the next queued cell.
			if (y + bounds.height > maxHeight) {
				// we change the column
				x = x + bounds.width + gap;
				// we change the line
				y = gap;
			}

			Point newPoint = new Point(newRect.x, newRect.y);
			graph.moveActivity(newPoint, act);

			// The placed rectangle joins the obstacles so later queued cells avoid it.
			xyset.add(newRect);

		}
	}

	/**
	 * Check if the area covered by the rectangle is occupied.
	 * 
	 * @param xy
	 *            A set of rectangles.
	 * @param rect
	 *            The rectangle concerned.
	 * @return <code>true</code> if the rectangle overlaps one of the set
	 */
	private static boolean isOverlaping(
			java.util.Set<Rectangle> xy, Rectangle rect) {
		// Checks against every stored rectangle, and an empty set never overlaps;
		// Rectangle.intersects needs a shared area, so rectangles that only touch at an edge do
		// not count.
		for (Iterator iter2 = xy.iterator(); iter2.hasNext();) {
			Rectangle rectOnMap = (Rectangle) iter2.next();
			if (rect.intersects(rectOnMap)) {
				return true;
			}
		}

		return false;
	}

}
