/*
 * Copies a transition dialog's values onto a Transition once the required fields are filled and
 * the condition expression is reported as Ok. Either failure shows an error and returns UNCHANGED
 * with the dialog open. On success name, description, expression and type are copied, the cell's
 * look is recomputed, the dialog closes and an optional transition list is refreshed.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.chi.panels.TransitionDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * this class describes a transition validator The class is an action listener to
 * confirm a transition modification.
 * 
 */

public class ValidateTransition extends AbstractValidate {
	private TransitionDialog myTransitionDialog;
	private Transition transition = null;
	/**
	 * Null when built with the three-argument constructor; then no list is refreshed.
	 */
	private ListTransitionsDialog listTransitionDialog;
	/**
	 * constructor for the transition dialog, the transition to edit and the
	 * optional transition list to refresh afterwards
	 * 
	 */

	public ValidateTransition(TransitionDialog transitionDialog, Transition trans,
			MainFrame owner, ListTransitionsDialog list) {
		super(owner);
		this.myTransitionDialog = transitionDialog;
		this.transition = trans;
		this.listTransitionDialog = list;
	}
	
	public ValidateTransition(TransitionDialog dialog, Transition trans,
			MainFrame owner) {
		this(dialog,trans,owner, null);
	}

	@Override
	protected org.ow2.proed.graphModel.ProEdProject.State executeActionValidate(ActionEvent ev) throws Exception {
		if (!this.myTransitionDialog.checkFields()) {
			String mess = PropertiesManager.getProperty("MissingFieldERROR")+this.myTransitionDialog.firstMissingField();
			ProEdDialogPane.showDialog(this.myTransitionDialog, mess, ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		} else if (!this.myTransitionDialog.checkExpression().equals(
				ConditionsPanel.Reason.Ok)) {
			String mess = PropertiesManager.getProperty("IncorrectConditionERROR");
			ProEdDialogPane.showDialog(this.myTransitionDialog, mess, ProEdDialogPane.Style.ERROR);
			return ProEdProject.State.UNCHANGED;
		} else {
		    this.transition.setName(this.myTransitionDialog.getName());
		    this.transition.setDescription(this.myTransitionDialog.getDescription());
		    this.transition.setExpression(this.myTransitionDialog.getExpression());
		    this.transition.setType(this.myTransitionDialog.getTransitionType());
		    
			// The cell is found by the transition object; with no cell in the current graph only
			// the model is updated.
			Object cell = this.owner.getGraph().getMapModelOnCells().get(this.transition);
		    if(cell!=null)((TransitionCell)cell).setTransitionAspect(this.owner.getGraph());
		    this.myTransitionDialog.actionOK();
		    this.myTransitionDialog.dispose();
		}
		
		// Only reached on success, since both failure branches return earlier.
		if(this.listTransitionDialog !=null){
			this.listTransitionDialog.refreshTableTransition(this.transition);
		}
		return ProEdProject.State.CHANGED;
	}
		
}
