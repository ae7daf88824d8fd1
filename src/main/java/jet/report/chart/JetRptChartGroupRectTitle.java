package jet.report.chart;

import jet.report.JetRptDBField;

/**
 * The title of a heat map group rectangle: the group value, as a database field.
 */
public class JetRptChartGroupRectTitle extends JetRptDBField {
    /**
     * getAllDBFieldsExceptGroupByColumns skips fields of this class.
     */
    public String getInstancePrefix() {
        return "GroupRectTitle";
    }
}
