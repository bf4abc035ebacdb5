/*
 * An editing canvas for workflow process diagrams, built on JGraph. It chooses a view class for
 * each kind of cell, opens the dialogs that create activities, routes, subflows, blocks and
 * iterations, and, in participant view, stacks horizontal lanes and places activity cells in them.
 * Model objects enter through insertProcessActivities, insertParticipants, connectTransition and
 * connectIteration, which record each one in mapModelOnCells and add its cell to the layout cache.
 * Later lookups read that map, while the lane geometry methods read the root views of the layout
 * cache. isParticipantView decides which stored positions and bend points apply, and the Printable
 * methods tile the painted graph across pages.
 */
package org.ow2.proed.chi.graph;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphSelectionModel;
import org.jgraph.graph.Port;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.ChangeEnableAction;
import org.ow2.proed.actions.DeleteAction;
import org.ow2.proed.actions.ValidateBlockActivity;
import org.ow2.proed.actions.ValidateIteration;
import org.ow2.proed.actions.ValidateRouteActivity;
import org.ow2.proed.actions.ValidateSubflow;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdToggleButton;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ActivityDialog;
import org.ow2.proed.chi.panels.BlockActivityDialog;
import org.ow2.proed.chi.panels.IterationDialog;
import org.ow2.proed.chi.panels.RouteActivityDialog;
import org.ow2.proed.chi.panels.SubflowDialog;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.EndActivity;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base graph that the ProEdGraph, SubflowGraph and BlockActivityGraph branches in
 * getWorkflowConcerned and getCollectionConcerned test for; those checks pick the model a given
 * graph edits.
 */
public class AbstractGraph extends JGraph implements Printable {
	private static final long serialVersionUID = -8585532950740243522L;

	/**
	 * Main frame that supplies the toolbar, cursor, project selection and message boxes; most
	 * methods use it without a null check.
	 */
	private MainFrame owner = null;  
	
	/**
	 * Read by isParticipantView only when the owner is not a Swing application; otherwise the
	 * project's view setting decides.
	 */
	private boolean isParticipantView = false;

	/**
	 * Most recent dialog built by either addActivity overload.
	 */
	protected ActivityDialog myNewActivity = null;

	/**
	 * Maps each model object (Participant, ProcessActivity, Transition, Iteration) to the cell
	 * drawn for it; this class only adds entries, and the lookup methods depend on the key's type
	 * to tell lanes from activities.
	 */
	private Map mapModelOnCells; // map the model on its attached cell
	
	/**
	 * Kept in a field so the anonymous cancel listener in connectIteration can reach the dialog it
	 * must dispose.
	 */
	private IterationDialog iterationDialog;

	/**
	 * Zoom captured once in init; getFirstParticipantForLocation divides screen coordinates by it
	 * and getInitialScale returns it.
	 */
	private double scale = 0.0;// scale of the graph

	/**
	 * Also stores the popup point and view exposed through setPopupPoint, getPopupPoint and
	 * getView.
	 */
	private ProEdMarqueeHandler proEdMarqueeHandler;
	
	public MainFrame getOwner() {
		return owner;
	}

	/**
	 * Builds a graph whose participant-view flag stays false; the flag only matters outside a
	 * Swing application.
	 */
	public AbstractGraph(MainFrame owner) {
		this.owner = owner;
		this.init();
	}
	
	/**
	 * Same as the one-argument constructor, but sets the flag isParticipantView falls back on when
	 * the owner is not a Swing application.
	 */
	public AbstractGraph(MainFrame owner,boolean participantView) {
		this.owner = owner;
		this.isParticipantView = participantView;
		this.init();
	}

	/**
	 * Sets the model first, then the marquee handler, view factory, editing options and listeners,
	 * and finally captures the current scale.
	 */
	private void init() {
		this.setModel(new AbstractGraphModel(this));
		proEdMarqueeHandler = new ProEdMarqueeHandler(this,owner);
		setMarqueeHandler(proEdMarqueeHandler);
		// The enabled field reported by isEnabledProperty.
		enabled = true;
		// The specific cell classes are tested before ActivityCell; moving the ActivityCell branch
		// up would make it catch any of them that extend it and draw them all as round rectangles.
		getGraphLayoutCache().setFactory(new DefaultCellViewFactory() {

			protected VertexView createVertexView(Object cell) {
				// ROUND RECTANGLE
				if (cell instanceof BlockActivityCell) {
					return (new RoundRectView(cell));
				} else if (cell instanceof EndActivityCell) {
					return new EndView(cell);
				} else if (cell instanceof StartActivityCell) {
					return new StartView(cell);
				} else if (cell instanceof RouteActivityCell) {
					return new DiamondView(cell);
				} else if (cell instanceof SubflowCell) {
					return new SubflowRoundView(cell);
				}else if (cell instanceof ActivityCell) {
					return (new RoundRectView(cell));
				}else if (cell instanceof ParticipantCell) {
					return (new ParticipantView(cell));
				} else {
					return super.createVertexView(cell);
				}
			}

			// Any edge that is not an IterationCell, whatever its class, gets a TransitionView.
			protected EdgeView createEdgeView(Object cell) {
				if (cell instanceof IterationCell) {
					return new IterationView(cell);
				} else {
					return new TransitionView(cell);
				}
			}
		});
		this.setGridEnabled(true);
		this.setGridSize(6);
		// This tolerance also sizes the hit box used by getFirstParticipantForLocation.
		this.setTolerance(2);
		this.setInvokesStopCellEditing(true);
		this.setCloneable(true);
		this.setJumpToDefaultPort(true);
		this.setBendable(true);
		this.setEditable(true);
		// Only one cell can be selected at a time, which connectIteration relies on when it
		// selects the new edge.
		this.getSelectionModel().setSelectionMode(
				GraphSelectionModel.SINGLE_GRAPH_SELECTION);
		this.addMouseListener(new ProEdGraphMouseListener(this, owner));
		this.addGraphSelectionListener(new ProEdGraphSelectionListener(owner,this));
		mapModelOnCells = new HashMap();// map the model on its attached cell
		// Registration makes Swing ask getToolTipText for each hover, so cells can supply their
		// own tooltips.
		ToolTipManager.sharedInstance().registerComponent(this);
		scale = getScale();
	}

	
	/** ************************************************************************************ */
	/** * Ajout */
	/** ************************************************************************************ */

	private void changeToDefaultButton() {
		// Switches the toolbar back to the plain cursor tool once a placement tool has been used.
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);
	}

	/**
	 * Reads the toggle state of the named toolbar button; outside a Swing application there is no
	 * toolbar, so it answers false.
	 */
	public boolean isSelectedToogleButton(String s) {
		if(owner.isSwingApp())
			return ((ProEdToggleButton) owner.getbarFactory().getButton(
					s)).isSelected();
		else
			return false;
	}

	/**
	 * Opens the dialog for a new non-automatic activity
	 * 
	 * @param p
	 */
	public void addActivity(Point p) {
		// A HeadlessException from building the dialog is logged, and the cursor and toolbar stay
		// as they were.
		try {
			myNewActivity = new ActivityDialog(owner, true, null);// non-automatic
			owner.setCursor(ProEdCursor.getDefaultCursor());
			this.changeToDefaultButton();

			ChangeEnableAction.selectActivityEnable(owner);

		} catch (HeadlessException ex) {
			Trace.error(this.getClass(), "addActivity(Point p)", ex);
		}
	}
	
	/**
	 * Same as addActivity(Point), but hands the dialog the lane the activity is being placed in.
	 */
	public void addActivity(Point p,ParticipantCell cell) {
		try {
			myNewActivity = new ActivityDialog(owner, true, null,cell);// non-automatic
			owner.setCursor(ProEdCursor.getDefaultCursor());
			this.changeToDefaultButton();

			ChangeEnableAction.selectActivityEnable(owner);

		} catch (HeadlessException ex) {
			Trace.error(this.getClass(), "addActivity(Point p)", ex);
		}
	}
	
	

	/**
	 * The model is mapped only on first insertion and only when both model and cell are non-null,
	 * so a repeated insert keeps the first cell. The cell is brought to the front so activities
	 * draw above the lanes, which insertParticipants sends to the back.
	 */
	public void insertProcessActivities(DefaultGraphCell cell,Object myModel) {
		try {

			if ((!mapModelOnCells.containsKey(myModel)) 
					&& (myModel != null) && (cell != null))
				mapModelOnCells.put(myModel, cell);
			if (cell != null) {
				getGraphLayoutCache().insert(cell);
				getGraphLayoutCache().toFront(new Object[]{cell});
			}
		} catch (RuntimeException ex) {
			Trace.error(this.getClass(), "insertProcessActivities(DefaultGraphCell,model)", ex);
		}

	}
	
	/**
	 * A participant already in the map is ignored, cell included; a new lane is sent to the back
	 * so activity cells stay visible over it.
	 */
	public void insertParticipants(Participant part,DefaultGraphCell cell) {
		if(cell != null && (!mapModelOnCells.containsKey(part))){
			mapModelOnCells.put(part, cell);
			getGraphLayoutCache().insert(cell);
			getGraphLayoutCache().toBack(new Object[]{cell});
		}
	}
	
	
	/**
	 * Finds the lane of the system participant by comparing each Participant key with a freshly
	 * created system participant for this graph's workflow, so the match depends on
	 * Participant.equals. Returns null when there is none or when a runtime exception occurs.
	 */
	public ParticipantCell getParticipantSystemCell() {
		try {

			Iterator iterator = mapModelOnCells.keySet().iterator();
			Object currentObject;

			while (iterator.hasNext()) {
				currentObject = iterator.next();
				if(currentObject instanceof Participant && 
						((Participant)currentObject).equals(Participant.createParticipantSystem(getWorkflowConcerned())))
					return ((ParticipantCell)mapModelOnCells.get(currentObject));
			}
			return null;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Detaches the cell from every lane; callers run this before addChild so that the activity
	 * ends up in exactly one lane.
	 */
	public void removeFromParticipantCells(DefaultGraphCell child) {
		try {

			Iterator iterator = mapModelOnCells.keySet().iterator();
			Object currentObject;

			while (iterator.hasNext()) {
				currentObject = iterator.next();
				if(currentObject instanceof Participant){
					((ParticipantCell)mapModelOnCells.get(currentObject)).removeChild(child);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Returns the cells of every ProcessActivity key, in the map's unspecified iteration order; an
	 * empty list when there are none.
	 */
	public List getActivitiesCell() {
		List activityCells = new ArrayList();
		try {

			Iterator iterator = mapModelOnCells.keySet().iterator();
			Object currentObject;

			while (iterator.hasNext()) {
				currentObject = iterator.next();
				if(currentObject instanceof ProcessActivity){
					activityCells.add(mapModelOnCells.get(currentObject));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return activityCells;

	}
	
	/**
	 * Same test as getParticipantSystemCell, without the exception handling, answering only
	 * whether the lane exists.
	 */
	public boolean haveSystemParticipantCell() {
		Iterator iterator = mapModelOnCells.keySet().iterator();
		Object currentObject;

		while (iterator.hasNext()) {
			currentObject = iterator.next();
			if(currentObject instanceof Participant && 
					((Participant)currentObject).equals(Participant.createParticipantSystem(getWorkflowConcerned())))
				return true;
		}
		return false;
	}
	
	/**
	 * Sum of the heights of all participant lanes
	 */
	public int nextPositionForParticipantCell() {
		ParticipantView[] participantCells = getAllParticipantView();
		int position = 0;
		
		for (ParticipantView pView : participantCells) {
			position += (int)pView.getBounds().getHeight();
		}
		
		return position; 
	}
	
	/**
	 * The validate listener, which gets the click point and this graph, is attached before the
	 * dialog is shown; cursor and toolbar are reset once setVisible returns.
	 */
	public void addRouteActivity(Point p) {
		try {
			RouteActivityDialog createRouteActivityDialog = new RouteActivityDialog(
					owner, true, null);

			createRouteActivityDialog.getButtonValidate().addActionListener(
					new ValidateRouteActivity(createRouteActivityDialog, p,
							this));

			createRouteActivityDialog.setVisible(true);

			owner.setCursor(ProEdCursor.getDefaultCursor());
			this.changeToDefaultButton();

			ChangeEnableAction.SelectRouteActivityEnable(owner);
		} catch (HeadlessException ex) {
			Trace.error(this.getClass(), "addRouteActivity(Point p)", ex);
		}
	}
	
	/**
	 * Same flow as addRouteActivity, with ValidateSubflow also given the owner.
	 */
	public void addSubflow(Point p) {
		try {
			SubflowDialog subflowDialog = new SubflowDialog(owner, true, null);

			subflowDialog.getButtonValidate().addActionListener(
					new ValidateSubflow(subflowDialog, p, this, owner));

			subflowDialog.setVisible(true);

			owner.setCursor(ProEdCursor.getDefaultCursor());
			this.changeToDefaultButton();

			ChangeEnableAction.selectWorkflowEnable(owner);
		} catch (HeadlessException ex) {
			Trace.error(this.getClass(), "addSubflow(Point p)", ex);
		}
	}

	/**
	 * Same flow as addRouteActivity for a block activity dialog.
	 */
	public void addBlockActivity(Point p) {
		try {
			BlockActivityDialog createNewSimpleBlockActivityDialog = new BlockActivityDialog(
					true,owner);
			createNewSimpleBlockActivityDialog.getButtonValidate()
					.addActionListener(
							new ValidateBlockActivity(
									createNewSimpleBlockActivityDialog, p,
									this));

			createNewSimpleBlockActivityDialog.setVisible(true);

			owner.setCursor(ProEdCursor.getDefaultCursor());
			this.changeToDefaultButton();
			
			ChangeEnableAction.selectActivityEnable(owner);
		} catch (HeadlessException ex) {
			Trace.error(this.getClass(), "addBlockActivity(Point p)", ex);
		}
	}

	/**
	 * Places the activity in the lane of its performer
	 * 
	 * @param moveCell
	 */
	public void moveActivityInSwimlane(ActivityCell moveCell) {
		// Only participant view has lanes; in activity view the method does nothing.
		if(isParticipantView()){
			Point anchor = null;
			// Subflows, blocks, routes, starts and ends are always placed in the system lane,
			// which is created at the bottom of the stack if missing.
			if(moveCell instanceof SubflowCell || moveCell instanceof  BlockActivityCell 
					|| moveCell instanceof RouteActivityCell || moveCell instanceof EndActivityCell
					|| moveCell instanceof StartActivityCell){
				ParticipantCell myParticipantCell = null;
				if(!haveSystemParticipantCell()){
					Participant systemParticipant = Participant.createParticipantSystem(getWorkflowConcerned());
					myParticipantCell = new ParticipantCell(systemParticipant,new Point(0,nextPositionForParticipantCell()));
					insertParticipants(systemParticipant, myParticipantCell);
				}else{
					myParticipantCell = getParticipantSystemCell();
				}
				if(myParticipantCell != null){
					removeFromParticipantCells(moveCell);
					myParticipantCell.addChild(moveCell);
					myParticipantCell.disposeParticipants(this);
				}
				return;
			}
			if(isParticipantView())
				anchor = moveCell.getAtomicActivity().getPositionInParticipantView();
			else
				anchor = moveCell.getAtomicActivity().getPositionInActivityView();
			
			// The lane is looked up at the activity's stored participant-view position, not at the
			// cell's current bounds.
			ParticipantCell containerCell = (ParticipantCell)getFirstParticipantForLocation(anchor.x,anchor.y);
			//No performer or no lane at this point: the system participant takes the activity
			if(moveCell.getAtomicActivity().getPerformer() == null || containerCell == null){
				ParticipantCell myParticipantCell = null;
				if(!haveSystemParticipantCell()){
					Participant systemParticipant = Participant.createParticipantSystem(getWorkflowConcerned());
					myParticipantCell = new ParticipantCell(systemParticipant,new Point(0,nextPositionForParticipantCell()));
					insertParticipants(systemParticipant, myParticipantCell);
				}else{
					myParticipantCell = getParticipantSystemCell();
				}
				if(myParticipantCell != null){
					removeFromParticipantCells(moveCell);
					myParticipantCell.addChild(moveCell);
					myParticipantCell.disposeParticipants(this);
				}
				return;
			}
			if(containerCell != null){
				Participant containerPart = containerCell.getParticipant();
				Participant targetVertexPart = moveCell.getAtomicActivity().getPerformer();
				if(targetVertexPart == null){
					targetVertexPart = Participant.createParticipantSystem(getWorkflowConcerned());
				}
				// The activity sits in a lane other than its performer's, so it must move there.
				if(!containerPart.equals(targetVertexPart)){
					// Le cell correspand au participant du l'activite
					ParticipantCell targetCell = null;
					// Le participant model existe deja
					if(getParticipantLocation(targetVertexPart) != null){
						targetCell = getParticipantLocation(targetVertexPart);
						
						//réaliser le deplacement de l'activité
						moveCell.scale(targetCell.getP().x+ParticipantView.BAND_WIDTH+ParticipantCell.tolerance, 
								getParticipantLocation(moveCell.getAtomicActivity().getPerformer()).getP().y);

						removeFromParticipantCells(moveCell);
						// ajout dans le conteneur valide
						getParticipantLocation(targetVertexPart).addChild(moveCell);
						// The lane the activity left is the one laid out again.
						containerCell.disposeParticipants(this);
					}else{ // le participant n'existe pas encore
						// Creation d'un nouveau participant et son cell container
						targetCell = new ParticipantCell(targetVertexPart,new Point(0,nextPositionForParticipantView()));
						// insertion dans le Map
						insertParticipants(targetVertexPart, targetCell);
						removeFromParticipantCells(moveCell);
						targetCell.addChild(moveCell);
						targetCell.disposeParticipants(this);
					}
					
				}else{
					// The activity already sits in its performer's lane; it is re-parented, and
					// the lane is laid out again only when the activity's bounds spill outside it.
					removeFromParticipantCells(moveCell);
					containerCell.addChild(moveCell);
					if(! (containerCell.getBounds().contains(GraphConstants.getBounds(moveCell.getAttributes()).getBounds())))
						containerCell.disposeParticipants(this);
				}
			}
		}
	}


	/**
	 * Connect two activities using a transition
	 * 
	 * @param source
	 *            : source port
	 * @param target
	 *            : target port
	 * @param myTransition
	 *            : transition between source and target
	 */
	public void connectTransition(Port source,Port target,Transition myTransition) {
		try {
			TransitionCell transition = createDefaultTransition(myTransition);
			
			transition.getAttributes().applyMap(TransitionCell.getDefaultTransitionAttributes());
			// apply the points to the connection
			List points = new ArrayList();		
			points.add(source);
			List transitionViewPoints = null;
			if(isParticipantView())
				transitionViewPoints = myTransition.getParticipantViewPoints();
			else
				transitionViewPoints = myTransition.getActivityViewPoints();
			// A null list from the model makes this loop throw, so the catch block runs before
			// anything is inserted.
			for (Object object : transitionViewPoints) {
				if(object instanceof Point2D)
					points.add(object);
			}
			points.add(target);

			GraphConstants.setPoints(transition.getAttributes(),
					points);
			getGraphLayoutCache().insertEdge(transition,
					source,
					target);
			// Registered after insertion so the map never holds a cell that failed to reach the
			// layout cache.
			mapModelOnCells.put(myTransition, transition);
			transition.setTransitionAspect(this);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.error(this.getClass(), "connectTransition(source,target,t)", e);
		}
	}
	
	/**
	 * Reconnect two activities using a transition
	 * 
	 * @param source
	 *            : source port
	 * @param target
	 *            : target port
	 * @param myTransition
	 *            : transition between source and target
	 */
	public void reconnectTransition(Port source,Port target,Transition myTransition) {
		try {
			TransitionCell transition = (TransitionCell)getMapModelOnCells().get(myTransition);
			// apply the points to the connection
			List points = new ArrayList();		
			points.add(source);
			List transitionViewPoints = null;
			if(isParticipantView())
				transitionViewPoints = myTransition.getParticipantViewPoints();
			else
				transitionViewPoints = myTransition.getActivityViewPoints();
			for (Object object : transitionViewPoints) {
				if(object instanceof Point2D)
					points.add(object);
			}
			points.add(target);
			
			AttributeMap attributes = transition.getAttributes();
			
			GraphConstants.setPoints(attributes,points);
			// Applied through editCell so the layout cache updates the edge's view rather than
			// only its attribute map.
			getGraphLayoutCache().editCell(transition,attributes);
		} catch (Exception e) {
			e.printStackTrace();
			Trace.error(this.getClass(), "connectTransition(source,target,t)", e);
		}
	}

	/**
	 * Connect two activities using an iteration
	 * 
	 * @param source
	 *            : source port
	 * @param target
	 *            : target port
	 * @param myIteration
	 *            : iteration between source and target
	 * @param check
	 *            : whether the iteration dialog is shown for validation
	 * @param myActivity
	 *            : activity owning the iteration
	 */
	public void connectIteration(PortView source,PortView target,Iteration myIteration,boolean check,ProcessActivity myActivity) {
		if(myActivity instanceof EndActivity)
			return;
		try {
			Point2D startPoint = source.getLocation(null);
			Point2D endPoint = target.getLocation(null);

			IterationCell connection = new IterationCell(myIteration);
			// Default attributes are derived from the two port locations taken just above.
			Map edgeAttributes = IterationCell.createDefaultIterationAttributes(startPoint, endPoint);

			// apply the attributes to the connection
			connection.getAttributes().applyMap(edgeAttributes);

			getGraphLayoutCache().insertEdge(
					connection,
					source.getCell(),
					target.getCell());
			if (check) {
				iterationDialog = new IterationDialog(false,
						owner, myIteration, myIteration
								.getSourceActivity());

				iterationDialog
						.getButtonValidate()
						.addActionListener(
								new ValidateIteration(
										this.iterationDialog,
										myIteration,
										owner,
										connection,
										myActivity));

				// Cancel deletes the new edge through DeleteAction while the dialog still exists,
				// then disposes the dialog and reports the unvalidated condition with the dialog
				// as parent.
				iterationDialog
						.getButtonCancel()
						.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								new DeleteAction(
										owner,false,iterationDialog).actionPerformed(null);// La condition
								// d'iteration n'est
								// pas
								// validee
								iterationDialog.dispose();
								String msg = PropertiesManager
										.getProperty("IterationConditionERROR");
								owner
										.MessageBox(
												msg,
												ProEdDialogPane.Style.ERROR,
												iterationDialog);
							}
						});
				// Closing the window does nothing, so the user must choose validate or cancel.
				iterationDialog
						.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
				// The new edge becomes the single current selection before the dialog appears.
				setSelectionCell(connection);
				iterationDialog.setVisible(true);
			} else {
				// The activity's iteration set is created on first use.
				if (myActivity.getIterations() == null) {
					myActivity
							.setIterations(new HashSet());
				}
				myActivity.getIterations().add(myIteration);
				addIteration(myIteration);
				
				
				if(connection != null)
					mapModelOnCells.put(myIteration, connection);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.error(this.getClass(), "connectIteration(source,target,t)", e);
		}
	}
	
	/**
	 * Create a default Transition
	 */
	protected TransitionCell createDefaultTransition(Transition myTransition) {
		return new TransitionCell(myTransition);
	}

	/**
	 * Returns the live map, not a copy, so changes made by callers change what the lookups here
	 * return.
	 */
	public Map getMapModelOnCells() {
		return mapModelOnCells;
	}
	

	/**
	 * Only the topmost cell under the mouse is checked; lanes and other cells return null, which
	 * leaves Swing showing no tooltip.
	 */
	public String getToolTipText(MouseEvent event) {
		if (event != null) {
			Object cell = this.getFirstCellForLocation(event.getX(), event.getY());
			if(cell != null){
				if (cell instanceof ActivityCell)
					return ((ActivityCell) cell).getTooltip();
				else if (cell instanceof TransitionCell)
					return ((TransitionCell) cell).getTooltip();
				else if (cell instanceof IterationCell)
					return ((IterationCell) cell).getTooltip();
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * The scale recorded when the graph was built, not the current one.
	 */
	public double getInitialScale() {
		return scale;
	}
	
	/* *********************************************************************************** */
	/* Sub-Implementation of the Printable interface used to print the graph */
	/* *********************************************************************************** */

	protected PageFormat pageFormat = null;

	/**
	 * Shifts the origin into the imageable area with a 1-pixel margin and clips to its size minus
	 * 2. It paints the whole graph offset so the requested tile lands in the clip, then reverses
	 * the translations and clip in reverse order, so g2d is left as it came. For imageable width
	 * 500, a tile is 498 wide and column 2 is shifted by -996.
	 */
	protected void drawOnPage(Graphics2D g2d, int nRow, int nColumn, PageFormat pf) {
		Shape oldClip = g2d.getClip();
		g2d.translate((int) pf.getImageableX() + 1,(int) pf.getImageableY() + 1);
		g2d.clip(new Rectangle(0,0,(int) pf.getImageableWidth() - 2,(int) pf.getImageableHeight() - 2));
		// Moves the graph so the tile at (nRow, nColumn) lands at the origin; adjacent tiles step
		// by the clipped size, width minus 2, as print counts the pages, so no strip is lost.
		g2d.translate(-((int) (pf.getImageableWidth() - 2) * nColumn),-((int) (pf.getImageableHeight() - 2) * nRow));
		// The whole graph is painted; the clip keeps only this tile.
		getUI().paint(g2d, this);
		g2d.translate(((int) (pf.getImageableWidth() - 2) * nColumn),((int) (pf.getImageableHeight() - 2) * nRow));
		g2d.translate(-((int) pf.getImageableX() + 1),-((int) pf.getImageableY() + 1));
		g2d.setClip(oldClip);
	}

	/**
	 * 
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		Graphics2D g2D = (Graphics2D) g;
		int width = this.getWidth();
		int height = this.getHeight();
		int pageWidth = (int) (width / (pageFormat.getImageableWidth() - 2)) + 1;
		int pageHeight = (int) (height / (pageFormat.getImageableHeight() - 2)) + 1;
		int pageCount = pageWidth * pageHeight;

		if (pageIndex >= pageCount) {
			return Printable.NO_SUCH_PAGE;
		}

		int nRow = pageIndex / pageWidth;
		int nColumn = pageIndex - nRow * pageWidth;
		drawOnPage(g2D, nRow, nColumn, pageFormat);
		return Printable.PAGE_EXISTS;
	}

	/**
	 * The first call fetches the printer's default page and caches it; setPageFormat replaces it.
	 */
	public PageFormat getPageFormat() {
		if (pageFormat == null) {
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			pageFormat = printerJob.defaultPage();
		}
		return pageFormat;
	}

	public void setPageFormat(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
	}

	/**
	 * Keeps the root views that are lanes, in the layout cache's order; an empty array when there
	 * are none.
	 */
	public ParticipantView[] getAllParticipantView(){
		CellView[] myCellView = graphLayoutCache.getRoots();
		Vector allParticipant = new Vector();
		if(myCellView != null){
			for (CellView cView : myCellView) {
				if(cView instanceof ParticipantView)
					allParticipant.add(cView);
			}
		}
		return (ParticipantView[])allParticipant.toArray(new ParticipantView[0]);
	}
	
	/**
	 * Scans round-rectangle views only, so activities drawn with diamond, start, end or subflow
	 * views are not found; if several match, the last one wins. Returns null when none match.
	 */
	public RoundRectView getActivityView(ProcessActivity activity){
		
		CellView[] myCellView = graphLayoutCache.getRoots();
		RoundRectView acView = null;
		ActivityCell cellActivity = null;
		if(myCellView != null){
			for (CellView cView : myCellView) {
				if(cView instanceof RoundRectView){
					cellActivity = (ActivityCell)((RoundRectView)cView).getCell();
					if(cellActivity.getAtomicActivity() != null && cellActivity.getAtomicActivity().equals(activity))
						acView = (RoundRectView)cView;
				}
			}
		}
		
		return acView;
	}

	/**
	 * Returns null when the participant has no lane in the map.
	 */
	public ParticipantCell getParticipantLocation(Participant part) {
		return (ParticipantCell)mapModelOnCells.get(part);
	}
	
	/**
	 * Undoes the zoom, then tests a square of side 2 * tolerance around the point against each
	 * lane's bounds. At scale 2, the point (100, 60) becomes (50, 30), and with tolerance 2 the
	 * box is (48, 28, 4, 4). The first intersecting lane in root order is returned, or null.
	 */
	public Object getFirstParticipantForLocation(int x, int y) {
		
		int realx = (int) (x / scale);
		int realy = (int) (y / scale);

		ParticipantView[] cellViews = getAllParticipantView(); 

		if (cellViews != null) {

			// Creates tiny bounding box for default intersection call
			Rectangle tmp = new Rectangle(realx - tolerance, realy - tolerance,
					2 * tolerance, 2 * tolerance);

			// Loop children
			for (ParticipantView cellView : cellViews) {

				if (cellView.getBounds().intersects(tmp)) {

					return cellView.getCell();
				}
			}
		}

		return null;
	}
	
	/**
	 * In a Swing application, a ProEdGraph reads its own project's view, while other graphs read
	 * the owner's selected project; elsewhere the constructor flag is used.
	 */
	public boolean isParticipantView(){
		if(owner.isSwingApp()){
			if(this instanceof ProEdGraph)
				return ((ProEdGraph)this).getProjectConcerned().getView() == ProEdProject.PARTICIPANT_VIEW;
			else 
				return ((ProEdProject)owner.getProjectSelected()).getView() == ProEdProject.PARTICIPANT_VIEW;
		}else{
			return isParticipantView;
		}
	}

	/**
	 * Lowest bottom edge of all participant lanes
	 */
	public int nextPositionForParticipantView(){
		ParticipantView[] allParticipantView = getAllParticipantView();
		
		int y = 0;
		try {
			Rectangle r = null;
			for (ParticipantView pCellView : allParticipantView) {
				r = pCellView.getBounds().getBounds();
				if(y < r.getMaxY())
					y = (int)(r.getMaxY());
			}
			return y;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Stacks the lanes: the system participant first, then the others sorted by name
	 */
	public void adjustParticipantLanes() {
		ParticipantView[] allParticipantView = getAllParticipantView();
		
		ParticipantCell pCell = null;
		int y = 0;
		ParticipantCell systemCell = null;
		LinkedList listCells = new LinkedList();
		try {
			for (ParticipantView pCellView : allParticipantView) {

				pCell = (ParticipantCell)pCellView.getCell();
				Participant currentObject = pCell.getParticipant();
				if(currentObject.isSystemParticipant())
					systemCell = pCell;
				else {
					if(listCells.size() == 0)
						listCells.add(pCell);
					else {
						ParticipantCell first = (ParticipantCell)listCells.getFirst();
						if(currentObject.getName().compareTo(first.getParticipant().getName()) < 0){
							listCells.addFirst(pCell);
						}
						else {
							ParticipantCell last = (ParticipantCell)listCells.getLast();
							if(currentObject.getName().compareTo(last.getParticipant().getName()) < 0){
								boolean insert = false;
								ParticipantCell currentCell = null;
								for (int i = 1; i < listCells.size(); i++) {
									currentCell = (ParticipantCell)listCells.get(i);
									if(currentObject.getName().compareTo(
											currentCell.getParticipant().getName()) < 0){
										listCells.add(i, pCell);
										insert = true;
										break;
									}
								}
								if(!insert)
									listCells.addLast(pCell);
							}else {
								listCells.addLast(pCell);
							}
						}
					}
				}
			}
			// The system lane, when present, always takes the top slot at y = 0.
			if(systemCell != null){
				systemCell.move(new Point(0,y));
				getGraphLayoutCache().editCell(systemCell,systemCell.getAttributes());
				if(!systemCell.disposeAllChilds(this)){
					systemCell.scale(ParticipantCell.getWidth(), systemCell.getOptimalHeight());
					getGraphLayoutCache().editCell(systemCell,systemCell.getAttributes());
				}
				y += systemCell.getHeight();
			}
			for (Object o : listCells) {
				pCell = (ParticipantCell)o;
				pCell.move(new Point(0,y));
				getGraphLayoutCache().editCell(pCell,pCell.getAttributes());
				pCell.disposeAllChilds(this);
				
				
				if(!pCell.disposeAllChilds(this)){
					pCell.scale(ParticipantCell.getWidth(), pCell.getOptimalHeight());
					getGraphLayoutCache().editCell(pCell,pCell.getAttributes());
				}
				
				y += pCell.getHeight();
			}
			// The shared lane width is recomputed only after every lane has been placed, so it
			// reflects the activity bounds as they stand after the moves above; then every lane
			// reloads its size to that width.
			ParticipantCell.setWidth(optimalWidth());
			if(systemCell != null){
				systemCell.reloadSize();
				getGraphLayoutCache().editCell(systemCell,systemCell.getAttributes());
			}
			for (Object o : listCells) {
				pCell = (ParticipantCell)o;
				
				pCell.reloadSize();
				getGraphLayoutCache().editCell(pCell,pCell.getAttributes());
			}
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @param pCell
	 * @param deltaY
	 * @param reloadBounds
	 */
	public void translateParticipantView(ParticipantCell pCell,int deltaY,int reloadBounds){
		ParticipantView[] allParticipantView = getAllParticipantView();
		
		try {
			List moveView = new ArrayList();
			Rectangle currentRect = pCell.getBounds();
			Rectangle r = null;
			ParticipantCell pCellMove = null;
			for (int i = 0; i < allParticipantView.length; i++) {
				r = allParticipantView[i].getBounds().getBounds();
				if(!(allParticipantView[i].getCell().equals(pCell))){
					if(r.getMinY() >= currentRect.getMaxY()-Math.abs(deltaY))
						moveView.add(allParticipantView[i]);
				}
			}
			//Apply
			if(deltaY != 0){
				for (ParticipantView pView : (List<ParticipantView>)moveView) {
					pCellMove = (ParticipantCell)pView.getCell();
					pCellMove.move(new Point(0,(int)pCellMove.getP().getY()+deltaY));
					getGraphLayoutCache().editCell(pCellMove,pCellMove.getAttributes());
					pCellMove.disposeAllChilds(this);
				}
			}
			if(reloadBounds != 0){
				for (int i = 0; i < allParticipantView.length; i++) {
					if(!(allParticipantView[i].getCell().equals(pCell))){
						pCellMove = (ParticipantCell)allParticipantView[i].getCell();
						pCellMove.reloadSize(); 
						getGraphLayoutCache().editCell(pCellMove,pCellMove.getAttributes());
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The popup point and the view are held by the marquee handler; these three methods only
	 * delegate to it.
	 */
	public void setPopupPoint(Point source) {
		proEdMarqueeHandler.setPopupPoint(source);
	}
	
	public Point getPopupPoint() {
		return proEdMarqueeHandler.getPopupPoint();
	}
	
	public CellView getView() {
		return proEdMarqueeHandler.getView();
	}

	/** ************************************************************************************************ */
	// Iterations
	/** ************************************************************************************************ */
	public void addIteration(Iteration it){
		CollectionElement coll = getCollectionConcerned();
		if(coll != null)
			coll.getIterations().add(it);
	}

	public boolean isEnabledProperty() {
		return enabled;
	}

	public void setEnabledProperty(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * The optimal width for swimlane
	 */
	public int optimalWidth(){
		int width = ParticipantCell.WIDTH;
		List  list = getActivitiesCell();
		Set myRect = new HashSet();
		if(list.size() > 0){
			for (Iterator itr = list.iterator();itr.hasNext();) {
				ActivityCell ac =(ActivityCell)itr.next();
				Rectangle r = GraphConstants.getBounds(ac.getAttributes()).getBounds();
				myRect.add(r);
			}
			Rectangle[] listRect = new Rectangle[myRect.size()];
			myRect.toArray(listRect);

			Rectangle r = Utils.getUnionBounds(listRect);
			if(r != null){
				width = (int)(r.getX()+r.getWidth());
				if(width < ParticipantCell.WIDTH)
					width = ParticipantCell.WIDTH;
			}
		}

		return width;
	}
	
	/**
	 * 
	 * @param reAnchor
	 * @param cell
	 */
	public void moveActivity(Point reAnchor,ActivityCell cell){
		cell.moveActivity(reAnchor);
		if(cell instanceof BlockActivityCell){
			if(isParticipantView())
				((BlockActivityCell)cell).getBlockActivity().setPositionInParticipantView(reAnchor);
			else
				((BlockActivityCell)cell).getBlockActivity().setPositionInActivityView(reAnchor);
		}else if(cell instanceof RouteActivityCell){
			if(isParticipantView())
				((RouteActivityCell)cell).getRouteActivity().setPositionInParticipantView(reAnchor);
			else
				((RouteActivityCell)cell).getRouteActivity().setPositionInActivityView(reAnchor);
		}else if(cell instanceof EndActivityCell){
			if(isParticipantView())
				((EndActivityCell)cell).getEndActivity().setPositionInParticipantView(reAnchor);
			else
				((EndActivityCell)cell).getEndActivity().setPositionInActivityView(reAnchor);
		}else if(cell instanceof StartActivityCell){
			if(isParticipantView())
				((StartActivityCell)cell).getStartActivity().setPositionInParticipantView(reAnchor);
			else
				((StartActivityCell)cell).getStartActivity().setPositionInActivityView(reAnchor);
		}else if(cell instanceof SubflowCell){
			if(isParticipantView())
				((SubflowCell)cell).getSubflow().setPositionInParticipantView(reAnchor);
			else
				((SubflowCell)cell).getSubflow().setPositionInActivityView(reAnchor);
		}else{
			if(isParticipantView())
				cell.getAtomicActivity().setPositionInParticipantView(reAnchor);
			else
				cell.getAtomicActivity().setPositionInActivityView(reAnchor);
		}
		getGraphLayoutCache().editCell(cell,cell.getAttributes());
	}
	
	/**
	 * The workflow edited by this kind of graph; a block graph uses its block's containing
	 * workflow, and any other graph gets null.
	 */
	public WorkflowProcess getWorkflowConcerned(){
		if(this instanceof ProEdGraph)
			return ((ProEdGraph)this).getProjectConcerned().getMyProcesses().getMainWorkflow();
		else if(this instanceof SubflowGraph){
			return ((SubflowGraph)this).getSubflowConcerned().getWorkflow();
		}else if(this instanceof BlockActivityGraph){
			return ((BlockActivityGraph) this).getBlockActivity().getContainerWorkflow();
		}
		else return null;
	}
	/**
	 * Differs from getWorkflowConcerned only for a block graph, which answers its block's own
	 * activity set instead of the containing workflow.
	 */
	public CollectionElement getCollectionConcerned(){
		if(this instanceof ProEdGraph)
			return ((ProEdGraph)this).getProjectConcerned().getMyProcesses().getMainWorkflow();
		else if(this instanceof SubflowGraph){
			return ((SubflowGraph)this).getSubflowConcerned().getWorkflow();
		}else if(this instanceof BlockActivityGraph){
			return ((BlockActivityGraph)this).getBlockActivity().getActivitySet();
		}
		else return null;
	}
	
	/**
	 * False when the graph has no collection to search.
	 */
	public boolean containsActivity(ProcessActivity a){
		CollectionElement coll = getCollectionConcerned();
		if(coll != null)
			return coll.containsActivity(a);
		else 
			return false;
	}
}
