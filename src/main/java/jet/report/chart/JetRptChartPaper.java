/*
 * Stores every drawing setting of a chart's plotting area as named properties: background, four
 * axes, walls, pens, margins, 3D scale and angles, and the options for bars, lines, radar, pie,
 * stock, gauge, threshold, mean line and bullet charts. Its child objects are looked up by class,
 * and only the axis link and range functions are created on demand. resetDefaultAsDefinition and
 * resetPropertyGroup fit the paper to a ChartDefinition: the first fills the axis texts and bullet
 * data, the second chooses which axis groups are offered for editing. Only a few of the settings
 * are exchanged with the engine's ChartCoordinatePaperProperties.
 */
package jet.report.chart;

import chart.ChartDefinition;
import chart.graphics.ChartBackground;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.Color;
import jet.datastream.DSTemplatible;
import jet.datastream.JetChartPropertyValues;
import jet.controls.JetUnitNumber;
import jet.controls.JetNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetDoubleNumber;
import jet.controls.JetColor;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

/**
 * The paper of a chart, where the graphs are drawn: its axes and texts, and as children the
 * patterns of the graphs, the gauges, the heat map group rectangles, the organisation chart
 * node and line, and the link and range functions of the axes.
 */
public class JetRptChartPaper extends JetRptChartComponent {
    public JetChartPropertyGroup.Background background = new JetChartPropertyGroup.Background(this, "PaperBackground");
    public JetChartPropertyGroup.NumericAxis axisX = new JetChartPropertyGroup.NumericAxis(this, "AxisX");
    /**
     * axisX, axisY and axisY2 are numeric axes, while axisZ is a plain Axis. resetPropertyGroup
     * still reads scale minimum and maximum and label font name and size from all four.
     */
    public JetChartPropertyGroup.NumericAxis axisY = new JetChartPropertyGroup.NumericAxis(this, "AxisY");
    public JetChartPropertyGroup.NumericAxis axisY2 = new JetChartPropertyGroup.NumericAxis(this, "AxisY2");
    public JetChartPropertyGroup.Axis axisZ = new JetChartPropertyGroup.Axis(this, "AxisZ");
    public JetChartPropertyGroup.TextStyle hintTextStyle = new JetChartPropertyGroup.TextStyle(this, "HintText");
    public JetBoolean axisXScaleUseConstant = new JetBoolean(this, "AxisXScaleUseConstant", false);
    /**
     * Built with the same prefix "AxisX" as axisX. It is paired with the flag just above.
     */
    public JetChartPropertyGroup.AxisScale axisXScale = new JetChartPropertyGroup.AxisScale(this, "AxisX");
    public JetChartPropertyGroup.Wall wall = new JetChartPropertyGroup.Wall(this, "Wall");
    public JetChartPropertyGroup.Wall floor = new JetChartPropertyGroup.Wall(this, "Floor");
    public JetChartPropertyGroup.Pen contourPen = new JetChartPropertyGroup.Pen(this, "ContourPen");
    public JetChartPropertyGroup.Pen gaugeBarPen = new JetChartPropertyGroup.Pen(this, "GaugeBarPen");
    public JetChartPropertyGroup.Pen lineNodeBorderPen = new JetChartPropertyGroup.Pen(this, "LineNodeBorderPen");
    public JetChartPropertyGroup.Background ledChartFrame = new JetChartPropertyGroup.Background(this, "LEDChartFrameBackground");
    /**
     * The four margins start at 0; each is a unit number like the widths elsewhere.
     */
    public JetUnitNumber topMargin = new JetUnitNumber(this, "TopMargin", 0);
    public JetUnitNumber leftMargin = new JetUnitNumber(this, "LeftMargin", 0);
    public JetUnitNumber rightMargin = new JetUnitNumber(this, "RightMargin", 0);
    public JetUnitNumber bottomMargin = new JetUnitNumber(this, "BottomMargin", 0);
    /**
     * The three scales start at 80 and the three angles at 0. The pie has its own pair of angles.
     */
    public JetNumber scaleX = new JetNumber(this, "ScaleX", 80);
    public JetNumber scaleY = new JetNumber(this, "ScaleY", 80);
    public JetNumber scaleZ = new JetNumber(this, "ScaleZ", 80);
    public JetNumber angleX = new JetNumber(this, "AngleX", 0);
    public JetNumber angleY = new JetNumber(this, "AngleY", 0);
    public JetNumber angleZ = new JetNumber(this, "AngleZ", 0);
    public JetNumber pieAngleX = new JetNumber(this, "PieAngleX", 0);
    public JetNumber pieAngleY = new JetNumber(this, "PieAngleY", 0);
    public JetNumber graphPosition = new JetNumber(this, "GraphPosition", 0);
    public JetBoolean reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);
    /**
     * Starts at -1, unlike the other numeric settings here, which start at zero or positive
     * values.
     */
    public JetNumber perspective = new JetNumber(this, "Perspective", -1);
    public JetBoolean interactive = new JetBoolean(this, "Interactive", true);
    /**
     * A single string, not a vector. The line style list below likewise starts from
     * JetChartPropertyValues.getDefaultLineSyleList().
     */
    public JetString valueLabelPositionList = new JetString(this, "ValueLabelPositionList", "");
    public JetBoolean showTips = new JetBoolean(this, "ShowTips", true);
    public JetBoolean shadowContents = new JetBoolean(this, "ShadowContents", false);
    public JetBoolean showWall = new JetBoolean(this, "ShowWall", false);
    public JetBoolean showFloor = new JetBoolean(this, "ShowFloor", false);
    public JetBoolean showAxisX = new JetBoolean(this, "ShowAxisX", true);
    public JetBoolean showAxisY = new JetBoolean(this, "ShowAxisY", true);
    public JetBoolean showAxisY2 = new JetBoolean(this, "ShowAxisY2", true);
    public JetBoolean showAxisZ = new JetBoolean(this, "ShowAxisZ", true);
    public JetBoolean showCategoryAndSeries = new JetBoolean(this, "ShowCategoryAndSeries", false);
    public JetVector areaPatternList = new JetVector(this, "AreaPatternList");
    public JetString lineStyleList = new JetString(this, "LineStyleList", JetChartPropertyValues.getDefaultLineSyleList());
    public JetBoolean contour = new JetBoolean(this, "Contour", true);
    public JetNumber barWidth = new JetNumber(this, "BarWidth", 80);
    public JetUnitNumber barDepth = new JetUnitNumber(this, "BarDepth", 0);
    public JetBoolean useDepth = new JetBoolean(this, "UseDepth", false);
    public JetNumber barDepthDirection = new JetNumber(this, "BarDepthDirection", 0);
    public JetBoolean varyColorByValues = new JetBoolean(this, "VaryColorByValues", false);
    public JetNumber barGap = new JetNumber(this, "BarGap", 0);
    public JetNumber barStyle = new JetNumber(this, "BarStyle", 0);
    public JetBoolean useDropline = new JetBoolean(this, "UseDropline", false);
    public JetUnitNumber lineThickness = new JetUnitNumber(this, "LineThickness", 150);
    public JetEnumeration lineNodeStyle = new JetEnumeration(this, "LineNodeStyle", 60);
    public JetUnitNumber lineNodeWidth = new JetUnitNumber(this, "LineNodeWidth", 300);
    public JetUnitNumber lineNodeHeight = new JetUnitNumber(this, "LineNodeHeight", 300);
    public JetColor lineNodeFillColor = new JetColor(this, "LineNodeFillColor", Color.white);
    public JetNumber lineNodeFillColorTransparency = new JetNumber(this, "LineNodeFillColorTransparency", 0);
    public JetBoolean radarIsFill = new JetBoolean(this, "RadarIsFill", false);
    public JetNumber radarFillTransparence = new JetNumber(this, "RadarFillTransparence", 0);
    public JetBoolean radarIsShowColumnName = new JetBoolean(this, "RadarIsShowColumnName", true);
    public JetEnumeration radarArrowStyle = new JetEnumeration(this, "RadarArrowStyle", 9);
    public JetUnitNumber sectionExplodeGap = new JetUnitNumber(this, "SectionExplodeGap", 0);
    public JetUnitNumber pieGap = new JetUnitNumber(this, "PieGap", 0);
    public JetNumber valueLabelType = new JetNumber(this, "ValueLabelType", 0);
    public JetBoolean showPieName = new JetBoolean(this, "ShowPieName", false);
    public JetBoolean suppressZeroLabel = new JetBoolean(this, "SuppressZeroLabel", false);
    public JetNumber pieDoughnutPercent = new JetNumber(this, "PieDoughnutPercent", 50);
    public JetColor stockUpBarColor = new JetColor(this, "StockUpBarColor", Color.white);
    public JetColor stockDownBarColor = new JetColor(this, "StockDownBarColor", Color.black);
    public JetColor stockLineColor = new JetColor(this, "StockLineColor", Color.black);
    /**
     * Three gauge value bands (normal, alert, error) each have a minimum and a maximum starting at
     * 0, plus a fill declared below in the same order.
     */
    public JetDoubleNumber gaugeNormalValueMin = new JetDoubleNumber(this, "GaugeNormalValueMin", 0);
    public JetDoubleNumber gaugeNormalValueMax = new JetDoubleNumber(this, "GaugeNormalValueMax", 0);
    public JetDoubleNumber gaugeAlertValueMin = new JetDoubleNumber(this, "GaugeAlertValueMin", 0);
    public JetDoubleNumber gaugeAlertValueMax = new JetDoubleNumber(this, "GaugeAlertValueMax", 0);
    public JetDoubleNumber gaugeErrorValueMin = new JetDoubleNumber(this, "GaugeErrorValueMin", 0);
    public JetDoubleNumber gaugeErrorValueMax = new JetDoubleNumber(this, "GaugeErrorValueMax", 0);
    public JetChartPropertyGroup.Fill gaugeNormal = new JetChartPropertyGroup.Fill(this, "GaugeNormal");
    public JetChartPropertyGroup.Fill gaugeAlert = new JetChartPropertyGroup.Fill(this, "GaugeAlert");
    public JetChartPropertyGroup.Fill gaugeError = new JetChartPropertyGroup.Fill(this, "GaugeError");
    /**
     * The dial runs from -45 to 225, so the default sweep is 270 between start and stop.
     */
    public JetNumber gaugeDialStartAngle = new JetNumber(this, "GaugeDialStartAngle", -45);
    public JetNumber gaugeDialStopAngle = new JetNumber(this, "GaugeDialStopAngle", 225);
    public JetEnumeration gaugeDialLineStyle = new JetEnumeration(this, "GaugeDialLineStyle", 62);
    public JetEnumeration gaugeDialLineArrowStyle = new JetEnumeration(this, "GaugeDialLineArrowStyle", 9);
    public JetBoolean gaugeDialCurveIsFill = new JetBoolean(this, "GaugeDialCurveIsFill", false);
    public JetUnitNumber gaugeDialOuterInnerGap = new JetUnitNumber(this, "GaugeDialOuterInnerGap", 300);
    public JetEnumeration gaugeDialCurveStyle = new JetEnumeration(this, "GaugeDialCurveStyle", 42);
    public JetNumber radiusRange = new JetNumber(this, "RadiusRange", 100);
    public JetUnitNumber horizontalMargin = new JetUnitNumber(this, "HorizontalMargin", 0);
    public JetUnitNumber verticalMargin = new JetUnitNumber(this, "VerticalMargin", 0);
    public JetNumber gaugeBarLayout = new JetNumber(this, "GaugeBarLayout", 0);
    public JetBoolean showThresholdLine = new JetBoolean(this, "ShowThresholdLine", false);
    /**
     * Two threshold lines, each with its own on flag, value, colour and fill flag: the first
     * defaults to 60 in red, the second to 20 in blue. Both share one line style.
     */
    public JetDoubleNumber thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 60);
    public JetColor thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red);
    public JetBoolean fillThreshold = new JetBoolean(this, "FillThreshold", true);
    public JetBoolean showThresholdLine2 = new JetBoolean(this, "ShowThresholdLine2", false);
    public JetDoubleNumber thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 20);
    public JetColor thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue);
    public JetBoolean fillThreshold2 = new JetBoolean(this, "FillThreshold2", true);
    public JetEnumeration thresholdLineStyle = new JetEnumeration(this, "ThresholdLineStyle", 63);
    public JetDoubleNumber fillTransparent = new JetDoubleNumber(this, "FillTransparent", 60);
    public JetBoolean showMeanLine = new JetBoolean(this, "ShowMeanLine", false);
    public JetColor meanLineColor = new JetColor(this, "MeanLineColor", Color.yellow);
    public JetEnumeration meanLineNodeStyle = new JetEnumeration(this, "MeanLineNodeStyle", 60);
    public JetEnumeration meanLineType = new JetEnumeration(this, "MeanLineType", 16);
    public JetBoolean use3DEffect = new JetBoolean(this, "Use3DEffect", false);
    /**
     * All four axis texts are filled by resetDefaultAsDefinition, where the X and Z axes receive
     * the same category and series texts.
     */
    public JetString axisXCategoryLabelText = new JetString(this, "AxisXCategoryLabelText", "");
    public JetString axisXSeriesLabelText = new JetString(this, "AxisXSeriesLabelText", "");
    public JetString axisZCategoryLabelText = new JetString(this, "AxisZCategoryLabelText", "");
    public JetString axisZSeriesLabelText = new JetString(this, "AxisZSeriesLabelText", "");
    public JetString bulletChartData = new JetString(this, "BulletChartData", "");
    public JetVector comparativeMeasureColorList = new JetVector(this, "ComparativeMeasureColorList");
    public JetVector qualitativeRangesColorList = new JetVector(this, "QualitativeRangesColorList");
    /**
     * Two parallel vectors of heat map fields to show: one stored with the design and one kept for
     * run time.
     */
    public JetVector hmCusShowFields = new JetVector(this, "HMChartCusShowFields");
    public JetVector runtimeHMCusShowFields = new JetVector(this, "RuntimeHMChartCusShowFields");

    /**
     * Sets the object type, then picks the starting choices of the enumerations by name.
     */
    public JetRptChartPaper() {
        setObjectType(DSTemplatible.CHARTCOORDINATEPAPER);
        lineNodeStyle.set("Circle");
        radarArrowStyle.set("None");
        gaugeDialLineStyle.set("Line");
        gaugeDialLineArrowStyle.set("None");
        gaugeDialCurveStyle.set("OutIn");
        thresholdLineStyle.set("Style1");
        meanLineNodeStyle.set("None");
        meanLineType.set("Line");
    }

    /**
     * Returns the first child of the class, or null when there is none. Unlike
     * JetRptChartGaugePart.child, it never creates one.
     */
    private <T> T childOf(Class<T> c) {
        for (JetObject o : getChildren()) {
            if (c.isInstance(o)) {
                return c.cast(o);
            }
        }
        return null;
    }

    public JetRptChartGroupRect getGroupRectangle() {
        return childOf(JetRptChartGroupRect.class);
    }

    public JetRptChartOrgNode getOrgNode() {
        return childOf(JetRptChartOrgNode.class);
    }

    public JetRptChartOrgLine getOrgLine() {
        return childOf(JetRptChartOrgLine.class);
    }

    /**
     * Returns null when the paper has no gauge child; nothing is created here.
     */
    public JetRptChartGaugeTypeProperties getRptGaugeProeprtiesInst() {
        return childOf(JetRptChartGaugeTypeProperties.class);
    }

    /** The link of the X axis (else the Z axis), made when asked to and missing. */
    public JetRptChartAxisLinkFunction getRptAxisLinkFunctionInst(boolean xAxis, boolean create) {
        for (JetObject o : getChildren()) {
            // Matching on the xAxis flag lets one X-axis function and one Z-axis function sit side
            // by side among the children.
            if (o instanceof JetRptChartAxisLinkFunction && ((JetRptChartAxisLinkFunction) o).xAxis.get() == xAxis) {
                return (JetRptChartAxisLinkFunction) o;
            }
        }
        if (!create) {
            return null;
        }
        JetRptChartAxisLinkFunction f = new JetRptChartAxisLinkFunction();
        f.setEditable();
        // The flag is set before the function is added, so the next lookup for the same axis finds
        // it instead of creating a second one.
        f.xAxis.set(xAxis);
        add(f);
        return f;
    }

    /** The range function of the X axis (else the Z axis), made when asked to and missing. */
    public JetRptChartRangeFunction getRptAxisRangeFunctionInst(boolean xAxis, boolean create) {
        for (JetObject o : getChildren()) {
            // Same lookup and creation rule as the link function, applied to range functions.
            if (o instanceof JetRptChartRangeFunction && ((JetRptChartRangeFunction) o).xAxis.get() == xAxis) {
                return (JetRptChartRangeFunction) o;
            }
        }
        if (!create) {
            return null;
        }
        JetRptChartRangeFunction f = new JetRptChartRangeFunction();
        f.setEditable();
        f.xAxis.set(xAxis);
        add(f);
        return f;
    }

    /** Sets the texts the definition implies: axis titles from category and series, bullet data. */
    public void resetDefaultAsDefinition(ChartDefinition def) {
        // A null category, series or data split size becomes "", so these texts are never null
        // after a reset.
        String cat = def.getCategory() == null ? "" : def.getCategory();
        String ser = def.getSeries() == null ? "" : def.getSeries();
        axisXCategoryLabelText.set(cat);
        axisXSeriesLabelText.set(ser);
        axisZCategoryLabelText.set(cat);
        axisZSeriesLabelText.set(ser);
        bulletChartData.set(def.getDataSplitSize() == null ? "" : def.getDataSplitSize());
    }

    /** Shows for editing the axis groups the kind of chart has: none for pie, gauge and org charts. */
    public void resetPropertyGroup(ChartDefinition def) {
        // Non-editable papers keep their property groups unchanged.
        if (!bEditable) {
            return;
        }
        // KPI charts are also treated as having no axes.
        boolean axes = !(def.isPieChart() || def.isGaugeChart() || def.isORGChart() || def.isKPIChart());
        String[] groups = {"AxisX", "AxisY", "AxisY2", "AxisZ"};
        JetChartPropertyGroup.Axis[] as = {axisX, axisY, axisY2, axisZ};
        for (int i = 0; i < groups.length; i++) {
            removePropertyGroup(groups[i]);
            // Every group is removed first, so a group from an earlier definition disappears once
            // it no longer qualifies. Example: a 3D bar chart with no Y2 datasets keeps AxisX and
            // AxisY, skips AxisY2 because the list is empty, and keeps AxisZ because is3DEffect is
            // true. For a pie chart, all four groups are removed and none is added back.
            if (axes && (i != 2 || !def.getY2Datasets().isEmpty()) && (i != 3 || def.is3DEffect())) {
                addPropertyGroup(groups[i]);
                // Each group offers four properties: the scale minimum and maximum and the label
                // font name and size.
                addPropertyToGroup(as[i].scaleMinValue.getName(), groups[i]);
                addPropertyToGroup(as[i].scaleMaxValue.getName(), groups[i]);
                addPropertyToGroup(as[i].labelTextStyle.fontName.getName(), groups[i]);
                addPropertyToGroup(as[i].labelTextStyle.fontSize.getName(), groups[i]);
            }
        }
    }

    /**
     * Only the background, the hint text style and the X-axis category and series texts are passed
     * out. The Z-axis texts and the remaining settings stay here.
     */
    public ChartCoordinatePaperProperties getChartCoordinatePaperProperties() {
        ChartCoordinatePaperProperties p = new ChartCoordinatePaperProperties();
        p.setInstanceName(getInstName());
        p.setBackground(JetChartPropertyGroup.toChart(background));
        p.setHintTextStyle(JetChartPropertyGroup.toChart(hintTextStyle));
        p.setDisTextForCategory(axisXCategoryLabelText.get());
        p.setDisTextForSeries(axisXSeriesLabelText.get());
        return p;
    }

    public void setChartCoordinatePaperProperties(ChartCoordinatePaperProperties p) {
        // Only the background is read back, and only when it is not null. Everything else on the
        // paper is left as it was.
        ChartBackground b = p.getBackground();
        if (b != null) {
            JetChartPropertyGroup.fromChart(background, b);
        }
    }

    public String getInstancePrefix() {
        return "Paper";
    }
}
