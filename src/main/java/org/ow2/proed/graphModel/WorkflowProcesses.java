package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.ow2.proed.Trace;

public class WorkflowProcesses extends ArrayList {
   private static final long serialVersionUID = 968574507089750975L;

   public WorkflowProcesses() {
	   super();
   }
  
   public WorkflowProcesses(Collection c) {
	   super(c);
   }

	/**
	 * The first element is treated as the main workflow; on an empty list this throws
	 * IndexOutOfBoundsException.
	 */
	public WorkflowProcess getMainWorkflow(){
		return (WorkflowProcess)this.get(0);
	}
	
	public WorkflowProcess getWorkflow(String name){
		WorkflowProcess workflow = null;
		try {
			for(Iterator it = this.iterator();it.hasNext();){
				WorkflowProcess wfp = (WorkflowProcess)it.next();
				if(wfp.getName().equals(name)){
					workflow = wfp;
					break;
				}	
			}
		} catch (RuntimeException re) {
			Trace.error(this.getClass(), "getWorkflow(name)", re);
		}
		return workflow;
	}

	public WorkflowProcess getWorkflowById(String idWorkflow) {
		WorkflowProcess workflow = null;
		try {
			for(Iterator it = this.iterator();it.hasNext();){
				WorkflowProcess wfp = (WorkflowProcess)it.next();
				// A workflow with a null id throws here; the exception is traced and null is
				// returned.
				if(wfp.getId().equals(idWorkflow)){
					workflow = wfp;
					break;
				}	
			}
		} catch (RuntimeException re) {
			Trace.error(this.getClass(), "getWorkflow(id)", re);
		}
		return workflow;
	}
	/**
	 * This only checks that every element of obj is contained in this list. Extra elements here,
	 * or a different order, still compare equal, so the check is not symmetric. hashCode is the
	 * inherited list hash and does not follow this rule.
	 */
	public boolean equals(Object obj){
		if (obj == this) { 
			return true; 
		}
		if ( !(obj instanceof WorkflowProcesses) ) {
			return false;
		}
		WorkflowProcesses workflowProcesses = (WorkflowProcesses) obj;
		boolean res = true;
		for (Iterator transIt= workflowProcesses.iterator(); transIt.hasNext();){
			WorkflowProcess worflowProcess = (WorkflowProcess)transIt.next(); 
			res = res && this.contains(worflowProcess);
		}
		return res;
	}
}
