package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ProjectDialog;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * The "New" action: opens the project dialog in creation mode. ValidateNewProject builds the
 * project and hands it back to this action.
 */
public class ProjectNewAction extends AbstractActionThatDelegateStateChange
{
	private static final long serialVersionUID = -3541780725366373536L;

	/** The project created by the last validation */
	private ProEdProject project;

	public ProjectNewAction(MainFrame owner)
	{
		super(owner);
	}

	/**
	 * Opens a new project dialog.
	 */
	@Override
	protected void delegate(ActionEvent e)
	{
		ProjectDialog dialog = new ProjectDialog(true, owner);
		// Each dialog gets its own listener. ValidateNewProject is given this action so it can
		// store the built project through setProject.
		dialog.getButtonValidate().addActionListener(new ValidateNewProject(dialog, this));
		dialog.setVisible(true);
	}

	/**
	 * @return the project created by the last validation
	 */
	public ProEdProject getProject()
	{
		return project;
	}

	/**
	 * @param project the project just created
	 */
	public void setProject(ProEdProject project)
	{
		// Overwritten by each validation, so only the last created project is kept.
		this.project = project;
	}
}
