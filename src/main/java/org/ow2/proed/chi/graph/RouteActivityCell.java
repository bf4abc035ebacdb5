package org.ow2.proed.chi.graph;

import java.awt.Color;
import java.awt.Point;

import org.ow2.proed.graphModel.RouteActivity;

/**
 * Activity cell for a RouteActivity (gateway), drawn as a diamond with its own colour set.
 */
public class RouteActivityCell extends ActivityCell
{
	private static final long serialVersionUID = 2280930512746018529L;

	private RouteActivity routeActivity;

	private static void initColor() {
		// The colours are static fields shared by all cells, so each cell type sets its own before
		// initActivity.
		COLOR_BACKGROUND = new Color(255, 236, 160);
		COLOR_FOREGROUND = new Color(160, 120, 20);
		COLOR_BORDER = new Color(200, 150, 30);
	}

	public RouteActivityCell(RouteActivity routeActivity, Point pPoint) {
		super(routeActivity.getName());
		initColor();
		this.routeActivity = routeActivity;
		// Set before initActivity so the size follows the route's name or its stored size.
		this.setActivity(routeActivity);
		super.initActivity(pPoint);

		// Called after initActivity. For a route it only records the deadline flag.
		this.setAttributes(routeActivity.getStartMode(),
				routeActivity.getDeadLines() != null && !routeActivity.getDeadLines().isEmpty());
	}

	public RouteActivity getRouteActivity() {
		return routeActivity;
	}

	public void setRouteActivity(RouteActivity pRouteActivity) {
		// The user object is the label, so it follows the new route's name.
		this.setUserObject(pRouteActivity.getName());
		this.routeActivity = pRouteActivity;
		this.setActivity(pRouteActivity);
	}

	/**
	 * A route is always automatic, so the start mode is ignored and no Auto icon is shown.
	 * @param startMode the start mode
	 * @param deadLine true if activity has a deadLine
	 */
	public void setAttributes(String startMode, boolean deadLine) {
		this.hasDeadLine = deadLine;
	}
}
