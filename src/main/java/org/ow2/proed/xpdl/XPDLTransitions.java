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
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL serialization of the transitions of a process or of an activity set.
 */
public class XPDLTransitions extends XMLComplexElement {

	private static final long serialVersionUID = 8800389786207166331L;

	/** XPDL XMLElement for the Transitions. */
	public static final String XPDL_LIB_TRANSITIONS = "Transitions";

	/**
	 * Constructor. Adds one Transition per transition.
	 * 
	 * @param transitions
	 *            the transitions
	 */
	public XPDLTransitions(final Collection transitions) {
		super(XPDL_LIB_TRANSITIONS);
		// Every entry must be a Transition. Anything else throws ClassCastException, which is not
		// caught here.
		for (final Iterator it = transitions.iterator(); it.hasNext();) {
			addElement(new XPDLTransition((Transition) it.next()));
		}
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the WorkflowProcess or ActivitySet element
	 * @param activities
	 *            the activities of the same level, already read
	 * @param wp
	 *            the workflow process
	 * @return the Set of transitions; those with an unknown end are dropped
	 */
	public static Set toModel(final Element e, final Set activities, final WorkflowProcess wp) {
		// A HashSet keeps no document order, and transitions that are equal collapse into one.
		final Set set = new HashSet();
		try {
			// The activities are indexed by Id for XPDLTransition.toModel. If two activities share
			// an Id, the later one wins.
			final Map byId = new HashMap();
			for (final Iterator it = activities.iterator(); it.hasNext();) {
				final ProcessActivity a = (ProcessActivity) it.next();
				byId.put(a.getId(), a);
			}
			final Element elTransitions = XPDLUtil.getContent(e, XPDL_LIB_TRANSITIONS);
			if (elTransitions != null) {
				for (final Iterator it = elTransitions.getContent(
						new ElementFilter(XPDLTransition.XPDL_LIB_TRANSITION)).iterator(); it
						.hasNext();) {
					final Transition t = XPDLTransition.toModel((Element) it.next(), byId, wp);
					if (t != null) {
						set.add(t);
					}
				}
			}
		} catch (final Exception exc) {
			// An error stops the loop, and the transitions read before it are still returned.
			Trace.error(XPDLTransitions.class, "toModel()", exc);
		}
		return set;
	}
}
