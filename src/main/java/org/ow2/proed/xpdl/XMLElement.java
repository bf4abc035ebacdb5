package org.ow2.proed.xpdl;

import org.jdom.Element;

/**
 * <p>Title: </p>
 * <p>Description: XMLElement definisce un nuovo elemento xpdl, può essere sia un oggetto
 * complesso che contiene altri oggetti xpdl che un oggetto semplice.</p>
 *
 *     ELEMENTO (classe astratta) Può essere un Oggetto complesso
 *     XMLComplexElement e Semplice XMLSimpleElement
 *
 *         COMPLESSO (XMLComplexElement) può avere altri elementi al suo interno <br>
 *     è un oggetto che accoglie altri elementi (semplici o complessi) e può ricevere e
 *     stampare attributi <br>
 *     <pre>
 *         Es. <elemento> <br>
 *         <elemento>complesso</elemento> <br>
 *         <elemento>semplice</elemento> <br>
 *         </elemento>

 *     </pre>
 *
 *         SEMPLICE (XMLSimpleElement) <br>
 *     non può contenere altri elementi <br>
 *     <pre> Es. <elemento>semplice</elemento></pre><br>
 *
 *         ATTRIBUTO <br>
 *     è un oggetto (semplice) e può essere aggiunto al solo ad un oggetto complesso.<br>
 *     <pre>Es. <br>
 *         &lt;elemento attributo="idAttributo"&gt;testo&lt;/elemento&gt;

 *     </pre>

 */
abstract class XMLElement
{
    public final static String XPDL_LIB_ID = "Id";
    public final static String XPDL_LIB_NAME = "Name";

    /**
     * Used as the XML element or attribute name when written.
     */
    protected String name;
    /**
     * Kept as an Object and turned into text with toString only when written, so a later change to
     * the value shows up at the next toXML.
     */
    protected Object value ;

    public XMLElement()
    {

    }
    /**
     *
     * @param nm
     */
    public XMLElement(String nm)
    {
        // The default constructor leaves name null, so a name must be set before writing.
        name = nm;
    }

    /**
     * 
     * @param objNm
     */
    public void setValue(Object objNm)
    {
        value = objNm;
    }

    /**
     *
     * @param parent
     */
    public abstract void toXML(Element parent);

    /**
     * 
     * @return il nome dell'elemento
     */
    public String getName()
    {
    	return name;
    }
    /**
     * @return il valore dell'elemento
     */
    public Object getObject()
    {
    	return value;
    }


}
