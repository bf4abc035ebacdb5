/*
 * A bordered JTextArea with fixed sizing constants, whose font matches ProEdTextField. Both
 * constructors call init, which passes the 200 by 80 constants to UtilComponent.sizingComponent
 * and sets the font and a one-pixel gray border. setEditable(false) also switches the background
 * to the application color. localize sets a tooltip looked up by prefix and component name.
 */
package org.ow2.proed.chi.components;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.resources.PropertiesManager;

public class ProEdTextArea extends JTextArea {
	private static final long serialVersionUID = 6120940792499551552L;

	public static final int CSTE_DIMX_TEXTAREA = 200;
	public static final int CSTE_DIMY_TEXTAREA = 80;

	/**
	 * 
	 * @param text String
	 */
	public ProEdTextArea(String text) {
		super(text);
		init();
	}

	public ProEdTextArea() {
		// Ten rows and 100 columns.
		super(10, 100);
		init();
	}

    public void init() {
    	UtilComponent.sizingComponent(this, CSTE_DIMX_TEXTAREA, CSTE_DIMY_TEXTAREA);
        setAutoscrolls(true);
        // The font is copied from a throwaway ProEdTextField so both kinds of field look alike.
        setFont(new ProEdTextField("").getFont());
        setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.gray));
    }

    /**
     * 
     * @see javax.swing.JTextArea#setEditable()
     */
    public void setEditable(boolean b) {
    	super.setEditable(b);
    
    	// a non-editable area gets the application background color
    	if (!b) {
    		Utils util = new Utils();
    		// Calling setEditable(true) afterwards does not restore the earlier background.
    		setBackground(util.getColor());
    	}    	    	
    }
    
    /**
     * This method associate to the JTextArea the localized tooltip.
     * @param localePrefix String
     */
    public void localize(String localePrefix) {
        String tooltip;
        
        try {
            // set tooltip
            tooltip = PropertiesManager.getProperty(localePrefix + "." + getName() + ".Tooltip" + ".Text");
            if (tooltip.length () > 0)
                setToolTipText(tooltip);
            
        } catch (Exception e) {
        	// Any failure, including a null name or property, is logged and not rethrown.
        	Trace.error("ProEdTextArea", "localize()", e);
        } 
    }
}
