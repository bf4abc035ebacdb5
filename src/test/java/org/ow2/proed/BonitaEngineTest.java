/*
 * Drives the main window and its dialogs through the Gui helper while BonitaEngine reads a data
 * file, engine.txt, from a temporary folder. Each test picks its folder by setting the
 * Engine.Folder system property before starting the frame. tearDown clears that property,
 * disconnects and closes all windows, so no test inherits the previous one's connection. The
 * private helpers find components by type, item count or button text, read or change them inside
 * Gui.run, and throw AssertionError when nothing matches.
 */
package org.ow2.proed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.ow2.proed.actions.AddParticipantAction;
import org.ow2.proed.chi.components.ProEdFileChooser;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.chi.mainFrame.StatusBar;
import org.ow2.proed.chi.panels.ActivityDialog;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * The connected mode, with a stand-in folder of the engine server made by each test.
 */
public class BonitaEngineTest {

	/**
	 * Text of the file chooser button that selects the engine repository as the save target;
	 * notConnectedAnswers checks that this text is absent when disconnected.
	 */
	private static final String REPOSITORY = "Save in the engine repository";

	/**
	 * Each test gets new folders that are deleted afterwards, so data files and saved .xpdl files
	 * never carry over between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private MainFrame frame;

	@After
	public void tearDown() throws Exception {
		// Clearing the property first means the next start sees no folder; connect("") then leaves
		// the engine disconnected, as notConnectedAnswers asserts.
		System.clearProperty("Engine.Folder");
		BonitaEngine.connect("");
		Gui.closeAll();
	}

	/** The status bar shows the user of the data file; a folder without one leaves it not connected. */
	@Test
	public void startConnectsAndShowsUser() throws Exception {
		start(engine(true));
		assertTrue(BonitaEngine.isConnected());
		// The status text is the UserConnected label, a colon, and the login from the data file's
		// "connected:" line.
		assertEquals(PropertiesManager.getProperty("UserConnected") + ":jdoe", statusBar().getUserConnected());

		// A new empty folder has no engine.txt, so starting on it leaves the engine disconnected
		// and shows the UserConnectedNull label instead of a login.
		start(tmp.newFolder().getPath());
		assertFalse(BonitaEngine.isConnected());
		assertEquals(PropertiesManager.getProperty("UserConnected") + ":" + PropertiesManager.getProperty("UserConnectedNull"),
				statusBar().getUserConnected());
	}

	/** The participant dialog lists the engine's users and roles, searches them, and adds a user. */
	@Test
	public void participantDialogListsAndSearchesEngineUsers() throws Exception {
		start(engine(true));
		Gui.newProject(frame, "Loan");
		JDialog d = openParticipantDialog();
		// Filter index 1 lists the users in data-file order and index 0 lists the roles; only
		// Manager is expected, although the data file also has a BONITAUSER role.
		showFilter(d, 1);
		assertEquals("[jdoe, asmith]", names(d).toString());
		showFilter(d, 0);
		assertEquals("[Manager]", names(d).toString());

		// the search (LDAP user base only) matches login, first and last names by their start
		assertEquals("[asmith]", search(d, "", "", "SMI").toString());
		// The search ignores case ("SMI" finds Smith) and combines its fields, so a first name and
		// a last name taken from two different users find nobody.
		assertEquals("[jdoe]", search(d, "j", "john", "").toString());
		assertEquals("[]", search(d, "", "Anna", "Doe").toString());

		showFilter(d, 1);
		final JTable users = Gui.table(d);
		// Row 0 is the first user of the data file; OK then adds a participant of type HUMAN whose
		// description joins that user's first and last names.
		Gui.run(new Runnable() {
			public void run() {
				users.setRowSelectionInterval(0, 0);
			}
		});
		Gui.press(d, "OK");
		Participant p = ((ProEdProject) frame.getProjectSelected()).getMyProcesses().getMainWorkflow()
				.getParticipantByName("jdoe");
		assertEquals("HUMAN", p.getType());
		assertEquals("John Doe", p.getDescription());

		// a user base that is not LDAP: no search
		BonitaEngine.connect(engine(false));
		assertFalse(button(openParticipantDialog(), "Search").isEnabled());
	}

	/** The custom mappers of the project dialog and the callback performers come from the engine. */
	@Test
	public void mappersAndPerformersComeFromEngine() throws Exception {
		start(engine(true));
		Gui.newProject(frame, "Loan");
		final List<Object> callbacks = new ArrayList<Object>();
		final List<Object> mappers = new ArrayList<Object>();
		Gui.run(new Runnable() {
			public void run() {
				// A dialog is built only to read its callback combo, then disposed so it cannot be
				// taken for the dialog that Gui.dialog returns later.
				ActivityDialog dialog = new ActivityDialog(true, frame);
				JComboBox combo = dialog.getPerformerAssignmentPanel().getJComboBoxContentCallBack();
				for (int i = 0; i < combo.getItemCount(); i++) {
					callbacks.add(combo.getItemAt(i));
				}
				dialog.dispose();
			}
		});
		assertEquals("[org.example.BossCallback]", callbacks.toString());

		Gui.perform(frame, "New");
		final JDialog d = Gui.dialog();
		Gui.run(new Runnable() {
			public void run() {
				for (Component c : Gui.all(d)) {
					if (c instanceof JComboBox && ((JComboBox) c).isEditable()) {
						for (int i = 0; i < ((JComboBox) c).getItemCount(); i++) {
							mappers.add(((JComboBox) c).getItemAt(i));
						}
					}
				}
			}
		});
		// The editable combo of the "New" dialog starts with an empty entry, followed by the one
		// mapper from the data file.
		assertEquals("[, org.example.TeamMapper]", mappers.toString());
	}

	/** Save As to the repository adds the file, marks the project, then updates the file. */
	@Test
	public void saveAsToRepositoryAddsThenUpdates() throws Exception {
		String folder = engine(true);
		start(folder);
		Gui.newProject(frame, "Loan");
		final ProEdProject project = (ProEdProject) frame.getProjectSelected();
		final File file = new File(folder, "Loan_1.0.xpdl");

		saveAsToRepository();
		waitUntilSaved(project);
		assertTrue(project.getInRepository());
		assertTrue(file.isFile());
		assertTrue(BonitaEngine.existXpdlFile("Loan_1.0.xpdl"));

		// Changing the description and marking the project CHANGED gives the second save something
		// to write, so waitUntilSaved has a modified state to wait out.
		Gui.run(new Runnable() {
			public void run() {
				project.setDescription("second version");
				project.newState(ProEdProject.State.CHANGED);
			}
		});
		saveAsToRepository();
		// the overwrite question, with no notice: the project's own file
		assertTrue(Gui.answer("Yes").contains("Loan_1.0.xpdl"));
		waitUntilSaved(project);
		assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("second version"));
	}

	/** Disconnected: the dialogs offer nothing of the engine. */
	@Test
	public void notConnectedAnswers() throws Exception {
		// connect returns true for a folder with a data file and false for an empty path, which
		// also drops the connection it had.
		assertTrue(BonitaEngine.connect(engine(true)));
		assertFalse(BonitaEngine.connect(""));
		assertFalse(BonitaEngine.isConnected());

		start("");
		Gui.newProject(frame, "Loan");
		JDialog d = openParticipantDialog();
		assertFalse(button(d, "Existing participant").isEnabled());
		assertTrue(button(d, "New participant").isSelected());
		final String[] texts = new String[1];
		Gui.run(new Runnable() {
			public void run() {
				// A chooser built while disconnected must offer no repository button.
				texts[0] = Gui.texts(new ProEdFileChooser((ProEdProject) frame.getProjectSelected()));
			}
		});
		assertFalse(texts[0].contains(REPOSITORY));
	}

	/* ------------------------------------------------------------------ helpers */

	/** Makes a stand-in folder whose data file has two users, roles, a mapper and a performer. */
	private String engine(boolean ldap) throws Exception {
		File dir = tmp.newFolder();
		// One setting per line: the ldap flag decides whether Search is enabled, "connected" gives
		// the status login, a user line holds login, first name and last name separated by
		// semicolons, and roles, mappers and performers follow.
		String data = "# test engine\nldap: " + ldap + "\nconnected: jdoe\nuser: jdoe; John; Doe\nuser: asmith; Anna; Smith\n"
				+ "role: Manager\nrole: BONITAUSER\nmapper: org.example.TeamMapper\nperformer: org.example.BossCallback\n";
		Files.write(new File(dir, "engine.txt").toPath(), data.getBytes("UTF-8"));
		return dir.getPath();
	}

	/** Starts the main window as main does, with the Engine.Folder setting given as a system property. */
	private void start(String folder) throws Exception {
		System.setProperty("Engine.Folder", folder);
		frame = Gui.showMainFrame();
	}

	private StatusBar statusBar() {
		for (Component c : Gui.all(frame.getContentPane())) {
			if (c instanceof StatusBar) {
				return (StatusBar) c;
			}
		}
		throw new AssertionError("no status bar");
	}

	/**
	 * The action runs with a null event; the dialog it opens is then fetched with Gui.dialog.
	 */
	private JDialog openParticipantDialog() throws Exception {
		Gui.start(new Runnable() {
			public void run() {
				new AddParticipantAction(frame, null).actionPerformed(null);
			}
		});
		return Gui.dialog();
	}

	private static void showFilter(final JDialog d, final int index) throws Exception {
		Gui.run(new Runnable() {
			public void run() {
				for (Component c : Gui.all(d)) {
					// The filter is told apart from other combos as the one that is not editable
					// and has exactly four items.
					if (c instanceof JComboBox && ((JComboBox) c).getItemCount() == 4 && !((JComboBox) c).isEditable()) {
						((JComboBox) c).setSelectedIndex(index);
						return;
					}
				}
				throw new AssertionError("no filter");
			}
		});
	}

	/** The names in the table of participants found. */
	private static List<String> names(final JDialog d) throws Exception {
		final List<String> names = new ArrayList<String>();
		Gui.run(new Runnable() {
			public void run() {
				JTable table = Gui.table(d);
				for (int i = 0; i < table.getRowCount(); i++) {
					names.add(((Participant) table.getValueAt(i, 0)).getName());
				}
			}
		});
		return names;
	}

	/** Presses Search, fills its form and validates it, then releases Search. */
	private static List<String> search(JDialog d, final String login, final String first, final String last)
			throws Exception {
		Gui.press(d, "Search");
		JDialog form = Gui.dialog();
		// Polls every 50 ms, up to 100 times (about 5 s), until Gui.dialog returns a dialog other
		// than the participant dialog, which is the search form.
		for (int i = 0; i < 100 && form == d; i++) {
			Thread.sleep(50);
			form = Gui.dialog();
		}
		final JDialog f = form;
		Gui.run(new Runnable() {
			public void run() {
				// Text fields are filled in component order as login, first name, last name; a
				// fourth text field would overflow the array.
				String[] values = { login, first, last };
				int i = 0;
				for (Component c : Gui.all(f)) {
					if (c instanceof JTextComponent) {
						((JTextComponent) c).setText(values[i++]);
					}
				}
			}
		});
		Gui.answer("OK");
		List<String> found = names(d);
		// Search is pressed again after the results are read, so the dialog is back in its normal
		// state for the next call.
		Gui.press(d, "Search");
		return found;
	}

	private void saveAsToRepository() throws Exception {
		Gui.perform(frame, "SaveAs");
		JDialog chooser = Gui.dialog();
		Gui.press(chooser, REPOSITORY);
		Gui.press(chooser, "Save");
	}

	private static void waitUntilSaved(ProEdProject project) throws Exception {
		// Waits up to 100 × 50 ms for the save to clear the modified flag, then lets the UI settle
		// before asserting it.
		for (int i = 0; i < 100 && project.isModified(); i++) {
			Thread.sleep(50);
		}
		Gui.idle();
		assertFalse(project.isModified());
	}

	private static AbstractButton button(Container c, String text) {
		// Returns the first button, in component order, whose text matches exactly.
		for (Component child : Gui.all(c)) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return (AbstractButton) child;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
