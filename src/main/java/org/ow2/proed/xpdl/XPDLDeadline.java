package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.DeadLine;
import org.ow2.proed.graphModel.Hook;

/**
 * XPDL serialization of a {@link DeadLine} of an activity.
 */
public class XPDLDeadline extends XMLComplexElement {

	private static final long serialVersionUID = -2209876125862254153L;

	/** XPDL XMLElement for a Deadline. */
	public static final String XPDL_LIB_DEADLINE = "Deadline";

	/** XPDL XMLElement for the deadline condition. */
	public static final String XPDL_LIB_DEADLINECONDITION = "DeadlineCondition";

	/** XPDL XMLElement for the exception name (the hook name). */
	public static final String XPDL_LIB_EXCEPTIONNAME = "ExceptionName";

	private final XMLSimpleElement xpdlCondition = new XMLSimpleElement(
			XPDL_LIB_DEADLINECONDITION);

	private final XMLSimpleElement xpdlExceptionName = new XMLSimpleElement(
			XPDL_LIB_EXCEPTIONNAME);

	/**
	 * Constructor. The condition is stored verbatim; the whole hook follows the exception name.
	 * 
	 * @param d
	 *            the deadline to serialize
	 */
	public XPDLDeadline(final DeadLine d) {
		super(XPDL_LIB_DEADLINE);
		try {
			// Execution is always ASYNCHR, and toModel does not read it back.
			addAttributes(new XMLAttribute("Execution", "ASYNCHR"));
			xpdlCondition.setValue(d.getCondition());
			addElement(xpdlCondition);
			if (d.getHook() != null) {
				xpdlExceptionName.setValue(d.getHook().getName());
				addElement(xpdlExceptionName);
				// The full hook follows the name. On reading it takes precedence over
				// ExceptionName.
				addElement(d.getHook().getXPLDElement());
			}
		} catch (final RuntimeException e) {
			Trace.error(getClass(), "XPDLDeadline()", e);
		}
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the Deadline element
	 * @return the DeadLine, or null on error
	 */
	public static DeadLine toModel(final Element e) {
		DeadLine d = null;
		try {
			d = new DeadLine(XPDLUtil.getText(e, XPDL_LIB_DEADLINECONDITION));
			// The first ExtendedAttribute child is taken as the hook.
			final Element hook = XPDLUtil.getContent(e, ExtendedAttribute.XPDL_EXTENDED_ATTRIBUTE);
			if (hook != null) {
				d.setHook(XPDLHook.toModel(hook));
			} else if (XPDLUtil.getContent(e, XPDL_LIB_EXCEPTIONNAME) != null) {
				// Only the name is known.
				d.setHook(new Hook(null, XPDLUtil.getText(e, XPDL_LIB_EXCEPTIONNAME), null,
						null, false));
			}
		} catch (final RuntimeException ex) {
			Trace.error(XPDLDeadline.class, "toModel()", ex);
		}
		// Null only when building the DeadLine itself failed; a hook that fails to read leaves the
		// deadline without a hook.
		return d;
	}
}
