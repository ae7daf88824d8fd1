/*
 * Orders the given parameter names using the list that ParamDesc.addReferParamToVsortParams fills,
 * maps each ordered description back to its names, then appends any names left unplaced.
 */
package jet.rptservice.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Orders parameters so that each comes after the parameters it takes values from.
 */
public class ParameterSortor {
    private final String[] names;
    private final Hashtable<String, ParamDesc> params;

    public ParameterSortor(String[] names, Hashtable<String, ParamDesc> params) {
        this.names = names;
        this.params = params;
    }

    public String[] sort() {
        // Keys are upper-cased so a name finds its description whatever its case.
        Hashtable all = new Hashtable();
        for (String k : params.keySet()) {
            all.put(k.toUpperCase(), params.get(k));
        }
        Vector sorted = new Vector();
        Hashtable cur = new Hashtable();
        for (String n : names) {
            ParamDesc p = (ParamDesc) all.get(n.toUpperCase());
            // Descriptions already placed, perhaps by an earlier name's call, are skipped.
            if (p != null && !sorted.contains(p)) {
                p.addReferParamToVsortParams(all, cur, sorted);
            }
        }
        Vector<String> ret = new Vector<String>();
        for (Object o : sorted) {
            for (String n : names) {
                // Matches by identity, looking up the name in its exact case; each name is added
                // once.
                if (params.get(n) == o && !ret.contains(n)) {
                    ret.addElement(n);
                }
            }
        }
        // Names with no description, or left unmatched above, go at the end in their given order.
        for (String n : names) {
            if (!ret.contains(n)) {
                ret.addElement(n);
            }
        }
        return ret.toArray(new String[0]);
    }
}
