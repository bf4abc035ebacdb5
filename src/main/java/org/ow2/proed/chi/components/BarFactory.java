package org.ow2.proed.chi.components;

import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 *
 * This class allows to create the menu bar , tool bar, menu, menu item and tool bar
 * button contained in the application .
 *
 */

public class BarFactory {

	// Zoom combo box of the tool bar.
	private ProEdJComboBox comboZoom;

	private final MainFrame owner;

	// Buttons by name.
	private Hashtable hashtableButtons = null;

	// Tool bars by name.
	private Hashtable myToolBars = null;

	// Menus by name.
	private Hashtable hashtableMenus = null;

	// Menu items by name.
	private Hashtable hashtableMenuItems = null;

	/**
	 * Fills the button, menu and menu item tables here. The tool bar table stays null until
	 * createToolBars runs, so getMyToolBars returns null before that.
	 */
	public BarFactory(MainFrame owner) {
		this.owner = owner;
		hashtableButtons = new Hashtable();

		hashtableMenus = new Hashtable();

		hashtableMenuItems = new Hashtable();

		// used to support customize L&F.
		Utils.initUIManager();
	}

	/**
	 * Create MenuBar
	 * @return JMenuBar menu
	 */
	public JMenuBar createMenuBar() {

		// The bar is returned even when reading the properties fails, so a failure gives an empty
		// or partial bar rather than null.
		JMenuBar mb = new JMenuBar();
		try {
			// We retrieve the name menu contain in the Main Menu.
			String titles = PropertiesManager.getProperty("Menubar");
			//        We parse the Main menu
			String[] tabTitles = Utils.tokenize(titles, " ");

			JMenu tmp;
			// Menus appear in the order of the space-separated names in the "Menubar" property.
			for (int n = 0; n < tabTitles.length; n++) {

				tmp = createMenu(tabTitles[n]);
				if (tmp != null)
					mb.add(tmp);
			}

		} catch (Exception ex) {
			Trace.error(BarFactory.class, "createMenuBar()", ex);
		}
		return mb;
	}

	/**
	 * Create Menu
	 * @param path i.e name menu
	 * @return JMenu menu
	 */
	public JMenu createMenu(String path) {

		// An entry "-" becomes a separator. An entry with its own non-empty ".Menu" list becomes a
		// submenu, built by recursion. Any other entry becomes an item. Nested names must never
		// lead back to an enclosing menu.
		String menu_item = PropertiesManager.getProperty(path + ".Menu");
		JMenu menu = new JMenu(PropertiesManager.getProperty(path + ".Text"));

		try {
			// An empty ".Menu" list still yields a menu with no entries, and it is still
			// registered below.
			if (!menu_item.equals("")) {
				// we parse the List.
				String[] tabList = Utils.tokenize(menu_item, " ");

				for (int i = 0; i < tabList.length; i++) {

					if (tabList[i].equals("-"))
						menu.addSeparator();
					else {
						if (!PropertiesManager.getProperty(tabList[i] + ".Menu").equals("")) {
							JMenu tmp = createMenu(tabList[i]);
							if (tmp != null)
								menu.add(tmp);

						} else {
							JMenuItem item = createMenuItem(tabList[i]);
							if (item != null)
								menu.add(item);
						}
					}
				}
			}

			// Only the first character of the mnemonic text is used.
			String mnemonic = PropertiesManager.getProperty(path + ".Mnemonic");
			if ((mnemonic != null) && (mnemonic.length() > 0))
				menu.setMnemonic(mnemonic.toCharArray()[0]);

			menu.addMenuListener(new ProEdMenuListener(owner, path));

			// Registered by path; a later menu with the same path replaces this one in the table.
			hashtableMenus.put(path, menu);

		} catch (Exception ex) {
			Trace.error(BarFactory.class, "createMenu()", ex);
		}

		return menu;
	}

	/**
	 * creates MenuItem
	 * @param path i.e name of item
	 * @return JMenuItem item
	 */

	public JMenuItem createMenuItem(String path) {

		// Item keys carry the "Component." prefix, unlike menu keys.
		String text = PropertiesManager.getProperty("Component." + path + ".Text");

		// items of type "CheckBoxMenuItem" are created as check box menu items
		String type = PropertiesManager.getProperty("Component." + path + ".Type");
		JMenuItem item = null;

		// Only the exact type "CheckBoxMenuItem" gives a check box item; a missing or other type
		// gives a plain item.
		if (type != null && type.equals("CheckBoxMenuItem"))  {
			item = new ProEdCheckBoxMenuItem(text);
		}
		if (item == null)
			item = new JMenuItem(text);

		try {
			String mnemonic =
				PropertiesManager.getProperty("Component." + path + ".Mnemonic");
			if ((mnemonic != null) && (mnemonic.length() > 0))
				item.setMnemonic(mnemonic.toCharArray()[0]);

			String shortcut =
				PropertiesManager.getProperty("Component." + path + ".Accelerator");

			// An empty accelerator is skipped; a null one is passed on and ignored by
			// setAccelerator.
			if (!"".equals(shortcut))
				BarFactory.setAccelerator(item, shortcut);

			URL urlImg = PropertiesManager.getResource(path);
			if (urlImg != null) {

				item.setHorizontalTextPosition(SwingConstants.RIGHT);

				ImageIcon image = new ImageIcon(urlImg);
				item.setIcon(image);
			} else {
				ImageIcon image = new ImageIcon("");
				item.setIcon(image);
			}

			// add ActionListener .
			Action tempAction = getAction(path);
			if (tempAction != null) {
				item.addActionListener(tempAction);
			}

			// The item is registered even when no action was found for it.
			hashtableMenuItems.put(path, item);

		} catch (Exception ex) {
			Trace.error(BarFactory.class, "createMenuItem()", ex);
		}

		return item;
	}

	/**
	 * Set the key associated with the menu item .
	 * @param item
	 * @param key name of key
	 */
	public static void setAccelerator(JMenuItem item, String key) {

		// The expected format is "[ctrl ][shift ][alt ]NAME", with the modifiers in this order.
		// Each prefix is removed together with one space. NAME must match a KeyEvent VK_ field:
		// "ctrl shift S" gives CTRL_MASK + SHIFT_MASK with VK_S. An unknown name throws, is
		// logged, and leaves no accelerator.
		try {

			if (key != null) {
				int mask = 0;
				// control
				if (key.startsWith("ctrl")) {
					// Each modifier is added at most once, so the sum equals the bitwise OR of the
					// masks.
					mask += InputEvent.CTRL_MASK;
					key = key.substring("ctrl ".length());
				}
				if (key.startsWith("shift")) {
					mask += InputEvent.SHIFT_MASK;
					key = key.substring("shift ".length());
				}
				if (key.startsWith("alt")) {
					mask += InputEvent.ALT_MASK;
					key = key.substring("alt ".length());
				}
				item.setAccelerator(
					KeyStroke.getKeyStroke(
						KeyEvent.class.getField("VK_" + key).getInt(null),
						mask));
			}
		} catch (Exception ex) {
			Trace.error(BarFactory.class, "setAccelerator()", ex);

		}

	}

	/**
	 * Method createToolBars. Create all tool bar 
	 * 
	 * @return Hashtable myToolbar	: all tool bar with name(String)
	 */
	public Hashtable createToolBars() {

		// Tool bars are built only on the first call; later calls return the same table.
		if (myToolBars == null) {
			myToolBars = new Hashtable();
			try {

				String toolBarList = PropertiesManager.getProperty("toolbar");
				String[] toolBarTab = Utils.tokenize(toolBarList, " ");

				for (int i = 0; i < toolBarTab.length; i++) {
					JToolBar tb = createToolBar(toolBarTab[i]);

					if (tb != null) {
						myToolBars.put(toolBarTab[i], tb);
					}
				}

			} catch (Exception ex) {
				Trace.error(BarFactory.class, "createToolBars()", ex);
			}
		}
		return myToolBars;
	}

	public JToolBar createToolBar(String name) {

		String listBar = PropertiesManager.getProperty(name);
		JToolBar toolBar = new JToolBar(name);
		try {

			String tabBarb[] = Utils.tokenize(listBar, " ");

			// In this bar every button is a toggle in one ButtonGroup, so at most one is selected.
			// "-" is not a separator here; a 5-pixel gap follows each button instead, and no zoom
			// combo is added.
			if (name.equals("toolbarWorkflow")) {
				ButtonGroup bg = new ButtonGroup();
				for (int i = 0; i < tabBarb.length; i++) {

					ProEdToggleButton button = createProEdToggleButton(tabBarb[i]);

					if (button != null) {
						toolBar.add(button);
						// space after each button
						toolBar.addSeparator(new Dimension(5, 0));
						bg.add(button);
						// Buttons from all tool bars share one table; a name used in two bars
						// keeps only the last button.
						hashtableButtons.put(tabBarb[i], button);
					}

				}

			} else {
				for (int i = 0; i < tabBarb.length; i++) {
					if (tabBarb[i].equals("-"))
						toolBar.addSeparator();
					else {

						ProEdButton button = createProEdButton(tabBarb[i]);
						if (button != null) {
							toolBar.add(button);

							hashtableButtons.put(tabBarb[i], button);
						}
					}
				}

				// Every other tool bar ends with a zoom combo. The comboZoom field holds only the
				// last one created.
				toolBar.add(createComboZoom());
			}

		} catch (Exception ex) {
			Trace.error(BarFactory.class, "createToolBar()", ex);
		}
		return toolBar;
	}

	/**
	 * creates Buttons for all tool bars 
	 * @param path	is name of buttons
	 * @return JButton button
	 */
	public ProEdButton createProEdButton(String path) {

		// The button is returned even when the tooltip, icon or action could not be set.
		ProEdButton button = new ProEdButton();

		try {

			String text =
				PropertiesManager.getProperty("toolbarButton." + path + ".tooltiptext");
			button.setToolTipText(text);

			URL urlImg = PropertiesManager.getResource(path);
			if (urlImg != null) {
				ImageIcon image = new ImageIcon(urlImg);
				button.setIcon(image);
			}

			// get Action .
			Action tempAction = getAction(path);
			if (tempAction != null) {
				button.addActionListener(tempAction);
			}

		} catch (Exception ex) {
			Trace.error(BarFactory.class, "createProEdButton()", ex);
		}
		return button;
	}

	/**
	 * creates ToggleButtons for Worflow pannel
	 * @param path	is name of buttons
	 * @return ProEdToggleButton button
	 */
	public ProEdToggleButton createProEdToggleButton(String path) {

		ProEdToggleButton button = new ProEdToggleButton();

		try {

			String text =
				PropertiesManager.getProperty("toolbarButton." + path + ".tooltiptext");
			button.setToolTipText(text);

			URL urlImg = PropertiesManager.getResource(path);
			if (urlImg != null) {
				ImageIcon image = new ImageIcon(urlImg);
				button.setIcon(image);
			}
			// get the Action.
			Action tempAction = getAction(path);
			if (tempAction != null) {
				button.addActionListener(tempAction);
			}

		} catch (Exception ex) {
			Trace.error(BarFactory.class, "createProEdToggleButton()", ex);
		}

		return button;
	}

	/**
	 * Create a ProEdJComboBox component
	 * @return ProEdJComboBox
	 */
	public ProEdJComboBox createComboZoom() {
		String[] sRatio =
			{ "500%", "200%", "150%", "100%", "75%", "50%", "25%", "10%" };
		this.comboZoom = new ProEdJComboBox(sRatio);
		comboZoom.setMaximumSize(new Dimension(100, 22));
		// Editable, so the user may type a value without "%".
		comboZoom.setEditable(true);
		comboZoom.setSelectedItem("100%");
		comboZoom.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {

				try {
					// the combo of this event: each tool bar has its own, the field holds the last
					ProEdJComboBox combo = (ProEdJComboBox) e.getSource();
					String temp = combo.getSelectedItem().toString();
					int index = temp.indexOf("%");

					// Selecting the text with "%" appended fires itemStateChanged again, so the
					// listener can run a second time with the new text.
					if (index < 0) {
						combo.setSelectedItem(combo.getSelectedItem().toString()
								.concat("%"));
					}

					String s = combo.getSelectedItem().toString();
					// The text before the first "%" is read as a number. The scale is the initial
					// scale × value / 100, so "150%" with an initial scale of 1.0 gives 1.5. Text
					// that is not a number throws, is logged, and leaves the scale unchanged.
					temp = Utils.tokenize(s, "%")[0];
					double value = Float.parseFloat(temp);

					owner.getGraph().setScale(owner.getGraph().getInitialScale() * (value / 100.0));
					// as MainFrame.setZoom does, which would select the item again
					((ProEdProject) owner.getProjectSelected()).setZoom(temp);
				} catch (Exception exc) {
					exc.printStackTrace();
					Trace.error(getClass(), "createComboZoom", exc);

				}
			}

		});

		return comboZoom;
	}

	/**
	 * Returns null for a null path, or when the owner's lookup throws.
	 */
	public Action getAction(String path) {

		// retrieve the Action.
		Action action = null;

		try {
			if (path != null) {
				action = owner.getAction(path);
			}
		} catch (Exception ex) {
			Trace.error(BarFactory.class, "getAction()", ex);
		}

		return action;
	}

	/**
	 * Returns null for an unknown name.
	 */
	public Object getButton(String key) {

		return hashtableButtons.get(key);

	}

	/**
	 * @return Returns the buttons by name.
	 */
	public Hashtable getHashtableButtons() {
		// Returns the table field itself, so changes made by the caller affect this factory.
		return hashtableButtons;
	}

	public Object getMenu(String key) {
		return hashtableMenus.get(key);
	}

	/**
	 * @return Returns the hashtableMenus.
	 */
	public Hashtable getHashtableMenus() {
		return hashtableMenus;
	}

	public Object getMenuItem(String key) {
		return hashtableMenuItems.get(key);
	}

	public Hashtable getHashtableMenuItems() {
		return hashtableMenuItems;
	}

	/**
	 * @return Returns the myToolBar.
	 */
	public Hashtable getMyToolBars() {
		return myToolBars;
	}

	/**
	 * Applies the UI manager settings again.
	 */
	public void refresh() {

		Utils.initUIManager();

	}

	/**
	 * @return  ProEdJComboBox
	 */
	public ProEdJComboBox getComboZoom() {
		return comboZoom;
	}

}
