/*
 * Graph for one project that keeps the project it edits. When an activity is added at a point,
 * with or without a parent participant lane, it hooks the new activity's validate button to a
 * ValidateActivity action bound to that point and this graph, then shows the activity.
 */
package org.ow2.proed.chi.graph;

import java.awt.Point;

import org.ow2.proed.actions.ValidateActivity;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * general graph for proed
 */
public class ProEdGraph extends AbstractGraph {
	/**
	 * generated
	 */
	private static final long serialVersionUID = 4165164519410278124L;
	
	/**
	 * the concerned project associated with this graph
	 */
	private ProEdProject projectConcerned;

	/**
	 * @return concerned project
	 */
	public ProEdProject getProjectConcerned() {
		return projectConcerned;
	}

	/**
	 * @param projectConcerned concerned project
	 */
	public void setProjectConcerned(ProEdProject projectConcerned) {
		this.projectConcerned = projectConcerned;
	}

	/**
	 * constructeur
	 */
	public ProEdGraph(MainFrame mainFrame, ProEdProject projectConcerned) {
		super(mainFrame);
		this.projectConcerned = projectConcerned;
	}
	
	/**
	 * constructeur
	 */
	public ProEdGraph(MainFrame mainFrame, ProEdProject projectConcerned, boolean participantView) {
		// The participantView flag goes only to the base class; this class keeps just the project.
		super(mainFrame, participantView);
		this.projectConcerned = projectConcerned;
	}
	
	@Override
	public void addActivity(Point point){
		// The listener is attached after the base call, using myNewActivity as that call left it.
		// The activity is made visible only once its validate button has the listener.
		super.addActivity(point);
		myNewActivity.getButtonValidate().addActionListener(new ValidateActivity(myNewActivity,point,this));
		myNewActivity.setVisible(true);
	}
	
	@Override
	public void addActivity(Point point, ParticipantCell parent){
		// Same wiring as the single-argument form; the parent lane goes only to the base call, not
		// to ValidateActivity.
		super.addActivity(point, parent);
		myNewActivity.getButtonValidate().addActionListener(new ValidateActivity(myNewActivity,point,this));
		myNewActivity.setVisible(true);
	}
}
