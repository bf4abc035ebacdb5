package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.AtomicActivity;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Graph cell showing a process activity. Attributes are staged in map and then applied to the
 * cell. Specialised cells subclass it.
 */
public class ActivityCell extends DefaultGraphCell {
    private static final long serialVersionUID = -5170699988725286054L;

	/** Indicate how the activitiy will be started */
    public static final String MANUAL_MODE = "Manual";

    public static final String AUTO_MODE = "Automatic";

    protected ProcessActivity activity;
    
    private AtomicActivity atomicActivity;

    /**
     * The colours are static and shared by every cell type. Each initColor overwrites them, and
     * initActivity copies whatever was set last, so initColor must run just before initActivity.
     */
    public static Color COLOR_BACKGROUND;

    public static Color COLOR_FOREGROUND;

    public static Color COLOR_BORDER;

    public static final int DEFAULT_WIDTH = 80;

    public static final int DEFAULT_HEIGHT = 40;
    
    /**
     * Staging map for attributes. It only affects the cell once applyMap is called.
     */
    protected Hashtable map = new Hashtable();
    
    /** true if this activity has a deadLine */
    public boolean hasDeadLine = false;

    public boolean isAuto = false;
    
	private int widthActivityCell;
	private int heightActivityCell;
	
    /**
     * Get the map (for other cells)
     * 
     * @return The map
     */
    public Hashtable getMap () {
    	return map;
    }
    
    /**
     * Get the height of this activity cell
     * @return The height of this activity cell
     */
    public int getHeightActivityCell() {
		return heightActivityCell;
	}
    
    /**
     * Get the width of this activity cell
     * @return The width of this activity cell
     */
	public int getWidthActivityCell() {
		return widthActivityCell;
	}
	
    /**
     * Constructor of the basic activity
     * 
     * @param userObject
     *            The user object of the cell
     */
    public ActivityCell(Object userObject) {
        // Sets no bounds, colours or port; getPort returns null until initActivity runs.
        super(userObject);
    }

    public ActivityCell() {
        super(null);
    }

    public ActivityCell(Point pPoint) {
        super(null);
        initColor();
        initActivity(pPoint);
    }

    /**
     * Initialise the color of the activity cell
     */
    private static void initColor() {
        COLOR_BACKGROUND = new Color(164, 210, 252);
        COLOR_FOREGROUND = new Color(52, 123, 200);
        COLOR_BORDER = new Color(52, 123, 200);
    }

    /**
     * Creation of an activity on the graph
     * 
     * @param processActivity
     *            The activity to create
     * @param position
     *            the position to insert the activity in the graph
     */
    public ActivityCell(Object processActivity, Point position) {
        super(processActivity);
        // set before initActivity so the size follows the activity's name or stored cell size
        this.activity = (ProcessActivity) processActivity;
        initColor();
        initActivity(position);
        
        setAttributes(((ProcessActivity)processActivity).getStartMode(),
                ((ProcessActivity)processActivity).getDeadLines() != null && !((ProcessActivity)processActivity).getDeadLines().isEmpty());
    }

	/**
     * Creation of an activity on the graph
     * 
     * @param atomicActivity
     *            The activity to create
     * @param position
     *            the position to insert the activity in the graph
     */
    public ActivityCell(AtomicActivity atomicActivity, Point position) {
        super(atomicActivity.getName());
        this.atomicActivity = atomicActivity;
        // The activity is set before initActivity so the size can follow the activity's name or
        // its stored cell size.
        this.setActivity(atomicActivity);
        initColor();
        initActivity(position);
        
        this.setAttributes(atomicActivity.getStartMode(),
                this.atomicActivity.getDeadLines() != null && !this.atomicActivity.getDeadLines().isEmpty());
    }

    /**
     * Sets the position of the activity on the graph
     * @param position The position to set
     */
    private void setPosition(Point position) {
    	// Automatic set height and width if not set in the activity
    	setHeightWidthActivityCell();
        GraphConstants.setBounds(this.map, new Rectangle2D.Double(position.getX(), position.getY(), 
        		widthActivityCell, heightActivityCell));
        this.getAttributes().applyMap(this.map);
    }
    
	/**
	 * If the height of the graphic cell of this activity is not set, automatically
	 * set it look to the length of the activity's name
	 * We calculate it (for the time the height for one line and the width corresponding
	 * to the length of the name
	 */
	private void setHeightWidthActivityCell () {
		// Without an activity the size is always 80 x 30.
		if (activity != null) { // Set the height and width
			// A stored size is used only when both height and width are set; a single set
			// dimension is ignored.
			if (activity.isCellHeightSet() && activity.isCellWidthSet()) {
				heightActivityCell = activity.getCellHeight(); // just use it
				widthActivityCell = activity.getCellWidth();
			} else {
				// Seven pixels per character, at least 80: a 13-character name gives 91, while a
				// 5- or 11-character name gives 80.
				widthActivityCell = Math.max(DEFAULT_WIDTH, activity.getName().length() * 7);
				if (activity instanceof Subflow) {
					heightActivityCell = DEFAULT_HEIGHT;
					// Subflows are taller and wider: a 13-character subflow name gives 111 x 40.
					widthActivityCell += 20;
				} else heightActivityCell = 30;
			}
		} else { // Set default
			widthActivityCell = DEFAULT_WIDTH;
			heightActivityCell = 30;
		}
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
    protected void initActivity(Point pPosition) {
        setPosition(pPosition);
        GraphConstants.setBackground(this.map, COLOR_BACKGROUND);
        GraphConstants.setForeground(this.map, COLOR_FOREGROUND);
        GraphConstants.setBorderColor(this.map, COLOR_BORDER);

        GraphConstants.setOpaque(this.map, true);
        GraphConstants.setEditable(this.map, false);

        GraphConstants.setVerticalTextPosition(this.map, SwingConstants.TOP);
        GraphConstants.setHorizontalTextPosition(this.map, SwingConstants.RIGHT);

        this.getAttributes().applyMap(this.map);

        // Each call adds another port; getPort returns only the first.
        add(new DefaultPort("Center"));
    }

    /**
     * @return Gets the aggregated port
     */
    public DefaultPort getPort() {
        // Returns the first DefaultPort child, or null if initActivity never ran.
        Enumeration pEnum = children();
        while (pEnum.hasMoreElements()) {
            Object obj = pEnum.nextElement();
            if (obj instanceof DefaultPort) {
                return (DefaultPort) obj;
            }
        }
        return null;
    }

    /**
     * @return Gets the activity of this cell
     */
    public ProcessActivity getActivity() {
        return activity;
    }

    public void setActivity(ProcessActivity pActivity) {
        this.activity = pActivity;
        // The deadline flag is true only for a non-null, non-empty deadline list.
        this.setAttributes(this.activity.getStartMode(),
                this.activity.getDeadLines() != null && !this.activity.getDeadLines().isEmpty());
    }
    
    public void moveActivity(Point position) {
    	setHeightWidthActivityCell();
        GraphConstants.setBounds(this.map, new Rectangle2D.Double(position.getX(), position.getY(), 
        		widthActivityCell, heightActivityCell));

        this.getAttributes().applyMap(this.map);
    }

	public AtomicActivity getAtomicActivity() {
		return atomicActivity;
	}

	public void setAtomicActivity(AtomicActivity atomicActivity) {
		this.setUserObject(atomicActivity.getName());
		this.atomicActivity = atomicActivity;
		this.setActivity(atomicActivity);
	}

    /**
     * Set the attributes for the pActivity cell
     * @param startMode the start mode
     * @param deadLine true if activity has a deadLine
     */
    public void setAttributes(String startMode, boolean deadLine) {
        try {
            // A null start mode is not automatic: the icon is removed.
            if (AUTO_MODE.equals(startMode))
                getAttributes().applyValue("icon", new ImageIcon(PropertiesManager.getResource("Auto")));
            else
                getAttributes().remove("icon");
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
            // The labels come from a space-separated property and are used by position 0 to 5.
            // Fewer tokens, or a null activity, stop the build, and the text collected so far is
            // returned.
            String[] tmptext = Utils.tokenize(PropertiesManager.getProperty("TooltipActivity.Field"), " "); //$NON-NLS-1$ //$NON-NLS-2$
            String[] text = new String[tmptext.length];

            for (int i = 0; i < tmptext.length; i++) {
                text[i] = "<html><b>" + PropertiesManager.getProperty("TooltipActivity." + tmptext[i] + ".Text") + " : </b><html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }
            if (!(activity.getName() == null)) {
                tooltip += text[0] + activity.getName() + "<html><br><html>"; //$NON-NLS-1$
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
            // The description is shown only when it is non-empty.
            if (!(this.activity.getDescription() == null) && !(this.activity.getDescription().equals(""))) //$NON-NLS-1$
            {
                tooltip += text[4] + this.activity.getDescription() + "<html><br><html>"; //$NON-NLS-1$
            }
            if ((activity instanceof AtomicActivity) && ((AtomicActivity)activity).getPerformer() != null)
                tooltip += text[5] + ((AtomicActivity)activity).getPerformer().getName() + "<html><br><html>"; //$NON-NLS-1$
        } catch (Exception ex) {
            Trace.error(this.getClass(), "getTooltip()", ex); //$NON-NLS-1$
        }
        return tooltip;
    }

    /**
     * Every specialised cell counts as system. A plain cell is non-system only when its atomic
     * activity has a performer that is not a system participant.
     */
    public boolean isSystem() {
        if ((this instanceof BlockActivityCell) || (this instanceof RouteActivityCell) || (this instanceof SubflowCell)
                || (this instanceof EndActivityCell) || (this instanceof StartActivityCell)) {
            return true;
        }

        if (this.atomicActivity == null)
        	return true;
        
        Participant partic = this.atomicActivity.getPerformer();
        if (partic == null)
        	return true;
        
        if (partic.isSystemParticipant()) {
            return true;
        }
        return false;
    }
    
    /**
     * Any cell that is not one of the specialised types listed counts as atomic.
     */
    public boolean isAtomicActivityCell () {
        if (this instanceof BlockActivityCell) {
        	return false;
        }
        if (this instanceof RouteActivityCell) {
        	return false;
        }
        if (this instanceof SubflowCell) {
        	return false;
        }
        if (this instanceof EndActivityCell) {
        	return false;
        }
        if (this instanceof StartActivityCell) {
        	return false;
        }      
        if (this instanceof ActivityCell) {
        	return true;
        }
        return false;
    }

    public boolean isEndCell() {
        return this instanceof EndActivityCell;

    }
    
    public boolean isStartCell() {
        return this instanceof StartActivityCell;

    }

    public boolean hasHooks() {
        return this.activity.hasHooks();
    }
    
    public void setManualStart() {
        // Only the flag and the model change here; the Auto icon is updated only through
        // setAttributes.
        isAuto = false;
        activity.setStartMode(MANUAL_MODE);
    }

    public void setAutoStart() {
        isAuto = true;
    	activity.setStartMode(AUTO_MODE);
    }

}
