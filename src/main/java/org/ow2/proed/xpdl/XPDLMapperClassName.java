package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.proed.graphModel.Mapper;

/**
 * XPDL serialization of the custom class name of a participant {@link Mapper}.
 */
public class XPDLMapperClassName extends ExtendedAttribute {

	private static final long serialVersionUID = -3606116357436806226L;

	/**
	 * Name of the extended attribute.
	 */
	public static final String XPDL_MAPPER_CLASS_NAME = "MapperClassName";

	/**
	 * Constructor.
	 * 
	 * @param m
	 *            the mapper whose custom value is serialized
	 */
	public XPDLMapperClassName(final Mapper m) {
		// The same name is also the child tag inside XPDLInitiatorRole, so renaming it changes
		// both formats.
		super(XPDL_MAPPER_CLASS_NAME, m.getCustomValue());
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the extended attribute element
	 * @return the custom value of the mapper
	 */
	public static String toModel(final Element e) {
		// Null when the element has no Value attribute.
		return e.getAttributeValue("Value");
	}
}
