package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.List;

import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.graphModel.exception.TransitionException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Edge between two activities: a name derived from its ends, description, type, condition and
 * bend points for each view. A condition joins atoms with "&&" and "||"; an atom tests a datafield
 * against a quoted value: name.equals("v") (EQUAL), name.equals("v") == false (NOT_EQUAL) or
 * name.compareTo("v") &lt; 0 (ordering comparators, with their symbol).
 */
public class Transition {

	/**
	 * Comparators of a condition atom.
	 */
	public enum Comparator {
		/**
		 * determineComparator finds the comparator of a compareTo atom by matching these symbols.
		 */
		EQUAL("=="),
		NOT_EQUAL("!="),
		LESS("<"),
		LESS_OR_EQUAL("<="),
		GREATER(">"),
		GREATER_OR_EQUAL(">=");

		private final String symbol;

		private Comparator(String symbol) {
			this.symbol = symbol;
		}

		public String getSymbol() {
			return symbol;
		}
	}

	private static final String EQUALS = ".equals(";

	private static final String COMPARE_TO = ".compareTo(";

	/**
	 * determineComparator matches the trimmed form, "== false", at the end of an atom.
	 */
	private static final String NOT = " == false";

	private final WorkflowProcess workflow;

	private String id;

	private String name;

	private String description;

	private String type;

	private String expression;

	private ProcessActivity source;

	private ProcessActivity target;

	private List activityViewPoints = new ArrayList();

	private List participantViewPoints = new ArrayList();

	/**
	 * The id is derived from the name, itself derived from the ends.
	 */
	public Transition(ProcessActivity source, ProcessActivity target, WorkflowProcess wf) {
		this.workflow = wf;
		this.source = source;
		this.target = target;
		// The name must exist before the id is derived from it.
		refreshName();
		id = wf.createId(name);
	}

	public String getId() {
		return id;
	}

	/**
	 * Replaces the id by one read from a file, registered as is.
	 */
	public void setId(String id) {
		workflow.removeId(this.id);
		this.id = id;
		workflow.registerId(id);
	}

	public String getName() {
		return name;
	}

	/**
	 * Neither this nor refreshName changes the id.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Names the transition after its ends: "source_target".
	 */
	public void refreshName() {
		// Example: from "Start" to "Check" gives "Start_Check"; a null end name reads "null".
		name = source.getName() + "_" + target.getName();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public ProcessActivity getSource() {
		return source;
	}

	/**
	 * An end activity cannot be a source.
	 */
	public void setSource(ProcessActivity source) throws TransitionException {
		if (source instanceof EndActivity) {
			throw new TransitionException(PropertiesManager.getProperty("Transition.FromEnd.Error"));
		}
		this.source = source;
	}

	public ProcessActivity getTarget() {
		return target;
	}

	/**
	 * A start activity cannot be a target.
	 */
	public void setTarget(ProcessActivity target) throws TransitionException {
		if (target instanceof StartActivity) {
			throw new TransitionException(PropertiesManager.getProperty("Transition.ToStart.Error"));
		}
		this.target = target;
	}

	/**
	 * Bend points in the activity view (Point2D).
	 */
	public List getActivityViewPoints() {
		return activityViewPoints;
	}

	/**
	 * Bend points in the participant view (Point2D).
	 */
	public List getParticipantViewPoints() {
		return participantViewPoints;
	}

	/**
	 * Builds the condition from the rows of the condition table that name a datafield; "" when
	 * there is none.
	 */
	public static String constructCondition(ProEdJTable table) {
		StringBuffer condition = new StringBuffer();
		for (int i = 0; i < table.getRowCount(); i++) {
			Object field = table.getValueAt(i, ConditionsPanel.DATAFIELD_COLUMN);
			Datafield datafield = null;
			if (field instanceof Datafield) {
				datafield = (Datafield)field;
			} else if (field instanceof Property) {
				datafield = ((Property)field).getDatafield();
			} else {
				continue;
			}
			// The operator is read only between atoms, so the first row's operator is ignored;
			// anything but the OR label joins with "&&".
			if (condition.length() > 0) {
				boolean or = text(table.getValueAt(i, ConditionsPanel.OPERATOR_COLUMN)).equals(
					PropertiesManager.getProperty("OR"));
				condition.append(or ? " || " : " && ");
			}
			Object comparator = table.getValueAt(i, ConditionsPanel.COMPARATOR_COLUMN);
			String value = Datafield.Type.toComputer(text(table.getValueAt(i, ConditionsPanel.VALUE_COLUMN)),
				datafield.getType());
			condition.append(text(table.getValueAt(i, ConditionsPanel.OPEN_BRACE_COLUMN)));
			condition.append(atom(datafield.getName(),
				(comparator instanceof Comparator) ? (Comparator)comparator : Comparator.EQUAL, value));
			condition.append(text(table.getValueAt(i, ConditionsPanel.CLOSE_BRACE_COLUMN)));
		}
		return condition.toString();
	}

	private static String text(Object cell) {
		return (cell == null) ? "" : cell.toString().trim();
	}

	private static String atom(String field, Comparator comparator, String value) {
		String quoted = "\"" + value + "\")";
		switch (comparator) {
			case EQUAL:
				return field + EQUALS + quoted;
			case NOT_EQUAL:
				return field + EQUALS + quoted + NOT;
			default:
				// Example: amount, LESS, "10" gives amount.compareTo("10") < 0.
				return field + COMPARE_TO + quoted + " " + comparator.getSymbol() + " 0";
		}
	}

	/**
	 * Comparator of one atom of a condition (braces removed).
	 */
	public static Comparator determineComparator(String atom) {
		String text = atom.trim();
		if (text.indexOf(COMPARE_TO) >= 0) {
			// Example: from amount.compareTo("10") < 0 the text after the last ')' is "< 0", and
			// dropping its last character leaves "<".
			String symbol = text.substring(text.lastIndexOf(')') + 1).trim();
			symbol = symbol.substring(0, symbol.length() - 1).trim();
			for (Comparator comparator : Comparator.values()) {
				if (comparator.getSymbol().equals(symbol)) {
					return comparator;
				}
			}
		}
		// Atoms that are not compareTo calls, or whose symbol is unknown, are NOT_EQUAL when they
		// end with "== false", else EQUAL.
		return text.endsWith(NOT.trim()) ? Comparator.NOT_EQUAL : Comparator.EQUAL;
	}

	/**
	 * Datafield name of one atom of a condition (braces removed).
	 */
	public static String determineField(String atom) {
		String text = atom.trim();
		int end = text.indexOf(EQUALS);
		if (end < 0) {
			end = text.indexOf(COMPARE_TO);
		}
		// Text with neither call counts whole as the field name.
		return (end < 0) ? text : text.substring(0, end).trim();
	}

	/**
	 * Value, unquoted, of one atom of a condition (braces removed).
	 */
	public static String determineValue(String atom) {
		int start = atom.indexOf('"');
		int end = atom.lastIndexOf('"');
		// The first and last quotes bound the value, so inner quotes stay; without a quote pair
		// the value is "".
		return (start < 0 || end <= start) ? "" : atom.substring(start + 1, end);
	}
}
