/*
 * Holds the data sets of a report set as container children. getDataSets copies out, in child
 * order, only the children that are JetRptDataSet and skips any other kind.
 */
package jet.reportset;

import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptContainer;

/**
 * The data sets of a report set.
 */
public class JetRptDataSets extends JetRptContainer {
    public JetRptDataSet addDataSet(JetRptDataSet ds) {
        return add(ds);
    }

    public Vector<JetRptDataSet> getDataSets() {
        Vector<JetRptDataSet> v = new Vector<JetRptDataSet>();
        for (JetObject o : children) {
            if (o instanceof JetRptDataSet) {
                v.addElement((JetRptDataSet) o);
            }
        }
        return v;
    }

    public String getInstancePrefix() {
        return "DataSets";
    }
}
