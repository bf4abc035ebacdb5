/*
 * Stand-in for outside code that cannot be had: a user of the workflow engine
 * server (package jiap.manager), with the members this program reads.
 */
package jiap.manager;

/**
 * A user known to the workflow engine server.
 */
public class User {

	private final String login;

	private final String firstName;

	private final String lastName;

	public User(String login, String firstName, String lastName) {
		this.login = login;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	public String getLogin() {
		return login;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}
}
