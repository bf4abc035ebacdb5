/*
 * Draws processes in a shown main window as a user would: it picks a tool bar mode, sends
 * synthetic presses, drags and right clicks to the active graph, fills and confirms the dialog
 * that opens, then checks both the graph cells and the workflow model behind them. Each test
 * starts from a new project made in showFrame, whose start and end activities are reached at the
 * fixed points 250,185 and 487,185. Mouse and action helpers return at once because what they
 * trigger can open a modal dialog; Gui.dialog then waits for it, and Gui.idle drains the queue.
 */
package org.ow2.proed.chi.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.proed.actions.ProjectSaveAsAction;
import org.ow2.proed.Gui;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdRenderer;
import org.ow2.proed.chi.components.ProEdUtils;
import org.ow2.proed.chi.panels.ConditionsPanel;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Drawing a process as a user does: the workflow tool bar modes, a click or a drag on the graph,
 * the dialog filled through its own fields and validated by its OK button.
 */
public class DrawingJobsTest {

	private MainFrame frame;

	/**
	 * Holds the process file a subflow refers to.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void showFrame() throws Exception {
		frame = Gui.showMainFrame();
		// Each test draws in a new project named Proc made through the New dialog.
		Gui.newProject(frame, "Proc");
	}

	@After
	public void dispose() throws Exception {
		// Disposes every window, dialogs and graph frames included, so none is left for the next
		// test.
		Gui.closeAll();
	}

	/** The values of the tables and lists of a dialog. */
	static String cells(JDialog d) {
		// Tables are read row by row, one value per line, and every list item follows; the tests
		// search the result for a name.
		StringBuilder sb = new StringBuilder();
		for (Component c : Gui.all(d)) {
			if (c instanceof JTable) {
				JTable table = (JTable) c;
				for (int r = 0; r < table.getRowCount(); r++)
					for (int col = 0; col < table.getColumnCount(); col++)
						sb.append(table.getValueAt(r, col)).append('\n');
			} else if (c instanceof JList) {
				for (int i = 0; i < ((JList) c).getModel().getSize(); i++)
					sb.append(((JList) c).getModel().getElementAt(i)).append('\n');
			}
		}
		return sb.toString();
	}

	/** Clicks a button of a dialog that opens another dialog, and waits for that one. */
	static void click(final JDialog d, final String button) throws Exception {
		Gui.press(d, button);
		// press already drained the queue; the loop then waits, up to 200 rounds of 50 ms, until
		// the newest showing modal dialog is no longer d, and returns without failing if none
		// came. Gui.dialog scans the window list from its end, so while the new dialog is not
		// showing it returns d.
		for (int i = 0; i < 200 && Gui.dialog() == d; i++) {
			Thread.sleep(50);
		}
	}

	/** Selects a toggle of the workflow tool bar, as a click on it does. */
	void mode(final String name) throws Exception {
		// Waited for, so the mode is set before the next mouse event is sent.
		Gui.run(new Runnable() {
			public void run() {
				((AbstractButton) frame.getbarFactory().getButton(name)).doClick();
			}
		});
	}

	/** Presses the mouse at a and releases it at b on the active graph, without waiting. */
	void drag(final Point a, final Point b) {
		// Started without waiting, since the release can open a modal dialog that blocks the event
		// thread until answered.
		Gui.start(new Runnable() {
			public void run() {
				AbstractGraph g = frame.getGraph();
				// Only a press and a release are sent, with no drag between; at one point they act
				// as a click.
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, a.x, a.y, 1, false,
						MouseEvent.BUTTON1));
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, 0, 0, b.x, b.y, 1, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Selects the edge and drags its point i (0 the source, -1 the target) over the points to the last. */
	void grab(final Object edge, final int i, final Point... p) {
		Gui.start(new Runnable() {
			public void run() {
				AbstractGraph g = frame.getGraph();
				// The edge is selected first so its handles answer the press.
				g.setSelectionCell(edge);
				EdgeView view = (EdgeView) g.getGraphLayoutCache().getMapping(edge, false);
				// A negative i picks the last point; the point is converted from graph to screen
				// coordinates before it is pressed.
				Point2D a = g.toScreen(view.getPoint(i < 0 ? view.getPointCount() - 1 : i));
				// Sends p.length + 2 events: a press at the handle, one drag to each given point,
				// then a release at the last one; with a single point p0 this gives press at the
				// handle, drag to p0, release at p0.
				for (int k = 0; k <= p.length + 1; k++) {
					Point2D at = k == 0 ? a : p[Math.min(k, p.length) - 1];
					int id = k == 0 ? MouseEvent.MOUSE_PRESSED : k > p.length ? MouseEvent.MOUSE_RELEASED : MouseEvent.MOUSE_DRAGGED;
					g.dispatchEvent(new MouseEvent(g, id, 0, k > p.length ? 0 : InputEvent.BUTTON1_DOWN_MASK, (int) at.getX(),
							(int) at.getY(), 1, false, MouseEvent.BUTTON1));
				}
			}
		});
	}

	/** Answers the one message a refused edge end gives; after it no dialog shows. */
	static void refused(String key) throws Exception {
		// The single message is answered and the queue drained; no dialog may still show, so a
		// refused end opens nothing further.
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty(key)));
		Gui.idle();
		for (Window w : Window.getWindows())
			assertTrue(!(w instanceof JDialog && w.isShowing()));
	}

	/** Adds a manual activity of that name by a click in Activity mode. */
	ActivityCell activity(String name, Point p) throws Exception {
		mode("Activity");
		drag(p, p);
		JDialog d = Gui.dialog();
		// The first text field is the name; the manual start mode is picked in the dialog's combo
		// box.
		Gui.setText(d, 0, name);
		Gui.select(d, ActivityCell.MANUAL_MODE);
		Gui.answer("OK");
		Gui.idle();
		// The cell is looked for 5 pixels right of and below the clicked point, inside the new
		// cell.
		return (ActivityCell) frame.getGraph().getFirstCellForLocation(p.x + 5, p.y + 5);
	}

	/** Double clicks the cell at p in Cursor mode, as a user edits it, without waiting. */
	void doubleClick(final Point p) {
		Gui.start(new Runnable() {
			public void run() {
				AbstractGraph g = frame.getGraph();
				// The cell under p is selected first, then one click event with a count of 2 is
				// sent.
				g.setSelectionCell(g.getFirstCellForLocation(p.x, p.y));
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 2, false, MouseEvent.BUTTON1));
			}
		});
	}

	/** Runs an action of the main window on the selected cell, without waiting. */
	void action(final String key, final Object cell) {
		Gui.start(new Runnable() {
			public void run() {
				// A null cell keeps the current selection; the event carries the key as its
				// command.
				if (cell != null)
					frame.getGraph().setSelectionCell(cell);
				frame.getAction(key).actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, key));
			}
		});
	}

	WorkflowProcess workflow() {
		return ((ProEdProject) frame.getProjectSelected()).getMyProcesses().getMainWorkflow();
	}

	/** The roots of the graph model that are cells of that type. */
	int roots(Class type) {
		// Counts top level cells of that type; start and end are ActivityCells, so the tests
		// subtract 2 when counting the activities they added.
		int n = 0;
		for (int i = 0; i < frame.getGraph().getModel().getRootCount(); i++) {
			if (type.isInstance(frame.getGraph().getModel().getRootAt(i)))
				n++;
		}
		return n;
	}

	@Test
	public void activityIsAddedEditedAndDeleted() throws Exception {
		Point p = new Point(300, 300);
		mode("Activity");
		drag(p, p);
		JDialog d = Gui.dialog();
		Gui.select(d, ActivityCell.MANUAL_MODE);
		// OK with an empty name answers with the missing field message and leaves the activity
		// dialog open, so its fields are set next.
		click(d, "OK");
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("MissingFieldERROR").trim()));
		Gui.setText(d, 0, "Review");
		Gui.setText(d, 1, "Check the order");
		Gui.answer("OK");
		Gui.idle();
		ActivityCell cell = (ActivityCell) frame.getGraph().getFirstCellForLocation(p.x + 5, p.y + 5);
		AtomicActivity review = cell.getAtomicActivity();
		assertEquals("Review", review.getName());
		assertEquals("Check the order", review.getDescription());
		assertEquals(ActivityCell.MANUAL_MODE, review.getStartMode());
		assertEquals(p, review.getPositionInActivityView());
		assertTrue(workflow().containsActivity(review));
		// One activity beside start and end; adding it puts the tool bar back in Cursor mode.
		assertEquals(1, roots(ActivityCell.class) - 2);
		assertTrue(frame.getUIControls().isSelectedToolbarItem("Cursor"));

		// the same name again is refused
		mode("Activity");
		drag(new Point(100, 400), new Point(100, 400));
		d = Gui.dialog();
		Gui.setText(d, 0, "Review");
		Gui.select(d, ActivityCell.MANUAL_MODE);
		// A second activity named Review is refused; Cancel then closes its dialog without adding
		// it.
		click(d, "OK");
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("ExistingNameERROR")));
		Gui.answer("Cancel");

		// a rename by double click keeps the transition drawn to it
		mode("Transition");
		// A transition from the start activity to Review, its dialog accepted as it stands.
		drag(new Point(250, 185), new Point(p.x + 10, p.y + 10));
		Gui.answer("OK");
		Gui.idle();
		doubleClick(new Point(p.x + 10, p.y + 10));
		d = Gui.dialog();
		Gui.setText(d, 0, "Approve");
		Gui.answer("OK");
		Gui.idle();
		assertEquals("Approve", review.getName());
		// Start_End and the new transition; the renamed activity keeps its one transition.
		assertEquals(2, workflow().getTransitions().size());
		assertEquals(1, review.getTransitions(workflow()).size());

		// Delete removes the activity and its transition
		action("Delete", cell);
		// The delete question names the activity by its new name; the answer button text comes
		// from the properties.
		assertTrue(Gui.answer(PropertiesManager.getProperty("buttonYes.Text")).contains("Approve"));
		Gui.idle();
		// Only Start_End remains, in the model and as the one transition cell.
		assertEquals(1, workflow().getTransitions().size());
		assertTrue(!workflow().containsActivity(review));
		assertEquals(0, roots(ActivityCell.class) - 2);
		assertEquals(1, roots(TransitionCell.class));
	}

	/** Right clicks at p on the active graph and clicks the popup item of that text key. */
	void popup(final Point p, final String key) throws Exception {
		Gui.run(new Runnable() {
			public void run() {
				AbstractGraph g = frame.getGraph();
				// The right press carries the popup trigger flag and is waited for, so the popup
				// menu is showing when its items are searched.
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, p.x, p.y, 1, true,
						MouseEvent.BUTTON3));
			}
		});
		// Items are matched by the localized text of the key pop.<key>.Text, in any showing
		// window.
		final String text = PropertiesManager.getProperty("pop." + key + ".Text");
		Gui.start(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows()) {
					for (Component c : Gui.all(w)) {
						if (c instanceof JMenuItem && c.isShowing() && text.equals(((JMenuItem) c).getText())) {
							// The menu path is cleared before the click so the popup closes; the
							// click runs without waiting because the item can open a dialog.
							MenuSelectionManager.defaultManager().clearSelectedPath();
							((JMenuItem) c).doClick();
							return;
						}
					}
				}
				throw new AssertionError("no popup item " + text);
			}
		});
		Gui.idle();
	}

	/** Sets row 0 of the condition table of a dialog to: datafield == value. */
	static void condition(final JDialog d, final Datafield field, final String value) throws Exception {
		Gui.run(new Runnable() {
			public void run() {
				for (Component c : Gui.all(d)) {
					// Fills row 0 of every ConditionsPanel in the dialog; with amount and 12 this
					// yields the expression amount.equals("12"), as asserted below.
					if (c instanceof ConditionsPanel) {
						ProEdJTable table = ((ConditionsPanel) c).getTableConditions();
						table.setValueAt(field, 0, ConditionsPanel.DATAFIELD_COLUMN);
						table.setValueAt(Transition.Comparator.EQUAL, 0, ConditionsPanel.COMPARATOR_COLUMN);
						table.setValueAt(value, 0, ConditionsPanel.VALUE_COLUMN);
					}
				}
			}
		});
	}

	@Test
	public void transitionIsDrawnWithItsConditionBentListedAndDeleted() throws Exception {
		ActivityCell cell = activity("Review", new Point(300, 300));
		// The data field goes straight into the model so the condition table can offer it.
		Datafield amount = new Datafield("amount", "0", Datafield.Type.INTEGER, workflow());
		workflow().addDatafield(amount);
		Point start = new Point(250, 185);
		Point review = new Point(310, 310);

		// refused pairs give the model's message and add nothing
		mode("Transition");
		// Drawn from Review back to start, then from end to Review: both are refused with the
		// model's messages, and Cursor mode returns after each.
		drag(review, start);
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("Transition.ToStart.Error")));
		mode("Transition");
		drag(new Point(487, 185), review);
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("Transition.FromEnd.Error")));
		Gui.idle();
		assertEquals(1, workflow().getTransitions().size());
		assertTrue(frame.getUIControls().isSelectedToolbarItem("Cursor"));

		mode("Transition");
		drag(start, review);
		JDialog d = Gui.dialog();
		Gui.setText(d, 0, "toReview");
		// many is refused for the integer data field; 12 is then accepted.
		condition(d, amount, "many");
		click(d, "OK");
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("IncorrectConditionERROR")));
		condition(d, amount, "12");
		Gui.answer("OK");
		Gui.idle();
		// Review has this one transition, so index 0 is it.
		Transition t = (Transition) cell.getAtomicActivity().getTransitions(workflow()).get(0);
		assertEquals("toReview", t.getName());
		assertEquals("amount.equals(\"12\")", t.getExpression());
		TransitionCell edge = (TransitionCell) frame.getGraph().getMapModelOnCells().get(t);
		assertEquals(cell.getPort(), edge.getTarget());
		// its source dropped on the end activity is refused, in the graph as in the model; the name stays
		Object startPort = edge.getSource();
		grab(edge, 0, new Point(487, 185));
		refused("Transition.FromEnd.Error");
		assertEquals(startPort, edge.getSource());
		assertEquals("toReview", t.getName());

		// a bend point added and removed through the popup of the edge
		Point middle = new Point(278, 248);
		frame.getGraph().setSelectionCell(edge);
		popup(middle, "AddPoint");
		// One bend point in the model gives three edge points in the graph: source, bend and
		// target.
		assertEquals(1, t.getActivityViewPoints().size());
		assertEquals(3, GraphConstants.getPoints(edge.getAttributes()).size());
		popup(middle, "RemovePoint");
		assertEquals(0, t.getActivityViewPoints().size());

		// "Add a condition..." refuses a bad condition and labels the edge with a good one
		popup(middle, "AddCondition");
		d = Gui.dialog();
		assertEquals(PropertiesManager.getProperty("Condition.Title"), d.getTitle());
		condition(d, amount, "many");
		click(d, "OK");
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("IncorrectConditionERROR")));
		condition(d, amount, "7");
		Gui.answer("OK");
		Gui.idle();
		// The accepted condition becomes the text the graph shows for the edge.
		assertEquals("amount.equals(\"7\")", frame.getGraph().convertValueToString(edge));

		// the list of transitions edits and deletes it
		action("Transitions", null);
		final JDialog list = Gui.dialog();
		// Row 0 is selected on the event thread; the transition in column 0 of that row is the one
		// edited and deleted.
		Gui.run(new Runnable() {
			public void run() {
				((ListTransitionsDialog) list).getTableFieldsTransition().setRowSelectionInterval(0, 0);
			}
		});
		int row = ((ListTransitionsDialog) list).getTableFieldsTransition().getSelectedRow();
		Transition listed = (Transition) ((ListTransitionsDialog) list).getTableFieldsTransition().getValueAt(row, 0);
		click(list, PropertiesManager.getProperty("buttonEdit.Text"));
		d = Gui.dialog();
		// The second text field of the transition dialog holds the description.
		Gui.setText(d, 1, "renamed");
		Gui.answer("OK");
		assertTrue(listed.getDescription().equals("renamed"));
		click(list, PropertiesManager.getProperty("buttonDelete.Text"));
		// Yes confirms the deletion and OK closes the list; only Start_End is left.
		Gui.answer(PropertiesManager.getProperty("buttonYes.Text"));
		Gui.answer("OK");
		Gui.idle();
		assertEquals(1, workflow().getTransitions().size());
		assertEquals(1, roots(TransitionCell.class));

		// a transition's target dropped on the start activity is refused too
		mode("Transition");
		drag(review, new Point(487, 185));
		Gui.answer("OK");
		Gui.idle();
		// Of Review's transitions, the one leaving it is the new edge to end.
		for (Object o : cell.getAtomicActivity().getTransitions(workflow()))
			if (((Transition) o).getSource() == cell.getAtomicActivity())
				edge = (TransitionCell) frame.getGraph().getMapModelOnCells().get(o);
		// The end port is kept to check that the edge is still attached there after the refusal.
		Object endPort = edge.getTarget();
		grab(edge, -1, start);
		refused("Transition.ToStart.Error");
		assertEquals(endPort, edge.getTarget());
	}

	/** Adds a cell by a click in that mode, named through the first field of its dialog. */
	Object add(String mode, String name, Point p) throws Exception {
		mode(mode);
		drag(p, p);
		// The name goes into the first text field; the other fields keep their defaults.
		Gui.setText(Gui.dialog(), 0, name);
		Gui.answer("OK");
		Gui.idle();
		return frame.getGraph().getFirstCellForLocation(p.x + 5, p.y + 5);
	}

	@Test
	public void routeActivityIsADiamondEditedAndDeleted() throws Exception {
		RouteActivityCell cell = (RouteActivityCell) add("RouteActivity", "Choice", new Point(300, 300));
		// A route activity is drawn by a DiamondView.
		assertTrue(frame.getGraph().getGraphLayoutCache().getMapping(cell, false) instanceof DiamondView);
		assertTrue(workflow().containsActivity(cell.getRouteActivity()));
		doubleClick(new Point(310, 310));
		JDialog d = Gui.dialog();
		Gui.setText(d, 0, "Merge");
		// XOR is picked in the dialog's join combo box.
		Gui.select(d, "XOR");
		Gui.answer("OK");
		Gui.idle();
		assertEquals("Merge", cell.getRouteActivity().getName());
		assertEquals("XOR", cell.getRouteActivity().getJoin());
		action("Delete", cell);
		Gui.answer(PropertiesManager.getProperty("buttonYes.Text"));
		Gui.idle();
		assertTrue(!workflow().containsActivity(cell.getRouteActivity()));
		assertEquals(0, roots(RouteActivityCell.class));
	}

	@Test
	public void blockActivityOpensItsOwnGraphToDrawIn() throws Exception {
		final ActivityCell review = activity("Review", new Point(100, 400));
		Datafield ok = new Datafield("ok", "no", Datafield.Type.STRING, workflow());
		workflow().addDatafield(ok);
		mode("Iteration");
		// An iteration from Review back to start, with a condition on ok, so its cell can be
		// looked for after Review is deleted.
		drag(new Point(110, 410), new Point(250, 185));
		condition(Gui.dialog(), ok, "yes");
		Gui.answer("OK");
		Gui.idle();
		AbstractGraph main = frame.getGraph();
		Object loop = main.getMapModelOnCells().get(workflow().getIterations().iterator().next());
		final BlockActivityCell cell = (BlockActivityCell) add("BlockActivity", "Block", new Point(300, 300));
		BlockActivity block = cell.getBlockActivity();
		assertTrue(workflow().containsActivity(block));
		// OpenGraph on the block makes its own graph the active one and selects its frame.
		popup(new Point(310, 310), "OpenGraph");
		assertTrue(frame.getGraph() instanceof BlockActivityGraph);
		assertEquals(frame.getBlockActivityInternalFrame(block), frame.getSelectedJComponent());
		// the list of activities deletes one with its iteration from the project's graph
		action("Activities", null);
		final JDialog list = Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				// Review is selected in the activity list; deleting it must also remove the
				// iteration cell from the main graph, though the block's graph is active.
				for (Component c : Gui.all(list))
					if (c instanceof JList)
						((JList) c).setSelectedValue(review.getAtomicActivity(), false);
			}
		});
		click(list, PropertiesManager.getProperty("buttonDelete.Text"));
		Gui.answer(PropertiesManager.getProperty("buttonYes.Text"));
		Gui.press(list, "OK");
		assertTrue(!main.getModel().contains(loop));
		// Activities drawn now go into the block's activity set, not into the main process.
		ActivityCell inner = activity("Inner", new Point(60, 60));
		assertTrue(block.getActivitySet().containsActivity(inner.getAtomicActivity()));
		assertTrue(!workflow().getProcessActivities().contains(inner.getAtomicActivity()));
		ActivityCell second = activity("Second", new Point(260, 60));
		mode("Transition");
		drag(new Point(70, 70), new Point(270, 70));
		Gui.answer("OK");
		Gui.idle();
		assertEquals(1, block.getActivitySet().getTransitions().size());
		// The transition drawn inside the block is kept in its activity set; the main process
		// still holds only Start_End.
		assertEquals(1, workflow().getTransitions().size());

		// deleting the block from the main graph closes its frame
		Gui.run(new Runnable() {
			public void run() {
				// Selecting the project again makes the main graph active.
				frame.setProjectSelected((ProEdProject) frame.getProjectManager().getList().get(0));
			}
		});
		assertTrue(frame.getGraph() instanceof ProEdGraph);
		action("Delete", cell);
		Gui.answer(PropertiesManager.getProperty("buttonYes.Text"));
		Gui.idle();
		assertTrue(!workflow().containsActivity(block));
		// Deleting the block closes its frame, so none is found for it.
		assertEquals(null, frame.getBlockActivityInternalFrame(block));
	}

	@Test
	public void iterationIsDrawnBackWithItsConditionListedAndDeleted() throws Exception {
		ActivityCell cell = activity("Review", new Point(300, 300));
		Datafield ok = new Datafield("ok", "no", Datafield.Type.STRING, workflow());
		workflow().addDatafield(ok);
		Point review = new Point(310, 310);

		// an end activity cannot be the source
		mode("Iteration");
		// An iteration cannot start at the end activity, and nothing is added.
		drag(new Point(487, 185), review);
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("Iteration.FromEnd.Error")));
		Gui.idle();
		assertEquals(0, workflow().getIterations().size());

		mode("Iteration");
		drag(review, new Point(250, 185));
		JDialog d = Gui.dialog();
		// OK with an empty condition is refused.
		click(d, "OK");
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("IncorrectConditionERROR")));
		condition(d, ok, "yes");
		Gui.answer("OK");
		Gui.idle();
		assertEquals(1, workflow().getIterations().size());
		Iteration it = (Iteration) workflow().getIterations().iterator().next();
		assertEquals("ok.equals(\"yes\")", it.getCondition());
		assertTrue(cell.getAtomicActivity().getIterations().contains(it));
		assertTrue(frame.getGraph().getMapModelOnCells().get(it) instanceof IterationCell);
		// The AddConditionIteration action on the selected iteration cell replaces its condition.
		action("AddConditionIteration", frame.getGraph().getMapModelOnCells().get(it));
		condition(Gui.dialog(), ok, "no");
		Gui.answer("OK");
		Gui.idle();
		assertEquals("ok.equals(\"no\")", it.getCondition());
		// its end handle dragged to another activity moves it there
		ActivityCell other = activity("Other", new Point(100, 400));
		IterationCell edge = (IterationCell) frame.getGraph().getMapModelOnCells().get(it);
		// The end handle dropped on Other moves both the edge target and the model's end activity.
		grab(edge, -1, new Point(110, 410));
		Gui.idle();
		assertEquals(other.getPort(), edge.getTarget());
		assertEquals(other.getAtomicActivity(), it.getEndActivity());
		// dragged over the start activity and let go on the empty graph, it stays on Other
		grab(edge, -1, new Point(250, 185), new Point(600, 600));
		Gui.idle();
		assertEquals(other.getPort(), edge.getTarget());
		assertEquals(other.getAtomicActivity(), it.getEndActivity());

		// the activity is not deleted while the iteration condition uses its property
		Property property = new Property(ok);
		cell.getAtomicActivity().getProperties().add(property);
		// The property links ok to the activity, so the delete is refused with a message naming
		// ok.
		ok.setPropertyActivity(true);
		action("Delete", cell);
		assertTrue(Gui.answer("OK").contains("ok"));
		Gui.idle();
		assertTrue(workflow().containsActivity(cell.getAtomicActivity()));
		cell.getAtomicActivity().getProperties().remove(property);

		// the list of iterations deletes it
		action("Iterations", null);
		final JDialog list = Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				for (Component c : Gui.all(list)) {
					// Row 0 of the iteration table is selected before Delete.
					if (c instanceof ProEdJTable)
						((ProEdJTable) c).setRowSelectionInterval(0, 0);
				}
			}
		});
		click(list, PropertiesManager.getProperty("buttonDelete.Text"));
		Gui.answer(PropertiesManager.getProperty("buttonYes.Text"));
		Gui.answer("OK");
		Gui.idle();
		assertEquals(0, workflow().getIterations().size());
		assertEquals(0, roots(IterationCell.class));
	}

	@Test
	public void subflowRefersToAnotherProcessFile() throws Exception {
		final File file = folder.newFile("Other.xpdl");
		// The project made in showFrame is saved with one activity and closed, to become the
		// called process.
		final ProEdProject other = (ProEdProject) frame.getProjectSelected();
		activity("Inside", new Point(300, 300));
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, other, frame));
		Gui.run(new Runnable() {
			public void run() {
				frame.closeProject(other);
			}
		});
		// A second project of the same name receives the subflow.
		Gui.newProject(frame, "Proc");

		mode("Subflow");
		Point p = new Point(300, 300);
		drag(p, p);
		JDialog d = Gui.dialog();
		// In this dialog the name is the second text field.
		Gui.setText(d, 1, "Call");
		// Select opens a file chooser in its own modal dialog, which click waits for.
		click(d, PropertiesManager.getProperty("buttonSelect.Text"));
		final JDialog chooser = Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				for (Component c : Gui.all(chooser)) {
					if (c instanceof JFileChooser) {
						((JFileChooser) c).setSelectedFile(file);
						((JFileChooser) c).approveSelection();
					}
				}
			}
		});
		Gui.answer("OK");
		Gui.idle();
		SubflowCell cell = (SubflowCell) frame.getGraph().getFirstCellForLocation(p.x + 5, p.y + 5);
		Subflow subflow = cell.getSubflow();
		assertEquals("Call", subflow.getName());
		assertEquals(file, subflow.getFile());
		assertTrue(workflow().containsActivity(subflow));
		// A subflow is drawn by a SubflowRoundView.
		assertTrue(frame.getGraph().getGraphLayoutCache().getMapping(cell, false) instanceof SubflowRoundView);

		popup(new Point(p.x + 5, p.y + 5), "OpenGraph");
		assertTrue(frame.getGraph() instanceof SubflowGraph);
		// The called process shows its one activity beside start and end.
		assertEquals(1, roots(ActivityCell.class) - 2);
		// the called process is shown, not edited: a click in Activity mode opens no dialog
		mode("Activity");
		drag(new Point(100, 400), new Point(100, 400));
		Gui.idle();
		for (Window w : Window.getWindows())
			assertTrue(!(w instanceof JDialog && w.isShowing()));
		assertEquals(1, roots(ActivityCell.class) - 2);
		mode("Cursor");

		// a subflow file that went away is reported
		Gui.run(new Runnable() {
			public void run() {
				// The subflow frame is disposed and its file deleted, so a double click on the
				// subflow in the main graph must report the missing file.
				frame.getSubflowInternalFrame(frame.getGraph() instanceof SubflowGraph ? ((SubflowGraph) frame.getGraph())
						.getSubflowConcerned() : null).dispose();
			}
		});
		assertTrue(file.delete());
		Gui.run(new Runnable() {
			public void run() {
				frame.setProjectSelected((ProEdProject) frame.getProjectManager().getList().get(0));
			}
		});
		doubleClick(new Point(p.x + 5, p.y + 5));
		assertTrue(Gui.answer("OK").contains(PropertiesManager.getProperty("SubflowERROR")));
	}

	@Test
	public void viewsGridZoomAndSelectionFollowTheUser() throws Exception {
		ActivityCell cell = activity("Review", new Point(300, 300));
		action("ParticipantView", null);
		Gui.idle();
		// Participant view adds participant cells and gives the activity a participant view
		// position; activity view keeps its first position.
		assertTrue(frame.getGraph().isParticipantView());
		assertTrue(roots(ParticipantCell.class) > 0);
		assertTrue(cell.getAtomicActivity().getPositionInParticipantView() != null);
		action("ActivityView", null);
		Gui.idle();
		assertTrue(!frame.getGraph().isParticipantView());
		assertEquals(new Point(300, 300), cell.getAtomicActivity().getPositionInActivityView());

		action("Grid", null);
		Gui.idle();
		// After the toggle the grid shown follows the project's flag.
		assertEquals(((ProEdProject) frame.getProjectSelected()).isGridVisible(), frame.getGraph().isGridVisible());
		// with a second tool bar and its own zoom combo, the first combo still zooms by its value
		final ProEdJComboBox first = frame.getbarFactory().getComboZoom();
		Gui.run(new Runnable() {
			public void run() {
				// A second main tool bar is made while the first zoom combo is kept; choosing 150%
				// in that first combo scales the graph to 1.5 and stores 150 in the project.
				frame.getbarFactory().createToolBar("toolbarMain");
				first.setSelectedItem("150%");
			}
		});
		assertEquals(1.5, frame.getGraph().getScale(), 0.001);
		assertEquals("150", ((ProEdProject) frame.getProjectSelected()).getZoom());
		// The Zoom50 action sets the scale to 0.5.
		action("Zoom50", null);
		Gui.idle();
		assertEquals(0.5, frame.getGraph().getScale(), 0.001);

		Gui.run(new Runnable() {
			public void run() {
				frame.getGraph().setSelectionCell(frame.getGraph().getFirstCellForLocation(160, 160));
			}
		});
		// The status text counts one selected element.
		assertTrue(Gui.texts(frame.getContentPane()).contains("1 " + PropertiesManager.getProperty("ElementsSelected")));

		action("Activities", null);
		// Each list dialog shows the names of its kind of activity and closes on OK.
		assertTrue(cells(Gui.dialog()).contains("Review"));
		Gui.answer("OK");
		add("RouteActivity", "Choice", new Point(100, 250));
		action("RouteActivities", null);
		assertTrue(cells(Gui.dialog()).contains("Choice"));
		Gui.answer("OK");
		action("Subflows", null);
		Gui.answer("OK");
	}

	@Test
	public void tableCellsAndDatesShowTheirOwnValue() throws Exception {
		// one renderer for a Boolean column and text columns: each cell shows only its own value
		ProEdRenderer r = new ProEdRenderer();
		// The same renderer draws a text cell, a Boolean cell and a text cell in turn.
		r.getTableCellRendererComponent(null, "Review", false, false, 0, 0);
		r.getTableCellRendererComponent(null, Boolean.TRUE, false, false, 0, 1);
		// The Boolean cell leaves no text.
		assertEquals("", r.getText());
		r.getTableCellRendererComponent(null, "Approve", false, false, 1, 0);
		assertEquals(null, r.getIcon());
		// The following text cell has no icon and leading alignment, so nothing of the Boolean
		// cell carries over.
		assertEquals(SwingConstants.LEADING, r.getHorizontalAlignment());

		String date = "2024-01-31 10:30:00";
		// A date and time converted to the XPDL form and back comes out unchanged.
		assertEquals(date, ProEdUtils.getModelDateTime(ProEdUtils.getXPDLDateTime(date)));
	}
}
