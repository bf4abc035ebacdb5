package org.ow2.proed.xpdl;

import java.io.Serializable;

import org.jdom.Element;
import org.ow2.proed.Trace;
import org.w3c.dom.DOMException;

/**
 * <p>Title: </p>
 * <p>Description: ELEMENTO SEMPLICE <br>
 * non può contenere altri elementi <br>
 * Es.
 * <pre><elemento>semplice</elemento></pre>
 *
 */
public class XMLSimpleElement extends XMLElement implements Serializable, Cloneable
{
	private static final long serialVersionUID = 6522996182220550588L;

    public XMLSimpleElement()
    {}
    
	public XMLSimpleElement(String nm)
	{
		super(nm);
	}

	/**
	 * @param parent
	 */
	public void toXML(Element parent)
	{
		try
		{
			// Skipped entirely when the value is null or its text is empty, so no empty tag is
			// produced.
			if ( parent != null && value != null && ! value.toString().equals(""))
			{
				//CREA L'OGGETTO SINGLE
				Element currentElement = new Element(name, XPDLProEdProject.getNamespace());
				// The text is written untrimmed; only toString trims.
				currentElement.setText(value.toString());
				//INSERISCE OGGETTO SINGLE ALL'INTERNO DEL PARENT
				parent.addContent(currentElement);
			}
		}
		catch (DOMException e)
		{
			Trace.error(XMLSimpleElement.class, "toXML()", e);
		}
	}
	
    public String toString()
    {
    	if(value != null)
    	{
    		// Returns "" for a null value.
    		return value.toString().trim();
    	}
    	return ""; 
    }
}
