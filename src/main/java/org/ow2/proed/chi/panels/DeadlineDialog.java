package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Dialog of a deadline: its condition (a delay in milliseconds, or a date with an optional time)
 * and the hook called when it expires, chosen among the hooks of the activity.
 */
public class DeadlineDialog extends DialogDyn {

	private static final long serialVersionUID = 6606245546658839264L;

	private ProEdTextField jTextFieldCondition;

	private ProEdJComboBox jComboBoxHook;

	private String hookLabel;

	/**
	 * Dialog for a new deadline.
	 * @param activity the activity whose hooks are offered, may be null
	 */
	public DeadlineDialog(MainFrame owner, boolean isNew, ProcessActivity activity) throws HeadlessException {
		this(owner, isNew, activity, null);
	}

	/**
	 * Dialog for the given deadline.
	 * @param activity the activity whose hooks are offered, may be null
	 * @param deadline the deadline edited, may be null
	 */
	public DeadlineDialog(MainFrame owner, boolean isNew, ProcessActivity activity, DeadLine deadline) throws HeadlessException {
		super("Deadline", owner, isNew);
		try {
			// Every key of the dialog starts with the action followed by ".General.".
			String prefix = getAction() + ".General.";
			String conditionLabel = PropertiesManager.getProperty(prefix + "Condition.Text");
			hookLabel = PropertiesManager.getProperty(prefix + "Hook.Text");

			jTextFieldCondition = new ProEdTextField(true, conditionLabel);
			// The chooser writes a date and time in the condition field
			final ProEdDateTimeChooser chooser = new ProEdDateTimeChooser();
			chooser.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Each choice in the chooser replaces the whole condition text, including any
					// delay already typed.
					jTextFieldCondition.setText(chooser.getAll());
				}
			});
			jComboBoxHook = new ProEdJComboBox();
			// The empty first item means no hook; getHook gives null for it because it is not a
			// Hook.
			jComboBoxHook.addItem("");
			// With no activity, or an activity without hooks, only the empty item is offered.
			if (activity != null && activity.getHooks() != null) {
				for (Iterator it = activity.getHooks().iterator(); it.hasNext();)
					jComboBoxHook.addItem(it.next());
			}
			// A null deadline leaves the condition empty and the hook on the empty item.
			if (deadline != null) {
				jTextFieldCondition.setText(deadline.getCondition());
				if (deadline.getHook() != null)
					jComboBoxHook.setSelectedItem(deadline.getHook());
			}

			ProEdPanel panel = new ProEdPanel();
			panel.setLayout(new GridBagLayout());
			panel.add(new ProEdDutyLabel(conditionLabel + " :"), UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
			panel.add(jTextFieldCondition, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
			// The chooser sits under the condition field, in the same column.
			panel.add(chooser, UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
			panel.add(new ProEdDutyLabel(hookLabel + " :"), UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 5, 5, 5, 5, 0, 0));
			panel.add(jComboBoxHook, UtilComponent.componentAlignment(1, 2, GridBagConstraints.NORTHWEST, 5, 5, 5, 5, 1, 0));
			// The dialog has a single tab, whose title key is the prefix followed by "Text".
			addComponent(PropertiesManager.getProperty(prefix + "Text"), panel);
			positionFrame();
		} catch (Exception e) {
			Trace.error(DeadlineDialog.class, "DeadlineDialog()", e);
		}
	}

	/**
	 * @return the condition typed, null when empty
	 */
	public String getCondition() {
		// A condition of spaces only gives null, the same as an empty field.
		String text = jTextFieldCondition.getText().trim();
		return (text.length() == 0) ? null : text;
	}

	/**
	 * @return the hook chosen, null when none
	 */
	public Hook getHook() {
		Object item = jComboBoxHook.getSelectedItem();
		return (item instanceof Hook) ? (Hook) item : null;
	}

	/**
	 * @return the caption of the hook field
	 */
	public String getHookLabel() {
		return hookLabel;
	}
}
