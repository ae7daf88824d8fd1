package jet.report.vct;

import java.util.List;

import jet.controls.JetNumber;
import jet.datastream.DSTemplatible;
import jet.report.JetRptDataContainer;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;

/**
 * A visual crosstab: column and row groups of headers, a grid of bodies, the display types
 * (scope 0 one for all, 1 one per row axis DB, 2 one per column axis DB), filters and sorters.
 */
public class JetRptVCTObject extends JetRptDataContainer {
    /**
     * One of 0, 1 or 2, as in the class comment; nothing here checks the range.
     */
    public JetNumber displayTypeScope = new JetNumber(this, "DisplayTypeScope", 0);

    public JetRptVCTObject() {
        setObjectType(DSTemplatible.VCTOBJECT);
    }

    public int getDisplayTypeScope() {
        return displayTypeScope.get();
    }

    public void setDisplayTypeScope(int s) {
        displayTypeScope.set(s);
    }

    /**
     * Returns the first child group with the given flag, or null when there is none.
     */
    public JetRptVCTGroup getVCTGroup(boolean columnGroup) {
        for (JetRptVCTGroup g : VCTTools.children(this, JetRptVCTGroup.class)) {
            if (g.isColumnGroup() == columnGroup) {
                return g;
            }
        }
        return null;
    }

    public JetRptVCTBodys getVCTBodys() {
        return VCTTools.child(this, JetRptVCTBodys.class);
    }

    public JetRptVCTSorters getVCTSorterContainer() {
        return VCTTools.child(this, JetRptVCTSorters.class);
    }

    public List<JetRptVCTDisplayType> getDisplayTypes() {
        return VCTTools.children(this, JetRptVCTDisplayType.class);
    }

    /** The display type the automatic one stands for: the first fixed display type of the object. */
    public JetRptVCTDisplayType getCalculatedAutoDispType(JetRptVCTDispTypeAuto auto) {
        for (JetRptVCTDisplayType t : getDisplayTypes()) {
            // Skips the automatic type itself and any type reporting -1, so auto never resolves to
            // an auto type. Returns null when no fixed type exists.
            if (t != auto && t.getDisplayType() != -1) {
                return t;
            }
        }
        return null;
    }

    /** Brings the state derived from the tree up to date: the grid indexes of the bodies. */
    public void resetVCTStatus() {
        // Without a bodies container there is nothing to index.
        JetRptVCTBodys bodys = getVCTBodys();
        if (bodys == null) {
            return;
        }
        // Bodies are laid out row by row, with one column per column axis DB. The minimum of one
        // column keeps the division and modulo defined. With 3 column axis DBs, body 4 gets x 1
        // and y 1.
        int cols = Math.max(1, countAxisDBs(true));
        List<JetRptVCTBody> list = VCTTools.children(bodys, JetRptVCTBody.class);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setXYIndex(i % cols, i / cols);
        }
    }

    private int countAxisDBs(boolean columnGroup) {
        JetRptVCTGroup g = getVCTGroup(columnGroup);
        return g == null ? 0 : g.getAllVCTAxisDBs().size();
    }

    public String getInstancePrefix() {
        return "VCT";
    }
}
