/*
 * Edits a route activity through the shared process activity dialog, fixing its start mode to
 * Automatic and disabling the start mode combo box. Every public constructor ends in the
 * three-argument one; those given an activity then run setData, which sets a non-automatic start
 * mode to Automatic on the activity object itself before filling the fields. A new activity gets
 * only its first tab enabled, and the deadline panel is built fully disabled.
 */
package org.ow2.proed.chi.panels;

import java.awt.HeadlessException;

import javax.swing.JDialog;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.UtilComponent;
import org.ow2.proed.chi.components.ProEdPanel;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.RouteActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * <ul>
 * <li>Classname: RouteActivityDialog
 * <li>Description: Dialog of route activity properties
 * </ul>
 */
public class RouteActivityDialog extends ProcessActivityDialog
{

    /**
     * Generated serialVersionUID
     */
    private static final long serialVersionUID = 9164304076161578831L;

    public RouteActivityDialog(boolean isNew, MainFrame owner ) throws HeadlessException
    {
        // Unlike the other public constructors, this one does not call setData.
        this(owner, isNew, null);
    }

    public RouteActivityDialog(boolean isNew, MainFrame owner, RouteActivity activity) throws HeadlessException
    {
        this(owner, isNew, activity);
        setData(activity);
    }
    
    public RouteActivityDialog(boolean isNew, MainFrame owner, JDialog myDialog, RouteActivity activity) throws HeadlessException
    {
        this(owner, isNew, activity);
        setData(activity);
        // Assigned only after the delegated constructor and setData have run.
        launcher = myDialog;
    }

    public RouteActivityDialog(MainFrame owner, boolean isNew, RouteActivity activity) throws HeadlessException
    {
        super("RouteActivity", owner, isNew, false, false, activity);

        setType(PropertiesManager.getProperty("ROUTEACTIVITY"));

        try
        {
            // Position

            positionFrame();

            jTextFieldName.requestFocus();

            // route activities always start automatically
            setStartMode("Automatic");
            jComboBoxStartMode.setEnabled(false);

            // a new activity only has its first tab enabled
            if (isNew)    
            {
                // Index 0 stays enabled; with three tabs, tabs 1 and 2 are disabled.
                for (int i = 1; i < myTabbedPane.getTabCount(); i++)
                    myTabbedPane.setEnabledAt(i, false);
            }

        }
        catch (Exception e)
        {
            Trace.error(RouteActivityDialog.class, "RouteActivityDialog()", e);
        }

    }

    @Override
    protected ProEdPanel createPanelDeadline(String[] SCSubject)
    {
        ProEdPanel panel = super.createPanelDeadline(SCSubject);
        // disable this panel contents to force this feature
        UtilComponent.recursiveEnabled(panel, false);
        
        return panel;
    }
    
    
    public static void main(String[] arg)
    {
        ProjectDialog myTest = new ProjectDialog(true, null);
        myTest.setVisible(true);
    }

    private void setData(RouteActivity activity)
    {
        // Changes the model object, not just the dialog, before the fields are filled.
        if(activity != null && !activity.getStartMode().equalsIgnoreCase("Automatic")) activity.setStartMode("Automatic");        
        super.setData(activity);
        // Set again after super.setData so the type field shows the route activity type.
        setType(PropertiesManager.getProperty("ROUTEACTIVITY"));
    }
}
