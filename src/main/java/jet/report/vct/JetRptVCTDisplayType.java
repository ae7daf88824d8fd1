package jet.report.vct;

import java.util.List;
import java.util.Vector;

import jet.controls.JetVector;
import jet.report.JetRptTemplateContainer;

/**
 * How a visual crosstab draws its values (-1 auto, 0 bar, 1 line, 2 pie, 3 shape, 4 text), with
 * its legends as children (legend types 0 text, 1 color, 2 slice, 3 size, 4 shape, 5 data label)
 * and their order.
 */
public abstract class JetRptVCTDisplayType extends JetRptTemplateContainer {
    public JetVector sortedLegends = new JetVector(this, "SortedLegends");

    public abstract int getDisplayType();

    public abstract int[] allSupportLegendTypes();

    /**
     * This is a linear scan over the array that subclasses return; it gives false when the array
     * is empty.
     */
    public boolean isSupportLegendType(int type) {
        for (int t : allSupportLegendTypes()) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    public JetRptVCTLegend getTypedLegend(int type) {
        // The first legend of that type wins; null when no legend has it.
        for (JetRptVCTLegend l : VCTTools.children(this, JetRptVCTLegend.class)) {
            if (l.getLegendType() == type) {
                return l;
            }
        }
        return null;
    }

    /** The legends in the order kept, followed by any not in it. */
    public List<JetRptVCTLegend> getSortedLegends() {
        List<JetRptVCTLegend> all = VCTTools.children(this, JetRptVCTLegend.class);
        List<JetRptVCTLegend> v = new Vector<JetRptVCTLegend>();
        // A null list leaves every legend in child order.
        Vector names = sortedLegends.get();
        for (int i = 0; names != null && i < names.size(); i++) {
            for (JetRptVCTLegend l : all) {
                // Names that match no child are skipped, and a legend matched twice is added only
                // once.
                if (l.getInstName().equals(names.elementAt(i)) && !v.contains(l)) {
                    v.add(l);
                }
            }
        }
        // Legends not named in the kept order follow in child order, so every child legend appears
        // once.
        for (JetRptVCTLegend l : all) {
            if (!v.contains(l)) {
                v.add(l);
            }
        }
        return v;
    }

    /** Keeps the order of the legends; only the legends of this display type when asked to. */
    public void setSortedLegends(List<JetRptVCTLegend> legends, boolean onlyOwn) {
        Vector<String> names = new Vector<String>();
        for (JetRptVCTLegend l : legends) {
            // With onlyOwn, legends whose parent is another object are left out; a repeated name
            // is stored once.
            if ((!onlyOwn || l.getParent() == this) && !names.contains(l.getInstName())) {
                names.add(l.getInstName());
            }
        }
        // This replaces the whole kept order; legends A, B, A store [A, B].
        sortedLegends.set(names);
    }
}
