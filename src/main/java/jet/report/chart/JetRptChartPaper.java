package jet.report.chart;

import chart.ChartDefinition;
import chart.graphics.ChartBackground;
import chart.properties.ChartCoordinatePaperProperties;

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
    public JetChartPropertyGroup.Axis axisX = new JetChartPropertyGroup.Axis(this, "AxisX");
    public JetChartPropertyGroup.Axis axisY = new JetChartPropertyGroup.Axis(this, "AxisY");
    public JetChartPropertyGroup.Axis axisY2 = new JetChartPropertyGroup.Axis(this, "AxisY2");
    public JetChartPropertyGroup.Axis axisZ = new JetChartPropertyGroup.Axis(this, "AxisZ");
    public JetChartPropertyGroup.TextStyle hintTextStyle = new JetChartPropertyGroup.TextStyle(this, "Hint");
    public JetBoolean axisXScaleUseConstant = new JetBoolean(this, "AxisXScaleUseConstant", false);
    public JetString axisXCategoryLabelText = new JetString(this, "AxisXCategoryLabelText", "");
    public JetString axisXSeriesLabelText = new JetString(this, "AxisXSeriesLabelText", "");
    public JetString axisZCategoryLabelText = new JetString(this, "AxisZCategoryLabelText", "");
    public JetString axisZSeriesLabelText = new JetString(this, "AxisZSeriesLabelText", "");
    public JetString bulletChartData = new JetString(this, "BulletChartData", "");
    public JetVector comparativeMeasureColorList = new JetVector(this, "ComparativeMeasureColorList");
    public JetVector qualitativeRangesColorList = new JetVector(this, "QualitativeRangesColorList");
    public JetVector hmCusShowFields = new JetVector(this, "HMChartCusShowFields");
    public JetVector runtimeHMCusShowFields = new JetVector(this, "RuntimeHMChartCusShowFields");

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

    public JetRptChartGaugeTypeProperties getRptGaugeProeprtiesInst() {
        return childOf(JetRptChartGaugeTypeProperties.class);
    }

    /** The link of the X axis (else the Z axis), made when asked to and missing. */
    public JetRptChartAxisLinkFunction getRptAxisLinkFunctionInst(boolean xAxis, boolean create) {
        for (JetObject o : getChildren()) {
            if (o instanceof JetRptChartAxisLinkFunction && ((JetRptChartAxisLinkFunction) o).xAxis.get() == xAxis) {
                return (JetRptChartAxisLinkFunction) o;
            }
        }
        if (!create) {
            return null;
        }
        JetRptChartAxisLinkFunction f = new JetRptChartAxisLinkFunction();
        f.setEditable();
        f.xAxis.set(xAxis);
        add(f);
        return f;
    }

    /** The range function of the X axis (else the Z axis), made when asked to and missing. */
    public JetRptChartRangeFunction getRptAxisRangeFunctionInst(boolean xAxis, boolean create) {
        for (JetObject o : getChildren()) {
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
        if (!bEditable) {
            return;
        }
        boolean axes = !(def.isPieChart() || def.isGaugeChart() || def.isORGChart() || def.isKPIChart());
        String[] groups = {"AxisX", "AxisY", "AxisY2", "AxisZ"};
        JetChartPropertyGroup.Axis[] as = {axisX, axisY, axisY2, axisZ};
        for (int i = 0; i < groups.length; i++) {
            removePropertyGroup(groups[i]);
            if (axes && (i != 2 || !def.getY2Datasets().isEmpty()) && (i != 3 || def.is3DEffect())) {
                addPropertyGroup(groups[i]);
                addPropertyToGroup(as[i].scaleMinValue.getName(), groups[i]);
                addPropertyToGroup(as[i].scaleMaxValue.getName(), groups[i]);
                addPropertyToGroup(as[i].labelTextStyle.fontName.getName(), groups[i]);
                addPropertyToGroup(as[i].labelTextStyle.fontSize.getName(), groups[i]);
            }
        }
    }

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
        ChartBackground b = p.getBackground();
        if (b != null) {
            JetChartPropertyGroup.fromChart(background, b);
        }
    }

    public String getInstancePrefix() {
        return "Paper";
    }
}
