package jet.universe;

/**
 * The folders a connection sorts its tables, views, procedures and file queries into for the
 * designer; each folder is a JetUFolderTree child.
 */
public class JetUFolderTree extends JetUResourceContainer {

	/**
	 * This class has no state of its own; everything comes from JetUResourceContainer.
	 */
	public JetUFolderTree() {
	}

	public JetUFolderTree(String strName, String strDesc) {
		super(strName, strDesc);
	}
}
