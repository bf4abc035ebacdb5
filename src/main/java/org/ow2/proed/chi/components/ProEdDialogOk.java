package org.ow2.proed.chi.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Modal dialog showing one component and an OK button.
 */
public class ProEdDialogOk extends JDialog {
	private static final long serialVersionUID = 3806457722018133390L;

	/** the main frame */
	protected MainFrame owner;

	/**
	 * Constructor
	 * @param action the key of the dialog texts (title: action + ".Title")
	 * @param owner the main frame
	 */
	public ProEdDialogOk(String action, MainFrame owner) {
		// Modal. The title comes from the property action + ".Title".
		super(owner, PropertiesManager.getProperty(action + ".Title"), true);
		this.owner = owner;
		try {
			// Closing through the window only disposes; doOK runs only from the OK button.
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			getContentPane().setLayout(new BorderLayout());
			getContentPane().setBackground(new Utils().getColor());

			JButton buttonOk = new Buttons().createButtonOk();
			buttonOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// doOK runs before dispose, so an override still sees the dialog's fields as
					// the user left them.
					doOK();
					dispose();
				}
			});
			ProEdPanel panelButtons = new ProEdPanel();
			panelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
			panelButtons.setBackground(new Utils().getColor());
			panelButtons.add(buttonOk);
			getContentPane().add(panelButtons, BorderLayout.SOUTH);
			// Enter presses OK.
			getRootPane().setDefaultButton(buttonOk);
		} catch (Exception e) {
			Trace.error(ProEdDialogOk.class, "ProEdDialogOk()", e);
		}
	}

	/**
	 * @return the main frame
	 */
	public MainFrame getOwnerFrame() {
		return owner;
	}

	/**
	 * Puts the component in the centre of the dialog
	 * @param c the component
	 */
	public void addComponent(JComponent c) {
		getContentPane().add(c, BorderLayout.CENTER);
	}

	/**
	 * @return the location that centres the dialog on its owner (on the screen without owner)
	 */
	public Point getLocationCenter() {
		// Uses the current size, so call it after the dialog is sized. A 0x0 dialog would place
		// its corner at the centre.
		return getLocationCenter(this, owner);
	}

	/**
	 * Called when OK is pressed, before the dialog closes. Does nothing here.
	 */
	public void doOK() {
	}

	/**
	 * @param dialog the dialog to place
	 * @param owner its owner, may be null
	 * @return the location that centres dialog on owner, or on the screen when owner is null
	 */
	public static Point getLocationCenter(JDialog dialog, java.awt.Component owner) {
		Rectangle area;
		// The bounds of an owner that is not showing are not used; the screen is used instead.
		if (owner != null && owner.isShowing()) {
			area = owner.getBounds();
		} else {
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			area = new Rectangle(0, 0, screen.width, screen.height);
		}
		Dimension size = dialog.getSize();
		// Owner at x=100 and width 800 with a 300-wide dialog gives x = 100 + 250 = 350. Clamped
		// at 0, so a dialog larger than the area keeps its top-left corner visible.
		return new Point(Math.max(0, area.x + (area.width - size.width) / 2),
				Math.max(0, area.y + (area.height - size.height) / 2));
	}
}
