package org.ow2.proed.graphModel;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Common part of the nodes of a process: name and id, type, description, start mode, join,
 * deadlines, hooks, the iterations it starts, its own properties and those propagated from its
 * predecessors, and its place in both views. Activities are compared by identity and sorted by
 * name. The constructors do not add the activity to any collection.
 */
public abstract class ProcessActivity implements Comparable {

	public static final String AUTO_MODE = "Automatic";

	public static final String MANUAL_MODE = "Manual";

	protected final WorkflowProcess workflow;

	private String name;

	private String id = null;

	private String oldId = null;

	private String oldName = null;

	private String type;

	private String description;

	private String startMode;

	private String join;

	private Set deadLines = new HashSet();

	private Set hooks = new HashSet();

	private Set iterations = new HashSet();

	private List properties = new ArrayList();

	private List propertiesPropagated = new ArrayList();

	private Point positionInActivityView = new Point(0, 0);

	private Point positionInParticipantView = new Point(0, 0);

	private int cellHeight = 0;

	private int cellWidth = 0;

	private boolean likelyParticipantAddition = false;

	/**
	 * The id is derived from the name, unless the name is empty.
	 */
	protected ProcessActivity(String name, String description, String startMode, String join, String type,
		WorkflowProcess wf) {
		this.workflow = wf;
		this.name = name;
		this.description = description;
		this.startMode = startMode;
		this.join = join;
		this.type = type;
		// A null or empty name leaves the id null, and no id is created.
		if (name != null && name.length() > 0) {
			id = wf.createId(name);
		}
		// Both start equal to the current values, so the first rename leaves them as they were.
		oldId = id;
		oldName = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A rename gives up the id and derives a new one from the new name. oldId and oldName are set
	 * only while empty, so they keep the last synchronised values until resetOldIdName.
	 */
	public void setName(String name) {
		if (!Hook.same(this.name, name)) {
			this.name = name;
			workflow.removeId(id);
			// The old id goes before the new one is created; an empty new name leaves the id null.
			id = (name != null && name.length() > 0) ? workflow.createId(name) : null;
			// Example: an activity built with an empty name has a null oldId; setName("Task")
			// fills oldId and oldName, and a second rename to "Job" leaves them on "Task".
			if (oldId == null || oldId.length() == 0) {
				oldId = id;
			}
			if (oldName == null || oldName.length() == 0) {
				oldName = name;
			}
		}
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
		// oldName is left as it was; only the id is taken over.
		oldId = id;
		workflow.registerId(id);
	}

	public String getOldName() {
		return oldName;
	}

	public void resetOldIdName() {
		oldId = id;
		oldName = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStartMode() {
		return startMode;
	}

	public void setStartMode(String startMode) {
		this.startMode = startMode;
	}

	public String getJoin() {
		return join;
	}

	public void setJoin(String join) {
		this.join = join;
	}

	public Set getDeadLines() {
		return deadLines;
	}

	public void setDeadLines(Set deadLines) {
		this.deadLines = deadLines;
	}

	public Set getHooks() {
		return hooks;
	}

	public boolean hasHooks() {
		return hooks != null && !hooks.isEmpty();
	}

	/**
	 * The iterations that start from this activity.
	 */
	public Set getIterations() {
		return iterations;
	}

	public void setIterations(Set iterations) {
		this.iterations = iterations;
	}

	/**
	 * Iterations of the collection, and those this activity starts, that begin or end here.
	 */
	public Set<Iteration> getIterations(CollectionElement collection) {
		Set<Iteration> result = new HashSet<Iteration>();
		if (iterations != null) {
			// This activity's own iterations are kept even when the collection does not hold them.
			result.addAll(iterations);
		}
		for (Iterator it = collection.getIterations().iterator(); it.hasNext();) {
			Iteration iteration = (Iteration)it.next();
			// Ends are compared by identity.
			if (iteration.getSourceActivity() == this || iteration.getEndActivity() == this) {
				result.add(iteration);
			}
		}
		return result;
	}

	/**
	 * Transitions of the collection that begin or end here.
	 */
	public Vector<Transition> getTransitions(CollectionElement collection) {
		Vector<Transition> result = new Vector<Transition>();
		for (Iterator it = collection.getTransitions().iterator(); it.hasNext();) {
			Transition transition = (Transition)it.next();
			// A transition from this activity to itself is added once.
			if (transition.getSource() == this || transition.getTarget() == this) {
				result.add(transition);
			}
		}
		return result;
	}

	/**
	 * The activity's own properties.
	 */
	public List getProperties() {
		return properties;
	}

	public void setProperties(List properties) {
		this.properties = properties;
	}

	/**
	 * The properties received from the predecessors.
	 */
	public List getPropertiesPropagated() {
		return propertiesPropagated;
	}

	/**
	 * Own properties followed by the propagated ones.
	 */
	public Collection getAllProperties() {
		List all = new ArrayList(properties);
		for (Iterator it = propertiesPropagated.iterator(); it.hasNext();) {
			Object property = it.next();
			// Property equality goes by datafield, so each datafield appears once and the own
			// property wins.
			if (!all.contains(property)) {
				all.add(property);
			}
		}
		return all;
	}

	/**
	 * The property of this activity that wraps the datafield, or null.
	 */
	public Property getProperty(Datafield datafield) {
		for (Iterator it = getAllProperties().iterator(); it.hasNext();) {
			Property property = (Property)it.next();
			if (property.getDatafield().equals(datafield)) {
				return property;
			}
		}
		return null;
	}

	public void removeProperties(Datafield datafield) {
		// A new wrapper matches every property of the datafield, since equality goes by datafield
		// alone.
		Set property = Collections.singleton(new Property(datafield));
		properties.removeAll(property);
		propertiesPropagated.removeAll(property);
	}

	/**
	 * Receives the own and propagated properties of a predecessor that it does not hold yet.
	 * Returns true when a property was added.
	 */
	public boolean propagateProperties(ProcessActivity from) {
		boolean added = false;
		for (Iterator it = from.getAllProperties().iterator(); it.hasNext();) {
			// "|=" rather than "||", so every property is received and not only those up to the
			// first added.
			added |= receive((Property)it.next());
		}
		return added;
	}

	private boolean receive(Property property) {
		// Refusing a property already held is what ends the recursion in propagateProperty on
		// loops in the graph.
		if (properties.contains(property) || propertiesPropagated.contains(property)) {
			return false;
		}
		propertiesPropagated.add(property);
		return true;
	}

	/**
	 * Pushes a new property of an activity to all the activities that follow it in the
	 * collection.
	 */
	public static void propagateProperty(CollectionElement collection, ProcessActivity from, Property property) {
		for (Iterator it = collection.getNextActivities(from).iterator(); it.hasNext();) {
			ProcessActivity next = (ProcessActivity)it.next();
			// The walk continues only from activities that took the property, so each activity is
			// visited at most once per property.
			if (next.receive(property)) {
				propagateProperty(collection, next, property);
			}
		}
	}

	public Point getPositionInActivityView() {
		return positionInActivityView;
	}

	public void setPositionInActivityView(Point positionInActivityView) {
		this.positionInActivityView = positionInActivityView;
	}

	public Point getPositionInParticipantView() {
		return positionInParticipantView;
	}

	public void setPositionInParticipantView(Point positionInParticipantView) {
		this.positionInParticipantView = positionInParticipantView;
	}

	public boolean isCellHeightSet() {
		// Zero or a negative value counts as unset.
		return cellHeight > 0;
	}

	public boolean isCellWidthSet() {
		return cellWidth > 0;
	}

	public int getCellHeight() {
		return cellHeight;
	}

	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
	}

	public int getCellWidth() {
		return cellWidth;
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
	}

	/**
	 * True for an activity read without usable coordinates, to be placed automatically.
	 */
	public boolean isLikelyParticipantAddition() {
		return likelyParticipantAddition;
	}

	public void setLikelyParticipantAddition(boolean likelyParticipantAddition) {
		this.likelyParticipantAddition = likelyParticipantAddition;
	}

	/**
	 * Text block describing the activity, used by WorkflowProcess.toString.
	 */
	public String printtoString() {
		return "ACTIVITY " + name + " (" + type + ") start: " + startMode + " join: " + join + " properties: "
			+ getAllProperties() + "\n";
	}

	/**
	 * Order by name.
	 */
	public int compareTo(Object o) {
		String other = ((ProcessActivity)o).getName();
		// String.valueOf turns a null name into "null", so it sorts as that text instead of
		// throwing.
		return String.valueOf(name).compareTo(String.valueOf(other));
	}

	public String toString() {
		return name;
	}
}
