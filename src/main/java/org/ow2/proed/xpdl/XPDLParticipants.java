package org.ow2.proed.xpdl;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Participant;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL Serialization.
 * 
 */
public class XPDLParticipants extends XMLComplexElement {

    private static final long serialVersionUID = -8165890084354508846L;

    /**
     * Tag for serialized participants.
     */
    public static final String PARTICIPANTS = "Participants";

    /**
     * Ctor.
     */
    public XPDLParticipants() {
        super(PARTICIPANTS);
    }

    /**
     * Constructor. Adds XPDLParticipant to this XPDLParticipants from a set of
     * Participant.
     * 
     * @param set
     *            Set of Participant
     */
    public XPDLParticipants(final Set set) {

        super(PARTICIPANTS);

        // Elements that are not Participant are skipped without notice.
        final Iterator iter = set.iterator();
        while (iter.hasNext()) {
            final Object o = iter.next();
            if (o instanceof Participant) {
                final Participant p = (Participant) o;
                final XPDLParticipant xp = new XPDLParticipant(p);
                addElement(xp);
            }
        }
    }

    /**
     * Transformation to Model.
     * 
     * @param e
     *            Element, the XML representation of XPDL participant
     * @param wpdl
     *            the WorkFLow Process containing data field.
     * @return the Set of serialized Participant
     */
    public static Set toModel(final Element e, final WorkflowProcess wpdl) {

        final Set set = new HashSet();

        try {
            final Element elParticipants = XPDLUtil.getContent(e, PARTICIPANTS);

            if (elParticipants != null) {
                final List lp = elParticipants
                        .getContent(new ElementFilter(
                                XPDLParticipant.XPDL_LIB_PARTICIPANT));
                if (lp != null) {
                    final Iterator lpIter = lp.iterator();
                    while (lpIter.hasNext()) {
                        final Element el = (Element) lpIter.next();
                        // A participant that fails to convert throws, and the failure is passed on.
                        final Participant p = XPDLParticipant.toModel(el, wpdl);
                        set.add(p);
                    }
                }

            }
        } catch (final Exception exc) {
            // Any failure is passed on: a partial set is not taken for the whole.
            Trace.error(XPDLActivitySets.class, "toModel()", exc);
            throw exc;
        }
        return set;
    }

}
