/*
 * Keeps a chart title's properties and converts them to and from the chart engine's
 * ChartLabelProperties. getChartLabelProperties copies out the text, title type, text style and
 * background. setChartLabelProperties reads back only the text, title type and background, so
 * loading from an engine object leaves the text style and icon style as they were.
 */
package jet.report.chart;

import chart.graphics.ChartBackground;
import chart.properties.ChartLabelProperties;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;

/**
 * A title of a chart (chart, axis or legend title, by type): its text and style.
 */
public class JetRptChartLabel extends JetRptChartComponent {
    public JetString text = new JetString(this, "Text", "");
    public JetNumber titleType = new JetNumber(this, "TitleType", 0);
    /**
     * Its two choices are registered in the constructor: "No Icon" as 0 and "Icon" as 1. The value
     * is not part of what getChartLabelProperties hands out.
     */
    public JetEnumeration iconStyle = new JetEnumeration(this, "IconStyle");
    public JetChartPropertyGroup.TextStyle textStyle = new JetChartPropertyGroup.TextStyle(this, "LabelText");
    public JetChartPropertyGroup.Background background = new JetChartPropertyGroup.Background(this, "LabelBackground");

    public JetRptChartLabel() {
        setObjectType(DSTemplatible.CHARTLABEL);
        iconStyle.add("No Icon", Integer.valueOf(0));
        iconStyle.add("Icon", Integer.valueOf(1));
    }

    public ChartLabelProperties getChartLabelProperties() {
        ChartLabelProperties p = new ChartLabelProperties();
        p.setInstanceName(getInstName());
        p.setText(text.get());
        p.setTitleType(titleType.get());
        p.setTextStyle(JetChartPropertyGroup.toChart(textStyle));
        p.setBackground(JetChartPropertyGroup.toChart(background));
        return p;
    }

    public void setChartLabelProperties(ChartLabelProperties p) {
        // A null text keeps the current text, and a null background keeps the current background.
        // The title type, by contrast, is always overwritten.
        if (p.getText() != null) {
            text.set(p.getText());
        }
        titleType.set(p.getTitleType());
        ChartBackground b = p.getBackground();
        if (b != null) {
            JetChartPropertyGroup.fromChart(background, b);
        }
    }

    public String getInstancePrefix() {
        return "ChartLabel";
    }
}
