package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.AbstractValidate;
import org.ow2.proed.actions.ValidateDeadlineAction;
import org.ow2.proed.actions.ValidateParticipant;
import org.ow2.proed.actions.ValidateProperty;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Base of the dialogs of the activities of a process. Its tabs: General (name, type,
 * description, start mode, join), Performer (if asked), Deadlines, Properties and, for an
 * existing atomic activity, multi-instantiation (if asked).
 */
public class ProcessActivityDialog extends DialogDyn {
	private static final long serialVersionUID = -6961045294224848082L;

	/*
	 * Keys: tab titles are action + "." + tab + ".Text", field labels "ProcessActivity." + field + ".Text"
	 */
	private static final String CSTE_GENERAL = "General";
	private static final String CSTE_PARTICIPANT = "Participant";
	private static final String CSTE_PERFORMER_ASSIGNMENT = "PerformerAssignment";
	private static final String CSTE_DEADLINE = "DeadLine";
	private static final String CSTE_PROPERTIES = "Properties";
	private static final String CSTE_MULTI_INSTANTIATION = "MultiInstantiation";
	private static final String CSTE_LABELS = "ProcessActivity.";

	/** join values */
	private static final String[] JOINS = { "AND", "XOR" };

	/** empty choice of the combo boxes */
	private static final String EMPTY_SELECTION = " ";

	/** the activity shown */
	protected ProcessActivity activity;

	/** the dialog this one was opened from (may be null) */
	protected JDialog launcher;

	/** name of the activity */
	protected ProEdTextField jTextFieldName;

	/** start mode of the activity */
	protected ProEdJComboBox jComboBoxStartMode;

	private ProEdJLabel jLabelType;

	private ProEdTextField jTextFieldDescription;

	private ProEdJComboBox jComboBoxJoin;

	private ProEdJComboBox jComboBoxPerformer;

	private PerformerAssignmentPanel performerAssignmentPanel;

	private ProEdJTable tableDeadlines;

	private ProEdJTable tableProperties;

	private MultiInstantiationPanel multiInstantiationPanel;

	/**
	 * Constructor
	 * @param action the key of the dialog texts
	 * @param owner the main frame
	 * @param isNew true to create an activity, false to edit one
	 * @param hasPerformer true to show the Performer tab
	 * @param hasProperties true to show the Properties (and multi-instantiation) tabs
	 * @param activity the activity (may be null)
	 */
	public ProcessActivityDialog(String action, MainFrame owner, boolean isNew, boolean hasPerformer,
			boolean hasProperties, ProcessActivity activity) {
		super(action, owner, isNew);
		this.activity = activity;
		try {
			String title = tabTitle(CSTE_GENERAL);
			addComponent(title, createPanelGeneral(title));

			if (hasPerformer)
				addComponent(tabTitle(CSTE_PARTICIPANT), createPanelPerformer(new String[] { label("Performer"),
						label(CSTE_PERFORMER_ASSIGNMENT) }));

			// The Deadlines tab is always shown, whatever the flags are.
			addComponent(tabTitle(CSTE_DEADLINE), createPanelDeadline(new String[] { label(CSTE_DEADLINE),
					label("Hook") }));

			// the table is kept even without its tab, so that validating keeps the properties
			ProEdPanel panelProperties = createPanelProperties(new String[] { label("Property"), label("InitialValue") });
			// actionCancel and refreshMultiInstantiation read tableProperties, so it is built
			// before this test whatever hasProperties is.
			if (hasProperties) {
				addComponent(tabTitle(CSTE_PROPERTIES), panelProperties);
				// The panel casts the activity to AtomicActivity and reads its multi-instance
				// data, so it is only built for an existing atomic activity.
				if (!isNew && activity instanceof AtomicActivity) {
					multiInstantiationPanel = new MultiInstantiationPanel();
					addComponent(tabTitle(CSTE_MULTI_INSTANTIATION), multiInstantiationPanel);
				}
			}
		} catch (Exception e) {
			Trace.error(ProcessActivityDialog.class, "ProcessActivityDialog()", e);
		}
	}

	private String tabTitle(String tab) {
		return PropertiesManager.getProperty(getAction() + "." + tab + ".Text");
	}

	private static String label(String field) {
		return PropertiesManager.getProperty(CSTE_LABELS + field + ".Text");
	}

	/**
	 * Builds the General tab: name, type, description, start mode and join
	 * @param panelName title of the tab
	 * @return the panel
	 */
	public JComponent createPanelGeneral(String panelName) {
		ProEdPanel panel = new ProEdPanel();
		try {
			panel.setLayout(new GridBagLayout());
			panel.setPreferredSize(new Dimension(400, 200));

			jTextFieldName = new ProEdTextField(true, label("Name"));
			jLabelType = new ProEdJLabel("");
			jTextFieldDescription = new ProEdTextField();
			// The start mode values are the ActivityCell constants; HooksPanel.refresh compares
			// getStartmode with AUTO_MODE.
			jComboBoxStartMode = new ProEdJComboBox(new String[] { ActivityCell.AUTO_MODE, ActivityCell.MANUAL_MODE });
			jComboBoxJoin = new ProEdJComboBox(JOINS);

			addRow(panel, 0, new ProEdDutyLabel(label("Name") + " :"), jTextFieldName);
			addRow(panel, 1, new ProEdJLabel(label("Type") + " :"), jLabelType);
			addRow(panel, 2, new ProEdJLabel(label("Description") + " :"), jTextFieldDescription);
			addRow(panel, 3, new ProEdJLabel(label("StartMode") + " :"), jComboBoxStartMode);
			addRow(panel, 4, new ProEdJLabel(label("Join") + " :"), jComboBoxJoin);
		} catch (Exception e) {
			Trace.error(ProcessActivityDialog.class, "createPanelGeneral()", e);
		}
		return panel;
	}

	/**
	 * Adds a label and its field on a row of a GridBagLayout panel
	 */
	private static void addRow(ProEdPanel panel, int row, JComponent label, JComponent field) {
		panel.add(label, UtilComponent.componentAlignment(0, row, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 0, 0));
		panel.add(field, UtilComponent.componentAlignment(1, row, GridBagConstraints.NORTHWEST, 5, 25, 0, 5, 1, 0));
	}

	/**
	 * Builds the choice of the performer among the participants of the workflow, with a
	 * button to create a new participant.
	 * @param listRole texts: [0] the label of the performer
	 * @return the panel
	 */
	protected ProEdPanel createPanelPerformer(String[] listRole) {
		ProEdPanel panel = new ProEdPanel();
		try {
			panel.setLayout(new GridBagLayout());
			jComboBoxPerformer = new ProEdJComboBox();
			// The empty choice comes first; setPerformer(null) selects it.
			jComboBoxPerformer.addItem(EMPTY_SELECTION);
			// A null workflow throws here. The exception is traced, and the tab then shows no
			// field.
			Iterator it = owner.getWorkflowConcerned().getParticipants().iterator();
			while (it.hasNext())
				jComboBoxPerformer.addItem(it.next());
			jComboBoxPerformer.setRenderer(new ProEdRenderer());

			JButton buttonNew = new Buttons().createButtonAdd();
			buttonNew.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ParticipantDialog participantDialog = new ParticipantDialog(owner, true);
					participantDialog.getButtonValidate().addActionListener(
							new ValidateParticipant(participantDialog, ProcessActivityDialog.this, owner, null));
					participantDialog.setVisible(true);
				}
			});
			addRow(panel, 0, new ProEdJLabel(listRole[0] + " :"), jComboBoxPerformer);
			panel.add(buttonNew, UtilComponent.componentAlignment(2, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 0, 0));
		} catch (Exception e) {
			Trace.error(ProcessActivityDialog.class, "createPanelPerformer()", e);
		}
		return panel;
	}

	/**
	 * Builds the performer assignment panel of the activity
	 * @param listRole texts: [1] the title of the panel
	 * @return the panel
	 */
	protected ProEdPanel createPanelPerformerAssignment(String[] listRole) {
		performerAssignmentPanel = new PerformerAssignmentPanel(owner, activity, getAction() + "."
				+ CSTE_PERFORMER_ASSIGNMENT);
		performerAssignmentPanel.setBorder(BorderFactory.createTitledBorder(listRole[1]));
		return performerAssignmentPanel;
	}

	/**
	 * Builds the Deadlines tab: table of the deadlines and their hooks, Add, Edit, Delete.
	 * @param subject texts: the column titles
	 * @return the panel
	 */
	protected ProEdPanel createPanelDeadline(String[] subject) {
		// No activity, or no deadlines, gives an empty table.
		Object[][] data = new Object[0][];
		if (activity != null && activity.getDeadLines() != null) {
			data = new Object[activity.getDeadLines().size()][];
			Iterator it = activity.getDeadLines().iterator();
			// The deadlines are read through an iterator, with i counting rows in step with it;
			// the array was sized to the same collection.
			for (int i = 0; it.hasNext(); i++) {
				DeadLine deadline = (DeadLine) it.next();
				// Column 0 holds the DeadLine itself, which the Edit action reads back.
				data[i] = new Object[] { deadline, deadline.getHook() };
			}
		}
		tableDeadlines = createTable(subject, data);
		ActionListener add = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DeadlineDialog dialog = new DeadlineDialog(owner, true, activity);
				dialog.getButtonValidate().addActionListener(
						new ValidateDeadlineAction(dialog, tableDeadlines, AbstractValidate.Mode.ADD));
				dialog.setVisible(true);
			}
		};
		ActionListener edit = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Edit with no row selected does nothing.
				if (tableDeadlines.getSelectedRow() < 0)
					return;
				DeadLine deadline = (DeadLine) tableDeadlines.getValueAt(tableDeadlines.getSelectedRow(), 0);
				DeadlineDialog dialog = new DeadlineDialog(owner, false, activity, deadline);
				dialog.getButtonValidate().addActionListener(
						new ValidateDeadlineAction(dialog, tableDeadlines, AbstractValidate.Mode.EDIT));
				dialog.setVisible(true);
			}
		};
		return createTablePanel(tableDeadlines, add, edit);
	}

	/**
	 * Builds the Properties tab: table of the properties and their initial values, Add, Edit, Delete.
	 * @param subject texts: the column titles
	 * @return the panel
	 */
	private ProEdPanel createPanelProperties(String[] subject) {
		Object[][] data = new Object[0][];
		if (activity != null && activity.getProperties() != null) {
			// The properties are read by index, so they form an ordered list; each property must
			// have a datafield.
			data = new Object[activity.getProperties().size()][];
			for (int i = 0; i < data.length; i++) {
				Property property = (Property) activity.getProperties().get(i);
				data[i] = new Object[] { property, property.getDatafield().getInitialValue() };
			}
		}
		tableProperties = createTable(subject, data);
		ActionListener add = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DatafieldDialog dialog = new DatafieldDialog(owner, true, true);
				dialog.getButtonValidate().addActionListener(
						new ValidateProperty(owner, dialog, activity, tableProperties));
				dialog.setVisible(true);
				// Runs once setVisible returns, to bring the property choices of the
				// multi-instantiation and assignment panels up to date.
				refreshMultiInstantiation();
			}
		};
		ActionListener edit = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (tableProperties.getSelectedRow() < 0)
					return;
				Property property = (Property) tableProperties.getValueAt(tableProperties.getSelectedRow(), 0);
				DatafieldDialog dialog = new DatafieldDialog(owner, false, true);
				// The property is loaded into the dialog before it is shown.
				dialog.setData(property);
				dialog.getButtonValidate().addActionListener(
						new ValidateProperty(owner, dialog, property, tableProperties, activity));
				dialog.setVisible(true);
			}
		};
		return createTablePanel(tableProperties, add, edit);
	}

	/**
	 * @return a one-selection table of the given columns and rows
	 */
	private static ProEdJTable createTable(String[] columns, Object[][] data) {
		ProEdJTable table = new ProEdJTable(new ProEdTableModel(columns, data));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Every Object column uses the ProEd renderer, which shows the DeadLine, Hook and Property
		// objects stored in the cells.
		table.setDefaultRenderer(Object.class, new ProEdRenderer());
		return table;
	}

	/**
	 * @return a panel with the table and the Add, Edit and Delete buttons (Delete removes the row,
	 *         and the datafield of a property from the process)
	 */
	private ProEdPanel createTablePanel(final ProEdJTable table, ActionListener add, ActionListener edit) {
		ProEdPanel panel = new ProEdPanel();
		try {
			BorderLayout layout = new BorderLayout();
			layout.setHgap(5);
			panel.setLayout(layout);
			ProEdJScrollPane scroll = new ProEdJScrollPane(table);
			// The viewport is coloured so the empty area below the rows matches.
			scroll.getViewport().setBackground(new Utils().getColor());
			UtilComponent.sizingComponent(scroll, 300, 100);
			panel.add(scroll, BorderLayout.CENTER);

			Buttons buttons = new Buttons();
			JButton buttonAdd = buttons.createButtonAdd();
			JButton buttonEdit = buttons.createButtonEdit();
			JButton buttonDelete = buttons.createButtonDelete();
			buttonAdd.addActionListener(add);
			buttonEdit.addActionListener(edit);
			buttonDelete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (table.getSelectedRow() >= 0) {
						// Only a property row also deletes its datafield from the process; a
						// deadline row is just removed from the table. The datafield is read from
						// the row, so this is done before the row is removed.
						if (table.getValueAt(table.getSelectedRow(), 0) instanceof Property)
							owner.getWorkflowConcerned().deleteDatafield(
									((Property) table.getValueAt(table.getSelectedRow(), 0)).getDatafield());
						((ProEdTableModel) table.getModel()).removeRow(table.getSelectedRow());
						// Keeps the property choices of the other panels in step after a deletion.
						refreshMultiInstantiation();
					}
				}
			});
			ProEdPanel panelButtons = new ProEdPanel();
			panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
			panelButtons.add(buttonAdd);
			panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
			panelButtons.add(buttonEdit);
			panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
			panelButtons.add(buttonDelete);
			panel.add(panelButtons, BorderLayout.EAST);
		} catch (Exception e) {
			Trace.error(ProcessActivityDialog.class, "createTablePanel()", e);
		}
		return panel;
	}

	/**
	 * Shows the name, description, start mode and join of an activity; null does nothing.
	 * @param a the activity
	 */
	public void setData(ProcessActivity a) {
		if (a == null)
			return;
		jTextFieldName.setText(a.getName());
		jTextFieldDescription.setText(a.getDescription());
		setStartMode(a.getStartMode());
		// A null join leaves the current selection unchanged.
		if (a.getJoin() != null)
			jComboBoxJoin.setSelectedItem(a.getJoin());
	}

	/**
	 * Shows the type of the activity
	 * @param typeLabel the (localized) type
	 */
	public void setType(String typeLabel) {
		jLabelType.setText(typeLabel);
	}

	/**
	 * @param startMode ActivityCell.AUTO_MODE or ActivityCell.MANUAL_MODE
	 */
	public void setStartMode(String startMode) {
		jComboBoxStartMode.setSelectedItem(startMode);
	}

	/**
	 * @return the start mode chosen
	 */
	public String getStartmode() {
		return (String) jComboBoxStartMode.getSelectedItem();
	}

	/**
	 * Forbids changing the start mode
	 */
	public void disableStartModeCombobox() {
		jComboBoxStartMode.setEnabled(false);
	}

	/**
	 * Selects the performer; null selects none
	 * @param performer the participant
	 */
	public void setPerformer(Participant performer) {
		// Does nothing when the Performer tab was not built.
		if (jComboBoxPerformer == null)
			return;
		if (performer == null) {
			jComboBoxPerformer.setSelectedItem(EMPTY_SELECTION);
			return;
		}
		// Items are matched with equals. A participant that is not in the list is added and
		// selected.
		for (int i = 0; i < jComboBoxPerformer.getItemCount(); i++) {
			if (performer.equals(jComboBoxPerformer.getItemAt(i))) {
				jComboBoxPerformer.setSelectedIndex(i);
				return;
			}
		}
		addNewParticipant(performer);
	}

	/**
	 * @return the performer chosen, null if none
	 */
	public Participant getPerformer() {
		// The instanceof test makes the empty choice, or no selection, return null.
		if (jComboBoxPerformer != null && jComboBoxPerformer.getSelectedItem() instanceof Participant)
			return (Participant) jComboBoxPerformer.getSelectedItem();
		return null;
	}

	/**
	 * Adds a participant to the performer choices and selects it
	 * @param participant the new participant
	 */
	public void addNewParticipant(Participant participant) {
		if (jComboBoxPerformer == null)
			return;
		jComboBoxPerformer.addItem(participant);
		jComboBoxPerformer.setSelectedItem(participant);
	}

	/**
	 * @return the name typed (the name of the component before the name field exists)
	 */
	@Override
	public String getName() {
		// jTextFieldName stays null until createPanelGeneral runs, including while the superclass
		// constructor runs.
		if (jTextFieldName == null)
			return super.getName();
		return jTextFieldName.getText();
	}

	/**
	 * @return the description typed
	 */
	public String getDescription() {
		return jTextFieldDescription.getText();
	}

	/**
	 * @return the join chosen
	 */
	public String getJoin() {
		return (String) jComboBoxJoin.getSelectedItem();
	}

	/**
	 * @return true when the mandatory fields are filled
	 */
	public boolean checkFields() {
		// The name is trimmed, so a name of spaces only is refused.
		return jTextFieldName.getText() != null && jTextFieldName.getText().trim().length() > 0;
	}

	/**
	 * @return the label of the first mandatory field left empty
	 */
	public String firstMissingField() {
		// The name is the only mandatory field, so it is always the one reported.
		return jTextFieldName.getName();
	}

	/**
	 * @return the activity shown
	 */
	public ProcessActivity getActivity() {
		return activity;
	}

	/**
	 * @return the table of the deadlines (DeadLine, Hook)
	 */
	public ProEdJTable getTableDeadlines() {
		return tableDeadlines;
	}

	/**
	 * @return the table of the properties (Property, initial value)
	 */
	public ProEdJTable getListProperties() {
		return tableProperties;
	}

	/**
	 * @return the performer assignment panel
	 */
	public PerformerAssignmentPanel getPerformerAssignmentPanel() {
		return performerAssignmentPanel;
	}

	/**
	 * @return the multi-instantiation panel (null if the dialog has none)
	 */
	public MultiInstantiationPanel getMultiInstantiationPanel() {
		return multiInstantiationPanel;
	}

	/**
	 * Refreshes the dialog this one was opened from
	 */
	@Override
	public void actionOK() {
		if (launcher != null)
			launcher.repaint();
	}

	/**
	 * Closes the dialog; a new activity takes away from the process the datafields of the
	 * properties added to it
	 */
	@Override
	public void actionCancel() {
		// Only in creation mode: the datafields that the Properties tab added to the process are
		// removed, before the superclass closes the dialog.
		for (int i = 0; isNew && i < tableProperties.getRowCount(); i++)
			owner.getWorkflowConcerned().deleteDatafield(((Property) tableProperties.getValueAt(i, 0)).getDatafield());
		super.actionCancel();
	}

	private void refreshMultiInstantiation() {
		// Either panel is null when its tab was not built.
		if (multiInstantiationPanel != null)
			multiInstantiationPanel.refreshProperties();
		if (performerAssignmentPanel != null)
			performerAssignmentPanel.refreshProperties();
	}

	/**
	 * Multi-instantiation of an atomic activity: the property holding the instances and the
	 * class creating them. Both empty means no multi-instantiation.
	 */
	public class MultiInstantiationPanel extends ProEdPanel {
		private static final long serialVersionUID = 8116478218359624573L;

		private final ProEdJComboBox jComboBoxVariable = new ProEdJComboBox();

		private final ProEdTextField jTextFieldClass = new ProEdTextField();

		/**
		 * Constructor: shows the multi-instantiation of the activity
		 */
		public MultiInstantiationPanel() {
			super();
			try {
				setLayout(new GridBagLayout());
				addRow(this, 0, new ProEdJLabel(label(CSTE_MULTI_INSTANTIATION + ".Variable") + " :"), jComboBoxVariable);
				addRow(this, 1, new ProEdJLabel(label(CSTE_MULTI_INSTANTIATION + ".Class") + " :"), jTextFieldClass);
				refreshProperties();
				// The cast holds because this panel is only built for an AtomicActivity.
				AtomicActivity.MultiInstanceData data = ((AtomicActivity) activity).getMultiInstanceData();
				if (data != null) {
					Object variable = data.getActivityVariable();
					for (int i = 0; i < jComboBoxVariable.getItemCount(); i++) {
						Object item = jComboBoxVariable.getItemAt(i);
						// The stored variable may be the Property itself or a datafield id, so
						// both are compared. There is no break, so the last matching item stays
						// selected.
						if (item.equals(variable) || (item instanceof Property
								&& ((Property) item).getDatafield().getId().equals(String.valueOf(variable))))
							jComboBoxVariable.setSelectedIndex(i);
					}
					jTextFieldClass.setText(data.getMultiInstantiatorClass());
				}
			} catch (Exception e) {
				Trace.error(MultiInstantiationPanel.class, "MultiInstantiationPanel()", e);
			}
		}

		/**
		 * Lists again the properties of the activity, keeping the choice
		 */
		public void refreshProperties() {
			// The selection is saved first, because removeAllItems clears it.
			Object selection = jComboBoxVariable.getSelectedItem();
			jComboBoxVariable.removeAllItems();
			jComboBoxVariable.addItem(EMPTY_SELECTION);
			Collection properties = activity.getAllProperties();
			if (properties != null) {
				Iterator it = properties.iterator();
				while (it.hasNext())
					jComboBoxVariable.addItem(it.next());
			}
			if (selection != null)
				jComboBoxVariable.setSelectedItem(selection);
		}

		/**
		 * @return true when both fields are empty, or a property and a valid class name are given
		 */
		public boolean checkValid() {
			boolean hasVariable = jComboBoxVariable.getSelectedItem() instanceof Property;
			String className = jTextFieldClass.getText().trim();
			if (!hasVariable && className.length() == 0)
				return true;
			// A class without a property is invalid. A property with a class name that
			// Utils.checkValidClassName refuses is also invalid.
			return hasVariable && Utils.checkValidClassName(className);
		}

		/**
		 * @return the multi-instantiation chosen, null if none
		 */
		public AtomicActivity.MultiInstanceData getMultiInstanceData() {
			// The empty choice is a String, so it gives null and the class text is ignored.
			if (!(jComboBoxVariable.getSelectedItem() instanceof Property))
				return null;
			return new AtomicActivity.MultiInstanceData((Property) jComboBoxVariable.getSelectedItem(),
					jTextFieldClass.getText().trim());
		}
	}
}
