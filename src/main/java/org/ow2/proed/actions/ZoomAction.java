/*
 * Applies the zoom value fixed at construction to the main frame; it never marks the project
 * changed.
 */
package org.ow2.proed.actions;

import java.awt.event.ActionEvent;

import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

public class ZoomAction extends ActionDefault {
	
	private static final long serialVersionUID = 3933717353195630491L;
	private final MainFrame owner;
	private final String zoom;
	
	public ZoomAction(MainFrame owner, String zoom) {
		super(owner);
		this.owner = owner;
		this.zoom = zoom;
	}
	
	@Override
	protected ProEdProject.State doAction(ActionEvent ev) {
		// With no graph open the action does nothing.
		if (owner.getGraph() != null) 
			owner.setZoom(zoom);
		return ProEdProject.State.UNCHANGED;
	}
}
