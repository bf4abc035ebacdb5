package org.ow2.proed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.ow2.proed.chi.mainFrame.MainFrame;

/**
 * Test helper: runs the program's code on the event thread and answers the
 * modal dialogs it shows, as a user would.
 */
public class Gui {

	/** Runs r on the event thread and waits for it. */
	public static void run(final Runnable r) throws Exception {
		// Must be called from a test thread, never the event thread: invokeAndWait throws an Error
		// there. An exception thrown by r reaches the caller wrapped in an
		// InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	/** Builds a main window, as main does, without showing it. */
	public static MainFrame mainFrame() throws Exception {
		// A one-element array lets the anonymous Runnable hand back the frame it builds on the
		// event thread.
		final MainFrame[] frame = new MainFrame[1];
		run(new Runnable() {
			public void run() {
				frame[0] = new MainFrame();
			}
		});
		return frame[0];
	}

	/** Builds a main window, as main does, and shows it. */
	public static MainFrame showMainFrame() throws Exception {
		final MainFrame frame = mainFrame();
		run(new Runnable() {
			public void run() {
				frame.setSize(1200, 850);
				frame.setVisible(true);
			}
		});
		return frame;
	}

	/** Closes every window. */
	public static void closeAll() throws Exception {
		run(new Runnable() {
			public void run() {
				// Disposes dialogs as well as frames, so a modal dialog left open cannot block the
				// next test.
				for (Window w : Window.getWindows()) {
					w.dispose();
				}
			}
		});
	}

	/** Performs the action of the main window on the event thread, without waiting. */
	public static void perform(final MainFrame frame, final String action) {
		// invokeLater rather than run: the action may show a modal dialog, and waiting for it
		// would block the test thread before it can answer.
		start(new Runnable() {
			public void run() {
				frame.getAction(action).actionPerformed(null);
			}
		});
	}

	/** Makes a project of that name through the New action and its dialog. */
	public static void newProject(final MainFrame frame, final String name) throws Exception {
		perform(frame, "New");
		final JDialog d = dialog();
		run(new Runnable() {
			public void run() {
				// The first text component of the New dialog takes the name; the later ones are
				// left as they are.
				for (Component c : all(d)) {
					if (c instanceof JTextComponent) {
						((JTextComponent) c).setText(name);
						return;
					}
				}
			}
		});
		// OK is clicked without waiting, because it may bring up a message dialog of its own.
		press(d, "OK");
	}

	/** Clicks the showing button of that text, as a user would, without waiting for a dialog it opens. */
	public static void press(final Container c, final String text) throws Exception {
		// Clicks through start for the same reason: the button may open a modal dialog. The
		// following idle still returns, because a modal dialog keeps dispatching queued events.
		start(new Runnable() {
			public void run() {
				for (Component child : all(c)) {
					if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())
							&& child.isShowing()) {
						((AbstractButton) child).doClick();
						return;
					}
				}
				throw new AssertionError("no button " + text);
			}
		});
		idle();
	}

	/** The n-th showing text component below c. */
	public static JTextComponent text(Container c, int n) {
		int i = 0;
		for (Component child : all(c)) {
			// The counter only moves on showing text components, so n is zero-based among those
			// alone.
			if (child instanceof JTextComponent && child.isShowing() && i++ == n) {
				return (JTextComponent) child;
			}
		}
		throw new AssertionError("no text field " + n);
	}

	/** Sets the text of the n-th showing text component below c. */
	public static void setText(final Container c, final int n, final String value) throws Exception {
		run(new Runnable() {
			public void run() {
				text(c, n).setText(value);
			}
		});
	}

	/** Selects the item in the first showing combo box below c that holds it. */
	public static void select(final Container c, final Object item) throws Exception {
		run(new Runnable() {
			public void run() {
				for (Component child : all(c)) {
					if (child instanceof JComboBox && child.isShowing()) {
						JComboBox combo = (JComboBox) child;
						for (int i = 0; i < combo.getItemCount(); i++) {
							// item must not be null; it is compared with equals against each
							// entry.
							if (item.equals(combo.getItemAt(i))) {
								combo.setSelectedIndex(i);
								return;
							}
						}
					}
				}
				throw new AssertionError("no item " + item);
			}
		});
	}

	/** The first showing table below c. */
	public static JTable table(Container c) {
		for (Component child : all(c)) {
			if (child instanceof JTable && child.isShowing()) {
				return (JTable) child;
			}
		}
		throw new AssertionError("no table");
	}

	/** Starts r on the event thread without waiting. */
	public static void start(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Waits for a modal dialog to show and returns it. */
	public static JDialog dialog() throws Exception {
		// 200 tries 50 ms apart, about 10 seconds before the test fails.
		for (int i = 0; i < 200; i++) {
			Window[] windows = Window.getWindows();
			// Scans from the end, so the last showing modal dialog in the array wins. click in the
			// drawing tests relies on this to find a dialog that another dialog opened.
			for (int w = windows.length - 1; w >= 0; w--) {
				if (windows[w] instanceof JDialog && windows[w].isShowing()
						&& ((JDialog) windows[w]).isModal()) {
					return (JDialog) windows[w];
				}
			}
			// Sleeps on the test thread; called on the event thread it would stop the dialog from
			// ever showing.
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog shown");
	}

	/** The texts of the labels, buttons and text fields of a window. */
	public static String texts(Container c) {
		StringBuilder sb = new StringBuilder();
		for (Component child : all(c)) {
			if (child instanceof JLabel) {
				// A null text is appended as "null"; callers only look for substrings.
				sb.append(((JLabel) child).getText()).append('\n');
			} else if (child instanceof AbstractButton) {
				sb.append(((AbstractButton) child).getText()).append('\n');
			} else if (child instanceof JTextComponent) {
				sb.append(((JTextComponent) child).getText()).append('\n');
			}
		}
		return sb.toString();
	}

	/** Waits for a modal dialog, clicks its button of that text and returns the texts it showed. */
	public static String answer(final String button) throws Exception {
		final JDialog d = dialog();
		final String[] shown = new String[1];
		run(new Runnable() {
			public void run() {
				// The texts are read before the click, because the click may close and dispose the
				// dialog.
				shown[0] = texts(d);
				for (Component c : all(d)) {
					if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())) {
						((AbstractButton) c).doClick();
						return;
					}
				}
				// Disposed before failing so the modal dialog does not outlive the test.
				d.dispose();
				throw new AssertionError("no button " + button + " in " + shown[0]);
			}
		});
		return shown[0];
	}

	/** Waits until the event thread has run all that is queued. */
	public static void idle() throws Exception {
		// An empty task queued behind all pending events: when it has run, so have they. Events
		// that those events queue afterwards are not waited for.
		run(new Runnable() {
			public void run() {
			}
		});
	}

	/** Every component below c. */
	public static List<Component> all(Container c) {
		// Depth-first, parent before children, including hidden components. The index-based
		// lookups in the tests depend on this order.
		List<Component> list = new ArrayList<Component>();
		for (Component child : c.getComponents()) {
			list.add(child);
			if (child instanceof Container) {
				list.addAll(all((Container) child));
			}
		}
		return list;
	}
}
