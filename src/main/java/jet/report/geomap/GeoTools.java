package jet.report.geomap;

import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.report.mode.common.RptEventToActionItem;

/**
 * The behaviours (event to action items) kept as children of a map part.
 */
public class GeoTools {
    /**
     * Returns a new list of the direct children that are event to action items, in child order.
     * Other children are skipped.
     */
    public static List<RptEventToActionItem> eventToActionItems(JetContainable o) {
        List<RptEventToActionItem> v = new Vector<RptEventToActionItem>();
        for (Object c : o.getChildren()) {
            if (c instanceof RptEventToActionItem) {
                v.add((RptEventToActionItem) c);
            }
        }
        return v;
    }
}
