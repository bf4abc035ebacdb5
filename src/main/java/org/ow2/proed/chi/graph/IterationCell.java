package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.resources.PropertiesManager;

public class IterationCell extends DefaultEdge {
	private static final long serialVersionUID = 309033596298035377L;
	/**
	 * Iteration concerned
	 */
	private Iteration iteration;
	/**
	 * Iteration color
	 */
	private static Color DEFAULT_COLOR = new Color(0, 115, 230);

	/**
	 * Shared by every IterationCell: each constructor replaces it, and
	 * createDefaultIterationAttributes reads, fills and hands this same list to the attributes. A
	 * cell must therefore be constructed just before its attributes are created, or the points of
	 * the last constructed cell are used.
	 */
	private static List list;

	private static void setList(List l) {
		list = l;
	}

	/**
	 * Constructor
	 */
	public IterationCell() {
		super(null);
        setList(new ArrayList());
	}

	/**
	 * Constructor
	 */	
	public IterationCell(Iteration iteration) {
		super(null);

		Misc.checkArgsNotNull(new Object[] { iteration });
		this.iteration = iteration;

		/* list will contain points */
		List l = new ArrayList();

		/* if the list of points is not empty, we get them */
		if (iteration.getListOfPoints().size() != 0) {				
			for (int i = 0; i < iteration.getListOfPoints().size(); i++) {
				// Copies the points in order into a new list, so the default points added later in
				// createDefaultIterationAttributes never go into the iteration's own list.
				l.add(i, iteration.getListOfPoints().get(i));
			}
		}
		setList(l);
	}

	/**
	 * Constructor
	 */
	public IterationCell(Object sourcePort, Object targetPort) {
		setSource(sourcePort);
		setTarget(targetPort);
		DefaultPort port = new DefaultPort();
		add(port);
		port.setParent(this);
        setList(new ArrayList());
	}

	/**
	 * @return the source of the transition (ie an activity)
	 */
	public DefaultGraphCell getSourceActivity() {
		// The source must be a DefaultPort whose parent is a DefaultGraphCell, or the casts throw
		// ClassCastException.
		return (DefaultGraphCell) ((DefaultPort) source).getParent();
	}

	/**
	 * @return the target of the transition (ie an activity)
	 */
	public DefaultGraphCell getTargetActivity() {
		return (DefaultGraphCell) ((DefaultPort) target).getParent();
	}

	/**
	 * @return the iteration associated to the cell
	 */
	public Iteration getIteration() {
		return iteration;
	}

	/**
	 * @param t iteration to associate to the cell
	 */
	public void setIteration(Iteration t) {
		iteration = t;
	}

	/**
	 * Create the graph attributes for the iteration
	 * @param start
	 * @param end
	 * @return AttributeMap the graph attributes
	 */
	public static Map createDefaultIterationAttributes(Point2D start, Point2D end) {
		Hashtable attributes = new Hashtable();

		GraphConstants.setLineColor(attributes, DEFAULT_COLOR); // set the color
		GraphConstants.setLineEnd(attributes, GraphConstants.ARROW_TECHNICAL); // arrow at the end of the edge
		GraphConstants.setLineStyle(attributes, GraphConstants.STYLE_BEZIER); // create a Bezier

		/* if the list of points is empty and the iteration is on the same activity,
		 * we create a default loop
		 */ 
		if (list.size() == 0 && start.equals(end)) {
			Point source=new Point((int)start.getX(),(int)start.getY());
			// The end is shifted by one pixel so the loop's two ends differ. For start and end
			// (100,200) the points are (100,200), (100,120), (110,115), (120,130), (101,201).
			Point targ=new Point((int)end.getX()+1,(int)end.getY()+1);
			list.add(source);
			list.add(new Point(source.x, source.y-80)); // top-left point
			list.add(new Point(source.x+10, source.y-85)); // top-midle point
			list.add(new Point(source.x+20, source.y-70)); // top-right point
			list.add(targ);
		}else if(list.size() == 0) { // else we create a default Bezier
            Point source=new Point((int)start.getX(),(int)start.getY());
            Point targ=new Point((int)end.getX(),(int)end.getY());
            list.add(source);
            // One control point 30 pixels up and left of the midpoint, using integer division. For
            // start (0,0) and end (200,100) it is (70,20).
            list.add(new Point(Math.min(source.x,targ.x)+(Math.abs(source.x-targ.x)/2-30),Math.min(source.y,targ.y)+(Math.abs((source.y-targ.y)/2)-30))); // top-midle point
            list.add(targ);
		}



		// Points are only set when the shared list holds some, which is always the case after one
		// of the branches above.
		if (list!=null && list.size()>0) { // if the iteration contain points
			GraphConstants.setPoints(attributes, list); // adding points to attributes
		}

		// attributes
		GraphConstants.setEditable(attributes, true);
		GraphConstants.setMoveable(attributes, true);
		GraphConstants.setConnectable(attributes, true);
		GraphConstants.setDisconnectable(attributes, true);
		GraphConstants.setSelectable(attributes, true);
		// Editable was set to true above; this later value, false, is the one kept.
		GraphConstants.setEditable(attributes, false);
		GraphConstants.setLabelAlongEdge(attributes,false);
		return attributes;
	}

	/**
	 * Get the tooltip of the transition
	 * @return tooltip
	 */
	public String getTooltip() {
		/* local definitions */
		String tooltip = "";
		String token = " ";
		String[] str = Utils.tokenize(PropertiesManager
				.getProperty("TooltipEdge.Field"), token);
		String[] txtField = new String[str.length];
		for (int i = 0; i < str.length; i++) {
			txtField[i] = "<html><b>"
				+ PropertiesManager.getProperty("TooltipEdge." + str[i] + ".Text")
				+ " : "
				+ "</b><html>";
		}

		/* if the condition of the iteration is specified, we add it */
		if (iteration.getCondition() != null) {
			// Only the first configured field is used, so "TooltipEdge.Field" must name at least
			// one field whenever a condition is set.
			tooltip += txtField[0] + iteration.getCondition()+"<html><br><html>";
		}
		
		/* if there is something in the tooltip, we return it
		 * otherwise we return null */
		if (!tooltip.equals("")) {
			return tooltip;
		} else {
			return null;
		}
	}
}
