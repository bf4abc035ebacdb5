/*
 * Builds an in-memory "process" element tree for a workflow process, which is serialized later
 * through the toXML methods of the XML element classes. The one-argument constructor adds the
 * process name, its Version and a properties container that holds one XFormProperty per project
 * datafield. The two-argument constructor runs that first, then appends the activity's name and
 * the activity's own and propagated properties. Children are only collected in lists here, so the
 * order in which they are added is the order in which they are written.
 */
package org.ow2.proed.xform;

import java.util.Iterator;

import org.ow2.proed.Trace;
import org.ow2.proed.graphModel.Datafield;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.graphModel.Property;
import org.ow2.proed.graphModel.WorkflowProcess;
import org.ow2.proed.xpdl.XMLComplexElement;
import org.ow2.proed.xpdl.XMLSimpleElement;

/**
 * XFormProcess è la mappa relativa ad un Processo direttamente da un elemento
 * WorkflowProcess
 *
 */
public class XFormProcess extends XMLComplexElement
{
    private static final long serialVersionUID = -2089622535787975988L;
    public static final String PROCESS = "process";
    public static final String NAME = "name";
    public static final String PROPERTIES = "properties";
    public static final String ACTIVITY_PROPERTIES = "activityProperties";
    public static final String ACTIVITY_NAME = "activityName";
    public static final String VERSION = "Version";
    
    
    public XFormProcess(ProcessActivity processActivity, WorkflowProcess wp)
    {
    	// Must run first, so the process children come before the activity children in the output.
    	this(wp);
    	
    	
    	XMLComplexElement actName = new XMLComplexElement(ACTIVITY_NAME) ;
    	actName.setValue(processActivity.getName());
    	addElement(actName);
    	
    	XMLComplexElement elementProperties = null ;
    	/*
    	 * controllo e aggiungo le proprietà dell'attività
    	 */
		if ( processActivity.getProperties() != null )
		{
			if ( elementProperties == null )
			{
				elementProperties = new XMLComplexElement(ACTIVITY_PROPERTIES);
				addElement(elementProperties);
			}
			Property property = null ;
			for(Iterator iter = processActivity.getProperties().iterator() ; iter.hasNext() ; )
			{
				property = (Property)iter.next();
				elementProperties.addElement( new XFormProperty(property.getDatafield()));
			}
		}
		
		/*
	     * Aggiungo le proprietà ereditate dal processo al componente property
	     */
    	if ( processActivity.getPropertiesPropagated() != null )
 		{
 			// The container is still null here only when the activity had no property list of its
 			// own. In that case a second element named properties is created; otherwise the
 			// propagated properties are appended to the activityProperties element created above.
 			if ( elementProperties == null )
 			{
				elementProperties = new XMLComplexElement(PROPERTIES);
				addElement(elementProperties);
 			}
			Property property = null ;
			for(Iterator iter = processActivity.getPropertiesPropagated().iterator() ; iter.hasNext() ; )
			{
				property = (Property)iter.next();
				elementProperties.addElement( new XFormProperty(property.getDatafield()));
			}
 		}


    }

	public XFormProcess(WorkflowProcess wp)
    {
        super(PROCESS);
        // A runtime exception, for example from a null version, is logged, and the element keeps
        // only the children added before it.
        try
        {
            // With a null process the result is just an empty process node.
            if (wp != null)
            {
            	XMLSimpleElement name = new XMLSimpleElement(NAME);
                name.setValue(wp.getName());
                addElement(name);
            
                name = new XMLSimpleElement(VERSION);
                name.setValue(wp.getVersion().toString());
                addElement(name);
                
            	XMLComplexElement elementProperties = new XMLComplexElement(PROPERTIES);
            	addElement(elementProperties);

            	
                for (Iterator iter = wp.getDatafieldsOfProject().iterator() ; iter.hasNext() ; )
                {
                	Datafield df = (Datafield) iter.next();
                	elementProperties.addElement(new XFormProperty(df));
                }
            }
        }
        catch (RuntimeException e)
        {
            Trace.error(getClass(), "XFormProcess(workflow)", e);
        }
    }
}
