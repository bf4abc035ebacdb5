package org.ow2.proed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Static facade to the workflow engine server: its users and roles, custom mappers, callback
 * performers and repository of .xpdl files. No session is opened in this build, so every
 * method answers as not connected.
 */
public class BonitaEngine {

	/**
	 * @return true while a session with the engine is open
	 */
	public static boolean isConnected() {
		return false;
	}

	/**
	 * @return true when the engine's users come from an LDAP database
	 */
	public static boolean isLdapDB() {
		return false;
	}

	/**
	 * @return class names of the engine's custom mappers, null when not connected
	 */
	public static Collection getCustomMappers() {
		return null;
	}

	/**
	 * @return the engine's users (jiap.manager.User), null when not connected
	 */
	public static Collection getUsers() {
		return null;
	}

	/**
	 * @return the users matching the criteria, null when not connected
	 */
	public static Collection searchUsers(String login, String firstname, String lastname) {
		return null;
	}

	/**
	 * @return names of the engine's profile roles, empty when not connected
	 */
	public static Collection getProfileRoles() {
		return new ArrayList();
	}

	/**
	 * @return class names of the engine's callback performers, null when not connected
	 */
	public static Collection getCallbackPerformers() {
		return null;
	}

	/**
	 * @return true if the engine's repository holds a file of this name; false when not connected
	 */
	public static boolean existXpdlFile(String fileName) {
		return false;
	}

	/**
	 * Replaces a file of the engine's repository.
	 * 
	 * @return true when stored; false when not connected
	 */
	public static boolean updateXPDLFile(String fileName, String xpdlText) {
		return false;
	}

	/**
	 * Adds a file to the engine's repository.
	 * 
	 * @return true when stored; false when not connected
	 */
	public static boolean addXpdlFile(String fileName, String xpdlText) {
		return false;
	}
}
