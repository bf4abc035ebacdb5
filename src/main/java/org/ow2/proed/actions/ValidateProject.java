/*
 * Writes the edits from a project dialog back into an existing project. The same field and mapper
 * checks as for a new project run first, and a failure shows an error, keeps the dialog open and
 * returns UNCHANGED. On success it copies name, description, author and publication status, and
 * retitles the project's internal frame in the Swing app. It then sets, updates or removes the
 * main workflow's initiator role. Finally it refreshes the owner's project list, selection, title
 * bars and status bar before closing the dialog.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdDialogPane.Style;
import org.ow2.proed.chi.mainFrame.GraphInternalFrame;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ProjectDialog;
import org.ow2.proed.graphModel.InitiatorRole;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The Class ValidateProject.
 */
public class ValidateProject extends AbstractValidate {
	
	/** The my process dialog pane. */
	private final ProjectDialog myProject;
	
	/** The concerned project. */
	private final ProEdProject project;
	
	/**
	 * Instantiates a new validate new project.
	 * 
	 * @param aProjectDialog the project dialog
	 * @param aProject the concerned project
	 * @param owner the main Frame
	 */
	public ValidateProject(ProjectDialog aProjectDialog, ProEdProject aProject,
			MainFrame owner) {
        // The frame comes from the caller, unlike the new-project case, which takes it from the
        // dialog.
        super(owner);
        this.myProject = aProjectDialog;
        this.project = aProject;
	}
	
	@Override
    protected State executeActionValidate(ActionEvent e) throws Exception {
        if( ! myProject.checkFields()){
            String msg = PropertiesManager.getProperty("MissingFieldERROR") + myProject.firstMissingField();
			ProEdDialogPane.showDialog( myProject, msg, Style.ERROR );
			return State.UNCHANGED;
        }
        if( ! myProject.checkMapper() ){
            String msg = PropertiesManager.getProperty("MissingFieldERROR")
            		+ PropertiesManager.getProperty("ClassNameERROR");
            ProEdDialogPane.showDialog(myProject, msg, Style.ERROR );
            return State.UNCHANGED;
        }
        
		project.setName(myProject.getName());
	    project.setDescription(myProject.getDescription());
		project.setAuthor(myProject.getAuthor());
		project.setPublicationStatus(myProject.getPublicationStatus());
		// The graph component is cast to an internal frame only in the Swing app, where it is one,
		// and its title is rebuilt from the decorated project string.
		if( owner.isSwingApp() ){
	        ((GraphInternalFrame)owner.getGraphJComponent(project)).refreshTitle(project.toDecoratedString());
		}
	    // Three cases: no mapper type removes the role, a missing role is created, and an existing
	    // role gets the new type. In both non-empty cases the class name is written whatever the
	    // type.
	    if (myProject.getTypeMapper() != null) {
	    	if (project.getMyProcesses().getMainWorkflow().getInitiatorRole() == null) {
	    		InitiatorRole role = new InitiatorRole( myProject.getTypeMapper() );
				role.setCustomValue( myProject.getClassName() );
		    	project.getMyProcesses().getMainWorkflow().setInitiatorRole( role );
	    	} else {
	    		project.getMyProcesses().getMainWorkflow().getInitiatorRole().setType(myProject.getTypeMapper());
			    project.getMyProcesses().getMainWorkflow().getInitiatorRole().setCustomValue(myProject.getClassName());
	    	}
	    } else {
	    	project.getMyProcesses().getMainWorkflow().setInitiatorRole(null);
	    }
	    // The list, selection and bars are refreshed after every model change, so they show the
	    // renamed project.
	    owner.updateProjectList( project );
	    owner.setProjectSelected( project );
	    owner.refreshTitleBars();
	    owner.refreshStatusBar();
	    
	    // The dialog closes only on success, and every failed check returns earlier with it still
	    // open.
	    myProject.dispose();
        return State.CHANGED;
	}
}
