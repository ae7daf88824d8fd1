package jet.report.chart;

import jet.controls.JetNumber;
import jet.controls.JetObject;

/**
 * How the graphs of a shown value are filled: the graph kind (0 bar, 1 line, 2 back-to-back bar),
 * the fill type, and the conditions (a conditional control child) choosing the colours.
 */
public class JetRptChartShValFillColorFunction extends AbstractJetRptChartBehaviourFunc {
    public JetNumber graphFillType = new JetNumber(this, "GraphFillType", 0);
    public JetNumber fillColorType = new JetNumber(this, "FillColorType", 0);

    public int getGraphFillType() {
        return graphFillType.get();
    }

    public int getFillColorType() {
        return fillColorType.get();
    }

    /**
     * Returns the first conditional control child, expression or range items alike; null means the
     * value is not coloured by conditions.
     */
    public JetRptChartShValConditionalCtrl getFillColorFunctionSetting() {
        for (JetObject o : children) {
            if (o instanceof JetRptChartShValConditionalCtrl) {
                return (JetRptChartShValConditionalCtrl) o;
            }
        }
        return null;
    }

    public String getInstancePrefix() {
        return "FillColorFunction";
    }
}
