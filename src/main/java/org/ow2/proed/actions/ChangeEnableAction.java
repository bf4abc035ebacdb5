package org.ow2.proed.actions;

import java.awt.Component;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;

/**
 * Switches on the menu items and tool bar buttons that the new state of the user interface makes
 * usable.
 */
public class ChangeEnableAction
{
	/** Items that need an open project */
	private static final String[] PROJECT_ITEMS = {"Save", "SaveAs", "Properties", "Delete", "Print",
		"Cursor", "Activity", "RouteActivity", "BlockActivity", "Subflow", "Transition", "Iteration", "Participant"};

	/** Items that act on the selected element */
	private static final String[] SELECTION_ITEMS = {"Properties", "Delete"};

	/**
	 * Only static methods; no instance is needed.
	 */
	private ChangeEnableAction()
	{
	}

	/**
	 * A project was just created or opened.
	 * @param owner the main frame
	 */
	public static void createProjectEnable(MainFrame owner)
	{
		enable(owner, PROJECT_ITEMS);
	}

	/**
	 * An activity was just added or selected.
	 * @param owner the main frame
	 */
	public static void selectActivityEnable(MainFrame owner)
	{
		// The three selection methods enable the same two items, which also belong to
		// PROJECT_ITEMS.
		enable(owner, SELECTION_ITEMS);
	}

	/**
	 * A route activity was just added or selected.
	 * @param owner the main frame
	 */
	public static void SelectRouteActivityEnable(MainFrame owner)
	{
		enable(owner, SELECTION_ITEMS);
	}

	/**
	 * A sub-process was just added or selected.
	 * @param owner the main frame
	 */
	public static void selectWorkflowEnable(MainFrame owner)
	{
		enable(owner, SELECTION_ITEMS);
	}

	/**
	 * Enables the menu item and the tool bar button of each name, when they exist.
	 */
	private static void enable(MainFrame owner, String[] names)
	{
		try {
			// Without a frame, or outside the Swing application, there is nothing to enable.
			if (owner == null || !owner.isSwingApp())
				return;
			for (int i = 0; i < names.length; i++) {
				// Items are looked up by name. A name unknown to the bar factory, or an item that
				// is not a Component, is skipped. This class only ever enables items.
				Object item = owner.getbarFactory().getMenuItem(names[i]);
				if (item instanceof Component)
					((Component) item).setEnabled(true);
				Object button = owner.getbarFactory().getButton(names[i]);
				if (button instanceof Component)
					((Component) button).setEnabled(true);
			}
		} catch (Exception e) {
			Trace.error(ChangeEnableAction.class, "enable()", e);
		}
	}
}
