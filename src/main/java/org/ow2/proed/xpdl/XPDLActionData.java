/*
 * Converts an action to and from an ActionData element. The constructor writes the action's type,
 * target class and target function as attributes, plus an ActionParams child. toModel reads the
 * same attributes and child back into an existing action.
 */
package org.ow2.proed.xpdl;

import java.util.ArrayList;

import org.jdom.Element;
import org.ow2.proed.graphModel.Action;

/**
 * XPDL_Action_Data rapresenta l'elemento action_data di XPDL
 *
 */
public class XPDLActionData extends XMLComplexElement
{

	private static final long serialVersionUID = 1961717994261855245L;
	
	private XMLAttribute xpdlActionType = new XMLAttribute("ActionType");
	private XMLAttribute xpdlTargetClass = new XMLAttribute("TargetClass");
	private XMLAttribute xpdlTargetFunction = new XMLAttribute("TargetFunction");
	
	public static final String XPDL_ACTION_DATA = "ActionData";

    public XPDLActionData(Action act)
    {
         super(XPDL_ACTION_DATA);
         
         xpdlActionType.setValue(act.getActionType());
         xpdlTargetClass.setValue(act.getTargetClass());
         xpdlTargetFunction.setValue(act.getTargetFunction());
         addAttributes(xpdlActionType);
         addAttributes(xpdlTargetClass);
         addAttributes(xpdlTargetFunction);

         ArrayList params = act.getTargetParams();
         // Without a parameter list no ActionParams child is written, so toModel leaves the
         // action's parameters untouched when reading it back.
         if(params != null)
         {
         	addElement(new XPDLActionParams(params));
         }
    }
    
    public static void toModel(Element el, Action action)
    {
		// JDOM returns null for a missing attribute, and that null is set on the action as it is.
		String actionType = el.getAttributeValue("ActionType");
		String targetClass = el.getAttributeValue("TargetClass");
		String targetFunction = el.getAttributeValue("TargetFunction");
		
		action.setActionType(actionType);
		action.setTargetClass(targetClass);
		action.setTargetFunction(targetFunction);
		
		Element el2 =  XPDLUtil.getContent(el,XPDLActionParams.XPDL_ACTION_PARAMS);
		if(el2 != null)
		{
			ArrayList params = XPDLActionParams.toModel(el2);
			action.setTargetParams(params);
		}
    }
}
