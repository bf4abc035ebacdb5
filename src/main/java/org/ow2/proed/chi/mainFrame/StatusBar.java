package org.ow2.proed.chi.mainFrame;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Provides a status bar on the application with : connected user 's name and
 * elements selected
 * 
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = -4314861820184460330L;

	/** zone to display the name of the user connected */
	protected JLabel userConnected;

	/** zone to display the number of the elements selected */
	protected JLabel elementSelected;

	/** text of the label userConnected */
	private String propUserConnected = PropertiesManager
			.getProperty("UserConnected")
			+ ":";

	/** end of the text of the label elementSelected */
	private String propElementSelected = " "
			+ PropertiesManager.getProperty("ElementsSelected");

	/**
	 * Null until setUserConnected is called; the initial placeholder text is not stored here.
	 */
	private String user = null;

	/**
	 * Default constructor.
	 * 
	 */
	public StatusBar() {
		// Field initialisers have already run, so the prefixes were read before this try block,
		// and a failure reading them is not caught here.
		try {
			setLayout(new BorderLayout());

			String userConnectedNull = PropertiesManager
					.getProperty("UserConnectedNull");
			userConnected = new JLabel(propUserConnected + userConnectedNull,
					SwingConstants.CENTER);

			String elementSelectedNull = PropertiesManager
					.getProperty("ElementSelectedNull");
			elementSelected = new JLabel(elementSelectedNull
					+ propElementSelected);

			userConnected.setBorder(BorderFactory.createLoweredBevelBorder());
			elementSelected.setBorder(BorderFactory.createLoweredBevelBorder());

			// The selection count sits at the left at its own width; the user label takes the
			// remaining space.
			add(userConnected, BorderLayout.CENTER);
			add(elementSelected, BorderLayout.WEST);
		} catch (Exception e) {
			Trace.error(StatusBar.class, "StatusBar()", e);
		}
	}

	/**
	 * returns the text of the label of the user connected.
	 */
	public String getUserConnected() {
		return userConnected.getText();
	}

	/**
	 * returns the text of the label of the elements selected.
	 */
	public String getElementSelected() {
		return elementSelected.getText();
	}

	/**
	 * sets <i> s </i> as the user connected
	 * 
	 * @param s
	 */
	public void setUserConnected(String s) {
		try {
			// Re-reads the prefix on every call, unlike the initial text built from the fields at
			// construction.
			userConnected.setText(PropertiesManager
					.getProperty("UserConnected")
					+ ":" + s);
			this.user = s;
		} catch (Exception e) {
			Trace.error(StatusBar.class, "setUserConnected()", e);
		}
	}

	/**
	 * sets <i> s </i> as the number of the elements selected
	 * 
	 * @param s
	 */
	public void setElementSelected(String s) {
		try {
			// s is shown as given; for example, "3" gives "3 " followed by the ElementsSelected
			// text.
			elementSelected.setText(s + " "
					+ PropertiesManager.getProperty("ElementsSelected"));
		} catch (Exception e) {
			Trace.error(StatusBar.class, "setNumElementsSelected()", e);
		}
	}

	/**
	 * 
	 * @return user
	 */
	public String getUser() {
		return user;
	}

}
