/*
 * Finds crosstab formulas in a crosstab's node tree by name, ignoring case, and sorts what one
 * formula refers to into three name lists. Both lookups go through find, which differs only in
 * whether it compares the mapping name or the display name. parseCrosstabFormula calls the
 * mapping-name lookup on each referenced formula name to decide which list it belongs in.
 */
package jet.rptservice.util;

import java.util.Vector;

import jet.formula.FormulaInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 * Finds the crosstab formulas of a crosstab by display or mapping name, and what a crosstab
 * formula refers to.
 */
public class ResourceLocator {
    private final JetUUniverse universe;
    private final JetRptCTCrossTab crosstab;

    public ResourceLocator(JetUUniverse universe, JetRptCTCrossTab crosstab) {
        this.universe = universe;
        this.crosstab = crosstab;
    }

    /**
     * Walks the crosstab with TreeIterater until next() returns null and returns the first
     * JetRptCTFormula whose chosen name matches. If two names differ only in case, the one met
     * first wins; no match gives null.
     */
    private JetRptAbstractFormula find(String name, boolean byMappingName) {
        TreeIterater it = new TreeIterater(crosstab, false);
        Object o;
        // Testing name in the loop condition means a null name returns null before any node is
        // read.
        while (name != null && (o = it.next()) != null) {
            if (o instanceof JetRptCTFormula) {
                JetRptAbstractFormula f = (JetRptAbstractFormula) o;
                String n = byMappingName ? f.getMappingName() : f.getName();
                if (name.equalsIgnoreCase(n)) {
                    return f;
                }
            }
        }
        return null;
    }

    public JetRptAbstractFormula getRptCTFormulaByDisplayName(String displayName) {
        return find(displayName, false);
    }

    public JetRptAbstractFormula getRptCTFormulaByMappingName(String mappingName) {
        return find(mappingName, true);
    }

    /**
     * What the formula refers to: [0] other crosstab formulas (mapping names), [1] measures,
     * [2] fields and other names.
     */
    public Vector parseCrosstabFormula(JetRptAbstractFormula f) {
        Vector ctfs = new Vector(), measures = new Vector(), fields = new Vector();
        JetUFormula uf = f.getJetUFormula();
        // With no JetUFormula or no formula info, the method still returns three empty vectors,
        // never null.
        FormulaInfo fi = uf == null ? null : uf.formulainfo;
        if (fi != null) {
            for (Object o : fi.refFormula) {
                String n = String.valueOf(o);
                // A referenced name that matches some crosstab formula's mapping name goes to
                // ctfs; any other name goes to fields, so fields can hold both formula and
                // database field names. Each such test walks the whole tree again.
                Vector to = getRptCTFormulaByMappingName(n) != null ? ctfs : fields;
                // Names already listed are skipped, so each list keeps the order in which names
                // first appear; the same rule applies to measures and fields below.
                if (!to.contains(n)) {
                    to.addElement(n);
                }
            }
            for (Object o : fi.refMeasure) {
                if (!measures.contains(String.valueOf(o))) {
                    measures.addElement(String.valueOf(o));
                }
            }
            for (Object o : fi.refDBfield) {
                if (!fields.contains(String.valueOf(o))) {
                    fields.addElement(String.valueOf(o));
                }
            }
        }
        // The result always has exactly three vectors, in the fixed order ctfs, measures, fields.
        Vector ret = new Vector();
        ret.addElement(ctfs);
        ret.addElement(measures);
        ret.addElement(fields);
        return ret;
    }
}
