/*
 * Describes one axis of an axis header: the measure column, its business logic column name, and a
 * reference to the display type that draws it. The constructor and the setter both turn a null
 * business logic name into an empty string.
 */
package jet.report.vct.header;

import jet.controls.JetColumnName;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.report.JetRptContainer;
import jet.report.vct.JetRptVCTDisplayType;

/**
 * An axis of an axis header: the measure field it shows and, with display types per axis, the
 * display type drawing it.
 */
public class JetRptVCTAxisDB extends JetRptContainer {
    public JetColumnName columnName = new JetColumnName(this, "ColumnName");
    public JetString blColumnName = new JetString(this, "BLColumnName", "");
    /**
     * Read back by getUsedDisplayType with a cast.
     */
    public JetReference usedDisplayType = new JetReference(this, "UsedDisplayType");

    public JetRptVCTAxisDB() {
    }

    public JetRptVCTAxisDB(String column, String blColumn) {
        columnName.set(column == null ? "" : column);
        // Goes through the setter so that a null business logic name is stored as an empty string.
        setBlColumnName(blColumn);
    }

    public String getBlColumnName() {
        return blColumnName.get();
    }

    public void setBlColumnName(String s) {
        blColumnName.set(s == null ? "" : s);
    }

    public JetRptVCTDisplayType getUsedDisplayType() {
        // The cast throws ClassCastException if the reference holds an object that is not a
        // display type.
        return (JetRptVCTDisplayType) usedDisplayType.getObject();
    }

    public void setUsedDisplayType(JetRptVCTDisplayType t) {
        usedDisplayType.setObject(t);
    }

    public String getInstancePrefix() {
        return "AxisDB";
    }
}
