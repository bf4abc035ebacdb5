package org.ow2.proed.chi.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.io.File;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.proed.Gui;
import org.ow2.proed.actions.ProjectSaveAsAction;
import org.ow2.proed.actions.ValidateActivity;
import org.ow2.proed.actions.ValidateDatafield;
import org.ow2.proed.actions.ValidateProperty;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.graph.ActivityCell;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * The process data jobs (datafields, properties, participants, performers, hooks, deadlines,
 * multi-instance) done through the program's dialogs; what the round trip of every element kind
 * does not reach is saved and opened again.
 */
public class ProcessDataJobsTest {

	/**
	 * The saved file goes in this folder, which JUnit deletes after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh frame with a new project named Order.
		frame = Gui.showMainFrame();
		Gui.newProject(frame, "Order");
	}

	@After
	public void tearDown() throws Exception {
		// Closes every window, so a dialog left open by a failed test does not reach the next one.
		Gui.closeAll();
	}

	/** Datafields: each type added through the list's dialog, refusals, edit, delete. */
	@Test
	public void datafieldsAddEditDelete() throws Exception {
		JDialog list = open("Datafields");
		assertTrue(addDatafield(list, "amount", Datafield.Type.INTEGER, "abc").contains("abc is not a valid INT"));
		answerAndCancel("OK");
		assertEquals("", addDatafield(list, "amount", Datafield.Type.INTEGER, "12"));
		assertTrue(addDatafield(list, "amount", Datafield.Type.STRING, "x").contains("already used"));
		answerAndCancel("OK");
		assertTrue(addDatafield(list, "", Datafield.Type.STRING, "x").contains("Missing or wrong field"));
		answerAndCancel("OK");
		addDatafield(list, "client", Datafield.Type.STRING, "Smith");
		addDatafield(list, "ok", Datafield.Type.BOOLEAN, "false");
		addDatafield(list, "due", Datafield.Type.DATETIME, "2024-05-06 10:20:30");
		assertTrue(addDatafield(list, "rate", Datafield.Type.FLOAT, "1.5.2").contains("not a valid FLOAT"));
		answerAndCancel("OK");
		// an enumeration: values added, edited, removed through the enum value dialog
		Gui.press(list, "Add");
		final DatafieldDialog dd = (DatafieldDialog) Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				dd.setName("colour");
				dd.setType(Datafield.Type.ENUM);
			}
		});
		// An enumeration with no values yet is refused like a missing field.
		assertTrue(pressAndAnswer(dd, "OK", "OK").contains("Missing or wrong field"));
		// The third value repeats "red". Its value dialog stays open under the refusal, so it is
		// answered and cancelled at 101 and 102.
		for (String v : new String[] {"red", "green", "red"}) {
			Gui.press(dd, "Add");
			final JDialog value = Gui.dialog();
			Gui.setText(value, 0, v);
			Gui.press(value, "OK");
		}
		// the second "red" is refused and its dialog stays
		assertTrue(Gui.answer("OK").contains("already used"));
		Gui.press(Gui.dialog(), "Cancel");
		selectInList(dd, "green");
		Gui.press(dd, "Edit");
		JDialog value = Gui.dialog();
		Gui.setText(value, 0, "blue");
		Gui.press(value, "OK");
		selectInList(dd, "red");
		Gui.press(dd, "Delete");
		Gui.run(new Runnable() {
			public void run() {
				dd.setInitValue("blue");
			}
		});
		Gui.press(dd, "OK");

		WorkflowProcess wf = workflow();
		Datafield colour = wf.getDatafieldByName("colour");
		assertEquals("blue", colour.getInitialValue());
		assertEquals(1, colour.getEnumerationValues().length);
		assertEquals("blue", colour.getEnumerationValues()[0]);
		assertEquals(Datafield.Type.BOOLEAN, wf.getDatafieldByName("ok").getType());
		assertEquals("false", wf.getDatafieldByName("ok").getInitialValue());
		// Five rows: amount, client, ok, due and colour. The refused entries (a second amount, the
		// empty name, rate) add nothing.
		assertEquals(5, Gui.table(list).getRowCount());

		// edit: a rename
		selectRow(list, wf.getDatafieldByName("client"));
		Gui.press(list, "Edit");
		final DatafieldDialog edit = (DatafieldDialog) Gui.dialog();
		assertEquals("Smith", edit.getInitValue());
		Gui.run(new Runnable() {
			public void run() {
				edit.setName("customer");
				edit.setInitValue("Jones");
			}
		});
		Gui.press(edit, "OK");
		assertNull(wf.getDatafieldByName("client"));
		assertEquals("Jones", wf.getDatafieldByName("customer").getInitialValue());
		// a validator given the list's table rebuilds its rows from the datafields
		final Datafield customer = wf.getDatafieldByName("customer");
		final ProEdJTable table = (ProEdJTable) Gui.table(list);
		selectRow(list, customer);
		final int row = table.getSelectedRow();
		Gui.run(new Runnable() {
			public void run() {
				DatafieldDialog d = new DatafieldDialog(false, frame, true);
				d.setData(customer);
				d.setInitValue("Brown");
				new ValidateDatafield(frame, d, customer, table).actionPerformed(null);
			}
		});
		// Column 1 of the datafields table shows the initial value.
		assertEquals("Brown", table.getValueAt(row, 1));

		// delete, after the warning and the confirmation
		selectRow(list, wf.getDatafieldByName("customer"));
		Gui.press(list, "Delete");
		// Deleting shows two boxes in turn: a warning answered OK, then a confirmation answered
		// Yes.
		Gui.answer("OK");
		Gui.idle();
		Gui.answer("Yes");
		Gui.idle();
		assertNull(wf.getDatafieldByName("customer"));
		// Five rows less the deleted customer leaves four.
		assertEquals(4, Gui.table(list).getRowCount());

		// a subflow not read yet lists the datafields propagated to it; a list without a table closes
		final Subflow sub = new Subflow("Sub", null, "AND", wf);
		sub.getPropertiesPropagated().add(new Property(wf.getDatafieldByName("ok")));
		// Arrays carry results out of the anonymous Runnable, since the locals it captures must be
		// final.
		final int[] rows = new int[1];
		final ListDatafieldsDialog[] none = new ListDatafieldsDialog[1];
		Gui.run(new Runnable() {
			public void run() {
				for (Component c : Gui.all(DatafieldsPanel.getDatafieldsPanel("Datafields", sub, frame, null)))
					rows[0] += c instanceof JTable ? ((JTable) c).getRowCount() : 0;
				// A list dialog built with a null table. Pressing OK at 184 must still close it,
				// as 185 checks.
				none[0] = new ListDatafieldsDialog(null, frame, null);
			}
		});
		// Only the datafield ok was propagated to the subflow, so all the tables built for it hold
		// one row between them.
		assertEquals(1, rows[0]);
		Gui.press(list, "OK");
		// Started, as newActivity and editActivity do, so the dialog can be shown while the test
		// goes on to press its button.
		Gui.start(new Runnable() {
			public void run() {
				none[0].setVisible(true);
			}
		});
		Gui.press(Gui.dialog(), "OK");
		assertTrue(!none[0].isShowing());
	}


	/**
	 * An activity edited as the activities list does: a property, the performer assignment, a
	 * hook, a deadline and the multi-instantiation, with the refusals, then saved and opened.
	 */
	@Test
	public void activityPropertiesPerformerHooksDeadlinesMultiInstance() throws Exception {
		// a property of a new activity: Delete, then Cancel of the activity, take its datafield away
		ActivityDialog cancelled = newActivity();
		tab(cancelled, "NewActivity.Properties.Text");
		addProperty(cancelled, "tmp", Datafield.Type.STRING, "a");
		// The row is found with equals against a new Property made from the same datafield.
		selectRow(cancelled, new Property(workflow().getDatafieldByName("tmp")));
		Gui.press(cancelled, "Delete");
		// Deleting the property also removes its datafield from the workflow. Cancelling the new
		// activity at 204 removes the one added again.
		assertNull(workflow().getDatafieldByName("tmp"));
		addProperty(cancelled, "tmp", Datafield.Type.STRING, "b");
		assertNotNull(workflow().getDatafieldByName("tmp"));
		Gui.press(cancelled, "Cancel");
		assertNull(workflow().getDatafieldByName("tmp"));

		final ActivityDialog add = newActivity();
		// a custom performer class name is checked on a new activity too
		tab(add, "NewActivity.Participant.Text");
		Gui.press(add, PropertiesManager.getProperty("NewActivity.PerformerAssignment.Custom.Choice.Text"));
		Gui.run(new Runnable() {
			public void run() {
				add.jTextFieldName.setText("Check");
				add.setStartMode("Manual");
				// "1 bad" cannot be a Java class name: it starts with a digit and holds a space.
				add.getPerformerAssignmentPanel().getJComboBoxContentCallBack().setSelectedItem("1 bad");
			}
		});
		assertTrue(pressAndAnswer(add, "OK", "OK").contains(PropertiesManager.getProperty("ClassNameERROR")));
		// Back to the variable choice, so the next OK does not meet the bad class name again.
		Gui.press(add, PropertiesManager.getProperty("NewActivity.PerformerAssignment.Variable.Choice.Text"));
		// the multi-instantiation is set on an existing activity only
		assertEquals(-1, add.myTabbedPane.indexOfTab(PropertiesManager.getProperty("NewActivity.MultiInstantiation.Text")));
		Gui.run(new Runnable() {
			public void run() {
				add.jTextFieldName.setText("Check");
				add.setStartMode("Manual");
			}
		});
		Gui.press(add, "OK");
		final AtomicActivity activity = (AtomicActivity) activity(workflow(), "Check");
		final ActivityDialog edit = editActivity(activity);

		// property: a new datafield attached to the activity
		tab(edit, "NewActivity.Properties.Text");
		addProperty(edit, "qty", Datafield.Type.INTEGER, "3");
		assertEquals(1, activity.getProperties().size());
		assertTrue(workflow().getDatafieldByName("qty").isPropertyActivity());
		// a property validated without a table is edited all the same
		Gui.run(new Runnable() {
			public void run() {
				Property qty = (Property) activity.getProperties().get(0);
				// Built with no table, unlike the validator at 147. The datafield must be updated
				// all the same.
				DatafieldDialog d = new DatafieldDialog(frame, false, true);
				d.setData(qty);
				d.setInitValue("4");
				new ValidateProperty(frame, d, qty).actionPerformed(null);
			}
		});
		assertEquals("4", workflow().getDatafieldByName("qty").getInitialValue());

		// hook: refused without an event, then added; edited
		tab(edit, "NewActivity.Hook.Text");
		Gui.press(edit, "Add");
		final HookDialog hook = (HookDialog) Gui.dialog();
		Gui.setText(hook, 0, "com.acme.OnReady");
		assertTrue(pressAndAnswer(hook, "OK", "OK").contains("hook event or name"));
		Gui.select(hook, "task:onReady");
		Gui.press(hook, "OK");
		assertEquals(1, activity.getHooks().size());
		// In the hooks table the hook itself sits in column 1.
		selectRow(edit, 1, activity.getHooks().iterator().next());
		Gui.press(edit, "Edit");
		final HookDialog hookEdit = (HookDialog) Gui.dialog();
		Gui.select(hookEdit, "task:onFinish");
		Gui.setText(hookEdit, 1, "log('done')");
		Gui.press(hookEdit, "OK");
		Hook h = (Hook) activity.getHooks().iterator().next();
		assertEquals("task:onFinish", h.getEvent());
		assertEquals("log('done')", h.getScript());
		// Only the event and the script were edited, so the name from the first entry stays.
		assertEquals("com.acme.OnReady", h.getName());

		// deadline: a wrong condition, then a delay with the hook
		tab(edit, "NewActivity.DeadLine.Text");
		Gui.press(edit, "Add");
		final JDialog deadline = Gui.dialog();
		Gui.setText(deadline, 0, "tomorrow");
		Gui.select(deadline, h);
		// "tomorrow" is neither a date nor a delay, so the deadline is refused.
		assertTrue(pressAndAnswer(deadline, "OK", "OK").contains("deadline must be"));
		Gui.setText(deadline, 0, "2024-05-06 10:00:00");
		Gui.press(deadline, "OK");

		// performer assignment from the datafield, multi-instantiation on the property
		tab(edit, "NewActivity.Participant.Text");
		// The performer and the multi-instance variable are both chosen as a Property over qty,
		// found by equals.
		Gui.select(edit, new Property(workflow().getDatafieldByName("qty")));
		tab(edit, "NewActivity.MultiInstantiation.Text");
		Gui.select(edit, new Property(workflow().getDatafieldByName("qty")));
		Gui.setText(edit, 0, "com.acme.Instantiator");
		Gui.press(edit, "OK");

		assertEquals("qty", activity.getPerformerAssignment().getValue());
		assertTrue(activity.getPerformerAssignment().isProperty());
		assertEquals(1, activity.getDeadLines().size());
		assertEquals("com.acme.Instantiator", activity.getMultiInstanceData().getMultiInstantiatorClass());

		// read back when the activity is edited again
		final ActivityDialog again = editActivity(activity);
		// The performer combo box shows the property chosen before.
		assertEquals(activity.getProperties().get(0),
				again.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem());
		Gui.press(again, "Cancel");

		// the performer from a property, the script and the multi-instantiation, after save and open
		ProEdProject opened = saveAndOpen();
		AtomicActivity back = (AtomicActivity) activity(opened.getMyProcesses().getMainWorkflow(), "Check");
		assertEquals("qty", back.getPerformerAssignment().getValue());
		assertTrue(back.getPerformerAssignment().isProperty());
		assertEquals("log('done')", ((Hook) back.getHooks().iterator().next()).getScript());
		assertEquals("com.acme.Instantiator", back.getMultiInstanceData().getMultiInstantiatorClass());
		// The activity variable is stored as the datafield's id, not its name. It is compared with
		// the id in the project opened again.
		assertEquals(opened.getMyProcesses().getMainWorkflow().getDatafieldByName("qty").getId(),
				back.getMultiInstanceData().getActivityVariable());
	}


	/** Participants of each type through the participants list; mapper refusal, edit, delete. */
	@Test
	public void participantsAddEditDelete() throws Exception {
		JDialog list = open("Participants");
		assertEquals("", addParticipant(list, "clerk", Participant.ROLE, "Ldap", null));
		assertTrue(addParticipant(list, "boss", Participant.ORGANIZATIONAL_UNIT, "Custom", "")
				.contains("class name"));
		answerAndCancel("OK");
		addParticipant(list, "boss", Participant.ORGANIZATIONAL_UNIT, "Custom", "com.acme.BossMapper");
		addParticipant(list, "john", Participant.HUMAN, null, null);
		addParticipant(list, "robot", Participant.SYSTEM, null, null);
		assertTrue(addParticipant(list, "john", Participant.HUMAN, null, null).contains("already used"));
		answerAndCancel("OK");
		WorkflowProcess wf = workflow();
		assertEquals(4, Gui.table(list).getRowCount());
		assertEquals("com.acme.BossMapper", wf.getParticipantByName("boss").getMapper().getCustomValue());

		// edit: rename and another mapper
		selectRow(list, wf.getParticipantByName("clerk"));
		Gui.press(list, "Edit");
		final ParticipantDialog edit = (ParticipantDialog) Gui.dialog();
		// made in the editor: its name is editable
		assertEquals("clerk", Gui.text(edit, 0).getText());
		// The participant was made in the editor, so its name field is editable.
		assertTrue(Gui.text(edit, 0).isEnabled());
		Gui.run(new Runnable() {
			public void run() {
				edit.setName("agent");
				edit.setTypeMapper("Instance Initiator");
			}
		});
		Gui.press(edit, "OK");
		assertEquals("Instance Initiator", wf.getParticipantByName("agent").getMapper().getType());

		// delete after the warning and the confirmation
		selectRow(list, wf.getParticipantByName("john"));
		Gui.press(list, "Delete");
		Gui.answer("OK");
		Gui.idle();
		Gui.answer("Yes");
		Gui.idle();
		assertNull(wf.getParticipantByName("john"));
	}

	/** A datafield used in a condition: its deletion is refused, its rename is carried into it. */
	@Test
	public void datafieldInConditionRules() throws Exception {
		JDialog list = open("Datafields");
		addDatafield(list, "amount", Datafield.Type.INTEGER, "1");
		WorkflowProcess wf = workflow();
		Transition t = (Transition) wf.getTransitions().iterator().next();
		// The name appears three ways here: as a whole word, inside the longer name xamount, and
		// inside a quoted string. The rename at 376 must change only the first, as the assertion
		// at 377 checks.
		t.setExpression("(amount.equals(\"5\")) && (xamount.equals(\"amount.equals(\"))");

		selectRow(list, wf.getDatafieldByName("amount"));
		Gui.press(list, "Delete");
		// The refusal names the datafield, and the datafield is kept.
		assertTrue(Gui.answer("OK").contains("amount"));
		Gui.idle();
		assertNotNull(wf.getDatafieldByName("amount"));

		selectRow(list, wf.getDatafieldByName("amount"));
		Gui.press(list, "Edit");
		final DatafieldDialog edit = (DatafieldDialog) Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				edit.setName("total");
			}
		});
		Gui.press(edit, "OK");
		assertEquals("(total.equals(\"5\")) && (xamount.equals(\"amount.equals(\"))", t.getExpression());

		// the conditions panel: two closing braces, a boolean's initial value, a row made blank
		wf.addDatafield(new Datafield("ok", "false", Datafield.Type.BOOLEAN, wf));
		final Transition tr = t;
		final WorkflowProcess w = wf;
		Gui.run(new Runnable() {
			public void run() {
				ConditionsPanel p = new ConditionsPanel(frame, 10, tr.getSource());
				p.setExpression("((total.equals(\"5\")) && (total.equals(\"6\")))");
				assertEquals(ConditionsPanel.Reason.Ok, p.checkExpression());
				assertEquals("((total.equals(\"5\")) && (total.equals(\"6\")))", p.getExpression());
				JTable table = p.getTableConditions();
				// Choosing the boolean datafield ok in row 2 fills the value column from its
				// initial value "false".
				table.setRowSelectionInterval(2, 2);
				table.setValueAt(w.getDatafieldByName("ok"), 2, ConditionsPanel.DATAFIELD_COLUMN);
				assertEquals(Boolean.FALSE, table.getValueAt(2, ConditionsPanel.VALUE_COLUMN));
				// Blanking the datafield cell of a row still leaves an expression that checks Ok.
				table.setValueAt(ConditionsPanel.NULL_ELEMENT, 2, ConditionsPanel.DATAFIELD_COLUMN);
				assertEquals(ConditionsPanel.Reason.Ok, p.checkExpression());
			}
		});
	}

	/* ------------------------------------------------------------------ helpers */

	private static ProcessActivity activity(WorkflowProcess wf, String name) {
		for (Iterator it = wf.getProcessActivities().iterator(); it.hasNext();) {
			ProcessActivity a = (ProcessActivity) it.next();
			if (name.equals(a.getName())) {
				return a;
			}
		}
		// Fails with the name sought instead of a later null dereference.
		throw new AssertionError("no activity " + name);
	}

	private WorkflowProcess workflow() {
		// The main workflow of the selected project. Every job here goes through it.
		return ((ProEdProject) frame.getProjectSelected()).getMyProcesses().getMainWorkflow();
	}

	/** Saves the selected project as the program does and opens the file again. */
	private ProEdProject saveAndOpen() throws Exception {
		// Saved into the temporary folder, then read back as a new project model.
		final File file = new File(folder.getRoot(), "order.xpdl");
		final ProEdProject project = (ProEdProject) frame.getProjectSelected();
		final ProEdProject[] opened = new ProEdProject[1];
		Gui.run(new Runnable() {
			public void run() {
				assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project, frame));
				opened[0] = XPDLProEdProject.toModel(file, frame);
			}
		});
		assertNotNull(opened[0]);
		return opened[0];
	}


	/** Opens the dialog of a new activity as a click on the graph does. */
	private ActivityDialog newActivity() throws Exception {
		Gui.start(new Runnable() {
			public void run() {
				// The same call a click on the graph makes. It opens the new-activity dialog, so
				// it is started and the dialog is fetched afterwards.
				frame.getGraph().addActivity(new Point(300, 300));
			}
		});
		return (ActivityDialog) Gui.dialog();
	}

	/** Adds a property through the Properties tab shown. */
	private static void addProperty(DialogDyn d, final String name, final Datafield.Type type, final String value)
			throws Exception {
		Gui.press(d, "Add");
		final DatafieldDialog property = (DatafieldDialog) Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				property.setName(name);
				property.setType(type);
				property.setInitValue(value);
			}
		});
		Gui.press(property, "OK");
	}

	/** Opens the edit dialog of an activity as the activities list does. */
	private ActivityDialog editActivity(final AtomicActivity activity) throws Exception {
		Gui.start(new Runnable() {
			public void run() {
				ActivityDialog d = new ActivityDialog(false, frame, null, activity);
				ActivityCell cell = (ActivityCell) frame.getGraph().getMapModelOnCells().get(activity);
				// The validate button gets the same listener the activities list would attach,
				// using the cell drawn for this activity.
				d.getButtonValidate().addActionListener(new ValidateActivity(d, cell, activity, frame));
				d.setVisible(true);
			}
		});
		return (ActivityDialog) Gui.dialog();
	}

	/** Shows the tab of that title key. */
	private static void tab(final DialogDyn d, final String key) throws Exception {
		Gui.run(new Runnable() {
			public void run() {
				// key is a resource key, looked up through PropertiesManager to get the tab title.
				d.myTabbedPane.setSelectedIndex(d.myTabbedPane.indexOfTab(PropertiesManager.getProperty(key)));
			}
		});
	}


	/** Opens a participant dialog from the list, fills it and validates; returns what a refusal showed. */
	private String addParticipant(JDialog list, final String name, final String type, final String mapper,
			final String className) throws Exception {
		Gui.press(list, "Add");
		final ParticipantDialog pd = (ParticipantDialog) Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				pd.setName(name);
				pd.setType(type);
				if (mapper != null) {
					pd.setTypeMapper(mapper);
				}
				if (className != null) {
					pd.setClassName(className);
				}
			}
		});
		Gui.press(pd, "OK");
		// A refused entry leaves the participant dialog showing, with a message box over it. That
		// box is then the current dialog, so its texts are returned. The caller still has to
		// answer the box and cancel the dialog left under it.
		return pd.isShowing() ? Gui.texts(Gui.dialog()) : "";
	}

	/** Opens a datafield dialog from the list, fills it and validates; returns what a refusal showed. */
	private String addDatafield(JDialog list, final String name, final Datafield.Type type, final String value)
			throws Exception {
		Gui.press(list, "Add");
		final DatafieldDialog dd = (DatafieldDialog) Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				dd.setName(name);
				dd.setType(type);
				dd.setInitValue(value);
			}
		});
		Gui.press(dd, "OK");
		// Same rule as addParticipant: an empty string means the datafield was accepted and its
		// dialog closed.
		return dd.isShowing() ? Gui.texts(Gui.dialog()) : "";
	}

	/** Answers the message box, then cancels the dialog left open under it. */
	private void answerAndCancel(String button) throws Exception {
		// The message box is answered first, then the dialog it was shown over is cancelled.
		Gui.answer(button);
		Gui.press(Gui.dialog(), "Cancel");
	}

	private String pressAndAnswer(Container c, String button, String answer) throws Exception {
		Gui.press(c, button);
		return Gui.answer(answer);
	}

	private JDialog open(String action) throws Exception {
		Gui.perform(frame, action);
		return Gui.dialog();
	}


	/**
	 * Column 0 holds the element itself in the list tables used here.
	 */
	private static void selectRow(Container c, Object cell) throws Exception {
		selectRow(c, 0, cell);
	}

	private static void selectRow(final Container c, final int column, final Object cell) throws Exception {
		Gui.run(new Runnable() {
			public void run() {
				JTable table = Gui.table(c);
				for (int i = 0; i < table.getRowCount(); i++) {
					// The first row whose value equals cell is selected. cell must not be null.
					if (cell.equals(table.getValueAt(i, column))) {
						table.setRowSelectionInterval(i, i);
						return;
					}
				}
				throw new AssertionError("no row " + cell);
			}
		});
	}

	private static void selectInList(final Container c, final Object value) throws Exception {
		Gui.run(new Runnable() {
			public void run() {
				for (Component child : Gui.all(c)) {
					if (child instanceof JList) {
						((JList) child).setSelectedValue(value, false);
						return;
					}
				}
			}
		});
	}
}
