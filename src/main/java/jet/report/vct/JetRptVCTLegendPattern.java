/*
 * Holds the business logic column name of one field a legend shows, in a persisted string
 * property, and returns its parent as the owning legend.
 */
package jet.report.vct;

import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * A field a visual crosstab legend shows.
 */
public class JetRptVCTLegendPattern extends JetRptObject {
    public JetString blColumnName = new JetString(this, "BLColumnName", "");

    public String getBlColumnName() {
        return blColumnName.get();
    }

    public void setBlColumnName(String s) {
        blColumnName.set(s);
    }

    /**
     * The cast throws ClassCastException if the parent is anything other than a legend.
     */
    public JetRptVCTLegend getParent() {
        return (JetRptVCTLegend) super.getParent();
    }

    public String getInstancePrefix() {
        return "LegendPattern";
    }
}
