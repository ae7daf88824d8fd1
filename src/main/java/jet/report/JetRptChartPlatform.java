package jet.report;

import chart.data.ChartDataFilter;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import com.mirevo.awt.JFont;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JetChartPropertyValues;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.rptservice.util.ReportTools;
import jet.upgrade.kit.V7XObjectUtil;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

public class JetRptChartPlatform extends JetRptDataContainer implements
        PropertyChangeListener {
    public static final Hashtable<String, Integer> chartTypes;
    public static final Hashtable<String, Integer> comboTypes;
    private transient JetRptChartPlatform linkedTemplate;

    static {
        chartTypes = new Hashtable<String, Integer>();
        chartTypes.put("2DBarSideBySide", ChartTypeInfo.BUILTINTYPES[0][0]);
        chartTypes.put("2DBarStack", ChartTypeInfo.BUILTINTYPES[0][1]);
        chartTypes.put("2DBarPercent", ChartTypeInfo.BUILTINTYPES[0][2]);
        chartTypes.put("3DBarSideBySide", ChartTypeInfo.BUILTINTYPES[0][3]);
        chartTypes.put("3DBarStack", ChartTypeInfo.BUILTINTYPES[0][4]);
        chartTypes.put("3DBarPercent", ChartTypeInfo.BUILTINTYPES[0][5]);
        chartTypes.put("3DBarArray", ChartTypeInfo.BUILTINTYPES[0][6]);
        chartTypes.put("2DBenchSideBySide", ChartTypeInfo.BUILTINTYPES[1][0]);
        chartTypes.put("2DBenchStack", ChartTypeInfo.BUILTINTYPES[1][1]);
        chartTypes.put("2DBenchPercent", ChartTypeInfo.BUILTINTYPES[1][2]);
        chartTypes.put("3DBenchSideBySide", ChartTypeInfo.BUILTINTYPES[1][3]);
        chartTypes.put("3DBenchStack", ChartTypeInfo.BUILTINTYPES[1][4]);
        chartTypes.put("3DBenchPercent", ChartTypeInfo.BUILTINTYPES[1][5]);
        chartTypes.put("3DBenchArray", ChartTypeInfo.BUILTINTYPES[1][6]);
        chartTypes.put("2DLineArray", ChartTypeInfo.BUILTINTYPES[2][0]);
        chartTypes.put("2DLineStack", ChartTypeInfo.BUILTINTYPES[2][1]);
        chartTypes.put("2DLinePercent", ChartTypeInfo.BUILTINTYPES[2][2]);
        chartTypes.put("3DLineArray", ChartTypeInfo.BUILTINTYPES[2][3]);
        chartTypes.put("2DAreaArray", ChartTypeInfo.BUILTINTYPES[3][0]);
        chartTypes.put("2DAreaStack", ChartTypeInfo.BUILTINTYPES[3][1]);
        chartTypes.put("2DAreaPercent", ChartTypeInfo.BUILTINTYPES[3][2]);
        chartTypes.put("3DAreaArray", ChartTypeInfo.BUILTINTYPES[3][3]);
        chartTypes.put("3DAreaStack", ChartTypeInfo.BUILTINTYPES[3][4]);
        chartTypes.put("3DAreaPercent", ChartTypeInfo.BUILTINTYPES[3][5]);
        chartTypes.put("2DPieSideBySide", ChartTypeInfo.BUILTINTYPES[4][0]);
        chartTypes.put("3DPieSideBySide", ChartTypeInfo.BUILTINTYPES[4][1]);
        chartTypes.put("2DRadar", ChartTypeInfo.BUILTINTYPES[5][0]);
        chartTypes.put("2DGaugeDial", ChartTypeInfo.BUILTINTYPES[6][0]);
        chartTypes.put("2DGaugeBar", ChartTypeInfo.BUILTINTYPES[6][1]);
        chartTypes.put("2DGaugeBall", ChartTypeInfo.BUILTINTYPES[6][2]);
        chartTypes.put("3DSurface", ChartTypeInfo.BUILTINTYPES[7][0]);
        chartTypes.put("2DScatterArray", ChartTypeInfo.BUILTINTYPES[8][0]);
        chartTypes.put("2DScatterStack", ChartTypeInfo.BUILTINTYPES[8][1]);
        chartTypes.put("2DScatterSideBySide", ChartTypeInfo.BUILTINTYPES[8][2]);
        chartTypes.put("2DBubble", ChartTypeInfo.BUILTINTYPES[9][0]);
        chartTypes.put("2DHigh_LowStock", ChartTypeInfo.BUILTINTYPES[10][0]);
        chartTypes.put("2DHigh_Low_CloseStock", ChartTypeInfo.BUILTINTYPES[10][1]);
        chartTypes.put("2DOpen_High_Low_CloseStock", ChartTypeInfo.BUILTINTYPES[10][2]);

        comboTypes = new Hashtable<String, Integer>();
        comboTypes.put("2DBarSideBySide", ChartTypeInfo.BUILTINTYPES[0][0]);
        comboTypes.put("2DBarStack", ChartTypeInfo.BUILTINTYPES[0][1]);
        comboTypes.put("2DBarPercent", ChartTypeInfo.BUILTINTYPES[0][2]);
        comboTypes.put("3DBarSideBySide", ChartTypeInfo.BUILTINTYPES[0][3]);
        comboTypes.put("3DBarStack", ChartTypeInfo.BUILTINTYPES[0][4]);
        comboTypes.put("3DBarPercent", ChartTypeInfo.BUILTINTYPES[0][5]);
        comboTypes.put("3DBarArray", ChartTypeInfo.BUILTINTYPES[0][6]);
        comboTypes.put("2DBenchSideBySide", ChartTypeInfo.BUILTINTYPES[1][0]);
        comboTypes.put("2DBenchStack", ChartTypeInfo.BUILTINTYPES[1][1]);
        comboTypes.put("2DBenchPercent", ChartTypeInfo.BUILTINTYPES[1][2]);
        comboTypes.put("3DBenchSideBySide", ChartTypeInfo.BUILTINTYPES[1][3]);
        comboTypes.put("3DBenchStack", ChartTypeInfo.BUILTINTYPES[1][4]);
        comboTypes.put("3DBenchPercent", ChartTypeInfo.BUILTINTYPES[1][5]);
        comboTypes.put("3DBenchArray", ChartTypeInfo.BUILTINTYPES[1][6]);
        comboTypes.put("2DLineArray", ChartTypeInfo.BUILTINTYPES[2][0]);
        comboTypes.put("2DLineStack", ChartTypeInfo.BUILTINTYPES[2][1]);
        comboTypes.put("2DLinePercent", ChartTypeInfo.BUILTINTYPES[2][2]);
        comboTypes.put("3DLineArray", ChartTypeInfo.BUILTINTYPES[2][3]);
        comboTypes.put("2DAreaArray", ChartTypeInfo.BUILTINTYPES[3][0]);
        comboTypes.put("2DAreaStack", ChartTypeInfo.BUILTINTYPES[3][1]);
        comboTypes.put("2DAreaPercent", ChartTypeInfo.BUILTINTYPES[3][2]);
        comboTypes.put("3DAreaArray", ChartTypeInfo.BUILTINTYPES[3][3]);
        comboTypes.put("3DAreaStack", ChartTypeInfo.BUILTINTYPES[3][4]);
        comboTypes.put("3DAreaPercent", ChartTypeInfo.BUILTINTYPES[3][5]);
    }

    public JetRptDataSourceProperty dataSource;
    public JetBoolean horizontal;
    public JetChartTypeEnumeration type;
    public JetBoolean isCombo;
    public JetChartTypeEnumeration primaryType;
    public JetChartTypeEnumeration secondType;
    public JetColumnVector group1;
    public JetColumnVector group2;
    public JetColumnVector value;
    public JetVector catGroup;
    public JetString section;
    public JetBoolean level;
    public JetNumber start1st;
    public JetNumber end1st;
    public JetNumber start2nd;
    public JetNumber end2nd;
    public JetBoolean reverseInRow;
    public JetBoolean reverseInColumn;
    public JetStringList format;
    public JetStringList grpValueFormat;
    public JetBoolean antiAliasing;
    public JetVector grp1Patternlist;
    public JetVector grp2Patternlist;
    public JetVector grp3Patternlist;
    public JetString hyperlink;
    public JetString xhyperlink;
    public JetString zhyperlink;
    public JetEnumeration sortX;
    public JetEnumeration sortZ;
    public JetVector priFilter;
    public JetVector secFilter;
    public JetVector catFilter;
    public JetVector serFilter;
    public JetBoolean autoLayout;
    public JetRptChartBorderStyle borderStyle;
    public JetEnumeration penStyle;
    public JetColor penColor;
    public JetRptLineWidth penThickness;
    public JetEnumeration endCaps;
    public JetEnumeration lineJoint;
    public JetBoolean outlined;
    public JetBoolean variabledDash;
    public JetNumber borderTrans;
    public JetEnumeration fillPattern;
    public JetNumber bgTrans;
    public JetNumber top;
    public JetNumber left;
    public JetNumber right;
    public JetNumber bottom;
    public JetColor bgColor;
    public JetEnumeration textureStyle;
    public JetColor tForeColor;
    public JetColor tBackColor;
    public JetEnumeration gradientStyle;
    public JetColor startColor;
    public JetColor endColor;
    public JetNumber gradX1;
    public JetNumber gradY1;
    public JetNumber gradX2;
    public JetNumber gradY2;
    public JetImgProperty image;
    public JetEnumeration layout;
    public JetNumber imgX;
    public JetNumber imgY;
    public JetNumber imgWidth;
    public JetNumber imgHeight;
    public JetNumber sizeOfPart1;
    public JetNumber columnNum;
    public JetNumber rowNum;

    private void initProperties() {
        dataSource = new JetRptDataSourceProperty(this, "DataSource");
        horizontal = new JetBoolean(this, "Horizontal");
        type = new JetChartTypeEnumeration(this, "Type");
        isCombo = new JetBoolean(this, "IsCombo");
        primaryType = new JetChartTypeEnumeration(this, "PrimaryType");
        secondType = new JetChartTypeEnumeration(this, "SecondType");
        group1 = new JetColumnVector(this, "Category");
        group2 = new JetColumnVector(this, "Series");
        value = new JetColumnVector(this, "Value");
        catGroup = new JetVector(this, "CatGroup");
        section = new JetString(this, "Section");
        level = new JetBoolean(this, "SameLevel");
        start1st = new JetNumber(this, "StartOffset(1st Data Set)", -1);
        end1st = new JetNumber(this, "EndOffset(1st Data Set)", -1);
        start2nd = new JetNumber(this, "StartOffset(2nd Data Set)", -1);
        end2nd = new JetNumber(this, "EndOffset(2nd Data Set)", -1);
        reverseInRow = new JetBoolean(this, "ReverseRows", false);
        reverseInColumn = new JetBoolean(this, "ReverseColumns", false);
        format = new JetStringList(this, "HintFormat");
        grpValueFormat = new JetStringList(this, "GroupValueFormat");
        antiAliasing = new JetBoolean(this, "AntiAliasing", true);
        grp1Patternlist = new JetVector(this, "OuterGroupPatternList");
        grp2Patternlist = new JetVector(this, "InnerGroupPatternList");
        grp3Patternlist = new JetVector(this, "PatternList");
        hyperlink = new JetString(this, "HyperLink");
        xhyperlink = new JetString(this, "XHyperLink");
        zhyperlink = new JetString(this, "ZHyperLink");
        sortX = new JetEnumeration(this, "SortX", 88);
        sortZ = new JetEnumeration(this, "SortZ", 88);
        priFilter = new JetVector(this, "PrimaryDataFilter");
        secFilter = new JetVector(this, "SecondaryDataFilter");
        catFilter = new JetVector(this, "CategoryFilter");
        serFilter = new JetVector(this, "SeriesFilter");
        autoLayout = new JetBoolean(this, "AutoLayout", true);
        borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
        penStyle = new JetEnumeration(this, "PenStyle", 18);
        penColor = new JetColor(this, "PenColor", null, true);
        penThickness = new JetRptLineWidth(this, "PenThickness");
        endCaps = new JetEnumeration(this, "EndCaps", 14);
        lineJoint = new JetEnumeration(this, "LineJoint", 57);
        outlined = new JetBoolean(this, "Outline", false);
        variabledDash = new JetBoolean(this, "VariabledDash", false);
        borderTrans = new JetNumber(this, "BorderTransparency", 0);
        fillPattern = new JetEnumeration(this, "FillPattern", 76);
        bgTrans = new JetNumber(this, "BackgroundTransparency");
        top = new JetNumber(this, "Top");
        left = new JetNumber(this, "Left");
        right = new JetNumber(this, "Right");
        bottom = new JetNumber(this, "Bottom");
        bgColor = new JetColor(this, "BackgroundColor", null, true);
        textureStyle = new JetEnumeration(this, "TextureStyle", 96);
        tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
        tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
        gradientStyle = new JetEnumeration(this, "GradientStyle", 43);
        startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
        endColor = new JetColor(this, "GradientEndColor", Color.red, true);
        gradX1 = new JetNumber(this, "GradientStartX");
        gradY1 = new JetNumber(this, "GradientStartY");
        gradX2 = new JetNumber(this, "GradientEndX", 100);
        gradY2 = new JetNumber(this, "GradientEndY", 100);
        image = new JetImgProperty(this, "Image");
        layout = new JetEnumeration(this, "ImageLayout", 49);
        imgX = new JetNumber(this, "ImageX");
        imgY = new JetNumber(this, "ImageY", 100);
        imgWidth = new JetNumber(this, "ImageWidth", 100);
        imgHeight = new JetNumber(this, "ImageHeight", 100);
        sizeOfPart1 = new JetNumber(this, "SizeOfPart1", -1);
        columnNum = new JetNumber(this, "ColumnNumber", 0);
        rowNum = new JetNumber(this, "RowNumber", 0);
    }

    public JetRptChartPlatform() {
        initProperties();
        Vector vFormat = ReportFormat.getMoreFormat(2, 0);
        Vector vFormat1 = ReportFormat.getMoreFormat(-5, 0);
        int i = 0;
        for(; i < vFormat1.size(); i++) {
            if(!vFormat.contains(vFormat1.elementAt(i))) {
                vFormat.addElement(vFormat1.elementAt(i));
            }
        }

        format.setList(vFormat);
        format.set((String) vFormat.elementAt(0));
        vFormat = ReportFormat.getMoreFormat(12, 0);
        grpValueFormat.setList(vFormat);
        grpValueFormat.set((String) vFormat.elementAt(0));
        sortX.set("None");
        sortZ.set("None");
        isCombo.set(false);
        primaryType.setEnumerationSet(chartTypes);
        secondType.setEnumerationSet(comboTypes);
        initComboTypes();
        penStyle.set("Solid Line");
        endCaps.set("Square");
        lineJoint.set("Miter");
        fillPattern.set("None");
        layout.set("Tile");
        textureStyle.set("Small Dot");
        gradientStyle.set("Linear");
        iNHeight = convertSize(400);
        iNWidth = convertSize(500);
        setObjectType(DSTemplatible.CHARTPLATFORM);
        dataSource.setEditFlag(0);
        primaryType.setEditFlag(0);
        secondType.setEditFlag(0);
        isCombo.setEditFlag(0);
        group1.setEditFlag(0);
        group2.setEditFlag(0);
        value.setEditFlag(0);
        grp1Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        grp2Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        grp3Patternlist.setEditorType(JetProperty.CHART_PATTERN_LIST_EDITOR);
        priFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        secFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR_NO_DATE);
        catFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        serFilter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);
        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);
        columnNum.setCanChangeByOthers(false);
        rowNum.setCanChangeByOthers(false);
        style.setDefault("ChartPlatform");
        if(style.getList() == null) {
            Vector stlList = new Vector();
            stlList.add("ChartPlatform");
            style.setList(stlList);
        } else if(!style.getList().contains("ChartPlatform")) {
            style.getList().insertElementAt("ChartPlatform", 0);
        }

    }

    public ChartDataSetInfo[] getChartDataSetInfos() {
        ChartDataSetInfo[] infos;
        if(this.isCombo.get()) {
            infos = new ChartDataSetInfo[2];
            infos[0] = new ChartDataSetInfo(((Integer) this.primaryType.get()).intValue());
            infos[1] = new ChartDataSetInfo(((Integer) this.secondType.get()).intValue());
        } else {
            infos = new ChartDataSetInfo[1];
            infos[0] = new ChartDataSetInfo(((Integer) this.primaryType.get()).intValue());
        }

        return infos;
    }

    public void setChartDataSetInfos(ChartDataSetInfo[] datasetInfos) {
        boolean combo = datasetInfos.length > 1;
        this.isCombo.set(combo);
        this.primaryType
                .set(JetChartPropertyValues.mapTypeFromIntToStr(datasetInfos[0].getChartType()));
        if(combo) {
            this.secondType.set(JetChartPropertyValues.mapTypeFromIntToStr(datasetInfos[1]
                    .getChartType()));
        }

    }

    public static ChartDataFilter getFilter(JetVector jv) {
        Vector v = jv.get();
        int size = v.size();
        if(size == 0) {
            return null;
        } else {
            ChartDataFilter filter = new ChartDataFilter();
            Vector filterVecor = new Vector();

            for(int i = 0; i < size; ++i) {
                String str = v.elementAt(i).toString();
                Object[] obj = new Object[]{Integer.valueOf(str.substring(0, 1))
                        .intValue(), str.substring(1)};
                filterVecor.add(obj);
            }

            filter.setFilters(filterVecor);
            return filter;
        }
    }

    public static String getFilterString(ChartDataFilter filter) {
        String s = "";
        if(filter != null) {
            for(int i = 0; i < filter.getFilters().size(); ++i) {
                if(i != 0) {
                    s = s + "\u0007";
                }

                Object[] obj = (Object[]) filter.getFilters().get(i);
                s = s + obj[0].toString() + obj[1].toString();
            }
        }

        return s;
    }

    public ChartPenStyle getPen() {
        ChartColorPattern color = new ChartColorPattern(this.penColor.get());
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(this.penStyle.intValue());
        color.setColor((this.penColor.getValue()));
        color.setAlpha((float) this.borderTrans.intValue() / 100.0F);
        p.setPenWidth(this.penThickness.intValue());
        p.setEndCaps(this.endCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(this.lineJoint.intValue());
        p.setOutlined(this.outlined.booleanValue());
        p.setVariabledDash(this.variabledDash.booleanValue());
        return p;
    }

    public ChartFillPattern getPattern(Component c) {
        Object o = null;
        switch(this.fillPattern.intValue()) {
            case 0:
                return null;
            case 1:
                o = new ChartColorPattern(this.bgColor.getValue());
                ((ChartColorPattern) o)
                        .setAlpha((float) this.bgTrans.intValue() / 100.0F);
                break;
            case 2:
                try {
                    o = new ChartTexturePattern(this.textureStyle.intValue(),
                            new ChartColorPattern(this.tForeColor.getValue()),
                            new ChartColorPattern(this.tBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha((float) this.bgTrans
                            .intValue() / 100.0F);
                } catch(Exception e) {
                }
                break;
            case 3:
                try {
                    o = new ChartGradientPattern(this.gradientStyle
                            .intValue());
                    ((ChartGradientPattern) o)
                            .setStartColor(new ChartColorPattern(
                                    this.startColor.getValue()));
                    ((ChartGradientPattern) o)
                            .setEndColor(new ChartColorPattern(this.endColor
                                    .getValue()));
                    ((ChartGradientPattern) o)
                            .setStartPoint(new Point2D.Float(
                                    (float) this.gradX1.intValue() / 100.0F,
                                    1.0F - (float) this.gradY1.intValue() / 100.0F));
                    ((ChartGradientPattern) o)
                            .setEndPoint(new Point2D.Float(
                                    (float) this.gradX2.intValue() / 100.0F,
                                    1.0F - (float) this.gradY2.intValue() / 100.0F));
                    ((ChartGradientPattern) o).setAlpha((float) this.bgTrans
                            .intValue() / 100.0F);
                } catch(Exception e) {
                }
                break;
            case 4:
                String imgName = this.image.get();
                if(imgName != null && imgName.length() > 0) {
                    float x = (float) this.imgX.intValue() / 100.0F;
                    float y = 1.0F - (float) this.imgY.intValue() / 100.0F;
                    float w = (float) this.imgWidth.intValue() / 100.0F;
                    float h = (float) this.imgHeight.intValue() / 100.0F;
                    w = x + w > 1.0F ? 1.0F - x : w;
                    h = y + h > 1.0F ? 1.0F - y : h;
                    Rectangle2D.Float anchor = new Rectangle2D.Float(x, y, w, h);
                    int l = this.layout.intValue();
                    float alpha = (float) this.bgTrans.intValue() / 100.0F;
                    String path = "";
                    String fullName = path + File.separator + this.image.get();
                    o = new ChartCustomizedPattern(fullName, anchor, l, alpha);
                }
        }

        return (ChartFillPattern) o;
    }

    @Override
    public String getInstancePrefix() {
        return "ChartPlatform";
    }

    @Override
    public String getPrefix() {
        return JResource.getMessage("ChartPlatform");
    }

    @Override
    public synchronized void afterInit() {
        if(!this.isAfterInit()) {
            boolean allemptystr;
            if(((JetRootable) getRoot(this)).getVersion() <= 65550) {
                allemptystr = true;
                Vector category = this.group1.get();
                Iterator iterator = category.iterator();

                while(iterator.hasNext()) {
                    String value = (String) iterator.next();
                    if(!value.equals("")) {
                        allemptystr = false;
                        break;
                    }
                }

                if(allemptystr) {
                    this.set("Category", "");
                }
            }

            if(((JetRootable) getRoot(this)).getVersion() <= 65541) {
                int numOfGrps;
                if(this.start1st.isChangeByOther()) {
                    String changeBy = (String) this.start1st.getChangeByObject();
                    this.start1st.set(0);
                    this.end1st.setChangeByObject(changeBy);
                    this.start2nd.set(0);
                    this.end2nd.setChangeByObject(changeBy);
                } else {
                    numOfGrps = this.start1st.intValue();
                    if(numOfGrps > 0) {
                        this.start1st.set(0);
                        this.end1st.set(numOfGrps - 1);
                        numOfGrps = this.start2nd.intValue();
                        this.start2nd.set(0);
                        this.end2nd.set(numOfGrps - 1);
                    }
                }

                if(this.getBackgroundChBy()) {
                    this.bgColor.setChangeByObject(this.cFBackground);
                    this.penColor.setChangeByObject(this.cFBackground);
                } else {
                    Color c = this.cNBackground;
                    this.bgColor.set(c);
                    this.penColor.set(c);
                }

                String surface = (String) this.image.getValue();
                if(surface != null && surface.length() >= 1) {
                    this.fillPattern.set(Integer.valueOf(4));
                    this.layout.set(Integer.valueOf(2));
                } else {
                    this.fillPattern.set(Integer.valueOf(1));
                }

                Vector temp = this.grp1Patternlist.get();
                Vector newV = new Vector();
                int iSize = temp == null ? 0 : temp.size();

                int i;
                for(i = 0; i < iSize; ++i) {
                    newV.addElement("c" + this
                            .padHexColor((String) temp.elementAt(i)) + "000");
                }

                if(iSize > 0) {
                    this.grp1Patternlist.set(newV);
                }

                temp = this.grp2Patternlist.get();
                newV = new Vector();
                iSize = temp == null ? 0 : temp.size();

                for(i = 0; i < iSize; ++i) {
                    newV.addElement("c" + this
                            .padHexColor((String) temp.elementAt(i)) + "000");
                }

                if(iSize > 0) {
                    this.grp2Patternlist.set(newV);
                }

                this.layoutChildren();
            }
        }

        this.mergePatternLists();
        fixChartTypes();
        super.afterInit();
    }

    private void mergePatternLists() {
        Vector temp = this.grp1Patternlist.get();
        int iSize = temp == null ? 0 : temp.size();
        if(iSize > 0) {
            this.grp3Patternlist.set(temp);
        }

        temp = this.grp2Patternlist.get();
        iSize = temp == null ? 0 : temp.size();
        if(iSize > 0) {
            this.grp3Patternlist.set(temp);
        }

        temp = this.grp3Patternlist.get();
        iSize = temp == null ? 0 : temp.size();
        if(iSize == 0) {
            this.grp3Patternlist.set(JetChartPropertyValues
                    .getDefaultPatternString());
        } else if(iSize < JetChartPropertyValues.COLORLENGTH) {
            for(int i = iSize; i < JetChartPropertyValues.COLORLENGTH; ++i) {
                temp.add("c0x" + Integer
                        .toHexString(JetChartPropertyValues.DEFAULTCOLORS[i])
                        + "000");
            }

            this.grp3Patternlist.set(temp);
        }

    }

    private void layoutChildren() {
        Vector children = this.getChildren();
        Object o = null;
        int gap = Unit.convertInchToUnit(0.02D);
        int westLabelWidth = 0;
        int northLabelHeight = 0;
        int southLabelHeight = 0;
        boolean showLegend = false;

        int i;
        for(i = children.size() - 1; i >= 0; --i) {
            o = children.elementAt(i);
            if(o instanceof JetRptChartLegend) {
                JetRptChartLegend legend = (JetRptChartLegend) o;
                showLegend = legend.showlegend.get() && (!legend.hideCategory.get() || !legend.hideSeries.get());
                legend.iNX = -1;
                legend.iNY = -1;
                legend.iNWidth = -1;
                legend.iNHeight = -1;
                if(legend.x != null) {
                    legend.x.setUnitValue(-1);
                    legend.y.setUnitValue(-1);
                    legend.width.setUnitValue(-1);
                    legend.height.setUnitValue(-1);
                }
            } else if(o instanceof JetRptChartLabel) {
                JetRptChartLabel label = (JetRptChartLabel) o;
                String text = label.text.get();
                if(text != null && !text.equals("")) {
                    String loc = (String) label.location.get();
                    label.iNHeight = label.iNHeight + 2 * label.penThickness.getUnit();
                    if(loc.equals("North")) {
                        northLabelHeight = label.iNHeight;
                    } else if(loc.equals("South")) {
                        southLabelHeight = label.iNHeight;
                    }

                    if(text == null || text.length() == 0) {
                        this.remove(label);
                        continue;
                    }

                    Font font = FontSets.getFont(label.fontName.get(), ((Integer) label.fontStyle.get()).intValue(), label.fontSize.get());
                    FontMetrics fm = font instanceof JFont ? ((JFont) font).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(font);
                    int textWidth = Unit.convertPixelToUnit(fm.stringWidth(text));
                    if(loc.equals("North")) {
                        label.iNX = (this.iNWidth - (textWidth + gap * 2)) / 2;
                        label.iNY = gap + (this.borderStyle.intValue() != 3 ? this.penThickness.getUnit() : 0);
                        label.iNWidth = textWidth + gap * 2 + 2 * label.penThickness.getUnit();
                        label.textAlign.set("Center");
                    } else if(loc.equals("South")) {
                        label.iNX = (this.iNWidth - (textWidth + gap * 2)) / 2;
                        label.iNY = this.iNHeight - (label.iNHeight + gap) - (this.borderStyle.intValue() != 3 ? this.penThickness.getUnit() : 0);
                        label.iNWidth = textWidth + gap * 2 + 2 * label.penThickness.getUnit();
                        label.textAlign.set("Center");
                    } else {
                        westLabelWidth = textWidth + gap * 2;
                        label.iNX = gap + (this.borderStyle.intValue() != 3 ? this.penThickness.getUnit() : 0);
                        label.iNY = (this.iNHeight - (label.iNHeight + gap * 2)) / 2;
                        label.iNWidth = textWidth + gap * 2 + 2 * label.penThickness.getUnit();
                        label.textAlign.set("Left");
                    }
                } else {
                    this.remove(label);
                }

                if(label.x != null) {
                    label.x.setUnitValue(label.iNX);
                    label.y.setUnitValue(label.iNY);
                    label.width.setUnitValue(label.iNWidth);
                    label.height.setUnitValue(label.iNHeight);
                }
            }
        }

        int lgdGap = Unit.convertPixelToUnit(3);

        for(i = 0; i < children.size(); ++i) {
            o = children.elementAt(i);
            if(o instanceof JetRptChartCoordinatepaper) {
                JetRptChartCoordinatepaper paper = (JetRptChartCoordinatepaper) o;
                paper.iNX = westLabelWidth + gap * 2 + (this.borderStyle.intValue() != 3 ? this.penThickness.getUnit() : 0);
                paper.iNY = northLabelHeight + gap * 2 + (this.borderStyle.intValue() != 3 ? this.penThickness.getUnit() : 0);
                paper.iNWidth = this.iNWidth - westLabelWidth - (showLegend ? this.iNWidth * 3 / 16 + gap * (this.borderStyle.intValue() != 3 ? 5 : 6) + lgdGap : 0) - 2 * this.penThickness.getUnit();
                paper.iNHeight = this.iNHeight - (northLabelHeight + southLabelHeight + gap * 4) - 2 * this.penThickness.getUnit();
                if(paper.x != null) {
                    paper.x.setUnitValue(paper.iNX);
                    paper.y.setUnitValue(paper.iNY);
                    paper.width.setUnitValue(paper.iNWidth);
                    paper.height.setUnitValue(paper.iNHeight);
                }
            }
        }

        Vector vec = this.group1.get();
        String str = (String) vec.elementAt(0);
        if(str != null && !str.equals("")) {
            this.section.set(str);
        }

        this.catGroup.add("1");
    }

    private String padHexColor(String color) {
        int l = 8 - color.length();

        String s;
        switch(l) {
            case 1:
                s = "0";
                break;
            case 2:
                s = "00";
                break;
            case 3:
                s = "000";
                break;
            case 4:
                s = "0000";
                break;
            case 5:
                s = "00000";
                break;
            case 6:
                s = "000000";
                break;
            default:
                s = "";
        }

        return l <= 0 ? color : "0x" + s + color.substring(2);
    }

    private static int mapSqlTypeToKind(int sqlType) {
        int iRet = 3;
        switch(sqlType) {
            case 1:
            case 2:
            case 3:
                iRet = 1;
                break;
            case 4:
            case 5:
                iRet = 3;
                break;
            case 6:
            case 7:
            case 8:
                iRet = 2;
                break;
            default:
                iRet = 3;
                break;
        }

        return iRet;
    }

    public JetRptChartCoordinatepaper get3DPaper() {
        Vector children = this.getChildren();
        JetRptChartCoordinatepaper paper = null;

        for(int i = 0; i < children.size(); ++i) {
            JRObjectTemplate child = (JRObjectTemplate) children.get(i);
            if(child.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
                paper = (JetRptChartCoordinatepaper) child;
                break;
            }
        }

        return paper;
    }

    public JetRptChart2DCoordinatepaper get2DPaper() {
        Vector children = this.getChildren();
        JetRptChart2DCoordinatepaper paper = null;

        for(int i = 0; i < children.size(); ++i) {
            JRObjectTemplate child = (JRObjectTemplate) children.get(i);
            if(child.getObjectType() == DSTemplatible.CHART2DCOORDINATEPAPER) {
                paper = (JetRptChart2DCoordinatepaper) child;
                break;
            }
        }

        return paper;
    }

    public JetRptChartLegend getLegend() {
        Vector children = this.getChildren();
        JRObjectTemplate legend = null;

        int i;
        for(i = 0; i < children.size(); ++i) {
            legend = (JRObjectTemplate) children.elementAt(i);
            if(legend.getObjectType() == DSTemplatible.CHARTLEGEND) {
                break;
            }
        }

        return (JetRptChartLegend) legend;
    }

    public JetRptChartLabel getChartLabel(String location) {
        Vector children = this.getChildren();
        JRObjectTemplate label = null;

        for(int i = 0; i < children.size(); ++i) {
            label = (JRObjectTemplate) children.elementAt(i);
            if(label.getObjectType() == DSTemplatible.CHARTLABEL && ((String) ((JetEnumeration) label
                    .getPropertyByName("LabelLocation")).getObject())
                    .equals(location)) {
                return (JetRptChartLabel) label;
            }
        }

        return null;
    }

    public boolean isByOneGroup() {
        Vector groupby2 = this.group2.get();
        return (groupby2 == null || groupby2.size() == 0);
    }

    @Override
    public JetProperty nameToProperty(String propname) {
        String[] newNames = (ChangedProperties.htJetRptChartPlatform
                .get(propname));
        return newNames != null ? super.nameToProperty(newNames[0]) : super
                .nameToProperty(propname);
    }

    public void checkChart() {
        JetObject jobj = getRoot(this);
        JetRptReportPanel rptPanel = (JetRptReportPanel) jobj;
        TreeIterater iter = new TreeIterater(rptPanel, false);
        JetObject obj = null;
        String cat = null;
        String ser = null;
        JetRptDataSource ds = V7XObjectUtil.getDataSource(rptPanel);
        DataSet dataset = ReportTools.getDataSet(this);
        String qryname;
        if(dataset != null) {
            qryname = ((JetRptQueryDataSet) dataset).getQueryName();
        } else {
            qryname = ds.uQueryName.get();
        }

        if(qryname != null && qryname.length() > 0) {
            Vector groups = V7XObjectUtil.getGroupPanels(rptPanel);
            int size = groups.size();
            Vector grpNames = new Vector(size);

            for(int i = 0; i < size; ++i) {
                JetRptGroupPanel groupPanel = (JetRptGroupPanel) groups
                        .elementAt(i);
                grpNames.addElement(groupPanel.nameToProperty("GroupBy")
                        .toUnitString());
            }

            while((obj = (JetObject) iter.next()) != null) {
                if(obj == this) {
                    JetRptChartPlatform plat = (JetRptChartPlatform) obj;
                    if(!plat.isByOneGroup()) {
                        int level1 = 0;
                        int level2 = 0;
                        Vector vec1 = plat.group1.get();
                        Vector vec2 = plat.group2.get();
                        if(vec1 != null && vec1.size() > 0) {
                            cat = (String) vec1.elementAt(0);
                        }

                        if(vec2 != null && vec2.size() > 0) {
                            ser = (String) vec2.elementAt(0);
                        }

                        for(int i = 0; i < size; ++i) {
                            if(((String) grpNames.elementAt(i))
                                    .equalsIgnoreCase(cat)) {
                                level1 = i;
                            } else if(((String) grpNames.elementAt(i))
                                    .equalsIgnoreCase(ser)) {
                                level2 = i;
                            }
                        }

                        if(level2 > level1) {
                            return;
                        }

                        String tmpStr = new String(cat);
                        cat = ser;
                        ser = tmpStr;
                        this.group1 = new JetColumnVector(this, "Category");
                        this.group2 = new JetColumnVector(this, "Series");
                        this.group1.add(cat);
                        this.group2.add(ser);
                    }

                    return;
                }
            }

        }
    }

    private void fixChartTypes() {
        if(this.primaryType.get() == null && this.secondType.get() == null) {
            if(this.type.get() instanceof Integer) {
                this.isCombo.set(false);
                this.primaryType.set(this.type.get());
            } else if(this.type.get() instanceof ArrayList) {
                ArrayList typeIndex = (ArrayList) this.type.get();
                int[] idx1 = ((int[]) typeIndex.get(0));
                int[] idx2 = ((int[]) typeIndex.get(1));
                this.isCombo.set(true);
                this.primaryType.set(Integer
                        .valueOf(ChartTypeInfo.BUILTINTYPES[idx1[0]][idx1[1]]));
                this.secondType.set(Integer
                        .valueOf(ChartTypeInfo.BUILTINTYPES[idx2[0]][idx2[1]]));
                if(idx2[0] == 3) {
                    this.get2DPaper().reversePaintingOrder.set(true);
                }
            }
        }

        int version = ((JetRootable) getRoot(this)).getVersion();
        if(version >= 65541 && version < 65545) {
            JetRptChart2DCoordinatepaper paper2D = this.get2DPaper();
            if(paper2D != null) {
                paper2D.keepOldLayout.set(true);
                if(paper2D.labelAxisGapX.isNull()) {
                    paper2D.labelAxisGapX.set(12);
                }

                if(paper2D.labelAxisGapY.isNull()) {
                    paper2D.labelAxisGapY.set(12);
                }

                if(paper2D.labelAxisGapY2.isNull()) {
                    paper2D.labelAxisGapY2.set(12);
                }

                if(paper2D.tickMarkLengthX.isNull()) {
                    paper2D.tickMarkLengthX.set(8);
                }

                if(paper2D.tickMarkLengthY1.isNull()) {
                    paper2D.tickMarkLengthY1.set(8);
                }

                if(paper2D.tickMarkLengthY2.isNull()) {
                    paper2D.tickMarkLengthY2.set(8);
                }
            }

            JetRptChartLegend legend = this.getLegend();
            legend.showlegend
                    .set(this.isByOneGroup() && !this.isCombo.booleanValue() ? !legend.hideCategory.booleanValue() : !legend.hideSeries.booleanValue());
        }

    }

    private void initComboTypes() {
        this.type.setEnumerationSet((Hashtable) chartTypes.clone());
        ArrayList typeIndex = new ArrayList();
        int[] idx1 = new int[2];
        int[] idx2 = new int[2];
        idx1[0] = 0;
        idx1[1] = 0;
        idx2[0] = 2;
        idx2[1] = 0;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarSideBySide-LineArray2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx1[0] = 0;
        idx1[1] = 1;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarStack-LineArray2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx1[0] = 0;
        idx1[1] = 2;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarPercent-LineArray2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx2 = new int[2];
        idx1[0] = 0;
        idx1[1] = 0;
        idx2[0] = 2;
        idx2[1] = 1;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarSideBySide-LineStack2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx1[0] = 0;
        idx1[1] = 1;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarStack-LineStack2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx1[0] = 0;
        idx1[1] = 2;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarPercent-LineStack2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx2 = new int[2];
        idx1[0] = 2;
        idx1[1] = 0;
        idx2[0] = 2;
        idx2[1] = 0;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DLineArray-LineArray2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx2 = new int[2];
        idx2[0] = 3;
        idx2[1] = 1;
        idx1[0] = 0;
        idx1[1] = 0;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarSideBySide-AreaStack2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx1[0] = 0;
        idx1[1] = 1;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarStack-AreaStack2Y", typeIndex);
        typeIndex = new ArrayList();
        idx1 = new int[2];
        idx1[0] = 0;
        idx1[1] = 2;
        typeIndex.add(idx1);
        typeIndex.add(idx2);
        this.type.add("2DBarPercent-AreaStack2Y", typeIndex);
        this.type.set("3DBarArray");
    }

    public Hashtable getPropertiesForAdhoc() {
        int x1 = Unit.convertPixelToUnit(this.x.intValue());
        int y1 = Unit.convertPixelToUnit(this.y.intValue());
        int w1 = Unit.convertPixelToUnit(this.width.intValue());
        int h1 = Unit.convertPixelToUnit(this.height.intValue());
        int startZ = this.start2nd.intValue();
        int endZ = this.end2nd.intValue();
        int startX = this.start1st.intValue();
        int endX = this.end1st.intValue();
        Hashtable properties = (Hashtable) this.getProperties().clone();
        properties.put("X", Integer.valueOf(x1));
        properties.put("Y", Integer.valueOf(y1));
        properties.put("Width", Integer.valueOf(w1));
        properties.put("Height", Integer.valueOf(h1));
        properties.put("StartOffsetX", Integer.valueOf(startX));
        properties.put("EndOffsetX", Integer.valueOf(endX));
        properties.put("StartOffsetZ", Integer.valueOf(startZ));
        properties.put("EndOffsetZ", Integer.valueOf(endZ));
        properties.put("SortX", Integer.valueOf(this.sortX.intValue()));
        properties.put("SortZ", Integer.valueOf(this.sortZ.intValue()));
        ChartFillPattern[] outerPatternList = null;
        ChartFillPattern[] innerPatternList = null;
        ChartFillPattern[] patternList = null;
        Vector outerV = this.grp1Patternlist.get();
        int size = 0;
        if(outerV != null) {
            size = outerV.size();
        }

        if(size != 0) {
            outerPatternList = JetChartPropertyValues.mapPatterns(outerV);
        }

        if(outerPatternList == null) {
            properties.put("OuterPatternList", "");
        } else {
            String outerPatternListString = this.getGroupPatternString(outerPatternList);
            properties.put("OuterPatternList", outerPatternListString);
            properties.put("OuterFillPatternLength",
                    Integer.valueOf(outerPatternList.length));
            properties.put("PatternList", outerPatternListString);
            properties.put("FillPatternLength",
                    Integer.valueOf(outerPatternList.length));
        }

        Vector innerV = this.grp2Patternlist.get();
        size = 0;
        if(innerV != null) {
            size = innerV.size();
        }

        if(size != 0) {
            innerPatternList = JetChartPropertyValues.mapPatterns(innerV);
        }

        if(innerPatternList == null) {
            properties.put("InnerPatternList", "");
        } else {
            String innerPatternListString = this
                    .getGroupPatternString(innerPatternList);
            properties.put("InnerPatternList", innerPatternListString);
            properties.put("InnerFillPatternLength",
                    Integer.valueOf(innerPatternList.length));
            properties.put("PatternList", innerPatternListString);
            properties.put("FillPatternLength",
                    Integer.valueOf(innerPatternList.length));
        }

        Vector vV = this.grp3Patternlist.get();
        size = 0;
        if(vV != null) {
            size = vV.size();
        }

        if(size != 0) {
            patternList = JetChartPropertyValues.mapPatterns(vV);
        }

        if(patternList == null) {
            properties.put("PatternList", "");
        } else {
            String patternListString = this.getGroupPatternString(patternList);
            properties.put("PatternList", patternListString);
            properties.put("FillPatternLength",
                    Integer.valueOf(patternList.length));
        }

        properties.put("PrimaryDataFilter", "");
        properties.put("SecondaryDataFilter", "");
        properties.put("CategoryFilter", "");
        properties.put("SeriesFilter", "");
        properties.put("BorderStyle",
                Integer.valueOf(this.borderStyle.intValue()));
        properties.put("PenStyle", Integer.valueOf(this.penStyle.intValue()));
        properties.put("EndCaps", Integer.valueOf(this.endCaps.intValue()));
        properties.put("LineJoint",
                Integer.valueOf(this.lineJoint.intValue()));
        properties.put("FillPattern",
                Integer.valueOf(this.fillPattern.intValue()));
        properties.put("TextureStyle",
                Integer.valueOf(this.textureStyle.intValue()));
        properties.put("GradientStyle",
                Integer.valueOf(this.gradientStyle.intValue()));
        properties.put("ImageLayout", Integer.valueOf(this.layout.intValue()));
        return properties;
    }

    public String getGroupPatternString(ChartFillPattern[] fill) {
        String s = "";

        for(int i = 0; i < fill.length; ++i) {
            if(i != 0) {
                s = s + "@";
            }

            s = s + i;
            if(fill[i] == null) {
                s = s + "~";
                s = s + "0";
                s = s + "~";
                s = s + "0";
            } else if(fill[i] instanceof ChartColorPattern) {
                s = s + "~";
                s = s + fill[i].getAlpha();
                s = s + "~1~";
                Color c1 = ((ChartColorPattern) fill[i]).getColor();
                if(c1 != null) {
                    s = s + MiscTools.mapColorToString(c1);
                } else {
                    s = s + "Transparent";
                }
            } else if(fill[i] instanceof ChartTexturePattern) {
                s = s + "~";
                s = s + fill[i].getAlpha();
                s = s + "~2~";
                ChartTexturePattern texture = (ChartTexturePattern) fill[i];
                int type = texture.getPattern();
                String tmp = "";
                if(type < 10) {
                    tmp = "0";
                }

                tmp = tmp + String.valueOf(Integer.valueOf(type));
                Color c1 = texture.getForeground().getColor();
                String s1;
                if(c1 != null) {
                    s1 = MiscTools.mapColorToString(c1);
                } else {
                    s1 = "Transparent";
                }

                Color c2 = texture.getBackground().getColor();
                String s2;
                if(c2 != null) {
                    s2 = MiscTools.mapColorToString(c2);
                } else {
                    s2 = "Transparent";
                }

                s = s + tmp + "~" + s1 + "~" + s2;
            } else if(fill[i] instanceof ChartGradientPattern) {
                s = s + "~";
                s = s + fill[i].getAlpha();
                s = s + "~3~";
                ChartGradientPattern gradient = (ChartGradientPattern) fill[i];
                int type = gradient.getPattern();
                String tmp = "";
                if(type < 10) {
                    tmp = "0";
                }

                tmp = tmp + String.valueOf(Integer.valueOf(type));
                Color c1 = gradient.getStartColor().getColor();
                String s1;
                if(c1 != null) {
                    s1 = MiscTools.mapColorToString(c1);
                } else {
                    s1 = "Transparent";
                }

                Color c2 = gradient.getEndColor().getColor();
                String s2;
                if(c2 != null) {
                    s2 = MiscTools.mapColorToString(c2);
                } else {
                    s2 = "Transparent";
                }

                int x1 = (int) (gradient.getStartPoint().getX() * 100.0D);
                int y1 = (int) ((1.0D - gradient.getStartPoint().getY()) * 100.0D);
                int x2 = (int) (gradient.getEndPoint().getX() * 100.0D);
                int y2 = (int) ((1.0D - gradient.getEndPoint().getY()) * 100.0D);
                String tmpX1 = "";
                if(x1 < 10) {
                    tmpX1 = "00";
                } else if(x1 < 100) {
                    tmpX1 = "0";
                }

                tmpX1 = tmpX1 + String.valueOf(Integer.valueOf(x1));
                String tmpX2 = "";
                if(x2 < 10) {
                    tmpX2 = "00";
                } else if(x2 < 100) {
                    tmpX2 = "0";
                }

                tmpX2 = tmpX2 + String.valueOf(Integer.valueOf(x2));
                String tmpY1 = "";
                if(y1 < 10) {
                    tmpY1 = "00";
                } else if(y1 < 100) {
                    tmpY1 = "0";
                }

                tmpY1 = tmpY1 + String.valueOf(Integer.valueOf(y1));
                String tmpY2 = "";
                if(y2 < 10) {
                    tmpY2 = "00";
                } else if(y2 < 100) {
                    tmpY2 = "0";
                }

                tmpY2 = tmpY2 + String.valueOf(Integer.valueOf(y2));
                s = s + tmp + "~" + s1 + "~" + s2 + "~" + tmpX1 + "~" + tmpY1 + "~" + tmpX2 + "~" + tmpY2;
            }
        }

        return s;
    }

    @Override
    public JetRptChartPlatform deepDupWithoutCopyProperties(
            Hashtable oldToNew, Hashtable newToOld,
            boolean bSetTmpl, boolean bWithName) {
        JetRptChartPlatform ret = null;
        ret = (JetRptChartPlatform) super
                .deepDupWithoutCopyProperties(oldToNew, newToOld,
                        bSetTmpl, bWithName);
        ret.setLinkedTemplate(this);
        ret.primaryType.addPropertyChangeListener(ret);
        ret.secondType.addPropertyChangeListener(ret);
        return ret;
    }

    public JetRptChartPlatform getLinkedTemplate() {
        return this.linkedTemplate;
    }

    public void setLinkedTemplate(JetRptChartPlatform originObject) {
        this.linkedTemplate = originObject;
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        if(this.linkedTemplate != null) {
            synchronized(this.linkedTemplate) {
                JetChartTypeEnumeration primTypeD = this.linkedTemplate.primaryType;
                JetChartTypeEnumeration secTypeD = this.linkedTemplate.secondType;
                primTypeD.runtime = true;
                if(this.primaryType.runtime) {
                    primTypeD.set(this.primaryType.get());
                } else if(this.secondType.runtime) {
                    secTypeD.runtime = true;
                    secTypeD.set(this.secondType.get());
                }

            }
        }
    }

    @Override
    public Vector getChildren() {
        Vector children;
        if(this.linkedTemplate != null) {
            children = this.linkedTemplate.getChildren();
        } else {
            children = super.getChildren();
        }

        return children;
    }

    @Override
    public void setEditable() {
        super.setEditable();
        this.height.setUnitValue(this.convertSize(400));
        this.width.setUnitValue(this.convertSize(500));
    }

    private static HashMap<String, Integer> indexMap = null;

    @Override
    public HashMap<String, Integer> getIndecialMap() {
        if(indexMap == null) {
            synchronized(this.getClass()) {
                if(indexMap == null) {
                    HashMap tempIdx = new HashMap();
                    HashMap supers = super.getIndecialMap();
                    tempIdx.putAll(supers);
                    int index = supers.size();
                    tempIdx.put("PenThickness", Integer.valueOf(index++));
                    tempIdx.put("Outline", Integer.valueOf(index++));
                    tempIdx.put("FillPattern", Integer.valueOf(index++));
                    tempIdx.put("SortX", Integer.valueOf(index++));
                    tempIdx.put("AntiAliasing", Integer.valueOf(index++));
                    tempIdx.put("Left", Integer.valueOf(index++));
                    tempIdx.put("GradientEndColor", Integer.valueOf(index++));
                    tempIdx.put("Section", Integer.valueOf(index++));
                    tempIdx.put("ColumnNumber", Integer.valueOf(index++));
                    tempIdx.put("VariabledDash", Integer.valueOf(index++));
                    tempIdx.put("SizeOfPart1", Integer.valueOf(index++));
                    tempIdx.put("GradientStartColor", Integer.valueOf(index++));
                    tempIdx.put("InnerGroupPatternList",
                            Integer.valueOf(index++));
                    tempIdx.put("GradientStartX", Integer.valueOf(index++));
                    tempIdx.put("ImageLayout", Integer.valueOf(index++));
                    tempIdx.put("SortZ", Integer.valueOf(index++));
                    tempIdx.put("TextureBackColor", Integer.valueOf(index++));
                    tempIdx.put("SeriesFilter", Integer.valueOf(index++));
                    tempIdx.put("GroupValueFormat", Integer.valueOf(index++));
                    tempIdx.put("PrimaryDataFilter", Integer.valueOf(index++));
                    tempIdx.put("PrimaryType", Integer.valueOf(index++));
                    tempIdx.put("ImageX", Integer.valueOf(index++));
                    tempIdx.put("OuterGroupPatternList",
                            Integer.valueOf(index++));
                    tempIdx.put("BackgroundColor", Integer.valueOf(index++));
                    tempIdx.put("IsCombo", Integer.valueOf(index++));
                    tempIdx.put("StartOffset(1st Data Set)",
                            Integer.valueOf(index++));
                    tempIdx.put("Type", Integer.valueOf(index++));
                    tempIdx.put("Right", Integer.valueOf(index++));
                    tempIdx.put("GradientEndX", Integer.valueOf(index++));
                    tempIdx.put("ImageHeight", Integer.valueOf(index++));
                    tempIdx.put("CatGroup", Integer.valueOf(index++));
                    tempIdx.put("ImageY", Integer.valueOf(index++));
                    tempIdx.put("EndOffset(2nd Data Set)",
                            Integer.valueOf(index++));
                    tempIdx.put("RowNumber", Integer.valueOf(index++));
                    tempIdx.put("SecondType", Integer.valueOf(index++));
                    tempIdx.put("PatternList", Integer.valueOf(index++));
                    tempIdx.put("Top", Integer.valueOf(index++));
                    tempIdx.put("ReverseRows", Integer.valueOf(index++));
                    tempIdx.put("BorderTransparency",
                            Integer.valueOf(index++));
                    tempIdx.put("HintFormat", Integer.valueOf(index++));
                    tempIdx.put("Category", Integer.valueOf(index++));
                    tempIdx.put("Series", Integer.valueOf(index++));
                    tempIdx.put("ReverseColumns", Integer.valueOf(index++));
                    tempIdx.put("AutoLayout", Integer.valueOf(index++));
                    tempIdx.put("StartOffset(2nd Data Set)",
                            Integer.valueOf(index++));
                    tempIdx.put("Bottom", Integer.valueOf(index++));
                    tempIdx.put("CategoryFilter", Integer.valueOf(index++));
                    tempIdx.put("SecondaryDataFilter",
                            Integer.valueOf(index++));
                    tempIdx.put("ImageWidth", Integer.valueOf(index++));
                    tempIdx.put("EndOffset(1st Data Set)",
                            Integer.valueOf(index++));
                    tempIdx.put("PenColor", Integer.valueOf(index++));
                    tempIdx.put("PenStyle", Integer.valueOf(index++));
                    tempIdx.put("TextureStyle", Integer.valueOf(index++));
                    tempIdx.put("LineJoint", Integer.valueOf(index++));
                    tempIdx.put("ZHyperLink", Integer.valueOf(index++));
                    tempIdx.put("BackgroundTransparency",
                            Integer.valueOf(index++));
                    tempIdx.put("Horizontal", Integer.valueOf(index++));
                    tempIdx.put("GradientEndY", Integer.valueOf(index++));
                    tempIdx.put("TextureForeColor", Integer.valueOf(index++));
                    tempIdx.put("HyperLink", Integer.valueOf(index++));
                    tempIdx.put("DataSource", Integer.valueOf(index++));
                    tempIdx.put("Image", Integer.valueOf(index++));
                    tempIdx.put("EndCaps", Integer.valueOf(index++));
                    tempIdx.put("GradientStyle", Integer.valueOf(index++));
                    tempIdx.put("GradientStartY", Integer.valueOf(index++));
                    tempIdx.put("Value", Integer.valueOf(index++));
                    tempIdx.put("SameLevel", Integer.valueOf(index++));
                    tempIdx.put("XHyperLink", Integer.valueOf(index++));
                    tempIdx.put("BorderStyle", Integer.valueOf(index++));
                    indexMap = tempIdx;
                }
            }
        }

        return indexMap;
    }

    private static HashVector<String, List<String>> propGrpsDescCache = null;

    @Override
    public HashVector<String, List<String>> getPropGrpsDesc() {
        if(!this.bEditable) {
            return null;
        } else if(propGrpsDescCache != null) {
            return propGrpsDescCache;
        } else {
            propGrpsDescCache = this
                    .duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGrpsDescCache == null) {
                propGrpsDescCache = new HashVector();
            }

            String grpName = "Excel";
            List items = propGrpsDescCache.get(grpName);
            items.add("ColumnNumber");
            items.add("RowNumber");
            grpName = "Color";
            propGrpsDescCache.remove(grpName);
            grpName = "Others";
            items = propGrpsDescCache.get(grpName);
            items.remove("RecordLocation");
            grpName = "DataSource";
            items = new Vector(23);
            propGrpsDescCache.putAt(grpName, items, 0);
            items.add("IsCombo");
            items.add("PrimaryType");
            items.add("SecondType");
            items.add("Category");
            items.add("Series");
            items.add("Value");
            items.add("StartOffset(1st Data Set)");
            items.add("EndOffset(1st Data Set)");
            items.add("StartOffset(2nd Data Set)");
            items.add("EndOffset(2nd Data Set)");
            items.add("ReverseRows");
            items.add("ReverseColumns");
            items.add("PatternList");
            items.add("PrimaryDataFilter");
            items.add("SecondaryDataFilter");
            items.add("CategoryFilter");
            items.add("SeriesFilter");
            items.add("SizeOfPart1");
            items.add("SortX");
            items.add("SortZ");
            items.add("HyperLink");
            items.add("XHyperLink");
            items.add("ZHyperLink");
            grpName = "Platform";
            items = new Vector(35);
            propGrpsDescCache.put(grpName, items);
            items.add("BorderStyle");
            items.add("PenStyle");
            items.add("PenColor");
            items.add("PenThickness");
            items.add("EndCaps");
            items.add("LineJoint");
            items.add("Outline");
            items.add("VariabledDash");
            items.add("BorderTransparency");
            items.add("FillPattern");
            items.add("BackgroundTransparency");
            items.add("Top");
            items.add("Left");
            items.add("Right");
            items.add("Bottom");
            items.add("BackgroundColor");
            items.add("TextureStyle");
            items.add("TextureForeColor");
            items.add("TextureBackColor");
            items.add("GradientStyle");
            items.add("GradientStartColor");
            items.add("GradientEndColor");
            items.add("GradientStartX");
            items.add("GradientStartY");
            items.add("GradientEndX");
            items.add("GradientEndY");
            items.add("Image");
            items.add("ImageLayout");
            items.add("ImageX");
            items.add("ImageY");
            items.add("ImageWidth");
            items.add("ImageHeight");
            items.add("AntiAliasing");
            items.add("HintFormat");
            items.add("GroupValueFormat");
            return propGrpsDescCache;
        }
    }
}
