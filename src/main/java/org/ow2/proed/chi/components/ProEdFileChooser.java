package org.ow2.proed.chi.components;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * File chooser of the Save As of a project. Its accessory lets the user keep the version
 * of the project or take the next minor or major one, and, when the workflow engine is
 * connected, save into the engine repository instead of on disk.
 */
public class ProEdFileChooser extends JFileChooser {
	private static final long serialVersionUID = 6407541452287580541L;

	private final ProEdProject project;

	private final ProEdJRadioButton radioKeep;

	private final ProEdJRadioButton radioMinor;

	private final ProEdJRadioButton radioMajor;

	// null when the engine is not connected
	private ProEdJCheckBox checkRepository = null;

	/**
	 * Constructor
	 * @param project the project to save
	 */
	public ProEdFileChooser(ProEdProject project) {
		super();
		this.project = project;
		// Only .xpdl files are listed; FileNameExtensionFilter ignores case.
		setFileFilter(new FileNameExtensionFilter("XPDL", "xpdl"));

		// Built outside the try so the final fields are always assigned, even if building the
		// accessory fails.
		radioKeep = new ProEdJRadioButton(project.getMainWorkflowVersion());
		radioMinor = new ProEdJRadioButton(project.getNextMinorMainWorkflowVersion());
		radioMajor = new ProEdJRadioButton(project.getNextMajorMainWorkflowVersion());
		try {
			ProEdPanel accessory = new ProEdPanel();
			accessory.setLayout(new GridLayout(0, 1));
			accessory.setBorder(BorderFactory.createTitledBorder(PropertiesManager.getProperty("SaveAs.Version.Text")));
			ButtonGroup group = new ButtonGroup();
			ActionListener rename = new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					proposeFileName();
				}
			};
			ProEdJRadioButton[] radios = { radioKeep, radioMinor, radioMajor };
			for (int i = 0; i < radios.length; i++) {
				group.add(radios[i]);
				// setSelected at the next step fires no action event, so a name is proposed only
				// when the user clicks a version.
				radios[i].addActionListener(rename);
				accessory.add(radios[i]);
			}
			radioKeep.setSelected(true);

			// Checked once, at construction. Without a connection checkRepository stays null and
			// getSelectedFile returns disk files only.
			if (BonitaEngine.isConnected()) {
				checkRepository = new ProEdJCheckBox(PropertiesManager.getProperty("SaveAs.Repository.Text"));
				accessory.add(checkRepository);
			}
			setAccessory(accessory);
		} catch (Exception e) {
			Trace.error(ProEdFileChooser.class, "ProEdFileChooser()", e);
		}
	}

	/**
	 * Proposes the file name of the chosen version in the current directory
	 */
	private void proposeFileName() {
		// Keep uses the default name as is. The minor and major names get ".xpdl" appended.
		String name = project.getDefaultFileName();
		if (radioMinor.isSelected())
			name = project.getNextMinorFileName() + ".xpdl";
		else if (radioMajor.isSelected())
			name = project.getNextMajorFileName() + ".xpdl";
		// Replaces any name already typed, keeping the current directory.
		setSelectedFile(new File(getCurrentDirectory(), name));
	}

	/**
	 * @return the chosen file: a ProEdFileRepository when the repository is chosen
	 */
	@Override
	public File getSelectedFile() {
		File file = super.getSelectedFile();
		// Only the file name is kept; the chosen directory is dropped.
		if (file != null && checkRepository != null && checkRepository.isSelected())
			return new ProEdFileRepository(file.getName());
		return file;
	}

	/**
	 * Applies the chosen version to the project, and records whether it goes to the repository
	 */
	public void incrementVersionInProject() {
		try {
			if (radioMinor.isSelected()) {
				project.incrementMainWorkflowMinorVersion();
				project.setUpdateXform();
			} else if (radioMajor.isSelected()) {
				project.incrementMainWorkflowMajorVersion();
				project.setUpdateXform();
			}
			// Depends on the repository box as it stands when this is called.
			project.setInRepository(getSelectedFile() instanceof ProEdFileRepository);
		} catch (Exception e) {
			Trace.error(ProEdFileChooser.class, "incrementVersionInProject()", e);
		}
	}
}
