package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Content of a block activity: its activities, transitions and iterations.
 */
public class ActivitySet extends CollectionElement {

	private final String activitySetId;

	/**
	 * Set by BlockActivity after construction; null until then.
	 */
	private BlockActivity activityContainer;

	/**
	 * The id is registered with the workflow as given.
	 */
	public ActivitySet(String activitySetId, WorkflowProcess wf) {
		super();
		this.activitySetId = activitySetId;
		// registerId, not createId: the id is kept exactly as given, so the caller must pick it.
		// BlockActivity passes one from createId.
		wf.registerId(activitySetId);
	}

	public String getActivitySetId() {
		return activitySetId;
	}

	public void setActivityContainer(BlockActivity activityContainer) {
		this.activityContainer = activityContainer;
	}

	/**
	 * Empties the activities, transitions and iterations.
	 */
	public void removeAll() {
		// Only this level is emptied; the activity sets of nested blocks are not touched.
		processActivities.clear();
		transitions.clear();
		iterations.clear();
	}

	/**
	 * The set id followed by the ids of its content.
	 */
	public List getIds() {
		List ids = new ArrayList();
		ids.add(activitySetId);
		// Example: set "B_Set" holding activity "A1" and transition "T1" gives ["B_Set", "A1",
		// "T1"].
		ids.addAll(super.getIds());
		return ids;
	}

	/**
	 * Same id and same content.
	 */
	public boolean equals(Object o) {
		return o instanceof ActivitySet && Hook.same(activitySetId, ((ActivitySet)o).activitySetId)
			&& super.equals(o);
	}

	/**
	 * Constant, since activity sets change while they sit in the workflow's hash set.
	 */
	public int hashCode() {
		return ActivitySet.class.getName().hashCode();
	}
}
