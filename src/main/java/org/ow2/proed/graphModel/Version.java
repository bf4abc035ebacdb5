package org.ow2.proed.graphModel;

import org.ow2.proed.Trace;

/**
 * Version "major.minor" of a process, 1.0 at first.
 */
public class Version {

	private int major = 1;

	private int minor = 0;

	public Version() {
	}

	/**
	 * Reads "major.minor"; a missing minor part reads as 0. Text that does not parse leaves the
	 * version unchanged.
	 */
	public void setFromString(String version) {
		try {
			int dot = version.indexOf('.');
			// Example: "2.3" gives 2 and 3, "2" gives 2 and 0; "2.x" throws before either field is
			// assigned, so the version stays whole.
			int newMajor = Integer.parseInt((dot < 0 ? version : version.substring(0, dot)).trim());
			int newMinor = dot < 0 ? 0 : Integer.parseInt(version.substring(dot + 1).trim());
			major = newMajor;
			minor = newMinor;
		} catch (RuntimeException re) {
			// A null text also ends here, through the NullPointerException of indexOf.
			Trace.error(this.getClass(), "setFromString(" + version + ")", re);
		}
	}

	public void copy(Version version) {
		major = version.major;
		minor = version.minor;
	}

	/**
	 * Text of the next major version; this version is not changed.
	 */
	public String nextMajorVersion() {
		// Example: from 1.4 this gives "2.0".
		return (major + 1) + ".0";
	}

	/**
	 * Text of the next minor version; this version is not changed.
	 */
	public String nextMinorVersion() {
		return major + "." + (minor + 1);
	}

	public void incrementMajorVersion() {
		major++;
		minor = 0;
	}

	public void incrementMinorVersion() {
		minor++;
	}

	public String toString() {
		return major + "." + minor;
	}
}
