package org.ow2.proed.chi.panels;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJRadioButton;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.PerformerAssignment;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Class creating a panel containing the performer assignment of an activity.
 * There are two way to assign a performer to an activity:
 * <ul>
 * <li>using a datafield or a property</li>
 * <li>using a callback</li>
 * </ul>
 * 
 */
public class PerformerAssignmentPanel extends ProEdPanel {

	/** serial Id. */
	private static final long serialVersionUID = 331427191090299545L;

	/** Class listening to the radio buttons choosing between datafields and callbacks. */
	private CheckBoxListener checkBoxListener;
	
	/** Reference to the main window. */
	private final MainFrame owner;
	
	/** Constant representing the general element. */
	private static final String CSTE_GENERAL = "General";
	
	/** Selection in the combo box when none is done. */
	public static final String EMPTY_SELECTION = " ";
	
	/** Combo box listing the datafields and properties. */
	private ProEdJComboBox jComboBoxContentVariable;
	
	/** Combo box listing the callbacks. */
	private ProEdJComboBox jComboBoxContentCustom;
	
	/** General panel. */
	private final ProEdPanel general;
	
	/** Panel containing the radio button for the datafield and the combo box containing the datafields list. */
	private ProEdPanel panelVariable;

	/** Panel containing the radio button for the callback and the combo box containing the callbacks list. */
	private ProEdPanel panelCustom;
	
	/** Radio button for the datafield. */
	private ProEdJRadioButton jRadioButtonVariable;
	
	/** Radio button for the callback. */
	private ProEdJRadioButton jRadioButtonCustom;

	/** The activity concerned. */
	private final ProcessActivity activity;

	/** The action to perform. */
	private final String action;
	
	/**
	 * Constructor.
	 * @param owner The main window reference.
	 * @param activity The activity concerned.
	 * @param action The action to perform.
	 */
	public PerformerAssignmentPanel(final MainFrame owner, final ProcessActivity activity, final String action) throws HeadlessException {
		super();
		Misc.checkArgsNotNull(new Object[] {owner, activity, action});
		this.owner = owner;
		this.action = action;
		this.activity = activity;
		// The property must hold at least two tokens: the first names the datafield sub-panel, the
		// second the callback sub-panel. For example "A B" gives createPanelProperty("A") and
		// createPanelCallBack("B"). Fewer tokens throw, and that is caught below.
		final String sousActions = PropertiesManager.getProperty(action + ".Field");
		final String[] tableSousActions = Utils.tokenize(sousActions, " ");

		this.general = new ProEdPanel();
		try {
			// The listener must exist before the sub-panels are built, because they register it on
			// their radio buttons.
			this.checkBoxListener = new CheckBoxListener();
			this.setLayout(new GridBagLayout());
	
			// panel datafield or property
			panelVariable = new ProEdPanel();
			panelVariable.setLayout(new GridBagLayout());
			this.createPanelProperty(tableSousActions[0]);

			// panel callback
			panelCustom = new ProEdPanel();
			panelCustom.setLayout(new GridBagLayout());
			this.createPanelCallBack(tableSousActions[1]);
		
			// The group makes the datafield and callback options mutually exclusive.
			ButtonGroup buttonGroup = new ButtonGroup();
			buttonGroup.add(jRadioButtonCustom);
			buttonGroup.add(jRadioButtonVariable);
		
			// Initial state: the datafield option is selected, its combo enabled and the callback
			// combo disabled, which is the state the listener would produce.
			jComboBoxContentCustom.setEnabled(false);
			jRadioButtonVariable.setSelected(true);
			jComboBoxContentVariable.setEnabled(true);
		
			GridBagConstraints gridBagConstraintsVariable = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST, 0, 0, 0, 0, 1, 1);
			this.add(panelVariable, gridBagConstraintsVariable);
		
			GridBagConstraints gridBagConstraintsCustom = UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 0, 0, 0, 0, 1, 1);
			this.add(panelCustom, gridBagConstraintsCustom);
		
			// setData runs only after both combos exist, since it selects items in them.
			if (activity != null) {
				this.setData((AtomicActivity) activity);
			}
			// When property editing is off, both radio buttons are disabled and the sub-panels
			// never attached the listener. The choice therefore stays as setData left it, and the
			// combos are set here as the listener would for it.
			if(! owner.getGraph().isEnabledProperty()) {
				checkBoxListener.itemStateChanged(null);
				jRadioButtonCustom.setEnabled(false);
				jRadioButtonVariable.setEnabled(false);		
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.error(PerformerAssignmentPanel.class, "createPanelGeneral()", e);
		}
	}

	/**
	 * Creates the panel for the datafield.
	 * @param action
	 */
	private void createPanelProperty(final String action) {
		try {
			// sub-actions
 			final String sousActions = PropertiesManager.getProperty(this.action + "." + action + ".Field");
			final String tableJRButtonSousActions = Utils.tokenize(sousActions, " ")[0];
			final String tableLabelSousActions = Utils.tokenize(sousActions, " ")[1];

			// radiobutton
			final String nomJRButton = PropertiesManager.getProperty(this.action + "." + action + "." + tableJRButtonSousActions + ".Text");
			jRadioButtonVariable = new ProEdJRadioButton(nomJRButton);
			jRadioButtonVariable.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			jRadioButtonVariable.setSelected(true);
			// The radio button reacts to changes only when the graph allows property editing.
			if(owner.getGraph().isEnabledProperty())
				jRadioButtonVariable.addItemListener(this.checkBoxListener);
			
			final GridBagConstraints gridBagConstraintsJRButton = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 0, 0, 0, 0, 0, 0);
			this.panelVariable.add(jRadioButtonVariable, gridBagConstraintsJRButton);
		
			// label
			final String nomJLabel = PropertiesManager.getProperty(this.action + "." + action + "." + tableLabelSousActions + ".Text") + ":";
			final ProEdJLabel jLabelContentVariable = new ProEdJLabel(nomJLabel);

			// combo box created
			final WorkflowProcess wp = this.owner.getWorkflowConcerned();
			List datafieldList = wp.getDatafieldsOfProject();
			if (this.activity != null) {
				// Activity properties are listed after the project's datafields.
				datafieldList.addAll(this.activity.getAllProperties());
			}
			jComboBoxContentVariable = new ProEdJComboBox(datafieldList.toArray());
			// EMPTY_SELECTION is added last and selected, meaning no datafield or property chosen
			// yet.
			jComboBoxContentVariable.addItem(EMPTY_SELECTION);
			jComboBoxContentVariable.setSelectedItem(EMPTY_SELECTION);
			
			final GridBagConstraints gridBagConstraintsJLabel = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 0, 0);
			this.panelVariable.add(jLabelContentVariable, gridBagConstraintsJLabel);

			final GridBagConstraints gridBagConstraintsJComboBox = UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 25, 0, 0, 1, 0);
			this.panelVariable.add(jComboBoxContentVariable, gridBagConstraintsJComboBox);
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "createPanelProperty(field)", e);
		}
	}

	/**
	 * Creates the panel containing the callback ("custom").
	 * @param action
	 */
	private void createPanelCallBack(final String action) {
		try {
			// sub-actions
 			final String sousActions = PropertiesManager.getProperty(this.action + "." + action + ".Field");
			final String tableJRButtonSousActions = Utils.tokenize(sousActions, " ")[0];
			final String tableLabelSousActions = Utils.tokenize(sousActions, " ")[1];

			// radiobutton
			final String nomJRButton = PropertiesManager.getProperty(this.action + "." + action + "." + tableJRButtonSousActions + ".Text");
			jRadioButtonCustom = new ProEdJRadioButton(nomJRButton);
			jRadioButtonCustom.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			
			if(owner.getGraph().isEnabledProperty())
				jRadioButtonCustom.addItemListener(this.checkBoxListener);
			
			final GridBagConstraints gridBagConstraintsJRButton = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 0, 0, 0, 0, 0, 0);
			this.panelCustom.add(jRadioButtonCustom, gridBagConstraintsJRButton);
		
			// Label
			final String nomJLabel = PropertiesManager.getProperty(this.action + "." + action + "." + tableLabelSousActions + ".Text") + ":";
			final ProEdJLabel jLabelContentCustom = new ProEdJLabel(nomJLabel);

			// combo box 
			jComboBoxContentCustom = this.buildCallbackCombo();
			
			final GridBagConstraints gridBagConstraintsJLabel = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 0, 0);
			this.panelCustom.add(jLabelContentCustom, gridBagConstraintsJLabel);
		
			GridBagConstraints gridBagConstraintsJComboBox = UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 25, 0, 0, 1, 0);
			this.panelCustom.add(jComboBoxContentCustom, gridBagConstraintsJComboBox);
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "createPanelCallBack(field)", e);
		}
	}
	
	/**
	 * Builds the editable combo box listing the callback performers known by the engine.
	 * @return The combo box of callbacks.
	 */
	private ProEdJComboBox buildCallbackCombo() {
		final ProEdJComboBox callbackCombo = new ProEdJComboBox();
		// Editable, so a callback name not offered by the engine can still be typed.
		callbackCombo.setEditable(true);
		// The engine is queried only when connected; otherwise the combo starts empty but stays
		// editable.
		if (BonitaEngine.isConnected()) {
			final Collection callbacks = BonitaEngine.getCallbackPerformers();
			if (callbacks != null) {
				final Iterator callbacksIt = callbacks.iterator();
				// One PerformerAssignment is reused for every callback. The combo receives only
				// the string value read back from it.
				final PerformerAssignment performerAssignment = new PerformerAssignment("Custom", "");
				while (callbacksIt.hasNext()) {
					performerAssignment.setValue((String) callbacksIt.next());
					
					callbackCombo.addItem(performerAssignment.getValue());
				}
			}
		}		
		return callbackCombo;
	}

	/*
	 * PUBLIC METHODS
	 * ===================================================
	 */
	
	/**
	 * Returns 'true' if the radio button of combo box concerning the list of datafields is selected;
	 * returns 'false' otherwise.
	 * @return 'true' if the radio button of combo box concerning the list of datafields is selected;
	 * 'false' otherwise.
	 */
	public boolean isProperty(){
		// true means a datafield or property is chosen; false means a callback.
		return jRadioButtonVariable.isSelected();
	}
	
	/**
	 * Returns the combo box containing the list of callbacks.
	 * @return The combo box containing the list of callbacks.
	 */
	public ProEdJComboBox getJComboBoxContentCallBack() {
		return this.jComboBoxContentCustom;
	}
	
	/**
	 * Returns the combo box containing the list of datafields and properties.
	 * @return The combo box containing the list of datafields and properties.
	 */
	public ProEdJComboBox getJComboBoxContentProperty() {
		return this.jComboBoxContentVariable;
	}
	
	/**
	 * Adjust the combo box containing the list of datafields.
	 */
	public void refreshProperties(){
		final WorkflowProcess wp = this.owner.getWorkflowConcerned();
		List datafieldList = wp.getDatafieldsOfProject();
		if (this.activity != null)
			datafieldList.addAll(this.activity.getAllProperties());
		// The current selection survives the rebuild only if it is still in the new list;
		// otherwise it falls back to EMPTY_SELECTION.
		final Object selection = jComboBoxContentVariable.getSelectedItem();
		jComboBoxContentVariable.removeAllItems();
		for (int i=0; i<datafieldList.toArray().length; i++) {
			jComboBoxContentVariable.addItem(datafieldList.toArray()[i]);
		}
		jComboBoxContentVariable.addItem(EMPTY_SELECTION);
		if (datafieldList.contains(selection)) {
			jComboBoxContentVariable.setSelectedItem(selection);
		} else {
			jComboBoxContentVariable.setSelectedItem(EMPTY_SELECTION);
		}
	}
	
	/**
	 * Enables/disables all the subcomponents of the panel.
	 * @param enabled Enables (only) the active components when is passed 'true';
	 * disables all the components when is pass 'false'.
	 */
	public void enableAll(final boolean enabled){
		// When enabling, only the selected option's panel is enabled, the other is disabled, and
		// both radio buttons stay usable.
		if(enabled){
			if (jRadioButtonVariable.isSelected()){
				UtilComponent.recursiveEnabled(panelVariable, true);
				UtilComponent.recursiveEnabled(panelCustom, false);
				jRadioButtonVariable.setEnabled(true);
				jRadioButtonCustom.setEnabled(true);
			} else {
				UtilComponent.recursiveEnabled(panelCustom, true);
				UtilComponent.recursiveEnabled(panelVariable, false);
				jRadioButtonCustom.setEnabled(true);
				jRadioButtonVariable.setEnabled(true);
			}
		} else {
			// When disabling, only the selected option's panel is switched off here, and both
			// radio buttons are disabled.
			if (jRadioButtonVariable.isSelected()) {
				UtilComponent.recursiveEnabled(panelVariable, false);
				jRadioButtonVariable.setEnabled(false);
				jRadioButtonCustom.setEnabled(false);
			} else {
				UtilComponent.recursiveEnabled(panelCustom, false);
				jRadioButtonCustom.setEnabled(false);
				jRadioButtonVariable.setEnabled(false);
			}
		}
	}
	
	/**
	 * Initializes the panel data using the data from the activity passed in the parameter.
	 * @param activity Activity containing the data to pass in the panel.
	 */
	public void setData(final AtomicActivity activity) {
		if (activity.getPerformerAssignment() != null) {
			final PerformerAssignment performerAssignment = activity.getPerformerAssignment();
			
			// A property assignment stores a datafield name. If that datafield is an activity
			// property, the activity's Property object is selected instead, matching the item
			// added from getAllProperties.
			if (performerAssignment.isProperty()) {
				final WorkflowProcess wp = this.owner.getWorkflowConcerned();
				final Datafield datafield = wp.getDatafieldByName(activity.getPerformerAssignment().getValue());
				
				Property property = null;
				if (datafield.isPropertyActivity()) {
					property = activity.getProperty(datafield);
				}
				if (property != null) {
					jComboBoxContentVariable.setSelectedItem(property);
				} else {
					jComboBoxContentVariable.setSelectedItem(datafield);
				}
				jRadioButtonVariable.setSelected(true);
				
			} else {
				// The callback value is selected as a string; the combo is editable, so this works
				// even when the engine did not list it.
				jComboBoxContentCustom.setSelectedItem(performerAssignment.getValue());
				jRadioButtonCustom.setSelected(true);
			}
		} else {
			// Without an assignment the datafield selection is cleared to null rather than set to
			// EMPTY_SELECTION.
			jComboBoxContentVariable.setSelectedItem(null);
		}
	}
	
	/**
	 * Main method for the test.
	 * @param args
	 */
	public static void main(String[] args) {
		new PerformerAssignmentPanel(null, null, null).setVisible(true);
	}
	
	/*
	 * INNER CLASSES
	 * ===================================================
	 */
	
	/**
	 * Private class listening to the radio buttons: the combo box of the selected option is enabled
	 * and the other one is disabled.
	 */
	private class CheckBoxListener implements ItemListener {

		/* (non-Javadoc)
		 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
		 */
		public void itemStateChanged(ItemEvent event) {
			// Both radio buttons share this listener, so one switch fires twice (deselect, then
			// select). The outcome depends only on the final selection.
			if (jRadioButtonVariable.isSelected()) {
				jComboBoxContentCustom.setEnabled(false);
				jComboBoxContentVariable.setEnabled(true);
			} else {
				jComboBoxContentCustom.setEnabled(true);
				jComboBoxContentVariable.setEnabled(false);
			}
		}

	}

}
