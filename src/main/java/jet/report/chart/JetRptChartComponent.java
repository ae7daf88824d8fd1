package jet.report.chart;

import jet.ireport.chart.IChartUnit;
import jet.report.JetRptRectangle;

/**
 * A placed part of a chart (paper, legend, label): a box inside the chart platform.
 */
public abstract class JetRptChartComponent extends JetRptRectangle implements IChartUnit {
    /** The chart the part belongs to. */
    public JetRptChartPlatform getPlatform() {
        Object p = getParent();
        while (p != null && !(p instanceof JetRptChartPlatform)) {
            p = ((jet.controls.JetObject) p).getParent();
        }
        return (JetRptChartPlatform) p;
    }
}
