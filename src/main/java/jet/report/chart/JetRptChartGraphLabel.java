/*
 * Holds the stored settings of a gauge part's label and builds the chart engine's
 * ChartGaugeLabelProperties from them. The result carries visibility, position and size directly,
 * and wraps a ChartLabelProperties that holds the text, the style and this instance's name.
 */
package jet.report.chart;

import chart.properties.ChartLabelProperties;
import chart.properties.gaugeProperties.ChartGaugeLabelProperties;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.ireport.chart.IChartUnit;
import jet.report.JetRptTemplatible;

/**
 * The label of a gauge part (pointer, target, frame): whether it shows, where, and its text.
 */
public class JetRptChartGraphLabel extends JetRptTemplatible implements IChartUnit {
    public JetBoolean showLabel = new JetBoolean(this, "ShowLabel", true);
    public JetNumber labelPosition = new JetNumber(this, "LabelPosition", 0);
    public JetString text = new JetString(this, "Text", "");
    /**
     * Width and height are unit numbers; getGaugeLabelProperties passes them on through getUnit.
     */
    public JetUnitNumber labelWidth = new JetUnitNumber(this, "Width", 0);
    public JetUnitNumber labelHeight = new JetUnitNumber(this, "Height", 0);
    public JetChartPropertyGroup.TextStyle textStyle = new JetChartPropertyGroup.TextStyle(this, "LabelText");

    public int getObjectType() {
        return DSTemplatible.CHARTGRAPHCHILD;
    }

    public ChartGaugeLabelProperties getGaugeLabelProperties(boolean isBVData) {
        ChartGaugeLabelProperties p = new ChartGaugeLabelProperties();
        p.setShowLabel(showLabel.get());
        p.setLabelPosition(labelPosition.get());
        p.setWidth(labelWidth.getUnit());
        p.setHeight(labelHeight.getUnit());
        // The text and style go into a separate ChartLabelProperties named after this instance,
        // which is then attached to the gauge label through setPropeties. Each call builds new
        // objects.
        ChartLabelProperties l = new ChartLabelProperties();
        l.setInstanceName(getInstName());
        l.setText(text.get());
        l.setTextStyle(JetChartPropertyGroup.toChart(textStyle));
        p.setPropeties(l);
        return p;
    }

    public String getInstancePrefix() {
        return "GraphLabel";
    }
}
