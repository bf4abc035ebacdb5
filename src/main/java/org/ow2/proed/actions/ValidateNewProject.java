/*
 * Turns a filled-in project dialog into a new project and registers it with the main frame. Field
 * and mapper checks come first, and a failure shows an error and returns UNCHANGED without
 * building anything. On success the code builds a project whose main workflow has one start
 * activity and one end activity joined by a transition, and adds an initiator role when a mapper
 * type was chosen. It then closes the dialog and gives the project to the new-project action and
 * its owner frame.
 */
package org.ow2.proed.actions;

import java.awt.Point;
import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdDialogPane.Style;
import org.ow2.proed.chi.panels.ProjectDialog;
import org.ow2.proed.graphModel.EndActivity;
import org.ow2.proed.graphModel.InitiatorRole;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.graphModel.StartActivity;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The Class ValidateNewProject.
 */
public class ValidateNewProject extends AbstractValidate {
	
	/** The my new project. */
	private final ProjectDialog myNewProject;
	/** The the associated <code>ProjectNew</code> action */
	private ProjectNewAction newAction;
	
	/**
	 * Instantiates a new validate new project.
	 * 
	 * @param newProject the new project
	 * @param action the new project action
	 */
	public ValidateNewProject(ProjectDialog newProject, ProjectNewAction action){
		// The base class gets the dialog's own owner frame, so no frame is passed in separately.
		super(newProject.owner);
		this.myNewProject = newProject;
		this.newAction = action;
	}
	
	@Override
    protected State executeActionValidate(ActionEvent e) {
        if( ! myNewProject.checkFields() ){
            // The message is the localized missing-field prefix followed by the name of the first
            // field that failed the check.
            String msg = PropertiesManager.getProperty("MissingFieldERROR") + myNewProject.firstMissingField();
            ProEdDialogPane.showDialog(myNewProject, msg, Style.ERROR);
            return State.UNCHANGED;
        }
        if( ! myNewProject.checkMapper() ){
            String msg = PropertiesManager.getProperty("MissingFieldERROR") + PropertiesManager.getProperty("ClassNameERROR");
            ProEdDialogPane.showDialog(myNewProject, msg, Style.ERROR );
            return State.UNCHANGED;
        }
        
	    ProEdProject project = new ProEdProject( myNewProject.getName(), null,
                myNewProject.getDescription(), myNewProject.getPublicationStatus(),
                myNewProject.getAuthor(), false );

	    // Start and end sit on the same row in the activity view, at x 233 and x 467 with y 166,
	    // so they appear 234 pixels apart. In the participant view they sit at x 63 and x 621 with
	    // y 56.
	    WorkflowProcess wf = project.getMainWorkflow();
	    StartActivity start = new StartActivity(wf);
		start.setPositionInActivityView( new Point(233, 166) );
		start.setPositionInParticipantView( new Point(63, 56) );
		EndActivity end = new EndActivity(wf);
		end.setPositionInActivityView( new Point(467, 166) );
		end.setPositionInParticipantView( new Point(621, 56) );
		wf.addProcessActivity( start );
		wf.addProcessActivity( end );
		// Linking start to end gives every new workflow a complete path from its first activity to
		// its last.
		wf.addTransitions( start, end );
		
	    // A role is created only when a mapper type was picked, and the dialog's class name is
	    // stored as its custom value.
	    if( myNewProject.getTypeMapper() != null ){
	    	InitiatorRole role = new InitiatorRole( myNewProject.getTypeMapper() );
			role.setCustomValue( myNewProject.getClassName() );
	    	wf.setInitiatorRole( role );
	    }
	    
	    myNewProject.dispose();
        
		project.setFileName( newAction.owner.getNumFile() );
		newAction.setProject(project);
		newAction.owner.setTitleOfFrame( newAction.getProject().getFileName() );
		newAction.owner.addANewProject();
		ProEdProject newProject = newAction.getProject();
	    newAction.owner.setProject( newProject );
	    // Enables the actions that need an open project, now that the owner frame holds one.
	    ChangeEnableAction.createProjectEnable( newAction.owner );
	    newAction.owner.refreshStatusBar();
	    return State.CHANGED;
	}
	
}
