/*
 * Keeps the document tree of a catalog as folders and report entries. Locators are split on '/' or
 * '\' and each name is matched ignoring case. addFolder and getChildByLocator both walk down one
 * name at a time through getChild: addFolder makes any missing folders on the way, while
 * getChildByLocator stops with null. Report entries carry the report file and its times as
 * strings, and getAllDocFiles gathers those files over the whole subtree.
 */
package jet.universe;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A folder of the document tree; it holds folders and report entries.
 */
public class JetUDocFolder extends JetUDocNode {

	public JetUDocFolder() {
	}

	public JetUDocFolder(String strName, String strDesc) {
		super(strName, strDesc);
	}

	/**
	 * Makes the folders of the locator that are not there yet.
	 */
	public JetUDocFolder addFolder(String strLocator) {
		// An empty or null locator leaves the loop unrun and returns this folder, and repeated
		// delimiters yield no empty names. For "Sales/East" under an empty folder, "Sales" and
		// then "East" are created, and the inner folder is returned.
		JetUDocFolder folder = this;
		StringTokenizer st = new StringTokenizer(strLocator == null ? "" : strLocator, "/\\");
		while (st.hasMoreTokens()) {
			String name = st.nextToken();
			JetUDocNode child = folder.getChild(name);
			// A report with the same name does not count: a new folder is added beside it, and the
			// walk continues into the new folder.
			if (!(child instanceof JetUDocFolder)) {
				child = new JetUDocFolder(name, "");
				folder.add(child);
			}
			folder = (JetUDocFolder) child;
		}
		return folder;
	}

	public Report addReport(String strName, String strDesc, String strFile, String strType, String strQueryName,
			String strAuthor, String strKeywords, long lastModifiedTime, long lastRunTime, long lastPrintTime) {
		Report r = new Report(strName, strDesc);
		r.file.set(strFile);
		r.type.set(strType);
		r.queryName.set(strQueryName);
		r.author.set(strAuthor);
		r.keywords.set(strKeywords);
		// Times are stored as decimal text, so 1500 becomes "1500".
		r.lastModified.set(String.valueOf(lastModifiedTime));
		r.lastRun.set(String.valueOf(lastRunTime));
		r.lastPrint.set(String.valueOf(lastPrintTime));
		add(r);
		return r;
	}

	/**
	 * Returns the first child whose name equals the given one, ignoring case; children that are
	 * not document nodes are skipped.
	 */
	JetUDocNode getChild(String name) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUDocNode && ((JetUDocNode) o).getName().equalsIgnoreCase(name))
				return (JetUDocNode) o;
		}
		return null;
	}

	/**
	 * The node at the locator below this folder, or null.
	 */
	public JetUDocNode getChildByLocator(String strPath) {
		JetUDocNode node = this;
		StringTokenizer st = new StringTokenizer(strPath == null ? "" : strPath, "/\\");
		while (st.hasMoreTokens() && node != null) {
			// If any name remains below a report, the whole locator fails.
			if (!(node instanceof JetUDocFolder))
				return null;
			node = ((JetUDocFolder) node).getChild(st.nextToken());
		}
		return node;
	}

	/**
	 * The files of all reports below this folder.
	 */
	public Vector getAllDocFiles() {
		Vector ret = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Walks depth first in child order, so a folder's files appear where the folder stands
			// among its siblings.
			if (o instanceof JetUDocFolder)
				ret.addAll(((JetUDocFolder) o).getAllDocFiles());
			else if (o instanceof Report)
				ret.add(((Report) o).file.get());
		}
		return ret;
	}

	/**
	 * A report entry of the document tree.
	 */
	public static class Report extends JetUDocNode {
		public JetString file = new JetString(this, "File");
		public JetString type = new JetString(this, "Type");
		public JetString queryName = new JetString(this, "QueryName");
		public JetString author = new JetString(this, "Author");
		public JetString keywords = new JetString(this, "Keywords");
		public JetString lastModified = new JetString(this, "LastModifiedTime");
		public JetString lastRun = new JetString(this, "LastRunTime");
		public JetString lastPrint = new JetString(this, "LastPrintTime");

		public Report() {
		}

		public Report(String strName, String strDesc) {
			super(strName, strDesc);
		}

		public boolean delete(boolean bDeleteFile) {
			String f = file.get();
			// The file is removed only when asked and when its name is not empty. The entry leaves
			// the tree whether or not the file could be deleted.
			if (bDeleteFile && f != null && f.length() > 0)
				new File(f).delete();
			return super.delete(bDeleteFile);
		}
	}
}
