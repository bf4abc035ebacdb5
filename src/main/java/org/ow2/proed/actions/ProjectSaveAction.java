package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The "Save" action: writes a project to the file it was last saved to. A project never saved
 * goes through "Save as...".
 */
public class ProjectSaveAction extends ActionDefault
{
	private static final long serialVersionUID = 4412659311960318471L;

	public ProjectSaveAction(MainFrame owner)
	{
		super(owner);
	}

	/**
	 * Saves the selected project. Returns null when no project is selected.
	 */
	@Override
	protected ProEdProject.State doAction(ActionEvent evt)
	{
		if (!(owner.getProjectSelected() instanceof ProEdProject))
			return null;
		if (saveProject((ProEdProject) owner.getProjectSelected()))
			return ProEdProject.State.SAVED;
		// UNCHANGED when the write failed or "Save as..." was cancelled.
		return ProEdProject.State.UNCHANGED;
	}

	/**
	 * Saves the given project, which need not be the selected one.
	 * @param project the project to save
	 * @return true when the project is saved (not modified any more)
	 */
	public boolean saveProject(ProEdProject project)
	{
		// An unmodified project counts as saved and nothing is written.
		if (!project.isModified())
			return true;
		if (project.getFileSaved() == null) {
			// Never saved: "Save as..." works on the selected project
			owner.setProjectSelected(project);
			new ProjectSaveAsAction(owner).actionPerformed(null);
			// "Save as..." returns nothing, so success is read from the modified flag. A cancelled
			// dialog leaves it modified and gives false. The selection stays on this project.
			return !project.isModified();
		}
		if (ProjectSaveAsAction.saveXPDLFile(project.getFileSaved(), project, owner)) {
			// The state changes only after the file is written. The list and the title are then
			// refreshed to show it.
			project.newState(ProEdProject.State.SAVED);
			owner.updateProjectList(project);
			owner.refreshTitleForProject(project);
			return true;
		}
		String text = Utils.replaceAll(PropertiesManager.getProperty("Save.Error.Text"), "%FILENAME", project.getFileSaved().getName());
		ProEdDialogPane.showDialog(owner, text, ProEdDialogPane.Style.INFO);
		return false;
	}
}
