package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.EndActivity;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * End activity cell. It is always a 40 x 40 square with its own colours and icon, and its tooltip
 * shows a fixed name, description and the SYSTEM performer.
 */
public class EndActivityCell extends ActivityCell {
    private static final long serialVersionUID = 3532777203543047523L;

    private EndActivity endActivity;
    
    public EndActivityCell(Object userObject) {
        super(userObject);
        // Constructors without a point set no bounds, colours or port; they set only the icon.
        setIcon ();
    }

    public EndActivityCell() {
        super(null);
        setIcon ();
    }

    public EndActivityCell(Point pPoint) {
        super(null);
        initColor();
        initActivity(pPoint);
        setIcon ();
    }

    /**
     * Initialise the color of the activity cell
     */
    private static void initColor() {
        COLOR_BACKGROUND = new Color(255, 128, 128);
        COLOR_FOREGROUND = new Color(180, 100, 100);
        COLOR_BORDER = new Color(255, 102, 106);
    }

    /**
     * Creation of an activity on the graph
     * 
     * @param processActivity
     *            The activity to create
     * @param position
     *            the position to insert the activity in the graph
     */
    public EndActivityCell(Object processActivity, Point position) {
        // Only the user object is set, so activity stays null and getTooltip returns an empty
        // string.
        super(processActivity);
        initColor();
        initActivity(position);
        
        // This class's setAttributes ignores the start mode, so no Auto icon replaces the end
        // icon.
        setAttributes(((ProcessActivity)processActivity).getStartMode(),
                ((ProcessActivity)processActivity).getDeadLines() != null && !((ProcessActivity)processActivity).getDeadLines().isEmpty());
        setIcon ();
    }

    public EndActivityCell(EndActivity endActivity, Point point) {
        super(endActivity.getName());
        this.endActivity = endActivity;
        this.setActivity(endActivity);
        initColor();
        initActivity(point);
        
        this.setAttributes(endActivity.getStartMode(),
                this.endActivity.getDeadLines() != null && !this.endActivity.getDeadLines().isEmpty());
        setIcon ();
    }
    
    /**
     * Sets the position of the cell on the graph
     * 
     * @param position
     */
    private void setPosition(Point position) {
        // Always DEFAULT_HEIGHT on both sides whatever the name. The caller has to apply the map.
        GraphConstants.setBounds(this.map, new Rectangle2D.Double(position.getX(), position.getY(), DEFAULT_HEIGHT,
                DEFAULT_HEIGHT));
    }

    /**
     * The position of the cell is updated
     * 
     * @param x
     *            the x coordinate of the cell
     * @param y
     *            the y coordinate of the cell
     */
    public void scale(int x, int y) {
        this.setPosition(new Point(x, y));
        this.getAttributes().applyMap(this.map);
    }
    
    /**
     * Initialise the basic attributes of the activity
     */
    protected void initActivity(Point position) {
        // Replaces ActivityCell.initActivity, so name-based sizing never applies to end cells.
        setPosition(position);
        GraphConstants.setBackground(this.map, COLOR_BACKGROUND);
        GraphConstants.setForeground(this.map, COLOR_FOREGROUND);
        GraphConstants.setBorderColor(this.map, COLOR_BORDER);

        GraphConstants.setOpaque(this.map, true);
        GraphConstants.setEditable(this.map, false);

        GraphConstants.setVerticalTextPosition(this.map, SwingConstants.TOP);
        GraphConstants.setHorizontalTextPosition(this.map, SwingConstants.RIGHT);

        this.getAttributes().applyMap(this.map);

        add(new DefaultPort("Center"));
    }
    
    public void moveActivity(Point position) {
        // Keeps the fixed 40 x 40 square when moved.
        GraphConstants.setBounds(this.map, new Rectangle2D.Double(position.getX(), position.getY(), DEFAULT_HEIGHT,
                DEFAULT_HEIGHT));

        this.getAttributes().applyMap(this.map);
    }
    
    public EndActivity getEndActivity() 
    {
     return(endActivity);
    }

    public void setEndActivity(EndActivity endActivity) 
    {
        this.setUserObject(endActivity.getName());
        this.endActivity = endActivity;
        this.setActivity(endActivity);
    }
    
    /**
     * Set the attributes for the pActivity cell
     * @param startMode the start mode
     * @param deadLine true if activity has a deadLine
     */
    public void setAttributes(String startMode, boolean deadLine) {
        try {

            // The start mode is ignored. Unlike ActivityCell, the icon is never removed, so the
            // end icon survives setActivity.
            this.hasDeadLine = deadLine;
        } catch (Exception ex) {
            Trace.error(this.getClass(), "setMode()", ex);
        }
    }
    
    /**
     * Tooltip of the cell activity
     * 
     * @return Gets the tooltip
     */
    public String getTooltip() {

        String tooltip = ""; //$NON-NLS-1$
        try {
            String[] tmptext = Utils.tokenize(PropertiesManager.getProperty("TooltipActivity.Field"), " "); //$NON-NLS-1$ //$NON-NLS-2$
            String[] text = new String[tmptext.length];

            for (int i = 0; i < tmptext.length; i++) {
                text[i] = "<html><b>" + PropertiesManager.getProperty("TooltipActivity." + tmptext[i] + ".Text") + " : </b><html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            if (!(activity.getName() == null)) {
                // Shows a fixed public name instead of the activity's own, still only when that
                // name is non-null.
                String name = PropertiesManager.getProperty("EndActivity.PublicName.Text");
                tooltip += text[0] + name + "<html><br><html>"; //$NON-NLS-1$
            }
            if (!(this.activity.getType() == null)) {
                tooltip += text[1] + PropertiesManager.getProperty(this.activity.getType()) + "<html><br><html>"; //$NON-NLS-1$
            }

            if (!(this.activity.getStartMode() == null)) {
                tooltip += text[2] + PropertiesManager.getProperty(this.activity.getStartMode()) + "<html><br><html>"; //$NON-NLS-1$
            }
            if (!(this.activity.getJoin() == null)) {
                tooltip += text[3] + this.activity.getJoin() + "<html><br><html>"; //$NON-NLS-1$
            }
            // Endactivity does not have a description
            tooltip += text[4] + PropertiesManager.getProperty("EndActivity.Description") + "<html><br><html>"; //$NON-NLS-1$
            // Endactivity is always a SYSTEM performer
            tooltip += text[5] + "SYSTEM" + "<html><br><html>"; //$NON-NLS-1$
        } catch (Exception ex) {
            Trace.error(this.getClass(), "getTooltip()", ex); //$NON-NLS-1$
        }
        return tooltip;
    }
    
    /**
     * Update the logic cell icon
     */
    private void setIcon () {
        try {
            // A missing resource is only logged, and the cell is left without an icon.
            getAttributes().applyValue("icon", new ImageIcon(PropertiesManager.getResource("EndCellIcon")));
        } catch (Exception ex) {
            Trace.error(this.getClass(), "setIcon()", ex);
        }
    }
}
