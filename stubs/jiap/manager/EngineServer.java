/*
 * Stand-in for outside code that cannot be had: a plain stand-in for the workflow engine
 * server (package jiap.manager), not the server itself. It reads, from the plain data file
 * engine.txt of its folder, the users (login, first name, last name), the profile roles, the
 * custom mapper classes, the callback performer classes, whether the user base is an LDAP one,
 * and which user is the connected one. The .xpdl files saved to its repository are kept in
 * that same folder. One entry a line, "kind: values"; '#' starts a comment line:
 *
 *   ldap: true
 *   connected: jdoe
 *   user: jdoe; John; Doe
 *   role: Manager
 *   mapper: org.example.TeamMapper
 *   performer: org.example.ManagerCallback
 */
package jiap.manager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * A workflow engine server kept in a folder.
 */
public class EngineServer {

	/** name of the data file in the folder */
	public static final String DATA_FILE = "engine.txt";

	private final File folder;

	private final List<User> users = new ArrayList<User>();

	private final List<String> roles = new ArrayList<String>();

	private final List<String> mappers = new ArrayList<String>();

	private final List<String> performers = new ArrayList<String>();

	private boolean ldap = false;

	private User connected = null;

	/**
	 * Reads the data file of the folder and opens the session of its connected user.
	 * @throws IOException when the data file cannot be read, a line is not "kind: values", or
	 *             the connected user is not one of its users
	 */
	public EngineServer(File folder) throws IOException {
		this.folder = folder;
		String login = null;
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(new File(folder, DATA_FILE)), "UTF-8"));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				int colon = line.indexOf(':');
				if (colon < 0)
					throw new IOException(DATA_FILE + ": no 'kind:' in " + line);
				String kind = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				if (kind.equals("user")) {
					String[] names = (value + ";;").split(";", -1);
					users.add(new User(names[0].trim(), names[1].trim(), names[2].trim()));
				} else if (kind.equals("role"))
					roles.add(value);
				else if (kind.equals("mapper"))
					mappers.add(value);
				else if (kind.equals("performer"))
					performers.add(value);
				else if (kind.equals("ldap"))
					ldap = Boolean.parseBoolean(value);
				else if (kind.equals("connected"))
					login = value;
				else
					throw new IOException(DATA_FILE + ": unknown kind " + kind);
			}
		} finally {
			in.close();
		}
		for (User user : users)
			if (user.getLogin().equals(login))
				connected = user;
		if (connected == null)
			throw new IOException(DATA_FILE + ": the connected user '" + login + "' is not a user");
	}

	public User getConnectedUser() {
		return connected;
	}

	public boolean isLdap() {
		return ldap;
	}

	public List<User> getUsers() {
		return users;
	}

	public List<String> getRoles() {
		return roles;
	}

	public List<String> getMappers() {
		return mappers;
	}

	public List<String> getPerformers() {
		return performers;
	}

	/**
	 * @return true when the repository holds an .xpdl file of this name
	 */
	public boolean existFile(String name) {
		return name.endsWith(".xpdl") && new File(folder, name).isFile();
	}

	/**
	 * Adds a file to the repository.
	 * @return false when the name is not a plain .xpdl file name, or the file exists already
	 */
	public boolean addFile(String name, String text) throws IOException {
		if (!isPlainName(name) || existFile(name))
			return false;
		write(name, text);
		return true;
	}

	/**
	 * Replaces a file of the repository.
	 * @return false when the repository holds no file of this name
	 */
	public boolean updateFile(String name, String text) throws IOException {
		if (!isPlainName(name) || !existFile(name))
			return false;
		write(name, text);
		return true;
	}

	private static boolean isPlainName(String name) {
		return name.endsWith(".xpdl") && name.equals(new File(name).getName());
	}

	private void write(String name, String text) throws IOException {
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(folder, name)), "UTF-8");
		try {
			out.write(text);
		} finally {
			out.close();
		}
	}
}
