package jet.report.chart;

import chart.ChartShowValueInfo;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The behaviours of one shown value of a chart (its fill colour functions and its link), as
 * children, with the value they belong to.
 */
public class JetRptChartShowValueFunc extends AbstractJetRptChartBehaviourFunc {
    public JetString valueName = new JetString(this, "ValueName", "");
    public JetString valueDisplayName = new JetString(this, "ValueDisplayName", "");
    public JetNumber valueType = new JetNumber(this, "ValueType", 0);
    public JetNumber chartType = new JetNumber(this, "ChartType", 0);

    /**
     * Builds a new info on each call; changes to it are not written back unless passed to
     * setChartShowValueInfo.
     */
    public ChartShowValueInfo getChartShowValueInfo() {
        return new ChartShowValueInfo(valueName.get(), valueDisplayName.get(), valueType.get(), chartType.get());
    }

    public void setChartShowValueInfo(ChartShowValueInfo info) {
        // The info's origin name is stored as the value name.
        valueName.set(info.getValueOrignName());
        valueDisplayName.set(info.getValueDisplayName());
        valueType.set(info.getValueType());
        chartType.set(info.getChartType());
    }

    /** The link of the value, made when first asked for. */
    public JetRptChartShValLinkFunction getRptShowValueLinkFunctionInst() {
        // Returns the existing link child, so repeated calls return the same one.
        for (JetObject o : children) {
            if (o instanceof JetRptChartShValLinkFunction) {
                return (JetRptChartShValLinkFunction) o;
            }
        }
        // Made editable and added as a child, so the link is created only once.
        JetRptChartShValLinkFunction f = new JetRptChartShValLinkFunction();
        f.setEditable();
        add(f);
        return f;
    }

    /** Whether a fill colour function colours the value by conditions. */
    public boolean isHaveFillColorFunctionInLogical() {
        for (JetObject o : children) {
            // A fill colour function without a conditional control child does not count.
            if (o instanceof JetRptChartShValFillColorFunction && ((JetRptChartShValFillColorFunction) o).getFillColorFunctionSetting() != null) {
                return true;
            }
        }
        return false;
    }

    public String getInstancePrefix() {
        return "ShowValueFunction";
    }
}
