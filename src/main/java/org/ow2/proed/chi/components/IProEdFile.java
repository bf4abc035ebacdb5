package org.ow2.proed.chi.components;

/**
 * Gives the XPDL path and the full path of a file.
 */
public interface IProEdFile {

	/**
	 * return xpdl path of concerned file
	 */
	public String getXpdlPath();
	
	/**
	 * return full path of concerned file
	 */
	public String getFullPath();
	
}
