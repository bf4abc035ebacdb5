/*
 * Writes a PerformerAssignment as an extended attribute named "PerformerAssign", using the
 * assignment type as its value. When the type is "Variable" or "Custom", it adds a child element
 * of that name holding the assignment's value. toModel reads the type from the element's "Value"
 * attribute and the value from whichever of those children is present.
 */
package org.ow2.proed.xpdl;

import org.jdom.Attribute;
import org.jdom.Element;
import org.ow2.proed.graphModel.PerformerAssignment;

/**
 * XPDL Serialization.
 * 
 */
public class XPDLPerformerAssignment extends ExtendedAttribute {

    private static final long serialVersionUID = -6293876060164437898L;
    /**
     * Key for the serialized Performer assignment.
     */
    public static final String XPDL_PERFORMERASSIGN = "PerformerAssign";
    /**
     * Serialized property.
     */
    private final XMLSimpleElement xpdlProperty = new XMLSimpleElement(
            "Variable");
    /**
     * Serialized callback.
     */
    private final XMLSimpleElement xpdlCallback = new XMLSimpleElement(
            "Custom");

    /**
     * Constructor. Transforms PerformerAssignment to serialized data.
     * 
     * @param p
     *            Performer Assignment to serialize.
     */
    public XPDLPerformerAssignment(final PerformerAssignment p) {
        super();
        setName(XPDL_PERFORMERASSIGN);
        if (p.getType() != null) {
            setValue(p.getType());
        }
        // Calling equals on the literal means a null type falls through without an exception; any
        // other type writes no child, so only the type is kept.
        if ("Variable".equals(p.getType())) {
            xpdlProperty.setValue(p.getValue());
            addElement(xpdlProperty);
        } else if ("Custom".equals(p.getType())) {
            xpdlCallback.setValue(p.getValue());
            addElement(xpdlCallback);
        }
    }

    /**
     * Transform serialized performer assignment to Model.
     * 
     * @param e
     *            Element to transform.
     * @return PerformerAssignment.
     */
    public static PerformerAssignment toModel(final Element e) {
        final PerformerAssignment p = new PerformerAssignment();
        final Attribute typeAttr = e.getAttribute("Value");
        // Without a Value attribute the returned assignment has neither type nor value set.
        if (typeAttr != null) {
            p.setType(typeAttr.getValue());
            final Element elProperty = XPDLUtil.getContent(e, "Variable");
            if (elProperty != null) {
                p.setValue(elProperty.getText());
            }
            // If both children are present, Custom is read second and wins; for example, Variable
            // "x" with Custom "y" gives the value "y".
            final Element elCallback = XPDLUtil.getContent(e, "Custom");
            if (elCallback != null) {
                p.setValue(elCallback.getText());
            }
        }
        return p;
    }
}
