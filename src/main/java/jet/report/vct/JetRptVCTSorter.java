package jet.report.vct;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * How a dimension of a visual crosstab is sorted: the field it is sorted by (the dimension
 * itself when none) and the order.
 */
public class JetRptVCTSorter extends JetRptObject {
    /**
     * An empty sort field means the dimension is sorted by itself.
     */
    public JetString sortFieldName = new JetString(this, "SortBy", "");
    public JetString blSortFieldName = new JetString(this, "BLSortBy", "");
    public JetNumber sortOrder = new JetNumber(this, "SortOrder", 0);

    public JetRptVCTSorter() {
    }

    /**
     * Null field names are stored as empty strings, which means no sort field.
     */
    public JetRptVCTSorter(String sortField, String blSortField) {
        sortFieldName.set(sortField == null ? "" : sortField);
        blSortFieldName.set(blSortField == null ? "" : blSortField);
    }

    public String getBLSortFieldName() {
        return blSortFieldName.get();
    }

    public String getInstancePrefix() {
        return "VCTSorter";
    }
}
