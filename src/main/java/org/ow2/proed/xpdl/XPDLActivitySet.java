package org.ow2.proed.xpdl;

import java.util.Set;

import org.jdom.Element;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ActivitySet;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL serialization of the {@link ActivitySet} of a block activity.
 */
public class XPDLActivitySet extends XMLComplexElement {

	private static final long serialVersionUID = -3254046296208787095L;

	/** XPDL XMLElement for an ActivitySet. */
	public static final String XPDL_LIB_ACTIVITYSET = "ActivitySet";

	/**
	 * Constructor.
	 * 
	 * @param set
	 *            the activity set to serialize
	 * @param owner
	 *            the serialized process, which gathers the activity sets of every level
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 */
	public XPDLActivitySet(final ActivitySet set, final XPDLWorkflowProcess owner,
			final MainFrame theMainFrame) {
		super(XPDL_LIB_ACTIVITYSET);
		try {
			// This Id is the value that BlockId of a block activity points to.
			addAttributes(new XMLAttribute(XPDL_LIB_ID, set.getActivitySetId()));
			// Empty or null activity and transition collections are left out rather than written
			// as empty elements.
			if (set.getProcessActivities() != null && set.getProcessActivities().size() > 0) {
				addElement(new XPDLActivities(set.getProcessActivities(), owner, theMainFrame));
			}
			if (set.getTransitions() != null && set.getTransitions().size() > 0) {
				addElement(new XPDLTransitions(set.getTransitions()));
			}
		} catch (final RuntimeException e) {
			Trace.error(getClass(), "XPDLActivitySet()", e);
		}
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the ActivitySet element
	 * @param wp
	 *            the workflow process
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return the ActivitySet, or null on error
	 */
	public static ActivitySet toModel(final Element e, final WorkflowProcess wp,
			final MainFrame theMainFrame) {
		ActivitySet set = null;
		try {
			set = new ActivitySet(e.getAttributeValue(XPDL_LIB_ID), wp);
			// Activities are read before transitions because transitions are resolved against this
			// set of activities.
			final Set activities = XPDLActivities.toModel(e, set, wp, theMainFrame);
			set.setProcessActivities(activities);
			set.setTransitions(XPDLTransitions.toModel(e, activities, wp));
		} catch (final RuntimeException ex) {
			Trace.error(XPDLActivitySet.class, "toModel()", ex);
		}
		// The set may come back partly filled when reading failed after it was created.
		return set;
	}
}
