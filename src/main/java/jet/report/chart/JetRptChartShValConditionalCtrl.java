/*
 * Gathers the pieces a shown value's conditional colouring needs from this object's direct
 * children, sorting them by type: condition items on one side, default properties on the other.
 * Both lists are rebuilt on each call in child order, so reordering children reorders the
 * conditions. The label fields hold an optional text for the default case.
 */
package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptContainer;

/**
 * Conditions colouring the graphs of a shown value: the condition items in order, and the
 * properties (children of this object) set when none holds, with their customised label.
 */
public abstract class JetRptChartShValConditionalCtrl extends JetRptContainer implements ConditionalControlObject {
    /**
     * getCustomizedDefaultLabel returns defaultLabel whatever this flag holds, so callers must
     * check isCustomizedDefaultLabel themselves.
     */
    public JetBoolean customizedDefaultLabel = new JetBoolean(this, "IsCustomizedDefaultLabel", false);
    public JetString defaultLabel = new JetString(this, "DefaultLabel", "");

    /**
     * A new list on each call, empty and never null when no child matches. Non-matching children
     * are skipped.
     */
    public List<ConditionalControlItem> getConditionalControlItems() {
        List<ConditionalControlItem> v = new Vector<ConditionalControlItem>();
        for (JetObject o : children) {
            if (o instanceof ConditionalControlItem) {
                v.add((ConditionalControlItem) o);
            }
        }
        return v;
    }

    /**
     * Only direct children are scanned, so properties held inside condition items are not
     * collected here.
     */
    public List<ControlledProperty> getDefaultControlledProperties() {
        List<ControlledProperty> v = new Vector<ControlledProperty>();
        for (JetObject o : children) {
            if (o instanceof ControlledProperty) {
                v.add((ControlledProperty) o);
            }
        }
        return v;
    }

    public boolean isCustomizedDefaultLabel() {
        return customizedDefaultLabel.get();
    }

    public String getCustomizedDefaultLabel() {
        return defaultLabel.get();
    }
}
