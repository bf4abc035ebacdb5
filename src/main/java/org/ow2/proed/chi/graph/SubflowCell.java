package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;

import javax.swing.ImageIcon;

import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Subflow;
import org.ow2.proed.resources.PropertiesManager;

/**
 * Activity cell for a Subflow (call of another process file), with its own colour set.
 */
public class SubflowCell extends ActivityCell
{
	private static final long serialVersionUID = -2315569035212541862L;

	private Subflow subflow;

	private static void initColor() {
		COLOR_BACKGROUND = new Color(200, 240, 200);
		COLOR_FOREGROUND = new Color(40, 130, 40);
		COLOR_BORDER = new Color(40, 130, 40);
	}

	public SubflowCell(Subflow subflow, Point pPoint) {
		super(subflow.getName());
		// Must precede initActivity, which uses the shared static colours.
		initColor();
		this.subflow = subflow;
		// Set before initActivity: ActivityCell gives a Subflow its taller and wider size.
		this.setActivity(subflow);
		super.initActivity(pPoint);

		this.setAttributes(subflow.getStartMode(),
				subflow.getDeadLines() != null && !subflow.getDeadLines().isEmpty());
	}

	public Subflow getSubflow() {
		return subflow;
	}

	public void setSubflow(Subflow pSubflow) {
		// The user object is the label, so it follows the new subflow's name.
		this.setUserObject(pSubflow.getName());
		this.subflow = pSubflow;
		this.setActivity(pSubflow);
	}

	/**
	 * A subflow is always automatic: the start mode is ignored and the subflow icon is shown.
	 * @param startMode the start mode
	 * @param deadLine true if activity has a deadLine
	 */
	public void setAttributes(String startMode, boolean deadLine) {
		try {
			// The flag is set before the icon load, so a missing icon resource (only traced) still
			// keeps the deadline.
			this.hasDeadLine = deadLine;
			// Applied straight to the attributes, so the subflow icon shows whatever the start
			// mode.
			getAttributes().applyValue("icon", new ImageIcon(PropertiesManager.getResource("SubWorkflow")));
		} catch (Exception ex) {
			Trace.error(this.getClass(), "setAttributes()", ex);
		}
	}
}
