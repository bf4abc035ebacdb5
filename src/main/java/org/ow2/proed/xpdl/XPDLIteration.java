package org.ow2.proed.xpdl;

import java.awt.geom.Point2D;
import java.util.Iterator;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Iteration;
import org.ow2.proed.graphModel.ProcessActivity;

/**
 * XPDL serialization of an {@link Iteration}, kept among the extended attributes of its source
 * activity.
 */
public class XPDLIteration extends ExtendedAttribute {

	private static final long serialVersionUID = 3186209925364513473L;

	/** Name of the extended attribute. */
	public static final String XPDL_ITERATION = "Iteration";

	/** Child holding the Id of the end activity. */
	public static final String XPDL_LIB_TO = "To";

	/** Child holding one point "x,y" of the arc. */
	public static final String XPDL_LIB_POINT = "Point";

	private final XMLSimpleElement xpdlTo = new XMLSimpleElement(XPDL_LIB_TO);

	/**
	 * Constructor. Value is the condition.
	 * 
	 * @param it
	 *            the iteration to serialize
	 */
	public XPDLIteration(final Iteration it) {
		// The condition is the Value attribute, while the end activity Id and the arc points are
		// children.
		super(XPDL_ITERATION, it.getCondition());
		// A null end activity or point list is logged, and the element keeps the children added so
		// far.
		try {
			xpdlTo.setValue(it.getEndActivity().getId());
			addElement(xpdlTo);
			for (final Iterator iter = it.getListOfPoints().iterator(); iter.hasNext();) {
				final Object o = iter.next();
				// Entries that are not Point2D are skipped, so there may be fewer Point children
				// than list entries.
				if (o instanceof Point2D) {
					final XMLSimpleElement point = new XMLSimpleElement(XPDL_LIB_POINT);
					point.setValue(XPDLTransition.pointToString((Point2D) o));
					addElement(point);
				}
			}
		} catch (final RuntimeException e) {
			Trace.error(getClass(), "XPDLIteration()", e);
		}
	}

	/**
	 * Transform to model, once the end activity is known.
	 * 
	 * @param e
	 *            the extended attribute element
	 * @param source
	 *            the source activity
	 * @param end
	 *            the end activity
	 * @return the Iteration, or null on error
	 */
	public static Iteration toModel(final Element e, final ProcessActivity source,
			final ProcessActivity end) {
		// Null is returned only when the Iteration constructor throws; a later error returns the
		// iteration built so far.
		Iteration it = null;
		try {
			it = new Iteration(source, end);
			it.setCondition(e.getAttributeValue("Value"));
			// Points are appended in document order. A point text without a comma throws and ends
			// the loop.
			for (final Iterator iter = e.getContent(new ElementFilter(XPDL_LIB_POINT))
					.iterator(); iter.hasNext();) {
				it.getListOfPoints().add(
						XPDLTransition.stringToPoint(((Element) iter.next()).getText()));
			}
		} catch (final Exception ex) {
			Trace.error(XPDLIteration.class, "toModel()", ex);
		}
		return it;
	}
}
