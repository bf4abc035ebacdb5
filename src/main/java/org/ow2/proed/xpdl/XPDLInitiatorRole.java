package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.proed.graphModel.InitiatorRole;

/**
 * XPDL serialization of the initiator role (mapper of the process initiator).
 */
public class XPDLInitiatorRole extends ExtendedAttribute {

	private static final long serialVersionUID = 6467342961932148516L;

	/**
	 * Name of the extended attribute.
	 */
	public static final String XPDL_INITIATOR_MAPPER = "initiatorMapper";

	/**
	 * Child holding the custom class name.
	 */
	private final XMLSimpleElement xpdlClassName = new XMLSimpleElement(
			XPDLMapperClassName.XPDL_MAPPER_CLASS_NAME);

	/**
	 * Constructor.
	 * 
	 * @param role
	 *            the initiator role to serialize
	 */
	public XPDLInitiatorRole(final InitiatorRole role) {
		// The Value attribute holds the role type, and the custom class name goes in a
		// MapperClassName child, so both are kept on a round trip.
		super(XPDL_INITIATOR_MAPPER, role.getType());
		// A null custom value writes no child.
		xpdlClassName.setValue(role.getCustomValue());
		addElement(xpdlClassName);
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the extended attribute element
	 * @return the InitiatorRole
	 */
	public static InitiatorRole toModel(final Element e) {
		final InitiatorRole role = new InitiatorRole(e.getAttributeValue("Value"));
		// Without a MapperClassName child, the custom value is left as the InitiatorRole
		// constructor sets it.
		final Element elClass = XPDLUtil.getContent(e,
				XPDLMapperClassName.XPDL_MAPPER_CLASS_NAME);
		if (elClass != null) {
			role.setCustomValue(elClass.getText());
		}
		return role;
	}
}
