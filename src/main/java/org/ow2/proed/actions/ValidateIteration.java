package org.ow2.proed.actions;

import java.awt.event.ActionEvent;
import java.util.HashSet;

import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.IterationCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.chi.panels.IterationDialog;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProEdProject.State;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Action for the validation of an iteration.<br>
 * Always in edit mode for the iteration.<br>
 * There are two sources for this action: When the user is adding an iteration
 * on the Diagram or when the user is using the List of iterations, so the
 * dialog is null in the first case and the edge in the second case.
 * 
 */
public class ValidateIteration extends AbstractValidate {

    /**
     * The dialog => source.
     */
    private IterationDialog myIterationDialog;

    /**
     * The edge and its extremities => source.
     */
    private IterationCell edge;

    /**
     * The current iteration => destination.
     */
    private Iteration iteration = null;

    /**
     * Source activity for the iteration.
     */
    private ProcessActivity sourceActivity;

    /**
     * The dialog when iteration comes from the list.
     */
    private GetProjectIterations.ListIterationsDialog dialog;

    /**
     * Constructor.
     * 
     * @param myIterationDialog
     *            the iteration dialog source.
     * @param iteration
     *            the iteration to be validated.
     * @param owner
     *            the mainFrame.
     * @param edge
     *            information about the source of the iteration (activities).
     * @param sourceActivity
     *            source activity
     * 
     */
    public ValidateIteration(IterationDialog myIterationDialog, Iteration iteration, MainFrame owner,
            IterationCell edge, ProcessActivity sourceActivity) {
        super(myIterationDialog.owner);
        this.myIterationDialog = myIterationDialog;
        this.iteration = iteration;
        this.edge = edge;
        this.sourceActivity = sourceActivity;
    }

    /**
     * Constructor.
     * 
     * @param owner
     *            mainFrame
     * @param myIterationDialog
     *            the iteration dialog
     * @param iteration
     *            the iteration modified.
     * @param dialog
     *            listIterationsDialog
     * @param sourceActivity
     *            source activity
     */
    public ValidateIteration(MainFrame owner, IterationDialog myIterationDialog, Iteration iteration,
            GetProjectIterations.ListIterationsDialog dialog, ProcessActivity sourceActivity) {
        super(owner);
        this.myIterationDialog = myIterationDialog;
        this.iteration = iteration;
        this.dialog = dialog;
        this.sourceActivity = sourceActivity;
    }

    /**
     * @see AbstractValidate
     * 
     */
    @Override
    protected State executeActionValidate(ActionEvent event) throws Exception {

        // Both a syntactically invalid expression and a blank one produce the same
        // incorrect-condition error.
        if (!myIterationDialog.checkExpression().equals(ConditionsPanel.Reason.Ok)) {
            String errorMessage = PropertiesManager.getProperty("IncorrectConditionERROR");
            ProEdDialogPane.showDialog(this.myIterationDialog, errorMessage, ProEdDialogPane.Style.ERROR);
            return State.UNCHANGED;
        }

        if (myIterationDialog.getExpression() == null || myIterationDialog.getExpression().trim().equals("")) {
            String errorMessage = PropertiesManager.getProperty("IncorrectConditionERROR");
            ProEdDialogPane.showDialog(this.myIterationDialog, errorMessage, ProEdDialogPane.Style.ERROR);
            return State.UNCHANGED;
        }

        // return edited iteration:
        this.iteration.setCondition(myIterationDialog.getExpression());

        if (sourceActivity != null) {
            // Some activities start with no iteration set, so a HashSet is created lazily before
            // the iteration is added. Adding the same iteration twice has no effect.
            if (this.sourceActivity.getIterations() == null) {
                HashSet<Iteration> iterations = new HashSet<Iteration>();
                this.sourceActivity.setIterations(iterations);
            }
            this.sourceActivity.getIterations().add(iteration);
        }

        // An edge is given only by the diagram constructor. The iteration is mapped to its cell
        // before being added to the graph.
        if (edge != null) {
            owner.getGraph().getMapModelOnCells().put(iteration, edge);
            owner.getGraph().addIteration(iteration);
        }
        this.myIterationDialog.dispose();
        // The list dialog is given only by the list constructor, and its row is refreshed after
        // this dialog is disposed.
        if (dialog != null) {
            this.dialog.refreshTableIteration(this.iteration);
        }
        return ProEdProject.State.CHANGED;

    }
}
