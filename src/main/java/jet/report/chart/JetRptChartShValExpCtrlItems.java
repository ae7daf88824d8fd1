package jet.report.chart;

import java.util.List;
import java.util.Vector;

import chart.properties.control.ChartValFillIExpressionProperties;
import chart.properties.control.ChartValFillIExpressionProperty;

import jet.controls.JetNumber;
import jet.ireport.conditional.ConditionalControlItem;

/**
 * Expressions colouring the graphs of a shown value, in order; the direction tells which side of
 * a back-to-back chart the expressions apply to.
 */
public class JetRptChartShValExpCtrlItems extends JetRptChartShValConditionalCtrl {
    /**
     * Stored direction, 0 by default; it goes to the whole set, not to its entries.
     */
    public JetNumber direction = new JetNumber(this, "Direction", 0);

    /** The expressions of the items as fill properties for the given direction. */
    public ChartValFillIExpressionProperties getChartValFillIExpressionProperties(int dir) {
        ChartValFillIExpressionProperties p = new ChartValFillIExpressionProperties();
        // The set takes the stored direction while each entry takes dir.
        p.setDirection(direction.get());
        List<ChartValFillIExpressionProperty> list = new Vector<ChartValFillIExpressionProperty>();
        // One entry per item in child order; an entry's expression is null when its item's
        // condition is missing or fails to convert.
        for (ConditionalControlItem item : getConditionalControlItems()) {
            ChartValFillIExpressionProperty e = new ChartValFillIExpressionProperty();
            e.setDirection(dir);
            e.setExpression(item.getCondition());
            list.add(e);
        }
        p.setValFillExpressions(list);
        return p;
    }

    public String getInstancePrefix() {
        return "ExpressionItems";
    }
}
