/*
 * Builds the About panel: an image on the left and, beside it, an HTML label that combines the
 * build constants below with localized captions. The caption keys come from a space-separated
 * property list whose first three tokens name the version, date and contact captions.
 */
package org.ow2.proed.chi.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.resources.PropertiesManager;

public class AboutPanel extends ProEdPanel {
    private static final long serialVersionUID = -739939202445794086L;

    /** version */
    public static final String VERSION = "4.0.0";

    /** Date for version */
    public static final String DATE = "01/09/2007";

    public AboutPanel() {
	super();
	try {
	    setLayout(new GridBagLayout());

	    ProEdJLabel jLabel_Workflow = new ProEdJLabel("");
	    jLabel_Workflow.setIcon(new ImageIcon(PropertiesManager.getResource("Workflow")));

	    add(jLabel_Workflow, UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHWEST, 20, 20, 0, 0, 0, 0));

	    // Fewer than three tokens makes the index lookups throw; the catch below then logs it, and
	    // the panel keeps only the image.
	    String[] captions = Utils.tokenize(PropertiesManager.getProperty("About.Field"), " ");
	    String version = PropertiesManager.getProperty("About." + captions[0] + ".Text");
	    String date = PropertiesManager.getProperty("About." + captions[1] + ".Text");
	    String contact = PropertiesManager.getProperty("About." + captions[2] + ".Text");

	    StringBuilder text = new StringBuilder();
	    text.append("<html><b>ProEd</b>");
	    text.append("<br> Copyright (C) 2005 Example Corp");
	    text.append("<br>" + contact + " ");
	    text.append("<br>" + version + " : " + VERSION + " ");
	    text.append("<br>" + date + ": " + DATE);
	    text.append("</html>");

	    // Column 1, row 0, so the text sits to the right of the image placed at column 0.
	    add(new ProEdJLabel(text.toString()), UtilComponent.componentAlignment(1, 0,
		    GridBagConstraints.CENTER, 40, 15, 0, 0, 0, 0));

	} catch (Exception e) {
	    e.printStackTrace();
	    Trace.error(this.getClass(), "AboutPanel()", e);
	}
    }
}
