/*
 * Models an XPDL ExtendedAttribute element whose name and value are carried as its Name and Value
 * attributes rather than as text.
 */
package org.ow2.proed.xpdl;

public class ExtendedAttribute extends XMLComplexElement
{
	private static final long serialVersionUID = -8952744586971838207L;
	
	
	private final XMLAttribute xpdlName = new XMLAttribute(XPDL_LIB_NAME);
	private final XMLAttribute xpdlValue = new XMLAttribute("Value");
	
	public static final String XPDL_EXTENDED_ATTRIBUTE = "ExtendedAttribute";
	
	public ExtendedAttribute()
	{
		// Both attributes start as null, and a null attribute is not written, so neither appears
		// until it is set.
		this(null, null);
	}

	/**
	 * 
	 * @param nm 
	 * @param valueParam 
	 */
	public ExtendedAttribute(Object nm, Object valueParam)
	{
		
		super(XPDL_EXTENDED_ATTRIBUTE);
		
		
		xpdlName.setValue(nm);
		
		xpdlValue.setValue(valueParam);
		
		addAttributes(xpdlName);
		addAttributes(xpdlValue);
		
	}
	

	/**
	 * @param nm
	 */
	public void setName(Object nm)
	{
		xpdlName.setValue(nm);		
	}

	/**
	 * @param valueParam
	 */
	public void setValue(Object valueParam)
	{
		// Overrides the element's own setValue, so the element itself never gets text. The
		// attribute already registered with the element picks up the new value.
		xpdlValue.setValue(valueParam);
		
	}

	/**
	 * @return il nome
	 */
	public Object getNameObject()
	{
		return xpdlName.getObject();		
	}
	
	/**
	 * @return il valore
	 */
	public Object getValueObject()
	{
		return xpdlValue.getObject();
	}
}
