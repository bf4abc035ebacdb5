package org.ow2.proed.xpdl;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.WorkflowProcess;

/**
 * XPDL serialization of a {@link Datafield}.
 */
public class XPDLDatafield extends XMLComplexElement {

	private static final long serialVersionUID = 5109383566961389540L;

	/** XPDL XMLElement for a DataField. */
	public static final String XPDL_LIB_DATAFIELD = "DataField";

	/** XPDL XMLElement for the DataType. */
	public static final String XPDL_LIB_DATATYPE = "DataType";

	/** XPDL XMLElement for a basic type. */
	public static final String XPDL_LIB_BASICTYPE = "BasicType";

	/** XPDL XMLElement for an enumeration type. */
	public static final String XPDL_LIB_ENUMERATIONTYPE = "EnumerationType";

	/** XPDL XMLElement for one enumeration value. */
	public static final String XPDL_LIB_ENUMERATIONVALUE = "EnumerationValue";

	/** XPDL XMLElement for the initial value. */
	public static final String XPDL_LIB_INITIALVALUE = "InitialValue";

	/** XPDL XMLElement for the description. */
	public static final String XPDL_LIB_DESCRIPTION = "Description";

	/** Extended attribute marking a datafield created as an activity property. */
	public static final String XPDL_LIB_PROPERTYACTIVITY = "PropertyActivity";

	private final XMLAttribute xpdlId = new XMLAttribute(XPDL_LIB_ID);

	private final XMLAttribute xpdlName = new XMLAttribute(XPDL_LIB_NAME);

	private final XMLSimpleElement xpdlInitialValue = new XMLSimpleElement(
			XPDL_LIB_INITIALVALUE);

	private final XMLSimpleElement xpdlDescription = new XMLSimpleElement(
			XPDL_LIB_DESCRIPTION);

	/**
	 * Constructor.
	 * 
	 * @param d
	 *            the datafield to serialize
	 */
	public XPDLDatafield(final Datafield d) {
		super(XPDL_LIB_DATAFIELD);
		try {
			xpdlId.setValue(d.getId());
			xpdlName.setValue(d.getName());
			addAttributes(xpdlId);
			addAttributes(xpdlName);
			// IsArray is always written as FALSE, and toModel never reads it.
			addAttributes(new XMLAttribute("IsArray", "FALSE"));

			final XMLComplexElement dataType = new XMLComplexElement(XPDL_LIB_DATATYPE);
			// An enumeration is written as one EnumerationValue per value, with the value in its
			// Name attribute. Null values give an empty EnumerationType.
			if (d.getType() == Datafield.Type.ENUM) {
				final XMLComplexElement enumType = new XMLComplexElement(
						XPDL_LIB_ENUMERATIONTYPE);
				final String[] values = d.getEnumerationValues();
				for (int i = 0; values != null && i < values.length; i++) {
					final XMLComplexElement value = new XMLComplexElement(
							XPDL_LIB_ENUMERATIONVALUE);
					value.addAttributes(new XMLAttribute(XPDL_LIB_NAME, values[i]));
					enumType.addElement(value);
				}
				dataType.addElement(enumType);
			} else {
				final XMLComplexElement basicType = new XMLComplexElement(XPDL_LIB_BASICTYPE);
				// The enum constant name is the XPDL type, and toModel maps it back with
				// Type.valueOf, so the constant names must match the written values.
				basicType.addAttributes(new XMLAttribute("Type", d.getType().name()));
				dataType.addElement(basicType);
			}
			addElement(dataType);

			// Stored verbatim, in the form the model holds.
			xpdlInitialValue.setValue(d.getInitialValue());
			addElement(xpdlInitialValue);
			xpdlDescription.setValue(d.getDescription());
			addElement(xpdlDescription);

			if (d.isPropertyActivity()) {
				final ExtendedAttributes extendedAttributes = new ExtendedAttributes();
				extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_PROPERTYACTIVITY,
						"true"));
				addElement(extendedAttributes);
			}
		} catch (final RuntimeException e) {
			Trace.error(getClass(), "XPDLDatafield()", e);
		}
	}

	/**
	 * Transform to model.
	 * 
	 * @param e
	 *            the DataField element
	 * @param wp
	 *            the workflow process the datafield belongs to
	 * @return the Datafield, or null on error
	 */
	public static Datafield toModel(final Element e, final WorkflowProcess wp) {
		Datafield d = null;
		try {
			final String name = e.getAttributeValue(XPDL_LIB_NAME);
			final String initialValue = XPDLUtil.getText(e, XPDL_LIB_INITIALVALUE);
			final Element dataType = XPDLUtil.getContent(e, XPDL_LIB_DATATYPE);
			final Element enumType = XPDLUtil.getContent(dataType, XPDL_LIB_ENUMERATIONTYPE);
			// The presence of EnumerationType alone selects an enumeration. Otherwise BasicType
			// must be present, or the read fails and null is returned.
			if (enumType != null) {
				final List values = enumType.getContent(new ElementFilter(
						XPDL_LIB_ENUMERATIONVALUE));
				// The array has one slot per EnumerationValue, in document order; a value without
				// a Name leaves a null entry.
				final String[] tab = new String[values.size()];
				int i = 0;
				for (final Iterator it = values.iterator(); it.hasNext(); i++) {
					tab[i] = ((Element) it.next()).getAttributeValue(XPDL_LIB_NAME);
				}
				d = new Datafield(name, initialValue, tab, wp);
				// The type is set to ENUM explicitly after construction from the value array.
				d.setType(Datafield.Type.ENUM);
			} else {
				final Element basicType = XPDLUtil.getContent(dataType, XPDL_LIB_BASICTYPE);
				// An unknown or missing Type attribute makes valueOf throw. The datafield is then
				// not created and null is returned.
				d = new Datafield(name, initialValue, Datafield.Type.valueOf(basicType
						.getAttributeValue("Type")), wp);
			}
			// The id is kept: properties and multi-instantiation refer to it.
			if (e.getAttributeValue(XPDL_LIB_ID) != null) {
				d.setId(e.getAttributeValue(XPDL_LIB_ID));
			}
			d.setDescription(XPDLUtil.getText(e, XPDL_LIB_DESCRIPTION));

			final Element ea = XPDLUtil.getContent(e, ExtendedAttributes.EXTENDED_ATTRIBUTES);
			if (ea != null) {
				for (final Iterator it = ea.getChildren().iterator(); it.hasNext();) {
					// The presence of the PropertyActivity attribute alone sets the flag; its
					// value is not checked.
					if (XPDL_LIB_PROPERTYACTIVITY.equals(((Element) it.next())
							.getAttributeValue(XPDL_LIB_NAME))) {
						d.setPropertyActivity(true);
					}
				}
			}
		} catch (final RuntimeException ex) {
			Trace.error(XPDLDatafield.class, "toModel()", ex);
		}
		// Null only when the failure came before the datafield was created; a later failure
		// returns it partly filled.
		return d;
	}
}
