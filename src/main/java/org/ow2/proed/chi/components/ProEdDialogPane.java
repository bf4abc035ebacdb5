package org.ow2.proed.chi.components;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

import org.ow2.proed.resources.PropertiesManager;

/**
 * Modal message boxes of ProEd: information, error, and Yes/No question.
 */
public class ProEdDialogPane extends JOptionPane {
	private static final long serialVersionUID = -1747617574553051838L;

	/**
	 * Kind of message box
	 */
	public enum Style {
		INFO, ERROR, YES_NO
	}

	/**
	 * Answer of the user
	 */
	public enum Reply {
		YES, NO
	}

	/**
	 * Shows a message box titled with the application title (MainFrame.Title).
	 * @param parent the parent component (may be null)
	 * @param message the text
	 * @param style the kind of box
	 * @return YES, or NO when a question is declined or closed
	 */
	public static Reply showDialog(Component parent, String message, Style style) {
		return showDialog(parent, message, PropertiesManager.getProperty("MainFrame.Title"), style);
	}

	/**
	 * Shows a message box over parent, or over owner when parent is null.
	 * @param owner the main frame
	 * @param parent the parent component
	 * @param message the text
	 * @param style the kind of box
	 * @return YES, or NO when a question is declined or closed
	 */
	public static Reply showDialog(Frame owner, Component parent, String message, Style style) {
		return showDialog(parent != null ? parent : owner, message, style);
	}

	/**
	 * Shows a message box.
	 * @param parent the parent component (may be null)
	 * @param message the text
	 * @param title the title
	 * @param style the kind of box
	 * @return YES, or NO when a question is declined or closed
	 */
	public static Reply showDialog(Component parent, String message, String title, Style style) {
		if (style == Style.YES_NO) {
			String yes = PropertiesManager.getProperty("buttonYes.Text");
			String no = PropertiesManager.getProperty("buttonNo.Text");
			// Localized button texts are used only when both are non-empty. Otherwise options is
			// null and JOptionPane shows its own Yes/No buttons.
			Object[] options = (yes.length() > 0 && no.length() > 0) ? new Object[] { yes, no } : null;
			int answer = showOptionDialog(parent, message, title, YES_NO_OPTION, QUESTION_MESSAGE, null, options,
					options == null ? null : yes);
			// The first option has index 0, which equals YES_OPTION. Closing the box returns
			// CLOSED_OPTION, so it counts as NO.
			return answer == YES_OPTION ? Reply.YES : Reply.NO;
		}
		showMessageDialog(parent, message, title, style == Style.ERROR ? ERROR_MESSAGE : INFORMATION_MESSAGE);
		// Information and error boxes always answer YES.
		return Reply.YES;
	}
}
