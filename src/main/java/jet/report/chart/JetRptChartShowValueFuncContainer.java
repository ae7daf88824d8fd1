package jet.report.chart;

import jet.report.JetRptContainer;

/**
 * The show-value functions of a chart.
 */
public class JetRptChartShowValueFuncContainer extends JetRptContainer {
    public String getInstancePrefix() {
        return "ShowValueFunctions";
    }
}
