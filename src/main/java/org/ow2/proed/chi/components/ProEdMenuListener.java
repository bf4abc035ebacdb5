package org.ow2.proed.chi.components;

import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Listener of a menu of the menu bar: when the menu opens, its items that have no
 * action are greyed out.
 */
public class ProEdMenuListener implements MenuListener {

	private MainFrame owner = null;

	// key of the menu (its entries are listed by path + ".Menu")
	private String path = null;

	/**
	 * Constructor
	 * @param owner the main frame
	 * @param path the key of the menu
	 */
	public ProEdMenuListener(MainFrame owner, String path) {
		this.owner = owner;
		this.path = path;
	}

	/**
	 * Greys out the items of the menu that no action serves.
	 */
	public void menuSelected(MenuEvent e) {
		try {
			String[] items = Utils.tokenize(PropertiesManager.getProperty(path + ".Menu"), " ");
			for (int i = 0; i < items.length; i++) {
				Object item = owner.getbarFactory().getMenuItem(items[i]);
				// Only JMenuItem entries without an action are touched. This listener never
				// re-enables an item, so one greyed out stays greyed out.
				if (item instanceof JMenuItem && owner.getbarFactory().getAction(items[i]) == null)
					((JMenuItem) item).setEnabled(false);
			}
		} catch (Exception ex) {
			// A failure stops the loop, so the remaining items keep their current state.
			Trace.error(ProEdMenuListener.class, "menuSelected()", ex);
		}
	}

	/**
	 * Nothing to do.
	 */
	public void menuDeselected(MenuEvent e) {
	}

	/**
	 * Nothing to do.
	 */
	public void menuCanceled(MenuEvent e) {
	}
}
