package org.ow2.proed.xpdl;

import org.jdom.Attribute;
import org.jdom.Element;
import org.ow2.proed.Trace;
import org.w3c.dom.DOMException;

/**
 * <p>Title: </p>
 * <p>Description:
 * ATTRIBUTO <br>
 * è un oggetto (semplice) e può essere aggiunto (e solo) ad un oggetto complesso.<br>
 * Eccezione: posso impostare un attributo ad un elemento semplice (che non ha elementi)<br>
 * Es.
 * <pre>&lt;elemento attributo="idAttributo"&gt;testo&lt;/elemento&gt;</pre><br>
 * Non potrò aggiungere ad un elemento semplice altri attributi<br>
 * Non potrò aggiungere ad un elemento semplice altri elementi
 * </p>
 *
 */
public class XMLAttribute extends XMLElement  
{
	
	/**
	 * 
	 * @param nm
	 */
	public XMLAttribute(String nm)
	{
		super(nm);
	}

	/**
	 *
	 * @param nm
	 * @param objNm
	 */
	public XMLAttribute(String nm, Object objNm)
	{
		super(nm);
		setValue(objNm);
	}

	/**
	 * @param parent
	 */
	public void toXML(Element parent)
	{
		try
		{
			// A null value writes nothing. An empty string is still written, whereas
			// XMLSimpleElement drops it.
			if ( parent != null && value != null)
			{
				parent.setAttribute(new Attribute(name, value.toString()));
			}
		}
		catch (DOMException e)
		{
			Trace.error(XMLAttribute.class, "toXML()", e);
		}
	}
}
