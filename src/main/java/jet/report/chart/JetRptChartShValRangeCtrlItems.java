package jet.report.chart;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * Ranges colouring the graphs of a shown value; with the based-on function on, the ranges are
 * percents of a total calculated on the value itself (type 0) or on another field (type 1).
 */
public class JetRptChartShValRangeCtrlItems extends JetRptChartShValConditionalCtrl {
    public JetBoolean enableBasedOnFunction = new JetBoolean(this, "EnableBasedOnFunction", false);
    public JetNumber calculateBasedOnType = new JetNumber(this, "CalculateBasedOnType", 0);
    public JetString calculateBasedOnSpecified = new JetString(this, "BasedOnSpecified", "");
    /**
     * Kept apart from the designed field and filled in at run time through its setter.
     */
    public JetString runtimeBasedOnSpecified = new JetString(this, "RuntimeBasedOnSpecified", "");

    public boolean isEnableBasedOnFunction() {
        return enableBasedOnFunction.get();
    }

    /**
     * The misspelt name is kept; it returns 0 or 1 as the class comment describes.
     */
    public int getCalculteBasedOnType() {
        return calculateBasedOnType.get();
    }

    /**
     * This is the designed value; the run-time value lives in its own field.
     */
    public String getCalculateBasedOnSpecified() {
        return calculateBasedOnSpecified.get();
    }

    public String getRuntimeBasedOnSpecified() {
        return runtimeBasedOnSpecified.get();
    }

    public void setRuntimeBasedOnSpecified(String s) {
        runtimeBasedOnSpecified.set(s);
    }

    public String getInstancePrefix() {
        return "RangeItems";
    }
}
