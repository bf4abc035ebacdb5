/*
 * Builds a Swing dialog for adding or editing a workflow participant. The user can pick an
 * existing participant from a table filled from BonitaEngine, or enter a new name, type and
 * description, and can then choose a mapper type and a class name. Check boxes, table selection,
 * type radio buttons and name typing all lead to enableMapperSelection, which rebuilds the
 * mapper-type combo from the participant type, the connection state and whether the engine uses
 * LDAP. The user and role collections are static caches, shared by every dialog and filled lazily
 * on first use. Callers read the result through getName, getParticipantType, getTypeMapper and
 * getClassName, guarded by checkFields and checkMapper.
 */
package org.ow2.proed.chi.panels;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jiap.manager.User;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.ParticipantSearchAction;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdJCheckBox;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJRadioButton;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.components.ProEdTextArea;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.components.ProEdToggleButton;
import org.ow2.proed.chi.components.ProEdUtils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Mapper;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.exception.ParticipantTypeException;
import org.ow2.proed.resources.PropertiesManager;

public class ParticipantDialog extends DialogDyn {

	private static final long serialVersionUID = 1146075252995772410L;

	/**
	 * Used to reach the workflow being edited when participants are built, and to reset the cursor
	 * and toolbar on cancel.
	 */
	private final MainFrame owner;
	/**
	 * Middle segment of every resource key built here, in the form getAction() + ".General." +
	 * label + ".Text".
	 */
	private static final String CSTE_GENERAL = "General";

	private ProEdJComboBox jComboBoxFilter = null;
	private ProEdToggleButton btnSearch = null;
	private ProEdJTable tableFieldsParticipant = null;
	private ProEdTableModel participantModel = null;
	private ProEdTextField textFieldName = null;
	private ProEdTextArea textAreaDescription = null;
	private ProEdJRadioButton radioButtonRole = null;
	private ProEdJRadioButton radioButtonHuman = null;
	private ProEdJRadioButton radioButtonOU = null;
	private ProEdJRadioButton radioButtonSystem = null;

	/**
	 * Both check boxes belong to one ButtonGroup, so selecting one deselects the other.
	 */
	public ProEdJCheckBox jCheckBoxExisting = null;
	public ProEdJCheckBox jCheckBoxNew = null;
	private ProEdPanel panelExisting = null;
	private ProEdPanel panelNew = null;
	private ProEdJComboBox jComboxTypeMapper = null;
	private ProEdPanel panelMapper = null;
	private ProEdJComboBox jComboBoxClassName = null;
	/**
	 * Null means a participant is being added; non-null means editing, which hides the
	 * existing-participant panel and the new check box.
	 */
	private final Participant participant;

	private ProEdPanel general;
	/**
	 * Shared by all dialog instances and filled at most once; the role collection holds the list
	 * already filtered by adjustRoles.
	 */
	private static Collection bonitaRolesCol = null;
	private static Collection bonitaUsers = null;

	// Used to select how to enable mapper selection
	private static int CINT_ENABLEMAPPER_NONE = 0;
	/**
	 * The four modes decide which items enableMapperSelection offers: NONE offers nothing, LDAP
	 * only Ldap, LDAP_OR_CUSTOM Ldap and Custom, and SELECT a blank, Ldap, Instance Initiator and
	 * Custom.
	 */
	private static int CINT_ENABLEMAPPER_LDAP = 1;
	private static int CINT_ENABLEMAPPER_LDAP_OR_CUSTOM = 2;
	private static int CINT_ENABLEMAPPER_SELECT = 3;

	/**
	 * setData reads fields of p, so this form is meant for an existing participant whose values
	 * prefill the dialog.
	 */
	public ParticipantDialog(boolean isNew, MainFrame owner, Participant p) {
		this(owner, isNew, p);
		this.setData(p);
	}

	/**
	 * Last parameter used to set true or false if the dialog is editable or
	 * not.
	 */
	public ParticipantDialog(boolean isNew, MainFrame owner, Participant p,
			boolean editable) {
		this(owner, isNew, p);
		this.setData(p);
		// Disabling runs after setData because setData enables one of the panels again.
		if (!editable) {
			UtilComponent.recursiveEnabled(general, editable);
		}
	}

	public ParticipantDialog(MainFrame owner, boolean isNew) {
		this(owner, isNew, null);
	}

	/**
	 * Failures while building the panel are logged through Trace instead of being thrown, so the
	 * dialog may still open partly built.
	 */
	public ParticipantDialog(MainFrame owner, boolean isNew, Participant p)
			throws HeadlessException {
		super("AddParticipant", owner, isNew);
		this.owner = owner;
		this.participant = p;
		try {
			this.addComponent("", createPanelGeneral());

			// pack comes first so the size is known before the dialog is centred.
			pack();
			setLocation(getLocationCenter());
			textFieldName.requestFocus();
		} catch (Exception e) {
			Trace.error(ParticipantDialog.class, "ParticipantDialog()", e);
		}
	}

	/**
	 * The labels property is a space-separated token list, and the code indexes it up to 14: 0
	 * existing box, 1 filter, 2 table, 3 new box, 4 name, 5 type, 6 to 9 the four types, 10
	 * description, 11 and 12 mapper, 14 search button.
	 */
	public JComponent createPanelGeneral() {
		// get the value of panel .Field
		String[] labels = Utils.tokenize(PropertiesManager.getProperty(getAction() + "."
				+ CSTE_GENERAL + ".Field"), " ");

		general = new ProEdPanel();
		ProEdJScrollPane generalScroll;
		try {
			general.setLayout(new GridBagLayout());
			// When adding, the taller size leaves room for the existing-participant panel, which
			// is only added in that case.
			if (participant == null) {
				general.setPreferredSize(new Dimension(400, 555));
			} else {
				general.setPreferredSize(new Dimension(400, 355));
			}

			final ButtonGroup groupExisting = new javax.swing.ButtonGroup();
			jCheckBoxExisting = new ProEdJCheckBox(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[0] + ".Text"));
			jCheckBoxExisting.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			groupExisting.add(jCheckBoxExisting);
			// Item events fire on deselection too, so this also runs when jCheckBoxNew takes over
			// the group; jCheckBoxNew's own listener then enables the new panel.
			jCheckBoxExisting.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					enablePanelExisting();
				}
			});

			panelExisting = new ProEdPanel();
			panelExisting.setBorder(javax.swing.BorderFactory
					.createTitledBorder(""));
			panelExisting.setLayout(new GridBagLayout());

			GridBagConstraints gridBagConstraints = UtilComponent
					.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 0, 0, 0, 0, 0, 0);
			panelExisting.add(jCheckBoxExisting, gridBagConstraints);

			btnSearch = new ProEdToggleButton();
			// Starts disabled; enablePanelExisting enables it only when the engine is connected
			// and uses LDAP.
			btnSearch.setEnabled(false);
			btnSearch.setText(PropertiesManager.getProperty(this.getAction()
					+ "." + CSTE_GENERAL + "." + labels[14] + ".Text"));
			btnSearch.addActionListener(new ParticipantSearchAction(this));
			gridBagConstraints = UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHEAST, 5,
					5, 0, 0, 1, 0);
			panelExisting.add(btnSearch, gridBagConstraints);

			ProEdJLabel jLabelFilter = new ProEdJLabel(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[1] + ".Text")
					+ " :");
			jComboBoxFilter = this.initFilter(labels);

			gridBagConstraints = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST, 5,
					5, 0, 5, 0, 0);
			panelExisting.add(jLabelFilter, gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHEAST, 5,
					5, 0, 0, 1, 0);
			panelExisting.add(jComboBoxFilter, gridBagConstraints);

			ProEdPanel panelFieldsParticipant = new ProEdPanel();
			String[] listHeaders = Utils.tokenize(PropertiesManager.getProperty(
					getAction() + "." + CSTE_GENERAL + "." + labels[2]
							+ ".Field"), " ");
			// Column headers come from the tokens of labels[2].Field, each token looked up as its
			// own .Text key.
			String[] listHeadersWithValue = new String[listHeaders.length];

			for (int i = 0; i < listHeaders.length; i++) {

				listHeadersWithValue[i] = PropertiesManager.getProperty(this
						.getAction()
						+ "."
						+ CSTE_GENERAL
						+ "."
						+ labels[2]
						+ "." + listHeaders[i] + ".Text");

			}
			// Starts with no rows; each row added later is {Participant, type, description}.
			participantModel = new ProEdTableModel(listHeadersWithValue, null);

			tableFieldsParticipant = new ProEdJTable(participantModel);
			// Column 0 holds Participant objects, not strings, so it gets its own renderer.
			tableFieldsParticipant.getColumnModel().getColumn(0).setCellRenderer(new ProEdRenderer());
			// Any change in table selection recomputes the mapper choices for the picked
			// participant.
			tableFieldsParticipant.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					participantSelected();
				}
			});
			panelFieldsParticipant = ProEdUtils.createPanelVisualization(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + labels[2]
					+ ".Text"), tableFieldsParticipant);
			gridBagConstraints = UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 5,
					5, 0, 5, 0, 1);
			// Spans both columns so the table sits under both the filter label and the combo.
			gridBagConstraints.gridwidth = 2;
			panelExisting.add(panelFieldsParticipant, gridBagConstraints);

			jCheckBoxNew = new ProEdJCheckBox(PropertiesManager.getProperty(this
					.getAction()
					+ "."
					+ CSTE_GENERAL
					+ "."
					+ labels[3]
					+ ".Text"));
			jCheckBoxNew.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			jCheckBoxNew.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// Checks isSelected because item events also fire when the box is deselected.
					if (jCheckBoxNew.isSelected())
						enablePanelNew();
				}
			});
			groupExisting.add(jCheckBoxNew);
			panelNew = new ProEdPanel();
			panelNew.setBorder(javax.swing.BorderFactory
					.createTitledBorder(""));
			panelNew.setLayout(new GridBagLayout());

			gridBagConstraints = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 0,
					0, 0, 0, 0, 0);
			// In edit mode the new check box is left out, since only the new panel is shown.
			if (participant == null) {
				panelNew.add(jCheckBoxNew, gridBagConstraints);

			}

			ProEdJLabel jLabelName = new ProEdJLabel(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[4] + ".Text")
					+ " :");
			textFieldName = new ProEdTextField(false, PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[4] + ".Text"));
			// keyReleased is used because the text field already holds the typed character then,
			// so isExistingRole sees the current name.
			textFieldName.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent e) {
				}
				public void keyPressed(KeyEvent e) {
				}
				public void keyReleased(KeyEvent e) {

					if (radioButtonRole.isSelected()) {
						typeRoleSelected();
					} else if (radioButtonOU.isSelected()){
						typeOUSelected();
					}else{
						typeOtherSelected();
					}
				}
			});

			gridBagConstraints = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST, 0,
					5, 0, 5, 0, 0);
			panelNew.add(jLabelName, gridBagConstraints);

			gridBagConstraints = UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 0,
					25, 0, 0, 1, 0);
			panelNew.add(textFieldName, gridBagConstraints);

			ProEdJLabel jLabelType = new ProEdJLabel(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[5] + ".Text")
					+ " :");
			final ButtonGroup groupType = new javax.swing.ButtonGroup();
			radioButtonRole = new ProEdJRadioButton(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[6] + ".Text"));
			radioButtonHuman = new ProEdJRadioButton(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[7] + ".Text"));
			radioButtonOU = new ProEdJRadioButton(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[8] + ".Text"));
			radioButtonSystem = new ProEdJRadioButton(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[9] + ".Text"));

			groupType.add(radioButtonRole);
			groupType.add(radioButtonHuman);
			groupType.add(radioButtonOU);
			groupType.add(radioButtonSystem);
			// Only Role and OU get listeners; leaving either one for Human or System fires their
			// deselection event, which reaches typeOtherSelected.
			radioButtonRole.addItemListener(new TypeItemListener());
			radioButtonOU.addItemListener(new TypeItemListener());
			// Human is the default type, so a new participant starts with no mapper choice.
			radioButtonHuman.setSelected(true);

			gridBagConstraints = UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 5,
					5, 0, 5, 0, 0);
			panelNew.add(jLabelType, gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1, 2, GridBagConstraints.NORTHWEST, 5,
					25, 0, 0, 1, 0);
			panelNew.add(radioButtonRole, gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1, 3, GridBagConstraints.NORTHWEST, 5,
					25, 0, 0, 1, 0);
			panelNew.add(radioButtonHuman, gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1, 4, GridBagConstraints.NORTHWEST, 5,
					25, 0, 0, 1, 0);
			panelNew.add(radioButtonOU, gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1, 5, GridBagConstraints.NORTHWEST, 5,
					25, 0, 0, 1, 0);
			panelNew.add(radioButtonSystem, gridBagConstraints);

			ProEdJLabel jLabelDescription = new ProEdJLabel(PropertiesManager
					.getProperty(getAction() + "." + CSTE_GENERAL + "."
							+ labels[10] + ".Text")
					+ " :");
			textAreaDescription = new ProEdTextArea();

			gridBagConstraints = UtilComponent.componentAlignment(0, 6, GridBagConstraints.NORTHEAST, 5,
					5, 0, 5, 0, 0);
			panelNew.add(jLabelDescription, gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1, 6, GridBagConstraints.NORTHWEST, 5,
					25, 0, 0, 1, 0);
			panelNew.add(textAreaDescription, gridBagConstraints);

			gridBagConstraints = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHWEST, 5,
					0, 0, 0, 1, 0);
			// The existing panel goes in row 0 only when adding.
			if (participant == null) {
				general.add(panelExisting, gridBagConstraints);
			}

			gridBagConstraints = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHWEST, 0,
					0, 0, 0, 1, 0);
			general.add(panelNew, gridBagConstraints);

			// Selecting fires enablePanelExisting, and the explicit call leaves the new panel
			// disabled; both happen before the mapper combos exist, which works only because the
			// table has no selected row yet.
			jCheckBoxExisting.setSelected(true);
			enablePanelExisting(); // by default existing panel is enabled

			// The mapper panel is built after the default panel state is set up, so later mapper
			// updates find its combos.
			panelMapper = createPanelMapper(labels);
			gridBagConstraints = UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHWEST, 0,
					0, 2, 0, 1, 0);
			general.add(panelMapper, gridBagConstraints);

		} catch (Exception e) {
			Trace.error(ParticipantDialog.class, "createPanelGeneral()", e);
		}

		generalScroll = new ProEdJScrollPane(general);
		generalScroll.setBorder(BorderFactory.createEmptyBorder());

		clearSearchResults();
		// When not connected, selecting the new box fires enablePanelNew and the existing box is
		// disabled, so only manual entry is possible.
		jCheckBoxNew.setSelected(!BonitaEngine.isConnected());
		jCheckBoxExisting.setEnabled(BonitaEngine.isConnected());

		return generalScroll;
	}

	/**
	 * initType must run before the type-mapper combo is added; that combo stays empty until
	 * enableMapperSelection fills it.
	 */
	private ProEdPanel createPanelMapper(String[] labels) {
		ProEdPanel mapper = new ProEdPanel();
		mapper.setLayout(new GridBagLayout());
		mapper.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), PropertiesManager
				.getProperty(getAction() + "." + CSTE_GENERAL + "."
						+ labels[11] + ".Text")));

		String strTypeMapper = PropertiesManager.getProperty(getAction() + "."
				+ CSTE_GENERAL + "." + labels[12] + ".Text");
		ProEdJLabel jLabelTypeMapper = new ProEdJLabel(strTypeMapper + " :");
		initType();

		mapper.add(jLabelTypeMapper, UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST,
				5, 5, 0, 5, 0, 0));
		mapper.add(jComboxTypeMapper, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST,
				5, 15, 0, 0, 1, 0));

		// The class-name label uses a fixed ClassName key rather than a token from labels.
		String strClassName = PropertiesManager.getProperty(getAction() + "."
				+ CSTE_GENERAL + ".ClassName" + ".Text");
		ProEdJLabel jLabelClassName = new ProEdJLabel(strClassName + " :");
		jComboBoxClassName = this.initClassNameCombo();

		mapper.add(jLabelClassName, UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST,
				5, 5, 2, 5, 0, 0));
		mapper.add(jComboBoxClassName, UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST,
				5, 15, 2, 0, 1, 0));

		return mapper;
	}

	/**
	 * ROLE allows only Ldap, ORGANIZATIONAL_UNIT allows Ldap or Custom, and any other type allows
	 * no mapper. The local variable hides the field of the same name.
	 */
	private void participantSelected() {
		int rowSelected = tableFieldsParticipant.getSelectedRow();
		if (rowSelected < 0)
			return;

		// get the selected object
		ProEdTableModel model = (ProEdTableModel) tableFieldsParticipant.getModel();
		Participant participant = (Participant) model.getValueAt(rowSelected, 0);
		String type = participant.getType();
		if (type.equals("ROLE")) {
			enableMapperSelection(CINT_ENABLEMAPPER_LDAP);
		} else if (type.equals("ORGANIZATIONAL_UNIT")) {
			enableMapperSelection(CINT_ENABLEMAPPER_LDAP_OR_CUSTOM);
		} else {
			enableMapperSelection(CINT_ENABLEMAPPER_NONE);
		}
	}

	private void typeRoleSelected() {
		checkAndEnableForNewRole(true);
	}

	private void typeOUSelected() {
		checkAndEnableForNewRole(false);
	}

	private void typeOtherSelected() {
		enableMapperSelection(CINT_ENABLEMAPPER_NONE);
	}

	/**
	 * The name must match a cached role exactly, since contains compares strings. For example, if
	 * "Manager" is a known role, Role gives the LDAP mode and OU the LDAP_OR_CUSTOM mode; an
	 * unknown name gives SELECT.
	 */
	private void checkAndEnableForNewRole( boolean isRole) {
		if (isExistingRole(this.textFieldName.getText())) {
			if (isRole) {
				enableMapperSelection(CINT_ENABLEMAPPER_LDAP);
			} else {
				enableMapperSelection(CINT_ENABLEMAPPER_LDAP_OR_CUSTOM);
			}
		} else {
			enableMapperSelection(CINT_ENABLEMAPPER_SELECT);
		}
	}

	/**
	 * Both combos are cleared and disabled first, so NONE leaves them empty and disabled. Without
	 * a connection the mode becomes SELECT. A connected engine without LDAP always offers Instance
	 * Initiator and Custom, whatever the mode.
	 */
	private void enableMapperSelection(int iType) {
				
		// Default, no selection possible
		jComboxTypeMapper.removeAllItems();
		jComboxTypeMapper.setEnabled(false);
		jComboBoxClassName.setEnabled(false);
		if (iType == CINT_ENABLEMAPPER_NONE) return;
		
		// Not connected -> take input as an argument (ie no possibility to check against bonita)
		if (!BonitaEngine.isConnected()) {
			iType = CINT_ENABLEMAPPER_SELECT;
		} else {
			
			 if (!BonitaEngine.isLdapDB()) {
					jComboxTypeMapper.setEnabled(true);
					jComboBoxClassName.setEnabled(true);
					jComboxTypeMapper.addItem("Instance Initiator");
					jComboxTypeMapper.addItem("Custom");
					// Selecting Custom fires MapperPerformed, which enables the class-name combo.
					jComboxTypeMapper.setSelectedIndex(1);
					return;
			}
		}
		
		if (iType == CINT_ENABLEMAPPER_LDAP) {
			jComboxTypeMapper.setEnabled(true);
			jComboxTypeMapper.addItem("Ldap");
			jComboxTypeMapper.setSelectedIndex(0);
		} else if (iType == CINT_ENABLEMAPPER_LDAP_OR_CUSTOM) {
			jComboxTypeMapper.setEnabled(true);
			jComboxTypeMapper.addItem("Ldap");
			jComboxTypeMapper.addItem("Custom");
			jComboxTypeMapper.setSelectedIndex(0);
		} else if (iType == CINT_ENABLEMAPPER_SELECT) {
			jComboxTypeMapper.setEnabled(true);
			jComboBoxClassName.setEnabled(true);
			jComboxTypeMapper.addItem("");
			jComboxTypeMapper.addItem("Ldap");
			jComboxTypeMapper.addItem("Instance Initiator");
			jComboxTypeMapper.addItem("Custom");
			// Index 2 is Instance Initiator; MapperPerformed then resets and disables the
			// class-name combo until the user picks Custom.
			jComboxTypeMapper.setSelectedIndex(2);
		}
	}

	/**
	 * Only creates the combo and wires MapperPerformed; it has no items until
	 * enableMapperSelection fills it.
	 */
	public void initType() {

		jComboxTypeMapper = new ProEdJComboBox();
		jComboxTypeMapper.addActionListener(new MapperPerformed());
	}

	/**
	 * load the custom mapper class names
	 */
	private ProEdJComboBox initClassNameCombo() {

		ProEdJComboBox combo = new ProEdJComboBox();
		// Editable so a class name not returned by the engine can be typed in.
		combo.setEditable(true);
		combo.addItem(""); // add a empty item
		
		if (BonitaEngine.isConnected()) {
			Collection mapperCustoms = BonitaEngine.getCustomMappers();
			if (mapperCustoms!= null) {
				Iterator it = mapperCustoms.iterator();
				// One Mapper is reused for every name; each value passes through setCustomValue
				// and getCustomValue before it is added.
				Mapper mapper = new Mapper("Custom");
				while (it.hasNext()) {
					mapper.setCustomValue((String)it.next());
					combo.addItem(mapper.getCustomValue());
				}
			}
		}
		
		// The blank first item means no class is chosen.
		combo.setSelectedIndex(0);
		return combo;
	}

	private void customMapperIsSelected() {
		jComboBoxClassName.setEnabled(true);
	}

	/**
	 * Resets to the blank item, so getClassName returns an empty string, not a stale class.
	 */
	private void otherMapperIsSelected() {
		jComboBoxClassName.setSelectedIndex(0);
		jComboBoxClassName.setEnabled(false);
	}

	/**
	 * Labels 6 to 9 supply a display text and a value for each participant type. filterSelected
	 * acts only on the values HUMAN, ROLE and SYSTEM; any other value leaves the table empty.
	 */
	private ProEdJComboBox initFilter(String[] labels) {

		ProEdJComboBox combo = new ProEdJComboBox();
		for (int i = 6; i <= 9; i++) {// participant types
			String text = PropertiesManager.getProperty(getAction() + "."
					+ CSTE_GENERAL + "." + labels[i] + ".Text");
			String value = PropertiesManager.getProperty(getAction() + "."
					+ CSTE_GENERAL + "." + labels[i] + ".Value");
			ParticipantFilterData item = this.new ParticipantFilterData(text,
					value);
			combo.addItem(item);
		}

		combo.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				Object selectedItem = ((ProEdJComboBox) evt.getSource())
						.getSelectedItem();
				// clearSearchResults sets the selection to null, which fires this listener with no
				// item.
				if (selectedItem != null) {
					filterSelected(((ParticipantFilterData) selectedItem)
							.getValue());
				}
			}
		});
		return combo;
	}

	//clear fields
	public void clearSearchResults() {
		// Clears the filter without loading rows, because a null selection is ignored by the
		// filter listener.
		jComboBoxFilter.setSelectedItem(null);
		participantModel.setRowCount(0);
	}

	/**
	 * The table is emptied before loading, so a null result, such as when the engine is not
	 * connected, leaves it empty.
	 */
	private void filterSelected(String filter) {

		Object[][] participants = null;

		participantModel.setRowCount(0);
		if (filter.equals("HUMAN")) {
			participants = getBonitaUsers();
		} else if (filter.equals("ROLE")) {
			participants = getBonitaRoles();
		} else if (filter.equals("SYSTEM")) {
			participants = getSystem();
		}

		if (participants != null)
			for (Object[] items : participants) {
				participantModel.addRow(items);
			}
	}

	/**
	 * Fills the table with the users matching the search.
	 */
	public void searchOK(String login, String firstname, String lastname) {
		Object[][] participants = null;
		participantModel.setRowCount(0);
		participants = convertUsers(BonitaEngine.searchUsers(login, firstname, lastname), owner.getWorkflowConcerned());
		if (participants != null)
			for (Object[] items : participants) {
				participantModel.addRow(items);
			}
	}

	/**
	 * The user list is fetched once per program run, but each call converts it again against the
	 * current workflow.
	 */
	private Object[][] getBonitaUsers() {
		if (BonitaEngine.isConnected()) {
			if (bonitaUsers == null) {
				bonitaUsers = BonitaEngine.getUsers();
			}
			return convertUsers(bonitaUsers, owner.getWorkflowConcerned());
		}
		return null;
	}
	
	/**
	 * Builds one three-column row per user in iteration order, casting each element to User;
	 * returns null for a null collection.
	 */
	private static Object[][] convertUsers(Collection cUsers, WorkflowProcess workflowProcess) {
		if (cUsers != null) {
			
			Object[] humanResourceObj = cUsers.toArray();
			int size = cUsers.size();
			Object[][] contents = new Object[size][3];

			for (int i = 0; i < size; i++) {
				Participant part = new Participant((User) humanResourceObj[i], workflowProcess);
				contents[i][0] = part;
				contents[i][1] = part.getType();
				contents[i][2] = part.getDescription();
			}

			return contents;
		} else return null;
	}

	/**
	 * Get roles from bonita.
	 */
	private Object[][] getBonitaRoles() {
		if (BonitaEngine.isConnected()) {
			
			if (bonitaRolesCol == null) {
				bonitaRolesCol = BonitaEngine.getProfileRoles();
				if (bonitaRolesCol == null) {
					return null;
				}
				bonitaRolesCol = adjustRoles(bonitaRolesCol);
			}

			Object[] rolesBonita = bonitaRolesCol.toArray();
			int size = bonitaRolesCol.size();
			Object[][] contents = new Object[size][3];

			for (int i = 0; i < size; i++) {
				Participant part = new Participant((String) rolesBonita[i],
						owner.getWorkflowConcerned());
				contents[i][0] = part;
				contents[i][1] = part.getType();
				contents[i][2] = part.getDescription();
			}
			return contents;
		}
		return null;
	}

	/**
	 * Get special role SYSTEM
	 */
	private Object[][] getSystem() {

		Object[][] contents = new Object[1][3];
		try {
			Participant part = new Participant("SYSTEM", 
					"SYSTEM",
					"", owner.getWorkflowConcerned());
			contents[0][0] = part;
			contents[0][1] = part.getType();
			contents[0][2] = part.getDescription();

		} catch (ParticipantTypeException e) {
			e.printStackTrace();
		}

		return contents;
	}

	// Roles that are never offered for selection.
	private static final String[] CSTR_LISTROLEBAD = {"JIAPADMINISTRATOR",
		"JIAPDESIGNER", "JIAPOPERATOR", "JIAPUSER", "BONITAUSER"};

	/**
	 * Keeps the input order and drops only exact, case-sensitive matches. For example,
	 * ["BONITAUSER", "Manager"] becomes ["Manager"]. Each element must be a String.
	 */
	public static Collection adjustRoles(Collection bonitaRolesCol) {

		Iterator it = bonitaRolesCol.iterator();

		ArrayList list = new ArrayList(bonitaRolesCol.size());

		while (it.hasNext()) {
			String role = (String) it.next();
			boolean skip = false;

			for (int i = 0; i < CSTR_LISTROLEBAD.length; i++) {
				if (CSTR_LISTROLEBAD[i].equals(role)) {
					skip = true;
					break;
				}
			}

			if (!skip) {
				list.add(role);
			}
		}
		return list;
	}
	
	/**
	 * Without a connection no name counts as an existing role. Otherwise the role cache is filled
	 * through getBonitaRoles on first use.
	 */
	private boolean isExistingRole(String roleName) {
		
		if (!BonitaEngine.isConnected()) return false;
		
		if (bonitaRolesCol == null) getBonitaRoles();
		Misc.badStateIfNull(bonitaRolesCol, "Ouch! bonitaRolesCol is null here!");
		
		return bonitaRolesCol.contains(roleName);
	}

	/**
	 * A selected row is replayed first so the mapper choices match it again. When not connected,
	 * the existing panel is not enabled, only the new panel is disabled.
	 */
	private void enablePanelExisting() {
		
		
		if (tableFieldsParticipant.getSelectedRowCount() != 0) participantSelected();
		UtilComponent.recursiveEnabled(panelNew, false);
		
		if (BonitaEngine.isConnected()) { 
			UtilComponent.recursiveEnabled(panelExisting, true);
			btnSearch.setEnabled(BonitaEngine.isLdapDB());
		}
	}

	/**
	 * Mapper choices are recomputed from the current type radio before the panels are switched.
	 */
	private void enablePanelNew() {

		if (radioButtonRole.isSelected()) {
			typeRoleSelected();
		} else if (radioButtonOU.isSelected()){
			typeOUSelected();
		}else{
			typeOtherSelected();
		}
		
		UtilComponent.recursiveEnabled(panelNew, true);
		UtilComponent.recursiveEnabled(panelExisting, false);
	}

	public String getFilter() {
		// Returns the display text of the filter, since ParticipantFilterData.toString returns its
		// text, not its value.
		return jComboBoxFilter.getSelectedItem().toString();
	}

	/**
	 * Reads column 0 of the selected row, where the Participant object is stored.
	 */
	public Participant getParticipant() {

		ProEdTableModel model = (ProEdTableModel) this.tableFieldsParticipant
				.getModel();
		Object participantObject = model.getValueAt(this.tableFieldsParticipant
				.getSelectedRow(), 0);

		return (Participant) participantObject;
	}

	/**
	 * Adding with the existing box selected gives the picked participant's name, or null if no row
	 * is selected; every other case returns the text field.
	 */
	public String getName() {

		if (participant == null) {

			if (jCheckBoxExisting.isSelected()) {

				int[] selectedRow = this.tableFieldsParticipant
						.getSelectedRows();
				if (selectedRow.length > 0) {
					return ((Participant) tableFieldsParticipant.getValueAt(
							tableFieldsParticipant.getSelectedRow(), 0))
							.getName();
				} else {
					return null;
				}
			} else {
				return textFieldName.getText();
			}
		} else {
			return textFieldName.getText();
		}
	}

	/**
	 * Reads only the radio buttons, even when a participant was picked from the table; null if
	 * none is selected.
	 */
	public String getParticipantType() {
		if (radioButtonRole.isSelected()) {
			return "ROLE";
		}
		if (radioButtonHuman.isSelected()) {
			return "HUMAN";
		}
		if (radioButtonOU.isSelected()) {
			return "ORGANIZATIONAL_UNIT";
		}
		if (radioButtonSystem.isSelected()) {
			return "SYSTEM";
		}
		return null;
	}

	public String getDescription() {
		return textAreaDescription.getText();
	}

	public void setFilter(String item) {
		jComboBoxFilter.setSelectedItem(item);
	}

	public void setParticipant(Object participant) {

	}

	public String getTypeMapper() {

		// A disabled combo means the mapper does not apply, shown as null.
		if (jComboxTypeMapper.isEnabled()) {
			return jComboxTypeMapper.getSelectedItem().toString();
		} else {
			return null;
		}
	}

	public String getClassName() {
		// Only a Custom mapper has a class name; for example, Ldap gives null.
		if (jComboxTypeMapper.getSelectedItem().toString().equals(
				"Custom")) {
			return jComboBoxClassName.getSelectedItem().toString();
		} else {
			return null;
		}
	}

	public ProEdJTable getTableParticipants() {
		return tableFieldsParticipant;
	}

	public void setName(String name) {
		textFieldName.setText(name);
	}

	/**
	 * An unknown type string leaves the current radio selection as it is. Selecting Role or OU
	 * fires TypeItemListener, which rebuilds the mapper choices.
	 */
	public void setType(String type) {
		if (type.equals("ROLE")) {
			radioButtonRole.setSelected(true);
		} else if (type.equals("HUMAN")) {
			radioButtonHuman.setSelected(true);
		} else if (type.equals("ORGANIZATIONAL_UNIT")) {
			radioButtonOU.setSelected(true);
		} else if (type.equals("SYSTEM")) {
			radioButtonSystem.setSelected(true);
		}
	}

	public void setDescription(String description) {
		textAreaDescription.setText(description);
	}

	public void setTypeMapper(String type) {
		jComboxTypeMapper.setSelectedItem(type);
	}

	public void setClassName(String className) {
		jComboBoxClassName.setSelectedItem(className);
	}

	/**
	 * Any selected row is enough. Without one, the name must be non-empty and a type must be
	 * chosen; for example, no row and name "" fails.
	 */
	public boolean checkFields() {
		// selected row of the participants list or the name and type fields must be filled.
		if ((tableFieldsParticipant.getSelectedRows().length == 0)
				&& (getName() == null || getName().equals("") || getParticipantType() == null))
			return false;
		else if (tableFieldsParticipant.getSelectedRows().length != 0)
			return true;
		else if (getName() == null || getName().equals("") || getParticipantType() == null) // name and type not null
			return false;
		return true;
	}

	/**
	 * Only a Custom mapper needs a check, which applies Utils.checkValidClassName to the chosen
	 * class name; disabled or non-Custom mappers pass.
	 */
	public boolean checkMapper() {

		if (!jComboxTypeMapper.isEnabled()) {
			return true;
		}
		if (jComboxTypeMapper.getSelectedItem().toString().equals(
				"Custom")) {
			return Utils.checkValidClassName(getClassName());
		} else {
			return true;
		}
	}

	public void actionCancel() {
		// Restores the default cursor and the toolbar's Cursor tool before the base class closes
		// the dialog.
		owner.setCursor( ProEdCursor.getDefaultCursor());
		owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		super.actionCancel();
	}

	public static void main(String[] args) {
		// Opens the dialog on its own with no owner frame, in add mode.
		new ParticipantDialog(null, true).setVisible(true);
	}

	/**
	 * Shared by the Role and OU radios; each change leads to one of the three type handlers.
	 */
	public class TypeItemListener implements java.awt.event.ItemListener {
		public void itemStateChanged(java.awt.event.ItemEvent evt) {
			if (radioButtonRole.isSelected()) {
				typeRoleSelected();
			} else if (radioButtonOU.isSelected()){
				typeOUSelected();
			}else{
				typeOtherSelected();
			}
		}
	}

	/**
	 * Keeps the class-name combo enabled only while Custom is selected; a negative index, as while
	 * the combo is being cleared, is ignored.
	 */
	public class MapperPerformed implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (jComboxTypeMapper.getSelectedIndex() >= 0) {
				if (jComboxTypeMapper.getSelectedItem().toString().equals(
						"Custom")) {
					customMapperIsSelected();
				} else {
					otherMapperIsSelected();
				}
			}
		}
	}

	/**
	 * Filter combo entry: the combo shows text, and filterSelected receives value.
	 */
	public class ParticipantFilterData {

		private final String text;
		private final String value;

		public ParticipantFilterData(String text, String value) {
			this.text = text;
			this.value = value;
		}

		public String toString() {
			return text;
		}

		public String getValue() {
			return value;
		}

	}

	/**
	 * Chooses the panel from isNewParticipant, then fills the fields. setType can rebuild the
	 * mapper combo, so the stored mapper type is selected only afterward. Any exception is printed
	 * and the dialog stays partly filled.
	 */
	private void setData(Participant participant) {

		try {
			if (participant.isNewParticipant()) {
				enablePanelNew();
			} else {
				enablePanelExisting();
			}
			this.setName(participant.getName());
			this.setType(participant.getType());
			this.setDescription(participant.getDescription());
			// The class-name combo state is set from the participant type before the stored mapper
			// type is selected.
			if (participant.getMapper() != null) {
				if (participant.getType().equals(
						"ORGANIZATIONAL_UNIT")) {
					this.customMapperIsSelected();
				} else {
					this.otherMapperIsSelected();
				}
				this.setTypeMapper(participant.getMapper().getType());
				if (participant.getMapper().getType().equals(
						"Custom")) {
					this.setClassName(participant.getMapper().getCustomValue());
				}
			} else {
				// With no stored mapper, OU and ROLE participants are set to the blank mapper
				// item.
				if (participant.getType().equals(
						"ORGANIZATIONAL_UNIT")) {
					this.customMapperIsSelected();
					this.jComboxTypeMapper.setSelectedItem("");
				} else if (participant.getType().equals(
						"ROLE")) {
					this.otherMapperIsSelected();
					this.jComboxTypeMapper.setSelectedItem("");
				}

			}
			// isNew comes from the base class; only in edit mode does the title get the
			// participant's name.
			if (!isNew) {
				this.setTitle(PropertiesManager.getProperty("Title") + " - "
						+ participant.getName());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
