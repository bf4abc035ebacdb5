/*
 * Builds a routing node whose type is fixed to ROUTEACTIVITY, keeping the caller's start mode and
 * join.
 */
package org.ow2.proed.graphModel;

/**
 * Gateway node, without performer.
 */
public class RouteActivity extends ProcessActivity {

	public RouteActivity(String name, String description, String startMode, String join, WorkflowProcess wf) {
		// A null or empty name leaves the id null until setName gives a non-empty one.
		super(name, description, startMode, join, "ROUTEACTIVITY", wf);
	}
}
