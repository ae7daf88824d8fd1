// Small replacement of an outside SQL and connection toolkit that can't be had: the columns of a hierarchical user data source as a tree; leaves hold the columns.
package toolkit.db;

import java.util.Vector;

public class ColumnInfoTree {
    /** The parent path of top-level columns. */
    public static final String strRoot = "Root";

    private final String name;
    private final ColumnInfo columnInfo;
    private final int columnIndex;
    private int mappingColumnIndex = -1;
    private int autoGroupIndex = -1;
    private ColumnInfoTree parent;
    private final Vector children = new Vector();

    /** A branch node. */
    public ColumnInfoTree(String name) {
        this(name, null, -1);
    }

    /** A leaf for the column at columnIndex of the data source. */
    public ColumnInfoTree(String name, ColumnInfo columnInfo, int columnIndex) {
        this.name = name;
        this.columnInfo = columnInfo;
        this.columnIndex = columnIndex;
    }

    public void add(ColumnInfoTree child) {
        child.parent = this;
        children.addElement(child);
    }

    /** The leaf, anywhere below, of the column at that index; null if there is none. */
    public ColumnInfoTree getChildByColumnIndex(int index) {
        for (int i = 0; i < children.size(); i++) {
            ColumnInfoTree c = (ColumnInfoTree) children.elementAt(i);
            ColumnInfoTree f = c.columnIndex == index ? c : c.getChildByColumnIndex(index);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    public ColumnInfo getColumnInfo() {
        return columnInfo;
    }

    public String getColumnMappingName() {
        return name;
    }

    /** The names from the root down to the parent, joined with '.'. */
    public String getParentString() {
        if (parent == null || parent.parent == null) {
            return strRoot;
        }
        return parent.getParentString() + "." + parent.name;
    }

    public int getMappingColumnIndex() {
        return mappingColumnIndex;
    }

    public void setMappingColumnIndex(int i) {
        mappingColumnIndex = i;
    }

    public int getAutoGroupIndex() {
        return autoGroupIndex;
    }

    public void setAutoGroupIndex(int i) {
        autoGroupIndex = i;
    }
}
