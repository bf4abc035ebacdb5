/*
 * Writes an action hook as a hook element with an added ActionData child. toModel builds a new
 * Action from the given hook and fills it from el.
 */
package org.ow2.proed.xpdl;

import org.jdom.Element;
import org.ow2.proed.graphModel.Action;
import org.ow2.proed.graphModel.Hook;

/**
 * XPDLActionHook rappresenta l'elemento Action_Event di XPDL
 *
 */
public class XPDLActionHook extends XPDLHook
{

	private static final long serialVersionUID = -5876062473469804396L;
	
	public XPDLActionHook(Action underlyingAction)
	{
		super(underlyingAction);
		addElement(new XPDLActionData(underlyingAction));
	}
	
	public static Hook toModel(Hook hook, Element el)
	{
		Hook resHook = null;
		
		resHook = new Action(hook);
		
		XPDLActionData.toModel(el, (Action)resHook);
		
		return resHook;
	}

}
