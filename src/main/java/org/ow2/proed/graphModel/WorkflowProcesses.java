/*
 * Keeps an ordered list of workflow processes, with the first entry as the main workflow. It finds
 * a process by name or by id and compares lists by membership, ignoring order.
 */
package org.ow2.proed.graphModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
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
	 * Assumes the main workflow sits at index 0; on an empty list get throws
	 * IndexOutOfBoundsException.
	 */
	public WorkflowProcess getMainWorkflow(){
		return (WorkflowProcess)this.get(0);
	}
	
	/**
	 * Returns the first process with an equal name, or null. A process with a null name throws;
	 * that is logged and null is returned.
	 */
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
				// A workflow with a null id is passed over.
				if(wfp.getId() != null && wfp.getId().equals(idWorkflow)){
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
	 * Equal when each list contains every element of the other, in any order; hashCode follows
	 * this rule.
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
		// Membership uses element equals, so duplicates do not count: [a, a, b] equals [a, b].
		for (Iterator it= workflowProcesses.iterator(); it.hasNext();){
			WorkflowProcess worflowProcess = (WorkflowProcess)it.next(); 
			res = res && this.contains(worflowProcess);
		}
		return res && workflowProcesses.containsAll(this);
	}

	public int hashCode(){
		// A set-based hash ignores order and duplicates, which keeps it in step with equals.
		return new HashSet(this).hashCode();
	}
}
