package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.ow2.proed.graphModel.exception.IterationException;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Loop from a source activity back to an end activity, taken while its condition holds. The
 * iteration belongs to the iterations of its source activity.
 */
public class Iteration {

	private ProcessActivity sourceActivity;

	private ProcessActivity endActivity;

	private String condition;

	/**
	 * getListOfPoints returns this list itself, so callers edit the points in place.
	 */
	private List listOfPoints = new ArrayList();

	public Iteration(ProcessActivity sourceActivity, ProcessActivity endActivity) {
		// Unlike setSourceActivity, this neither adds the iteration to the source's iterations nor
		// rejects an end activity.
		this.sourceActivity = sourceActivity;
		this.endActivity = endActivity;
	}

	/**
	 * "source_end", after the names of its activities.
	 */
	public String getName() {
		// Example: from "Check" to "Fix" gives "Check_Fix". Both activities must be non-null.
		return sourceActivity.getName() + "_" + endActivity.getName();
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public ProcessActivity getSourceActivity() {
		return sourceActivity;
	}

	/**
	 * Moves the iteration to the iterations of the new source. An end activity cannot be a
	 * source.
	 */
	public void setSourceActivity(ProcessActivity sourceActivity) throws IterationException {
		if (sourceActivity instanceof EndActivity) {
			throw new IterationException(PropertiesManager.getProperty("Iteration.FromEnd.Error"));
		}
		// The iteration leaves the old source first, so it sits in one source's set only. The new
		// source must not be null.
		if (this.sourceActivity != null && this.sourceActivity.getIterations() != null) {
			this.sourceActivity.getIterations().remove(this);
		}
		this.sourceActivity = sourceActivity;
		// The source's set may be null; it is created on first use.
		if (sourceActivity.getIterations() == null) {
			sourceActivity.setIterations(new HashSet());
		}
		sourceActivity.getIterations().add(this);
	}

	public ProcessActivity getEndActivity() {
		return endActivity;
	}

	public void setEndActivity(ProcessActivity endActivity) throws IterationException {
		this.endActivity = endActivity;
	}

	/**
	 * Bend points of the loop.
	 */
	public List getListOfPoints() {
		return listOfPoints;
	}
}
