/*
 * Exercises the project and file actions of a shown main window end to end under JUnit. Each test
 * starts an action without waiting, lets Gui find the modal dialog it opens, fills or answers it,
 * then drains the event queue before checking the selected project, the window title and the files
 * in a temporary folder. The helpers newProject, fill and validate build a project through the
 * real project dialog, and choose answers a file chooser. For the round trip, enrich builds
 * elements of every kind straight into the model, and dump, collection, mapper and hooks flatten a
 * project into sorted lines so a saved and reopened project compares field by field.
 */
package org.ow2.proed.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.proed.Gui;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProjectListRenderer;
import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.panels.AboutPanel;
import org.ow2.proed.chi.panels.ListTransitionsDialog;
import org.ow2.proed.chi.panels.ProjectDialog;
import org.ow2.proed.graphModel.Action;
import org.ow2.proed.graphModel.ActionParam;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.Mapper;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.PerformerAssignment;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * The project and file jobs: new, properties, save as, save, open, quit, about and print, through
 * the main window's actions and dialogs.
 */
public class ProjectJobsTest {

	/**
	 * Gives each test an empty folder for the saved files, removed again after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Rebuilt and shown before every test; the helpers act on its selected project and active
	 * graph.
	 */
	private MainFrame frame;

	@Before
	public void setUp() throws Exception {
		// the graph frames are only selected in a window that shows
		frame = Gui.showMainFrame();
	}

	@After
	public void tearDown() throws Exception {
		// Disposes dialogs too, so a message left open by a failing test cannot be picked up by
		// Gui.dialog in the next test.
		Gui.closeAll();
	}

	private void start(String action) {
		// Returns at once: the action runs later on the event thread, where a modal dialog it
		// opens blocks until the test answers it, so a waiting call would not return.
		Gui.perform(frame, action);
	}

	/** Clicks the OK button of the project dialog, on the event thread, without waiting. */
	private static void validate(final JDialog d) {
		// Not waited for, because a refused input shows a modal error message that the caller
		// answers; an idle afterwards lets an accepted project be added. The cast holds only for
		// the project dialog.
		Gui.start(new Runnable() {
			public void run() {
				((ProjectDialog) d).getButtonValidate().doClick();
			}
		});
	}

	/** The n-th component of that class in the dialog. */
	private static <T> T field(JDialog d, Class<T> type, int n) {
		// Counts matches in the depth-first order of Gui.all, hidden components included, so n is
		// zero-based: n = 2 with JTextComponent gives the third text component met.
		for (Component c : Gui.all(d))
			if (type.isInstance(c) && n-- == 0)
				return type.cast(c);
		// Reached when fewer than n + 1 components of that type exist.
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Fills the project dialog: name, author, status and mapper type (text fields, combos). */
	private static void fill(final JDialog d, final String name, final String author, final String status,
			final String mapper, final String className) throws Exception {
		// Waited for, so every field holds its value before validate clicks OK.
		Gui.run(new Runnable() {
			public void run() {
				// Indexes 0, 1 and 2 are the name, description and author fields; the description
				// is derived from the name, so a project named X gets About X.
				field(d, JTextComponent.class, 0).setText(name);
				field(d, JTextComponent.class, 1).setText("About " + name);
				field(d, JTextComponent.class, 2).setText(author);
				// The three combo boxes are, in order, the publication status, the mapper type and
				// the class name.
				field(d, ProEdJComboBox.class, 0).setSelectedItem(status);
				field(d, ProEdJComboBox.class, 1).setSelectedItem(mapper);
				// Goes through the editor rather than the item list, so any typed class name, even
				// an invalid one, reaches the dialog.
				field(d, ProEdJComboBox.class, 2).getEditor().setItem(className);
			}
		});
	}

	/** A new project made through the New action and its dialog. */
	private ProEdProject newProject(String name, String mapper, String className) throws Exception {
		start("New");
		JDialog d = Gui.dialog();
		// Author and status are fixed; only name, mapper and class name vary between tests.
		fill(d, name, "Alice", "RELEASED", mapper, className);
		validate(d);
		// Drains the queue so the project the dialog adds is already the selected one when it is
		// read.
		Gui.idle();
		return (ProEdProject) frame.getProjectSelected();
	}

	/** Picks the file in the file chooser the action shows, and approves it. */
	private static void choose(final File file) throws Exception {
		// The chooser sits inside a modal dialog, so it is reached as the first JFileChooser below
		// that dialog.
		final JDialog d = Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				JFileChooser fc = field(d, JFileChooser.class, 0);
				fc.setSelectedFile(file);
				// Acts as the approve button does, closing the chooser with the selected file.
				fc.approveSelection();
			}
		});
	}

	private static String text(String key) {
		// Messages are looked up by key, so the assertions hold in whatever language the
		// properties give.
		return PropertiesManager.getProperty(key);
	}

	@Test
	public void newProjectRefusesMissingFieldsThenOpensItsGraph() throws Exception {
		// with no project yet, a list of transitions has no table and closes on OK
		final JDialog[] list = new JDialog[1];
		// Shown from the event thread without waiting, since setVisible on a modal dialog returns
		// only once it is closed.
		Gui.start(new Runnable() {
			public void run() {
				list[0] = new ListTransitionsDialog(frame);
				list[0].setVisible(true);
			}
		});
		// press drains the queue after its click, so the dialog is already hidden when checked
		// below.
		Gui.press(Gui.dialog(), "OK");
		assertFalse(list[0].isShowing());
		start("New");
		JDialog d = Gui.dialog();
		assertTrue(d instanceof ProjectDialog);
		// All fields are still empty, so the dialog answers with the missing field message.
		validate(d);
		Gui.idle();
		assertTrue(Gui.answer("OK").contains(text("MissingFieldERROR")));
		// The class name 1 bad is refused with its own message, and the dialog stays open for
		// another try.
		fill(d, "Order", "Alice", "RELEASED", "Custom", "1 bad");
		validate(d);
		Gui.idle();
		assertTrue(Gui.answer("OK").contains(text("ClassNameERROR")));
		assertTrue(d.isShowing());
		// Neither refused attempt added a project.
		assertEquals(0, frame.getProjectManager().getSize());

		// An empty class name is accepted with the Instance Initiator mapper type, which becomes
		// the type of the process initiator role.
		fill(d, "Order", "Alice", "RELEASED", "Instance Initiator", "");
		validate(d);
		Gui.idle();
		assertFalse(d.isShowing());
		ProEdProject p = (ProEdProject) frame.getProjectSelected();
		assertEquals("Order", p.getName());
		assertEquals("Instance Initiator", p.getMainWorkflow().getInitiatorRole().getType());
		// A new process holds two activities and a single transition between them, named
		// Start_End.
		Transition t = (Transition) p.getMainWorkflow().getTransitions().iterator().next();
		assertEquals("Start_End", t.getName());
		assertEquals(2, p.getMainWorkflow().getProcessActivities().size());
		Map cells = frame.getGraph().getMapModelOnCells();
		// Both activities and the transition already have graph cells once the dialog closes.
		assertTrue(cells.containsKey(t.getSource()) && cells.containsKey(t.getTarget()) && cells.containsKey(t));
		// The first unsaved project takes the new project title with the number 1, and the title
		// marks it as modified.
		assertTrue(frame.getTitle().endsWith(text("NewProjectTitle") + "1 <" + text("Modified") + " >"));
	}

	@Test
	public void propertiesEditTheProjectAndItsTitles() throws Exception {
		ProEdProject p = newProject("Order", "Custom", "com.acme.Starter");
		start("Properties");
		JDialog d = Gui.dialog();
		// The dialog opens with the project's current values, including the class name typed when
		// it was made.
		assertEquals("Order", field(d, JTextComponent.class, 0).getText());
		assertEquals("com.acme.Starter", field(d, ProEdJComboBox.class, 2).getEditor().getItem());
		// Empty mapper and class name remove the initiator role, as checked below.
		fill(d, "Purchase", "Bob", "UNDER_TEST", "", "");
		validate(d);
		Gui.idle();
		assertFalse(d.isShowing());
		assertEquals("Purchase|About Purchase|Bob|UNDER_TEST", p.getName() + "|" + p.getDescription() + "|"
				+ p.getAuthor() + "|" + p.getPublicationStatus());
		assertNull(p.getMainWorkflow().getInitiatorRole());
		// The new name reaches the project list and the title of the graph frame, which also shows
		// the version 1.0.
		assertEquals("Purchase", frame.getProjectManager().getElementAt(0).toString());
		assertTrue(((JInternalFrame) frame.getGraphJComponent(p)).getTitle().contains("Purchase (1.0)"));
		// Editing the properties marks the project as modified.
		assertTrue(p.isModified());
	}

	@Test
	public void saveAsOffersTheVersionsAndAsksBeforeOverwriting() throws Exception {
		final ProEdProject p = newProject("Order", "", "");
		start("SaveAs");
		final JDialog d = Gui.dialog();
		final JFileChooser fc = field(d, JFileChooser.class, 0);
		// The chooser proposes the project name joined to its version: Order with 1.0 gives
		// Order_1.0.xpdl.
		assertEquals("Order_1.0.xpdl", fc.getSelectedFile().getName());
		Gui.run(new Runnable() {
			public void run() {
				fc.setCurrentDirectory(tmp.getRoot());
				// Clicking the 1.1 radio button changes both the version written and the proposed
				// file name, so the file ends as Order_1.1.xpdl.
				for (Component c : Gui.all(d))
					if (c instanceof JRadioButton && "1.1".equals(((AbstractButton) c).getText()))
						((AbstractButton) c).doClick();
				fc.approveSelection();
			}
		});
		Gui.idle();
		File file = new File(tmp.getRoot(), "Order_1.1.xpdl");
		assertEquals(file, p.getFileSaved());
		assertEquals("1.1", p.getMainWorkflowVersion());
		// Saving clears the modified state, puts the file name and the saved marker in the title,
		// and gives the list row the icon of a project held in a file.
		assertFalse(p.isModified());
		assertTrue(frame.getTitle().endsWith("Order_1.1.xpdl <" + text("Saved") + " >"));
		JLabel row = (JLabel) new ProjectListRenderer().getListCellRendererComponent(
				new JList(), p, 0, false, false);
		assertSame(ProjectListRenderer.getIconProjectInFile(), row.getIcon());

		// an existing file, the project's own (no notice of another project), is kept when the
		// user declines to replace it
		p.newState(ProEdProject.State.CHANGED);
		// The length is the proof that the file on disk was not rewritten.
		long length = file.length();
		start("SaveAs");
		choose(file);
		// The overwrite question names the full path; answering No leaves the project modified.
		assertTrue(Gui.answer("No").contains(file.getAbsolutePath()));
		Gui.idle();
		assertTrue(p.isModified());
		assertEquals(length, file.length());

		// an unmodified project is written to the new file all the same
		p.newState(ProEdProject.State.SAVED);
		File copy = new File(tmp.getRoot(), "Copy.xpdl");
		start("SaveAs");
		choose(copy);
		Gui.idle();
		assertTrue(copy.exists());
		assertEquals(copy, p.getFileSaved());

		// a name typed without .xpdl asks before replacing the .xpdl file of that name
		start("SaveAs");
		// The name is given without extension, yet the question names the existing Order_1.1.xpdl,
		// so the extension is added before the check.
		choose(new File(tmp.getRoot(), "Order_1.1"));
		assertTrue(Gui.answer("No").contains(file.getAbsolutePath()));
		Gui.idle();
		assertEquals(length, file.length());
	}

	@Test
	public void saveWritesOnlyAModifiedProject() throws Exception {
		ProEdProject p = newProject("Order", "", "");
		File file = new File(tmp.getRoot(), "Order.xpdl");
		// The first direct save writes the file and returns true; the second returns false because
		// the project is no longer modified.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, p, frame));
		assertFalse(ProjectSaveAsAction.saveXPDLFile(file, p, frame));
		// With the file gone, Save on the unmodified project must not write it again.
		file.delete();
		start("Save");
		Gui.idle();
		assertFalse(file.exists());

		p.setAuthor("Carol");
		p.newState(ProEdProject.State.CHANGED);
		start("Save");
		Gui.idle();
		// After a change, Save writes to the file last saved; reading that file back through the
		// XPDL reader shows the new author.
		assertEquals("Carol", XPDLProEdProject.toModel(file, frame).getAuthor());
		assertFalse(p.isModified());
		assertTrue(frame.getTitle().endsWith("Order.xpdl <" + text("Saved") + " >"));
	}

	@Test
	public void quitSavesANeverSavedProjectThroughSaveAs() throws Exception {
		final ProEdProject p = newProject("Order", "", "");
		// Filled by saveProject on the event thread and read only after idle.
		final boolean[] saved = new boolean[1];
		Runnable yes = new Runnable() {
			public void run() {
				saved[0] = new ProjectSaveAction(frame).saveProject(p);
			}
		};
		// the chooser cancelled: the project stays modified
		Gui.start(yes);
		Gui.answer("Cancel");
		Gui.idle();
		assertFalse(saved[0]);
		assertTrue(p.isModified());
		// the same in Close: the project stays open
		start("Close");
		Gui.answer("Yes");
		Gui.answer("Cancel");
		Gui.idle();
		assertSame(p, frame.getProjectSelected());

		Gui.start(yes);
		File file = new File(tmp.getRoot(), "Order_1.0.xpdl");
		// Approving a file this time makes saveProject return true and clears the modified state.
		choose(file);
		Gui.idle();
		assertTrue(saved[0]);
		assertTrue(file.exists());
		assertFalse(p.isModified());
	}

	@Test
	public void openRefusesFilesThatAreNotXpdlOrAlreadyOpen() throws Exception {
		// One file holds plain text and the other well formed XML that is not a process file; each
		// is refused with a message naming it.
		File text = tmp.newFile("text.xpdl");
		Files.write(text.toPath(), "not xml".getBytes());
		File xml = tmp.newFile("other.xpdl");
		Files.write(xml.toPath(), "<?xml version=\"1.0\"?><note/>".getBytes());
		for (File f : new File[] { text, xml }) {
			start("Open");
			choose(f);
			assertTrue(Gui.answer("OK").contains(f.getName()));
		}
		assertEquals(0, frame.getProjectManager().getSize());

		ProEdProject p = newProject("Order", "", "");
		File file = new File(tmp.getRoot(), "Order.xpdl");
		// Opening the file of a project already open adds no second project and leaves that
		// project selected.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, p, frame));
		start("Open");
		choose(file);
		Gui.idle();
		assertEquals(1, frame.getProjectManager().getSize());
		assertSame(p, frame.getProjectSelected());

		// a package or a process read only in part is not opened
		File part = new File(tmp.getRoot(), "Part.xpdl");
		String saved = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		// Two damaged copies of the saved file: one puts x where a View attribute held a number,
		// the other adds an extended attribute to the process; both are refused by name and no
		// project is added.
		for (String bad : new String[] { saved.replace("View\" Value=\"2", "View\" Value=\"x"), saved.replace("</WorkflowProcess>",
				"<ExtendedAttributes><ExtendedAttribute Value=\"x\" /></ExtendedAttributes></WorkflowProcess>") }) {
			Files.write(part.toPath(), bad.getBytes("UTF-8"));
			start("Open");
			choose(part);
			assertTrue(Gui.answer("OK").contains(part.getName()));
		}
		assertEquals(1, frame.getProjectManager().getSize());
	}

	@Test
	public void aboutShowsTheVersionAndTheGraphPrints() throws Exception {
		start("About");
		// The texts of the About dialog include the version constant.
		assertTrue(Gui.answer("OK").contains(AboutPanel.VERSION));

		newProject("Order", "", "");
		AbstractGraph graph = frame.getGraph();
		PageFormat page = graph.getPageFormat();
		// An image of the page size, filled white, so any pixel of another color proves that the
		// graph drew something.
		BufferedImage image = new BufferedImage((int) page.getWidth(),
				(int) page.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		// Page 0 exists and page 100 does not.
		assertEquals(Printable.PAGE_EXISTS, graph.print(g, page, 0));
		assertEquals(Printable.NO_SUCH_PAGE, graph.print(g, page, 100));
		boolean drawn = false;
		// Stops at the first pixel that is not white.
		for (int x = 0; x < image.getWidth() && !drawn; x++)
			for (int y = 0; y < image.getHeight() && !drawn; y++)
				drawn = image.getRGB(x, y) != Color.WHITE.getRGB();
		assertTrue(drawn);
	}

	@Test
	public void roundTripThroughSaveAndOpen() throws Exception {
		final ProEdProject project = newProject("Order", "Custom", "com.acme.Starter");
		// the elements go straight into the model: no frame may be left that has no cell for them
		Gui.start(new Runnable() {
			public void run() {
				// closeProject asks whether to save and blocks until answered, so it runs without
				// waiting; No closes without writing.
				frame.closeProject(project);
			}
		});
		Gui.answer("No");
		WorkflowProcess wf = project.getMainWorkflow();
		File other = new File(tmp.getRoot(), "Other_1.0.xpdl");
		// A second project is saved first so the subflow built in enrich points at a real file.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(other, new ProEdProject("Other", null, "called", "", "Bob", false), frame));
		enrich(wf, other);
		// The changed version is part of the package line of dump, so it must survive the round
		// trip.
		project.incrementMainWorkflowMinorVersion();
		File file = new File(tmp.getRoot(), "Order_1.0.xpdl");
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project, frame));

		start("Open");
		choose(file);
		Gui.idle();
		ProEdProject read = (ProEdProject) frame.getProjectSelected();
		assertNotNull(read);
		assertEquals(file.getAbsoluteFile(), read.getFileSaved());
		assertFalse(read.isModified());
		// Every element and field kept in the file must read back the same, in any order, since
		// dump sorts its lines.
		assertEquals(dump(project), dump(read));
		// Each activity read back has a cell in the graph of the opened project.
		assertTrue(frame.getGraph().getMapModelOnCells().keySet().containsAll(read.getMainWorkflow().getProcessActivities()));
	}

	/** Every kind of element in the process, built through the model's own methods. */
	private static void enrich(WorkflowProcess wf, File other) throws Exception {
		// Two participants, a role with a custom mapper and a human without description, then
		// three data fields: integer, enumerated and boolean.
		Participant clerk = new Participant("Clerk", Participant.ROLE, "front desk", wf);
		clerk.setMapper(new Mapper("Custom", "com.acme.ClerkMapper"));
		Participant boss = new Participant("Boss", Participant.HUMAN, null, wf);
		wf.getParticipants().add(clerk);
		wf.getParticipants().add(boss);
		Datafield amount = new Datafield("amount", "12", Datafield.Type.INTEGER, wf);
		Datafield color = new Datafield("color", "red", new String[] { "red", "blue" }, wf);
		Datafield urgent = new Datafield("urgent", "true", Datafield.Type.BOOLEAN, wf);
		wf.addDatafield(amount);
		wf.addDatafield(color);
		wf.addDatafield(urgent);

		ProcessActivity start = activity(wf, "Start");
		ProcessActivity end = activity(wf, "End");
		// The default Start_End transition is removed so start and end connect only through the
		// new activities.
		Transition startEnd = (Transition) wf.getTransitions().iterator().next();
		wf.removeTransition(startEnd);

		AtomicActivity check = new AtomicActivity("Check", "check it", ProcessActivity.MANUAL_MODE, "AND", clerk, wf);
		check.setPositionInActivityView(new Point(300, 120));
		check.setPositionInParticipantView(new Point(40, 200));
		check.getProperties().add(new Property(amount));
		check.getHooks().add(new Hook("Java", "com.acme.OnReady", "task:onReady", null, true));
		// An action is a hook with a target class, function and one parameter, all of which hooks
		// compares.
		Action action = new Action(new Hook("Java", "com.acme.Act", "task:onFinish", null, false));
		action.setTargetClass("com.acme.Target");
		action.setTargetFunction("run");
		ActionParam param = new ActionParam("p1", "String");
		param.setValue("v1");
		action.setTargetParams(new ArrayList(Arrays.asList(param)));
		check.getHooks().add(action);
		// A deadline with its own hook, written out by collection as its condition and hook.
		DeadLine deadline = new DeadLine("3600000");
		deadline.setHook(new Hook("Java", "com.acme.Late", "Deadline", null, false));
		check.getDeadLines().add(deadline);
		AtomicActivity approve = new AtomicActivity("Approve", "approve it", ProcessActivity.AUTO_MODE, null, boss, wf);
		approve.setPerformerAssignment(new PerformerAssignment("Custom", "com.acme.Assign"));
		approve.setPositionInActivityView(new Point(420, 260));
		RouteActivity route = new RouteActivity("Route", "a route", ProcessActivity.AUTO_MODE, "XOR", wf);
		route.setPositionInActivityView(new Point(500, 50));
		Subflow sub = new Subflow("Sub", "called", "AND", wf);
		sub.setFile(other);
		BlockActivity block = new BlockActivity("Block", "inner", ProcessActivity.AUTO_MODE, "AND", wf);
		AtomicActivity inner = new AtomicActivity("Inner", wf);
		inner.setPositionInActivityView(new Point(30, 40));
		block.addActivity(inner);
		// The block's activity set is registered with the process as well as held by the block;
		// dump reaches it through the block.
		wf.addActivitySet(block.getActivitySet());
		for (ProcessActivity a : new ProcessActivity[] { check, approve, route, sub, block })
			wf.addProcessActivity(a);
		wf.getHooks().add(new Hook("Java", "com.acme.OnStart", "process:onInstantiate", null, false));

		wf.addTransitions(start, check).setExpression("amount.compareTo(\"10\") > 0");
		wf.addTransitions(check, route);
		wf.addTransitions(route, approve).setExpression("color.equals(\"red\")");
		wf.addTransitions(route, sub);
		wf.addTransitions(sub, block);
		wf.addTransitions(block, end);
		wf.addTransitions(approve, end);
		// The iteration is added to its source activity and to the process; dump checks both.
		Iteration loop = new Iteration(approve, check);
		loop.setCondition("urgent.equals(\"true\")");
		approve.getIterations().add(loop);
		wf.getIterations().add(loop);
	}

	private static ProcessActivity activity(CollectionElement c, String name) {
		// Returns the first activity of that name and fails the test when there is none.
		for (Object a : c.getProcessActivities())
			if (((ProcessActivity) a).getName().equals(name))
				return (ProcessActivity) a;
		throw new AssertionError(name);
	}

	/** One sorted line per element of the project, with every field the file keeps. */
	private static List<String> dump(ProEdProject p) {
		WorkflowProcess wf = p.getMainWorkflow();
		List<String> lines = new ArrayList<String>();
		// Ids are part of the lines, so the reader must keep the ids that were written.
		lines.add("package " + p.getName() + "|" + p.getDescription() + "|" + p.getAuthor() + "|"
				+ p.getPublicationStatus() + "|" + p.getMainWorkflowVersion());
		lines.add("process " + wf.getId() + "|" + wf.getName() + "|" + mapper(wf.getInitiatorRole())
				+ "|" + hooks(wf.getHooks()));
		for (Object o : wf.getParticipants()) {
			Participant x = (Participant) o;
			lines.add("participant " + x.getId() + "|" + x.getName() + "|" + x.getType() + "|"
					+ x.getDescription() + "|" + mapper(x.getMapper()));
		}
		for (Object o : wf.getDatafields()) {
			Datafield x = (Datafield) o;
			lines.add("datafield " + x.getId() + "|" + x.getName() + "|" + x.getType() + "|"
					+ x.getInitialValue() + "|" + Arrays.toString(x.getEnumerationValues()));
		}
		collection("", wf, lines);
		// Sorted so the order in which a collection is read back does not matter.
		Collections.sort(lines);
		return lines;
	}

	private static void collection(String level, CollectionElement c, List<String> lines) {
		for (Object o : c.getProcessActivities()) {
			ProcessActivity a = (ProcessActivity) o;
			// level prefixes the names of enclosing blocks: an activity Inner inside Block gives a
			// line starting Block: AtomicActivity.
			String line = level + a.getClass().getSimpleName() + " " + a.getId() + "|" + a.getName()
					+ "|" + a.getDescription() + "|" + a.getStartMode() + "|" + a.getJoin() + "|"
					+ a.getPositionInActivityView() + "|" + a.getPositionInParticipantView() + "|"
					+ a.getProperties() + "|" + hooks(a.getHooks());
			for (Object d : a.getDeadLines())
				line += "|deadline " + ((DeadLine) d).getCondition() + " " + hooks(Arrays.asList(((DeadLine) d).getHook()));
			if (a instanceof AtomicActivity) {
				AtomicActivity at = (AtomicActivity) a;
				PerformerAssignment pa = at.getPerformerAssignment();
				// The performer is compared by id and the performer assignment by type and value,
				// each written as null when missing.
				line += "|" + (at.getPerformer() == null ? null : at.getPerformer().getId()) + "|"
						+ (pa == null ? null : pa.getType() + " " + pa.getValue());
			}
			if (a instanceof Subflow)
				line += "|" + ((Subflow) a).getFile().getName();
			lines.add(line);
			if (a instanceof BlockActivity)
				collection(level + a.getName() + ": ", ((BlockActivity) a).getActivitySet(), lines);
		}
		for (Object o : c.getTransitions()) {
			Transition t = (Transition) o;
			lines.add(level + "transition " + t.getId() + "|" + t.getName() + "|" + t.getSource().getId()
					+ "|" + t.getTarget().getId() + "|" + t.getExpression());
		}
		for (Object o : c.getIterations()) {
			Iteration i = (Iteration) o;
			// The last field is true when the source activity also lists the iteration.
			lines.add(level + "iteration " + i.getName() + "|" + i.getCondition() + "|"
					+ i.getSourceActivity().getIterations().contains(i));
		}
	}

	private static String mapper(Mapper m) {
		// Gives a fixed text for null, so a process or participant without mapper still yields a
		// line.
		return m == null ? "no mapper" : m.getType() + " " + m.getCustomValue();
	}

	/** The hooks, sorted, with their fields and, for actions, their target. */
	private static String hooks(Collection hooks) {
		// Each hook becomes type, name, event and rollback flag, plus target and parameters for an
		// action; a parameter p1 with value v1 adds p1=v1.
		List<String> list = new ArrayList<String>();
		for (Iterator it = hooks.iterator(); it.hasNext();) {
			Hook h = (Hook) it.next();
			String s = h.getType() + " " + h.getName() + " " + h.getEvent() + " " + h.getRollbackFlag();
			if (h instanceof Action) {
				Action a = (Action) h;
				s += " " + a.getTargetClass() + "." + a.getTargetFunction();
				for (Object p : a.getTargetParams())
					s += " " + ((ActionParam) p).getName() + "=" + ((ActionParam) p).getValue();
			}
			list.add(s);
		}
		// Sorted so hook order does not matter; the list prints in brackets, comma separated.
		Collections.sort(list);
		return list.toString();
	}
}
