/*
 * Converts one action parameter to and from an ActionParam element that carries name, parameter
 * type, value type, value and description attributes.
 */
package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.proed.graphModel.ActionParam;

/**
 * XPDL_Action_Param rappresenta l'elemento Action_Param di XPDL
 *
 */
public class XPDLActionParam extends XMLComplexElement
{

	private static final long serialVersionUID = 5718051326675889484L;

	private XMLAttribute xpdlName = new XMLAttribute("Name");
	private XMLAttribute xpdlParamType = new XMLAttribute("ParamType");
	private XMLAttribute xpdlValueType = new XMLAttribute("ValueType");
	private XMLAttribute xpdlValue = new XMLAttribute("Value");
	private XMLAttribute xpdlDescription = new XMLAttribute("Description");	

	public static final String XPDL_ACTION_PARAM = "ActionParam";
	
    public XPDLActionParam(ActionParam param)
    {
         super(XPDL_ACTION_PARAM);

         xpdlName.setValue(param.getName());
         xpdlParamType.setValue(param.getParamType());
         xpdlValueType.setValue(param.getValueType());
         xpdlValue.setValue(param.getValue());
         xpdlDescription.setValue(param.getDescription());
         // Attributes with a null value are skipped at output, so an unset description leaves no
         // Description attribute.
         addAttributes(xpdlName);
         addAttributes(xpdlParamType);
         addAttributes(xpdlValueType);
         addAttributes(xpdlValue);
         addAttributes(xpdlDescription);
         // Each flag is written only when it is true, as "true"; a false flag leaves the attribute
         // out.
         if(param.isReturnValue())
         {
         	XMLAttribute retValue = new XMLAttribute("ReturnValue");
         	retValue.setValue("true");
         	addAttributes(retValue);
         }
         if(param.isGlobal())
         {
         	XMLAttribute global = new XMLAttribute("Global");
         	global.setValue("true");
         	addAttributes(global);
         }
    }
    
    public static ActionParam toModel(Element el)
    {
		// Any attribute missing from el is read as null and passed on as null.
		String name = el.getAttributeValue("Name");
		String paramType  = el.getAttributeValue("ParamType");
		String valueType = el.getAttributeValue("ValueType");
		String value = el.getAttributeValue("Value");
		String description = el.getAttributeValue("Description");
		
		
		ActionParam p = new ActionParam(name, paramType);
					
		p.setValueType(valueType);
		p.setValue(value);
		p.setDescription(description);
		
		// Only the attribute's presence is tested, so ReturnValue="false" in the input still sets
		// the flag to true.
		if(el.getAttribute("ReturnValue") != null)
		{
			p.setReturnValue(true);
		}
		// Global follows the same presence rule.
		if(el.getAttribute("Global") != null)
		{
			p.setGlobal(true);
		}
		
		return p;
    }
}
