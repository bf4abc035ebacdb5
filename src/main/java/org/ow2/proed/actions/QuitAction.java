/*
 * Ends the application after offering to save each modified project first. doAction hands off to
 * quit, which walks the project manager's list and skips unmodified projects. It asks a yes/no
 * question for each remaining one and saves it on YES through ProjectSaveAction. The JVM then
 * exits whatever the answers were.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

public class QuitAction extends ActionDefault 
{
	private static final long serialVersionUID = 6558117032857840599L;
	
	public QuitAction(MainFrame owner)
	{
		super(owner);
	}
	
	/**
	 * Event for the action "Quit"
	 */
	protected ProEdProject.State doAction(ActionEvent evt)
	{
            // quit ends the JVM with System.exit, so the statements after it do not run.
            quit();
            Misc.unreachableStatement();
            return null;
	}

	public void quit()
	{
		// A null project list skips every prompt and goes straight to the exit.
		if (owner.getProjectManager().getList() != null)
		{
			for (ProEdProject proj : owner.getProjectManager().getList())
			{
				if (!proj.isModified())
				{
					Trace.debug(QuitAction.class.getName(), "actionQuit", 
            		"Project: " + proj.getName() + " unmodified, no need to save.");
					continue;
				}
				String text = Utils.replaceAll(PropertiesManager.getProperty("Save.Info.Text"), "%FILENAME", proj.getFileName());

				ProEdDialogPane.Reply answer = owner.MessageBox(text, ProEdDialogPane.Style.YES_NO, owner);

				if (answer.equals(ProEdDialogPane.Reply.YES))
				{
					// Ask the save project action to deal with it
					new ProjectSaveAction(owner).saveProject(proj);
				}
			}
		}

		// Kill the process
		System.exit(0);
	}
}
