/*
 * Static helpers that send activity form changes to an XformManager obtained from
 * initXFormManagerBean. updateActivity turns the activity and the main workflow into a JDOM
 * document through XFormProcess, converts it to W3C DOM and then to a UTF-8 string, and sends it
 * with the main workflow name, its version and the activity's current and old names.
 * deleteActivity asks the manager to remove the form stored under the activity's old name. Both
 * report false when no manager is obtained or the call does not succeed.
 */
package org.ow2.proed.actions;

import bsoa.xform.XformManager;

import java.io.IOException;
import java.rmi.RemoteException;

import org.jdom.Document;
import org.jdom.output.DOMOutputter;
import org.ow2.novabpm.util.Misc;
import org.ow2.proed.Trace;
import org.ow2.proed.Utils;
import org.ow2.proed.graphModel.ProEdProject;
import org.ow2.proed.graphModel.ProcessActivity;
import org.ow2.proed.resources.PropertiesManager;
import org.ow2.proed.xform.XFormProcess;

public class UtilXFormManager {
	public  static boolean updateActivity(ProEdProject proProject,  ProcessActivity aActivity) {		
		boolean result = false;
		

		// Any exception, from building the XML or from the manager call, is logged and leaves the
		// result false.
		try {
			Document doc;
			org.w3c.dom.Document xmldoc;
			XformManager  bxfManager = UtilXFormManager.initXFormManagerBean();
			if (bxfManager==null) {
				return false;
			}
			doc = new Document();
			XFormProcess xformProcess = new XFormProcess(aActivity, proProject.getMyProcesses().getMainWorkflow());
			xformProcess.toXML(doc);

			DOMOutputter outputter = new DOMOutputter();
			xmldoc = outputter.output(doc);
			String xmlString = Utils.toXMLString(xmldoc, "UTF-8");
			result = bxfManager.updateXformDocument(xmlString, proProject.getMainWorkflowName(), proProject.getMainWorkflowVersion(), aActivity.getName(),
				proProject.getMainWorkflowName() ,aActivity.getOldName());
			
		} catch (Exception e) {
			Trace.error(UtilXFormManager.class, "updateActivity(ProEdProject,ProcessActivity)", e);
		}

		return result;
	}
	
	public  static boolean deleteActivity(ProEdProject proProject,  ProcessActivity aActivity){
		boolean result = false;
		XformManager  bxfManager = UtilXFormManager.initXFormManagerBean();
		
		// The manager is only called when the properties say the editor is remote, so local mode
		// always yields false; caught exceptions are printed and also leave false.
		if(PropertiesManager.isRemote() && bxfManager!=null){
			try {
				result= bxfManager.removeActivityXform(proProject.getMainWorkflowName(),  proProject.getMainWorkflowVersion(), aActivity.getOldName());
			}
			catch (RemoteException e) {
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public static XformManager  initXFormManagerBean(){
        Misc.unreachableStatement();
		return null;
	}
	
	
}
