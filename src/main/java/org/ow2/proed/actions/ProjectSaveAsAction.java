package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JFileChooser;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.ow2.proed.BonitaEngine;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.chi.components.ProEdFileRepository;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * The "Save as..." action
 */
public class ProjectSaveAsAction extends ActionDefault
{
	private static final long serialVersionUID = 6945500718792526764L;

	public ProjectSaveAsAction(MainFrame owner)
	{
		super(owner);
	}
	
	/**
	 * Constructor
	 * @param name Text name of the action
	 * @param owner The Main Frame concerned
	 */
	public ProjectSaveAsAction(String name, MainFrame owner)
	{
		super(name, owner);
	}
	
	/**
	 * Default constructor
	 * @param name Text name of the action
	 * @param icon The Icon of the action
	 * @param owner The Main Frame concerned
	 */
	public ProjectSaveAsAction(String name, Icon icon, MainFrame owner)
	{
		super(name, icon, owner);
	}

	/**
	 * Returns null when no ProEdProject is selected. Returns UNCHANGED when the user cancels,
	 * declines to overwrite, or the save fails. Returns SAVED only after saveXPDLFile succeeds.
	 */
	protected ProEdProject.State doAction(ActionEvent evt)
	{
	    ProEdProject project = null;
		// instanceof is also false for null, so an empty selection leaves project null and ends
		// the action.
		if (owner.getProjectSelected() instanceof ProEdProject)
			project = (ProEdProject) owner.getProjectSelected();
		if (project == null)
			return null;
		
		// Open a filechooser
		ProEdFileChooser saveFc = new ProEdFileChooser(project);

		// The chooser opens in the folder of the last saved file, with the project's default file
		// name already filled in.
		if (project.getFileSaved() != null)
			saveFc.setCurrentDirectory(project.getFileSaved());
		saveFc.setSelectedFile(new File(project.getDefaultFileName()));

		// Get filechooser response
		if (saveFc.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION)
		{
			// The .xpdl extension is added before the checks, so that they and the save see one file.
			if (!saveFc.getSelectedFile().getName().toLowerCase().endsWith(".xpdl"))
				saveFc.setSelectedFile(new File(saveFc.getSelectedFile().getPath() + ".xpdl"));
			// If the file is already opened as another project, warn the user
			ProEdProject open = owner.getProject(saveFc.getSelectedFile());
			if (open != null && open != project)
			{
				// This is only a notice. The flow goes on to the overwrite check and the save.
				owner.MessageBox(PropertiesManager.getProperty("FileSaveERROR"), ProEdDialogPane.Style.INFO, owner);
			}

			// If the file already exist, test what user want to do
			File file = saveFc.getSelectedFile();
			if (file.exists())
			{
				if (askOverwrite(file.getAbsolutePath()).equals(ProEdDialogPane.Reply.NO))
				{
					// The "No" was choosen in "Overwrite" dialog, so abort
					return ProEdProject.State.UNCHANGED;
				}
				// "Yes" was choosen, so continue
			}
			
			// Runs once per approved dialog, before saveXPDLFile serializes the project. It also
			// runs when the save then fails.
			saveFc.incrementVersionInProject();
			// The chosen file does not hold the project yet, so it is written even when the
			// project is unmodified.
			project.setModified(true);
		}
		else
		{
		    return ProEdProject.State.UNCHANGED;
		}
		
		if (saveXPDLFile(saveFc.getSelectedFile(),project,owner))
		{
			owner.setTitleOfFrame(project.getFileName());		
			// Indicate that the new file was saved
			// and is no longer the same as the file stored in memory.
			owner.removeANewProject();
			owner.updateProjectList(project);
			owner.refreshTitleForProject(project);
        	return ProEdProject.State.SAVED;
		} else {
		   // save failed
			String text = Utils.replaceAll(PropertiesManager.getProperty("Save.Error.Text"), "%FILENAME", saveFc.getSelectedFile().getName());			
			// The project list is refreshed on failure as well as on success.
			owner.updateProjectList(project);
			ProEdDialogPane.showDialog(owner, text, ProEdDialogPane.Style.INFO);
		}		  
		return ProEdProject.State.UNCHANGED;
	}

	/**
	 * Asks the user whether the existing file may be overwritten.
	 * If the user press "Yes", it means it is okay to overwrite the file.
	 * If the user press "No", all the treatment is aborted.
	 * 
	 * @param fileName
	 * @return Reply.YES or Reply.NO
	 */
	private ProEdDialogPane.Reply askOverwrite(String fileName)
	{
		// Get the message of the dialogPane
		String text = Utils.replaceAll(PropertiesManager.getProperty("SaveAs.Text"), "%FILENAME", fileName);
		String title = Utils.replaceAll(PropertiesManager.getProperty("SaveAs.Title"), "%FILENAME", fileName);

		// Show a Yes/No dialog
		ProEdDialogPane.Reply reply = ProEdDialogPane.showDialog(owner, text, title, ProEdDialogPane.Style.YES_NO);

		// Return the user's answer
		return reply;
	}

	/**
	 * Save a file XPDL from a projet ProEdProject
	 * 
	 * @param file The xpdl file
	 * @param project The ProEd project to save.
	 * @param frame The Main Frame concerned
	 */
	public static boolean saveXPDLFile(File file, ProEdProject project, MainFrame frame)
	{
		if (!project.isModified()) {
			Trace.debug(ProjectSaveAsAction.class.getName(), "saveXPDLFile", "Unmodified: no need to save.");
			// no need to save
			return false;
		}
		boolean result = false;
		// Repository files are sent to BonitaEngine by name as a UTF-8 string instead of being
		// written to disk.
		boolean isProedRepositoryFile = (file instanceof ProEdFileRepository); 
		try
		{
			File xpdlFile;
			// Make sure the file extension is .xpdl so we can open it later.
			if (!file.getName().toLowerCase().endsWith(".xpdl") ) {
				if(isProedRepositoryFile)
					xpdlFile = new ProEdFileRepository(file.getAbsolutePath()+".xpdl");
				else 
					xpdlFile = new File(file.getAbsolutePath()+".xpdl");
			} else {
				xpdlFile = file;
			}
			// Create a JDOM document to store the content
			Document document = new Document();
			// The outputter declares UTF-8, matching the toString("UTF-8") conversion of the
			// repository bytes below.
			Format format = Format.getPrettyFormat();
			format.setEncoding("UTF-8");
			XMLOutputter xmlOutput = new org.jdom.output.XMLOutputter(format);

			// Store the JDOM document
			XPDLProEdProject xpdlProject = new XPDLProEdProject(project, frame);
			xpdlProject.toXML(document);

			// Create the file
			try
			{
				if(isProedRepositoryFile) {
					ByteArrayOutputStream cvtStream = new ByteArrayOutputStream();
					xmlOutput.output(document, cvtStream);
					// Existence is tested on the name with ".xpdl", the file written. It decides
					// between update and add.
					if (xpdlFile.exists())
					{				
						// Returns before setFileSaved and performUpdateXform, so the project keeps
						// its previous saved file.
						if (!BonitaEngine.updateXPDLFile(xpdlFile.getName(), cvtStream.toString("UTF-8"))){
							return false;
						}
					} else {					
						if (!BonitaEngine.addXpdlFile(xpdlFile.getName(), cvtStream.toString("UTF-8"))){
							return false;
						}
					}				
				} else {
					FileOutputStream fileStream = new FileOutputStream(xpdlFile);
					// The finally block closes the stream even when output throws. The IOException
					// is then logged by the catch below.
					try {
						xmlOutput.output(document, fileStream);
					} finally {
						fileStream.close();
					}
				}
				// Reached only after a complete write, so the project never points at a file that
				// was not written.
				project.setFileSaved(xpdlFile);
				// free up memory, as we have XML file on disk
				document.removeContent();					
				result = true;
			} catch (IOException e) {
				Trace.error(ProjectSaveAsAction.class, 
						"SaveXPDLFile(ActionEvent evt)", e);
			}
		} catch (RuntimeException e) {
			Trace.error(ProjectSaveAsAction.class, 
					"SaveXPDLFile(ActionEvent evt)", e);
		}
		// Outside both try blocks, so an exception from performUpdateXform propagates to the
		// caller.
		if (result)
			project.performUpdateXform();
		return result;
	}
}
