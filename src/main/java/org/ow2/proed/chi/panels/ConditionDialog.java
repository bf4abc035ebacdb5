package org.ow2.proed.chi.panels;

import java.awt.HeadlessException;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProcessActivity;

/**
 * Dialog editing a condition expression (of a transition or an iteration) with a
 * {@link ConditionsPanel}.
 */
public class ConditionDialog extends DialogDyn {

	private static final long serialVersionUID = 7014392843458017733L;

	/** Key of the title of the conditions tab */
	protected static final String CSTE_CONDITIONS = "Conditions.Text";

	/** The panel editing the expression */
	protected ConditionsPanel conditionsPanel;

	/**
	 * Opens the expression of a transition or an iteration, the conditions panel alone (the
	 * parameters are those of the constructor below).
	 */
	public ConditionDialog(MainFrame owner, String expression, ProcessActivity source) throws HeadlessException {
		// "Condition" is the key prefix of the dialog texts; the dialog always edits, never
		// creates.
		this("Condition", owner, false, expression, source);
		try {
			// An empty title with no tab yet makes the panel fill the dialog without a tab strip.
			addComponent("", conditionsPanel);
			positionFrame();
		} catch (Exception e) {
			Trace.error(ConditionDialog.class, "ConditionDialog()", e);
		}
	}

	/**
	 * Builds the conditions panel; the subclass adds it to its tabs.
	 * 
	 * @param action prefix of the property keys of the dialog
	 * @param owner the main frame
	 * @param isNew creation mode
	 * @param expression the expression to edit, may be null
	 * @param source the activity whose properties the condition may test, not null
	 */
	protected ConditionDialog(String action, MainFrame owner, boolean isNew, String expression, ProcessActivity source)
			throws HeadlessException {
		super(action, owner, isNew);
		// The panel is built before any subclass adds tabs, so a subclass can place it in its own
		// tabs.
		conditionsPanel = new ConditionsPanel(owner, 10, source);
		// A null expression is passed through as is.
		conditionsPanel.setExpression(expression);
	}

	/**
	 * @return the reason why the expression is wrong, Ok when right
	 */
	public ConditionsPanel.Reason checkExpression() {
		// Used by the validators before they store the expression.
		return conditionsPanel.checkExpression();
	}

	/**
	 * @return the expression built from the panel
	 */
	public String getExpression() {
		return conditionsPanel.getExpression();
	}
}
