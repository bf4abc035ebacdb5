package org.ow2.proed.xpdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL serialization of the datafields of a process.
 */
public class XPDLDatafields extends XMLComplexElement {

	private static final long serialVersionUID = -1739013860938566218L;

	/** XPDL XMLElement for the DataFields. */
	public static final String XPDL_LIB_DATAFIELDS = "DataFields";

	/**
	 * Constructor. Adds one DataField per Datafield, in list order.
	 * 
	 * @param datafields
	 *            the datafields of the process
	 */
	public XPDLDatafields(final List datafields) {
		super(XPDL_LIB_DATAFIELDS);
		// The list must not be null, because a NullPointerException here is not caught.
		for (final Iterator it = datafields.iterator(); it.hasNext();) {
			addElement(new XPDLDatafield((Datafield) it.next()));
		}
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the WorkflowProcess element
	 * @param wp
	 *            the workflow process the datafields belong to
	 * @return the list of Datafield, in document order
	 */
	public static List toModel(final Element e, final WorkflowProcess wp) {
		final List list = new ArrayList();
		try {
			final Element elDatafields = XPDLUtil.getContent(e, XPDL_LIB_DATAFIELDS);
			if (elDatafields != null) {
				for (final Iterator it = elDatafields.getContent(
						new ElementFilter(XPDLDatafield.XPDL_LIB_DATAFIELD)).iterator(); it
						.hasNext();) {
					final Datafield d = XPDLDatafield.toModel((Element) it.next(), wp);
					// Datafields that fail to read are skipped; the others stay in document order.
					if (d != null) {
						list.add(d);
					}
				}
			}
		} catch (final Exception exc) {
			// Any Exception stops the loop, and the datafields read up to that point are returned.
			Trace.error(XPDLDatafields.class, "toModel()", exc);
		}
		return list;
	}
}
