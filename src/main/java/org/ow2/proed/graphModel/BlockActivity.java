package org.ow2.proed.graphModel;

/**
 * Node holding a sub-graph, its {@link ActivitySet}, which is kept in the activity sets of the
 * workflow.
 */
public class BlockActivity extends ProcessActivity {

	private ActivitySet activitySet;

	private String activitySetId;

	/**
	 * Creates the activity set of the block and registers it with the workflow.
	 */
	public BlockActivity(String name, String description, String startMode, String join, WorkflowProcess wf) {
		super(name, description, startMode, join, "BLOCKACTIVITY", wf);
		// The set id is derived from the block name plus "_Set".
		setActivitySet(new ActivitySet(wf.createId(name + "_Set"), wf));
		// The back link is set before the set is handed to the workflow.
		activitySet.setActivityContainer(this);
		wf.addActivitySet(activitySet);
	}

	public ActivitySet getActivitySet() {
		return activitySet;
	}

	public void setActivitySet(ActivitySet activitySet) {
		this.activitySet = activitySet;
		// The id is cached, so getActivitySetId still answers after setActivitySetId drops the
		// set.
		this.activitySetId = activitySet.getActivitySetId();
	}

	public String getActivitySetId() {
		return activitySetId;
	}

	/**
	 * Points the block to the activity set of that id (read from a file), dropping the set made
	 * by the constructor; linkBlockActivitiesAndActivitySets of the workflow links them.
	 */
	public void setActivitySetId(String activitySetId) {
		// With the same id, the constructor's set is kept. Otherwise it leaves the workflow and
		// its id is released, so the set read from the file can take it.
		if (activitySet != null && !activitySet.getActivitySetId().equals(activitySetId)) {
			workflow.deleteActivitySet(activitySet);
			workflow.removeId(activitySet.getActivitySetId());
			activitySet = null;
		}
		this.activitySetId = activitySetId;
	}

	/**
	 * The workflow the block belongs to, also for nested blocks.
	 */
	public WorkflowProcess getContainerWorkflow() {
		return workflow;
	}

	public void addActivity(ProcessActivity activity) {
		// While the set is dropped and not yet linked, activitySet is null and this call throws
		// NullPointerException.
		activitySet.addProcessActivity(activity);
	}
}
