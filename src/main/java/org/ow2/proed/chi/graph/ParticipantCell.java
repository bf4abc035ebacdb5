package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.Participant;

/**
 * cellule pour un participant dans un projet 
 */
public class ParticipantCell extends DefaultGraphCell {

	private static final long serialVersionUID = -6972329256640775266L;
	/**
	 * participant associe
	 */
	private Participant participant; 
	/**
	 * largeur de base de cette cellule
	 */
	public static final int WIDTH = 700;
	/**
	 * hauteur de base de cette cellule
	 */
	public static final int HEIGHT = 150;
	private Hashtable map = new Hashtable();
	/**
	 * couleur par defaut
	 */
	public static Color COLOR_BACKGROUND;
	/**
	 * couleur par defaut
	 */
	public static Color COLOR_FOREGROUND;
	/**
	 * couleur par defaut
	 */
	public static Color COLOR_BORDER;
	//coord
	private Point p;
	/**
	 * Static, so it is shared by all participants: the constructor and scale change the width of
	 * every lane.
	 */
	private static int width; 
	private int height;
	//childs liste activities
	private List childs;
	/**
	 * zone de tolerence entre les child et le bord de la cellule, en pixels
	 */
	public static final transient int tolerance = 2;
	/**
	 * couleur de fond
	 */
	private Color backGroundColor;

	/**
	 * Incremented by each construction and never decremented here.
	 */
	public static transient int nbParticipantCell = 0;
	/**
	 * Null until disposeAllChilds runs; getActivitiesBoundsRect needs that call first.
	 */
	private transient Set activitiesBounds;

	public Point getP() {
		return p;
	}

	public int getHeight() {
		return this.height;
	}

	public static int getWidth() {
		return width;
	}

	public static void setWidth(int w) {
		width = w;
	}

	/**
	 * get activities liste for the participant
	 * @return liste activity
	 */
	public List getChilds() {
		return childs;
	}

	/**
	 * add a child to the participant
	 * @param c child to add
	 */
	public void addChild(DefaultGraphCell c) {
		if (c != null) {
			Iterator it = childs.iterator();
			while (it.hasNext()) {
				// Duplicates are found by identity; addChilds below adds without this check.
				if (c == ((DefaultGraphCell) it.next())) {
					return;
				}
			}
			childs.add(c);
		}
	}

	public void addChilds(List l) {
		if (l != null) {
			childs.addAll(l);
		}
	}

	public void removeChild(DefaultGraphCell c) {
		if (c != null) {
			childs.remove(c);
		}
	}

	public Rectangle getBounds() {
		return new Rectangle((int) p.getX(), (int) p.getY(), width, height);
	}

	/**
	 * Return the bounds of all the activities in the lane of this participant.
	 * It does <b>NOT</b> include this participant the bounds itself.
	 * @return bounds of all the activities.
	 */
	public Rectangle getActivitiesBoundsRect() {
		// Holds the bounds placed by the last disposeAllChilds call, not the current child
		// positions.
		Rectangle[] rs = new Rectangle[this.activitiesBounds.size()];
		this.activitiesBounds.toArray(rs);
		return Utils.getUnionBounds(rs);
	}

	/**
	 * The optimal height should be greater or equals to {@link #HEIGHT} and the bottom of the 
	 * optimal height must be greater than the bottom of all the activities.
	 * @return the optimal height that should have this laneview.
	 */
	public int getOptimalHeight() {
		Rectangle bounds = this.getActivitiesBoundsRect();
		return this.optimalHeight(bounds);

	}

	/**
	 * Adjusts the participant lanes of the graph.
	 * 
	 * @param graph the graph that this participant is in.
	 */
	public void disposeParticipants(JGraph graph) {
		// The graph must be an AbstractGraph.
		((AbstractGraph) graph).adjustParticipantLanes();
	}

	/**
	 * Relocates all the activities within the bounds of this participant view.
	 * If some activities cannot be placed within this participant bounds, it  
	 * will return <code>false</code> <i>but</i> will still move those activities.
	 * 
	 * @return <code>true</code> if all the activities could fit into the view <code>false</code> otherwise.
	 */
	public boolean disposeAllChilds(JGraph graph) {
		//get the area in which i have to put my child.
		int x = (int) this.p.getX() + ParticipantView.BAND_WIDTH + tolerance;
		// Placement area: a 25-pixel band plus tolerance is kept at the left, and tolerance at the
		// top and bottom. For p=(0,0) and height 150 this gives x=27, y=2, bottom=148, and an area
		// of (27,2,671,146); 671 is 700 minus 29, which is 25 plus twice the tolerance.
		int yOrigin = (int) this.p.getY() + tolerance;
		int y = yOrigin;
		int xOrigin = x;
		int bottom = y + this.height - 2*tolerance;
		Point location = null;
		Rectangle originAreaRect = new Rectangle(x, y, this.width - 29, this.height - 2*tolerance);
		List failedActivityViews = new ArrayList();
		boolean canFitContent = true;
		this.activitiesBounds = new HashSet();

		//place all the activityViews
		Iterator iter = this.childs.iterator();
		ActivityCell activityCell;

		while (iter.hasNext()) {
			// Every child must be an ActivityCell here, although addChild accepts any
			// DefaultGraphCell.
			activityCell = (ActivityCell) iter.next();
			AttributeMap attrs = activityCell.getAttributes();
			Rectangle bounds = GraphConstants.getBounds(attrs).getBounds();
			Point pointInParticipantView = null;
			Rectangle activityBounds = new Rectangle();

			//get position in participantView
			pointInParticipantView = activityCell.getActivity().getPositionInParticipantView();
			activityBounds.setBounds(pointInParticipantView.x, 
					pointInParticipantView.y, 
					bounds.width, bounds.height);

			//if this activity is out of this area of this participant
			if (pointInParticipantView.x < xOrigin || pointInParticipantView.y < yOrigin ||
					(pointInParticipantView.y + bounds.height > bottom)) {
				failedActivityViews.add(activityCell);
				continue;
			}

			//if overlaps another, we register the activity as out of bounds and continue on the next one
			if (this.isOverlaping(this.activitiesBounds, activityBounds)) {
				failedActivityViews.add(activityCell);
				continue;
			}

			((AbstractGraph) graph).moveActivity(pointInParticipantView, activityCell);

			this.activitiesBounds.add(activityBounds);
			canFitContent = canFitContent && originAreaRect.contains(activityBounds);
		}

		//for the out of bounds activities, relocate them in a non-overlapping position, best effort.
		Iterator faIter = failedActivityViews.iterator();
		while (faIter.hasNext()) {
			activityCell = (ActivityCell) faIter.next();
			AttributeMap attrs = activityCell.getAttributes();
			Rectangle bounds = GraphConstants.getBounds(attrs).getBounds();
			Rectangle activityBounds = null;
			// The cursor x,y carries over from one failed activity to the next. y wraps to the top
			// when the activity would pass the bottom, and x only grows, so the search ends once x
			// is past every placed rectangle.
			if ((y + bounds.height) > bottom) {
				y = yOrigin;
			}
			activityBounds = new Rectangle(x, y, bounds.width, bounds.height);
			/* more complicated case */
			while (this.isOverlaping(this.activitiesBounds, activityBounds)) {
				x += bounds.width + tolerance;
				y += bounds.height + tolerance;
				if ((y + bounds.height) > bottom) {
					y = yOrigin;
				}
				activityBounds = new Rectangle(x, y, bounds.width, bounds.height);
			}
			x += bounds.width + tolerance;
			y += bounds.height + tolerance;
			location = new Point(activityBounds.x, activityBounds.y);
			((AbstractGraph) graph).moveActivity(location, activityCell);
			this.activitiesBounds.add(activityBounds);
			canFitContent = canFitContent && originAreaRect.contains(activityBounds);
		}

		return canFitContent;
	}

	/**
	 * A simple function that checks whether the activityView (the bounds) overlaps
	 * another bounds in the collection <code>bounds</code>. We assume that
	 * every activity's bounds of the collection don't overlap between themselves.
	 * 
	 * @param bounds collection of activity's bounds, which we assume that their
	 * 		  are not overlapping.
	 * @param activityViewBounds The bounds of the activity's bounds that you have to know
	 * 		  if it overlaps anyone of the collection;
	 * @return true if activityViewBounds overlaps an element of the collection.
	 */
	private boolean isOverlaping(Set bounds, Rectangle activityViewBounds) {
		Iterator iter = bounds.iterator();
		Rectangle rect = null;
		while (iter.hasNext()) {
			rect = (Rectangle) iter.next();
			if (activityViewBounds.intersects(rect)) {
				return true;
			}
		}
		return false;
	}



	/**
	 * Compute the optimal height which have to have this participantview,
	 * considering the Rectangle rs which has to be covered by the height of
	 * this bottom.
	 * 
	 * @param bounds the bounds which have to entially be covered by this participant
	 * 		  view height.
	 * @return the optimal height for this participant view.
	 */
	private int optimalHeight(Rectangle bounds) {
		int optimalHeight = HEIGHT;

		//if there are no childs, we don't have to attempt to compute the optimalheight
		if (this.childs == null || this.childs.size() == 0) {
			return optimalHeight;
		}

		//we can now compute an optimal height
		Rectangle bottomBounds = this.getBounds();
		if (bounds != null) {
			// For example, with the lane at y=0 and height 150, and activities reaching y=200, the
			// padding is 50 and the height is 150+50+2=202. If the activities reach y=100, the
			// result 102 is raised to HEIGHT.
			int bottomPadding = (bounds.y + bounds.height) - (bottomBounds.y + bottomBounds.height);

			optimalHeight = bottomBounds.height + bottomPadding+ParticipantCell.tolerance;
			if (optimalHeight < HEIGHT) {
				optimalHeight = HEIGHT;
			}
		}

		return optimalHeight;
	}

	/**
	 * Choose the colour of the participant cell following to the type of it
	 */
	private void initColor(){
		int r = 0;
		int g = 0;
		int b = 0;
		// getType() must not be null. An unknown type leaves the background black.
		if (participant.getType().equals("HUMAN")){
			r = 255;
			g = 255;
			b = 128;
		}
		else if (participant.getType().equals("ORGANIZATIONAL_UNIT")){
			r = 150;
			g = 255;
			b = 200;
		}
		else if (participant.getType().equals("SYSTEM")){
			r = 250;
			g = 185;
			b = 150;
		}
		else if (participant.getType().equals("ROLE")){
			r = 240;
			g = 145;
			b = 255;
		}
		
		this.backGroundColor = new Color(r, g, b);
		// These static colours are read by init, so initColor must run before init.
		COLOR_FOREGROUND = Color.WHITE;
		COLOR_BORDER = Color.BLACK;
	}

	/**
	 * associated participant getter
	 * @return the associated participant
	 */
	public Participant getParticipant() {
		return this.participant;
	}

	/**
	 * constructeur
	 * @param userObject participant concerne
	 */
	public ParticipantCell(Object userObject) {
		// Leaves p null and height 0. p must be set through move before getBounds, scale,
		// reloadSize or disposeAllChilds is called.
		super(userObject);
		ParticipantCell.nbParticipantCell++;
		childs = new ArrayList();
		participant = (Participant)userObject;
		initColor();
	}

	/**
	 * constructeur
	 * @param userObject participant concerne
	 */
	public ParticipantCell(Object userObject, Point p) {
		super(userObject);
		ParticipantCell.nbParticipantCell++;
		// initColor below replaces this value.
		this.backGroundColor = new Color(Math.max(0, 255-nbParticipantCell*5),Math.max(0, 255-nbParticipantCell*5),Math.max(0, 128-nbParticipantCell*5));
		childs = new ArrayList();
		participant = (Participant) userObject;

		setWidth(WIDTH);
		height = HEIGHT;

		initColor();

		this.p = p;

		init(p);
	}

	/**
	 * initialise l'element graphique et graphiquement
	 * @param p coordonnees de depart de la cellule
	 */
	public void init(Point p) {

		//initialisation of the attributes of the cell
		GraphConstants.setBounds(map, new Rectangle2D.Double(p.getX(),
				p.getY(), width, height));
		GraphConstants.setBackground(map, backGroundColor);
		GraphConstants.setForeground(map, COLOR_FOREGROUND);
		GraphConstants.setBorderColor(map, COLOR_BORDER);
		GraphConstants.setVerticalTextPosition(map, javax.swing.SwingConstants.TOP);
		GraphConstants.setHorizontalTextPosition(map, javax.swing.SwingConstants.RIGHT);
		GraphConstants.setBorderColor(map, Color.black);
		GraphConstants.setOpaque(map, false);
		GraphConstants.setEditable(map, false);
		GraphConstants.setSelectable(map, false);
		GraphConstants.setAutoSize(map, false);
		GraphConstants.setChildrenSelectable(map, false);

		// map is kept and reused, so each later call reapplies every attribute set so far.
		this.getAttributes().applyMap(map);
	}

	public void changeColor() {
		initColor();
		GraphConstants.setBackground(map, backGroundColor);
		this.getAttributes().applyMap(map);
	}

	/**
	 * move the cell to the position p
	 * @param p position finale
	 */
	public void move(Point p) {
		this.p = p;
		// Reapplies the bounds at the new position with the current size.
		this.scale(width, height);
	}

	/**
	 * scale the cell
	 * @param width 
	 * @param height
	 */
	public void scale(int width, int height) {
		setWidth(width);
		this.height = height;
		GraphConstants.setBounds(map, new Rectangle2D.Double(this.p.getX(), this.p.getY(), width, height));
		this.getAttributes().applyMap(map);
	}

	/**
	 * Reapply the current position and size to the attributes of the cell
	 */
	public void reloadSize() {
		GraphConstants.setBounds(map, new Rectangle2D.Double(this.p.getX(), this.p.getY(), width, height));
		this.getAttributes().applyMap(map);
	}
}
