package jet.xml.model;

/**
 * An element of a hierarchical data source's tree (an XML structure), known by the path of names
 * from the root.
 */
public class ElementNode {
    public static final char pathDelimer = '/';
    private final String name;
    private final ElementNode parent;

    public ElementNode(String name, ElementNode parent) {
        this.name = name;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    /** The names from the root to the node, each after a '/'. */
    public static String getFullPath(ElementNode node) {
        StringBuffer b = new StringBuffer();
        for (ElementNode n = node; n != null; n = n.parent) {
            // Walking up, each name goes in front with its '/': root "a" and child "b" give
            // "/a/b". A null node gives "".
            b.insert(0, n.name).insert(0, pathDelimer);
        }
        return b.toString();
    }
}
