/*
 * Stand-in for outside code that cannot be had: the remote XForm manager of
 * the bsoa.xform library, with only the three methods this program names. No
 * instance is ever made: the XForm path is off (PropertiesManager.isRemote()
 * is false).
 */
package bsoa.xform;

import java.rmi.RemoteException;

/**
 * The remote manager of the XForm documents of the workflow activities.
 */
public interface XformManager {

	boolean updateXformDocument(String xml, String workflowName,
			String workflowVersion, String activityName, String workflowName2,
			String oldActivityName) throws RemoteException;

	boolean removeActivityXform(String workflowName, String workflowVersion,
			String oldActivityName) throws RemoteException;

	boolean saveAsXformDocument(String oldWorkflowName, String newVersion,
			String oldVersion) throws RemoteException;
}
