package jet.report.chart;

import chart.graphics.ChartBackground;
import chart.properties.ChartLegendProperties;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.controls.JetProperty;
import jet.datastream.DSTemplatible;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.LinkableSetAPI;
import jet.report.link.SimpleLinkValue;

/**
 * The legend of a chart: where it is placed, its icons, texts and formats, and the hyperlink of
 * its items.
 */
public class JetRptChartLegend extends JetRptChartComponent implements Linkable {
    /**
     * The index in this array is the placement number: 0 Top, 1 Bottom, 2 Left, 3 Right.
     * Reordering it changes which placement each number means.
     */
    public static final String[] PLACEMENTS = {"Top", "Bottom", "Left", "Right"};

    public JetChartPropertyGroup.Background background = new JetChartPropertyGroup.Background(this, "LegendBackground");
    public JetChartPropertyGroup.TextStyle textStyle = new JetChartPropertyGroup.TextStyle(this, "LabelText");
    public JetChartPropertyGroup.Pen iconBorderPen = new JetChartPropertyGroup.Pen(this, "IconBorderPen");
    public JetEnumeration placement = new JetEnumeration(this, "Placement");
    public JetChartPropertyGroup.Fill iconFill = new JetChartPropertyGroup.Fill(this, "IconFillPattern");
    public JetUnitNumber topMargin = new JetUnitNumber(this, "TopMargin", 0);
    public JetUnitNumber leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
    public JetUnitNumber rightMargin = new JetUnitNumber(this, "RightMargin", 0);
    public JetUnitNumber bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
    public JetBoolean autoSize = new JetBoolean(this, "AutoSize", false);
    public JetNumber subPlacement = new JetNumber(this, "SubPlacement", 0);
    public JetEnumeration labelFilterSource = new JetEnumeration(this, "LabelFilterSource", 51);
    public JetUnitNumber labelVSpacing = new JetUnitNumber(this, "LabelVSpacing", 250);
    public JetUnitNumber labelHSpacing = new JetUnitNumber(this, "LabelHSpacing", 250);
    public JetString iconStyleList = new JetString(this, "IconStyleList", "");
    public JetBoolean reverseLabels = new JetBoolean(this, "ReverseLabels", false);
    public JetEnumeration textAlignment = new JetEnumeration(this, "TextAlignment", 5);
    public JetEnumeration iconAlignment = new JetEnumeration(this, "IconAlignment", 44);
    public JetUnitNumber iconTextGap = new JetUnitNumber(this, "IconTextGap", 250);
    public JetUnitNumber iconWidth = new JetUnitNumber(this, "IconWidth", 500);
    public JetUnitNumber iconHeight = new JetUnitNumber(this, "IconHeight", 500);
    public JetBoolean useScroll = new JetBoolean(this, "UseScroll", false);
    public JetString categoryLabelText = new JetString(this, "CategoryLabelText", "");
    public JetString seriesLabelText = new JetString(this, "SeriesLabelText", "");
    public JetString cusTotalValueText = new JetString(this, "CustomerTotalValueText", "");
    public JetString dataMappingFile = new JetString(this, "DataMappingFile", "");
    public JetVector legendFilter = new JetVector(this, "LegendFilter");
    public JetVector valueFormat = new JetVector(this, "ValueFormat");
    private final JetLinkProperties linkProperties = new JetLinkProperties(this);

    public JetRptChartLegend() {
        setObjectType(DSTemplatible.CHARTLEGEND);
        for (int i = 0; i < PLACEMENTS.length; i++) {
            placement.add(PLACEMENTS[i], Integer.valueOf(i));
        }
        // Placement defaults to 3, Right.
        placement.set(Integer.valueOf(3));
        // These defaults are chosen by name rather than by number.
        labelFilterSource.set("AxisDataFilter");
        textAlignment.set("Left");
        iconAlignment.set("Left-Center");
    }

    public ChartLegendProperties getChartLegendProperties() {
        ChartLegendProperties p = new ChartLegendProperties();
        p.setInstanceName(getInstName());
        // A negative placement, such as -1, is sent as 0, Top.
        p.setPlacement(Math.max(0, placement.intValue()));
        p.setBackground(JetChartPropertyGroup.toChart(background));
        p.setIsScroll(useScroll.get());
        p.setCustomerTotalLabel(cusTotalValueText.get());
        p.setDataMappingFile(dataMappingFile.get());
        return p;
    }

    /**
     * Placement is always overwritten. Background and data mapping file are copied only when the
     * source has them, and the other settings, such as scroll and total label, are not read back.
     */
    public void setChartLegendProperties(ChartLegendProperties p) {
        placement.set(Integer.valueOf(p.getPlacement()));
        ChartBackground b = p.getBackground();
        if (b != null) {
            JetChartPropertyGroup.fromChart(background, b);
        }
        if (p.getDataMappingFile() != null) {
            dataMappingFile.set(p.getDataMappingFile());
        }
    }

    public JetProperty getLinkProperty() {
        return linkProperties.link;
    }

    /**
     * The legend counts as linkable as soon as the link property holds anything, whatever its
     * kind.
     */
    public boolean isLinkable() {
        return !linkProperties.link.isEmpty();
    }

    /**
     * All link checks and values come from the one linkProperties object, so every legend item
     * shares a single link setting.
     */
    public boolean isSupportNormalLink() {
        return linkProperties.isSupportNormalLink();
    }

    public boolean isSupportMasterDetailLink() {
        return linkProperties.isSupportMasterDetailLink();
    }

    public boolean isSupportConditionalLink() {
        return linkProperties.isSupportConditionalLink();
    }

    public boolean isEnableConditionalLink() {
        return linkProperties.isEnableConditionalLink();
    }

    public ConditionalLinkValue getConditionalLinkValue() {
        return linkProperties.toConditionalLinkValue();
    }

    public SimpleLinkValue getSimpleLinkValue() {
        return linkProperties.toSimpleLinkValue();
    }

    public boolean isLinkValueEmpty() {
        return linkProperties.isLinkValueEmpty();
    }

    public LinkableSetAPI getLinkableSetor() {
        return linkProperties;
    }

    /**
     * A null condition link comes back as null, and an object of any other type throws
     * ClassCastException.
     */
    public JetRptConditionalLinkList getConditionalLinkObject() {
        return (JetRptConditionalLinkList) linkProperties.conditionLink.getObject();
    }

    public String getInstancePrefix() {
        return "Legend";
    }
}
