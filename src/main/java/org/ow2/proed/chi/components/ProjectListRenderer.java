/*
 * Draws each ProEdProject in a JList as a label with an icon showing where the project is held,
 * and with its decorated name as text. The constructor loads five icons from PropertiesManager
 * into static fields, so every new renderer reloads them. The static getters let other code use
 * these icons, and they return null until a renderer has been built or when a resource was not
 * found. Each cell call casts the value to ProEdProject, picks the icon and tooltip, sets opacity
 * from the selection and sets the text. Any exception is logged, and the label is returned
 * unchanged.
 */
package org.ow2.proed.chi.components;

import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.resources.PropertiesManager;

/**
 * ProjectListRenderer class
 *
 */

public class ProjectListRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = -5463183762766990119L;

	// references
	private static final String REF_ICON_IN_MEMORY = "ProjectInMemory";
	/**
	 * Resource keys passed to PropertiesManager.getResource.
	 */
	private static final String REF_ICON_IN_REPOSITORY = "ProjectInRepository";
	private static final String REF_ICON_IN_FILE = "ProjectInFile";
	private static final String REF_ICON_SUBFLOW = "SubWorkflow";
	private static final String REF_ICON_BLOCK = "Block";
	
	/**
	 *  icon
	 */
	private static Icon iconProjectInMemory;
	/**
	 * Shared by all instances and overwritten by each constructor call.
	 */
	private static Icon iconProjectInRepository;
	private static Icon iconProjectInFile;
	private static Icon iconSubflow;
	private static Icon iconBlock;
	
	/**
	 * Constructor
	 *
	 */
	public ProjectListRenderer () {
		super();
		
		// init icons
		try {
            URL url = PropertiesManager.getResource(REF_ICON_IN_MEMORY);
            // A missing resource skips assignment, so the field keeps its earlier value, which is
            // null if it was never loaded.
            if (url != null)
                iconProjectInMemory = new ImageIcon(url);
            
            url = PropertiesManager.getResource(REF_ICON_IN_REPOSITORY);
            if (url != null)
                iconProjectInRepository = new ImageIcon(url);
            
            url = PropertiesManager.getResource(REF_ICON_IN_FILE);
            if (url != null)
            	iconProjectInFile = new ImageIcon(url);
            
            url = PropertiesManager.getResource(REF_ICON_SUBFLOW);
            if (url != null)
            	iconSubflow = new ImageIcon(url);
            
            url = PropertiesManager.getResource(REF_ICON_BLOCK);
            if (url != null)
            	iconBlock = new ImageIcon(url);
            
            
        	// JLabel  
        	setOpaque(false);
        	setVerticalAlignment(SwingConstants.CENTER);
        	
		} catch (Exception e) {
			Trace.error(ProjectListRenderer.class, "ProjectListRenderer()", e);
		}
	}

	
	/**
	 * Return the default get List Cell Renderer Component
	 */
	public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		try {
			// A value that is not a ProEdProject throws ClassCastException, which the catch logs.
			// The label then keeps the previous cell's icon and text.
			ProEdProject project = (ProEdProject)value;
			
			// A repository project takes priority over a saved file; only a file project has a
			// tooltip, its file name.
			setToolTipText(null);
			if ( project.getInRepository())
				setIcon(iconProjectInRepository);
			else {
				// Reached only for projects that are not in the repository. A saved file gives the
				// file icon and a tooltip; otherwise the project is in memory only.
				if (project.getFileSaved() != null) {
					setIcon(iconProjectInFile);
					setToolTipText(project.getFileSaved().getName());
				}
				else
					setIcon(iconProjectInMemory);
			}
			
			// Selected cells become opaque with the application color. Unselected cells stay
			// transparent so the list's own background shows through.
			if (isSelected) {
				Utils util = new Utils();
				setBackground(util.getColor());
				setOpaque(true);
			}
			else
				setOpaque(false);
			// The text is set after the icon and colors and is the only text shown.
			setText(project.toDecoratedString());
		}
		catch (Exception e) {
			Trace.error(ProjectListRenderer.class, "getListCellRendererComponent()", e);
		}
		// The same label instance serves every row.
		return this;
	}	
	
	/**
	 * get Icon of 'Project in File' 
	 * @return the iconProjectInFile.
	 */
	public static Icon getIconProjectInFile () {
		return iconProjectInFile;
	}	
	
	/**
	 * get Icon of 'Project in Memory' 
	 * @return the iconProjectInMemory.
	 */
	public static Icon getIconProjectInMemory () {
		return iconProjectInMemory;
	}

	/**
	 * get Icon of 'Project in Repository' 
	 * @return the iconProjectInRepository.
	 */
	public static Icon getIconProjectInRepository () {
		return iconProjectInRepository;
	}
	
	/**
	 * The subflow and block icons are not used by getListCellRendererComponent; they are reached
	 * only through these getters.
	 */
	public static Icon getIconSubflow() {
		return iconSubflow;
	}
	
	public static Icon getIconBlockActivity() {
			
		return iconBlock;
	}
	
}
