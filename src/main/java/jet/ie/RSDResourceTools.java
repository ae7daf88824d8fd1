package jet.ie;

import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import jet.reportset.JetRptReportSet;
import jet.util.NLSResourceBundle;

/**
 * Finds the resource files an RSD file carries along: the .properties files (NLS and data
 * mapping files) of the catalog and of the report sets.
 */
public final class RSDResourceTools {
	/**
	 * Static helpers only.
	 */
	private RSDResourceTools() {
	}

	/**
	 * The .properties files in the folder whose names start with the prefix (any file for a null
	 * prefix), sorted by name; null when there are none.
	 */
	private static String[] getPropertyFiles(File folder, String prefix) {
		// list() gives null when the folder is not a directory or cannot be read, which ends in a
		// null result below.
		String[] names = folder == null ? null : folder.list();
		Vector<String> v = new Vector<String>();
		for (int i = 0; names != null && i < names.length; i++) {
			File f = new File(folder, names[i]);
			// isFile skips folders whose names end in the extension.
			if (names[i].endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION) && f.isFile()
					&& (prefix == null || names[i].startsWith(prefix)))
				v.addElement(f.getAbsolutePath());
		}
		if (v.isEmpty())
			return null;
		String[] ret = v.toArray(new String[v.size()]);
		// The absolute paths are sorted, so the order does not depend on how the folder lists its
		// files.
		Arrays.sort(ret);
		return ret;
	}

	/**
	 * The resource files of the catalog: the .properties files in the catalog's folder (the path
	 * names the folder, or the catalog file in it). Every report set given shares that catalog,
	 * so its files are all of them.
	 */
	public static String[] GetResFromUniPath(String universePath, JetRptReportSet[] reportSets) {
		if (universePath == null || universePath.length() == 0)
			return null;
		// Made absolute so a bare file name still has a parent folder.
		File f = new File(universePath).getAbsoluteFile();
		return getPropertyFiles(f.isDirectory() ? f : f.getParentFile(), null);
	}

	/**
	 * The NLS files of a report set, all in one folder: those in its resources folder when one is
	 * set (relative to the report's folder), else the files named after the report next to it.
	 */
	public static String[] GetResFromRptPath(JetRptReportSet rptSet) {
		String name = rptSet == null ? null : rptSet.getFullFileName();
		if (name == null)
			return null;
		// Made absolute so the report's parent folder is not null for a bare file name.
		File rpt = new File(name).getAbsoluteFile();
		String res = rptSet.getDefaultReportLevelResourcesPath();
		if (res != null && res.trim().length() > 0) {
			File f = new File(res.trim());
			// A relative resources path is taken from the report's folder, not from the working
			// directory.
			return getPropertyFiles(f.isAbsolute() ? f : new File(rpt.getParentFile(), res.trim()), null);
		}
		String n = rpt.getName();
		// The prefix is a plain startsWith test. For "Sales.rpt" it is "Sales", which picks
		// "Sales_de.properties" and also "SalesTotals.properties". Any other extension stays in
		// the prefix.
		String prefix = n.endsWith(".cls") || n.endsWith(".rpt") ? n.substring(0, n.length() - 4) : n;
		return getPropertyFiles(rpt.getParentFile(), prefix);
	}
}
