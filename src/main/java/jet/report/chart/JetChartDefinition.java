/*
 * Stores a chart definition as a string property and rebuilds a ChartDefinition from it on demand.
 */
package jet.report.chart;

import chart.ChartDefinition;

import jet.controls.JetObject;
import jet.controls.JetProperty;

/**
 * The definition of a chart (types, category, series, values) kept in its written string form.
 */
public class JetChartDefinition extends JetProperty {
    public JetChartDefinition(JetObject parent, String name) {
        super(parent, name);
        defval = "";
    }

    /**
     * A null stored value reads as the empty string.
     */
    public String get() {
        Object o = getValue();
        return o == null ? "" : o.toString();
    }

    public ChartDefinition getDefinition() {
        ChartDefinition def = new ChartDefinition();
        String s = get();
        // An empty string gives a default ChartDefinition without parsing.
        if (s.length() > 0) {
            def.readFromString(s);
        }
        return def;
    }

    /**
     * A null definition is stored as the empty string.
     */
    public void setDefinition(ChartDefinition def) {
        set(def == null ? "" : def.writeToString());
    }
}
