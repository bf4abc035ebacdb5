package org.ow2.proed.graphModel;

import java.awt.Component;
import java.io.File;
import java.nio.channels.FileLock;

import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.xpdl.XPDLProEdProject;

/**
 * Node calling another process, stored in its own XPDL file. The project read from that file
 * gives the workflow of the subflow.
 */
public class Subflow extends ProcessActivity {

	private File file;

	private ProEdProject project;

	public Subflow(String name, String description, String join, WorkflowProcess wf) {
		super(name, description, AUTO_MODE, join, "SUBFLOW", wf);
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * The main workflow of the subflow's file, null until it is read.
	 */
	public WorkflowProcess getWorkflow() {
		return (project == null) ? null : project.getMainWorkflow();
	}

	/**
	 * Reads the file, unless it is the one already read. False when it cannot be read.
	 */
	public boolean createWorkflow(MainFrame owner, Component dialog) {
		try {
			// A file already read is not read again, nor is the project replaced.
			if (project != null && file.equals(project.getFileSaved())) {
				return true;
			}
			ProEdProject read = XPDLProEdProject.toModel(file, owner);
			if (read == null) {
				return false;
			}
			// Set before the project is kept, so the same-file check above holds on the next call;
			// a failed read keeps the previous project.
			read.setFileSaved(file);
			project = read;
			return true;
		} catch (RuntimeException e) {
			// Any runtime failure of the read counts as an unreadable file.
			Trace.error(this.getClass(), "createWorkflow(owner, dialog)", e);
			return false;
		}
	}

	/**
	 * Lock held on the subflow's file, as for a project.
	 */
	public FileLock getLockForFileSaved() {
		return (project == null) ? null : project.getLockForFileSaved();
	}
}
