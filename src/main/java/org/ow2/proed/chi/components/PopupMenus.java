package org.ow2.proed.chi.components;

import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Builds right-click menus from space-separated item lists held in properties.
 */
public class PopupMenus {

	// reference of MainFrame.
	private MainFrame container;

	// Positions of some items in the last created menu
	public static int EDITXFORM_POSITION = 0;

	/**
	 * Static, so shared by all instances and overwritten by each menu that lists "Delete". The
	 * value is the token index in the list, counting separators and skipped items, so "Cut -
	 * Delete" gives 2. A list without the item leaves the earlier value.
	 */
	public static int DELETE_POSITION = -1;

	// enabled is used to desactivate some items of PopupMenu.
	private boolean enabled = true;

	/**
	 * No MainFrame is set here, so item actions cannot be looked up.
	 */
	public PopupMenus() {
		super();
	}

	public PopupMenus(MainFrame owner) {

		super();
		// references.
		container = owner;

	}

	//ajout d'un popupMenu
	public JPopupMenu createPopupMenu(String menuKey, String actionSuffix) {

		JPopupMenu popupmenu = new JPopupMenu();

		try {
			// Récuperer tous les items du menu depuis le fichier de propriétés
			String titles = PropertiesManager.getProperty(menuKey);
			// Parser ces items 
			String[] tabTitles = Utils.tokenize(titles, " ");

			JMenuItem tmp;
			for (int n = 0; n < tabTitles.length; n++) {
				// used to detect separator.
				if (tabTitles[n].equals("-")) {
					// In restricted mode separators are dropped.
					if (enabled)
						popupmenu.addSeparator();

				} else {
					if (tabTitles[n].equals("EditXForm"))
						EDITXFORM_POSITION = n;

					else if (tabTitles[n].equals("Delete"))
						DELETE_POSITION = n;

					// Restricted mode leaves out AddCondition, AddPoint and RemovePoint.
					if (!enabled) {
						if (!tabTitles[n].equals("AddCondition")
								&& !tabTitles[n].equals("AddPoint")
								&& !tabTitles[n].equals("RemovePoint")) {

							tmp = createPopupMenuItem(tabTitles[n], actionSuffix);
							if (tmp != null) {
								// Cut, Copy and Paste are added disabled in both modes.
								if (tabTitles[n].equals("Cut")
										|| tabTitles[n].equals("Copy")
										|| tabTitles[n].equals("Paste")) {
									tmp.setEnabled(false);
								}
								popupmenu.add(tmp);
							}
						}
					} else {
						tmp = createPopupMenuItem(tabTitles[n], actionSuffix);
						if (tmp != null) {
							if (tabTitles[n].equals("Cut")
									|| tabTitles[n].equals("Copy")
									|| tabTitles[n].equals("Paste")) {
								tmp.setEnabled(false);
							}

							// Print is only available in the Swing application
							if (container != null && !container.isSwingApp() && tabTitles[n].equals("Print"))
								tmp.setEnabled(false);

							popupmenu.add(tmp);
						}
					}
				}
			}
		} catch (Exception ex) {
			Trace.error(PopupMenus.class, "createPopupMenu()", ex);

		}

		return popupmenu;
	}

	//	 ajout d'un popupMenu item
	public JMenuItem createPopupMenuItem(String path, String actionSuffix) {

		// Text keys take the form "pop.<name>.Text".
		String text = PropertiesManager.getProperty("pop." + path + ".Text");
		JMenuItem popitem = new JMenuItem(text);
		try {
			URL urlimg = PropertiesManager.getResource(path);

			if (urlimg != null) {
				ImageIcon pimage = new ImageIcon(urlimg);//creation de l'icone 
				popitem.setIcon(pimage);
			}

			// retrieve the Action.
			Action tempAction = container.getAction(path + actionSuffix);

			if (tempAction != null)
				popitem.addActionListener(tempAction);

		} catch (Exception ex) {
			Trace.error(PopupMenus.class, "createPopupMenuItem()", ex);

		}

		return popitem;
	}
	//---------------------------------------------------------
	// les différentes méthodes qui interviennent au niveau du MVC C pour 
	// pouvoir avoir un popupMenu on click droit

	public JPopupMenu createPopupMenuActivity() {

		// Menus built without a flag use whatever flag the last flagged call left.
		return createPopupMenu("popupMenuActivity", "Activity");
	}

	public JPopupMenu createPopupMenuRouteActivity() {
		return createPopupMenu("popupMenuRouteActivity", "RouteActivity");
	}

	public JPopupMenu createPopupMenuEndActivity() {
		return createPopupMenu("popupMenuEndActivity", "EndActivity");
	}

	public JPopupMenu createPopupMenuStartActivity() {
		return createPopupMenu("popupMenuStartActivity", "StartActivity");
	}

	public JPopupMenu createPopupMenuSubflow() {
		return createPopupMenu("popupMenuSubflow", "Subflow");
	}

	public JPopupMenu createPopupMenuSubflowGraph() {
		return createPopupMenu("popupMenuSubflowGraph", "SubflowGraph");
	}

	// création d'un popupmenu transition
	public JPopupMenu createPopupMenuTransition() {
		return createPopupMenu("popupMenuTransition", "Transition");
	}

	public JPopupMenu createPopupMenuIteration() {
		return createPopupMenu("popupMenuIteration", "Iteration");
	}
	public JPopupMenu createPopupMenuProject() {
		return createPopupMenu("popupMenuProject", "Project");
	}

	public JPopupMenu createPopupMenuGeneral() {
		return createPopupMenu("popupMenuGeneral", "General");
	}
	// the flag restricts the items of this and later menus when false
	public JPopupMenu createPopupMenuTransition(boolean b) {
		enabled = b;
		return createPopupMenu("popupMenuTransition", "Transition");
	}

	public JPopupMenu createPopupMenuIteration(boolean b) {
		enabled = b;
		return createPopupMenu("popupMenuIteration", "Iteration");
	}

	public JPopupMenu createPopupMenuSubflowEnabled() {
		return createPopupMenu("popupMenuSubflowEnabled", "SubflowEnabled");
	}
}
