package org.ow2.proed.chi.panels;

import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;

/**
 * Dialog the user may ask not to see again. The dismissed dialogs are remembered by key
 * for the session.
 */
public class DialogDismissable extends JDialog {
	private static final long serialVersionUID = 5340180281549302931L;

	// keys of the dismissed dialogs
	private static final Set dismissedDialogs = new HashSet();

	/**
	 * Shows again every dialog the user dismissed.
	 */
	public static void showAllDismissableDialogs() {
		// Emptying the set makes every dismissed dialog show again.
		dismissedDialogs.clear();
	}
}
