package jet.universe;

import java.io.File;

/**
 * A document (report file or folder) named by its path in the document tree.
 */
public class DocObject {

	private final String path;

	public DocObject(String path) {
		// Null becomes "" and backslashes become '/', so getName and getParent only split on '/'.
		this.path = path == null ? "" : path.replace('\\', '/');
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		int i = path.lastIndexOf('/');
		return i < 0 ? path : path.substring(i + 1);
	}

	public String getParent() {
		int i = path.lastIndexOf('/');
		// A path without '/' has no parent, so this returns null rather than "".
		return i < 0 ? null : path.substring(0, i);
	}

	public boolean exists() {
		return new File(path).exists();
	}
}
