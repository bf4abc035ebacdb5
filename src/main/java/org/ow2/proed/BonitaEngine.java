package org.ow2.proed;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jiap.manager.EngineServer;
import jiap.manager.User;

/**
 * Static facade to the workflow engine server: its users and roles, custom mappers, callback
 * performers and repository of .xpdl files. The session is opened by connect (MainFrame does it
 * at start with the Engine.Folder setting); while none is open, every method answers as not
 * connected.
 */
public class BonitaEngine {

	/** the server of the open session, null when not connected */
	private static EngineServer server = null;

	/**
	 * Closes the open session, if any, and opens one with the server kept in the folder.
	 * 
	 * @param folder the folder of the server; empty or null only closes the session
	 * @return true when connected
	 */
	public static boolean connect(String folder) {
		// The previous session is dropped first, so a failed or empty connect leaves the facade
		// disconnected, not on the old server.
		server = null;
		if (folder == null || folder.trim().length() == 0)
			return false;
		try {
			server = new EngineServer(new File(folder.trim()));
		} catch (Exception e) {
			// A failing server constructor is only traced: server stays null and connect answers
			// false.
			Trace.error(BonitaEngine.class, "connect()", e);
		}
		return server != null;
	}

	/**
	 * @return the login of the connected user, null when not connected
	 */
	public static String getUserConnected() {
		return server == null ? null : server.getConnectedUser().getLogin();
	}

	/**
	 * @return true while a session with the engine is open
	 */
	public static boolean isConnected() {
		return server != null;
	}

	/**
	 * @return true when the engine's users come from an LDAP database
	 */
	public static boolean isLdapDB() {
		return server != null && server.isLdap();
	}

	/**
	 * @return class names of the engine's custom mappers, null when not connected
	 */
	public static Collection getCustomMappers() {
		// Each getter copies the server's collection into a new list, so callers may change the
		// result without touching the server.
		return server == null ? null : new ArrayList(server.getMappers());
	}

	/**
	 * @return the engine's users (jiap.manager.User), null when not connected
	 */
	public static Collection getUsers() {
		return server == null ? null : new ArrayList(server.getUsers());
	}

	/**
	 * A criterion matches the names that start with it, whatever the case; an empty one matches
	 * every name.
	 * 
	 * @return the users matching the criteria, null when not connected
	 */
	public static Collection searchUsers(String login, String firstname, String lastname) {
		if (server == null)
			return null;
		Collection found = new ArrayList();
		for (Iterator it = server.getUsers().iterator(); it.hasNext();) {
			User user = (User) it.next();
			if (matches(user.getLogin(), login) && matches(user.getFirstName(), firstname)
					&& matches(user.getLastName(), lastname))
				found.add(user);
		}
		return found;
	}

	private static boolean matches(String name, String criterion) {
		// A null criterion matches every name, and so does a blank one once trimmed. For example,
		// "Jo " matches the login "john". A null name with a non-null criterion throws.
		return criterion == null || name.toLowerCase().startsWith(criterion.trim().toLowerCase());
	}

	/**
	 * @return names of the engine's profile roles, empty when not connected
	 */
	public static Collection getProfileRoles() {
		// Unlike the other getters, the roles come back as an empty list, not null, when not
		// connected.
		return server == null ? new ArrayList() : new ArrayList(server.getRoles());
	}

	/**
	 * @return class names of the engine's callback performers, null when not connected
	 */
	public static Collection getCallbackPerformers() {
		return server == null ? null : new ArrayList(server.getPerformers());
	}

	/**
	 * @return true if the engine's repository holds a file of this name; false when not connected
	 */
	public static boolean existXpdlFile(String fileName) {
		return server != null && server.existFile(fileName);
	}

	/**
	 * Replaces a file of the engine's repository.
	 * 
	 * @return true when stored; false when not connected or the repository holds no such file
	 */
	public static boolean updateXPDLFile(String fileName, String xpdlText) throws IOException {
		return server != null && server.updateFile(fileName, xpdlText);
	}

	/**
	 * Adds a file to the engine's repository.
	 * 
	 * @return true when stored; false when not connected or the repository holds the file already
	 */
	public static boolean addXpdlFile(String fileName, String xpdlText) throws IOException {
		return server != null && server.addFile(fileName, xpdlText);
	}
}
