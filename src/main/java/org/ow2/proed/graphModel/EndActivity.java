package org.ow2.proed.graphModel;

/**
 * Exit node of a process, named "End".
 */
public class EndActivity extends ProcessActivity {

	public EndActivity(WorkflowProcess wf) {
		// Every end activity is named "End". Iteration refuses one as a source.
		super("End", null, AUTO_MODE, null, "ENDACTIVITY", wf);
	}
}
