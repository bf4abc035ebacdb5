/*
 * Checks that the settings and resources read through PropertiesManager match the menus and tool
 * bars the program builds. The first test reads the menu and tool bar key lists as space-separated
 * tokens and looks up the settings or resource each token names. The second test builds the main
 * frame and eight popup menus, then walks every menu tree through checkItems.
 */
package org.ow2.proed.resources;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;
import org.ow2.proed.Gui;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.PopupMenus;
import org.ow2.proed.chi.mainFrame.MainFrame;

/**
 * The settings, texts and images the program reads, and the actions its
 * menus, tool bars and popups name.
 */
public class ResourcesTest {

	@Test
	public void menusToolBarsAndIconsResolve() {
		String[] menus = Utils.tokenize(PropertiesManager.getProperty("Menubar"), " ");
		assertTrue(menus.length > 0);
		for (String menu : menus) {
			// Each menu key k needs non-empty "k.Text" and "k.Menu" settings.
			assertFalse(menu, PropertiesManager.getProperty(menu + ".Text").isEmpty());
			assertFalse(menu, PropertiesManager.getProperty(menu + ".Menu").isEmpty());
		}
		for (String bar : Utils.tokenize(PropertiesManager.getProperty("toolbar"), " ")) {
			for (String button : Utils.tokenize(PropertiesManager.getProperty(bar), " ")) {
				// The token "-" is skipped; every other tool bar token must resolve through
				// getResource.
				if (!button.equals("-")) {
					assertNotNull(button, PropertiesManager.getResource(button));
				}
			}
		}
	}

	@Test
	public void everyMenuItemAndPopupItemHasItsAction() throws Exception {
		final MainFrame frame = Gui.mainFrame();
		JMenuBar bar = frame.getJMenuBar();
		assertTrue(bar.getMenuCount() > 0);
		for (int i = 0; i < bar.getMenuCount(); i++) {
			checkItems(bar.getMenu(i).getPopupMenu());
		}
		final PopupMenus popups = new PopupMenus(frame);
		final JPopupMenu[] menus = new JPopupMenu[] { popups.createPopupMenuActivity(),
				popups.createPopupMenuRouteActivity(), popups.createPopupMenuSubflow(),
				popups.createPopupMenuSubflowGraph(), popups.createPopupMenuTransition(),
				popups.createPopupMenuIteration(), popups.createPopupMenuProject(),
				popups.createPopupMenuGeneral() };
		for (JPopupMenu menu : menus) {
			assertTrue(menu.getComponentCount() > 0);
			checkItems(menu);
		}
		assertNotNull(frame.getAction("Cursor"));
		frame.dispose();
	}

	/**
	 * Descends into submenus recursively; components that are neither menus nor menu items are not
	 * checked.
	 */
	private void checkItems(JPopupMenu menu) {
		for (Component c : menu.getComponents()) {
			// JMenu extends JMenuItem, so this test must come first, or submenus would be checked
			// for listeners instead of walked.
			if (c instanceof JMenu) {
				assertFalse(((JMenu) c).getText().isEmpty());
				checkItems(((JMenu) c).getPopupMenu());
			} else if (c instanceof JMenuItem) {
				AbstractButton item = (AbstractButton) c;
				assertFalse(item.getText().isEmpty());
				assertTrue(item.getText(), item.getActionListeners().length > 0);
			}
		}
	}
}
