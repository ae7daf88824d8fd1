package jet.report.chart;

import jet.ireport.chart.IChartUnit;
import jet.report.JetRptRectangle;

/**
 * A placed part of a chart (paper, legend, label): a box inside the chart platform.
 */
public abstract class JetRptChartComponent extends JetRptRectangle implements IChartUnit {
}
