/*
 * Block-activity cell: an ActivityCell shown in lavender that carries a BlockActivity as its model
 * object. Each constructor first writes the shared static colour fields through its own initColor,
 * then calls initActivity, which copies those colours into the cell's attribute map, so the
 * colours must be set first.
 */
package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;

import org.ow2.proed.graphModel.BlockActivity;

public class BlockActivityCell extends ActivityCell
{
    private static final long serialVersionUID = -6885760956679790232L;

    private BlockActivity blockActivity;
    
    private static void initColor(){		
    	COLOR_BACKGROUND = new Color(226, 226, 252);
    	COLOR_FOREGROUND = new Color(147, 147, 250);
    	COLOR_BORDER = new Color(147, 147, 250);
	}
    
    /**
     * Implicitly runs ActivityCell() with a null user object and no activity, so initActivity
     * falls back to the 80 by 30 default size.
     */
    public BlockActivityCell(Point pPoint) {
        initColor();
    	super.initActivity(pPoint);
    }
    
    public BlockActivityCell(Object userObject, Point pPoint) {
        super(userObject);
    	initColor();
    	super.initActivity(pPoint);
    }

    public BlockActivityCell(BlockActivity blockActivity, Point pPoint) {
        super(blockActivity.getName());
        initColor();
        this.blockActivity = blockActivity;
        // Runs before initActivity so the cell size follows the block's name or its stored cell
        // size.
        this.setActivity(blockActivity);
    	super.initActivity(pPoint);
        
        this.setAttributes(blockActivity.getStartMode(),
                this.blockActivity.getDeadLines() != null && !this.blockActivity.getDeadLines().isEmpty());
    }
    
    /**
     * Null for cells built by the first two constructors; AbstractGraphModel reads it to find the
     * activity behind a port.
     */
    public BlockActivity getBlockActivity() 
    {
         return(blockActivity);
    }
    
    public void setBlockActivity(BlockActivity pBlockActivity) 
    {
        this.setUserObject(pBlockActivity.getName());
        this.blockActivity = pBlockActivity;
        this.setActivity(pBlockActivity);
    }
}
