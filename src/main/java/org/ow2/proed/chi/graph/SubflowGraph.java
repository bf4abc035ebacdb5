/*
 * Shows the workflow of one subflow, keeping the subflow it was built for. Both addActivity
 * overloads let the superclass prepare the new-activity dialog, then attach a ValidateActivity
 * bound to this graph and the clicked point to its validate button, and show the dialog.
 */
package org.ow2.proed.chi.graph;

import java.awt.Point;

import org.ow2.proed.actions.ValidateActivity;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.Subflow;

/**
 * Graph showing the workflow of one subflow, not editable (see SubflowInternalFrame).
 */
public class SubflowGraph extends AbstractGraph {

	private static final long serialVersionUID = 6318052317625810742L;

	private Subflow subflowConcerned;

	public SubflowGraph(MainFrame pMainFrame, Subflow pSubflow) {
		super(pMainFrame);
		subflowConcerned = pSubflow;
	}

	/**
	 * Add a cell at the selected position (pPoint)
	 * @param pPoint
	 */
	@Override
	public void addActivity(Point pPoint) {
		super.addActivity(pPoint);
		// Relies on the super call above having just set myNewActivity.
		myNewActivity.getButtonValidate().addActionListener(new ValidateActivity(myNewActivity, pPoint, this));
		myNewActivity.setVisible(true);
	}

	@Override
	public void addActivity(Point pPoint, ParticipantCell pPoolCell) {
		super.addActivity(pPoint, pPoolCell);
		myNewActivity.getButtonValidate().addActionListener(new ValidateActivity(myNewActivity, pPoint, this));
		myNewActivity.setVisible(true);
	}

	public Subflow getSubflowConcerned() {
		return subflowConcerned;
	}
}
