package org.ow2.proed.chi.panels;

import java.awt.HeadlessException;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Dialog editing the condition of an iteration.
 */
public class IterationDialog extends ConditionDialog {

	private static final long serialVersionUID = -2853046127335361958L;

	/**
	 * @param isNew creation mode
	 * @param owner the main frame
	 * @param iteration the iteration whose condition is edited
	 * @param source the source activity of the iteration
	 */
	public IterationDialog(boolean isNew, MainFrame owner, Iteration iteration, ProcessActivity source)
			throws HeadlessException {
		// The iteration must be non-null: its condition is read before this constructor's body
		// runs, and the superclass builds conditionsPanel from it.
		super("Iteration", owner, isNew, iteration.getCondition(), source);
		try {
			// A failure here is only traced, and the dialog may open without its tab.
			addComponent(PropertiesManager.getProperty(CSTE_CONDITIONS), conditionsPanel);
			positionFrame();
		} catch (Exception e) {
			Trace.error(IterationDialog.class, "IterationDialog()", e);
		}
	}
}
