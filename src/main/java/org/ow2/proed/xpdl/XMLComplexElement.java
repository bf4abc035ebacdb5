package org.ow2.proed.xpdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.ow2.proed.Trace;

/**
 * <p>Title: </p>
 * <p>Description: ELEMENTO COMPLESSO (può avere altri elementi al suo interno) <br>
 * è un oggetto che accoglie altri elementi (semplici o complessi) e può ricevere e
 * stampare attributi.<br>
 * Es.
 * <br>
 * <pre>&lt;elemento&gt;
 * &lt;elemento&gt;complesso&lt;/elemento&gt;
 * &lt;elemento&gt;semplice&lt;/elemento&gt;
 * &lt;/elemento&gt;</pre>
 * </p>
 *
 */
public class XMLComplexElement  extends XMLSimpleElement 
{
	private static final long serialVersionUID = -2069330686270188783L;
	/**
	 * Holds XMLSimpleElement, XMLComplexElement or raw jdom Element entries; null entries are
	 * skipped when writing.
	 */
	public List allElements = new ArrayList();
    public List attributes = new ArrayList();

    public XMLComplexElement()
    {}
    
    /**
     *
     * @param nm
     */
    public XMLComplexElement(String nm)
    {
        super(nm);
    }

    /**
     * 
     * @param attribut
     */
    public void addAttributes(XMLAttribute attribut)
    {
        try
        {
            attributes.add(attribut);
        }
        catch (Exception e)
        {
            Trace.error(getClass(), "addAttributes(XMLAttribute attribut)", e);
        }

    }

    /**
     * 
     * @param element
     */
    public void addElement(XMLSimpleElement element)
    {
        try
        {
            allElements.add(element);
        }
        catch (Exception e)
        {
            Trace.error(getClass(), "addElement(XMLSimpleElement element)", e);
        }
    }
    /**
     * 
     * @param jdomEl
     */
    public void addElement(Element jdomEl)
    {
        try
        {
            allElements.add(jdomEl);
        }
        catch (Exception e)
        {
            Trace.error(getClass(), "addElement(Element element)", e);
        }
    }

    /**
     * 
     * @param element
     */
    public void removeElement(XMLSimpleElement element)
    {
        try
        {
            allElements.remove(element);
        }
        catch (Exception e)
        {
            Trace.error(getClass(), "removeElement(XMLSimpleElement element)", e);
        }
    }

    /**
     *
     * @param parent
     */
    public void toXML(Element parent)
    {
        try
        {
            if(parent != null)
            {
                //ELEMENTO corrente di partenza 
            	Element currentElement = new Element(name, XPDLProEdProject.getNamespace());

            	if ( value != null)
            	{
            		currentElement.setText(value.toString());
            	}

            	parent.addContent(currentElement);

            	//______________crea i possibili attributi aggiunti a questo oggetto
            	XMLAttribute xa = null;
            	for (Iterator iter = attributes.iterator();iter.hasNext();)
            	{
            		xa = (XMLAttribute)iter.next();
            		xa.toXML(currentElement);
            	}
            	
            	//______________crea i possibili elementi all'interno di questo oggetto
            	for(Iterator iterator = allElements.iterator();iterator.hasNext();)
            	{
            		Object obj = iterator.next();
            		if(obj != null)
            		{
            			// XMLComplexElement extends XMLSimpleElement, so both branches dispatch to
            			// the overriding toXML of the runtime class.
            			if(obj instanceof XMLComplexElement)
            			{
            				(( XMLComplexElement) obj).toXML(currentElement);
            			}
            			else if(obj instanceof XMLSimpleElement)
            			{
            				((XMLSimpleElement) obj).toXML(currentElement);
            			}
            			else if(obj instanceof Element)
            			{
            				// Recupero il nodo, lo clono per toglierlo dal parent 
            				// (evita eccezioni di tipo duplicated add child)
            				// lo metto nel nuovo parent
            				Element tmp = (Element)((Element)obj).clone();
            				// The copy is moved into the project namespace, whatever namespace the
            				// source had.
            				tmp.setNamespace(XPDLProEdProject.getNamespace());
            				currentElement.addContent(tmp);
            			}
            		}
            	}
            }
        }
        catch (Exception e)
        {
            //eccezione elemento non inserito nell'albero
        	Trace.error(getClass(), "toXML(Element parent)", e);
        }
    }
    /**
     *
     * @param parent
     */
    public void toXML(Document parent)
    {
        try
        {
            if(parent != null)
            {
                Element currentElement = new Element(name, XPDLProEdProject.getNamespace());

                if ( value != null)
                {
                	currentElement.setText(value.toString());
                }

                // A jdom Document holds a single root element, so call this once per document.
                parent.addContent(currentElement);

                //______________crea i possibili attributi aggiunti a questo oggetto
                for (Iterator iter = attributes.iterator();iter.hasNext();)
                {
                    ((XMLAttribute)iter.next()).toXML(currentElement);
                }
                //______________crea i possibili elementi all'interno di questo oggetto
                for(Iterator iterator = allElements.iterator();iterator.hasNext();)
                {
                    Object obj = iterator.next();
                    if(obj != null)
                    {
                        if(obj instanceof XMLComplexElement)
                        {
                            (( XMLComplexElement) obj).toXML(currentElement);
                        }
                        else if(obj instanceof XMLSimpleElement)
                        {
                            ((XMLSimpleElement) obj).toXML(currentElement);
                        }
                        else if(obj instanceof Element)
                        {
                            // a copy in the project namespace, as in toXML(Element)
                            Element tmp = (Element)((Element)obj).clone();
                            tmp.setNamespace(XPDLProEdProject.getNamespace());
                            currentElement.addContent(tmp);
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            //eccezione elemento non inserito nell'albero
        	Trace.error(getClass(), "toXML(Element parent)", e);
        }
    }


    /**
     * 
     * @return allElements
     */
    public List getAllElements()
    {
        return allElements;
    }

    /**
     * 
     * @param direttiva
     * @return true se l'elemento è contenuto
     */
    public boolean containsElement(XMLSimpleElement direttiva)
    {
        return allElements.contains(direttiva);
    }

	/**
	 * The element's own value is not considered: only children and attributes count.
	 */
	public boolean isEmpty() 
	{
		if(allElements.isEmpty() && attributes.isEmpty())
		{
			return true;
		}
		return false;
	}
}
