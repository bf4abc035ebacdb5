package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.ActionDefault;
import org.ow2.proed.actions.ValidateHook;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdTableModel;
import org.ow2.proed.chi.components.ProEdUtils;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Builds the panel listing the hooks of an activity, a sub-process or a project, with buttons to
 * add, edit and delete them.
 */
public class HooksPanel {

	/** Reference to the main window */
	private final MainFrame owner;

	/** Dialog showing the panel, parent of the message boxes */
	private final JDialog parentDialog;

	/** Activity, subflow or project whose hooks are shown */
	private Object element;

	/** Table of the hooks: event, hook (and origin for a subflow) */
	private ProEdJTable table;

	private ProEdPanel panel;

	/**
	 * @param owner the main frame
	 * @param dialog the dialog showing the panel
	 */
	public HooksPanel(MainFrame owner, JDialog dialog) {
		this.owner = owner;
		this.parentDialog = dialog;
	}

	/**
	 * Makes the panel.
	 * 
	 * @param title title of the panel
	 * @param element activity, subflow or project concerned
	 * @return the panel
	 */
	public ProEdPanel getHooksPanel(String title, Object element) {
		this.element = element;
		panel = new ProEdPanel();
		try {
			boolean isSubflow = element instanceof Subflow;
			// the origin column is shown for a subflow only
			String[] fields = Utils.tokenize(PropertiesManager.getProperty("New.Hooks.Field"), " ");
			// The column keys are separated by spaces, with the origin column last. With three
			// keys, a subflow gets 3 columns and an activity or a project gets 2.
			String[] headers = new String[isSubflow ? fields.length : fields.length - 1];
			for (int i = 0; i < headers.length; i++)
				headers[i] = PropertiesManager.getProperty("New.Hooks." + fields[i] + ".Text");

			// Copied so that adding the process hooks of a subflow leaves the element's own set
			// untouched. For a Subflow the own set is empty, so every row comes from its process.
			List hooks = new ArrayList(getOwnHooks());
			if (isSubflow && ((Subflow) element).getWorkflow() != null) {
				for (Iterator it = ((Subflow) element).getWorkflow().getHooks().iterator(); it.hasNext();) {
					Object hook = it.next();
					// A hook present in both sets is listed once.
					if (!hooks.contains(hook))
						hooks.add(hook);
				}
			}
			Object[][] rows = new Object[hooks.size()][headers.length];
			for (int i = 0; i < hooks.size(); i++) {
				Hook hook = (Hook) hooks.get(i);
				// Column 1 holds the Hook itself; editSelected and DeleteHookAction read it back
				// from that column.
				rows[i][0] = hook.toStringEvent();
				rows[i][1] = hook;
				if (isSubflow)
					rows[i][2] = PropertiesManager.getProperty(isInherited(hook) ? "OriginProcess" : "OriginSubProcess");
			}

			table = new ProEdJTable(new ProEdTableModel(headers, rows));
			// Column 1 holds Hook objects, so it gets the ProEd renderer.
			table.getColumnModel().getColumn(1).setCellRenderer(new ProEdRenderer());
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2)
						editSelected();
				}
			});
			panel = ProEdUtils.createPanelVisualization(title, table);

			ProEdPanel buttonsPanel = new ProEdPanel();
			buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.Y_AXIS));
			Buttons b = new Buttons();
			JButton buttonAdd = b.createButtonAdd();
			buttonAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					HookDialog dialog = new HookDialog(owner, true, null, true);
					// The element is read at click time, so the dialog always validates into the
					// element currently shown.
					dialog.getButtonValidate().addActionListener(new ValidateHook(owner, dialog, table, HooksPanel.this.element));
					dialog.setVisible(true);
				}
			});
			final JButton buttonEdit = b.createButtonEdit();
			buttonEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					editSelected();
				}
			});
			final JButton buttonDelete = b.createButtonDelete();
			buttonDelete.addActionListener(new DeleteHookAction(owner));
			buttonsPanel.add(buttonAdd);
			buttonsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			buttonsPanel.add(buttonEdit);
			buttonsPanel.add(Box.createRigidArea(new Dimension(0, 5)));
			buttonsPanel.add(buttonDelete);
			panel.add(buttonsPanel, BorderLayout.EAST);

			// Edit and Delete act on the selected row: off while the table is empty
			buttonEdit.setEnabled(table.getRowCount() != 0);
			buttonDelete.setEnabled(table.getRowCount() != 0);
			table.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					buttonEdit.setEnabled(table.getRowCount() != 0);
					buttonDelete.setEnabled(table.getRowCount() != 0);
					// Adding the first hook or deleting the last one can change the title colour,
					// so the title is rechecked on every change.
					refresh();
				}
			});
			// Sets the initial title colour, before any change to the table.
			refresh();
		} catch (Exception e) {
			Trace.error(HooksPanel.class, "getHooksPanel()", e);
		}
		return panel;
	}

	/**
	 * Shows the title in red while an automatic activity has no hook: it needs one to run.
	 */
	public void refresh() {
		// Does nothing before getHooksPanel has built the table, or when the panel's border is not
		// a TitledBorder.
		if (table == null || !(panel.getBorder() instanceof TitledBorder))
			return;
		boolean missing = (parentDialog instanceof ProcessActivityDialog)
				&& ActivityCell.AUTO_MODE.equals(((ProcessActivityDialog) parentDialog).getStartmode())
				&& table.getRowCount() == 0;
		((TitledBorder) panel.getBorder()).setTitleColor(missing ? Color.RED : UIManager.getColor("TitledBorder.titleColor"));
		panel.repaint();
	}

	/**
	 * @return the hook set of the element, where hooks are added and removed
	 */
	private Set getOwnHooks() {
		if (element instanceof ProcessActivity)
			return ((ProcessActivity) element).getHooks();
		if (element instanceof ProEdProject)
			return ((ProEdProject) element).getMyProcesses().getMainWorkflow().getHooks();
		// Any other element, a Subflow included, gets a new empty set on each call, so removing
		// from it changes nothing.
		return new java.util.HashSet();
	}

	/**
	 * @return true for a hook of the process of a subflow, which is shown read-only
	 */
	private boolean isInherited(Hook hook) {
		return element instanceof Subflow && ((Subflow) element).getWorkflow() != null
				&& ((Subflow) element).getWorkflow().getHooks().contains(hook);
	}

	/**
	 * Opens the dialog of the selected hook; ValidateHook updates it and its row.
	 */
	private void editSelected() {
		try {
			// A double click with no row selected does nothing.
			if (table.getSelectedRow() < 0)
				return;
			Hook hook = (Hook) table.getValueAt(table.getSelectedRow(), 1);
			// Hooks inherited from the process open read-only.
			HookDialog dialog = new HookDialog(owner, false, hook, !isInherited(hook));
			dialog.getButtonValidate().addActionListener(new ValidateHook(owner, dialog, hook, table, element));
			dialog.setVisible(true);
		} catch (Exception e) {
			Trace.error(HooksPanel.class, "editSelected()", e);
		}
	}

	/**
	 * Deletes, after confirmation, the selected hook from the element and from the table.
	 */
	private class DeleteHookAction extends ActionDefault {

		private static final long serialVersionUID = 1599813451546802009L;

		DeleteHookAction(MainFrame owner) {
			super(owner);
		}

		@Override
		protected ProEdProject.State doAction(ActionEvent evt) {
			int row = table.getSelectedRow();
			if (row < 0)
				return null;
			Hook hook = (Hook) table.getValueAt(row, 1);
			// Hooks inherited from the process cannot be deleted here; the project is reported as
			// unchanged.
			if (isInherited(hook))
				return ProEdProject.State.UNCHANGED;
			String title = Utils.replaceAll(PropertiesManager.getProperty("Delete.Title"), "%ELEMENT", hook.toString());
			String text = Utils.replaceAll(PropertiesManager.getProperty("Delete.Text"), "%ELEMENT", hook.toString());
			if (!ProEdDialogPane.showDialog(parentDialog, text, title, ProEdDialogPane.Style.YES_NO).equals(ProEdDialogPane.Reply.YES))
				return ProEdProject.State.UNCHANGED;
			// The row index was read before the confirmation box was shown. Removing the row fires
			// tableChanged, which updates the buttons and the title colour.
			getOwnHooks().remove(hook);
			((ProEdTableModel) table.getModel()).removeRow(row);
			return ProEdProject.State.CHANGED;
		}
	}
}
