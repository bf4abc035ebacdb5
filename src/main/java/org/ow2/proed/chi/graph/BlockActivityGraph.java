/*
 * Graph view tied to one BlockActivity, kept in a field set by the constructors or replaced
 * through the setter. Adding an activity defers to AbstractGraph, then wires a ValidateActivity
 * listener to the new-activity dialog and shows it; the second constructor also passes a
 * participant-view flag to the parent.
 */
package org.ow2.proed.chi.graph;

import java.awt.Point;

import org.ow2.proed.actions.ValidateActivity;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.BlockActivity;

public class BlockActivityGraph extends AbstractGraph {
    
    private static final long serialVersionUID = -5112319886830593420L;

    private BlockActivity blockActivity;
    
    public BlockActivityGraph(MainFrame pMainFrame, BlockActivity pBlockActivity) {
        super(pMainFrame);
        blockActivity = pBlockActivity;
    }
    
    public BlockActivityGraph(MainFrame pMainFrame, BlockActivity pBlockActivity, boolean participantView) {
        super(pMainFrame, participantView);
        blockActivity = pBlockActivity;
    }
    
    /**
     * Add a cell at the selected position (pPoint)
     * @param pPoint
     */
    @Override
    public void addActivity(Point pPoint){
        super.addActivity(pPoint);
        // The listener is attached before the dialog is shown, and gets the click point and this
        // graph, so validating places the activity in this graph.
        myNewActivity.getButtonValidate().addActionListener(new ValidateActivity(myNewActivity, pPoint, this));
        myNewActivity.setVisible(true);
    }
    
    @Override
    public void addActivity(Point pPoint, ParticipantCell pPoolCell) {
        // Same wiring as the single-point overload; the pool cell goes only to the parent call,
        // not to the listener.
        super.addActivity(pPoint, pPoolCell);
        myNewActivity.getButtonValidate().addActionListener(new ValidateActivity(myNewActivity, pPoint, this));
        myNewActivity.setVisible(true);
    }

    public BlockActivity getBlockActivity() {
        return blockActivity;
    }

    public void setBlockActivity(BlockActivity pBlockActivity) {
        this.blockActivity = pBlockActivity;
    }


    
}
