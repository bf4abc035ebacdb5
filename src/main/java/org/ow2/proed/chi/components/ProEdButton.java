package org.ow2.proed.chi.components;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
* Create a button in the toolbar where the mouse-over and mouse exited
* change the {@link JButton#setBorderPainted(boolean)} property
* of the button.
* 
*/
public class ProEdButton extends JButton {

	private static final long serialVersionUID = 6688840049644883845L;
	
	public ProEdButton() {
		super();
		try {

			// The border stays hidden until the mouse enters, and is hidden again on exit.
			setBorderPainted(false);
			// Caps the size at 30 × 30 so the button does not stretch in the tool bar.
			setMaximumSize(new java.awt.Dimension(30, 30));
			addMouseListener(new java.awt.event.MouseListener() {

				public void mouseClicked(java.awt.event.MouseEvent e) {
				}

				public void mouseEntered(java.awt.event.MouseEvent e) {
					setBorderPainted(true);
				}

				public void mouseExited(java.awt.event.MouseEvent e) {
					setBorderPainted(false);

				}

				public void mousePressed(java.awt.event.MouseEvent e) {

				}

				public void mouseReleased(java.awt.event.MouseEvent e) {
				}
			});

		} catch (Exception ex) {
			Trace.error(ProEdButton.class, "ProEdButton()", ex);

		}

	}

	/**
	* Put the Icon of the button.
	* @param url
	*/

	public void setIcon(URL url) {

		try {
			// This overload takes a URL, unlike the inherited setIcon(Icon).
			setIcon(new ImageIcon(url));
		} catch (Exception ex) {
			Trace.error(ProEdButton.class, "setIcon()", ex);
		}

	}
	/**
	 * Allows the <CODE>IconUrl</CODE> and the ToolTipText to be localize
	 * @param iconUrl
	 * @param ToolTip
	 */
	public void setIconTooltip(URL iconUrl, String ToolTip) {
		try {
			setIcon(new ImageIcon(iconUrl));

			setToolTipText(ToolTip);
		} catch (Exception ex) {

			Trace.error(ProEdButton.class, "setIconTooltip()", ex);
		}
	}
	/**
	 * Method for customer button
	 * 
	 */
	public void localize(String prefix) {
		try {
			// name of path
			String path_text = prefix + "." + this.getName() + ".Text";
			String text = PropertiesManager.getProperty(path_text);
			if (text.length() > 0)
				this.setText(text);

			//		 name of path
			path_text =
				prefix + "." + this.getName() + ".Tooltip" + ".Text";
			text = PropertiesManager.getProperty(path_text);
			if (text.length() > 0)
				this.setToolTipText(text);
	        		        
		} catch (Exception ex) {
			Trace.error("ProEdButton", "localize()", ex);
		}
   }
}
