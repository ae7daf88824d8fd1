package jet.reportset;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.naming.PropertyNames;
import jet.universe.JetUUniverse;

/**
 * A data set of a hierarchical data source: the fields it reads with the branch of each, and
 * the where-formulas applied to branches.
 */
public class JetRptHDSDataSet extends JetRptDataSet {
    /** Entries "branch" + delim1 + "field". */
    public JetVector fields = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.HDSFields));
    /** Entries "branch" + delim2 + "formula", separated by delim1. */
    public JetString formulaNames = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.FormulaNames));
    public JetString delim1 = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Delimiter1), "|");
    public JetString delim2 = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Delimiter2), ":");

    public int getDatasetType() {
        return 3;
    }

    /** Field name to the branch it is read from. */
    public Hashtable getFields() {
        Hashtable<String, String> ret = new Hashtable<String, String>();
        Vector v = fields.get();
        for (int i = 0; v != null && i < v.size(); i++) {
            String s = (String) v.elementAt(i);
            // Splits at the first delim1. With the default delimiters, "Orders|Amount" maps Amount
            // to Orders.
            int idx = s.indexOf(delim1.get());
            // An entry without delim1 is dropped. A field listed under two branches keeps the last
            // one.
            if (idx >= 0) {
                ret.put(s.substring(idx + delim1.get().length()), s.substring(0, idx));
            }
        }
        return ret;
    }

    /** Branch to the name of its where-formula in the hierarchical data source. */
    public Hashtable getFormulaWheres(JetUUniverse unv) {
        Hashtable<String, String> ret = new Hashtable<String, String>();
        String s = formulaNames.get();
        if (s == null) {
            return ret;
        }
        // StringTokenizer treats each character of delim1 as a separator and skips empty entries.
        StringTokenizer st = new StringTokenizer(s, delim1.get());
        while (st.hasMoreTokens()) {
            String e = st.nextToken();
            int idx = e.indexOf(delim2.get());
            // idx > 0 skips an entry that starts with delim2, which would have an empty branch.
            // With the defaults, "Orders:W1" maps Orders to W1.
            if (idx > 0) {
                ret.put(e.substring(0, idx), e.substring(idx + delim2.get().length()));
            }
        }
        return ret;
    }
}
