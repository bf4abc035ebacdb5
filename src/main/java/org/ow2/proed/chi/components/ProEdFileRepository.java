package org.ow2.proed.chi.components;

import java.io.File;

import org.ow2.proed.BonitaEngine;

/**
 * An .xpdl file of the workflow engine repository, addressed by its name.
 */
public class ProEdFileRepository extends File implements IProEdFile {
	private static final long serialVersionUID = -3314874402941045573L;

	/**
	 * Constructor
	 * @param path the path of the file in the repository
	 */
	public ProEdFileRepository(String path) {
		super(path);
	}

	/**
	 * @return true if the repository holds a file of this name
	 */
	@Override
	public boolean exists() {
		// Always false while the engine is disconnected, without asking it. The lookup uses the
		// name only, not any directory in the path.
		return BonitaEngine.isConnected() && BonitaEngine.existXpdlFile(getName());
	}

	/**
	 * @return the path in the repository (not resolved against the working directory)
	 */
	@Override
	public String getAbsolutePath() {
		// Returns the path exactly as given.
		return getPath();
	}

	/**
	 * @return the name of the file in the repository
	 */
	public String getXpdlPath() {
		return getName();
	}

	/**
	 * @return the path of the file in the repository
	 */
	public String getFullPath() {
		return getPath();
	}
}
