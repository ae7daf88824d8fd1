/*
 * Holds one numbered property and its value as text, the pair a chart condition applies; both are
 * set through the two-argument constructor or left at 0 and the empty string.
 */
package jet.report.chart;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptObject;

/**
 * A property a chart condition sets: its number (14 direction, 1 fill colour ...) and value.
 */
public class JetRptChartControlledProperty extends JetRptObject implements ControlledProperty {
    public JetNumber propertyName = new JetNumber(this, "PropertyName", 0);
    public JetString value = new JetString(this, "Value", "");

    public JetRptChartControlledProperty() {
    }

    public JetRptChartControlledProperty(int name, String v) {
        propertyName.set(name);
        value.set(v);
    }

    public int getPropertyName() {
        return propertyName.get();
    }

    /**
     * The value comes back exactly as stored, as a string.
     */
    public String getUnitStringValue() {
        return value.get();
    }

    public String getInstancePrefix() {
        return "ControlledProperty";
    }
}
