/*
 * Validates a condition dialog and writes its expression either to a transition or to an
 * iteration's condition. A transition also has its cell in the owner's graph refreshed. An invalid
 * expression shows an error and keeps the dialog open.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ConditionDialog;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

public class ValidateCondition extends AbstractValidate {
  
  
  private ConditionDialog conditionDialog;
  
  private Transition transition = null;
  
  private Iteration iteration = null;
  
  public ValidateCondition(ConditionDialog conditionDialog, Transition transition, MainFrame main) {
    super(main);    
    this.conditionDialog = conditionDialog;
    this.transition = transition;
  }

  /**
   * For iterations the owner frame is taken from the dialog itself.
   */
  public ValidateCondition(ConditionDialog conditionDialog, Iteration iteration) {
    super(conditionDialog.owner);    
    this.conditionDialog = conditionDialog;
    this.iteration = iteration;    
  }
  
  @Override
  protected ProEdProject.State executeActionValidate(ActionEvent e) throws Exception {

    if(!conditionDialog.checkExpression().equals(ConditionsPanel.Reason.Ok)){
      String stringError = PropertiesManager.getProperty("IncorrectConditionERROR");
      ProEdDialogPane.showDialog(conditionDialog, stringError, ProEdDialogPane.Style.ERROR);
      return ProEdProject.State.UNCHANGED;
    }
    // When neither a transition nor an iteration was given, nothing is stored, yet the dialog
    // still closes and CHANGED is returned.
    if (transition != null) {
      transition.setExpression(conditionDialog.getExpression());
      // The cell is found through the graph's model-to-cell map; a transition with no cell in the
      // current graph is updated in the model only.
      Object cell = owner.getGraph().getMapModelOnCells().get(transition);
      if (cell != null)
        ((TransitionCell) cell).setTransitionAspect(owner.getGraph());
    } else if (iteration != null){
      iteration.setCondition(conditionDialog.getExpression());
    }    

    conditionDialog.actionOK();
    conditionDialog.dispose();    
    return ProEdProject.State.CHANGED;
  }
}
