package jet.lc.impl;

import jet.controls.JetObject;
import jet.lc.LCBody;
import jet.lc.LCDataSource;
import jet.report.JetRptContainer;

/**
 * The content of a library component; its data sets are kept in a JetLCDataSource child.
 */
public class JetLCBody extends JetRptContainer implements LCBody {
    public LCDataSource getDataSource() {
        for (JetObject o : children) {
            if (o instanceof LCDataSource) {
                return (LCDataSource) o;
            }
        }
        JetLCDataSource ds = new JetLCDataSource();
        ds.setEditable();
        add(ds);
        return ds;
    }

    public String getInstancePrefix() {
        return "LCBody";
    }
}
