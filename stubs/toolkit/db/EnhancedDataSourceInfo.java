// Small replacement of an outside SQL and connection toolkit that can't be had: a user data source whose columns also form a tree.
package toolkit.db;

import java.util.Hashtable;
import java.util.Vector;

public class EnhancedDataSourceInfo extends DataSourceInfo {
    private final ColumnInfoTree tree;

    public EnhancedDataSourceInfo(String dsName, String description, String className, String parameter,
            Vector columns, Hashtable paramNameFormatPair, boolean specifyMetaData, boolean useDefaultConnection,
            ColumnInfoTree tree) {
        super(dsName, description, className, parameter, columns, paramNameFormatPair, specifyMetaData, useDefaultConnection);
        this.tree = tree;
    }

    public ColumnInfoTree getColumnInfoTree() {
        return tree;
    }
}
