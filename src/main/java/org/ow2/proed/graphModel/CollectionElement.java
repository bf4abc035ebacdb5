package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.ow2.proed.Trace;

/**
 * One level of a process graph (a process or the activity set of a block): its activities,
 * transitions and iterations, and the operations on them.
 */
public abstract class CollectionElement {

	/**
	 * Sets, so an element added twice is kept once; membership follows the elements' equals.
	 */
	protected Set processActivities = new HashSet();

	protected Set transitions = new HashSet();

	protected Set iterations = new HashSet();

	public CollectionElement() {
	}

	/**
	 * Either collection may be null.
	 */
	public CollectionElement(Collection activities, Collection transitions) {
		// The given collections are copied into this level's own sets.
		if (activities != null)
			processActivities.addAll(activities);
		if (transitions != null)
			this.transitions.addAll(transitions);
	}

	public Set getProcessActivities() {
		return processActivities;
	}

	/**
	 * Stores the given set itself, so later changes to it show here.
	 */
	public void setProcessActivities(Set processActivities) {
		this.processActivities = processActivities;
	}

	/**
	 * The atomic activities performed by the participant.
	 */
	public Set getProcessActivities(Participant participant) {
		Set result = new HashSet();
		for (Iterator it = processActivities.iterator(); it.hasNext();) {
			Object activity = it.next();
			// participant.equals comes first, so participant must not be null. Activities of other
			// kinds are skipped.
			if (activity instanceof AtomicActivity && participant.equals(((AtomicActivity)activity).getPerformer())) {
				result.add(activity);
			}
		}
		return result;
	}

	/**
	 * Every activity that is not an atomic activity with a performer.
	 */
	public Set getActivitiesWithoutPerformer() {
		Set result = new HashSet();
		for (Iterator it = processActivities.iterator(); it.hasNext();) {
			Object activity = it.next();
			// Non-atomic activities always count, since only atomic activities carry a performer.
			if (!(activity instanceof AtomicActivity) || ((AtomicActivity)activity).getPerformer() == null) {
				result.add(activity);
			}
		}
		return result;
	}

	public void addProcessActivity(ProcessActivity activity) {
		processActivities.add(activity);
	}

	public void removeActivity(ProcessActivity activity) {
		processActivities.remove(activity);
	}

	public boolean containsActivity(ProcessActivity activity) {
		return processActivities.contains(activity);
	}

	public Set getTransitions() {
		return transitions;
	}

	public void setTransitions(Set transitions) {
		this.transitions = transitions;
	}

	/**
	 * Builds a transition of the workflow between the two activities and adds it here.
	 */
	public Transition addTransitions(ProcessActivity source, ProcessActivity target, WorkflowProcess wf) {
		Transition transition = new Transition(source, target, wf);
		transitions.add(transition);
		return transition;
	}

	public void removeTransition(Transition transition) {
		transitions.remove(transition);
	}

	public Set getIterations() {
		return iterations;
	}

	/**
	 * Removes the iteration from this level and from its source activity.
	 */
	public void removeIteration(Iteration iteration) {
		iterations.remove(iteration);
		// The iteration leaves this level even when its source is null; both checks keep the
		// second removal from throwing.
		if (iteration.getSourceActivity() != null && iteration.getSourceActivity().getIterations() != null) {
			iteration.getSourceActivity().getIterations().remove(iteration);
		}
	}

	/**
	 * With no activity, the transitions of this level and of the blocks below it; otherwise those
	 * of the level holding the activity.
	 */
	public Set<Transition> getTransitionsAllLocalLevels(ProcessActivity activity) {
		Set<Transition> result = new HashSet<Transition>();
		if (activity == null) {
			// getAllLevels yields this level and then, depth first, the activity set of every
			// block below it.
			for (CollectionElement level : getAllLevels(new ArrayList<CollectionElement>())) {
				result.addAll(level.transitions);
			}
		} else if (getLevel(activity) != null) {
			result.addAll(getLevel(activity).transitions);
		}
		return result;
	}

	/**
	 * Same as getTransitionsAllLocalLevels, for the iterations.
	 */
	public Set<Iteration> getIterationsAllLocalLevels(ProcessActivity activity) {
		Set<Iteration> result = new HashSet<Iteration>();
		if (activity == null) {
			for (CollectionElement level : getAllLevels(new ArrayList<CollectionElement>())) {
				result.addAll(level.iterations);
			}
		} else if (getLevel(activity) != null) {
			result.addAll(getLevel(activity).iterations);
		}
		return result;
	}

	private List<CollectionElement> getAllLevels(List<CollectionElement> levels) {
		// Levels go into the caller's list. Blocks whose set is null, because it was dropped and
		// not yet linked, are skipped.
		levels.add(this);
		for (Iterator it = getAllBlockActivity().iterator(); it.hasNext();) {
			CollectionElement set = ((BlockActivity)it.next()).getActivitySet();
			if (set != null) {
				set.getAllLevels(levels);
			}
		}
		return levels;
	}

	private CollectionElement getLevel(ProcessActivity activity) {
		for (CollectionElement level : getAllLevels(new ArrayList<CollectionElement>())) {
			// The first level holding the activity wins, and this level is checked before any
			// block.
			if (level.containsActivity(activity)) {
				return level;
			}
		}
		return null;
	}

	/**
	 * Targets of the transitions leaving the activity.
	 */
	public List getNextActivities(ProcessActivity activity) {
		List next = new ArrayList();
		for (Iterator it = transitions.iterator(); it.hasNext();) {
			Transition transition = (Transition)it.next();
			// Sources are compared by identity. A target reached by several transitions is listed
			// once.
			if (transition.getSource() == activity && !next.contains(transition.getTarget())) {
				next.add(transition.getTarget());
			}
		}
		return next;
	}

	/**
	 * Passes the properties along the transitions until no activity receives any more.
	 */
	public void propagateProperties() {
		// A runtime error is logged and stops propagation, keeping whatever was passed so far.
		try {
			boolean changed = true;
			// Full passes repeat until one changes nothing, so properties cross chains of any
			// length whatever the set order. The loop ends only once every target reports no
			// change.
			while (changed) {
				changed = false;
				for (Iterator it = transitions.iterator(); it.hasNext();) {
					Transition transition = (Transition)it.next();
					// |= keeps the flag set once any target in this pass reports a change.
					changed |= transition.getTarget().propagateProperties(transition.getSource());
				}
			}
		} catch (RuntimeException re) {
			Trace.error(this.getClass(), "propagateProperties()", re);
		}
	}

	public void deletePropertiesPropagated() {
		// Only this level's activities are cleared, not those inside nested blocks.
		for (Iterator it = processActivities.iterator(); it.hasNext();) {
			((ProcessActivity)it.next()).getPropertiesPropagated().clear();
		}
	}

	/**
	 * Removes the own properties of the activity from the propagated properties of this level.
	 */
	public void deletePropertiesPropagated(ProcessActivity activity) {
		// Other activities' own properties that equal these are removed as well, since removeAll
		// goes by equals.
		for (Iterator it = processActivities.iterator(); it.hasNext();) {
			((ProcessActivity)it.next()).getPropertiesPropagated().removeAll(activity.getProperties());
		}
	}

	/**
	 * A new set of the subflows of this level.
	 */
	public Set getAllSubflow() {
		Set subflows = new HashSet();
		for (Iterator it = processActivities.iterator(); it.hasNext();) {
			Object activity = it.next();
			if (activity instanceof Subflow)
				subflows.add(activity);
		}
		return subflows;
	}

	/**
	 * A new set of the block activities of this level.
	 */
	public Set getAllBlockActivity() {
		Set blocks = new HashSet();
		for (Iterator it = processActivities.iterator(); it.hasNext();) {
			Object activity = it.next();
			if (activity instanceof BlockActivity)
				blocks.add(activity);
		}
		return blocks;
	}

	/**
	 * Ids of the activities and transitions of this level.
	 */
	public List getIds() {
		// Iterations have no ids and are left out. Activity ids come first, then transition ids.
		List ids = new ArrayList();
		for (Iterator it = processActivities.iterator(); it.hasNext();) {
			ids.add(((ProcessActivity)it.next()).getId());
		}
		for (Iterator it = transitions.iterator(); it.hasNext();) {
			ids.add(((Transition)it.next()).getId());
		}
		return ids;
	}

	/**
	 * Same activities, transitions and iterations.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof CollectionElement))
			return false;
		CollectionElement collection = (CollectionElement)o;
		return processActivities.equals(collection.processActivities) && transitions.equals(collection.transitions)
			&& iterations.equals(collection.iterations);
	}

	public int hashCode() {
		// Constant, so the hash stays valid while the sets change; equals does the real
		// comparison.
		return CollectionElement.class.getName().hashCode();
	}
}
