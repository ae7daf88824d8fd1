/*
 * Counts and indexes only DataSet children, skipping all others. With children [DataSet A, X,
 * DataSet B], the count is 2 and getDataSetAt(1) is B. The short-circuit makes i count down only
 * on data sets, and an index past the end gives null.
 */
package jet.lc.impl;

import jet.controls.JetObject;
import jet.lc.LCDataSource;
import jet.report.JetRptContainer;
import jet.reportset.DataSet;

/**
 * The data sets of a library component, as children.
 */
public class JetLCDataSource extends JetRptContainer implements LCDataSource {
    public int getDataSetsCount() {
        int n = 0;
        for (JetObject o : children) {
            if (o instanceof DataSet) {
                n++;
            }
        }
        return n;
    }

    public DataSet getDataSetAt(int i) {
        for (JetObject o : children) {
            if (o instanceof DataSet && i-- == 0) {
                return (DataSet) o;
            }
        }
        return null;
    }

    public String getInstancePrefix() {
        return "LCDataSource";
    }
}
