package org.ow2.proed.xpdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.graphModel.WorkflowProcesses;

/**
 * XPDLWorkflowProcesses is a JDOM element relative to the XPDL
 * WorkflowProcesses element.
 * 
 */
public class XPDLWorkflowProcesses extends XMLComplexElement {
	private static final long serialVersionUID = 367164100792272749L;

	/** XPDL XMLElement for the WorkflowProcesses. */
	public static final String XPDL_LIB_WORKFLOW_PROCESSES = "WorkflowProcesses";

	/**
	 * Constructor with param from WorkflowProcesses.
	 * 
	 * @param _workflowProcesses
	 *            WorkflowProcesses
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 */
	public XPDLWorkflowProcesses(final WorkflowProcesses _workflowProcesses,
			final MainFrame theMainFrame) {
		super(XPDL_LIB_WORKFLOW_PROCESSES);
		// A failure in one process stops the loop and is passed on.
		try {
			if (_workflowProcesses != null) {
				XPDLWorkflowProcess theXPDLWorkflowProcess;
				for (final Iterator it = _workflowProcesses.iterator(); it
						.hasNext();) {
					// Each element of the collection must be a WorkflowProcess, or the cast
					// throws.
					theXPDLWorkflowProcess = new XPDLWorkflowProcess(
							(WorkflowProcess) it.next(), theMainFrame);
					addElement(theXPDLWorkflowProcess);
				}
			}
		} catch (final Exception e) {
			Trace.error(this.getClass(), "XPDLWorkflowProcesses()", e);
			throw e;
		}
	}

	/**
		 * Constructor with param from a WorkflowProcess.
		 * 
		 * @param _workflowProcess
		 *            WorkflowProcess
		 * @param theMainFrame
		 *            The present instance of MainFrame
		 */
		public XPDLWorkflowProcesses(final WorkflowProcess _workflowProcess,
				final MainFrame theMainFrame) {
			// Wraps a single process; a null process still yields one empty WorkflowProcess child.
			super(XPDL_LIB_WORKFLOW_PROCESSES);
			try {
				final XPDLWorkflowProcess theXPDLWorkflowProcess = new XPDLWorkflowProcess(
						_workflowProcess, theMainFrame);
				addElement(theXPDLWorkflowProcess);
			} catch (final Exception e) {
				Trace.error(this.getClass(), "XPDLWorkflowProcesses()", e);
				throw e;
			}
		}

	/**
	 * Allow to put a modelElements using information from the current
	 * {@link XPDLWorkflowProcesses}.
	 * 
	 * @param currentElement
	 *            a DOM element used to construct the WorkflowProcesses.
	 * @param _proEdProject
	 *            model of the current project
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return a list of WorkflowProcess elements
	 */
	public static List toModel(final Element currentElement,
			final ProEdProject _proEdProject, final MainFrame theMainFrame) {
		// The list keeps the document order of the WorkflowProcess children.
		final List returnList = new ArrayList();
		try {
			// For each WorkflowProcess in the WorkflowProcesses
			for (final Iterator it = currentElement.getContent(
					new ElementFilter(XPDLWorkflowProcess.XPDL_LIB_WORKFLOW_PROCESS))
					.iterator(); it.hasNext();) {
				final Element nextElement = (Element) it.next();
				// A process missing its Id or Name, or that cannot be read, is added as a null
				// entry, so callers must expect nulls in the list.
				returnList.add(XPDLWorkflowProcess.toModel(nextElement,
						_proEdProject, theMainFrame));

			}
		} catch (final Exception e) {
			Trace.error(XPDLWorkflowProcesses.class, "toModel(currentElement)",
					e);
		}

		return returnList;
	}

}
