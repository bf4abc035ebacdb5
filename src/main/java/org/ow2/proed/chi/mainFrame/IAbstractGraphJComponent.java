package org.ow2.proed.chi.mainFrame;

import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Set;

import org.ow2.proed.chi.graph.AbstractGraph;
import org.ow2.proed.graphModel.ProEdProject;

/**
 * Interfaces defining what must be able to do ProEd Graph like internal frames. <br />
 * ProEd will have to manage differents kinds of internal frames (block activity edition, ...)
 */
public interface IAbstractGraphJComponent {

    /**
     * Delete participants in the graph.
     */
    void deleteParticipants();

    /**
     * Return the cells of participants presents in the graph.
     * 
     * @return Cells of participants.
     */
    Set getParticipantsCell();

    /**
     * Return the cells of activities presents in the graph. Including activities belonging to the participants.
     * 
     * @return Cells of activities.
     */
    Set getProcessActivityCell();

    /**
     * Listener on resizing.
     * 
     * @param event
     *            Event
     */
    void componentResized(ComponentEvent event);

    /**
     * Listener for hiding an internal frame.
     * 
     * @param event
     *            Event
     */
    void componentHidden(ComponentEvent event);

    /**
     * Listener for moving an internal frame.
     * 
     * @param event
     *            Event
     */
    void componentMoved(ComponentEvent event);

    /**
     * Listener for showing an internal frame on screen.
     * 
     * @param event
     *            Event
     */
    void componentShown(ComponentEvent event);

    /**
     * Maintain up to date connections between the activities.
     */
    void redrawTransitions();

    /**
     * Places activities added through participants without overlapping the others.
     */
    void rePositionActivities();

    /**
     * Lays out the participant lanes of the graph.
     */
    void drawParticipants();

    void selectParticipantView();

    void selectActivityView();

    AbstractGraph getGraph();

    ProEdProject getProject();

    MainFrame getOwner();

    void refreshTitle(String processName);

    void setSelected(boolean selected) throws PropertyVetoException;

    Point getLocation();

    void showAsParticipantView();

    void showAsActivityView();
}
