package org.ow2.proed.chi.panels;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;

import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdDutyLabel;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextArea;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.InitiatorRole;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Dialog of the properties of a project: name, description, author, publication status and the
 * mapper of the initiator of its process; in edit mode, also its hooks.
 */
public class ProjectDialog extends DialogDyn {

	private static final long serialVersionUID = -2392577598858305553L;

	private static final String CSTE_CUSTOM = "Custom";

	/** Mapper types of the initiator; "" means none */
	private static final String[] MAPPER_TYPES = {"", "Ldap", "Instance Initiator", CSTE_CUSTOM};

	private ProEdTextField jTextFieldName;

	private ProEdTextArea textAreaDescription;

	private ProEdTextField jTextFieldAuthor;

	private ProEdJComboBox jComboBoxStatus;

	private ProEdJComboBox jComboBoxTypeMapper;

	private ProEdJComboBox jComboBoxClassName;

	/**
	 * Dialog for a new project.
	 */
	public ProjectDialog(boolean isNew, MainFrame owner) throws HeadlessException {
		this(isNew, owner, null);
	}

	/**
	 * Dialog for the given project.
	 * @param project the project edited (a ProEdProject), may be null
	 */
	public ProjectDialog(boolean isNew, MainFrame owner, Object project) throws HeadlessException {
		super("Project", owner, isNew);
		try {
			// The General tab is built first because setData fills the fields it creates.
			addComponent(PropertiesManager.getProperty(getAction() + ".General.Text"), createPanelGeneral());
			// A null project fails this test, so a new project gets empty fields and no Hooks tab.
			if (project instanceof ProEdProject) {
				setData((ProEdProject) project);
				String title = PropertiesManager.getProperty(getAction() + ".Hook.Text");
				addComponent(title, new HooksPanel(owner, this).getHooksPanel(title, project));
			}
			positionFrame();
			jTextFieldName.requestFocus();
		} catch (Exception e) {
			// Any failure while building is traced, and the dialog stays open with whatever was
			// built so far.
			Trace.error(ProjectDialog.class, "ProjectDialog()", e);
		}
	}

	/**
	 * @return the tab of the fields of the project
	 */
	private ProEdPanel createPanelGeneral() {
		String prefix = getAction() + ".General.";
		String nameLabel = PropertiesManager.getProperty(prefix + "Name.Text");
		jTextFieldName = new ProEdTextField(true, nameLabel);
		textAreaDescription = new ProEdTextArea();
		jTextFieldAuthor = new ProEdTextField(PropertiesManager.getProperty(prefix + "Author.Text"));
		jComboBoxStatus = new ProEdJComboBox(ProEdProject.PUBLICATION_STATUS);

		jComboBoxClassName = new ProEdJComboBox();
		jComboBoxClassName.setEditable(true);
		// Index 0 is the empty entry, which the type listener selects for any type other than
		// Custom.
		jComboBoxClassName.addItem("");
		// Custom mapper names are offered only while the engine is connected; otherwise only the
		// empty entry is listed, but a name can still be typed.
		if (BonitaEngine.isConnected() && BonitaEngine.getCustomMappers() != null) {
			Collection mappers = BonitaEngine.getCustomMappers();
			for (Iterator it = mappers.iterator(); it.hasNext();)
				jComboBoxClassName.addItem(it.next());
		}
		// Disabled until Custom is selected; the type listener enables it.
		jComboBoxClassName.setEnabled(false);
		jComboBoxTypeMapper = new ProEdJComboBox(MAPPER_TYPES);
		// the class name is only for a custom mapper
		jComboBoxTypeMapper.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Calling equals on the constant keeps a null selection from throwing.
				boolean custom = CSTE_CUSTOM.equals(jComboBoxTypeMapper.getSelectedItem());
				if (!custom)
					jComboBoxClassName.setSelectedIndex(0);
				jComboBoxClassName.setEnabled(custom);
			}
		});

		ProEdPanel panel = new ProEdPanel();
		panel.setLayout(new GridBagLayout());
		// a fixed size, as the other dialogs have, so the description area does not widen it
		panel.setPreferredSize(new Dimension(450, 320));
		panel.add(new ProEdDutyLabel(nameLabel + " :"), UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(jTextFieldName, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		panel.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "Description.Text") + " :"),
				UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(textAreaDescription, UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		panel.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "Author.Text") + " :"),
				UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(jTextFieldAuthor, UtilComponent.componentAlignment(1, 2, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		panel.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "Status.Text") + " :"),
				UtilComponent.componentAlignment(0, 3, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		panel.add(jComboBoxStatus, UtilComponent.componentAlignment(1, 3, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));

		ProEdPanel mapper = new ProEdPanel();
		mapper.setLayout(new GridBagLayout());
		mapper.setBorder(BorderFactory.createTitledBorder(PropertiesManager.getProperty(prefix + "Mapper.Text")));
		mapper.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "MapperType.Text") + " :"),
				UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, 0, 0));
		mapper.add(jComboBoxTypeMapper, UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, 1, 0));
		mapper.add(new ProEdJLabel(PropertiesManager.getProperty(prefix + "ClassName.Text") + " :"),
				UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHEAST, 5, 5, 5, 5, 0, 0));
		mapper.add(jComboBoxClassName, UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 5, 5, 5, 1, 0));
		// The mapper box spans both the label and the field columns.
		GridBagConstraints gbc = UtilComponent.componentAlignment(0, 4, GridBagConstraints.NORTHWEST, 5, 5, 5, 5, 1, 1);
		gbc.gridwidth = 2;
		panel.add(mapper, gbc);
		return panel;
	}

	/**
	 * Fills the fields from the project and the initiator of its main process.
	 */
	private void setData(ProEdProject project) {
		jTextFieldName.setText(project.getName());
		textAreaDescription.setText(project.getDescription());
		jTextFieldAuthor.setText(project.getAuthor());
		// A null status selects the empty entry.
		jComboBoxStatus.setSelectedItem(project.getPublicationStatus() == null ? "" : project.getPublicationStatus());
		// Assumes the project has a main workflow; a failure here is traced by the constructor.
		InitiatorRole role = project.getMyProcesses().getMainWorkflow().getInitiatorRole();
		if (role != null) {
			// The type is selected before the class name, so the listener enables the class box
			// first and cannot reset it afterwards.
			jComboBoxTypeMapper.setSelectedItem(role.getType());
			if (CSTE_CUSTOM.equals(role.getType()))
				jComboBoxClassName.setSelectedItem(role.getCustomValue());
		}
	}

	/**
	 * @return true when the mandatory name is filled
	 */
	public boolean checkFields() {
		// A name made only of spaces counts as missing, as does the null name seen while the
		// dialog is built.
		return getName() != null && getName().trim().length() > 0;
	}

	/**
	 * @return the label of the first mandatory field left empty
	 */
	public String firstMissingField() {
		// The name is the only mandatory field, so it is always the one reported.
		return jTextFieldName.getName();
	}

	/**
	 * Only a custom mapper is checked: its class name must be a valid class name.
	 */
	public boolean checkMapper() {
		// Other types need no class, so they always pass.
		if (!CSTE_CUSTOM.equals(getTypeMapper()))
			return true;
		return Utils.checkValidClassName(getClassName());
	}

	/**
	 * The name field (null while the dialog is built).
	 */
	public String getName() {
		return (jTextFieldName == null) ? null : jTextFieldName.getText();
	}

	public String getDescription() {
		return textAreaDescription.getText();
	}

	public String getAuthor() {
		return jTextFieldAuthor.getText();
	}

	public String getPublicationStatus() {
		return jComboBoxStatus.getSelectedItem().toString();
	}

	/**
	 * @return the mapper type of the initiator, null when none
	 */
	public String getTypeMapper() {
		Object type = jComboBoxTypeMapper.getSelectedItem();
		// The empty entry and a null selection both give null, so callers see "no mapper" only one
		// way.
		return (type == null || type.toString().length() == 0) ? null : type.toString();
	}

	/**
	 * @return the class name of a custom mapper, null for another type
	 */
	public String getClassName() {
		if (!CSTE_CUSTOM.equals(getTypeMapper()))
			return null;
		// Reads the editor rather than the selected item, so a typed name that has not been
		// committed is included; it is trimmed.
		Object name = jComboBoxClassName.getEditor().getItem();
		return (name == null) ? null : name.toString().trim();
	}
}
