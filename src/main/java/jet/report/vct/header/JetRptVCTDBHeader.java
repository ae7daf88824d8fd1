/*
 * Describes a header that shows the values of a dimension: its database column and its business
 * logic column. Both constructors set the object type to VCTDBHEADER.
 */
package jet.report.vct.header;

import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.vct.JetRptVCTHeader;

/**
 * A header of a visual crosstab showing the values of a database field (a dimension).
 */
public class JetRptVCTDBHeader extends JetRptVCTHeader {
    public JetColumnName columnName = new JetColumnName(this, "ColumnName");
    public JetString blColumnName = new JetString(this, "BLColumnName", "");

    public JetRptVCTDBHeader() {
        setObjectType(DSTemplatible.VCTDBHEADER);
    }

    public JetRptVCTDBHeader(String column, String blColumn) {
        // Runs the no-argument constructor first, so the object type is set before the names are.
        this();
        columnName.set(column == null ? "" : column);
        // A null business logic name is stored as an empty string.
        setBlColumnName(blColumn);
    }

    public String getBlColumnName() {
        return blColumnName.get();
    }

    public void setBlColumnName(String s) {
        blColumnName.set(s == null ? "" : s);
    }

    public String getInstancePrefix() {
        return "DBHeader";
    }
}
