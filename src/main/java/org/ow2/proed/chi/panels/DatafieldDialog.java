package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.DatafieldEnumValueAction;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDateTimeChooser;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.components.ProEdJListModel;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Displays a dialog containing information about a datafield
 * 
 * @see DialogDyn
 */
public class DatafieldDialog extends DialogDyn {

	/** Serialization ID */
	private static final long serialVersionUID = -8236914546366480665L;
	/** datafield */
	private Datafield datafield;
	/** Label of the tab "General". */
	private static final String CSTE_GENERAL = "General";
	/** empty value for a ComboBox */
	private static final String EMPTY_VALUE = "";

	/** name of the datafield */
	private ProEdTextField jTextFieldName;
	/** initial value */
	private JComponent jComponentInitValue;
	/** type of the datafield */
	private ProEdJComboBox jComboBoxType;
	/** panel that contain the interface parametrization for type */
	private ProEdPanel panelType;
	/** panel that contain the type choice interface */
	private ProEdPanel panelTypeChoice;
	/** list of the enumeration values */
	private ProEdJList listEnumValues;
	/** scroll pane that contains the list of enumeration values */
	private ProEdJScrollPane jScrollPane;
	/** label for the initial value of the jComponentInitValue */
	private ProEdJLabel jLabelInitValue;
	/** button to edit an enumeration value */
	private JButton buttonEdit;
	/** button to delete an enumeration value */
	private JButton buttonDelete;
	/** label for the field description of the datafield */
	private ProEdJLabel labelDescription;
	/** field description of the datafield */
	private ProEdTextField textFieldDescription;

	/** defines if the datafield is applied for property */
	private boolean isProperty = false;
	/** general panel */
	private ProEdPanel general;

	/**
	 * The constructor of this class default allow us to create, modify and
	 * read-only view.
	 * 
	 * @param newCreation true to create a new Datafield
	 * @param frame The MainFrame
	 * @param editable true if we want an editable mode (and not read-only)
	 * @exception HeadlessException if no graphical environment is available
	 */
	public DatafieldDialog(boolean newCreation, MainFrame frame, boolean editable)
			throws HeadlessException {
		this(frame, newCreation, false);
		if (!editable) {
			UtilComponent.recursiveEnabled(general, editable);
		}
	}

	/**
	 * Allow you to create a new dialog to create a new Datafield or to modify
	 * an existing one.
	 * 
	 * @param newCreation true if the Datafield will be new or false otherwise.
	 * @param frame The MainFrame that will contain this dialog.
	 * @exception HeadlessException if no graphical environment is available
	 */
	public DatafieldDialog(boolean newCreation, MainFrame frame) throws HeadlessException {
		this(frame, newCreation, false);
	}

	/**
	 * Allow you to create a new dialog to create a new Datafield or to modify
	 * an existing one.
	 * 
	 * @param owner The MainFrame that will contain this dialog.
	 * @param newCreation true if the Datafield will be new or false otherwise.
	 * @param isPropertyParam defines if this datafield is applied for property
	 * @exception HeadlessException if no graphical environment is available
	 */
	public DatafieldDialog(MainFrame owner, boolean newCreation,
			boolean isPropertyParam) throws HeadlessException {
		super("Datafield", owner, newCreation);

		this.isProperty = isPropertyParam;

		addComponent(PropertiesManager.getProperty(this.getAction() + "."
				+ DatafieldDialog.CSTE_GENERAL + ".Text"), this.createPanelGeneral());

		this.pack();
		this.setLocation(this.getLocationCenter());
		this.jTextFieldName.requestFocus();
	}

	/**
	 * allow you to create the DataField tab
	 * 
	 * @return the tab for the general information
	 */
	public JComponent createPanelGeneral() {
		// Cherche les element de la ligne isDuty Text ElementName
		final String fields[] = Utils.tokenize(PropertiesManager.getProperty(this
				.getAction()
				+ "."
				+ DatafieldDialog.CSTE_GENERAL
				+ ".Field"), " ");
		ProEdDutyLabel labelName;

		GridBagConstraints constraintsGeneral;

		this.general = new ProEdPanel();
		this.general.setLayout(new GridBagLayout());
		this.general.setPreferredSize(new Dimension(400, 300));

		labelName = new ProEdDutyLabel(PropertiesManager.getProperty(this
				.getAction()
				+ "."
				+ DatafieldDialog.CSTE_GENERAL
				+ "."
				+ fields[0]
				+ ".Text")
				+ " :");

		this.jTextFieldName = new ProEdTextField(true, PropertiesManager
				.getProperty(this.getAction() + "." + DatafieldDialog.CSTE_GENERAL + "."
						+ fields[0] + ".Text"));

		this.jLabelInitValue = new ProEdJLabel(PropertiesManager.getProperty(this
				.getAction()
				+ "."
				+ DatafieldDialog.CSTE_GENERAL
				+ "."
				+ fields[2]
				+ ".Text")
				+ " :");


		this.jComponentInitValue = new ProEdTextField(false, PropertiesManager
				.getProperty(this.getAction() + "." + DatafieldDialog.CSTE_GENERAL
						+ "." + fields[2] + ".Text"));

		this.labelDescription = new ProEdJLabel(PropertiesManager.getProperty(this
				.getAction()
				+ "."
				+ DatafieldDialog.CSTE_GENERAL
				+ "."
				+ fields[3]
				+ ".Text")
				+ " :");
		this.textFieldDescription = new ProEdTextField();

		constraintsGeneral = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5,
				0, 5, 0, 0);
		this.general.add(labelName, constraintsGeneral);

		constraintsGeneral = UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 25,
				0, 0, 1, 0);
		this.general.add(this.jTextFieldName, constraintsGeneral);

		constraintsGeneral = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHWEST, 5, 5,
				0, 0, 0, 0);
		this.general.add(this.labelDescription, constraintsGeneral);

		constraintsGeneral = UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 25,
				0, 0, 1, 0);
		this.general.add(this.textFieldDescription, constraintsGeneral);

		this.panelType = new ProEdPanel();
		this.panelType.setBorder(BorderFactory.createTitledBorder(PropertiesManager
				.getProperty(this.getAction() + "." + DatafieldDialog.CSTE_GENERAL + "."
						+ fields[1] + ".Text")));
		this.panelTypeChoice = new ProEdPanel();
		this.panelTypeChoice.setLayout(new GridBagLayout());

		this.jComboBoxType = new ProEdJComboBox(Datafield.Type.values());

		this.jComboBoxType.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent event) {
				Datafield.Type selectedDataType = (Datafield.Type) DatafieldDialog.this.jComboBoxType
						.getSelectedItem();
				switch (selectedDataType) {
					case ENUM:
						DatafieldDialog.this.panelType.removeAll();
						DatafieldDialog.this.panelType.revalidate();
						DatafieldDialog.this.panelType.add(DatafieldDialog.this.panelTypeChoice,
								BorderLayout.NORTH);
						// A fresh enum panel is built with no values each time ENUM is picked, so
						// earlier entries are dropped and jComponentInitValue is replaced by a new
						// combo holding only the empty string.
						DatafieldDialog.this.panelType.add(DatafieldDialog.this.createPanelEnum(null),
								BorderLayout.CENTER);
						DatafieldDialog.this.panelType.revalidate();
						break;
					case DATETIME:
						DatafieldDialog.this.panelType.removeAll();
						DatafieldDialog.this.panelType.revalidate();
						DatafieldDialog.this.panelType.add(DatafieldDialog.this.panelTypeChoice,
								BorderLayout.NORTH);
						DatafieldDialog.this.panelType
								.add(DatafieldDialog.this.createPanelDateTimeType(),
										BorderLayout.SOUTH);
						DatafieldDialog.this.panelType.repaint();
						break;
					case BOOLEAN:
						DatafieldDialog.this.panelType.removeAll();
						DatafieldDialog.this.panelType.revalidate();
						DatafieldDialog.this.panelType.add(DatafieldDialog.this.panelTypeChoice,
								BorderLayout.NORTH);
						DatafieldDialog.this.panelType
								.add(DatafieldDialog.this.createPanelBooleanType(),
										BorderLayout.SOUTH);
						DatafieldDialog.this.panelType.repaint();
						break;
					case STRING:
					case INTEGER:
					case FLOAT:
						DatafieldDialog.this.panelType.removeAll();
						DatafieldDialog.this.panelType.revalidate();
						DatafieldDialog.this.panelType.add(DatafieldDialog.this.panelTypeChoice,
								BorderLayout.NORTH);
						DatafieldDialog.this.panelType
								.add(DatafieldDialog.this.createPanelBasicNonBooleanType(),
										BorderLayout.SOUTH);
						DatafieldDialog.this.panelType.repaint();
						break;
					default:
						Misc.unreachableStatement("Unknown Datafield Type: " + selectedDataType);
						break;
				}
			}

		});
		// In edit mode the type cannot be changed, so setData is the only path that rebuilds the
		// type panel for an existing datafield.
		this.jComboBoxType.setEnabled(this.isNew);
		this.panelType.setLayout(new BorderLayout());
		// Selecting STRING fires the item listener, which already adds a basic panel; the explicit
		// add below then replaces jComponentInitValue again, so the field points at the last text
		// field built.
		this.jComboBoxType.setSelectedItem(Datafield.Type.STRING);
		// BorderLayout keeps one component per region, so this replaces the panel the listener put
		// in SOUTH rather than stacking a second one.
		this.panelType.add(this.createPanelBasicNonBooleanType(), BorderLayout.SOUTH);

		constraintsGeneral = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHWEST, 5, 5, 10,
				0, 1, 0);
		this.panelTypeChoice.add(this.jComboBoxType, constraintsGeneral);
		this.panelType.add(this.panelTypeChoice, BorderLayout.NORTH);

		constraintsGeneral = UtilComponent.componentAlignment(0, 3, GridBagConstraints.NORTHWEST, 10, 5, 5,
				0, 1, 1);
		constraintsGeneral.gridwidth = 2;
		this.general.add(this.panelType, constraintsGeneral);

		final ProEdJScrollPane scroll = new ProEdJScrollPane(this.general);

		scroll.setBorder(BorderFactory.createEmptyBorder());
		return scroll;
	}

	/**
	 * Allow you to create a panel to get a Date or a Time
	 * @return the Panel to get a Date
	 */
	protected Component createPanelDateTimeType() {
		ProEdPanel jPanelDateTime;
		this.jComponentInitValue.removeAll();
		// Every type panel builder reassigns jComponentInitValue before calling
		// createInitValuePanel, because that method places whatever component the field holds at
		// that moment.
		this.jComponentInitValue = new ProEdDateTimeChooser();
		jPanelDateTime = this.createInitValuePanel();
		// The whole init value panel follows isProperty, and the component itself is enabled again
		// right after, so only the label is greyed out when isProperty is false.
		UtilComponent.recursiveEnabled(jPanelDateTime, this.isProperty, true);
		this.jComponentInitValue.setEnabled(true);
		return jPanelDateTime;
	}

	/**
	 * Allow you to create a panel to get a boolean
	 * @return the panel to get a boolean
	 */
	protected Component createPanelBooleanType() {
		ProEdPanel jPanelBoolean;
		final Object[] booleanValues = {
				true, false };
		// The second argument of this combo constructor is not explained by the code here; the
		// values are the Boolean objects true and false, and getInitValue returns them through
		// toString as "true" or "false".
		this.jComponentInitValue = new ProEdJComboBox(booleanValues, true);
		jPanelBoolean = this.createInitValuePanel();
		UtilComponent.recursiveEnabled(jPanelBoolean, this.isProperty, true);
		this.jComponentInitValue.setEnabled(true);
		return jPanelBoolean;
	}

	/**
	 * Allow you to get the enumerated values for a datafield
	 * @param txtArrayValues The enumerated values
	 * @return The panel to get the enumerated types.
	 */
	private ProEdPanel createPanelEnum(String[] txtArrayValues) {
		ProEdPanel jPanelEnum;
		ProEdPanel jPanelEast;
		ProEdJListModel model;
		Buttons buttons;

		jPanelEnum = new ProEdPanel();
		BorderLayout borderLayout;

		borderLayout = new BorderLayout();
		borderLayout.setHgap(5);
		borderLayout.setVgap(5);
		jPanelEnum.setLayout(borderLayout);

		if (txtArrayValues != null) {
			model = new ProEdJListModel(txtArrayValues);
			// This copy with a trailing empty string is built but the combo below receives
			// txtArrayValues, so an existing enum has no empty entry in its init value combo.
			final String[] valueWithNullString = new String[txtArrayValues.length + 1];
			System.arraycopy(txtArrayValues, 0, valueWithNullString, 0,
					txtArrayValues.length);

			valueWithNullString[txtArrayValues.length] = "";

			this.jComponentInitValue = new ProEdJComboBox(txtArrayValues);
		}
		else {
			// A new enum list starts empty while its init value combo holds one empty string, so
			// getInitValue returns null until a real value is chosen and checkFields fails.
			final Vector<String> v = new Vector<String>();
			model = new ProEdJListModel(v);
			// The vector is added to after being handed to the list model; whether the list sees
			// this entry depends on ProEdJListModel copying it or not.
			v.add("");
			this.jComponentInitValue = new ProEdJComboBox(v);
		}

		/** init list */
		this.listEnumValues = new ProEdJList(model);
		this.jScrollPane = new ProEdJScrollPane(this.listEnumValues);

		jPanelEnum.add(this.jScrollPane, BorderLayout.CENTER);

		jPanelEast = new ProEdPanel();

		jPanelEast.setLayout(new BoxLayout(jPanelEast, BoxLayout.Y_AXIS));
		jPanelEast.setBackground((new Utils()).getColor());

		buttons = new Buttons();
		final JButton jButtonAdd = buttons.createButtonAdd();
		jButtonAdd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				final DatafieldEnumValueDialog enumAdd = new DatafieldEnumValueDialog(
						DatafieldDialog.this.owner, true);
				enumAdd.getButtonValidate().addActionListener(
						new DatafieldEnumValueAction(DatafieldDialog.this, enumAdd,
								DatafieldDialog.this.listEnumValues,
								DatafieldEnumValueAction.ADD));
				// The last argument of DatafieldEnumValueAction selects its operation: 2 for add,
				// 1 for edit and 0 for delete, matching the three buttons built here.
				enumAdd.setVisible(true);
			}
		});

		this.buttonEdit = buttons.createButtonEdit();
		this.buttonDelete = buttons.createButtonDelete();

		jPanelEast.add(jButtonAdd);
		jPanelEast.add(Box.createRigidArea(new Dimension(0, 5)));
		jPanelEast.add(this.buttonEdit);
		this.buttonEdit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// Nothing happens when no value is selected, so the edit dialog never opens with a
				// null value.
				if (DatafieldDialog.this.listEnumValues.getSelectedValue() != null) {
					final DatafieldEnumValueDialog enumEdit = new DatafieldEnumValueDialog(
							DatafieldDialog.this.owner,
							false,
							DatafieldDialog.this.listEnumValues.getSelectedValue());
					enumEdit.getButtonValidate().addActionListener(
							new DatafieldEnumValueAction(DatafieldDialog.this, enumEdit,
									DatafieldDialog.this.listEnumValues,
									DatafieldEnumValueAction.EDIT));
					enumEdit.setVisible(true);
				}
			}
		});
		jPanelEast.add(Box.createRigidArea(new Dimension(0, 5)));
		jPanelEast.add(this.buttonDelete);

		this.buttonDelete.addActionListener(new DatafieldEnumValueAction(this,
				this.listEnumValues, DatafieldEnumValueAction.DELETE));
		jPanelEast.add(Box.createRigidArea(new Dimension(0, 5)));

		jPanelEnum.add(jPanelEast, BorderLayout.EAST);

		jPanelEnum.add(this.createInitValuePanel(), BorderLayout.SOUTH);

		// A new datafield has no list entries yet, so edit and delete start disabled; the listener
		// below turns them on when the first value is added.
		if (this.isNew) {
			this.buttonDelete.setEnabled(false);
			this.buttonEdit.setEnabled(false);
		}
		else if (this.datafield.getEnumerationValues() == null
				|| this.datafield.getEnumerationValues().length == 0) {
			this.buttonDelete.setEnabled(false);
			this.buttonEdit.setEnabled(false);
		}
		else {
			this.buttonDelete.setEnabled(true);
			this.buttonEdit.setEnabled(true);
		}

		((ProEdJListModel) this.listEnumValues.getModel())
				.addListDataListener(new ListDataListener() {

					public void contentsChanged(ListDataEvent arg0) {
					}

					public void intervalAdded(ListDataEvent arg0) {
						DatafieldDialog.this.buttonDelete.setEnabled(true);
						DatafieldDialog.this.buttonEdit.setEnabled(true);
					}

					// Buttons are disabled only once the list is empty, so they remain enabled
					// while at least one value is left, even if none is selected.
					public void intervalRemoved(ListDataEvent arg0) {
						if (((ProEdJListModel) DatafieldDialog.this.listEnumValues.getModel())
								.getSize() == 0) {
							DatafieldDialog.this.buttonDelete.setEnabled(false);
							DatafieldDialog.this.buttonEdit.setEnabled(false);
						}
					}
				});
		return jPanelEnum;
	}

	/**
	 * Allow you to create the panel to get the initial value
	 * @return The panel to get the initial value
	 */
	private ProEdPanel createInitValuePanel() {
		final ProEdPanel paneInitValue = new ProEdPanel();
		GridBagConstraints constraintsBasic;

		try {
			paneInitValue.setLayout(new GridBagLayout());

			constraintsBasic = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5,
					0, 5, 0, 0);
			paneInitValue.add(this.jLabelInitValue, constraintsBasic);

			constraintsBasic = UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 25,
					0, 0, 1, 0);
			paneInitValue.add(this.jComponentInitValue, constraintsBasic);
		}
		catch (final RuntimeException ex) {
			Trace.error(DatafieldDialog.class, "createInitValuePanel()", ex);
		}
		return paneInitValue;
	}

	/**
	 * @return a panel
	 */
	private ProEdPanel createPanelBasicNonBooleanType() {
		ProEdPanel jPanelBasic;
		this.jComponentInitValue = new ProEdTextField(false, this.jLabelInitValue
				.getText());
		jPanelBasic = this.createInitValuePanel();
		UtilComponent.recursiveEnabled(jPanelBasic, this.isProperty, true);
		this.jComponentInitValue.setEnabled(true);
		return jPanelBasic;
	}

	/**
	 * Returns the Object name of the datafield in the field
	 * jTextFieldName
	 * 
	 * @return The name
	 */
	@Override
	public String getName() {
		return this.jTextFieldName.getText();
	}

	/**
	 * Returns the Object type of the datafield in the field jComboBoxType
	 * 
	 * @return The Datafield.TYPE type
	 */
	public Datafield.Type getDatafieldType() {
		return (Datafield.Type) this.jComboBoxType.getSelectedItem();
	}

	/**
	 * Returns an Object which represents the initial value of the datafield.
	 * 
	 * @return The Object initialValue
	 */
	public String getInitValue() {
		// A combo with nothing selected yields the empty string here, while a selected empty entry
		// yields null below; checkFields treats both as missing.
		if (this.jComponentInitValue instanceof ProEdJComboBox
				&& ((ProEdJComboBox) this.jComponentInitValue).getSelectedItem() == null) {
			return "";
		}

		if (this.jComponentInitValue instanceof ProEdTextField) {
			return ((ProEdTextField) this.jComponentInitValue).getText();
		}
		else if (this.jComponentInitValue instanceof ProEdJComboBox) {
			if (!((ProEdJComboBox) this.jComponentInitValue).getSelectedItem()
					.equals("")) {
				return ((ProEdJComboBox) this.jComponentInitValue).getSelectedItem()
						.toString();
			}
			else {
				return null;
			}
		}
		else if (this.jComponentInitValue instanceof ProEdDateTimeChooser) {
			// The date-time chooser value is returned as given by getAll, with no conversion at
			// this point.
			return ((ProEdDateTimeChooser) this.jComponentInitValue).getAll();
		}
		// Reached only if jComponentInitValue is some other component class; the method then
		// returns null.
		Misc.unreachableStatement("Unknown component type for initValue: "
				+ this.jComponentInitValue);
		return null;
	}

	/**
	 * Used the set the Datafield name.
	 * 
	 * @param name the name of the Datafield (in the field jTextFieldName of
	 *            this object)
	 */
	@Override
	public void setName(String name) {
		this.jTextFieldName.setText(name);
	}

	/**
	 * Used the set the Datafield type.
	 * 
	 * @param type the type of the Datafield (in the field jComboBoxType of this
	 *            object).
	 */
	public void setType(Datafield.Type type) {
		this.jComboBoxType.setSelectedItem(type);
	}

	/**
	 * Allow you to set an initialvalue to the Datafield
	 * @param initValue The initial value
	 */
	public void setInitValue(String initValue) {
		// Exceptions from the component setters are logged and not rethrown, so a value the
		// component rejects leaves its previous content shown.
		try {
			if (this.jComponentInitValue instanceof ProEdJComboBox) {
				((ProEdJComboBox) this.jComponentInitValue).setSelectedItem(initValue);
			}
			else if (this.jComponentInitValue instanceof ProEdTextField) {
				((ProEdTextField) this.jComponentInitValue).setText(initValue);
			}
			else if (this.jComponentInitValue instanceof ProEdDateTimeChooser) {
				((ProEdDateTimeChooser) this.jComponentInitValue).setAll(initValue);
			}
			else {
				Misc.unreachableStatement("Unknown component: "
						+ this.jComponentInitValue);
			}
		}
		catch (final RuntimeException ex) {
			Trace.error(DatafieldDialog.class, "setInitValue()", ex);
		}
	}

	/**
	 * Returns the JComponent which contains the initial value
	 * 
	 * @return The JComponent containing or to inform the initValue of the
	 *         Datafield
	 */
	public JComponent getJComponentInitValue() {
		return this.jComponentInitValue;
	}

	/**
	 * Returns the list of enumeration values of the ENUM Datafield. The list is
	 * null when the type at index 0 or 3 of the type combo is selected.
	 * 
	 * @return the list of enumeration values of the ENUM Datafield
	 */
	public ProEdJList getListEnumValues() {
		// Compares by identity with combo entries 0 and 3, so the result depends on the
		// declaration order of Datafield.Type values and not on a named type; reordering the enum
		// changes which types return null here.
		if ((this.jComboBoxType.getSelectedItem() == this.jComboBoxType.getItemAt(0))
				|| (this.jComboBoxType.getSelectedItem() == this.jComboBoxType.getItemAt(3))) {
			return null;
		}
		else {
			return this.listEnumValues;
		}
	}

	/**
	 * Used to get the selected value in listEnumValues JList. listEnumValues is
	 * the list of enumeration values
	 * 
	 * @return the value selected
	 */
	public String getSelectedEnumValue() {
		final ProEdJList selectedValue = this.getListEnumValues();
		if (selectedValue != null) {
			return (String) selectedValue.getSelectedValue();
		}
		else {
			return null;
		}
	}

	/**
	 * Used to set the list of enumeration values of the ENUM Datafield
	 * 
	 * @param listEnum The enumeration values
	 */
	public void setListEnumValues(String[] listEnum) {
		// Only the field is replaced; the list shown in the enum panel and its button listener
		// keep the old list and model.
		this.listEnumValues = new ProEdJList(new ProEdJListModel(listEnum));
	}

	/**
	 * Used to get the description of the data field
	 * 
	 * @return The description
	 */
	public String getDescription() {
		// Blank or whitespace-only text is reported as null, so it counts as no description.
		if (this.textFieldDescription.getText() != null
				&& !this.textFieldDescription.getText().trim().equals("")) {
			return this.textFieldDescription.getText();
		}
		else {
			return null;
		}
	}

	/**
	 * Used to set the description of the data field
	 * 
	 * @param description The description
	 */
	public void setDescription(String description) {
		this.textFieldDescription.setText(description);
	}

	/**
	 * Used to make sure that there is no space in the name
	 * 
	 * @return true if there is no space or false otherwise.
	 */
	public boolean checkNoSpace() {
		// Only the plain space character is checked; tabs and other whitespace are allowed.
		return this.jTextFieldName.getText().indexOf(' ') == -1;
	}

	/**
	 * Used to make sure that there is no && in the name
	 * 
	 * @return true if there is no && or false otherwise.
	 */
	public boolean checkNoAndOperator() {
		return this.jTextFieldName.getText().indexOf("&&") == -1;

	}

	/**
	 * Used to make sure that there is no || in the name
	 * 
	 * @return true if there is no || or false otherwise.
	 */
	public boolean checkNoOrOperator() {
		return this.jTextFieldName.getText().indexOf("||") == -1;

	}

	/**
	 * Used to check that the mandatory fields are filled.
	 * 
	 * @return true if all the mandatories fields are filled or false otherwise.
	 */
	public boolean checkFields() {
		if (this.jTextFieldName.isDuty()) {
			if (this.jTextFieldName.getText() == null
					|| this.jTextFieldName.getText().length() == 0) {
				return false;
			}
		}
		if (this.getDatafieldType().equals(Datafield.Type.ENUM)) {

			// ENUM needs at least one listed value and a non-empty chosen initial value; other
			// types only need the name when it is mandatory.
			if (this.listEnumValues.getModel().getSize() == 0) {
				return false;
			}

			// we check that a value is selected
			final String txtValue = this.getInitValue();
			if ((txtValue == null) || txtValue.length() <= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Used to determine the first field required to be filled
	 * 
	 * @return the first field required to be filled but which is still empty.
	 */
	public String firstMissingField() {
		// first check on dutyLabel jTextFieldName
		if (this.jTextFieldName.isDuty() && this.jTextFieldName.getText().equals("")) {
			// This returns the component name of the text field, not the text the user typed.
			return this.jTextFieldName.getName();
		}
		// And then check specific to the enum combo
		else if (this.getDatafieldType().equals(Datafield.Type.ENUM)) {
			if (this.listEnumValues.getModel().getSize() == 0) {
				return PropertiesManager.getProperty("EnumValueERROR");
			}
			// Reached when values exist but no initial value is chosen, which is the remaining way
			// checkFields rejects an ENUM.
			return PropertiesManager.getProperty("EnumInitValueERROR");
		}
		else {
			Misc.unreachableStatement("Can't find the missing field");
			return null;
		}
	}

	/**
	 * Test method !
	 * 
	 * @param args not used
	 */
	public static void main(final String[] args) {
		// A null owner is passed, so actionCancel would fail on owner; this entry point only shows
		// the dialog.
		final DatafieldDialog dialog = new DatafieldDialog(true, null);
		dialog.setVisible(true);
	}

	/**
	 * Restores the default cursor and toolbar selection, then cancels the dialog.
	 */
	@Override
	public void actionCancel() {
		// Cursor and toolbar are reset before the parent cancels, so the main frame leaves the
		// creation mode even when nothing is saved.
		this.owner.setCursor(ProEdCursor.getDefaultCursor());
		this.owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		super.actionCancel();
	}

	/**
	 * Fills the dialog from a Datafield or from the Datafield of a Property.
	 * 
	 * @param objDatafield a Datafield or a Property
	 */
	public void setData(Object objDatafield) {
		Datafield innerDatafield = null;

		// instanceof is already false for null, so null input falls through to the early return
		// below and leaves the dialog unchanged.
		if (objDatafield instanceof Property && objDatafield != null) {
			innerDatafield = ((Property) objDatafield).getDatafield();
		}
		if (objDatafield instanceof Datafield && objDatafield != null) {
			innerDatafield = (Datafield) objDatafield;
		}
		if (innerDatafield == null) {
			return;
		}

		this.datafield = innerDatafield;
		this.setName(innerDatafield.getName());
		// The type is set first so its combo listener rebuilds the panel; the panel is then
		// cleared and built again below from the stored type.
		this.setType(innerDatafield.getType());

		// datafield is assigned before createPanelEnum runs, because that method reads the stored
		// enumeration values to set the buttons.
		this.panelType.removeAll();
		this.panelType.add(this.panelTypeChoice, BorderLayout.NORTH);

		Datafield.Type type = innerDatafield.getType();

		switch (type) {
			case BOOLEAN:
				this.panelType.add(this.createPanelBooleanType(), BorderLayout.SOUTH);
				break;
			case STRING:
			case INTEGER:
			case FLOAT:
				this.panelType
						.add(this.createPanelBasicNonBooleanType(), BorderLayout.SOUTH);
				break;
			case DATETIME:
				this.panelType.add(this.createPanelDateTimeType(), BorderLayout.SOUTH);
				break;
			case ENUM:
				this.panelType.add(
						this.createPanelEnum(innerDatafield.getEnumerationValues()),
						BorderLayout.CENTER);
				break;
			default:
				Misc.unreachableStatement("Unknown Datafield Type: " + type);
				break;
		}

		// Must follow the switch, because each case replaces jComponentInitValue and the value has
		// to go into the component that ends up shown.
		this.setInitValue(innerDatafield.getInitialValue());
		String description = innerDatafield.getDescription();
		// An empty stored description leaves the field as it was instead of clearing it.
		if (description != null && !description.equals("")) {
			this.setDescription(description);
		}
	}

	/**
	 * Allow you to add a new enumerated value for this datafield
	 * @param newEnumerationValue The value needed to be added
	 */
	public void addNewEnumerationValue(String newEnumerationValue) {
		try {
			((ProEdJListModel) DatafieldDialog.this.listEnumValues.getModel())
					.addElement(newEnumerationValue);
			((ProEdJComboBox) this.jComponentInitValue).addItem(newEnumerationValue);
			this.listEnumValues.updateUI();
		}
		catch (final RuntimeException ex) {
			Trace.error(this.getClass(), "addNewEnumerationValue(newValue)", ex);
		}
	}


	/**
	 * Allow you to edit an existing enumerated value
	 * @param newEnumerationValue The new enumerated value
	 */
	public void editEnumerationValue(String newEnumerationValue) {
		try {
			// The old value is read before the list is overwritten, since it is needed to remove
			// the matching combo entry.
			final Object old = this.listEnumValues.getSelectedValue();
			((ProEdJListModel) this.listEnumValues.getModel()).setElementAt(
					newEnumerationValue, this.listEnumValues.getSelectedIndex());
			((ProEdJComboBox) this.jComponentInitValue).removeItem(old);
			((ProEdJComboBox) this.jComponentInitValue).addItem(newEnumerationValue);
			this.listEnumValues.updateUI();
		}
		catch (final RuntimeException ex) {
			Trace.error(this.getClass(), "editEnumerationValue(newValue)", ex);
		}

	}

	/**
	 * Removes the selected enumeration value from the list and from the
	 * initial value combo.
	 */
	public void deleteEnumerationValueValue() {
		try {
			((ProEdJComboBox) this.jComponentInitValue)
					.removeItem(this.listEnumValues.getSelectedValue());
			((ProEdJListModel) this.listEnumValues.getModel())
					.removeElement(this.listEnumValues.getSelectedValue());
			this.listEnumValues.updateUI();
		}
		catch (final RuntimeException ex) {
			Trace.error(this.getClass(), "deleteEnumerationValueValue()", ex);
		}
	}

	/**
	 * To ensure that the value has correct form depending on the type
	 * @return true if the value is ok or false otherwise
	 */
	public boolean checkCorrectInitialValue() {
		String value = getInitValue();
		if(value == null) {
			// null arises for a selected empty enum entry or an unknown component, and such values
			// are not checked against the type.
			return true; // no initial value to validate
		}
		return Datafield.Type.validateHumanForm(value, getDatafieldType());
	}
}
