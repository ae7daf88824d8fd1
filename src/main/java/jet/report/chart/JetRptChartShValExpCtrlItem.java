/*
 * Describes one expression-based condition item. getCondition converts the first filter-expression
 * child into an IExpression. getControlledProperties gathers the property children that values
 * meeting that condition receive. The label fields give the item an optional custom caption.
 * Nothing is cached, so each call reads the current children.
 */
package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;

/**
 * A condition (a filter expression child) and the properties (children) values meeting it get.
 */
public class JetRptChartShValExpCtrlItem extends JetRptContainer implements ConditionalControlItem {
    public JetBoolean customizedLabel = new JetBoolean(this, "IsCustomizedLabel", false);
    public JetString label = new JetString(this, "Label", "");

    /**
     * The first JetFilterExpression in child order wins and any later ones are ignored. Returns
     * null when there is none.
     */
    public JetFilterExpression getJFilterExpression() {
        for (JetObject o : children) {
            if (o instanceof JetFilterExpression) {
                return (JetFilterExpression) o;
            }
        }
        return null;
    }

    /**
     * Returns null both when no filter expression child exists and when conversion throws
     * ConditionException, so a caller sees the same result for a missing condition and an
     * unconvertible one.
     */
    public IExpression getCondition() {
        try {
            JetFilterExpression f = getJFilterExpression();
            return f == null ? null : JetFilterExpressionToolKit.convertToIExpression(f);
        } catch (ConditionException e) {
            return null;
        }
    }

    public boolean isCustomizedLabel() {
        return customizedLabel.get();
    }

    /**
     * Returns the stored label whether or not customizedLabel is set. The range item instead falls
     * back to its limits.
     */
    public String getCustomizedLabel() {
        return label.get();
    }

    /**
     * Builds a new list in child order on each call. The list is empty, not null, when there are
     * no property children.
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
        return "ExpressionItem";
    }
}
