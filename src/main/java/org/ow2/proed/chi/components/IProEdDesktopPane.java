package org.ow2.proed.chi.components;

import org.ow2.proed.chi.mainFrame.BlockActivityInternalFrame;
import org.ow2.proed.chi.mainFrame.IAbstractGraphJComponent;
import org.ow2.proed.chi.mainFrame.SubflowInternalFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.Subflow;

/**
 * Interface requested for every ProEdDesktopPane
 *
 */
public interface IProEdDesktopPane {

	/**
	 * Retrieve graphJComponent relative to specified projet  
	 */
	public IAbstractGraphJComponent getGraphJComponent(ProEdProject project);
	
	/**
	 * Retrieve BlockActivityInternalFrame relative to specified block activity 
	 */
	public BlockActivityInternalFrame getBlockActivityInternalFrame(BlockActivity ba);
	
	/**
	 * Retrieve SubflowInternalFrame relative to specified subflow
	 */
	public SubflowInternalFrame getSubflowInternalFrame(Subflow sf);
	
	
	/**
	 * Retrieve selected graphJComponent into desktopPane
	 */
	public IAbstractGraphJComponent getSelectedJComponent();
	
}
