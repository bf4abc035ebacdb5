package org.ow2.proed.chi.mainFrame;

import java.util.Vector;

import javax.swing.AbstractListModel;

import org.ow2.proed.graphModel.ProEdProject;

/**
 * Holds the projects open in the main window; it is also the model of the project list.
 */
public class ProjectManager extends AbstractListModel {

	private static final long serialVersionUID = 5000361744718787085L;

	private final Vector<ProEdProject> list = new Vector<ProEdProject>();

	/**
	 * @return the open projects
	 */
	public Vector<ProEdProject> getList() {
		// This is the live vector; changes made through it fire no list events, so the list view
		// is not told of them.
		return list;
	}

	/**
	 * Adds the project if it is not already held.
	 */
	public void add(ProEdProject project) {
		// A project already held is not added twice and fires no event.
		if (indexOf(project) < 0) {
			list.add(project);
			// The new project is the last row, so the event covers that row alone: with 3 projects
			// held it is row 3.
			fireIntervalAdded(this, list.size() - 1, list.size() - 1);
		}
	}

	/**
	 * Removes the project.
	 */
	public void remove(ProEdProject project) {
		int i = indexOf(project);
		if (i >= 0) {
			list.remove(i);
			// The event carries the index the project had before it was removed.
			fireIntervalRemoved(this, i, i);
		}
	}

	/**
	 * Repaints the row of the project.
	 */
	public void update(ProEdProject project) {
		int i = indexOf(project);
		if (i >= 0)
			fireContentsChanged(this, i, i);
	}

	/**
	 * Index of the project by identity (ProEdProject.equals compares names), -1 if absent.
	 */
	public int indexOf(ProEdProject project) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == project)
				return i;
		}
		return -1;
	}

	public int getSize() {
		return list.size();
	}

	public Object getElementAt(int index) {
		return list.get(index);
	}
}
