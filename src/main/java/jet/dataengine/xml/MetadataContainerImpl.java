package jet.dataengine.xml;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;

/**
 * The stored structure of an XML connection: the schema URI, the instance URI and its kind, and
 * the element trees (rebuilt from the schema when they have been dropped).
 */
public class MetadataContainerImpl extends JetObject implements MetadataContainer {
	public JetString uriStr = new JetString(this, "SchemaURI");
	public JetString insturi = new JetString(this, "InstanceURI");
	/** 0: the instance URI is a path ("@" prefix for one relative to the catalog), 1: a URL. */
	public JetNumber instURIType = new JetNumber(this, "InstanceURIType", 0);

	private ElementTreeNode[] treeList;
	private XMLInstanceSource instSource;

	public MetadataContainerImpl() {
	}

	public MetadataContainerImpl(String schemaURI, ElementTreeNode[] trees) {
		uriStr.set(schemaURI);
		treeList = trees;
	}

	public String getSchemaURI() {
		return uriStr.get();
	}

	public ElementTreeNode[] getTreeList() {
		// Rebuilt from the schema URI when absent; an empty or unreadable URI gives an empty
		// array.
		if (treeList == null)
			treeList = ModelCreatorImpl.treesOf(getSchemaURI());
		return treeList;
	}

	public void setInstanceSource(XMLInstanceSource source) {
		instSource = source;
	}

	public XMLInstanceSource getInstSource() {
		return instSource;
	}

	/** Drops the element trees; they are rebuilt from the schema when next asked for. */
	public void removeall() {
		treeList = null;
	}

	/** The nodes at the absolute path, such as /orders/order/@id. */
	public ElementTreeNode[] getTreeNodes(String xpath) throws DSException {
		ElementTreeNode[] trees = getTreeList();
		// A null path throws 5880; a path with no match gives an empty array.
		if (xpath == null || trees == null)
			throw new DSException(5880, new Object[] { xpath });
		Vector found = new Vector();
		for (int i = 0; i < trees.length; i++)
			collect(trees[i], xpath, found);
		return (ElementTreeNode[]) found.toArray(new ElementTreeNode[found.size()]);
	}

	private static void collect(ElementTreeNode n, String xpath, Vector out) {
		String p = n.getAbsoluteXpath();
		if (p.equals(xpath))
			out.addElement(n);
		else if (xpath.startsWith(p + "/"))
			for (int i = 0; i < n.getChildren().size(); i++)
				collect((ElementTreeNode) n.getChildren().elementAt(i), xpath, out);
	}

	public JetObject deepDup() {
		MetadataContainerImpl m = (MetadataContainerImpl) super.deepDup();
		// The trees are deep-copied so edits to the copy's trees stay out of this one; the
		// instance source is shared.
		if (treeList != null) {
			m.treeList = new ElementTreeNode[treeList.length];
			for (int i = 0; i < treeList.length; i++)
				m.treeList[i] = treeList[i].deepCopy();
		}
		m.instSource = instSource;
		return m;
	}
}
