/*
 * Runs the main-window command named at construction. doAction compares that name with fixed
 * strings. Open and About run without a project; every other command first reads the selected
 * project and the active graph from the owner, and stops when no project is selected. View and
 * Grid changes and added bend points return State.CHANGED, and the other commands return null. An
 * exception thrown by a command is traced rather than passed on. The private helpers are reached
 * only through doAction.
 */
package org.ow2.proed.chi.mainFrame;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.File;

import javax.swing.AbstractButton;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.actions.ActionDefault;
import org.ow2.proed.actions.ChangeEnableAction;
import org.ow2.proed.actions.ValidateCondition;
import org.ow2.proed.actions.ValidateParticipant;
import org.ow2.proed.chi.components.ProEdCursor;
import org.ow2.proed.chi.components.ProEdDialogOk;
import org.ow2.proed.chi.components.ProEdDialogPane;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.graph.BlockActivityCell;
import org.ow2.proed.chi.graph.IterationCell;
import org.ow2.proed.chi.graph.SubflowCell;
import org.ow2.proed.chi.graph.TransitionCell;
import org.ow2.proed.chi.graph.TransitionView;
import org.ow2.proed.chi.panels.AboutPanel;
import org.ow2.proed.chi.panels.ActivitiesDialog;
import org.ow2.proed.chi.panels.ConditionDialog;
import org.ow2.proed.chi.panels.ListDatafieldsDialog;
import org.ow2.proed.chi.panels.ParticipantDialog;
import org.ow2.proed.chi.panels.ParticipantsPanel;
import org.ow2.proed.chi.panels.RouteActivitiesPanel;
import org.ow2.proed.chi.panels.SubflowsDialog;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * The actions of the main window that no other class holds, told apart by their name: Open,
 * Close, Print, About, the views, the grid, the list dialogs, the new participant tool, AddPoint
 * (a bend point on the selected transition), AddCondition (the condition of the selected transition
 * or iteration) and OpenGraph (the graph of the selected subflow or block activity).
 */
public class MainFrameAction extends ActionDefault {

	private static final long serialVersionUID = 4022146516585286961L;

	/** name of the action */
	private final String command;

	public MainFrameAction(String command, MainFrame owner) {
		super(command, owner);
		this.command = command;
	}

	/**
	 * Runs the action of that name.
	 */
	protected ProEdProject.State doAction(ActionEvent e) {
		try {
			if ("Open".equals(command)) {
				open();
				return null;
			}
			if ("About".equals(command)) {
				showDialog("About", new AboutPanel());
				return null;
			}
			// Open and About are handled above because they need no project. Every later command
			// needs one, so a null project ends the call here even when a graph is shown.
			ProEdProject project = (ProEdProject) owner.getProjectSelected();
			AbstractGraph graph = owner.getGraph();
			if (project == null)
				return null;
			if ("Close".equals(command)) {
				owner.closeProject(project);
				return null;
			} else if ("Print".equals(command) && graph != null) {
				// The graph is the Printable and supplies its own page format. Nothing is printed
				// when the user cancels the print dialog.
				PrinterJob job = PrinterJob.getPrinterJob();
				job.setPrintable(graph, graph.getPageFormat());
				if (job.printDialog())
					job.print();
			} else if ("ActivityView".equals(command)) {
				owner.setView(ProEdProject.ACTIVITY_VIEW);
				return ProEdProject.State.CHANGED;
			} else if ("ParticipantView".equals(command)) {
				owner.setView(ProEdProject.PARTICIPANT_VIEW);
				return ProEdProject.State.CHANGED;
			} else if ("Grid".equals(command)) {
				// When a toggle button fires the event, its selected state is used as it is, so
				// the button and the grid stay in step. From a menu or a null event, the project's
				// grid flag is flipped instead: visible true becomes false.
				owner.setGridVisible(e != null && e.getSource() instanceof AbstractButton ? ((AbstractButton) e
						.getSource()).isSelected() : !project.isGridVisible());
				return ProEdProject.State.CHANGED;
			} else if ("Activities".equals(command)) {
				new ActivitiesDialog(project, owner).setVisible(true);
			} else if ("Subflows".equals(command)) {
				new SubflowsDialog(project, owner).setVisible(true);
			} else if ("Datafields".equals(command)) {
				new ListDatafieldsDialog(project, owner, null).setVisible(true);
			} else if ("Participants".equals(command)) {
				ProEdDialogOk dialog = new ProEdDialogOk(command, owner);
				dialog.addComponent(new ParticipantsPanel().getParticipantsPanel(owner, null, project, dialog));
				show(dialog);
			} else if ("RouteActivities".equals(command)) {
				ProEdDialogOk dialog = new ProEdDialogOk(command, owner);
				dialog.addComponent(new RouteActivitiesPanel(owner, project, dialog));
				show(dialog);
			} else if ("OpenGraph".equals(command) && graph != null) {
				// Only a subflow or a block activity opens a frame. With any other selection, or
				// with none, the command does nothing.
				Object cell = graph.getSelectionCell();
				if (cell instanceof SubflowCell)
					owner.openSubflowFrame(((SubflowCell) cell).getSubflow());
				else if (cell instanceof BlockActivityCell)
					owner.openBlockActivityFrame(((BlockActivityCell) cell).getBlockActivity());
			} else if ("AddPoint".equals(command) && graph != null
					&& graph.getSelectionCell() instanceof TransitionCell) {
				((TransitionView) graph.getView()).addPoint(graph.getPopupPoint(), graph,
						((TransitionCell) graph.getSelectionCell()).getTransition());
				return ProEdProject.State.CHANGED;
			} else if ("AddCondition".equals(command) && graph != null) {
				// Both kinds of condition use the same dialog. It is given the current expression
				// and the activity the condition is tested on.
				Object cell = graph.getSelectionCell();
				ConditionDialog dialog;
				if (cell instanceof TransitionCell) {
					Transition t = ((TransitionCell) cell).getTransition();
					dialog = new ConditionDialog(owner, t.getExpression(), t.getSource());
					dialog.getButtonValidate().addActionListener(new ValidateCondition(dialog, t, owner));
				} else {
					Iteration i = ((IterationCell) cell).getIteration();
					dialog = new ConditionDialog(owner, i.getCondition(), i.getSourceActivity());
					dialog.getButtonValidate().addActionListener(new ValidateCondition(dialog, i));
				}
				dialog.setVisible(true);
			} else if ("Participant".equals(command)) {
				newParticipant(e, graph);
			}
		} catch (Exception ex) {
			// The command name is part of the trace, so the failing command can be told apart.
			Trace.error(MainFrameAction.class, "doAction(" + command + ")", ex);
		}
		// Print, the dialog commands and names that match no branch end here with null.
		return null;
	}

	/**
	 * Opens an .xpdl file as a project; a file already open selects its project.
	 */
	private void open() {
		File file = owner.selectFile();
		// A cancelled chooser gives null. A path that does not exist is ignored without a message.
		if (file == null || !file.exists())
			return;
		// If the file is already open, its project is selected instead of being read a second
		// time.
		ProEdProject project = owner.getProject(file);
		if (project != null) {
			owner.setProjectSelected(project);
			return;
		}
		project = XPDLProEdProject.toModel(file, owner);
		// toModel gave no project, so an error box shows the text with %FILENAME replaced by the
		// file's short name.
		if (project == null) {
			owner.MessageBox(Utils.replaceAll(PropertiesManager.getProperty("Open.Error.Text"),
					"%FILENAME", file.getName()), ProEdDialogPane.Style.ERROR, owner);
			return;
		}
		// a project read from its file is not modified
		project.setFileSaved(file.getAbsoluteFile());
		// The project actions are enabled and the status bar refreshed only after setProject, once
		// the owner holds the new project.
		owner.setProject(project);
		ChangeEnableAction.createProjectEnable(owner);
		owner.refreshStatusBar();
	}

	/**
	 * Tool bar mode that opens the dialog of a new participant of the active graph.
	 */
	private void newParticipant(ActionEvent e, AbstractGraph graph) {
		// Unselecting the tool-bar toggle ends the call here. A menu item or a null event always
		// goes on.
		if (e != null && e.getSource() instanceof AbstractButton
				&& !((AbstractButton) e.getSource()).isSelected())
			return;
		// With no active graph there is nowhere to add a participant. The cursor returns to the
		// default, and the Cursor tool is selected in its place.
		if (graph == null) {
			owner.setCursor(ProEdCursor.getDefaultCursor());
			owner.getUIControls().setSelectedToolbarItem("Cursor", true);
		} else {
			ParticipantDialog dialog = new ParticipantDialog(owner, true);
			dialog.getButtonValidate().addActionListener(new ValidateParticipant(dialog, null, owner, null));
			dialog.setVisible(true);
		}
	}

	private void showDialog(String action, javax.swing.JComponent component) {
		ProEdDialogOk dialog = new ProEdDialogOk(action, owner);
		dialog.addComponent(component);
		show(dialog);
	}

	/**
	 * The dialog is packed before it is centred, so that getLocationCenter works from its final
	 * size.
	 */
	private void show(ProEdDialogOk dialog) {
		dialog.pack();
		dialog.setLocation(dialog.getLocationCenter());
		dialog.setVisible(true);
	}
}
