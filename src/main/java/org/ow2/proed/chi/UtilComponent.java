package org.ow2.proed.chi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.components.ProEdButton;
import org.ow2.proed.chi.components.ProEdJCheckBox;
import org.ow2.proed.chi.components.ProEdJComboBox;
import org.ow2.proed.chi.components.ProEdJLabel;
import org.ow2.proed.chi.components.ProEdJList;
import org.ow2.proed.chi.components.ProEdJPasswordField;
import org.ow2.proed.chi.components.ProEdJRadioButton;
import org.ow2.proed.chi.components.ProEdJScrollPane;
import org.ow2.proed.chi.components.ProEdJTable;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.components.ProEdTextArea;
import org.ow2.proed.chi.components.ProEdTextField;
import org.ow2.proed.chi.components.ProEdToggleButton;

/**
 * This class contains a set of functions used by other class to manage graphic
 * components.
 */

public class UtilComponent {

	/**
	 * Sets the sizes of a JComponent c according to the parameters sizeX and
	 * sizeY.The current method does not verify the passed parameters.
	 * 
	 * @param c:
	 *            is the JComponent affected.
	 * @param sizeX:
	 *            x-coordinate set to the JComponent.
	 * @param sizeY:
	 *            y-coordinate set to the JComponent.
	 */

	public static void sizingComponent(JComponent c, int sizeX, int sizeY) {
		try {
			c.setPreferredSize(new Dimension(sizeX, sizeY));
			c.setMinimumSize(new Dimension(sizeX, sizeY));
			// The maximum size is twice the preferred size, e.g. 100x20 allows growth up to
			// 200x40.
			c.setMaximumSize(new Dimension(2 * sizeX, 2 * sizeY));
		} catch (Exception ex) {
			Trace.error(UtilComponent.class, "sizingComponent()", ex);
		}
	}

	/**
	 * The current method returns a GridBagConstraints assigned to the paramters
	 * described just below.
	 * 
	 * @param x:
	 *            specifies the column to place the component.
	 * @param y:
	 *            specifies the row to place the component.
	 * @param a:
	 *            specifies where the space in the cell should go in relation to
	 *            a component.
	 * @param top: integer defines the number of free pixels that will be placed above
	 *            the component.
	 * @param left: integer defines the number of free pixels that will be placed on the left.
	 * @param bot: integer defines the number of free pixels that will be placed at the bottom.
	 * @param right: integer defines the number of free pixels that will be placed on the right.
	 * @param wx:
	 *            horizontal extra space amounts to distribute.
	 * @param wy:
	 *            vertical extra space amounts to distribute.
	 * @return cons: a GridBagConstraints instance describing the constraints to
	 *         place the component in the layout.
	 */

	public static GridBagConstraints componentAlignment(int x, int y, int a,
			int top, int left, int bot, int right, int wx, int wy) {

		GridBagConstraints cons = new GridBagConstraints();

		try {
			// Components always fill their cell both ways, whatever the anchor.
			cons.fill = GridBagConstraints.BOTH;
			cons.gridx = x;
			cons.gridy = y;
			cons.anchor = a;
			// The weights are ints, so only whole-number shares of extra space can be given.
			cons.weightx = wx;
			cons.weighty = wy;
			cons.insets = new Insets(top, left, bot, right);
		} catch (Exception ex) {
			Trace.error(UtilComponent.class, "componentAlignement()", ex);
		}
		return cons;
	}

	/**
	 * Enables/disables the JComponent and all its subcomponents according to
	 * the boolean state. Check boxes keep their current state.
	 * 
	 * @param cont
	 *            is the JComponent:container that should be enabled/disabled.
	 * @param state
	 *            specifies whether to enable or disable the current
	 *            JComponent::container.
	 */

	public static void recursiveEnabled(Container cont, boolean state) {
		// Check boxes keep their enabled state, but their children are still visited.
		synchronized (cont) {
			if(!(cont instanceof JCheckBox))cont.setEnabled(state);
			for (int i = 0; i < cont.getComponentCount(); i++) {
				Component c = cont.getComponent(i);
				if (c instanceof JComponent) {
					// Only JComponent children are visited; other AWT components below the
					// container keep their state.
					UtilComponent.recursiveEnabled((JComponent) c, state);
				}
			}
		}
	}
	

	
	/**
	 * Enables/disables the JComponent and all its subcomponents according to
	 * the boolean state and recusive.
	 * 
	 * @param cont
	 *            is the JComponent:container that should be enabled/disabled.
	 * @param state
	 *            specifies whether to enable or disable the current
	 *            JComponent::container.
	 * @param recusive
	 *            when true, check boxes are enabled/disabled as well; otherwise
	 *            they are left as they are.
	 *
	 */
	
	public static void recursiveEnabled(Container cont, boolean state, boolean recusive) {
		// With recusive false this falls back to the version that skips check boxes; with true
		// every JComponent, check boxes included, is changed.
		if(!recusive){
			UtilComponent.recursiveEnabled(cont, state);
		}else{
			synchronized (cont) {
				cont.setEnabled(state);
				for (int i = 0; i < cont.getComponentCount(); i++) {
					Component c = cont.getComponent(i);
					if (c instanceof JComponent) {
						UtilComponent.recursiveEnabled((JComponent) c, state,recusive);
					}
				}
			}
		}
		
	}
	
	/**
	 * Allows the localization of the  container components
	 */
	
	public static void recursiveLocalize(Container container) {
		// Top-level children get only the container's name as prefix; deeper levels add ".name"
		// for each container, e.g. "dlg" then "dlg.panel".
		for(Component component : container.getComponents()){
		    UtilComponent.localizeComponent(component, container.getName());
		    if(component instanceof Container)UtilComponent.recursiveLocalize((Container) component, container.getName());
		}

	}
	
	/**
	 * Recursively localizes all the components in a container.
	 */
	public static void recursiveLocalize(Container container, String parentName) {
		Component components[] = container.getComponents();
		// A container with no name adds ".null" to the prefix, since string concatenation turns a
		// null name into "null".
		parentName += "." + container.getName();
		for(Component component : components){
			UtilComponent.localizeComponent(component, parentName);
			// Every Container child is descended into, so Swing components with children are
			// visited as well.
			if(component instanceof Container)UtilComponent.recursiveLocalize((Container) component, parentName);
		}
	}
	
	/**
	 * Localizes a single component
	 */

    private static void localizeComponent(Component component, String parentName){
	    	// Only the first matching ProEd type is localized; any other component is skipped,
	    	// though its children are still visited by the caller.
	    	if(component instanceof ProEdButton)
	    		((ProEdButton) component).localize(parentName);
	    	else if(component instanceof ProEdJCheckBox)
	    		((ProEdJCheckBox) component).localize(parentName);
	    	else if(component instanceof ProEdJComboBox)
	    		((ProEdJComboBox<?>) component).localize(parentName);
	    	else if(component instanceof ProEdJLabel)
	    		((ProEdJLabel) component).localize(parentName);
	    	else if(component instanceof ProEdJList)
	    		((ProEdJList<?>) component).localize(parentName);
	    	else if(component instanceof ProEdJPasswordField)
	    		((ProEdJPasswordField) component).localize(parentName);
	    	else if(component instanceof ProEdJRadioButton)
	    		((ProEdJRadioButton) component).localize(parentName);
	    	else if(component instanceof ProEdJScrollPane)
	    		((ProEdJScrollPane) component).localize(parentName);
	    	else if(component instanceof ProEdJTable)
	    		((ProEdJTable) component).localize(parentName);
	    	else if(component instanceof ProEdPanel)
	    		((ProEdPanel) component).localize(parentName);
	    	else if(component instanceof ProEdTextArea)
	    		((ProEdTextArea) component).localize(parentName);
	    	else if(component instanceof ProEdTextField)
	    		((ProEdTextField) component).localize(parentName);
	    	else if(component instanceof ProEdToggleButton)
	    		((ProEdToggleButton) component).localize(parentName);
    }

}
