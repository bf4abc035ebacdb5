package org.ow2.proed.graphModel;

/**
 * Task node: the only kind of activity with a performer, a performer assignment and
 * multi-instantiation.
 */
public class AtomicActivity extends ProcessActivity {

	/**
	 * Multi-instantiation: the datafield holding the instances and the instantiator class.
	 */
	public static class MultiInstanceData {

		private final Property activityVariable;

		private final String multiInstantiatorClass;

		public MultiInstanceData(Property activityVariable, String multiInstantiatorClass) {
			this.activityVariable = activityVariable;
			this.multiInstantiatorClass = multiInstantiatorClass;
		}

		/**
		 * Id of the datafield holding the instances, as the XPDL file refers to it.
		 */
		public String getActivityVariable() {
			// The id is read at each call, so it follows a rename of the datafield
			// (Datafield.setName derives a new id).
			return activityVariable.getDatafield().getId();
		}

		public String getMultiInstantiatorClass() {
			return multiInstantiatorClass;
		}
	}

	/**
	 * Null when the task has no performer; getActivitiesWithoutPerformer then lists it.
	 */
	private Participant performer;

	private PerformerAssignment performerAssignment;

	private MultiInstanceData multiInstanceData;

	public AtomicActivity(String name, WorkflowProcess wf) {
		// Short form: auto start mode, with no description, join or performer.
		this(name, null, AUTO_MODE, null, null, wf);
	}

	public AtomicActivity(String name, String description, String startMode, String join, Participant performer,
		WorkflowProcess wf) {
		super(name, description, startMode, join, "ATOMICACTIVITY", wf);
		this.performer = performer;
	}

	public Participant getPerformer() {
		return performer;
	}

	public void setPerformer(Participant performer) {
		this.performer = performer;
	}

	public PerformerAssignment getPerformerAssignment() {
		return performerAssignment;
	}

	public void setPerformerAssignment(PerformerAssignment performerAssignment) {
		this.performerAssignment = performerAssignment;
	}

	/**
	 * Drops the performer assignment when it reads the performer from this datafield.
	 */
	public void removePerformerAssignment(Datafield datafield) {
		// Only a property assignment names a datafield. Its value is compared with the datafield's
		// name, not its id. The datafield must not be null.
		if (performerAssignment != null && performerAssignment.isProperty()
			&& datafield.getName().equals(performerAssignment.getValue())) {
			performerAssignment = null;
		}
	}

	public MultiInstanceData getMultiInstanceData() {
		return multiInstanceData;
	}

	public void setMultiInstanceData(MultiInstanceData multiInstanceData) {
		this.multiInstanceData = multiInstanceData;
	}
}
