package org.ow2.proed.chi.mainFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.ow2.proed.Trace;
import org.ow2.proed.actions.QuitAction;

/**
 * Permits to manage the quit action.
 * 
 */
public class MainFrameListener extends WindowAdapter {

	MainFrame owner = null;

	/**
	 * Constructor with window parent as argument.
	 * 
	 *@param owner
	 */
	public MainFrameListener(MainFrame owner) {
		this.owner = owner;
	}

	/**
	 * Permits the exit of the application.
	 */
	public void windowClosing(WindowEvent e) {
		// Closing the window runs the quit action. Only runtime exceptions are caught, and they
		// are logged under the exception's own class.
		try {
			new QuitAction(owner).quit();
		} catch (RuntimeException ex) {
			Trace.error(ex.getClass(), "windowClosing()", ex);
		}

	}
}
