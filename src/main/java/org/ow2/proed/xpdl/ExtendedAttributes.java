/*
 * A container element named ExtendedAttributes that has no children when it is created.
 */
package org.ow2.proed.xpdl;

public class ExtendedAttributes extends XMLComplexElement 
{
	private static final long serialVersionUID = -7679474174273114696L;
	
	public static final String EXTENDED_ATTRIBUTES = "ExtendedAttributes";

	public ExtendedAttributes()
	{
		super(EXTENDED_ATTRIBUTES);
	}
}
