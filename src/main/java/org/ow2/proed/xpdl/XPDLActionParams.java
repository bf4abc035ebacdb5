/*
 * Converts a list of action parameters to and from an ActionParams element that holds one
 * ActionParam child per entry, in list order.
 */
package org.ow2.proed.xpdl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.ow2.proed.graphModel.ActionParam;

/**
 * XPDL_Action_Params rappresenta l'elemento action_params di XPDL
 *
 */
public class XPDLActionParams extends XMLComplexElement
{

	private static final long serialVersionUID = -1152422442090297721L;
	
	public static final String XPDL_ACTION_PARAMS = "ActionParams";

    public XPDLActionParams(ArrayList params)
    {
         super(XPDL_ACTION_PARAMS);
         
         if(params != null)
         {
         	// Each entry must be an ActionParam, or the cast fails.
         	for (int i = 0; i < params.size(); i++)
         	{
         		addElement(new XPDLActionParam((ActionParam) params.get(i)));
         	}
         }
    }
    
    public static ArrayList toModel(Element el)
    {
		// Every child element is read as a parameter, whatever its name. An element with no
		// children gives an empty list.
		List content = el.getChildren();
		
		ArrayList results = new ArrayList(content.size());
		
		for(Iterator it = content.iterator(); it.hasNext(); )
		{
			Element current = (Element)it.next();
			results.add(XPDLActionParam.toModel(current));
		}
		
		return results;
    }
}
