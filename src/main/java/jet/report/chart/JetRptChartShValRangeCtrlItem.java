/*
 * Describes one range condition item: start and end limits kept as text, with "0" defaults. It
 * also supplies a display label and the property children its values receive. It supplies no
 * expression, so whatever evaluates it has to read the limits instead.
 */
package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptContainer;

/**
 * A range of values (start to end) and the properties (children) its values get.
 */
public class JetRptChartShValRangeCtrlItem extends JetRptContainer implements ConditionalControlItem {
    /**
     * The limits are stored and returned as strings and are never parsed or compared in this
     * class.
     */
    public JetString startValue = new JetString(this, "StartValue", "0");
    public JetString endValue = new JetString(this, "EndValue", "0");
    public JetBoolean customizedLabel = new JetBoolean(this, "IsCustomizedLabel", false);
    public JetString label = new JetString(this, "Label", "");

    public String getStartValue() {
        return startValue.get();
    }

    public String getEndValue() {
        return endValue.get();
    }

    public String getCustomizedLabel() {
        // Without a custom label, the label is built from the limits. For example, start "10" and
        // end "20" give "10 - 20", and the defaults give "0 - 0".
        return customizedLabel.get() ? label.get() : getStartValue() + " - " + getEndValue();
    }

    /** A range is tested by its limits, not by an expression. */
    public IExpression getCondition() {
        // The null return marks that this item carries no expression to evaluate.
        return null;
    }

    /**
     * Builds a new list of direct property children in child order on each call. The list is empty
     * when none exist.
     */
    public List<ControlledProperty> getControlledProperties() {
        List<ControlledProperty> v = new Vector<ControlledProperty>();
        for (JetObject o : children) {
            if (o instanceof ControlledProperty) {
                v.add((ControlledProperty) o);
            }
        }
        return v;
    }

    public String getInstancePrefix() {
        return "RangeItem";
    }
}
