package org.ow2.proed.xpdl;

import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Transition;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL serialization of a {@link Transition}.
 */
public class XPDLTransition extends XMLComplexElement {

	private static final long serialVersionUID = -7808409458744592417L;

	/** XPDL XMLElement for a Transition. */
	public static final String XPDL_LIB_TRANSITION = "Transition";

	/** XPDL XMLAttribute for the source activity. */
	public static final String XPDL_LIB_FROM = "From";

	/** XPDL XMLAttribute for the target activity. */
	public static final String XPDL_LIB_TO = "To";

	/** XPDL XMLElement for the condition. */
	public static final String XPDL_LIB_CONDITION = "Condition";

	/** XPDL XMLElement for the description. */
	public static final String XPDL_LIB_DESCRIPTION = "Description";

	/** Extended attribute holding one bend point "x,y" in the activity view. */
	public static final String XPDL_LIB_ACTIVITYVIEWPOINT = "ActivityViewPoint";

	/** Extended attribute holding one bend point "x,y" in the participant view. */
	public static final String XPDL_LIB_PARTICIPANTVIEWPOINT = "ParticipantViewPoint";

	/**
	 * Constructor.
	 * 
	 * @param t
	 *            the transition to serialize
	 */
	public XPDLTransition(final Transition t) {
		super(XPDL_LIB_TRANSITION);
		try {
			addAttributes(new XMLAttribute(XPDL_LIB_ID, t.getId()));
			addAttributes(new XMLAttribute(XPDL_LIB_NAME, t.getName()));
			// A null source or target throws here. The error is logged, and the element keeps only
			// the attributes added so far.
			addAttributes(new XMLAttribute(XPDL_LIB_FROM, t.getSource().getId()));
			addAttributes(new XMLAttribute(XPDL_LIB_TO, t.getTarget().getId()));
			// XPDL allows no empty Type: a blank type is left out (a null attribute writes nothing).
			final String type = "".equals(t.getType()) ? null : t.getType();
			// A Condition is written when either part is set. Expression "x > 1" with type ""
			// gives a Condition without Type; a null expression with type "" gives no Condition.
			if ((t.getExpression() != null && t.getExpression().length() > 0) || type != null) {
				final XMLComplexElement condition = new XMLComplexElement(XPDL_LIB_CONDITION);
				condition.addAttributes(new XMLAttribute("Type", type));
				condition.setValue(t.getExpression());
				addElement(condition);
			}
			final XMLSimpleElement description = new XMLSimpleElement(XPDL_LIB_DESCRIPTION);
			description.setValue(t.getDescription());
			addElement(description);

			final ExtendedAttributes extendedAttributes = new ExtendedAttributes();
			addPoints(extendedAttributes, XPDL_LIB_ACTIVITYVIEWPOINT, t.getActivityViewPoints());
			addPoints(extendedAttributes, XPDL_LIB_PARTICIPANTVIEWPOINT, t
					.getParticipantViewPoints());
			// An ExtendedAttributes element is written only when it holds at least one bend point.
			if (!extendedAttributes.isEmpty()) {
				addElement(extendedAttributes);
			}
		} catch (final RuntimeException e) {
			Trace.error(getClass(), "XPDLTransition()", e);
		}
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the Transition element
	 * @param activities
	 *            the activities of the level, by Id
	 * @param wp
	 *            the workflow process
	 * @return the Transition, or null when an end is unknown or on error
	 */
	public static Transition toModel(final Element e, final Map activities,
			final WorkflowProcess wp) {
		Transition t = null;
		try {
			// Both ends are looked up by Id among the activities of the same level, and a missing
			// From or To attribute finds nothing.
			final ProcessActivity source = (ProcessActivity) activities.get(e
					.getAttributeValue(XPDL_LIB_FROM));
			final ProcessActivity target = (ProcessActivity) activities.get(e
					.getAttributeValue(XPDL_LIB_TO));
			if (source == null || target == null) {
				Trace.warning(XPDLTransition.class, "toModel()", "Unknown activity in transition "
						+ e.getAttributeValue(XPDL_LIB_ID));
				return null;
			}
			t = new Transition(source, target, wp);
			// Id and Name replace the values set by the Transition constructor only when the file
			// has them.
			if (e.getAttributeValue(XPDL_LIB_ID) != null) {
				t.setId(e.getAttributeValue(XPDL_LIB_ID));
			}
			if (e.getAttributeValue(XPDL_LIB_NAME) != null) {
				t.setName(e.getAttributeValue(XPDL_LIB_NAME));
			}
			t.setDescription(XPDLUtil.getText(e, XPDL_LIB_DESCRIPTION));
			final Element condition = XPDLUtil.getContent(e, XPDL_LIB_CONDITION);
			if (condition != null) {
				// Type is null when the Condition has no Type attribute, which is how a blank type
				// is written.
				t.setType(condition.getAttributeValue("Type"));
				t.setExpression(condition.getText());
			}
			final Element elEA = XPDLUtil.getContent(e, ExtendedAttributes.EXTENDED_ATTRIBUTES);
			if (elEA != null) {
				// Bend points are appended in document order, which is the order they were
				// written, so the path shape is kept.
				for (final Iterator it = elEA.getChildren().iterator(); it.hasNext();) {
					final Element ea = (Element) it.next();
					final String eaName = ea.getAttributeValue(XPDL_LIB_NAME);
					if (XPDL_LIB_ACTIVITYVIEWPOINT.equals(eaName)) {
						t.getActivityViewPoints().add(stringToPoint(ea.getAttributeValue("Value")));
					} else if (XPDL_LIB_PARTICIPANTVIEWPOINT.equals(eaName)) {
						t.getParticipantViewPoints().add(
								stringToPoint(ea.getAttributeValue("Value")));
					}
				}
			}
		} catch (final Exception ex) {
			// An error after construction still returns the transition, holding whatever was read
			// before the failure.
			Trace.error(XPDLTransition.class, "toModel()", ex);
		}
		return t;
	}

	/**
	 * Adds one extended attribute per Point2D of the list, in order.
	 */
	private static void addPoints(final ExtendedAttributes ea, final String name, final List points) {
		// A null list writes nothing, and entries that are not Point2D are skipped.
		if (points != null) {
			for (final Iterator it = points.iterator(); it.hasNext();) {
				final Object o = it.next();
				if (o instanceof Point2D) {
					ea.addElement(new ExtendedAttribute(name, pointToString((Point2D) o)));
				}
			}
		}
	}

	/**
	 * @return the point written "x,y"
	 */
	public static String pointToString(final Point2D p) {
		// Both coordinates are written as doubles, so (10, 20.5) gives "10.0,20.5".
		return p.getX() + "," + p.getY();
	}

	/**
	 * @return the point read from "x,y"
	 */
	public static Point2D stringToPoint(final String s) {
		// Splits at the first comma and trims both parts, so " 3 , 4" gives (3.0, 4.0). A string
		// without a comma throws StringIndexOutOfBoundsException, and a null string throws
		// NullPointerException.
		final int comma = s.indexOf(',');
		return new Point2D.Double(Double.parseDouble(s.substring(0, comma).trim()), Double
				.parseDouble(s.substring(comma + 1).trim()));
	}
}
