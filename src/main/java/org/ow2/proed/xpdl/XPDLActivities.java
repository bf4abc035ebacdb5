package org.ow2.proed.xpdl;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.ow2.proed.Trace;
import org.ow2.proed.chi.mainFrame.MainFrame;
import org.ow2.proed.graphModel.BlockActivity;
import org.ow2.proed.graphModel.CollectionElement;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL serialization of the activities of a process or of an activity set.
 */
public class XPDLActivities extends XMLComplexElement {

	private static final long serialVersionUID = 4001563372315416893L;

	/** XPDL XMLElement for the Activities. */
	public static final String XPDL_LIB_ACTIVITIES = "Activities";

	/**
	 * Constructor. Adds one Activity per activity; the content of each block activity goes to
	 * the ActivitySets of the process.
	 * 
	 * @param activities
	 *            the activities
	 * @param owner
	 *            the serialized process, which gathers the activity sets of every level
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 */
	public XPDLActivities(final Collection activities, final XPDLWorkflowProcess owner,
			final MainFrame theMainFrame) {
		super(XPDL_LIB_ACTIVITIES);
		try {
			for (final Iterator it = activities.iterator(); it.hasNext();) {
				final ProcessActivity a = (ProcessActivity) it.next();
				// Each block activity's Activity element is added before its content is
				// serialized.
				addElement(new XPDLActivity(a));
				if (a instanceof BlockActivity) {
					// Nested sets go to the owner too, so every level ends up flat in the
					// ActivitySets of the process.
					owner.addActivitySetElement(new XPDLActivitySet(((BlockActivity) a)
							.getActivitySet(), owner, theMainFrame));
				}
			}
		} catch (final RuntimeException e) {
			// A failure ends the loop; the elements added until then remain.
			Trace.error(getClass(), "XPDLActivities()", e);
		}
	}

	/**
	 * Transform to model the activities of a process.
	 * 
	 * @param e
	 *            the WorkflowProcess element
	 * @param wp
	 *            the workflow process
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return the Set of activities
	 */
	public static Set toModel(final Element e, final WorkflowProcess wp,
			final MainFrame theMainFrame) {
		// At the top level the process itself receives the iterations.
		return toModel(e, wp, wp, theMainFrame);
	}

	/**
	 * Transform to model the activities of a process or activity set. The iterations, read
	 * once every activity of the level exists, go to their source activity and to the
	 * collection.
	 * 
	 * @param e
	 *            the WorkflowProcess or ActivitySet element
	 * @param collection
	 *            the collection receiving the iterations
	 * @param wp
	 *            the workflow process
	 * @param theMainFrame
	 *            The present instance of MainFrame
	 * @return the Set of activities
	 */
	public static Set toModel(final Element e, final CollectionElement collection,
			final WorkflowProcess wp, final MainFrame theMainFrame) {
		final Set set = new HashSet();
		try {
			final Element elActivities = XPDLUtil.getContent(e, XPDL_LIB_ACTIVITIES);
			if (elActivities != null) {
				// Keyed by the Id attribute of the file; with a duplicate Id the last activity
				// read wins.
				final Map byId = new HashMap();
				// Keys are activities, which compare by identity, so each activity finds its own
				// element again.
				final Map elements = new HashMap();
				for (final Iterator it = elActivities.getContent(
						new ElementFilter(XPDLActivity.XPDL_LIB_ACTIVITY)).iterator(); it
						.hasNext();) {
					final Element el = (Element) it.next();
					final ProcessActivity a = XPDLActivity.toModel(el, wp, theMainFrame);
					// An activity that cannot be read is dropped, and an iteration ending on it is
					// later warned about and skipped.
					if (a != null) {
						set.add(a);
						byId.put(el.getAttributeValue(XPDL_LIB_ID), a);
						elements.put(a, el);
					}
				}
				// iterations
				for (final Iterator it = set.iterator(); it.hasNext();) {
					final ProcessActivity source = (ProcessActivity) it.next();
					final Element el = (Element) elements.get(source);
					final Element elEA = XPDLUtil.getContent(el,
							ExtendedAttributes.EXTENDED_ATTRIBUTES);
					if (elEA == null) {
						continue;
					}
					for (final Iterator itEA = elEA.getChildren().iterator(); itEA.hasNext();) {
						final Element ea = (Element) itEA.next();
						// Only extended attributes named as iterations are read here.
						if (!XPDLIteration.XPDL_ITERATION.equals(ea.getAttributeValue(XPDL_LIB_NAME))) {
							continue;
						}
						final ProcessActivity end = (ProcessActivity) byId.get(XPDLUtil.getText(ea,
								XPDLIteration.XPDL_LIB_TO));
						if (end == null) {
							Trace.warning(XPDLActivities.class, "toModel()",
									"Unknown iteration end in " + el.getAttributeValue(XPDL_LIB_ID));
							continue;
						}
						final Iteration iteration = XPDLIteration.toModel(ea, source, end);
						if (iteration != null) {
							// Held by both the source and the collection;
							// getIterations(collection) merges the two without duplicates.
							source.getIterations().add(iteration);
							collection.getIterations().add(iteration);
						}
					}
				}
			}
		} catch (final Exception exc) {
			// A failure ends the reading; the activities read until then are returned, and the
			// result is never null.
			Trace.error(XPDLActivities.class, "toModel()", exc);
		}
		return set;
	}
}
