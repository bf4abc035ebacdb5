package org.ow2.proed.xpdl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.ActivitySet;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL serialization of the activity sets of a process: the content of its block activities,
 * at every level.
 */
public class XPDLActivitySets extends XMLComplexElement {

	private static final long serialVersionUID = 2338616330463744591L;

	/** XPDL XMLElement for the ActivitySets. */
	public static final String XPDL_LIB_ACTIVITYSETS = "ActivitySets";

	/**
	 * Constructor of the empty container.
	 */
	public XPDLActivitySets() {
		// The constructor adds no ActivitySet; the sets are added to this container afterwards.
		super(XPDL_LIB_ACTIVITYSETS);
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the WorkflowProcess element
	 * @param wp
	 *            the workflow process
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return the Set of ActivitySet, empty when there is none
	 */
	public static Set toModel(final Element e, final WorkflowProcess wp,
			final MainFrame theMainFrame) {
		final Set sets = new HashSet();
		try {
			// A process without ActivitySets gives an empty set, never null.
			final Element elSets = XPDLUtil.getContent(e, XPDL_LIB_ACTIVITYSETS);
			if (elSets != null) {
				for (final Iterator it = elSets.getContent(
						new ElementFilter(XPDLActivitySet.XPDL_LIB_ACTIVITYSET)).iterator(); it
						.hasNext();) {
					final ActivitySet set = XPDLActivitySet.toModel((Element) it.next(), wp,
							theMainFrame);
					if (set != null) {
						// Sets that fail to read are skipped and the others are kept.
						sets.add(set);
					}
				}
			}
		} catch (final Exception exc) {
			// Any Exception stops the loop, and the sets read up to that point are returned.
			Trace.error(XPDLActivitySets.class, "toModel()", exc);
		}
		return sets;
	}
}
