package org.ow2.proed.chi.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.util.Iterator;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJCheckBox;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextArea;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Dialog of a hook: its name (a class name typed, or a hook of the process picked in the list),
 * type, event, script and rollback flag.
 */
public class HookDialog extends DialogDyn {

	private static final long serialVersionUID = -4120542519573211283L;

	/** Types of hooks */
	private static final String[] TYPES = {"Java", "Script"};

	/** Events a hook is called on; "" means none chosen */
	private static final String[] EVENTS = {"", "task:onReady", "task:onStart", "task:onFinish", "task:onSuspend",
		"task:onResume", "task:onCancel", "instance:onStart", "instance:onFinish", "instance:onCancel"};

	private ProEdJComboBox jComboBoxName;

	private ProEdJComboBox jComboBoxType;

	private ProEdJComboBox jComboBoxEvent;

	private ProEdTextArea textAreaScript;

	private ProEdJCheckBox jCheckBoxRollback;

	private String nameLabel;

	/** false: read-only dialog */
	private final boolean editable;

	/**
	 * @param owner the main frame
	 * @param isNew creation mode
	 * @param hook the hook edited, null for a new one
	 * @param editable false to show the hook read-only
	 */
	public HookDialog(MainFrame owner, boolean isNew, Hook hook, boolean editable) throws HeadlessException {
		super("Hook", owner, isNew);
		this.editable = editable;
		try {
			ProEdPanel general = createPanelGeneral(hook);
			addComponent(PropertiesManager.getProperty(getAction() + ".General.Text"), general);
			// The fields are filled before being disabled, so a read-only dialog still shows the
			// hook's values.
			if (!editable)
				UtilComponent.recursiveEnabled(general, false);
			positionFrame();
		} catch (Exception e) {
			Trace.error(HookDialog.class, "HookDialog()", e);
		}
	}

	/**
	 * @return the tab of the fields, filled from the hook when given
	 */
	private ProEdPanel createPanelGeneral(Hook hook) {
		String prefix = getAction() + ".General.";
		nameLabel = PropertiesManager.getProperty(prefix + "Name.Text");

		// editable list of the hooks of the process
		jComboBoxName = new ProEdJComboBox();
		jComboBoxName.setEditable(true);
		// The empty first item lets a new hook start with no name; checkFields refuses it until
		// one is typed or picked.
		jComboBoxName.addItem("");
		// Without an owner or a workflow, the list holds only the empty item.
		if (owner != null && owner.getWorkflowConcerned() != null) {
			for (Iterator it = owner.getWorkflowConcerned().getHooks().iterator(); it.hasNext();)
				jComboBoxName.addItem(it.next());
		}
		jComboBoxType = new ProEdJComboBox(TYPES);
		jComboBoxEvent = new ProEdJComboBox(EVENTS);
		textAreaScript = new ProEdTextArea();
		jCheckBoxRollback = new ProEdJCheckBox(PropertiesManager.getProperty(prefix + "Rollback.Text"));
		if (hook != null) {
			// The combo box is editable, so the name can be set even when no item of the list
			// matches it.
			jComboBoxName.setSelectedItem(hook.getName());
			jComboBoxType.setSelectedItem(hook.getType());
			// A hook with no event selects the "" entry of EVENTS instead of keeping another
			// selection.
			jComboBoxEvent.setSelectedItem(hook.getEvent() == null ? "" : hook.getEvent());
			textAreaScript.setText(hook.getScript());
			jCheckBoxRollback.setSelected(hook.getRollbackFlag());
		}

		ProEdPanel panel = new ProEdPanel();
		panel.setLayout(new GridBagLayout());
		// a fixed size, as the other dialogs have, so the script area does not widen it
		panel.setPreferredSize(new Dimension(450, 320));
		panel.add(new ProEdDutyLabel(nameLabel + " :"), UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(jComboBoxName, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		panel.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "Type.Text") + " :"),
				UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(jComboBoxType, UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		panel.add(new ProEdDutyLabel(PropertiesManager.getProperty(prefix + "Event.Text") + " :"),
				UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(jComboBoxEvent, UtilComponent.componentAlignment(1, 2, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		panel.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "Script.Text") + " :"),
				UtilComponent.componentAlignment(0, 3, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(textAreaScript, UtilComponent.componentAlignment(1, 3, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 1));
		panel.add(jCheckBoxRollback, UtilComponent.componentAlignment(1, 4, GridBagConstraints.NORTHWEST, 5, 5, 5, 5, 1, 0));
		return panel;
	}

	/**
	 * @return true when a name is given
	 */
	public boolean checkFields() {
		Object name = getHookName();
		// The value is either a Hook picked or a String typed; toString covers both, and blank
		// text counts as missing.
		return name != null && name.toString().trim().length() > 0;
	}

	/**
	 * @return the caption of the name field
	 */
	public String firstMissingField() {
		// The name is the only mandatory field, so it is always the one reported.
		return nameLabel;
	}

	/**
	 * @return false when the dialog is read-only
	 */
	public boolean getEnabled() {
		return editable;
	}

	/**
	 * @return the event chosen, null when none
	 */
	public String getEvent() {
		Object event = jComboBoxEvent.getSelectedItem();
		// The "" entry of EVENTS comes back as null, the same as a hook with no event.
		return (event == null || event.toString().length() == 0) ? null : event.toString();
	}

	/**
	 * @return a Hook picked in the list, or the name typed
	 */
	public Object getHookName() {
		// the editor keeps the Hook picked, or gives the text typed
		return jComboBoxName.getEditor().getItem();
	}

	/**
	 * @return the type of the hook
	 */
	public String getHookType() {
		return jComboBoxType.getSelectedItem().toString();
	}

	public boolean getRollbackFlag() {
		return jCheckBoxRollback.isSelected();
	}

	public String getScript() {
		return textAreaScript.getText();
	}
}
