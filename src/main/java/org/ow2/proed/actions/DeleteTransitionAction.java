package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Deletes, after confirmation, the transition selected in the list of transitions of the selected
 * project: from the graph, the main workflow and the list.
 */
public class DeleteTransitionAction extends ActionDefault
{
	private static final long serialVersionUID = -2092447946455834377L;

	private final ListTransitionsDialog dialog;

	public DeleteTransitionAction(ListTransitionsDialog dialog, MainFrame owner)
	{
		super(owner);
		this.dialog = dialog;
	}

	/**
	 * Returns null without a selected row, UNCHANGED when the user declines.
	 */
	@Override
	protected ProEdProject.State doAction(ActionEvent evt)
	{
		ProEdJTable table = dialog.getTableFieldsTransition();
		// Without a table or a selected row, nothing is asked and nothing is recorded.
		if (table == null || table.getSelectedRow() < 0)
			return null;
		int row = table.getSelectedRow();
		// Column 0 holds the Transition object itself, not its name.
		Transition transition = (Transition) table.getValueAt(row, 0);

		String name = Utils.adjustPublicName(transition.getName());
		String title = Utils.replaceAll(PropertiesManager.getProperty("Delete.Title"), "%ELEMENT", name);
		String text = Utils.replaceAll(PropertiesManager.getProperty("Delete.Text"), "%ELEMENT", name);
		// Any reply other than YES keeps the transition and returns UNCHANGED.
		if (!ProEdDialogPane.showDialog(dialog, text, title, ProEdDialogPane.Style.YES_NO).equals(ProEdDialogPane.Reply.YES))
			return ProEdProject.State.UNCHANGED;

		ProEdProject project = (ProEdProject) owner.getProjectSelected();
		// Remove the cell drawn for the transition
		AbstractGraph graph = owner.getGraphJComponent(project).getGraph();
		Object cell = graph.getMapModelOnCells().get(transition);
		// A transition with no drawn cell is still removed from the workflow.
		if (cell != null)
			graph.getGraphLayoutCache().remove(new Object[] { cell });
		project.getMyProcesses().getMainWorkflow().removeTransition(transition);
		// The target no longer inherits the properties of the source
		project.deletePropertiesPropagated(transition.getSource());
		// Propagation is recomputed after the removal, so the deleted transition no longer
		// contributes.
		project.propagateProperties();

		((ProEdTableModel) table.getModel()).removeRow(row);
		// The table row was removed last, by the index read before the confirmation dialog.
		return ProEdProject.State.CHANGED;
	}
}
