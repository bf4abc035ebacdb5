package org.ow2.proed.graphModel;

/**
 * Entry node of a process, named "Start".
 */
public class StartActivity extends ProcessActivity {

	public StartActivity(WorkflowProcess wf) {
		// Every start activity derives its id from "Start".
		super("Start", null, AUTO_MODE, null, "STARTACTIVITY", wf);
	}
}
