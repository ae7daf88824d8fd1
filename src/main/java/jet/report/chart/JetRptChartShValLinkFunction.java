package jet.report.chart;

/**
 * The hyperlink of the graphs of one shown value.
 */
public class JetRptChartShValLinkFunction extends AbstractJetRptChartLinkFunc {
    /**
     * Made on demand by JetRptChartShowValueFunc.getRptShowValueLinkFunctionInst.
     */
    public String getInstancePrefix() {
        return "ShowValueLink";
    }
}
