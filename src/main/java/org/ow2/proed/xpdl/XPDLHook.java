package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Hook;

/**
 * XPDL serialization of a {@link Hook} of a process or an activity.
 */
public class XPDLHook extends ExtendedAttribute {

	private static final long serialVersionUID = -2437431093655338431L;

	/**
	 * Name of the extended attribute.
	 */
	public static final String XPDL_HOOK = "hook";

	/** Tag of the hook type. */
	public static final String XPDL_LIB_TYPE = "Type";

	/** Tag of the hook event. */
	public static final String XPDL_LIB_EVENT = "Event";

	/** Tag of the hook script. */
	public static final String XPDL_LIB_SCRIPT = "Script";

	/** Tag of the hook rollback flag. */
	public static final String XPDL_LIB_ROLLBACK = "RollbackFlag";

	private final XMLSimpleElement xpdlType = new XMLSimpleElement(XPDL_LIB_TYPE);

	private final XMLSimpleElement xpdlEvent = new XMLSimpleElement(XPDL_LIB_EVENT);

	private final XMLSimpleElement xpdlScript = new XMLSimpleElement(XPDL_LIB_SCRIPT);

	private final XMLSimpleElement xpdlRollback = new XMLSimpleElement(XPDL_LIB_ROLLBACK);

	/**
	 * Constructor: Value is the hook name (a class name), the children hold the rest.
	 * 
	 * @param hook
	 *            the hook to serialize
	 */
	public XPDLHook(final Hook hook) {
		// This call is outside the try, so a null hook throws NullPointerException to the caller.
		super(XPDL_HOOK, hook.getName());
		try {
			// Null values are skipped when written.
			xpdlType.setValue(hook.getType());
			xpdlEvent.setValue(hook.getEvent());
			xpdlScript.setValue(hook.getScript());
			// Written as "true" or "false". On reading, anything but "true" (ignoring case),
			// including a missing element, gives false.
			xpdlRollback.setValue(Boolean.valueOf(hook.getRollbackFlag()));
			addElement(xpdlType);
			addElement(xpdlEvent);
			addElement(xpdlScript);
			addElement(xpdlRollback);
		} catch (RuntimeException e) {
			Trace.error(getClass(), "XPDLHook()", e);
		}
	}

	/**
	 * Transform to model. A hook carrying an ActionData child comes back as an Action.
	 * 
	 * @param e
	 *            the extended attribute element
	 * @return the Hook, or null on error
	 */
	public static Hook toModel(final Element e) {
		Hook hook = null;
		try {
			// The hook name comes back from the Value attribute; the other fields come from child
			// elements and are null when those are absent.
			hook = new Hook(XPDLUtil.getText(e, XPDL_LIB_TYPE), e.getAttributeValue("Value"),
					XPDLUtil.getText(e, XPDL_LIB_EVENT), XPDLUtil.getText(e, XPDL_LIB_SCRIPT),
					Boolean.valueOf(XPDLUtil.getText(e, XPDL_LIB_ROLLBACK)).booleanValue());
			final Element actionData = XPDLUtil.getContent(e, XPDLActionData.XPDL_ACTION_DATA);
			if (actionData != null) {
				// When ActionData is present, the plain hook is replaced by what
				// XPDLActionHook.toModel builds from it.
				hook = XPDLActionHook.toModel(hook, actionData);
			}
		} catch (RuntimeException ex) {
			Trace.error(XPDLHook.class, "toModel()", ex);
		}
		return hook;
	}
}
