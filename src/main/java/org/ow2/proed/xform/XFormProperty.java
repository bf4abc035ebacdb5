/*
 * Turns one datafield into a "property" element with an id attribute from the datafield name, a
 * value child holding its initial value, and a type child. Enumerated datafields get the type
 * "select" plus a possible-values child that lists each enumeration value; every other type gets
 * "input".
 */
package org.ow2.proed.xform;

import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.xpdl.XMLAttribute;
import org.ow2.proed.xpdl.XMLComplexElement;
import org.ow2.proed.xpdl.XMLSimpleElement;

/**
 * XFormProperty è la traduzione di una Property ad un elemento xform
 *
 */
public class XFormProperty extends XMLComplexElement
{
    private static final long serialVersionUID = -4868747329879576859L;
    public static final String PROPERTY = "property";
    public static final String ID = "id";
    
    public static final String CONTENT = "content";
    public static final String VALUE = "value";
    
    
    public static final String TYPE = "type";
    
    public static final String SELECT = "select";
    public static final String SELECTD = "selectd";
    public static final String INPUT = "input";
    public static final String POSSIBLE_VALUES = "possible-values";
    public static final String POSSIBLE = "possible";
    
    /**
     * XFORM_ENCODING è la codifica usata per XForm
     */
    public static final String XFORM_ENCODING = "UTF-8";
    
    public XFormProperty(Datafield datafield)
    {
        super(PROPERTY);
        try
        {
            
            XMLAttribute id = new XMLAttribute(ID);
            id.setValue(datafield.getName());
            addAttributes(id);
            
            
            XMLComplexElement content = new XMLComplexElement(VALUE);
            content.setValue(datafield.getInitialValue());
            addElement(content);

            XMLComplexElement type = new XMLComplexElement(TYPE);
            // The child is added before its text is set. It is held by reference, so the value set
            // below still reaches the output.
            addElement(type);
            
            if (datafield.getType().equals(Datafield.Type.ENUM))
            {
            	type.setValue(SELECT);
            	XMLComplexElement possibleValues = new XMLComplexElement(POSSIBLE_VALUES);
            	// For enumeration values {"a","b"} this gives two possible children in that order.
            	// XMLSimpleElement output skips any entry that is null or empty.
            	for (int i=0; i < datafield.getEnumerationValues().length ; i++)
            	{
            		XMLSimpleElement simpleValue = new XMLSimpleElement(POSSIBLE);
            		simpleValue.setValue(datafield.getEnumerationValues()[i]);
            		possibleValues.addElement(simpleValue);
            	}
            	addElement(possibleValues);
            }
            else
            {
            	type.setValue(INPUT);
            }
        }
        catch (RuntimeException e)
        {
            // The failure is logged, and the element keeps only the parts already added.
            Trace.error(getClass(), "XFormProperty(datafield)", e);
        }
    }
}
