package jet.reportset;

import java.util.List;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNames;

/**
 * A data set whose query is built on demand from the names it fetches, joined along the joins
 * it names.
 */
public class JetRptOnDemandDataSet extends JetRptQueryDataSet {
    public JetString onDemandQueryName = new JetString(this, "onDemandQueryName");
    public JetVector joinNames = new JetVector(this, "Joins");

    public int getDatasetType() {
        return 4;
    }

    /**
     * Returns the on-demand query name, not the name set through setQueryName.
     */
    public String getQueryName() {
        return onDemandQueryName.get();
    }

    public void setOnDemandQueryName(String s) {
        onDemandQueryName.set(s);
    }

    /**
     * Never null: with no joins set, this is an empty vector.
     */
    public List getJoinNames() {
        Vector v = joinNames.get();
        return v == null ? new Vector() : v;
    }
}
