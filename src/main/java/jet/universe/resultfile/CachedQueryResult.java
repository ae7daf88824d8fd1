package jet.universe.resultfile;

import java.io.File;

import com.mirevo.resstore.DiskStore;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JResultSetFactory;

/**
 * The result of a query saved in a file, giving the result sets of the reports run on it.
 */
public class CachedQueryResult implements JResultSetFactory {

	private final File file;

	private CachedQueryResult(File file) {
		this.file = file;
	}

	/**
	 * The saved result of the file (a path relative to the disk store's root when not absolute).
	 */
	public static JResultSetFactory loadResultSetFactory(String fileName, DiskStore ds) throws DSException {
		File f = new File(fileName);
		// A relative name is resolved against the parent of the store's temp root. With no store
		// or temp root, it stays relative to the working directory.
		if (!f.isAbsolute() && ds != null && ds.getTempRoot() != null)
			f = new File(ds.getTempRoot().getParentFile(), fileName);
		// A missing file or a directory fails here, before any object is made.
		if (!f.isFile())
			throw new DSException(0, new Object[] { fileName });
		return new CachedQueryResult(f);
	}
}
