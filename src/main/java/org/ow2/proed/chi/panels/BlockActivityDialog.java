/*
 * Builds the properties dialog of a block activity on top of the process activity dialog, with the
 * block as its data and the block-activity caption as its type. For an existing block, two more
 * tabs follow: the block's activities and its hooks. Their titles are read from property keys made
 * of the dialog action, the tab name and ".Text". The dialog is then packed and centred, and focus
 * goes to the name field.
 */
package org.ow2.proed.chi.panels;

import java.awt.HeadlessException;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * <ul>
 * <li>Classname: BlockActivityDialog
 * <li>Description: Dialog of block activity properties
 * </ul>
 */
public class BlockActivityDialog extends ProcessActivityDialog
{
    private static final long serialVersionUID = -7342913262624431539L;

    private static final String CSTE_ACTIVITIES = "Activities";

    private static final String CSTE_HOOK = "Hook";

    /**
     * Dialog for a new block activity.
     */
    public BlockActivityDialog(boolean isNew, MainFrame owner) throws HeadlessException
    {
        this(isNew, owner, null);
    }

    /**
     * Dialog for the given block activity; an existing block also shows its activities and
     * hooks.
     */
    public BlockActivityDialog(boolean isNew, MainFrame owner, BlockActivity block) throws HeadlessException
    {
        super("BlockActivity", owner, isNew, false, false, block);
        setData(block);
        setType(PropertiesManager.getProperty("BLOCKACTIVITY"));
        try
        {
            // A new block is null and has no activities or hooks yet, so only the inherited tabs
            // are shown.
            if (block != null)
            {
                String name = PropertiesManager.getProperty(getAction() + "." + CSTE_ACTIVITIES + ".Text");
                addComponent(name, ActivitiesPanel.getActivitiesPanel(name, block));
                name = PropertiesManager.getProperty(getAction() + "." + CSTE_HOOK + ".Text");
                addComponent(name, new HooksPanel(owner, this).getHooksPanel(name, block));
            }
            positionFrame();
            jTextFieldName.requestFocus();
        }
        catch (Exception e)
        {
            // A failure while adding the tabs is traced. The constructor then returns normally
            // with the tabs built so far.
            Trace.error(BlockActivityDialog.class, "BlockActivityDialog()", e);
        }
    }
}
