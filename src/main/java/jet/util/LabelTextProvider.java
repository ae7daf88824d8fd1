package jet.util;

import java.util.Map;

/**
 * Looks up the display text set for an item of a business view. The map is keyed by data
 * source, business view and item name joined by '.', or by the business view and item, or by the
 * item alone; the most exact key found wins.
 */
public class LabelTextProvider {
    public static String getDisplayText(Map<String, String> displayMap, String dataSource, String bvName, String name) {
        if (displayMap == null || name == null) {
            return null;
        }
        // The keys are tried from the most exact to the least. A null dataSource or bvName goes
        // into the key as the text "null".
        String[] keys = {dataSource + "." + bvName + "." + name, bvName + "." + name, name};
        for (int i = 0; i < keys.length; i++) {
            String v = displayMap.get(keys[i]);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
