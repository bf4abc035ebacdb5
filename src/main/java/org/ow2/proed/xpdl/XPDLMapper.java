package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.proed.graphModel.Mapper;

/**
 * XPDL serialization of the type of a participant {@link Mapper}.
 */
public class XPDLMapper extends ExtendedAttribute {

	private static final long serialVersionUID = 2715938113527411829L;

	/**
	 * Name of the extended attribute.
	 */
	public static final String XPDL_MAPPER = "Mapper";

	/**
	 * Constructor.
	 * 
	 * @param m
	 *            the mapper to serialize
	 */
	public XPDLMapper(final Mapper m) {
		// The Value attribute holds only the type. The custom class name is written by
		// XPDLMapperClassName as a separate extended attribute.
		super(XPDL_MAPPER, m.getType());
	}

	/**
	 * Transform to model. The custom value is set by the caller.
	 * 
	 * @param e
	 *            the extended attribute element
	 * @return the Mapper
	 */
	public static Mapper toModel(final Element e) {
		return new Mapper(e.getAttributeValue("Value"));
	}
}
