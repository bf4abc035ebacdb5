package org.ow2.proed.chi.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.components.Buttons;
import org.ow2.proed.chi.components.ProEdDialogOk;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Modal dialog made of tabs and of a Validate and a Cancel button. The validators of the
 * dialog listen to the Validate button; Cancel and the window close call actionCancel().
 */
public class DialogDyn extends JDialog {
	private static final long serialVersionUID = -3060462283001452577L;

	/** the main frame */
	public MainFrame owner;

	/** true when the dialog creates an element, false when it edits one */
	protected boolean isNew;

	/** the tabs of the dialog */
	protected JTabbedPane myTabbedPane;

	// key of the dialog texts (title: action + ".Title")
	private final String action;

	private JButton buttonValidate;

	private JButton buttonCancel;

	/**
	 * Constructor
	 * @param action the key of the dialog texts
	 * @param owner the main frame
	 * @param isNew true to create an element, false to edit one
	 */
	public DialogDyn(String action, MainFrame owner, boolean isNew) {
		// The dialog is modal; its title key is the action followed by ".Title".
		super(owner, PropertiesManager.getProperty(action + ".Title"), true);
		this.owner = owner;
		this.isNew = isNew;
		this.action = action;
		try {
			// Closing the window goes through actionCancel() rather than a plain dispose, so an
			// override of it covers both Cancel and the close button.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					actionCancel();
				}
			});
			getContentPane().setLayout(new BorderLayout());
			getContentPane().setBackground(new Utils().getColor());

			myTabbedPane = new JTabbedPane();
			getContentPane().add(myTabbedPane, BorderLayout.CENTER);

			Buttons buttons = new Buttons();
			// No listener is added to Validate here; validators add theirs through
			// getButtonValidate().
			buttonValidate = buttons.createButtonValidate();
			buttonCancel = buttons.createButtonCancel();
			buttonCancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					actionCancel();
				}
			});
			ProEdPanel panelButtons = new ProEdPanel();
			panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
			panelButtons.setBackground(new Utils().getColor());
			panelButtons.add(buttonValidate);
			panelButtons.add(buttonCancel);
			getContentPane().add(panelButtons, BorderLayout.SOUTH);
		} catch (Exception e) {
			Trace.error(DialogDyn.class, "DialogDyn()", e);
		}
	}

	/**
	 * @return the key of the dialog texts
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return true when the dialog creates an element
	 */
	public boolean isNewMode() {
		return isNew;
	}

	/**
	 * Adds a tab; a first component with an empty title fills the dialog without tabs
	 * (until a second component comes).
	 * @param title the title of the tab
	 * @param c the content
	 */
	public void addComponent(String title, JComponent c) {
		// The tabbed pane has no parent only while a single untitled component fills the dialog in
		// its place.
		if (myTabbedPane.getParent() == null) {
			// the untitled component shown alone goes back into the tabs
			Component single = ((BorderLayout) getContentPane().getLayout()).getLayoutComponent(BorderLayout.CENTER);
			getContentPane().remove(single);
			myTabbedPane.addTab("", single);
			getContentPane().add(myTabbedPane, BorderLayout.CENTER);
		}
		// Only the first component may be shown without tabs; an empty title after that gets an
		// empty tab.
		if ((title == null || title.length() == 0) && myTabbedPane.getTabCount() == 0) {
			getContentPane().remove(myTabbedPane);
			getContentPane().add(c, BorderLayout.CENTER);
		} else {
			myTabbedPane.addTab(title, c);
		}
	}

	/**
	 * @return the location that centres the dialog on the main frame (on the screen without it)
	 */
	public Point getLocationCenter() {
		return ProEdDialogOk.getLocationCenter(this, owner);
	}

	/**
	 * Sizes the dialog to its content and centres it.
	 */
	public void positionFrame() {
		// pack comes first so the centred location uses the final size.
		pack();
		setLocation(getLocationCenter());
	}

	/**
	 * @return the Validate button
	 */
	public JButton getButtonValidate() {
		return buttonValidate;
	}

	/**
	 * @return the Cancel button
	 */
	public JButton getButtonCancel() {
		return buttonCancel;
	}

	/**
	 * Called by Cancel and the window close: closes the dialog.
	 */
	public void actionCancel() {
		// Overriding this changes what both Cancel and the close button do.
		dispose();
	}

	/**
	 * Called by the validators after a successful validation, before the dialog closes.
	 * Does nothing here.
	 */
	public void actionOK() {
	}
}
