package org.ow2.proed.chi.components;

import java.awt.Dimension;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

import org.ow2.proed.Trace;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdToggleButton to manage toggle buttons of ProEd 
 */
public class ProEdToggleButton extends JToggleButton {
	private static final long serialVersionUID = 676354930881649019L;
		
	/**
	 * Constructor
	 *
	 */
	public ProEdToggleButton() {
		super();

		// button size
		setMaximumSize(new Dimension(30, 30));
		// 30 by 30 is both preferred and maximum so layouts cannot stretch the button.
		setPreferredSize(new Dimension(30, 30));

	}

	/**
	 * set the icon
	 * @param url
	 */
	public void setIcon(URL url) {
		try {
			// A failure while building the icon is logged and the previous icon is kept.
			setIcon(new ImageIcon(url));
		} catch (Exception e) {
			Trace.error(ProEdToggleButton.class, "setIcon()", e);
		}
	}
	
	/**
	 * set the icon and tip
	 * @param url
	 * @param tip
	 */
	public void setIconTooltip(URL url, String tip) {
		try {
			setIcon(new ImageIcon(url));
			setToolTipText(tip);
		} catch (Exception e) {
			Trace.error(ProEdToggleButton.class, "setIconTooltip()", e);
		}
	}
	
	/**
	 * Localize text and tooltip
	 * @param localePrefix
	 */
	public void localize(String localePrefix) {
		String tooltip;

		try {
			// set text
			tooltip = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Text");
			if(tooltip.length()>0){
				setText(tooltip);
			}
			
			// set tooltip
			tooltip = PropertiesManager.getProperty(localePrefix + "." + getName()+".Tooltip"+".Text");
			if(tooltip.length()>0){
				setToolTipText(tooltip);
			}
		} catch (Exception e) {
			// A failure on the text lookup also skips the tooltip, because both share this try
			// block.
			Trace.error("ProEdToggleButton", "localize()", e);
		}
	}

}
