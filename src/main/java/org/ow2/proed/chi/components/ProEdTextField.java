package org.ow2.proed.chi.components;

import javax.swing.JTextField;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProEdTextField
 */
public class ProEdTextField extends JTextField {
	private static final long serialVersionUID = 2694973831988349160L;

	// for localisation :
    // the name of the component is part of its property key

	private static final int CSTE_DIMX_TEXTFIELD = 70;
	private static final int CSTE_DIMY_TEXTFIELD = 25;
    
	private boolean dutyField = false;

	/**
	 * constructor
	 *
	 */
    public ProEdTextField() {
    	super();
    }
    
	/**
	 * constructor
	 * @param name
	 *
	 */
    public ProEdTextField(String name) {
        // Fields built from a name alone are not duty fields.
        this(false, name);
    }
    
	/**
	 * constructor
	 * @param b
	 * @param name
	 *
	 */
    public ProEdTextField(boolean b, String name) {
    	super();
        setName(name);
        dutyField = b;
        // Size is applied after the name so every named field gets the 70 by 25 sizing; the
        // no-argument constructor skips both.
        UtilComponent.sizingComponent(this, CSTE_DIMX_TEXTFIELD, CSTE_DIMY_TEXTFIELD);
    }
    
    /**
     * This method associate to the JTextField the localized tooltip.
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
            Trace.error("ProEdTextField", "localize()", e);
        } 
    }

    /**
     * is duty field or not
     * @return duty or not
     */
    public boolean isDuty() {
		return dutyField;
	}

    /**
     * set duty field or not
     * @param b
     */
	public void setDutyField(boolean b) {
		// Only stores the flag; the field's look is not changed here.
		dutyField = b;
	}

}
