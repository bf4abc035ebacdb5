package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingConstants;

import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.StartActivity;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Start activity cell. It is always a 40 x 40 square, drawn as a circle, with its own colours,
 * and its tooltip shows a fixed name, description and the SYSTEM performer.
 */
public class StartActivityCell extends ActivityCell {
	private static final long serialVersionUID = -3107626012449823566L;

	private StartActivity startActivity;

	/**
	 * Initialise the color of the activity cell
	 */
	private static void initColor() {
		COLOR_BACKGROUND = new Color(140, 220, 140);
		COLOR_FOREGROUND = new Color(60, 140, 60);
		COLOR_BORDER = new Color(60, 160, 60);
	}

	public StartActivityCell(StartActivity startActivity, Point point) {
		super(startActivity.getName());
		this.startActivity = startActivity;
		this.setActivity(startActivity);
		// Must precede initActivity, which reads the shared static colours into the map.
		initColor();
		initActivity(point);
	}

	/**
	 * Sets the position of the cell on the graph, always DEFAULT_HEIGHT on both sides
	 */
	private void setPosition(Point position) {
		// Width and height are both DEFAULT_HEIGHT, so the name never changes the size.
		GraphConstants.setBounds(this.map, new Rectangle2D.Double(position.getX(), position.getY(), DEFAULT_HEIGHT,
				DEFAULT_HEIGHT));
	}

	/**
	 * The position of the cell is updated
	 */
	public void scale(int x, int y) {
		// Only the origin changes. A start cell keeps its fixed size at any scale.
		this.setPosition(new Point(x, y));
		// Writing the map alone does not change the cell; applyMap copies it into the attributes
		// JGraph reads.
		this.getAttributes().applyMap(this.map);
	}

	/**
	 * Initialise the basic attributes of the activity
	 */
	protected void initActivity(Point position) {
		// Overrides ActivityCell's sizing, so a start cell ignores its name and any stored size.
		setPosition(position);
		GraphConstants.setBackground(this.map, COLOR_BACKGROUND);
		GraphConstants.setForeground(this.map, COLOR_FOREGROUND);
		GraphConstants.setBorderColor(this.map, COLOR_BORDER);

		GraphConstants.setOpaque(this.map, true);
		GraphConstants.setEditable(this.map, false);

		GraphConstants.setVerticalTextPosition(this.map, SwingConstants.TOP);
		GraphConstants.setHorizontalTextPosition(this.map, SwingConstants.RIGHT);

		this.getAttributes().applyMap(this.map);

		// The only port of the cell, added after the attributes are set.
		add(new DefaultPort("Center"));
	}

	public void moveActivity(Point position) {
		setPosition(position);
		this.getAttributes().applyMap(this.map);
	}

	public StartActivity getStartActivity() {
		return startActivity;
	}

	/**
	 * The start mode is ignored: a start cell has no Auto icon.
	 * @param startMode the start mode
	 * @param deadLine true if activity has a deadLine
	 */
	public void setAttributes(String startMode, boolean deadLine) {
		this.hasDeadLine = deadLine;
	}

	/**
	 * Tooltip of the start cell: fixed public name and description, SYSTEM performer
	 * 
	 * @return Gets the tooltip
	 */
	public String getTooltip() {
		// On any failure, the tooltip built so far is returned, or "" if nothing was built.
		String tooltip = ""; //$NON-NLS-1$
		try {
			// TooltipActivity.Field must list at least six keys, since text[0] to text[5] are
			// used. Fewer keys stop the tooltip where the index fails.
			String[] tmptext = Utils.tokenize(PropertiesManager.getProperty("TooltipActivity.Field"), " "); //$NON-NLS-1$ //$NON-NLS-2$
			String[] text = new String[tmptext.length];

			for (int i = 0; i < tmptext.length; i++) {
				text[i] = "<html><b>" + PropertiesManager.getProperty("TooltipActivity." + tmptext[i] + ".Text") + " : </b><html>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			tooltip += text[0] + PropertiesManager.getProperty("StartActivity.PublicName.Text") + "<html><br><html>"; //$NON-NLS-1$
			if (this.activity.getType() != null) {
				// Type and start mode are property keys that get translated. Join is shown as it
				// is.
				tooltip += text[1] + PropertiesManager.getProperty(this.activity.getType()) + "<html><br><html>"; //$NON-NLS-1$
			}
			if (this.activity.getStartMode() != null) {
				tooltip += text[2] + PropertiesManager.getProperty(this.activity.getStartMode()) + "<html><br><html>"; //$NON-NLS-1$
			}
			if (this.activity.getJoin() != null) {
				tooltip += text[3] + this.activity.getJoin() + "<html><br><html>"; //$NON-NLS-1$
			}
			// The labels keep fixed indexes, so skipping type, start mode or join never shifts the
			// description or performer label.
			tooltip += text[4] + PropertiesManager.getProperty("StartActivity.Description") + "<html><br><html>"; //$NON-NLS-1$
			tooltip += text[5] + "SYSTEM" + "<html><br><html>"; //$NON-NLS-1$
		} catch (Exception ex) {
			Trace.error(this.getClass(), "getTooltip()", ex); //$NON-NLS-1$
		}
		return tooltip;
	}
}
