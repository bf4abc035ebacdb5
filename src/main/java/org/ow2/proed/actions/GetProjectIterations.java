/*
 * Shows the iterations of the selected project's main workflow in a table, one row per iteration
 * built by getIterationForTable, with buttons to edit or delete the selected row. The opening
 * action records nothing itself. Deleting removes the iteration from its source activity, the
 * workflow, the graph and the table, then returns CHANGED for ActionDefault to record. Editing
 * opens an IterationDialog whose ValidateIteration is handed this dialog, through which
 * refreshTableIteration can rewrite the edited row.
 */
package org.ow2.proed.actions;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogOk;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.IterationDialog;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Opens the list of the iterations of the selected project.
 */
public class GetProjectIterations extends AbstractActionThatDelegateStateChange
{
	private static final long serialVersionUID = -6361425766245713185L;

	public GetProjectIterations(MainFrame owner)
	{
		super(owner);
	}

	/**
	 * Opens the list dialog; its edit and delete actions record the changes.
	 */
	@Override
	protected void delegate(ActionEvent e)
	{
		// The dialog's constructor casts the selected project to ProEdProject, so nothing opens
		// without one.
		if (owner.getProjectSelected() instanceof ProEdProject)
			new ListIterationsDialog(owner).setVisible(true);
	}

	/**
	 * Dialog listing the iterations of the main workflow of the selected project, with "Edit" and
	 * "Delete" buttons.
	 */
	public static class ListIterationsDialog extends ProEdDialogOk
	{
		private static final long serialVersionUID = 3034311219263011962L;

		/** Table of the iterations: iteration, source, end, condition */
		private ProEdJTable table;

		private final ProEdProject project;

		/**
		 * Constructor
		 * @param owner the main frame
		 */
		public ListIterationsDialog(MainFrame owner)
		{
			super("Iterations", owner);
			// Set before building the panel, which reads the main workflow from it; the dialog
			// keeps this project even if the selection later changes.
			project = (ProEdProject) owner.getProjectSelected();
			try {
				addComponent(getIterationsPanel());
				pack();
				setLocation(getLocationCenter());
			} catch (RuntimeException e) {
				// A failure while building the panel is only traced, and delegate still shows the
				// dialog.
				Trace.error(ListIterationsDialog.class, "ListIterationsDialog()", e);
			}
		}

		/**
		 * @return the panel holding the table and its buttons
		 */
		private ProEdPanel getIterationsPanel()
		{
			ProEdPanel panel = new ProEdPanel();
			panel.setLayout(new BorderLayout());
			// Column keys come from the space-separated New.Iterations.Field property, each naming
			// a header property New.Iterations.<key>.Text; rows always have four cells, however
			// many headers this yields.
			String[] fields = Utils.tokenize(PropertiesManager.getProperty("New.Iterations.Field"), " ");
			String[] headers = new String[fields.length];
			for (int i = 0; i < fields.length; i++)
				headers[i] = PropertiesManager.getProperty("New.Iterations." + fields[i] + ".Text");

			table = new ProEdJTable(new ProEdTableModel(headers,
					getIterationForTable(project.getMyProcesses().getMainWorkflow().getIterations())));
			// Column 0 holds the Iteration object itself; editSelected, the delete action and
			// refreshTableIteration all read or write rows through it.
			table.getColumnModel().getColumn(0).setCellRenderer(new ProEdRenderer());
			// Edit, delete and refreshTableIteration all act on getSelectedRow, so only one row
			// may be selected.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2)
						editSelected();
				}
			});
			ProEdJScrollPane jsp = new ProEdJScrollPane(table);
			jsp.setPreferredSize(new Dimension(700, 150));
			jsp.getViewport().setBackground(new Utils().getColor());
			panel.add(jsp, BorderLayout.CENTER);

			ProEdPanel east = new ProEdPanel();
			east.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			east.setLayout(new BoxLayout(east, BoxLayout.Y_AXIS));
			Buttons b = new Buttons();
			final JButton buttonEdit = b.createButtonEdit();
			final JButton buttonDelete = b.createButtonDelete();
			buttonEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					editSelected();
				}
			});
			buttonDelete.addActionListener(new DeleteIterationAction(owner));
			east.add(Box.createRigidArea(new Dimension(0, 20)));
			east.add(buttonEdit);
			east.add(Box.createRigidArea(new Dimension(0, 10)));
			east.add(buttonDelete);
			panel.add(east, BorderLayout.EAST);

			// Edit and Delete act on the selected row: off while the table is empty
			buttonEdit.setEnabled(table.getRowCount() != 0);
			buttonDelete.setEnabled(table.getRowCount() != 0);
			// Re-evaluated on every model change, so deleting the last row switches both buttons
			// off.
			table.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent evt) {
					buttonEdit.setEnabled(table.getRowCount() != 0);
					buttonDelete.setEnabled(table.getRowCount() != 0);
				}
			});
			return panel;
		}

		/**
		 * Opens the iteration dialog on the selected row; ValidateIteration refreshes the row.
		 */
		private void editSelected()
		{
			try {
				if (table.getSelectedRow() < 0)
					return;
				Iteration iteration = (Iteration) table.getValueAt(table.getSelectedRow(), 0);
				IterationDialog dialog = new IterationDialog(false, owner, iteration, iteration.getSourceActivity());
				// The dialog is passed as this so the validate action can reach
				// refreshTableIteration for the row selected here.
				dialog.getButtonValidate().addActionListener(new ValidateIteration(owner, dialog, iteration, this, null));
				dialog.setVisible(true);
			} catch (Exception e) {
				Trace.error(ListIterationsDialog.class, "editSelected()", e);
			}
		}

		/**
		 * Rewrites the selected row from the iteration.
		 * @param iteration the edited iteration
		 */
		public void refreshTableIteration(Iteration iteration)
		{
			// Reuses the row builder on a one-element set, so an edited row gets the same four
			// cells, including "" for a missing condition. It writes into the currently selected
			// row, so the selection must still be the edited one.
			Object[] row = getIterationForTable(java.util.Collections.singleton(iteration))[0];
			for (int i = 0; i < row.length; i++)
				table.setValueAt(row[i], table.getSelectedRow(), i);
		}

		/**
		 * Deletes, after confirmation, the selected iteration from the graph, the workflow and the
		 * table.
		 */
		private class DeleteIterationAction extends ActionDefault
		{
			private static final long serialVersionUID = -1818307546436011414L;

			DeleteIterationAction(MainFrame owner)
			{
				super(owner);
			}

			@Override
			protected ProEdProject.State doAction(ActionEvent evt)
			{
				int row = table.getSelectedRow();
				// Null here means ActionDefault records nothing; a declined confirmation below
				// returns UNCHANGED instead.
				if (row < 0)
					return null;
				Iteration iteration = (Iteration) table.getValueAt(row, 0);
				String name = Utils.adjustPublicName(iteration.getName());
				String title = Utils.replaceAll(PropertiesManager.getProperty("Delete.Title"), "%ELEMENT", name);
				String text = Utils.replaceAll(PropertiesManager.getProperty("Delete.Text"), "%ELEMENT", name);
				if (!ProEdDialogPane.showDialog(ListIterationsDialog.this, text, title, ProEdDialogPane.Style.YES_NO)
						.equals(ProEdDialogPane.Reply.YES))
					return ProEdProject.State.UNCHANGED;

				// The iteration is dropped both from its source activity's own set and from the
				// workflow, then its graph cell, if one is mapped, is removed.
				iteration.getSourceActivity().getIterations().remove(iteration);
				WorkflowProcess workflow = project.getMyProcesses().getMainWorkflow();
				workflow.removeIteration(iteration);
				AbstractGraph graph = owner.getGraphJComponent(project).getGraph();
				Object cell = graph.getMapModelOnCells().get(iteration);
				if (cell != null)
					graph.getGraphLayoutCache().remove(new Object[] { cell });
				((ProEdTableModel) table.getModel()).removeRow(row);
				return ProEdProject.State.CHANGED;
			}
		}
	}

	/**
	 * Builds one row per iteration: the iteration, the names of its source and end activities, and
	 * its condition ("" when none).
	 */
	private static Object[][] getIterationForTable(Set iterations)
	{
		// Two iterations give a 2 by 4 array; i advances with the iterator, so rows follow the
		// set's iteration order, and a null condition becomes "".
		Object[][] data = new Object[iterations.size()][4];
		int i = 0;
		for (Iterator it = iterations.iterator(); it.hasNext(); i++) {
			Iteration iteration = (Iteration) it.next();
			data[i][0] = iteration;
			data[i][1] = iteration.getSourceActivity().getName();
			data[i][2] = iteration.getEndActivity().getName();
			data[i][3] = (iteration.getCondition() != null) ? iteration.getCondition() : "";
		}
		return data;
	}
}
