package org.ow2.proed.chi.mainFrame;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProjectListRenderer;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.ParticipantCell;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Internal frame showing a graph of a project (the project itself, a subflow or a block
 * activity). Subclasses set the title and the graph, then call initialize().
 */
public abstract class AbstractGraphInternalFrame extends JInternalFrame implements
		IAbstractGraphJComponent, ComponentListener {

	private static final long serialVersionUID = 2519434526931366587L;

	/** Gap between the activities placed by rePositionActivities */
	private static final int GAP = 20;

	/** prefix of the title */
	protected String title_prefix = "";

	/** graph shown in the frame */
	protected AbstractGraph graph = null;

	/** project shown, or containing the subflow or block activity shown */
	protected ProEdProject projectConcerned = null;

	/** main window */
	protected MainFrame owner = null;

	/**
	 * Constructor: resizable, closable, maximizable and iconifiable frame.
	 */
	public AbstractGraphInternalFrame(MainFrame owner, ProEdProject project) {
		// Empty title; subclasses set it.
		super("", true, true, true, true);
		this.owner = owner;
		this.projectConcerned = project;
	}

	/**
	 * Puts the graph in the frame and draws the model in it.
	 */
	protected void initialize() {
		try {
			// The subclass must set graph before calling this; draw reads it.
			setContentPane(new JScrollPane(graph));
			draw();
			setIcon();
			// Added before setSize, so the resize below reaches componentResized and the
			// activities are placed against the content height.
			addComponentListener(this);
			addInternalFrameListener(new InternalFrameAdapter() {
				public void internalFrameActivated(InternalFrameEvent e) {
					owner.frameActivated(AbstractGraphInternalFrame.this);
				}
			});
			setSize(700, 450);
			setVisible(true);
		} catch (Exception e) {
			Trace.error(AbstractGraphInternalFrame.class, "initialize()", e);
		}
	}

	/**
	 * Draws the activities, transitions and, in participant view, the lanes.
	 */
	private void draw() {
		CollectionElement coll = graph.getCollectionConcerned();
		// A graph without a collection stays empty.
		if (coll == null)
			return;
		GraphEntrails.drawActivities(coll.getProcessActivities(), graph);
		GraphEntrails.drawTransitions(coll.getTransitions(), graph);
		if (graph.isParticipantView())
			GraphEntrails.drawParticipants(graph);
		graph.setGridVisible(projectConcerned.isGridVisible());
	}

	/**
	 * Sets the project icon on the frame.
	 */
	protected void setIcon() {
		if (projectConcerned.getInRepository())
			setFrameIcon(ProjectListRenderer.getIconProjectInRepository());
		else if (projectConcerned.getFileSaved() != null)
			setFrameIcon(ProjectListRenderer.getIconProjectInFile());
		else
			setFrameIcon(ProjectListRenderer.getIconProjectInMemory());
	}

	public abstract void refreshTitle(String processName);

	public AbstractGraph getGraph() {
		return graph;
	}

	public ProEdProject getProject() {
		return projectConcerned;
	}

	public MainFrame getOwner() {
		return owner;
	}

	/**
	 * Removes the lanes from the graph.
	 */
	public void deleteParticipants() {
		try {
			Map map = graph.getMapModelOnCells();
			// Removal goes through the iterator. Calling map.remove inside this loop would throw
			// ConcurrentModificationException.
			for (Iterator it = map.keySet().iterator(); it.hasNext();) {
				Object key = it.next();
				if (key instanceof Participant) {
					// The lane cell leaves the graph and its entry leaves the map together.
					graph.getGraphLayoutCache().remove(new Object[] { map.get(key) });
					it.remove();
				}
			}
		} catch (Exception e) {
			Trace.error(AbstractGraphInternalFrame.class, "deleteParticipants()", e);
		}
	}

	public Set getParticipantsCell() {
		Set cells = new HashSet();
		for (Iterator it = graph.getMapModelOnCells().values().iterator(); it.hasNext();) {
			Object cell = it.next();
			if (cell instanceof ParticipantCell)
				cells.add(cell);
		}
		return cells;
	}

	public Set getProcessActivityCell() {
		return new HashSet(graph.getActivitiesCell());
	}

	/**
	 * Places the activities added through the participants in the visible height.
	 */
	public void componentResized(ComponentEvent event) {
		rePositionActivities();
	}

	public void componentHidden(ComponentEvent event) {
	}

	public void componentMoved(ComponentEvent event) {
	}

	public void componentShown(ComponentEvent event) {
	}

	public void redrawTransitions() {
		GraphEntrails.redrawTransitions(graph);
	}

	public void rePositionActivities() {
		try {
			// The content pane height is 0 until the frame has been laid out.
			GraphEntrails.rePositionActivities(graph, getContentPane().getHeight(), GAP);
		} catch (Exception e) {
			Trace.error(AbstractGraphInternalFrame.class, "rePositionActivities()", e);
		}
	}

	public void drawParticipants() {
		GraphEntrails.drawParticipants(graph);
	}

	public void selectParticipantView() {
		// The view is stored in the project, which every frame of the project shares; only this
		// frame is redrawn.
		projectConcerned.setView(ProEdProject.PARTICIPANT_VIEW);
		showAsParticipantView();
	}

	public void selectActivityView() {
		projectConcerned.setView(ProEdProject.ACTIVITY_VIEW);
		showAsActivityView();
	}

	public void showAsParticipantView() {
		redraw();
	}

	public void showAsActivityView() {
		redraw();
	}

	/**
	 * Clears the graph and draws the model again in the view of the project.
	 */
	private void redraw() {
		try {
			// The children go too, and the model-to-cell map is cleared, so draw starts with no
			// stale cells.
			graph.getGraphLayoutCache().remove(graph.getRoots(), true, true);
			graph.getMapModelOnCells().clear();
			draw();
		} catch (Exception e) {
			Trace.error(AbstractGraphInternalFrame.class, "redraw()", e);
		}
	}
}
