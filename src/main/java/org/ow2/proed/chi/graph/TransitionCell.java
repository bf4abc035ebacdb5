package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Map;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.GraphConstants;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Edge of the graph showing a Transition between two activities.
 */
public class TransitionCell extends DefaultEdge {
	private static final long serialVersionUID = 4409231519630470321L;

	/**
	 * Transition concerned
	 */
	private Transition transition;

	/**
	 * Colour of an unconditional transition
	 */
	private static Color DEFAULT_COLOR = new Color(52, 123, 200);

	/**
	 * Colour of a transition with a condition
	 */
	private static Color CONDITION_COLOR = new Color(200, 100, 20);

	/**
	 * Constructor
	 */
	public TransitionCell(Transition transition) {
		// No user object yet; setTransitionAspect sets the label from the condition.
		super(null);
		this.transition = transition;
	}

	/**
	 * @return the transition associated to the cell
	 */
	public Transition getTransition() {
		return transition;
	}

	/**
	 * Create the graph attributes of a transition. The points are set by the caller.
	 * @return the graph attributes
	 */
	public static Map getDefaultTransitionAttributes() {
		Hashtable attributes = new Hashtable();
		GraphConstants.setLineColor(attributes, DEFAULT_COLOR);
		GraphConstants.setLineEnd(attributes, GraphConstants.ARROW_TECHNICAL);
		GraphConstants.setEndFill(attributes, true);
		GraphConstants.setEditable(attributes, false);
		GraphConstants.setSelectable(attributes, true);
		GraphConstants.setMoveable(attributes, true);
		GraphConstants.setBendable(attributes, true);
		GraphConstants.setConnectable(attributes, true);
		GraphConstants.setDisconnectable(attributes, true);
		GraphConstants.setLabelAlongEdge(attributes, false);
		return attributes;
	}

	/**
	 * Refresh the look of the cell from its transition: a transition with a condition shows it
	 * as its label, in another colour.
	 * @param graph graph holding the cell
	 */
	public void setTransitionAspect(AbstractGraph graph) {
		try {
			String expression = transition.getExpression();
			// A blank expression or the literal "true" counts as unconditional, so it gets no
			// label and the default colour.
			boolean condition = expression != null && !expression.trim().equals("") && !expression.trim().equals("true");
			// A null user object leaves the edge without a label.
			setUserObject(condition ? expression : null);
			GraphConstants.setLineColor(getAttributes(), condition ? CONDITION_COLOR : DEFAULT_COLOR);
			// The attributes are pushed through the layout cache so the view picks up the new
			// colour and label.
			graph.getGraphLayoutCache().editCell(this, getAttributes());
		} catch (Exception ex) {
			Trace.error(this.getClass(), "setTransitionAspect()", ex);
		}
	}

	/**
	 * Get the tooltip of the transition: its condition and its name
	 * @return tooltip, null if empty
	 */
	public String getTooltip() {
		String tooltip = "";
		// txtField[0] labels the expression and txtField[1] the name, so the TooltipEdge.Field
		// property must list at least two words, in that order.
		String[] str = Utils.tokenize(PropertiesManager.getProperty("TooltipEdge.Field"), " ");
		String[] txtField = new String[str.length];
		for (int i = 0; i < str.length; i++) {
			txtField[i] = "<html><b>" + PropertiesManager.getProperty("TooltipEdge." + str[i] + ".Text") + " : </b><html>";
		}
		if (transition.getExpression() != null) {
			tooltip += txtField[0] + transition.getExpression() + "<html><br><html>";
		}
		if (transition.getName() != null) {
			tooltip += txtField[1] + transition.getName() + "<html><br><html>";
		}
		// Null rather than an empty string when neither the expression nor the name is set.
		if (!tooltip.equals("")) {
			return tooltip;
		} else {
			return null;
		}
	}
}
