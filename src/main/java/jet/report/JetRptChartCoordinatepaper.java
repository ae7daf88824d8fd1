/*
 * Holds the editable property set of a three-dimensional coordinate-paper chart element and turns
 * it into chart drawing objects. initProperties creates the properties declared as fields, the
 * constructor then fills in unit-converted sizes, enumeration choices and geometry, and afterInit
 * copies shared settings onto the per-axis properties for reports at or below a version threshold.
 * The get...Pen, get...Pattern and get...Style methods each read one property group and build a
 * fresh ChartPenStyle, ChartFillPattern or ChartTextStyle on every call, so the result always
 * reflects the current property values. The property names given in initProperties are the keys
 * that nameToProperty, getPropertiesForAdhoc, getIndecialMap and getPropGrpsDesc work with, and
 * the last two build static caches shared by all instances.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * Chart template element whose public Jet* fields are its named properties; the builder methods
 * below read one field group at a time and convert stored values for the chart.graphics classes,
 * dividing transparencies, shearing and gradient or image positions by 100 and turning rotations
 * from degrees into radians.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate
{
    /**
     * Wall visibility, which defaults to true, and the three rotation angles, each held as three
     * JetNumber parts whose persisted names end in no mark, a prime and a double prime; every
     * angle part starts at 0 and no method of this class reads them.
     */
    public JetBoolean showwall;
    public JetNumber xangle;
    public JetNumber xanglem;
    public JetNumber xangles;
    public JetNumber yangle;
    public JetNumber yanglem;
    public JetNumber yangles;
    public JetNumber zangle;
    public JetNumber zanglem;
    public JetNumber zangles;
    /**
     * Axis scales default to 80 in initProperties; getPropertiesForAdhoc reports each one divided
     * by 100, so the default is exported as 0.8f.
     */
    public JetNumber xscale;
    public JetNumber yscale;
    public JetNumber zscale;

    /**
     * mode receives its Rotation choice in the constructor, and contour defaults to true; the pen
     * settings for contour lines live in the contourPen* fields further down.
     */
    public JetEnumeration mode;
    public JetBoolean contour;

    /**
     * Paper border: borderStyle is only exported by getPropertiesForAdhoc in this class, while the
     * pen fields that follow are combined by getPaperPen into one ChartPenStyle with borderTrans
     * turned into an alpha fraction.
     */
    public JetRptChartBorderStyle borderStyle;
    public JetEnumeration penStyle;
    public JetColor penColor;
    public JetUnitNumber penThickness;
    public JetEnumeration endCaps;
    public JetEnumeration lineJoint;
    public JetBoolean outlined;
    public JetBoolean variabledDash;
    public JetNumber borderTrans;

    /**
     * Paper background: the index of fillPattern decides which branch of getPaperPattern runs, and
     * only the fields of that branch are read. top, left, right and bottom are not read by any
     * method here and have setCanChangeByOthers(false) applied in the constructor.
     */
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

    /**
     * Image fill used by the image branch of getPaperPattern; imgX, imgY, imgWidth and imgHeight
     * are divided by 100 into an anchor rectangle, with imgY inverted as 1 minus its fraction and
     * the size clipped to the unit square.
     */
    public JetImgProperty image;
    public JetEnumeration layout;
    public JetNumber imgX;
    public JetNumber imgY;
    public JetNumber imgWidth;
    public JetNumber imgHeight;

    /**
     * Data label settings; labelvalue and labelposition receive their choices (Intact and Sticker)
     * in the constructor, and getPropertiesForAdhoc is the only method here that reads the two
     * enumerations.
     */
    public JetEnumeration labelvalue;
    public JetNumber labelscale;
    public JetNumber labelprecise;
    public JetEnumeration labelposition;
    public JetNumber linethickness;

    /**
     * interactivable defaults to true and perspective to -1; neither value is read by this class.
     */
    public JetBoolean interactivable;
    public JetNumber perspective;

    /**
     * X gridline: the show flag starts false, and the pen fields are combined into a ChartPenStyle
     * by getGridXPen. The pen color is also the source afterInit copies onto the other gridline,
     * axis, tick and label colors for older reports.
     */
    public JetBoolean showGridlineX;
    public JetEnumeration xPenStyle;
    public JetColor xPenColor;
    public JetUnitNumber xPenThickness;
    public JetEnumeration xEndCaps;
    public JetEnumeration xLineJoint;
    public JetBoolean xOutlined;
    public JetBoolean xVariabledDash;
    public JetNumber gridXTrans;

    /**
     * Y gridline, the only gridline shown by default; its pen is built by getGridYPen and its
     * color may be replaced from xPenColor by afterInit.
     */
    public JetBoolean showGridlineY;
    public JetEnumeration yPenStyle;
    public JetColor yPenColor;
    public JetUnitNumber yPenThickness;
    public JetEnumeration yEndCaps;
    public JetEnumeration yLineJoint;
    public JetBoolean yOutlined;
    public JetBoolean yVariabledDash;
    public JetNumber gridYTrans;

    /**
     * Z gridline, hidden by default; getGridZPen reads the pen fields, and afterInit may overwrite
     * zPenColor from xPenColor.
     */
    public JetBoolean showGridlineZ;
    public JetEnumeration zPenStyle;
    public JetColor zPenColor;
    public JetUnitNumber zPenThickness;
    public JetEnumeration zEndCaps;
    public JetEnumeration zLineJoint;
    public JetBoolean zOutlined;
    public JetBoolean zVariabledDash;
    public JetNumber gridZTrans;

    /**
     * XY wall fill, read by getXYWallPattern; the constructor selects the Color pattern with a
     * white background, and afterInit copies xyBgColor onto the YZ wall and the floor for older
     * reports.
     */
    public JetEnumeration xyFillPattern;
    public JetNumber xyBgTrans;
    public JetColor xyBgColor;
    public JetEnumeration xyTextureStyle;
    public JetColor xyForeColor;
    public JetColor xyBackColor;
    public JetEnumeration xyGradientStyle;
    public JetColor xyStartColor;
    public JetColor xyEndColor;
    public JetNumber xyGradX1;
    public JetNumber xyGradY1;
    public JetNumber xyGradX2;
    public JetNumber xyGradY2;

    /**
     * YZ wall fill for getYZWallPattern; unlike the XY wall its transparency is created without an
     * explicit default value.
     */
    public JetEnumeration yzFillPattern;
    public JetNumber yzBgTrans;
    public JetColor yzBgColor;
    public JetEnumeration yzTextureStyle;
    public JetColor yzForeColor;
    public JetColor yzBackColor;
    public JetEnumeration yzGradientStyle;
    public JetColor yzStartColor;
    public JetColor yzEndColor;
    public JetNumber yzGradX1;
    public JetNumber yzGradY1;
    public JetNumber yzGradX2;
    public JetNumber yzGradY2;

    /**
     * Floor fill for getFloorPattern, laid out field for field like the wall groups and also
     * switched to a white Color pattern by the constructor.
     */
    public JetEnumeration floorFillPattern;
    public JetNumber floorBgTrans;
    public JetColor floorBgColor;
    public JetEnumeration floorTextureStyle;
    public JetColor floorForeColor;
    public JetColor floorBackColor;
    public JetEnumeration floorGradientStyle;
    public JetColor floorStartColor;
    public JetColor floorEndColor;
    public JetNumber floorGradX1;
    public JetNumber floorGradY1;
    public JetNumber floorGradX2;
    public JetNumber floorGradY2;

    /**
     * Fill for the wall bounds, read by getWallBoundFillPattern; its pattern starts as None and
     * its color stays null, while the walls and floor start with Color and white.
     */
    public JetEnumeration wallBoundFillPattern;
    public JetNumber wallBoundFillBgTrans;
    public JetColor wallBoundFillBgColor;
    public JetEnumeration wallBoundFillTextureStyle;
    public JetColor wallBoundFillForeColor;
    public JetColor wallBoundFillBackColor;
    public JetEnumeration wallBoundFillGradientStyle;
    public JetColor wallBoundFillStartColor;
    public JetColor wallBoundFillEndColor;
    public JetNumber wallBoundFillGradX1;
    public JetNumber wallBoundFillGradY1;
    public JetNumber wallBoundFillGradX2;
    public JetNumber wallBoundFillGradY2;

    /**
     * X axis group: display and tick-label settings, then the axis line pen (getAxisXPen), the
     * tick pen (getTickXPen), and the font, font pen and font fill that getLabelXStyle merges into
     * one ChartTextStyle. numOfXLabels starts at -1 and labelEveryNTickMarksX at 1, and this class
     * does not interpret either number.
     */
    public JetBoolean showXAxis;
    public JetBoolean showXTickLabels;
    public JetNumber numOfXLabels;
    public JetNumber labelEveryNTickMarksX;
    public JetNumber labelAxisGapX;
    public JetEnumeration tickTypeX;
    public JetNumber tickMarkLengthX;
    /**
     * Axis line pen for X; its thickness is set to convertSize(2) by the constructor, twice the
     * value given to the gridline and paper pens.
     */
    public JetEnumeration axisXPenStyle;
    public JetColor axisXPenColor;
    public JetUnitNumber axisXPenThickness;
    public JetEnumeration axisXEndCaps;
    public JetEnumeration axisXLineJoint;
    public JetBoolean axisXOutlined;
    public JetBoolean axisXVariabledDash;
    public JetNumber axisXTrans;

    /**
     * Tick mark pen for X, turned into a ChartPenStyle by getTickXPen; its color is one of the
     * targets afterInit fills from xPenColor.
     */
    public JetEnumeration tickXPenStyle;
    public JetColor tickXPenColor;
    public JetUnitNumber tickXPenThickness;
    public JetEnumeration tickXEndCaps;
    public JetEnumeration tickXLineJoint;
    public JetBoolean tickXOutlined;
    public JetBoolean tickXVariabledDash;
    public JetNumber tickXTrans;

    /**
     * Label font for X; the constructor sets its size to convertSize(12) and its style to Plain,
     * and getLabelXStyle divides the shearing by 100 and converts the rotation from degrees to
     * radians.
     */
    public JetFont axisXFontName;
    public JetFontStyle axisXFontStyle;
    public JetEnumeration axisXUnderline;
    public JetEnumeration axisXStrikeThrough;
    public JetUnitNumber axisXFontSize;
    public JetNumber axisXFontShearing;
    public JetNumber axisXFontRotation;
    public JetEnumeration axisXFontEffect1;
    public JetEnumeration axisXFontEffect2;

    /**
     * Outline pen drawn around the X label glyphs; it has no thickness field, so getLabelXStyle
     * never calls setPenWidth on this pen.
     */
    public JetEnumeration axisXFontPenStyle;
    public JetColor axisXFontPenColor;
    public JetEnumeration axisXFontPenEndCaps;
    public JetEnumeration axisXFontPenLineJoint;
    public JetBoolean axisXFontPenOutlined;
    public JetBoolean axisXFontPenVariabledDash;
    public JetNumber axisXFontPenTrans;

    /**
     * Label width starts at convertSize(-1); for older reports afterInit copies this width and the
     * best-effort flag to the Y and Z axes.
     */
    public JetUnitNumber axisXLabelWidth;
    public JetBoolean drawtickXbesteffort;

    /**
     * Fill of the X label text: getLabelXStyle hands the resulting pattern to setFontColor, so
     * with the constructor's Color choice the labels use axisXColor, black by default.
     */
    public JetEnumeration axisXFillPattern;
    public JetNumber axisXBgTrans;
    public JetColor axisXColor;
    public JetEnumeration axisXTextureStyle;
    public JetColor axisXForeColor;
    public JetColor axisXBackColor;
    public JetEnumeration axisXGradientStyle;
    public JetColor axisXStartColor;
    public JetColor axisXEndColor;
    public JetNumber axisXGradX1;
    public JetNumber axisXGradY1;
    public JetNumber axisXGradX2;
    public JetNumber axisXGradY2;

    /**
     * Y axis group; in place of the label count settings of X and Z it carries the value range and
     * tick settings: maxValue and minValue start at 0, numOfTick and axisIncrement at -1, and none
     * of the four is read by this class.
     */
    public JetBoolean showYAxis;
    public JetBoolean showYTickLabels;
    public JetDoubleNumber maxValue;
    public JetDoubleNumber minValue;
    public JetNumber labelAxisGapY;
    public JetEnumeration tickTypeY;
    public JetNumber tickMarkLengthY;
    public JetNumber numOfTick;
    public JetDoubleNumber axisIncrement;

    /**
     * Y axis line pen for getAxisYPen, thickness convertSize(2) after construction.
     */
    public JetEnumeration axisYPenStyle;
    public JetColor axisYPenColor;
    public JetUnitNumber axisYPenThickness;
    public JetEnumeration axisYEndCaps;
    public JetEnumeration axisYLineJoint;
    public JetBoolean axisYOutlined;
    public JetBoolean axisYVariabledDash;
    public JetNumber axisYTrans;

    /**
     * Y tick pen; its thickness is created with 1 in initProperties and then overwritten with
     * convertSize(2) by the constructor, ending equal to the X and Z tick pens.
     */
    public JetEnumeration tickYPenStyle;
    public JetColor tickYPenColor;
    public JetUnitNumber tickYPenThickness;
    public JetEnumeration tickYEndCaps;
    public JetEnumeration tickYLineJoint;
    public JetBoolean tickYOutlined;
    public JetBoolean tickYVariabledDash;
    public JetNumber tickYTrans;

    /**
     * Y label font, read by getLabelYStyle; afterInit may overwrite its face, size and style from
     * the X axis for older reports.
     */
    public JetFont axisYFontName;
    public JetFontStyle axisYFontStyle;
    public JetEnumeration axisYUnderline;
    public JetEnumeration axisYStrikeThrough;
    public JetUnitNumber axisYFontSize;
    public JetNumber axisYFontShearing;
    public JetNumber axisYFontRotation;
    public JetEnumeration axisYFontEffect1;
    public JetEnumeration axisYFontEffect2;

    /**
     * Outline pen of the Y label glyphs; like the X one it has no thickness field.
     */
    public JetEnumeration axisYFontPenStyle;
    public JetColor axisYFontPenColor;
    public JetEnumeration axisYFontPenEndCaps;
    public JetEnumeration axisYFontPenLineJoint;
    public JetBoolean axisYFontPenOutlined;
    public JetBoolean axisYFontPenVariabledDash;
    public JetNumber axisYFontPenTrans;

    /**
     * Y label width and best-effort flag, both targets of the afterInit copy from the X axis.
     */
    public JetUnitNumber axisYLabelWidth;
    public JetBoolean drawtickYbesteffort;

    /**
     * Fill of the Y label text, which getLabelYStyle uses as the font color.
     */
    public JetEnumeration axisYFillPattern;
    public JetNumber axisYBgTrans;
    public JetColor axisYColor;
    public JetEnumeration axisYTextureStyle;
    public JetColor axisYForeColor;
    public JetColor axisYBackColor;
    public JetEnumeration axisYGradientStyle;
    public JetColor axisYStartColor;
    public JetColor axisYEndColor;
    public JetNumber axisYGradX1;
    public JetNumber axisYGradY1;
    public JetNumber axisYGradX2;
    public JetNumber axisYGradY2;

    /**
     * Z axis group, laid out like X, with getAxisZPen, getTickZPen and getLabelZStyle as the
     * readers of its pen, tick and label fields.
     */
    public JetBoolean showZAxis;
    public JetBoolean showZTickLabels;
    public JetNumber numOfZLabels;
    public JetNumber labelEveryNTickMarksZ;
    public JetNumber labelAxisGapZ;
    public JetEnumeration tickTypeZ;
    public JetNumber tickMarkLengthZ;
    /**
     * Z axis line pen; afterInit may replace axisZPenColor from xPenColor.
     */
    public JetEnumeration axisZPenStyle;
    public JetColor axisZPenColor;
    public JetUnitNumber axisZPenThickness;
    public JetEnumeration axisZEndCaps;
    public JetEnumeration axisZLineJoint;
    public JetBoolean axisZOutlined;
    public JetBoolean axisZVariabledDash;
    public JetNumber axisZTrans;

    /**
     * Z tick pen for getTickZPen.
     */
    public JetEnumeration tickZPenStyle;
    public JetColor tickZPenColor;
    public JetUnitNumber tickZPenThickness;
    public JetEnumeration tickZEndCaps;
    public JetEnumeration tickZLineJoint;
    public JetBoolean tickZOutlined;
    public JetBoolean tickZVariabledDash;
    public JetNumber tickZTrans;

    /**
     * Z label font for getLabelZStyle; its face, size and style can be copied from X by afterInit.
     */
    public JetFont axisZFontName;
    public JetFontStyle axisZFontStyle;
    public JetEnumeration axisZUnderline;
    public JetEnumeration axisZStrikeThrough;
    public JetUnitNumber axisZFontSize;
    public JetNumber axisZFontShearing;
    public JetNumber axisZFontRotation;
    public JetEnumeration axisZFontEffect1;
    public JetEnumeration axisZFontEffect2;

    /**
     * Outline pen of the Z label glyphs, without a thickness field.
     */
    public JetEnumeration axisZFontPenStyle;
    public JetColor axisZFontPenColor;
    public JetEnumeration axisZFontPenEndCaps;
    public JetEnumeration axisZFontPenLineJoint;
    public JetBoolean axisZFontPenOutlined;
    public JetBoolean axisZFontPenVariabledDash;
    public JetNumber axisZFontPenTrans;

    /**
     * Z label width and best-effort flag, filled from the X axis by afterInit for older reports.
     */
    public JetUnitNumber axisZLabelWidth;
    public JetBoolean drawtickZbesteffort;

    /**
     * Fill of the Z label text, used as the font color by getLabelZStyle.
     */
    public JetEnumeration axisZFillPattern;
    public JetNumber axisZBgTrans;
    public JetColor axisZColor;
    public JetEnumeration axisZTextureStyle;
    public JetColor axisZForeColor;
    public JetColor axisZBackColor;
    public JetEnumeration axisZGradientStyle;
    public JetColor axisZStartColor;
    public JetColor axisZEndColor;
    public JetNumber axisZGradX1;
    public JetNumber axisZGradY1;
    public JetNumber axisZGradX2;
    public JetNumber axisZGradY2;

    /**
     * Bold and italic flags that only afterInit reads: for older reports it applies them to all
     * three axis font styles and then sets both to false.
     */
    private JetBoolean boldStyle;
    private JetBoolean italicStyle;

    /**
     * Two threshold lines with values 60 and 20 and colors red and blue by default, plus
     * fillTransparent at 60; getPropGrpsDesc lists them in the Wall group and no other method of
     * this class reads them.
     */
    public JetBoolean showThreshold;
    public JetBoolean showThreshold2;
    public JetDoubleNumber thresholdValue;
    public JetColor thresholdLineColor;
    public JetDoubleNumber thresholdValue2;
    public JetColor thresholdLineColor2;
    public JetDoubleNumber fillTransparent;


    /**
     * Contour pen read by getContourPen; its line joint is set to Round by the constructor, while
     * all other pens in this class get Miter.
     */
    public JetEnumeration contourPenStyle;
    public JetColor contourPenColor;
    public JetUnitNumber contourPenThickness;
    public JetEnumeration contourPenEndCaps;
    public JetEnumeration contourPenLineJoint;
    public JetBoolean contourPenOutlined;
    public JetBoolean contourPenVariabledDash;
    public JetNumber contourPenTrans;

    /**
     * Hint text style read by getHintTextStyle: font, outline pen and fill, in the same layout as
     * the axis label groups.
     */
    public JetFont hintFontName;
    public JetFontStyle hintFontStyle;
    public JetEnumeration hintUnderline;
    public JetEnumeration hintStrikeThrough;
    public JetUnitNumber hintFontSize;
    public JetNumber hintFontShearing;
    public JetNumber hintFontRotation;
    public JetEnumeration hintFontEffect1;
    public JetEnumeration hintFontEffect2;
    public JetEnumeration hintFontPenStyle;
    public JetColor hintFontPenColor;
    public JetEnumeration hintFontPenEndCaps;
    public JetEnumeration hintFontPenLineJoint;
    public JetBoolean hintFontPenOutlined;
    public JetBoolean hintFontPenVariabledDash;
    public JetNumber hintFontPenTrans;
    public JetEnumeration hintFillPattern;
    public JetNumber hintBgTrans;
    public JetColor hintColor;
    public JetEnumeration hintTextureStyle;
    public JetColor hintForeColor;
    public JetColor hintBackColor;
    public JetEnumeration hintGradientStyle;
    public JetColor hintStartColor;
    public JetColor hintEndColor;
    public JetNumber hintGradX1;
    public JetNumber hintGradY1;
    public JetNumber hintGradX2;
    public JetNumber hintGradY2;

    /**
     * Word wrap exists for the X and Z axes only, both false by default, and each appears in the
     * matching axis group of getPropGrpsDesc.
     */
    public JetBoolean axisXWordWrap;
    public JetBoolean axisZWordWrap;

    /**
     * Creates each property with this element as owner and a persistent name. The names are the
     * keys that getIndecialMap, getPropGrpsDesc and getPropertiesForAdhoc use and that
     * nameToProperty resolves, so a name changed here must be changed there too. It must run
     * before anything else touches the fields, which is why the constructor calls it first.
     */
    private void initProperties()
    {
        // Defaults given here can be replaced by the constructor: the values in force after
        // construction are the constructor's for unit sizes, enumeration choices and several
        // colors.
        showwall = new JetBoolean(this, "ShowWalls", true);
        xangle = new JetNumber(this, "AngleX", 0);
        xanglem = new JetNumber(this, "AngleX'", 0);
        xangles = new JetNumber(this, "AngleX\"", 0);
        yangle = new JetNumber(this, "AngleY", 0);
        yanglem = new JetNumber(this, "AngleY'", 0);
        yangles = new JetNumber(this, "AngleY\"", 0);
        zangle = new JetNumber(this, "AngleZ", 0);
        zanglem = new JetNumber(this, "AngleZ'", 0);
        zangles = new JetNumber(this, "AngleZ\"", 0);
        // Scales start at 80, exported as 0.8f by getPropertiesForAdhoc.
        xscale = new JetNumber(this, "ScaleX", 80);
        yscale = new JetNumber(this, "ScaleY", 80);
        zscale = new JetNumber(this, "ScaleZ", 80);
        // The integer passed to each JetEnumeration here is not the selected choice; the
        // constructor selects choices by their display text, here Rotation.
        mode = new JetEnumeration(this, "Mode", 17);
        contour = new JetBoolean(this, "Contour", true);
        borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");

        penStyle = new JetEnumeration(this, "PenStyle", 18);
        penColor = new JetColor(this, "PenColor", Color.black, true);
        // JetUnitNumber properties created without a value here receive their size in the
        // constructor through convertSize.
        penThickness = new JetUnitNumber(this, "PenThickness");
        endCaps = new JetEnumeration(this, "EndCaps", 14);
        lineJoint = new JetEnumeration(this, "LineJoint", 57);
        outlined = new JetBoolean(this, "Outline", false);
        variabledDash = new JetBoolean(this, "VariabledDash", false);
        borderTrans = new JetNumber(this, "BorderTransparency", 0);

        fillPattern = new JetEnumeration(this, "FillPattern", 76);
        // Created without a default, unlike borderTrans, so the starting value is the one
        // JetNumber uses when none is given.
        bgTrans = new JetNumber(this, "BackgroundTransparency");
        top = new JetNumber(this, "Top");
        left = new JetNumber(this, "Left");
        right = new JetNumber(this, "Right");
        bottom = new JetNumber(this, "Bottom");
        // Background color starts as null; for older reports afterInit replaces it with the
        // element's background color or a change-by link to it.
        bgColor = new JetColor(this, "BackgroundColor", null, true);
        textureStyle = new JetEnumeration(this, "TextureStyle", 96);
        tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
        tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
        gradientStyle = new JetEnumeration(this, "GradientStyle", 43);
        startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
        endColor = new JetColor(this, "GradientEndColor", Color.red, true);
        // Gradient points are percentages: start 0,0 and end 100,100 become the points (0,1) and
        // (1,0) in getPaperPattern once y is inverted.
        gradX1 = new JetNumber(this, "GradientStartX", 0);
        gradY1 = new JetNumber(this, "GradientStartY", 0);
        gradX2 = new JetNumber(this, "GradientEndX", 100);
        gradY2 = new JetNumber(this, "GradientEndY", 100);
        // The image name read by the image branch of getPaperPattern; a null or empty name makes
        // that branch return null.
        image = new JetImgProperty(this, "Image");
        layout = new JetEnumeration(this, "ImageLayout", 49);
        imgX = new JetNumber(this, "ImageX");
        // imgY defaults to 100, which getPaperPattern turns into an anchor y of 1 - 1.0 = 0, while
        // width and height of 100 become 1.0 before clipping.
        imgY = new JetNumber(this, "ImageY", 100);
        imgWidth = new JetNumber(this, "ImageWidth", 100);
        imgHeight = new JetNumber(this, "ImageHeight", 100);
        // Label settings: scale 2, precision 8 and line thickness 3 are stored here without being
        // interpreted by this class.
        labelvalue = new JetEnumeration(this, "LabelValue", 54);
        labelscale = new JetNumber(this, "LabelScale", 2);
        labelprecise = new JetNumber(this, "LabelPrecision", 8);
        labelposition = new JetEnumeration(this, "LabelPosition", 53);
        linethickness = new JetNumber(this, "LineThickness", 3);
        interactivable = new JetBoolean(this, "Interactive", true);
        perspective = new JetNumber(this, "Perspective", -1);
        showGridlineX = new JetBoolean(this, "ShowXGrid", false);

        // X gridline pen defaults; the constructor later picks Solid Line, Square and Miter and
        // sets the thickness to convertSize(1).
        xPenStyle = new JetEnumeration(this, "GridXPenStyle", 18);
        xPenColor = new JetColor(this, "GridXPenColor", Color.black, true);
        xPenThickness = new JetUnitNumber(this, "GridXPenThickness");
        xEndCaps = new JetEnumeration(this, "GridXEndCaps", 14);
        xLineJoint = new JetEnumeration(this, "GridXLineJoint", 57);
        xOutlined = new JetBoolean(this, "GridXOutline", false);
        xVariabledDash = new JetBoolean(this, "GridXVariabledDash", false);
        gridXTrans = new JetNumber(this, "GridXTransparency", 0);

        // Y is the only gridline created with its show flag set to true.
        showGridlineY = new JetBoolean(this, "ShowYGrid", true);
        yPenStyle = new JetEnumeration(this, "GridYPenStyle", 18);
        yPenColor = new JetColor(this, "GridYPenColor", Color.black, true);
        yPenThickness = new JetUnitNumber(this, "GridYPenThickness");
        yEndCaps = new JetEnumeration(this, "GridYEndCaps", 14);
        yLineJoint = new JetEnumeration(this, "GridYLineJoint", 57);
        yOutlined = new JetBoolean(this, "GridYOutline", false);
        yVariabledDash = new JetBoolean(this, "GridYVariabledDash", false);
        gridYTrans = new JetNumber(this, "GridYTransparency", 0);

        showGridlineZ = new JetBoolean(this, "ShowZGrid", false);
        zPenStyle = new JetEnumeration(this, "GridZPenStyle", 18);
        zPenColor = new JetColor(this, "GridZPenColor", Color.black, true);
        zPenThickness = new JetUnitNumber(this, "GridZPenThickness");
        zEndCaps = new JetEnumeration(this, "GridZEndCaps", 14);
        zLineJoint = new JetEnumeration(this, "GridZLineJoint", 57);
        zOutlined = new JetBoolean(this, "GridZOutline", false);
        zVariabledDash = new JetBoolean(this, "GridZVariabledDash", false);
        gridZTrans = new JetNumber(this, "GridZTransparency", 0);

        // XY wall background color starts as null here and is set to white by the constructor, as
        // are the YZ wall and floor colors.
        xyFillPattern = new JetEnumeration(this, "XYWallFillPattern", 77);
        xyBgTrans = new JetNumber(this, "XYWallBackgroundTransparency", 0);
        xyBgColor = new JetColor(this, "XYWallBackgroundColor", null, true);
        xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle", 96);
        xyForeColor = new JetColor(this, "XYWallTextureForeColor", Color.black, true);
        xyBackColor = new JetColor(this, "XYWallTextureBackColor", Color.white, true);
        xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle", 43);
        xyStartColor = new JetColor(this, "XYWallGradientStartColor", Color.blue, true);
        xyEndColor = new JetColor(this, "XYWallGradientEndColor", Color.red, true);
        xyGradX1 = new JetNumber(this, "XYWallGradientStartX", 0);
        xyGradY1 = new JetNumber(this, "XYWallGradientStartY", 0);
        xyGradX2 = new JetNumber(this, "XYWallGradientEndX", 100);
        xyGradY2 = new JetNumber(this, "XYWallGradientEndY", 100);

        yzFillPattern = new JetEnumeration(this, "YZWallFillPattern", 77);
        // No explicit default for the YZ wall transparency, unlike XYWallBackgroundTransparency,
        // which is created with 0.
        yzBgTrans = new JetNumber(this, "YZWallBackgroundTransparency");
        yzBgColor = new JetColor(this, "YZWallBackgroundColor", null, true);
        yzTextureStyle = new JetEnumeration(this, "YZWallTextureStyle", 96);
        yzForeColor = new JetColor(this, "YZWallTextureForeColor", Color.black, true);
        yzBackColor = new JetColor(this, "YZWallTextureBackColor", Color.white, true);
        yzGradientStyle = new JetEnumeration(this, "YZWallGradientStyle", 43);
        yzStartColor = new JetColor(this, "YZWallGradientStartColor", Color.blue, true);
        yzEndColor = new JetColor(this, "YZWallGradientEndColor", Color.red, true);
        yzGradX1 = new JetNumber(this, "YZWallGradientStartX", 0);
        yzGradY1 = new JetNumber(this, "YZWallGradientStartY", 0);
        yzGradX2 = new JetNumber(this, "YZWallGradientEndX", 100);
        yzGradY2 = new JetNumber(this, "YZWallGradientEndY", 100);

        floorFillPattern = new JetEnumeration(this, "FloorFillPattern", 77);
        // Floor transparency, like the YZ wall one, has no explicit default.
        floorBgTrans = new JetNumber(this, "FloorBackgroundTransparency");
        floorBgColor = new JetColor(this, "FloorBackgroundColor", null, true);
        floorTextureStyle = new JetEnumeration(this, "FloorTextureStyle", 96);
        floorForeColor = new JetColor(this, "FloorTextureForeColor", Color.black, true);
        floorBackColor = new JetColor(this, "FloorTextureBackColor", Color.white, true);
        floorGradientStyle = new JetEnumeration(this, "FloorGradientStyle", 43);
        floorStartColor = new JetColor(this, "FloorGradientStartColor", Color.blue, true);
        floorEndColor = new JetColor(this, "FloorGradientEndColor", Color.red, true);
        floorGradX1 = new JetNumber(this, "FloorGradientStartX", 0);
        floorGradY1 = new JetNumber(this, "FloorGradientStartY", 0);
        floorGradX2 = new JetNumber(this, "FloorGradientEndX", 100);
        floorGradY2 = new JetNumber(this, "FloorGradientEndY", 100);

        // Wall-bound fill defaults; the constructor sets the pattern to None and never sets its
        // color, so it stays null.
        wallBoundFillPattern = new JetEnumeration(this, "WallBoundFillPattern", 77);
        wallBoundFillBgTrans = new JetNumber(this, "WallBoundFillTransparency");
        wallBoundFillBgColor = new JetColor(this, "WallBoundFillColor", null, true);
        wallBoundFillTextureStyle = new JetEnumeration(this, "WallBoundFillTextureStyle", 96);
        wallBoundFillForeColor = new JetColor(this, "WallBoundFillTextureForeColor", Color.black, true);
        wallBoundFillBackColor = new JetColor(this, "WallBoundFillTextureBackColor", Color.white, true);
        wallBoundFillGradientStyle = new JetEnumeration(this, "WallBoundFillGradientStyle", 43);
        wallBoundFillStartColor = new JetColor(this, "WallBoundFillGradientStartColor", Color.blue, true);
        wallBoundFillEndColor = new JetColor(this, "WallBoundFillGradientEndColor", Color.red, true);
        wallBoundFillGradX1 = new JetNumber(this, "WallBoundFillGradientStartX", 0);
        wallBoundFillGradY1 = new JetNumber(this, "WallBoundFillGradientStartY", 0);
        wallBoundFillGradX2 = new JetNumber(this, "WallBoundFillGradientEndX", 100);
        wallBoundFillGradY2 = new JetNumber(this, "WallBoundFillGradientEndY", 100);

        // X axis and its tick labels are shown by default; labels are placed 16 from the axis and
        // tick marks are 6 long, values not converted through convertSize.
        showXAxis = new JetBoolean(this, "ShowAxisX", true);
        showXTickLabels = new JetBoolean(this, "ShowTickMarkLabelsX", true);
        // -1 is the starting label count for X, the same starting value used for the Z label count
        // and the Y tick count.
        numOfXLabels = new JetNumber(this, "NumOfLabelsX", -1);
        labelEveryNTickMarksX = new JetNumber(this, "LabelEveryNTickMarksX", 1);
        labelAxisGapX = new JetNumber(this, "LabelAxisGapX", 16);
        tickTypeX = new JetEnumeration(this, "TickMarkTypeX", 97);
        tickMarkLengthX = new JetNumber(this, "TickMarkLengthX", 6);
        axisXPenStyle = new JetEnumeration(this, "AxisXPenStyle", 18);
        axisXPenColor = new JetColor(this, "AxisXPenColor", Color.black, true);
        axisXPenThickness = new JetUnitNumber(this, "AxisXPenThickness");
        axisXEndCaps = new JetEnumeration(this, "AxisXPenEndCaps", 14);
        axisXLineJoint = new JetEnumeration(this, "AxisXPenLineJoint", 57);
        axisXOutlined = new JetBoolean(this, "AxisXPenOutline", false);
        axisXVariabledDash = new JetBoolean(this, "AxisXPenVariabledDash", false);
        axisXTrans = new JetNumber(this, "AxisXTransparency", 0);

        tickXPenStyle = new JetEnumeration(this, "TickMarkXPenStyle", 18);
        tickXPenColor = new JetColor(this, "TickMarkXPenColor", Color.black, true);
        tickXPenThickness = new JetUnitNumber(this, "TickMarkXPenThickness");
        tickXEndCaps = new JetEnumeration(this, "TickMarkXPenEndCaps", 14);
        tickXLineJoint = new JetEnumeration(this, "TickMarkXPenLineJoint", 57);
        tickXOutlined = new JetBoolean(this, "TickMarkXPenOutline", false);
        tickXVariabledDash = new JetBoolean(this, "TickMarkXPenVariabledDash", false);
        tickXTrans = new JetNumber(this, "TickMarkXTransparency", 0);

        // X label font face has no default here; afterInit may copy it to the Y and Z fonts.
        axisXFontName = new JetFont(this, "AxisXFontFace");
        axisXFontStyle = new JetFontStyle(this, "AxisXFontStyle");
        axisXUnderline = new JetEnumeration(this, "AxisXFontUnderline", 29);
        axisXStrikeThrough = new JetEnumeration(this, "AxisXFontStrikeThrough", 25);
        axisXFontSize = new JetUnitNumber(this, "AxisXFontSize");
        axisXFontShearing = new JetNumber(this, "AxisXFontShearing");
        axisXFontRotation = new JetNumber(this, "AxisXFontRotation");
        axisXFontEffect1 = new JetEnumeration(this, "AxisXFontSpecialEffect1", 22);
        axisXFontEffect2 = new JetEnumeration(this, "AxisXFontSpecialEffect2", 23);

        axisXFontPenStyle = new JetEnumeration(this, "AxisXFontPenStyle", 18);
        axisXFontPenColor = new JetColor(this, "AxisXFontPenColor", Color.black, true);
        axisXFontPenEndCaps = new JetEnumeration(this, "AxisXFontPenEndCaps", 14);
        axisXFontPenLineJoint = new JetEnumeration(this, "AxisXFontPenLineJoint", 57);
        axisXFontPenOutlined = new JetBoolean(this, "AxisXFontPenOutline", false);
        axisXFontPenVariabledDash = new JetBoolean(this, "AxisXFontPenVariabledDash", false);
        axisXFontPenTrans = new JetNumber(this, "AxisXFontPenTransparency", 0);

        // Label width starts unset here and is given convertSize(-1) in the constructor.
        axisXLabelWidth = new JetUnitNumber(this, "AxisXLabelWidth");
        drawtickXbesteffort = new JetBoolean(this, "DrawAxisXBestEffort", false);

        // X label fill starts from the Color choice with black as axisXColor, so labels are black
        // unless changed.
        axisXFillPattern = new JetEnumeration(this, "AxisXFillPattern", 77);
        axisXBgTrans = new JetNumber(this, "AxisXBackgroundTransparency");
        axisXColor = new JetColor(this, "AxisXColor", Color.black, true);
        axisXTextureStyle = new JetEnumeration(this, "AxisXTextureStyle", 96);
        axisXForeColor = new JetColor(this, "AxisXTextureForeColor", Color.black, true);
        axisXBackColor = new JetColor(this, "AxisXTextureBackColor", Color.white, true);
        axisXGradientStyle = new JetEnumeration(this, "AxisXGradientStyle", 43);
        axisXStartColor = new JetColor(this, "AxisXGradientStartColor", Color.blue, true);
        axisXEndColor = new JetColor(this, "AxisXGradientEndColor", Color.red, true);
        // Label gradient points get no explicit default, unlike the paper and wall gradients,
        // which start at 0 and end at 100.
        axisXGradX1 = new JetNumber(this, "AxisXGradientStartX");
        axisXGradY1 = new JetNumber(this, "AxisXGradientStartY");
        axisXGradX2 = new JetNumber(this, "AxisXGradientEndX");
        axisXGradY2 = new JetNumber(this, "AxisXGradientEndY");

        // Y axis defaults: range 0 to 0, tick count -1 and increment -1; the label gap and tick
        // length match the X axis.
        showYAxis = new JetBoolean(this, "ShowAxisY", true);
        showYTickLabels = new JetBoolean(this, "ShowTickMarkLabelsY", true);
        // maxValue and minValue are JetDoubleNumber, so they keep fractional values unlike the
        // integer JetNumber settings.
        maxValue = new JetDoubleNumber(this, "MaxValue", 0);
        minValue = new JetDoubleNumber(this, "MinValue", 0);
        labelAxisGapY = new JetNumber(this, "LabelAxisGapY", 16);
        tickTypeY = new JetEnumeration(this, "TickMarkTypeY", 97);
        tickMarkLengthY = new JetNumber(this, "TickMarkLengthY", 6);
        numOfTick = new JetNumber(this, "NumberOfTickMarks", -1);
        axisIncrement = new JetDoubleNumber(this, "AxisIncrement", -1);

        axisYPenStyle = new JetEnumeration(this, "AxisYPenStyle", 18);
        axisYPenColor = new JetColor(this, "AxisYPenColor", Color.black, true);
        axisYPenThickness = new JetUnitNumber(this, "AxisYPenThickness");
        axisYEndCaps = new JetEnumeration(this, "AxisYPenEndCaps", 14);
        axisYLineJoint = new JetEnumeration(this, "AxisYPenLineJoint", 57);
        axisYOutlined = new JetBoolean(this, "AxisYPenOutline", false);
        axisYVariabledDash = new JetBoolean(this, "AxisYPenVariabledDash", false);
        axisYTrans = new JetNumber(this, "AxisYTransparency", 0);

        tickYPenStyle = new JetEnumeration(this, "TickMarkYPenStyle", 18);
        tickYPenColor = new JetColor(this, "TickMarkYPenColor", Color.black, true);
        // The 1 given here does not last: the constructor sets this thickness to convertSize(2).
        tickYPenThickness = new JetUnitNumber(this, "TickMarkYPenThickness", 1);
        tickYEndCaps = new JetEnumeration(this, "TickMarkYPenEndCaps", 14);
        tickYLineJoint = new JetEnumeration(this, "TickMarkYPenLineJoint", 57);
        tickYOutlined = new JetBoolean(this, "TickMarkYPenOutline", false);
        tickYVariabledDash = new JetBoolean(this, "TickMarkYPenVariabledDash", false);
        tickYTrans = new JetNumber(this, "TickMarkYTransparency", 0);

        axisYFontName = new JetFont(this, "AxisYFontFace");
        axisYFontStyle = new JetFontStyle(this, "AxisYFontStyle");
        axisYUnderline = new JetEnumeration(this, "AxisYFontUnderline", 29);
        axisYStrikeThrough = new JetEnumeration(this, "AxisYFontStrikeThrough", 25);
        axisYFontSize = new JetUnitNumber(this, "AxisYFontSize");
        axisYFontShearing = new JetNumber(this, "AxisYFontShearing");
        axisYFontRotation = new JetNumber(this, "AxisYFontRotation");
        axisYFontEffect1 = new JetEnumeration(this, "AxisYFontSpecialEffect1", 22);
        axisYFontEffect2 = new JetEnumeration(this, "AxisYFontSpecialEffect2", 23);

        axisYFontPenStyle = new JetEnumeration(this, "AxisYFontPenStyle", 18);
        axisYFontPenColor = new JetColor(this, "AxisYFontPenColor", Color.black, true);
        axisYFontPenEndCaps = new JetEnumeration(this, "AxisYFontPenEndCaps", 14);
        axisYFontPenLineJoint = new JetEnumeration(this, "AxisYFontPenLineJoint", 57);
        axisYFontPenOutlined = new JetBoolean(this, "AxisYFontPenOutline", false);
        axisYFontPenVariabledDash = new JetBoolean(this, "AxisYFontPenVariabledDash", false);
        axisYFontPenTrans = new JetNumber(this, "AxisYFontPenTransparency", 0);

        axisYLabelWidth = new JetUnitNumber(this, "AxisYLabelWidth");
        drawtickYbesteffort = new JetBoolean(this, "DrawAxisYBestEffort", false);

        axisYFillPattern = new JetEnumeration(this, "AxisYFillPattern", 77);
        axisYBgTrans = new JetNumber(this, "AxisYBackgroundTransparency");
        axisYColor = new JetColor(this, "AxisYColor", Color.black, true);
        axisYTextureStyle = new JetEnumeration(this, "AxisYTextureStyle", 96);
        axisYForeColor = new JetColor(this, "AxisYTextureForeColor", Color.black, true);
        axisYBackColor = new JetColor(this, "AxisYTextureBackColor", Color.white, true);
        axisYGradientStyle = new JetEnumeration(this, "AxisYGradientStyle", 43);
        axisYStartColor = new JetColor(this, "AxisYGradientStartColor", Color.blue, true);
        axisYEndColor = new JetColor(this, "AxisYGradientEndColor", Color.red, true);
        axisYGradX1 = new JetNumber(this, "AxisYGradientStartX");
        axisYGradY1 = new JetNumber(this, "AxisYGradientStartY");
        axisYGradX2 = new JetNumber(this, "AxisYGradientEndX");
        axisYGradY2 = new JetNumber(this, "AxisYGradientEndY");

        showZAxis = new JetBoolean(this, "ShowAxisZ", true);
        showZTickLabels = new JetBoolean(this, "ShowTickMarkLabelsZ", true);
        numOfZLabels = new JetNumber(this, "NumOfLabelsZ", -1);
        labelEveryNTickMarksZ = new JetNumber(this, "LabelEveryNTickMarksZ", 1);
        labelAxisGapZ = new JetNumber(this, "LabelAxisGapZ", 16);
        tickTypeZ = new JetEnumeration(this, "TickMarkTypeZ", 97);
        tickMarkLengthZ = new JetNumber(this, "TickMarkLengthZ", 6);

        axisZPenStyle = new JetEnumeration(this, "AxisZPenStyle", 18);
        axisZPenColor = new JetColor(this, "AxisZPenColor", Color.black, true);
        axisZPenThickness = new JetUnitNumber(this, "AxisZPenThickness");
        axisZEndCaps = new JetEnumeration(this, "AxisZPenEndCaps", 14);
        axisZLineJoint = new JetEnumeration(this, "AxisZPenLineJoint", 57);
        axisZOutlined = new JetBoolean(this, "AxisZPenOutline", false);
        axisZVariabledDash = new JetBoolean(this, "AxisZPenVariabledDash", false);
        axisZTrans = new JetNumber(this, "AxisZTransparency", 0);

        tickZPenStyle = new JetEnumeration(this, "TickMarkZPenStyle", 18);
        tickZPenColor = new JetColor(this, "TickMarkZPenColor", Color.black, true);
        tickZPenThickness = new JetUnitNumber(this, "TickMarkZPenThickness");
        tickZEndCaps = new JetEnumeration(this, "TickMarkZPenEndCaps", 14);
        tickZLineJoint = new JetEnumeration(this, "TickMarkZPenLineJoint", 57);
        tickZOutlined = new JetBoolean(this, "TickMarkZPenOutline", false);
        tickZVariabledDash = new JetBoolean(this, "TickMarkZPenVariabledDash", false);
        tickZTrans = new JetNumber(this, "TickMarkZTransparency", 0);


        axisZFontName = new JetFont(this, "AxisZFontFace");
        axisZFontStyle = new JetFontStyle(this, "AxisZFontStyle");
        axisZUnderline = new JetEnumeration(this, "AxisZFontUnderline", 29);
        axisZStrikeThrough = new JetEnumeration(this, "AxisZFontStrikeThrough", 25);
        axisZFontSize = new JetUnitNumber(this, "AxisZFontSize");
        axisZFontShearing = new JetNumber(this, "AxisZFontShearing");
        axisZFontRotation = new JetNumber(this, "AxisZFontRotation");
        axisZFontEffect1 = new JetEnumeration(this, "AxisZFontSpecialEffect1", 22);
        axisZFontEffect2 = new JetEnumeration(this, "AxisZFontSpecialEffect2", 23);

        axisZFontPenStyle = new JetEnumeration(this, "AxisZFontPenStyle", 18);
        axisZFontPenColor = new JetColor(this, "AxisZFontPenColor", Color.black, true);
        axisZFontPenEndCaps = new JetEnumeration(this, "AxisZFontPenEndCaps", 14);
        axisZFontPenLineJoint = new JetEnumeration(this, "AxisZFontPenLineJoint", 57);
        axisZFontPenOutlined = new JetBoolean(this, "AxisZFontPenOutline", false);
        axisZFontPenVariabledDash = new JetBoolean(this, "AxisZFontPenVariabledDash", false);
        axisZFontPenTrans = new JetNumber(this, "AxisZFontPenTransparency", 0);

        axisZLabelWidth = new JetUnitNumber(this, "AxisZLabelWidth");
        drawtickZbesteffort = new JetBoolean(this, "DrawAxisZBestEffort", false);

        axisZFillPattern = new JetEnumeration(this, "AxisZFillPattern", 77);
        axisZBgTrans = new JetNumber(this, "AxisZBackgroundTransparency");
        axisZColor = new JetColor(this, "AxisZColor", Color.black, true);
        axisZTextureStyle = new JetEnumeration(this, "AxisZTextureStyle", 96);
        axisZForeColor = new JetColor(this, "AxisZTextureForeColor", Color.black, true);
        axisZBackColor = new JetColor(this, "AxisZTextureBackColor", Color.white, true);
        axisZGradientStyle = new JetEnumeration(this, "AxisZGradientStyle", 43);
        axisZStartColor = new JetColor(this, "AxisZGradientStartColor", Color.blue, true);
        axisZEndColor = new JetColor(this, "AxisZGradientEndColor", Color.red, true);
        axisZGradX1 = new JetNumber(this, "AxisZGradientStartX");
        axisZGradY1 = new JetNumber(this, "AxisZGradientStartY");
        axisZGradX2 = new JetNumber(this, "AxisZGradientEndX");
        axisZGradY2 = new JetNumber(this, "AxisZGradientEndY");

        // Bold and Italic are read only by afterInit, which clears them after use.
        boldStyle = new JetBoolean(this, "Bold", false);
        italicStyle = new JetBoolean(this, "Italic", false);

        // Both threshold lines are hidden by default, at 60 and 20, red and blue.
        showThreshold = new JetBoolean(this, "ShowThresholdLine", false);
        showThreshold2 = new JetBoolean(this, "ShowThresholdLine2", false);
        thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 60);
        thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red, true);
        thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 20);
        thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue, true);
        fillTransparent = new JetDoubleNumber(this, "FillTransparent", 60);

        // Contour pen defaults; the constructor selects Solid Line, Square and Round and sets the
        // thickness to convertSize(1).
        contourPenStyle = new JetEnumeration(this, "ContourPenStyle", 18);
        contourPenColor = new JetColor(this, "ContourPenColor", Color.black, true);
        contourPenThickness = new JetUnitNumber(this, "ContourPenThickness");
        contourPenEndCaps = new JetEnumeration(this, "ContourPenEndCaps", 14);
        contourPenLineJoint = new JetEnumeration(this, "ContourPenLineJoint", 57);
        contourPenOutlined = new JetBoolean(this, "ContourPenOutline", false);
        contourPenVariabledDash = new JetBoolean(this, "ContourPenVariabledDash", false);
        contourPenTrans = new JetNumber(this, "ContourPenTransparency", 0);

        hintFontName = new JetFont(this, "HintFontFace");
        hintFontStyle = new JetFontStyle(this, "HintFontStyle");
        hintUnderline = new JetEnumeration(this, "HintFontUnderline", 29);
        hintStrikeThrough = new JetEnumeration(this, "HintFontStrikeThrough", 25);
        // Hint font size is created with 12 and then overwritten with convertSize(18) by the
        // constructor.
        hintFontSize = new JetUnitNumber(this, "HintFontSize", 12);
        hintFontShearing = new JetNumber(this, "HintFontShearing");
        hintFontRotation = new JetNumber(this, "HintFontRotation");
        hintFontEffect1 = new JetEnumeration(this, "HintFontSpecialEffect1", 22);
        hintFontEffect2 = new JetEnumeration(this, "HintFontSpecialEffect2", 23);

        hintFontPenStyle = new JetEnumeration(this, "HintFontPenStyle", 18);
        hintFontPenColor = new JetColor(this, "HintFontPenColor", Color.black, true);
        hintFontPenEndCaps = new JetEnumeration(this, "HintFontPenEndCaps", 14);
        hintFontPenLineJoint = new JetEnumeration(this, "HintFontPenLineJoint", 57);
        hintFontPenOutlined = new JetBoolean(this, "HintFontPenOutline", false);
        hintFontPenVariabledDash = new JetBoolean(this, "HintFontPenVariabledDash", false);
        hintFontPenTrans = new JetNumber(this, "HintFontPenTransparency", 0);

        // The hint fill starts from the Color choice with black text, matching the axis label
        // fills.
        hintFillPattern = new JetEnumeration(this, "HintFontFillPattern", 77);
        hintBgTrans = new JetNumber(this, "HintFontBackgroundTransparency");
        hintColor = new JetColor(this, "HintFontColor", Color.black, true);
        hintTextureStyle = new JetEnumeration(this, "HintFontTextureStyle", 96);
        hintForeColor = new JetColor(this, "HintFontTextureForeColor", Color.black, true);
        hintBackColor = new JetColor(this, "HintFontTextureBackColor", Color.white, true);
        hintGradientStyle = new JetEnumeration(this, "HintFontGradientStyle", 43);
        hintStartColor = new JetColor(this, "HintFontGradientStartColor", Color.blue, true);
        hintEndColor = new JetColor(this, "HintFontGradientEndColor", Color.red, true);
        hintGradX1 = new JetNumber(this, "HintFontGradientStartX");
        hintGradY1 = new JetNumber(this, "HintFontGradientStartY");
        hintGradX2 = new JetNumber(this, "HintFontGradientEndX");
        hintGradY2 = new JetNumber(this, "HintFontGradientEndY");


        // Word wrap is off by default for both axes that support it.
        axisXWordWrap = new JetBoolean(this, "AxisXWordWrap", false);
        axisZWordWrap = new JetBoolean(this, "AxisZWordWrap", false);
    }

    /**
     * Used by afterInit to report bold or italic settings that could not be copied onto the axis
     * fonts.
     */
    private static JRLogger logger = JRLogger.getLogger(JetRptChartCoordinatepaper.class.getName());

    /**
     * Builds a new element with its design defaults: properties first, then unit sizes through
     * convertSize, the template type and initial geometry, enumeration choices, wall colors and
     * the setCanChangeByOthers flags. Every size here passes through convertSize before being
     * stored, the same route setEditable uses for its geometry.
     */
    public JetRptChartCoordinatepaper()
    {
        initProperties();
        // Label widths start at convertSize(-1) for all three axes.
        axisXLabelWidth.setUnitValue(convertSize(-1));
        axisYLabelWidth.setUnitValue(convertSize(-1));
        axisZLabelWidth.setUnitValue(convertSize(-1));
        // Axis label fonts start at convertSize(12), while the hint font is given convertSize(18)
        // further down.
        axisXFontSize.setUnitValue(convertSize(12));
        axisYFontSize.setUnitValue(convertSize(12));
        axisZFontSize.setUnitValue(convertSize(12));
        // Paper and gridline pens are 1 wide, axis and tick pens 2, before conversion.
        penThickness.setUnitValue(convertSize(1));
        xPenThickness.setUnitValue(convertSize(1));
        yPenThickness.setUnitValue(convertSize(1));
        zPenThickness.setUnitValue(convertSize(1));
        // Tick pen thicknesses are set here to the same 2 as the axis pens, replacing the 1 given
        // to the Y tick pen in initProperties.
        axisXPenThickness.setUnitValue(convertSize(2));
        axisYPenThickness.setUnitValue(convertSize(2));
        axisZPenThickness.setUnitValue(convertSize(2));
        tickXPenThickness.setUnitValue(convertSize(2));
        tickYPenThickness.setUnitValue(convertSize(2));
        tickZPenThickness.setUnitValue(convertSize(2));
        contourPenThickness.setUnitValue(convertSize(1));
        hintFontSize.setUnitValue(convertSize(18));
        // Enumerations are set by display text here, while getPropertiesForAdhoc and the builder
        // methods read them back as indices with intValue.
        labelvalue.set("Intact");
        labelposition.set("Sticker");
        // Registers the template type; iNX, iNY, iNWidth and iNHeight receive the converted 0, 37,
        // 390 and 335, the same numbers setEditable applies to x, y, width and height.
        setObjectType(DSTemplatible.CHARTCOORDINATEPAPER);
        iNX = convertSize(0);
        iNY = convertSize(37);
        iNWidth = convertSize(390);
        iNHeight = convertSize(335);
        // Unless changed later, pens are solid with square ends and miter joints, the paper fill
        // is None and walls, floor and axis labels use the Color pattern.
        mode.set("Rotation");
        penStyle.set("Solid Line");
        endCaps.set("Square");
        lineJoint.set("Miter");
        fillPattern.set("None");
        layout.set("Tile");
        textureStyle.set("Small Dot");
        gradientStyle.set("Linear");
        xPenStyle.set("Solid Line");
        yPenStyle.set("Solid Line");
        zPenStyle.set("Solid Line");
        xEndCaps.set("Square");
        xLineJoint.set("Miter");
        yEndCaps.set("Square");
        yLineJoint.set("Miter");
        zEndCaps.set("Square");
        zLineJoint.set("Miter");
        xyFillPattern.set("Color");
        xyTextureStyle.set("Small Dot");
        xyGradientStyle.set("Linear");
        yzFillPattern.set("Color");
        yzTextureStyle.set("Small Dot");
        yzGradientStyle.set("Linear");
        floorFillPattern.set("Color");
        floorTextureStyle.set("Small Dot");
        floorGradientStyle.set("Linear");
        // The wall-bound fill starts at None while the walls and floor start at Color.
        wallBoundFillPattern.set("None");
        wallBoundFillTextureStyle.set("Small Dot");
        wallBoundFillGradientStyle.set("Linear");
        // Tick marks of all three axes start on the Outside choice.
        tickTypeX.set("Outside");
        tickTypeY.set("Outside");
        tickTypeZ.set("Outside");
        axisXPenStyle.set("Solid Line");
        axisXEndCaps.set("Square");
        axisXLineJoint.set("Miter");
        axisYPenStyle.set("Solid Line");
        axisYEndCaps.set("Square");
        axisYLineJoint.set("Miter");
        axisZPenStyle.set("Solid Line");
        axisZEndCaps.set("Square");
        axisZLineJoint.set("Miter");
        tickXPenStyle.set("Solid Line");
        tickXEndCaps.set("Square");
        tickXLineJoint.set("Miter");
        tickYPenStyle.set("Solid Line");
        tickYEndCaps.set("Square");
        tickYLineJoint.set("Miter");
        tickZPenStyle.set("Solid Line");
        tickZEndCaps.set("Square");
        tickZLineJoint.set("Miter");
        axisXFontStyle.set("Plain");
        axisYFontStyle.set("Plain");
        axisXUnderline.set("None");
        axisYUnderline.set("None");
        axisZUnderline.set("None");
        axisXStrikeThrough.set("None");
        axisYStrikeThrough.set("None");
        axisZStrikeThrough.set("None");
        axisXFontEffect1.set("None");
        axisXFontEffect2.set("None");
        axisYFontEffect1.set("None");
        axisYFontEffect2.set("None");
        axisZFontEffect1.set("None");
        axisZFontEffect2.set("None");
        axisXFontPenStyle.set("Solid Line");
        axisXFontPenEndCaps.set("Square");
        axisXFontPenLineJoint.set("Miter");
        axisYFontPenStyle.set("Solid Line");
        axisYFontPenEndCaps.set("Square");
        axisYFontPenLineJoint.set("Miter");
        axisZFontPenStyle.set("Solid Line");
        axisZFontPenEndCaps.set("Square");
        axisZFontPenLineJoint.set("Miter");
        axisXFillPattern.set("Color");
        axisXTextureStyle.set("Small Dot");
        axisXGradientStyle.set("Linear");
        axisYFillPattern.set("Color");
        axisYTextureStyle.set("Small Dot");
        axisYGradientStyle.set("Linear");
        axisZFillPattern.set("Color");
        axisZTextureStyle.set("Small Dot");
        axisZGradientStyle.set("Linear");
        // Only the wall and floor backgrounds become white; bgColor and wallBoundFillBgColor keep
        // the null from initProperties.
        xyBgColor.set(Color.white);
        yzBgColor.set(Color.white);
        floorBgColor.set(Color.white);
        // setCanChangeByOthers(false) is applied to outline and dash flags, the paper margins and
        // the best-effort flags; the color and font properties keep their setting, and afterInit
        // checks those with isChangeByOther when it copies settings.
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);
        xOutlined.setCanChangeByOthers(false);
        xVariabledDash.setCanChangeByOthers(false);
        yOutlined.setCanChangeByOthers(false);
        yVariabledDash.setCanChangeByOthers(false);
        zOutlined.setCanChangeByOthers(false);
        zVariabledDash.setCanChangeByOthers(false);
        axisXOutlined.setCanChangeByOthers(false);
        axisXVariabledDash.setCanChangeByOthers(false);
        axisYOutlined.setCanChangeByOthers(false);
        axisYVariabledDash.setCanChangeByOthers(false);
        axisZOutlined.setCanChangeByOthers(false);
        axisZVariabledDash.setCanChangeByOthers(false);
        tickXOutlined.setCanChangeByOthers(false);
        tickYOutlined.setCanChangeByOthers(false);
        tickZOutlined.setCanChangeByOthers(false);
        axisXFontPenOutlined.setCanChangeByOthers(false);
        axisYFontPenOutlined.setCanChangeByOthers(false);
        axisZFontPenOutlined.setCanChangeByOthers(false);
        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);
        drawtickXbesteffort.setCanChangeByOthers(false);
        drawtickYbesteffort.setCanChangeByOthers(false);
        drawtickZbesteffort.setCanChangeByOthers(false);

        contourPenOutlined.setCanChangeByOthers(false);
        contourPenVariabledDash.setCanChangeByOthers(false);
        // Contour pen choices; its line joint is Round, the only pen here not set to Miter.
        contourPenStyle.set("Solid Line");
        contourPenEndCaps.set("Square");
        contourPenLineJoint.set("Round");

        hintFontPenOutlined.setCanChangeByOthers(false);
        hintFontPenVariabledDash.setCanChangeByOthers(false);
        // Hint text choices mirror the axis labels: no underline, strike-through or effects, a
        // solid square-capped pen and a Color fill.
        hintUnderline.set("None");
        hintFontPenStyle.set("Solid Line");
        hintFontPenEndCaps.set("Square");
        hintFontPenLineJoint.set("Miter");
        hintStrikeThrough.set("None");
        hintFontEffect1.set("None");
        hintFontEffect2.set("None");
        hintFillPattern.set("Color");
        hintTextureStyle.set("Small Dot");
        hintGradientStyle.set("Linear");
    }

    /**
     * Calls the inherited setEditable first, then sets the editable geometry to the converted 0,
     * 37, 390 and 335, the values the constructor stores in iNX to iNHeight.
     */
    @Override
    public void setEditable()
    {
        super.setEditable();
        x.setUnitValue(convertSize(0));
        y.setUnitValue(convertSize(37));
        width.setUnitValue(convertSize(390));
        height.setUnitValue(convertSize(335));
    }

    /**
     * Fixed, unlocalized prefix, while getPrefix looks up the same text as a key through
     * JResource.
     */
    @Override
    public String getInstancePrefix()
    {
        return "ChartCoordinatepaper";
    }

    /**
     * Localized prefix, obtained by passing the key ChartCoordinatepaper to JResource.getMessage.
     */
    @Override
    public String getPrefix()
    {

        return JResource.getMessage("ChartCoordinatepaper");
    }

    /**
     * Runs the migration at most when isAfterInit is false and always ends by calling
     * super.afterInit. Each setting is carried over as a change-by link when its source is bound
     * to another object, and as its current value otherwise, so the targets follow the same source
     * the original did.
     */
    @Override
    public void afterInit()
    {
        // Skipped when afterInit has already run, so the copies below are not repeated.
        if (!isAfterInit())
        {
            // reports of older versions: copy the shared settings onto the per-axis properties
            if (((JetRootable) JetObject.getRoot(this)).getVersion() <= 65541)
            {
                // The paper background and border color both take the element's background: a
                // change-by link to cFBackground when getBackgroundChBy is true, else the fixed
                // cNBackground color.
                if (getBackgroundChBy())
                {
                    bgColor.setChangeByObject(cFBackground);
                    penColor.setChangeByObject(cFBackground);
                }
                else
                {
                    Color c = cNBackground;
                    bgColor.set(c);
                    penColor.set(c);
                }
                // Index 1 is the solid-color branch of getPaperPattern, so the migrated paper is
                // filled with the bgColor set just above.
                fillPattern.set(Integer.valueOf(1));

                // xPenColor is the single source for fourteen colors: the Y and Z gridlines, plus
                // the axis line, tick, label pen and label fill colors of all three axes.
                if (xPenColor.isChangeByOther())
                {
                    // The change-by object is cast to String and the same string is given to every
                    // target.
                    String changeBy=(String)xPenColor.getChangeByObject();
                    yPenColor.setChangeByObject(changeBy);
                    zPenColor.setChangeByObject(changeBy);
                    
                    axisXPenColor.setChangeByObject(changeBy);
                    axisYPenColor.setChangeByObject(changeBy);
                    axisZPenColor.setChangeByObject(changeBy);
                    
                    tickXPenColor.setChangeByObject(changeBy);
                    tickYPenColor.setChangeByObject(changeBy);
                    tickZPenColor.setChangeByObject(changeBy);

                    axisXFontPenColor.setChangeByObject(changeBy);
                    axisYFontPenColor.setChangeByObject(changeBy);
                    axisZFontPenColor.setChangeByObject(changeBy);

                    axisXColor.setChangeByObject(changeBy);
                    axisYColor.setChangeByObject(changeBy);
                    axisZColor.setChangeByObject(changeBy);
                }
                else
                {
                    // Value path: every target receives the Color that xPenColor holds at this
                    // moment.
                    Color c=xPenColor.get();
                    yPenColor.set(c);
                    zPenColor.set(c);
                    
                    axisXPenColor.set(c);
                    axisYPenColor.set(c);
                    axisZPenColor.set(c);

                    tickXPenColor.set(c);
                    tickYPenColor.set(c);
                    tickZPenColor.set(c);
                    
                    axisXFontPenColor.set(c);
                    axisYFontPenColor.set(c);
                    axisZFontPenColor.set(c);
                    
                    axisXColor.set(c);
                    axisYColor.set(c);
                    axisZColor.set(c);

                }
                
                // XY wall background is copied to the YZ wall and the floor in the same two ways.
                if (xyBgColor.isChangeByOther())
                {
                    String changeBy=(String)xyBgColor.getChangeByObject();
                    yzBgColor.setChangeByObject(changeBy);
                    floorBgColor.setChangeByObject(changeBy);
                }
                else
                {
                    Color c=xyBgColor.get();
                    yzBgColor.set(c);
                    floorBgColor.set(c);
                }

                // X label font face is copied to Y and Z, as a link when bound, else as the face
                // name.
                if (axisXFontName.isChangeByOther())
                {
                    String changeBy=(String)axisXFontName.getChangeByObject();
                    axisYFontName.setChangeByObject(changeBy);
                    axisZFontName.setChangeByObject(changeBy);
                }
                else
                {
                    String f=axisXFontName.get();
                    axisYFontName.set(f);
                    axisZFontName.set(f);
                }

                // Font size and, below, label width are copied through getInt and setInt without a
                // change-by check, so Y and Z receive the X value as a plain integer even when X
                // is bound.
                int sz=axisXFontSize.getInt();
                axisYFontSize.setInt(sz);
                axisZFontSize.setInt(sz);

                // Bold and italic become the axis font styles only when neither flag is bound;
                // with one or both bound, all three styles stay as they are and an error is logged
                // naming the bound flags, such as Bold when only bold is bound.
                if (!boldStyle.isChangeByOther() && !italicStyle.isChangeByOther())
                {
                    boolean b = boldStyle.get();
                    boolean i = italicStyle.get();
                    axisXFontStyle.setFontStyle(b, i);
                    axisYFontStyle.setFontStyle(b, i);
                    axisZFontStyle.setFontStyle(b, i);
                }
                else
                {
                    // The error is built only when error logging is enabled; the name fills the
                    // RPT_53 message, wrapped in an UnsupportedFunctionException.
                    if (logger.isErrorEnabled())
                    {
                        String name = "";
                        if (boldStyle.isChangeByOther() && italicStyle.isChangeByOther())
                        {
                            name = "Bold and Italic";
                        }
                        else if (boldStyle.isChangeByOther())
                        {
                            name = "Bold";
                        }
                        else
                        {
                            name = "Italic";
                        }

                        logger.error("", new UnsupportedFunctionException(JResource.getMessage("RPT_53", new String[]
                                {
                                    name
                                })));
                    }
                }
                // Both flags are cleared after either branch, so they hold false once migration is
                // done.
                boldStyle.set(false);
                italicStyle.set(false);

                // Label width is copied from X to Y and Z as a plain integer.
                int w = axisXLabelWidth.getInt();
                axisYLabelWidth.setInt(w);
                axisZLabelWidth.setInt(w);
                
                // Best-effort drawing flag is copied as a link when bound, else as its boolean
                // value.
                if (drawtickXbesteffort.isChangeByOther())
                {
                    String changeBy=(String)drawtickXbesteffort.getChangeByObject();
                    drawtickYbesteffort.setChangeByObject(changeBy);
                    drawtickZbesteffort.setChangeByObject(changeBy);
                }
                else
                {
                    boolean best=drawtickXbesteffort.get();
                    drawtickYbesteffort.set(best);
                    drawtickZbesteffort.set(best);
                }
            }
        }
        // Called after the migration block in every case, whether or not migration ran.
        super.afterInit();
    }

    /**
     * Builds a new border pen from the paper pen fields on each call: dash pattern, end caps and
     * line joint from enumeration indices, thickness from penThickness, and a color whose alpha is
     * borderTrans divided by 100, so 25 becomes 0.25f.
     */
    public ChartPenStyle getPaperPen()
    {
        ChartColorPattern color = new ChartColorPattern(penColor.getValue());
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(penStyle.intValue());
        // Dividing by 100.0f keeps the fraction; integer division would turn 25/100 into 0.
        color.setAlpha(borderTrans.intValue() / 100.0f);
        // The thickness goes in as the int value of the unit property.
        p.setPenWidth(penThickness.intValue());
        p.setEndCaps(endCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(lineJoint.intValue());
        p.setOutlined(outlined.booleanValue());
        p.setVariabledDash(variabledDash.booleanValue());
        return p;
    }

    /**
     * Returns the paper background by fillPattern index: 0 gives null, 1 a color, 2 a texture, 3 a
     * gradient, 4 an image, and any other index null. Each pattern's alpha comes from bgTrans
     * divided by 100.
     */
    public ChartFillPattern getPaperPattern(Component c)
    {
        ChartFillPattern o=null;
        switch (fillPattern.intValue())
        {
            // Index 0 returns at once; the default branch reaches the same null through o.
            case 0:
                return null;
            case 1:
                // Color branch, the one afterInit selects for older reports; bgTrans 50 gives
                // alpha 0.5f.
                o=new ChartColorPattern(bgColor.getValue());
                ((ChartColorPattern) o).setAlpha(bgTrans.intValue() / 100.0f);
                break;
            case 2:
                // Exceptions from the texture calls are caught without logging: if the constructor
                // throws, o stays null and null is returned; if setAlpha throws, the pattern is
                // returned without its alpha.
                try
                {
                    o=new ChartTexturePattern(textureStyle.intValue(),
                            new ChartColorPattern(tForeColor.getValue()),
                            new ChartColorPattern(tBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(bgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    // Gradient points are fractions with y inverted: start (0,0) and end (100,100)
                    // give (0,1) and (1,0), and a start of (50,25) gives (0.5,0.75).
                    o=new ChartGradientPattern(gradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            startColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            endColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float((float) (gradX1.intValue()) / 100,
                            1f - ((float) (gradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float((float) (gradX2.intValue()) / 100,
                            1f - ((float) (gradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(bgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 4:
                // A null or empty image name leaves o null, so the image branch then returns null.
                String imgName = image.get();
                if (imgName != null && imgName.length() > 0)
                {
                    // Anchor values are fractions of the unit square, with y inverted so imgY 100
                    // maps to 0.
                    float x = imgX.intValue() / 100.0f;
                    float y = 1.0f - (imgY.intValue() / 100.0f);
                    float w = imgWidth.intValue() / 100.0f;
                    float h = imgHeight.intValue() / 100.0f;
                    // Width and height are cut so the rectangle ends at 1.0 at most. Example: imgX
                    // 20, imgY 100, width 100, height 100 give x 0.2 and y 0; w shrinks from 1.0
                    // to 0.8 because 0.2 + 1.0 > 1, while h stays 1.0 because 0 + 1.0 is not
                    // greater than 1.
                    w = x + w > 1.0f ? (1.0f - x) : w;
                    h = y + h > 1.0f ? (1.0f - y) : h;
                    Rectangle2D.Float anchor = new Rectangle2D.Float(x, y, w, h);

                    int l = layout.intValue();
                    float alpha = bgTrans.intValue() / 100.0f;
                    // path is empty, so fullName is the file separator followed by the image name,
                    // such as /logo.png where the separator is a slash.
                    String path="";

                    String fullName = path + File.separator + image.get();
                    // The layout index and the bgTrans fraction are passed along with the anchor
                    // to ChartCustomizedPattern.
                    o=new ChartCustomizedPattern(fullName, anchor, l, alpha);
                }
                break;
            default:
                break;
        }
        return o;
    }

    /**
     * Builds the X gridline pen the same way getPaperPen builds the border pen, from the xPen*
     * fields and gridXTrans; gridXTrans 40 gives alpha 0.4f.
     */
    public ChartPenStyle getGridXPen()
    {
        // The color pattern is created empty and filled through setColor, while getPaperPen passes
        // the color to the constructor.
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(xPenStyle.intValue());
        color.setColor(xPenColor.getValue());
        color.setAlpha(gridXTrans.intValue() / 100.0f);
        p.setPenWidth(xPenThickness.intValue());
        p.setEndCaps(xEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(xLineJoint.intValue());
        p.setOutlined(xOutlined.booleanValue());
        p.setVariabledDash(xVariabledDash.booleanValue());
        return p;
    }

    /**
     * Y gridline counterpart of getGridXPen, built from the yPen* fields with gridYTrans as
     * transparency.
     */
    public ChartPenStyle getGridYPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(yPenStyle.intValue());
        color.setColor(yPenColor.getValue());
        color.setAlpha(gridYTrans.intValue() / 100.0f);
        p.setPenWidth(yPenThickness.intValue());
        p.setEndCaps(yEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(yLineJoint.intValue());
        p.setOutlined(yOutlined.booleanValue());
        p.setVariabledDash(yVariabledDash.booleanValue());
        return p;
    }

    /**
     * Z gridline counterpart of getGridXPen, built from the zPen* fields with gridZTrans as
     * transparency.
     */
    public ChartPenStyle getGridZPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(zPenStyle.intValue());
        color.setColor(zPenColor.getValue());
        color.setAlpha(gridZTrans.intValue() / 100.0f);
        p.setPenWidth(zPenThickness.intValue());
        p.setEndCaps(zEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(zLineJoint.intValue());
        p.setOutlined(zOutlined.booleanValue());
        p.setVariabledDash(zVariabledDash.booleanValue());
        return p;
    }

    /**
     * Builds the XY wall fill from the xyFillPattern index: 1 color, 2 texture, 3 gradient; any
     * other index, 0 included, returns null, and there is no image branch. o is typed Object and
     * cast at the end, so every branch must assign a ChartFillPattern subclass.
     */
    public ChartFillPattern getXYWallPattern()
    {
        Object o=null;
        switch (xyFillPattern.intValue())
        {
            case 1:
                // The constructor's default reaches this branch with white; the explicit xyBgTrans
                // of 0 gives alpha 0.0f.
                o=new ChartColorPattern(xyBgColor.getValue());
                ((ChartColorPattern) o).setAlpha(xyBgTrans.intValue() / 100.0f);
                break;
            case 2:
                // As in getPaperPattern, exceptions in the texture and gradient branches are
                // caught without logging.
                try
                {
                    o=new ChartTexturePattern(xyTextureStyle.intValue(),
                            new ChartColorPattern(xyForeColor.getValue()),
                            new ChartColorPattern(xyBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(xyBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    // Gradient points use the same percent-to-fraction mapping with inverted y as
                    // the paper gradient.
                    o=new ChartGradientPattern(xyGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            xyStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            xyEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float((float) (xyGradX1.intValue()) / 100,
                            1f - ((float) (xyGradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float((float) (xyGradX2.intValue()) / 100,
                            1f - ((float) (xyGradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(xyBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            // Indices outside 1 to 3 return null directly instead of leaving o null.
            default:
                return null;
        }
        return (ChartFillPattern) o;
    }

    /**
     * Same three-branch switch as getXYWallPattern, over the yz* fields.
     */
    public ChartFillPattern getYZWallPattern()
    {
        Object o=null;
        switch (yzFillPattern.intValue())
        {
            case 1:
                o=new ChartColorPattern(yzBgColor.getValue());
                ((ChartColorPattern) o).setAlpha(yzBgTrans.intValue() / 100.0f);
                break;
            case 2:
                try
                {
                    o=new ChartTexturePattern(yzTextureStyle.intValue(),
                            new ChartColorPattern(yzForeColor.getValue()),
                            new ChartColorPattern(yzBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(yzBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    o=new ChartGradientPattern(yzGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            yzStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            yzEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float((float) (yzGradX1.intValue()) / 100,
                            1f - ((float) (yzGradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float((float) (yzGradX2.intValue()) / 100,
                            1f - ((float) (yzGradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(yzBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            default:
                return null;
        }
        return (ChartFillPattern) o;
    }

    /**
     * Same three-branch switch as getXYWallPattern, over the floor* fields.
     */
    public ChartFillPattern getFloorPattern()
    {
        Object o=null;
        switch (floorFillPattern.intValue())
        {
            case 1:
                o=new ChartColorPattern(floorBgColor.getValue());
                ((ChartColorPattern) o).setAlpha(floorBgTrans.intValue() / 100.0f);
                break;
            case 2:
                try
                {
                    o=new ChartTexturePattern(floorTextureStyle.intValue(),
                            new ChartColorPattern(floorForeColor.getValue()),
                            new ChartColorPattern(floorBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(floorBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    o=new ChartGradientPattern(floorGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            floorStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            floorEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float((float) (floorGradX1.intValue()) / 100,
                            1f - ((float) (floorGradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float((float) (floorGradX2.intValue()) / 100,
                            1f - ((float) (floorGradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(floorBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            default:
                return null;
        }
        return (ChartFillPattern) o;
    }

    /**
     * Same three-branch switch over the wallBoundFill* fields; the constructor selects None for
     * this pattern, unlike the walls and floor.
     */
    public ChartFillPattern getWallBoundFillPattern()
    {
        Object o=null;
        // Note the color branch uses wallBoundFillBgColor, which no method of this class sets
        // after initProperties.
        switch (wallBoundFillPattern.intValue())
        {
            case 1:
                o=new ChartColorPattern(wallBoundFillBgColor.getValue());
                ((ChartColorPattern) o).setAlpha(wallBoundFillBgTrans.intValue() / 100.0f);
                break;
            case 2:
                try
                {
                    o=new ChartTexturePattern(wallBoundFillTextureStyle.intValue(),
                            new ChartColorPattern(wallBoundFillForeColor.getValue()),
                            new ChartColorPattern(wallBoundFillBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(wallBoundFillBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    o=new ChartGradientPattern(wallBoundFillGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            wallBoundFillStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            wallBoundFillEndColor.getValue()));

                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float(
                            (float) (wallBoundFillGradX1.intValue()) / 100,
                            1f - ((float) (wallBoundFillGradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float(
                            (float) (wallBoundFillGradX2.intValue()) / 100,
                            1f - ((float) (wallBoundFillGradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(wallBoundFillBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            default:
                return null;
        }
        return (ChartFillPattern) o;
    }

    /**
     * X axis line pen, built like getGridXPen from the axisX pen fields; axisXTrans is the
     * transparency, and the thickness defaults to convertSize(2).
     */
    public ChartPenStyle getAxisXPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisXPenStyle.intValue());
        color.setColor(axisXPenColor.getValue());
        color.setAlpha(axisXTrans.intValue() / 100.0f);
        p.setPenWidth(axisXPenThickness.intValue());
        p.setEndCaps(axisXEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisXLineJoint.intValue());
        p.setOutlined(axisXOutlined.booleanValue());
        p.setVariabledDash(axisXVariabledDash.booleanValue());
        return p;
    }

    /**
     * Y axis line pen, same construction over the axisY pen fields.
     */
    public ChartPenStyle getAxisYPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisYPenStyle.intValue());
        color.setColor(axisYPenColor.getValue());
        color.setAlpha(axisYTrans.intValue() / 100.0f);
        p.setPenWidth(axisYPenThickness.intValue());
        p.setEndCaps(axisYEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisYLineJoint.intValue());
        p.setOutlined(axisYOutlined.booleanValue());
        p.setVariabledDash(axisYVariabledDash.booleanValue());
        return p;
    }

    /**
     * Z axis line pen, same construction over the axisZ pen fields.
     */
    public ChartPenStyle getAxisZPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisZPenStyle.intValue());
        color.setColor(axisZPenColor.getValue());
        color.setAlpha(axisZTrans.intValue() / 100.0f);
        p.setPenWidth(axisZPenThickness.intValue());
        p.setEndCaps(axisZEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisZLineJoint.intValue());
        p.setOutlined(axisZOutlined.booleanValue());
        p.setVariabledDash(axisZVariabledDash.booleanValue());
        return p;
    }

    /**
     * X tick mark pen, built from the tickX* fields with tickXTrans as transparency.
     */
    public ChartPenStyle getTickXPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(tickXPenStyle.intValue());
        color.setColor(tickXPenColor.getValue());
        color.setAlpha(tickXTrans.intValue() / 100.0f);
        p.setPenWidth(tickXPenThickness.intValue());
        p.setEndCaps(tickXEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(tickXLineJoint.intValue());
        p.setOutlined(tickXOutlined.booleanValue());
        p.setVariabledDash(tickXVariabledDash.booleanValue());
        return p;
    }

    /**
     * Y tick mark pen, built from the tickY* fields with tickYTrans as transparency.
     */
    public ChartPenStyle getTickYPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(tickYPenStyle.intValue());
        color.setColor(tickYPenColor.getValue());
        color.setAlpha(tickYTrans.intValue() / 100.0f);
        p.setPenWidth(tickYPenThickness.intValue());
        p.setEndCaps(tickYEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(tickYLineJoint.intValue());
        p.setOutlined(tickYOutlined.booleanValue());
        p.setVariabledDash(tickYVariabledDash.booleanValue());
        return p;
    }

    /**
     * Z tick mark pen, built from the tickZ* fields with tickZTrans as transparency.
     */
    public ChartPenStyle getTickZPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(tickZPenStyle.intValue());
        color.setColor(tickZPenColor.getValue());
        color.setAlpha(tickZTrans.intValue() / 100.0f);
        p.setPenWidth(tickZPenThickness.intValue());
        p.setEndCaps(tickZEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(tickZLineJoint.intValue());
        p.setOutlined(tickZOutlined.booleanValue());
        p.setVariabledDash(tickZVariabledDash.booleanValue());
        return p;
    }

    /**
     * Assembles the X label text style from three parts: font settings, an outline pen and a fill
     * that becomes the font color. A new ChartTextStyle is built on each call, so the toggle calls
     * below each act once on a fresh style.
     */
    public ChartTextStyle getLabelXStyle()
    {
        ChartTextStyle t = new ChartTextStyle();
        // The pen color is made here but only receives its alpha and joins the font pen further
        // down.
        ChartColorPattern color = new ChartColorPattern(axisXFontPenColor.getValue());

        // The font face value is cast to String.
        t.setFontName((String) (axisXFontName.getValue()));
        t.setFontStyle(axisXFontStyle.intValue());
        t.setUnderline(axisXUnderline.intValue());
        t.setStrikethrough(axisXStrikeThrough.intValue());
        t.setFontSize(axisXFontSize.intValue());
        // Shearing is divided by 100, so 30 becomes 0.3f, and rotation is converted from degrees
        // to radians, so 90 becomes about 1.5708.
        t.setShearing(axisXFontShearing.intValue() / 100.0f);
        t.setRotation(axisXFontRotation.doubleValue() * Math.PI / 180);
        // Effect 1 indices: 1 embossed, 2 engraved, 3 shadowed, 4 outlined, 5 both shadowed and
        // outlined; any other index adds no effect.
        switch (axisXFontEffect1.intValue())
        {
            case 1:
                t.toggleEmbossed();
                break;
            case 2:
                t.toggleEngraved();
                break;
            case 3:
                t.toggleShadowed();
                break;
            case 4:
                t.toggleOutlined();
                break;
            case 5:
                t.toggleShadowed();
                t.toggleOutlined();
                break;
            default:
                break;
        }
        // Effect 2 indices: 1 superscript, 2 subscript, anything else neither.
        switch (axisXFontEffect2.intValue())
        {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
            default:
                break;
        }

        // The font pen gets dash pattern, caps, joint, flags and color with alpha from
        // axisXFontPenTrans, but no width.
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisXFontPenStyle.intValue());
        color.setAlpha(axisXFontPenTrans.intValue() / 100.0f);
        p.setEndCaps(axisXFontPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisXFontPenLineJoint.intValue());
        p.setOutlined(axisXFontPenOutlined.booleanValue());
        p.setVariabledDash(axisXFontPenVariabledDash.booleanValue());
        t.setFontPen(p);

        // The fill chosen by axisXFillPattern becomes the font color; an index outside 1 to 3
        // leaves o null, and setFontColor then receives null.
        Object o=null;
        switch (axisXFillPattern.intValue())
        {
            case 1:
                o=new ChartColorPattern(axisXColor.getValue());
                ((ChartColorPattern) o).setAlpha(axisXBgTrans.intValue() / 100.0f);
                break;
            case 2:
                try
                {
                    o=new ChartTexturePattern(axisXTextureStyle.intValue(),
                            new ChartColorPattern(axisXForeColor.getValue()),
                            new ChartColorPattern(axisXBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(axisXBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    // Gradient points for the label fill follow the same percent-to-fraction
                    // mapping with inverted y; with no explicit defaults, both points start from
                    // JetNumber's own default.
                    o=new ChartGradientPattern(axisXGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            axisXStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            axisXEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float((float) (axisXGradX1.intValue()) / 100,
                            1f - ((float) (axisXGradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float((float) (axisXGradX2.intValue()) / 100,
                            1f - ((float) (axisXGradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(axisXBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            default:
                break;
        }
        // The text style carries both the fill, as font color, and the outline pen set above.
        t.setFontColor((ChartFillPattern) o);
        return t;
    }

    /**
     * Y label counterpart of getLabelXStyle, built the same way from the axisY font, font pen and
     * fill fields.
     */
    public ChartTextStyle getLabelYStyle()
    {
        ChartTextStyle t = new ChartTextStyle();
        ChartColorPattern color = new ChartColorPattern(axisYFontPenColor.getValue());

        t.setFontName((String) (axisYFontName.getValue()));
        t.setFontStyle(axisYFontStyle.intValue());
        t.setUnderline(axisYUnderline.intValue());
        t.setStrikethrough(axisYStrikeThrough.intValue());
        t.setFontSize(axisYFontSize.intValue());
        t.setShearing(axisYFontShearing.intValue() / 100.0f);
        t.setRotation(axisYFontRotation.doubleValue() * Math.PI / 180);
        switch (axisYFontEffect1.intValue())
        {
            case 1:
                t.toggleEmbossed();
                break;
            case 2:
                t.toggleEngraved();
                break;
            case 3:
                t.toggleShadowed();
                break;
            case 4:
                t.toggleOutlined();
                break;
            case 5:
                t.toggleShadowed();
                t.toggleOutlined();
                break;
            default:
                break;
        }
        switch (axisYFontEffect2.intValue())
        {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
            default:
                break;
        }

        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisYFontPenStyle.intValue());
        color.setAlpha(axisYFontPenTrans.intValue() / 100.0f);
        p.setEndCaps(axisYFontPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisYFontPenLineJoint.intValue());
        p.setOutlined(axisYFontPenOutlined.booleanValue());
        p.setVariabledDash(axisYFontPenVariabledDash.booleanValue());
        t.setFontPen(p);

        Object o=null;
        switch (axisYFillPattern.intValue())
        {
            case 1:
                o=new ChartColorPattern(axisYColor.getValue());
                ((ChartColorPattern) o).setAlpha(axisYBgTrans.intValue() / 100.0f);
                break;
            case 2:
                try
                {
                    o=new ChartTexturePattern(axisYTextureStyle.intValue(),
                            new ChartColorPattern(axisYForeColor.getValue()),
                            new ChartColorPattern(axisYBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(axisYBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    o=new ChartGradientPattern(axisYGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            axisYStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            axisYEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float((float) (axisYGradX1.intValue()) / 100,
                            1f - ((float) (axisYGradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float((float) (axisYGradX2.intValue()) / 100,
                            1f - ((float) (axisYGradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(axisYBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            default:
                break;
        }
        t.setFontColor((ChartFillPattern) o);
        return t;
    }

    /**
     * Z label counterpart of getLabelXStyle, built the same way from the axisZ font, font pen and
     * fill fields.
     */
    public ChartTextStyle getLabelZStyle()
    {
        ChartTextStyle t = new ChartTextStyle();
        ChartColorPattern color = new ChartColorPattern(axisZFontPenColor.getValue());

        t.setFontName((String) (axisZFontName.getValue()));
        t.setFontStyle(axisZFontStyle.intValue());
        t.setUnderline(axisZUnderline.intValue());
        t.setStrikethrough(axisZStrikeThrough.intValue());
        t.setFontSize(axisZFontSize.intValue());
        t.setShearing(axisZFontShearing.intValue() / 100.0f);
        t.setRotation(axisZFontRotation.doubleValue() * Math.PI / 180);
        switch (axisZFontEffect1.intValue())
        {
            case 1:
                t.toggleEmbossed();
                break;
            case 2:
                t.toggleEngraved();
                break;
            case 3:
                t.toggleShadowed();
                break;
            case 4:
                t.toggleOutlined();
                break;
            case 5:
                t.toggleShadowed();
                t.toggleOutlined();
                break;
            default:
                break;
        }
        switch (axisZFontEffect2.intValue())
        {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
            default:
                break;
        }

        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(axisZFontPenStyle.intValue());
        color.setAlpha(axisZFontPenTrans.intValue() / 100.0f);
        p.setEndCaps(axisZFontPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(axisZFontPenLineJoint.intValue());
        p.setOutlined(axisZFontPenOutlined.booleanValue());
        p.setVariabledDash(axisZFontPenVariabledDash.booleanValue());
        t.setFontPen(p);

        Object o=null;
        switch (axisZFillPattern.intValue())
        {
            case 1:
                o=new ChartColorPattern(axisZColor.getValue());
                ((ChartColorPattern) o).setAlpha(axisZBgTrans.intValue() / 100.0f);
                break;
            case 2:
                try
                {
                    o=new ChartTexturePattern(axisZTextureStyle.intValue(),
                            new ChartColorPattern(axisZForeColor.getValue()),
                            new ChartColorPattern(axisZBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(axisZBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    o=new ChartGradientPattern(axisZGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            axisZStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            axisZEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float((float) (axisZGradX1.intValue()) / 100,
                            1f - ((float) (axisZGradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float((float) (axisZGradX2.intValue()) / 100,
                            1f - ((float) (axisZGradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(axisZBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            default:
                break;
        }
        t.setFontColor((ChartFillPattern) o);
        return t;
    }

    /**
     * Contour pen from the contourPen* fields; contourPenTrans 0 gives alpha 0.0f, and the
     * constructor's Round joint is passed as its index.
     */
    public ChartPenStyle getContourPen()
    {
        ChartColorPattern color = new ChartColorPattern();
        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(contourPenStyle.intValue());
        color.setColor(contourPenColor.getValue());
        color.setAlpha(contourPenTrans.intValue() / 100.0f);
        p.setPenWidth(contourPenThickness.intValue());
        p.setEndCaps(contourPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(contourPenLineJoint.intValue());
        p.setOutlined(contourPenOutlined.booleanValue());
        p.setVariabledDash(contourPenVariabledDash.booleanValue());
        return p;
    }

    /**
     * Hint text style, assembled like getLabelXStyle from the hint font, font pen and fill fields;
     * with the constructor's defaults the fill is the Color branch with black hintColor and the
     * size is convertSize(18).
     */
    public ChartTextStyle getHintTextStyle()
    {
        ChartTextStyle t = new ChartTextStyle();
        ChartColorPattern color = new ChartColorPattern(hintFontPenColor.getValue());

        t.setFontName((String) (hintFontName.getValue()));
        t.setFontStyle(hintFontStyle.intValue());
        t.setUnderline(hintUnderline.intValue());
        t.setStrikethrough(hintStrikeThrough.intValue());
        t.setFontSize(hintFontSize.intValue());
        t.setShearing(hintFontShearing.intValue() / 100.0f);
        t.setRotation(hintFontRotation.doubleValue() * Math.PI / 180);
        switch (hintFontEffect1.intValue())
        {
            case 1:
                t.toggleEmbossed();
                break;
            case 2:
                t.toggleEngraved();
                break;
            case 3:
                t.toggleShadowed();
                break;
            case 4:
                t.toggleOutlined();
                break;
            case 5:
                t.toggleShadowed();
                t.toggleOutlined();
                break;
            default:
                break;
        }
        switch (hintFontEffect2.intValue())
        {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
            default:
                break;
        }


        ChartPenStyle p = new ChartPenStyle();
        p.setDashPattern(hintFontPenStyle.intValue());
        color.setAlpha(hintFontPenTrans.intValue() / 100.0f);
        p.setEndCaps(hintFontPenEndCaps.intValue());
        p.setPenColor(color);
        p.setLineJoints(hintFontPenLineJoint.intValue());
        p.setOutlined(hintFontPenOutlined.booleanValue());
        p.setVariabledDash(hintFontPenVariabledDash.booleanValue());
        t.setFontPen(p);


       // The hint fill index picks the font color exactly as in the axis label styles, with null
       // for indices outside 1 to 3.
       Object o=null;
        switch (hintFillPattern.intValue())
        {
            case 1:
                o=new ChartColorPattern(hintColor.getValue());
                ((ChartColorPattern) o).setAlpha(hintBgTrans.intValue() / 100.0f);
                break;
            case 2:
                try
                {
                    o=new ChartTexturePattern(hintTextureStyle.intValue(),
                            new ChartColorPattern(hintForeColor.getValue()),
                            new ChartColorPattern(hintBackColor.getValue()));
                    ((ChartTexturePattern) o).setAlpha(hintBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            case 3:
                try
                {
                    o=new ChartGradientPattern(hintGradientStyle.intValue());
                    ((ChartGradientPattern) o).setStartColor(new ChartColorPattern(
                            hintStartColor.getValue()));
                    ((ChartGradientPattern) o).setEndColor(new ChartColorPattern(
                            hintEndColor.getValue()));
                    ((ChartGradientPattern) o).setStartPoint(new Point2D.Float((float) (hintGradX1.intValue()) / 100,
                            1f - ((float) (hintGradY1.intValue()) / 100)));
                    ((ChartGradientPattern) o).setEndPoint(new Point2D.Float((float) (hintGradX2.intValue()) / 100,
                            1f - ((float) (hintGradY2.intValue()) / 100)));
                    ((ChartGradientPattern) o).setAlpha(hintBgTrans.intValue() / 100.0f);
                }
                catch (Exception e)
                {
                }
                break;
            default:
                break;
        }
        t.setFontColor((ChartFillPattern) o);

        return t;
    }
    
    /**
     * Translates a name through ChangedProperties.htJetRptChartCoordinatepaper before the
     * inherited lookup: a name with an entry resolves only the first name of its array, and a name
     * without one resolves unchanged.
     */
    @Override
    public JetProperty nameToProperty(String propname)
    {
        // The table maps a name to an array of replacement names; the later names in the array are
        // not looked up here.
        String[] newNames = ChangedProperties.htJetRptChartCoordinatepaper.get(propname);
        if (newNames != null)
        {
            return super.nameToProperty(newNames[0]);
            
        }
        return super.nameToProperty(propname);
    }

    /**
     * Returns a copy of the property table in which some entries are plain numbers: the three
     * scales become Float fractions, and each enumeration and the border style become Integer
     * indices. Hashtable.clone copies the table itself, so the puts below leave the element's own
     * table untouched while the other values are shared.
     */
    public Hashtable getPropertiesForAdhoc()
    {
        // Cast to Hashtable before clone, which returns Object.
        Hashtable properties=(Hashtable)getProperties().clone();

        // A scale of 80 becomes 0.8f, and 150 would become 1.5f.
        properties.put("ScaleX", new Float(xscale.intValue()/100f));
        properties.put("ScaleY", new Float(yscale.intValue()/100f));
        properties.put("ScaleZ", new Float(zscale.intValue()/100f));

        // From here each put replaces the property object under its name with its index, autoboxed
        // to Integer; a key that did not match a name from initProperties would add a new entry
        // beside the property.
        properties.put("Mode", mode.intValue());
        // borderStyle is a JetRptChartBorderStyle and is exported through its intValue like the
        // enumerations.
        properties.put("BorderStyle", borderStyle.intValue());

        properties.put("PenStyle", penStyle.intValue());
        properties.put("EndCaps", endCaps.intValue());
        properties.put("LineJoint", lineJoint.intValue());

        properties.put("FillPattern", fillPattern.intValue());
        properties.put("TextureStyle", textureStyle.intValue());
        properties.put("GradientStyle", gradientStyle.intValue());

        properties.put("ImageLayout", layout.intValue());
        properties.put("LabelValue", labelvalue.intValue());
        properties.put("LabelPosition", labelposition.intValue());

        properties.put("GridXPenStyle", xPenStyle.intValue());
        properties.put("GridXEndCaps", xEndCaps.intValue());
        properties.put("GridXLineJoint", xLineJoint.intValue());

        properties.put("GridYPenStyle", yPenStyle.intValue());
        properties.put("GridYEndCaps", yEndCaps.intValue());
        properties.put("GridYLineJoint", yLineJoint.intValue());

        properties.put("GridZPenStyle", zPenStyle.intValue());
        properties.put("GridZEndCaps", zEndCaps.intValue());
        properties.put("GridZLineJoint", zLineJoint.intValue());

        properties.put("XYWallFillPattern", xyFillPattern.intValue());
        properties.put("XYWallTextureStyle", xyTextureStyle.intValue());
        properties.put("XYWallGradientStyle", xyGradientStyle.intValue());

        properties.put("YZWallFillPattern", yzFillPattern.intValue());
        properties.put("YZWallTextureStyle", yzTextureStyle.intValue());
        properties.put("YZWallGradientStyle", yzGradientStyle.intValue());

        properties.put("FloorFillPattern", floorFillPattern.intValue());
        properties.put("FloorTextureStyle", floorTextureStyle.intValue());
        properties.put("FloorGradientStyle", floorGradientStyle.intValue());

        properties.put("WallBoundFillPattern", wallBoundFillPattern.intValue());
        properties.put("WallBoundFillTextureStyle", wallBoundFillTextureStyle.intValue());
        properties.put("WallBoundFillGradientStyle", wallBoundFillGradientStyle.intValue());

        properties.put("TickMarkTypeX", tickTypeX.intValue());
        properties.put("AxisXPenStyle", axisXPenStyle.intValue());
        properties.put("AxisXPenEndCaps", axisXEndCaps.intValue());
        properties.put("AxisXPenLineJoint", axisXLineJoint.intValue());

        properties.put("TickMarkXPenStyle", tickXPenStyle.intValue());
        properties.put("TickMarkXPenEndCaps", tickXEndCaps.intValue());
        properties.put("TickMarkXPenLineJoint", tickXLineJoint.intValue());

        properties.put("AxisXFontStyle", axisXFontStyle.intValue());
        properties.put("AxisXFontUnderline", axisXUnderline.intValue());
        properties.put("AxisXFontStrikeThrough", axisXStrikeThrough.intValue());
        properties.put("AxisXFontSpecialEffect1", axisXFontEffect1.intValue());
        properties.put("AxisXFontSpecialEffect2", axisXFontEffect2.intValue());

        properties.put("AxisXFontPenStyle", axisXFontPenStyle.intValue());
        properties.put("AxisXFontPenEndCaps", axisXFontPenEndCaps.intValue());
        properties.put("AxisXFontPenLineJoint", axisXFontPenLineJoint.intValue());

        properties.put("AxisXFillPattern", axisXFillPattern.intValue());
        properties.put("AxisXTextureStyle", axisXTextureStyle.intValue());
        properties.put("AxisXGradientStyle", axisXGradientStyle.intValue());

        properties.put("TickMarkTypeY", tickTypeY.intValue());

        properties.put("AxisYPenStyle", axisYPenStyle.intValue());
        properties.put("AxisYPenEndCaps", axisYEndCaps.intValue());
        properties.put("AxisYPenLineJoint", axisYLineJoint.intValue());

        properties.put("TickMarkYPenStyle", tickYPenStyle.intValue());
        properties.put("TickMarkYPenEndCaps", tickYEndCaps.intValue());
        properties.put("TickMarkYPenLineJoint", tickYLineJoint.intValue());

        properties.put("AxisYFontStyle", axisYFontStyle.intValue());
        properties.put("AxisYFontUnderline", axisYUnderline.intValue());
        properties.put("AxisYFontStrikeThrough", axisYStrikeThrough.intValue());
        properties.put("AxisYFontSpecialEffect1", axisYFontEffect1.intValue());
        properties.put("AxisYFontSpecialEffect2", axisYFontEffect2.intValue());

        properties.put("AxisYFontPenStyle", axisYFontPenStyle.intValue());
        properties.put("AxisYFontPenEndCaps", axisYFontPenEndCaps.intValue());
        properties.put("AxisYFontPenLineJoint", axisYFontPenLineJoint.intValue());

        properties.put("AxisYFillPattern", axisYFillPattern.intValue());
        properties.put("AxisYTextureStyle", axisYTextureStyle.intValue());
        properties.put("AxisYGradientStyle", axisYGradientStyle.intValue());

        properties.put("TickMarkTypeZ", tickTypeZ.intValue());

        properties.put("AxisZPenStyle", axisZPenStyle.intValue());
        properties.put("AxisZPenEndCaps", axisZEndCaps.intValue());
        properties.put("AxisZPenLineJoint", axisZLineJoint.intValue());

        properties.put("TickMarkZPenStyle", tickZPenStyle.intValue());
        properties.put("TickMarkZPenEndCaps", tickZEndCaps.intValue());
        properties.put("TickMarkZPenLineJoint", tickZLineJoint.intValue());

        properties.put("AxisZFontStyle", axisZFontStyle.intValue());
        properties.put("AxisZFontUnderline", axisZUnderline.intValue());
        properties.put("AxisZFontStrikeThrough", axisZStrikeThrough.intValue());
        properties.put("AxisZFontSpecialEffect1", axisZFontEffect1.intValue());
        properties.put("AxisZFontSpecialEffect2", axisZFontEffect2.intValue());

        properties.put("AxisZFontPenStyle", axisZFontPenStyle.intValue());
        properties.put("AxisZFontPenEndCaps", axisZFontPenEndCaps.intValue());
        properties.put("AxisZFontPenLineJoint", axisZFontPenLineJoint.intValue());

        properties.put("AxisZFillPattern", axisZFillPattern.intValue());
        properties.put("AxisZTextureStyle", axisZTextureStyle.intValue());
        properties.put("AxisZGradientStyle", axisZGradientStyle.intValue());

        properties.put("ContourPenStyle", contourPenStyle.intValue());
        properties.put("ContourPenEndCaps", contourPenEndCaps.intValue());
        properties.put("ContourPenLineJoint", contourPenLineJoint.intValue());

        properties.put("HintFontStyle", hintFontStyle.intValue());
        properties.put("HintFontUnderline", hintUnderline.intValue());
        properties.put("HintFontStrikeThrough", hintStrikeThrough.intValue());
        properties.put("HintFontSpecialEffect1", hintFontEffect1.intValue());
        properties.put("HintFontSpecialEffect2", hintFontEffect2.intValue());

        properties.put("HintFontPenStyle", hintFontPenStyle.intValue());
        properties.put("HintFontPenEndCaps", hintFontPenEndCaps.intValue());
        properties.put("HintFontPenLineJoint", hintFontPenLineJoint.intValue());

        properties.put("HintFontFillPattern", hintFillPattern.intValue());
        properties.put("HintFontTextureStyle", hintTextureStyle.intValue());
        properties.put("HintFontGradientStyle", hintGradientStyle.intValue());

        return properties;
    }
    /**
     * Shared by all instances and subclasses that inherit this method; built once by
     * getIndecialMap.
     */
    private static HashMap<String,Integer> indecialMapCache=null;
    /**
     * Maps each property name to an index: the inherited names keep their indices from
     * super.getIndecialMap, and this class's names follow in list order. The map is built under a
     * lock on the runtime class, with a second null check inside so a caller that waited for the
     * lock does not build it again.
     */
    @Override
    public HashMap<String,Integer> getIndecialMap()
    {
        if(indecialMapCache==null)
        {
            synchronized(getClass())
            {
                if(indecialMapCache==null)
                {
                    HashMap<String,Integer> tempIdx=new HashMap<String,Integer>();
                    HashMap<String,Integer> supers=super.getIndecialMap();
                    tempIdx.putAll(supers);
                    // Indices continue right after the inherited ones: if super returned 40 names,
                    // PenThickness gets 40 and AxisYPenStyle 41. Each index is the position in
                    // this list, so inserting or moving a line changes the index of every name
                    // after it.
                    int index=supers.size();
                    tempIdx.put("PenThickness", index++);
                    tempIdx.put("AxisYPenStyle", index++);
                    tempIdx.put("ContourPenTransparency", index++);
                    tempIdx.put("AxisXGradientStyle", index++);
                    tempIdx.put("ContourPenEndCaps", index++);
                    tempIdx.put("AxisZGradientStyle", index++);
                    tempIdx.put("AxisZFontSize", index++);
                    tempIdx.put("AxisZGradientEndY", index++);
                    tempIdx.put("AxisXFontPenVariabledDash", index++);
                    tempIdx.put("YZWallGradientEndX", index++);
                    tempIdx.put("GridXOutline", index++);
                    tempIdx.put("ShowTickMarkLabelsY", index++);
                    tempIdx.put("VariabledDash", index++);
                    tempIdx.put("FloorBackgroundTransparency", index++);
                    tempIdx.put("HintFontGradientEndY", index++);
                    tempIdx.put("GridZLineJoint", index++);
                    tempIdx.put("AxisXGradientStartX", index++);
                    tempIdx.put("HintFontPenColor", index++);
                    tempIdx.put("ShowWalls", index++);
                    tempIdx.put("TickMarkZTransparency", index++);
                    tempIdx.put("ScaleZ", index++);
                    tempIdx.put("TickMarkXPenEndCaps", index++);
                    tempIdx.put("GridZEndCaps", index++);
                    tempIdx.put("AxisYBackgroundTransparency", index++);
                    tempIdx.put("WallBoundFillTransparency", index++);
                    tempIdx.put("TickMarkYPenStyle", index++);
                    tempIdx.put("YZWallTextureStyle", index++);
                    tempIdx.put("GridXLineJoint", index++);
                    tempIdx.put("Contour", index++);
                    tempIdx.put("AxisXFontSpecialEffect2", index++);
                    tempIdx.put("ShowThresholdLine2", index++);
                    tempIdx.put("AxisXPenColor", index++);
                    tempIdx.put("WallBoundFillTextureStyle", index++);
                    tempIdx.put("AxisYFontShearing", index++);
                    tempIdx.put("LabelPosition", index++);
                    tempIdx.put("AxisZFontRotation", index++);
                    tempIdx.put("TickMarkZPenStyle", index++);
                    tempIdx.put("HintFontFace", index++);
                    tempIdx.put("WallBoundFillGradientEndX", index++);
                    tempIdx.put("HintFontFillPattern", index++);
                    tempIdx.put("ImageHeight", index++);
                    tempIdx.put("NumOfLabelsZ", index++);
                    tempIdx.put("AxisXPenEndCaps", index++);
                    tempIdx.put("ImageY", index++);
                    tempIdx.put("AxisYFontStyle", index++);
                    tempIdx.put("AxisYPenEndCaps", index++);
                    tempIdx.put("AxisXFontShearing", index++);
                    tempIdx.put("TickMarkXPenOutline", index++);
                    tempIdx.put("HintFontPenOutline", index++);
                    tempIdx.put("AxisZFontFace", index++);
                    tempIdx.put("AxisYFontStrikeThrough", index++);
                    tempIdx.put("LabelAxisGapX", index++);
                    tempIdx.put("Bold", index++);
                    tempIdx.put("TickMarkZPenLineJoint", index++);
                    tempIdx.put("AxisXFontPenColor", index++);
                    tempIdx.put("ScaleX", index++);
                    tempIdx.put("AxisZTextureStyle", index++);
                    tempIdx.put("AxisZFontUnderline", index++);
                    tempIdx.put("GridZTransparency", index++);
                    tempIdx.put("GridXPenThickness", index++);
                    tempIdx.put("AxisXPenStyle", index++);
                    tempIdx.put("GridZPenThickness", index++);
                    tempIdx.put("TickMarkTypeZ", index++);
                    tempIdx.put("ContourPenLineJoint", index++);
                    tempIdx.put("FillTransparent", index++);
                    tempIdx.put("AxisZFontPenLineJoint", index++);
                    tempIdx.put("AxisYGradientStyle", index++);
                    tempIdx.put("TickMarkYPenOutline", index++);
                    tempIdx.put("HintFontGradientStartX", index++);
                    tempIdx.put("ImageWidth", index++);
                    tempIdx.put("WallBoundFillGradientStyle", index++);
                    tempIdx.put("AxisXFontStyle", index++);
                    tempIdx.put("AxisZFontShearing", index++);
                    tempIdx.put("PenColor", index++);
                    tempIdx.put("AxisXGradientEndColor", index++);
                    tempIdx.put("AxisYGradientEndY", index++);
                    tempIdx.put("AxisXFontPenLineJoint", index++);
                    tempIdx.put("Perspective", index++);
                    tempIdx.put("GridZPenStyle", index++);
                    tempIdx.put("XYWallGradientEndColor", index++);
                    tempIdx.put("ContourPenStyle", index++);
                    tempIdx.put("AxisYFontPenEndCaps", index++);
                    tempIdx.put("XYWallGradientStyle", index++);
                    tempIdx.put("BackgroundTransparency", index++);
                    tempIdx.put("AxisYLabelWidth", index++);
                    tempIdx.put("GradientEndY", index++);
                    tempIdx.put("TextureForeColor", index++);
                    tempIdx.put("TickMarkYPenLineJoint", index++);
                    tempIdx.put("GridXTransparency", index++);
                    tempIdx.put("NumOfLabelsX", index++);
                    tempIdx.put("EndCaps", index++);
                    tempIdx.put("FloorGradientStartX", index++);
                    tempIdx.put("ShowZGrid", index++);
                    tempIdx.put("ShowAxisZ", index++);
                    tempIdx.put("GradientStartY", index++);
                    tempIdx.put("AxisYGradientStartY", index++);
                    tempIdx.put("AngleX'", index++);
                    tempIdx.put("GridZVariabledDash", index++);
                    tempIdx.put("HintFontBackgroundTransparency", index++);
                    tempIdx.put("TickMarkXPenVariabledDash", index++);
                    tempIdx.put("ShowAxisY", index++);
                    tempIdx.put("AxisZTransparency", index++);
                    tempIdx.put("Outline", index++);
                    tempIdx.put("FillPattern", index++);
                    tempIdx.put("AxisYFontRotation", index++);
                    tempIdx.put("AxisZFontPenTransparency", index++);
                    tempIdx.put("HintFontShearing", index++);
                    tempIdx.put("AxisZFontPenStyle", index++);
                    tempIdx.put("GradientStartColor", index++);
                    tempIdx.put("ImageLayout", index++);
                    tempIdx.put("TextureBackColor", index++);
                    tempIdx.put("FloorTextureBackColor", index++);
                    tempIdx.put("AxisZPenLineJoint", index++);
                    tempIdx.put("AxisZPenColor", index++);
                    tempIdx.put("AxisXPenVariabledDash", index++);
                    tempIdx.put("AxisZFontPenEndCaps", index++);
                    tempIdx.put("ShowThresholdLine", index++);
                    tempIdx.put("LabelPrecision", index++);
                    tempIdx.put("AxisXLabelWidth", index++);
                    tempIdx.put("BackgroundColor", index++);
                    tempIdx.put("GridYPenStyle", index++);
                    tempIdx.put("ContourPenThickness", index++);
                    tempIdx.put("AxisXPenOutline", index++);
                    tempIdx.put("AxisXTextureBackColor", index++);
                    tempIdx.put("AxisZPenStyle", index++);
                    tempIdx.put("Right", index++);
                    tempIdx.put("ThresholdLineColor2", index++);
                    tempIdx.put("FloorTextureStyle", index++);
                    tempIdx.put("YZWallGradientEndY", index++);
                    tempIdx.put("HintFontGradientStartY", index++);
                    tempIdx.put("AxisZGradientStartY", index++);
                    tempIdx.put("FloorGradientEndY", index++);
                    tempIdx.put("WallBoundFillPattern", index++);
                    tempIdx.put("AxisYTextureStyle", index++);
                    tempIdx.put("YZWallGradientStartX", index++);
                    tempIdx.put("AxisYFontFace", index++);
                    tempIdx.put("HintFontGradientStartColor", index++);
                    tempIdx.put("YZWallGradientStartColor", index++);
                    tempIdx.put("AxisXFontPenEndCaps", index++);
                    tempIdx.put("GridYPenColor", index++);
                    tempIdx.put("XYWallTextureForeColor", index++);
                    tempIdx.put("WallBoundFillGradientStartY", index++);
                    tempIdx.put("AxisZFontStyle", index++);
                    tempIdx.put("AxisYPenThickness", index++);
                    tempIdx.put("XYWallGradientStartX", index++);
                    tempIdx.put("HintFontSpecialEffect1", index++);
                    tempIdx.put("HintFontStyle", index++);
                    tempIdx.put("XYWallFillPattern", index++);
                    tempIdx.put("HintFontColor", index++);
                    tempIdx.put("AxisZPenVariabledDash", index++);
                    tempIdx.put("DrawAxisYBestEffort", index++);
                    tempIdx.put("HintFontStrikeThrough", index++);
                    tempIdx.put("AxisZBackgroundTransparency", index++);
                    tempIdx.put("AxisXPenThickness", index++);
                    tempIdx.put("TickMarkXPenColor", index++);
                    tempIdx.put("YZWallFillPattern", index++);
                    tempIdx.put("AngleX\"", index++);
                    tempIdx.put("GridYVariabledDash", index++);
                    tempIdx.put("AxisZFontPenColor", index++);
                    tempIdx.put("AxisYFontSize", index++);
                    tempIdx.put("AxisZFontSpecialEffect1", index++);
                    tempIdx.put("HintFontRotation", index++);
                    tempIdx.put("WallBoundFillColor", index++);
                    tempIdx.put("AxisXPenLineJoint", index++);
                    tempIdx.put("ShowYGrid", index++);
                    tempIdx.put("ShowTickMarkLabelsX", index++);
                    tempIdx.put("AxisYTextureForeColor", index++);
                    tempIdx.put("AngleZ'", index++);
                    tempIdx.put("AxisXTransparency", index++);
                    tempIdx.put("GridYLineJoint", index++);
                    tempIdx.put("AxisXGradientEndY", index++);
                    tempIdx.put("Interactive", index++);
                    tempIdx.put("GridZPenColor", index++);
                    tempIdx.put("TickMarkYPenColor", index++);
                    tempIdx.put("AxisYColor", index++);
                    tempIdx.put("HintFontTextureStyle", index++);
                    tempIdx.put("LabelValue", index++);
                    tempIdx.put("AngleY", index++);
                    tempIdx.put("WallBoundFillTextureForeColor", index++);
                    tempIdx.put("YZWallGradientStyle", index++);
                    tempIdx.put("Italic", index++);
                    tempIdx.put("GridXVariabledDash", index++);
                    tempIdx.put("GradientEndColor", index++);
                    tempIdx.put("HintFontGradientEndX", index++);
                    tempIdx.put("LabelEveryNTickMarksZ", index++);
                    tempIdx.put("TickMarkXPenLineJoint", index++);
                    tempIdx.put("ShowTickMarkLabelsZ", index++);
                    tempIdx.put("AxisZGradientStartColor", index++);
                    tempIdx.put("AngleY\"", index++);
                    tempIdx.put("AxisXFontSpecialEffect1", index++);
                    tempIdx.put("XYWallBackgroundTransparency", index++);
                    tempIdx.put("AxisXFillPattern", index++);
                    tempIdx.put("ScaleY", index++);
                    tempIdx.put("TickMarkLengthZ", index++);
                    tempIdx.put("AxisZGradientEndX", index++);
                    tempIdx.put("FloorGradientEndColor", index++);
                    tempIdx.put("AxisXGradientStartY", index++);
                    tempIdx.put("ImageX", index++);
                    tempIdx.put("ContourPenOutline", index++);
                    tempIdx.put("TickMarkLengthX", index++);
                    tempIdx.put("ContourPenVariabledDash", index++);
                    tempIdx.put("HintFontPenStyle", index++);
                    tempIdx.put("LineThickness", index++);
                    tempIdx.put("ThresholdValue2", index++);
                    tempIdx.put("AxisZTextureBackColor", index++);
                    tempIdx.put("WallBoundFillTextureBackColor", index++);
                    tempIdx.put("Mode", index++);
                    tempIdx.put("AxisYGradientStartColor", index++);
                    tempIdx.put("GradientEndX", index++);
                    tempIdx.put("AxisYPenColor", index++);
                    tempIdx.put("AxisYFontSpecialEffect1", index++);
                    tempIdx.put("AxisYFontPenColor", index++);
                    tempIdx.put("AxisXFontPenStyle", index++);
                    tempIdx.put("AxisZPenOutline", index++);
                    tempIdx.put("LabelAxisGapY", index++);
                    tempIdx.put("AxisYTextureBackColor", index++);
                    tempIdx.put("XYWallGradientEndY", index++);
                    tempIdx.put("WallBoundFillGradientEndY", index++);
                    tempIdx.put("AxisXFontRotation", index++);
                    tempIdx.put("YZWallBackgroundColor", index++);
                    tempIdx.put("AxisZLabelWidth", index++);
                    tempIdx.put("GridXEndCaps", index++);
                    tempIdx.put("LabelEveryNTickMarksX", index++);
                    tempIdx.put("TickMarkXTransparency", index++);
                    tempIdx.put("TickMarkZPenColor", index++);
                    tempIdx.put("YZWallBackgroundTransparency", index++);
                    tempIdx.put("AxisXFontFace", index++);
                    tempIdx.put("MinValue", index++);
                    tempIdx.put("AxisYGradientEndX", index++);
                    tempIdx.put("AxisXTextureForeColor", index++);
                    tempIdx.put("GridYEndCaps", index++);
                    tempIdx.put("GridXPenColor", index++);
                    tempIdx.put("Bottom", index++);
                    tempIdx.put("YZWallGradientEndColor", index++);
                    tempIdx.put("FloorTextureForeColor", index++);
                    tempIdx.put("AxisZWordWrap", index++);
                    tempIdx.put("DrawAxisXBestEffort", index++);
                    tempIdx.put("AxisYTransparency", index++);
                    tempIdx.put("TickMarkYTransparency", index++);
                    tempIdx.put("AxisZColor", index++);
                    tempIdx.put("PenStyle", index++);
                    tempIdx.put("TextureStyle", index++);
                    tempIdx.put("NumberOfTickMarks", index++);
                    tempIdx.put("LineJoint", index++);
                    tempIdx.put("WallBoundFillGradientEndColor", index++);
                    tempIdx.put("AxisYFillPattern", index++);
                    tempIdx.put("TickMarkZPenVariabledDash", index++);
                    tempIdx.put("ShowAxisX", index++);
                    tempIdx.put("AxisYGradientStartX", index++);
                    tempIdx.put("XYWallBackgroundColor", index++);
                    tempIdx.put("HintFontPenLineJoint", index++);
                    tempIdx.put("ShowXGrid", index++);
                    tempIdx.put("ThresholdValue", index++);
                    tempIdx.put("Image", index++);
                    tempIdx.put("ThresholdLineColor", index++);
                    tempIdx.put("AxisYPenOutline", index++);
                    tempIdx.put("AxisXGradientStartColor", index++);
                    tempIdx.put("AxisXTextureStyle", index++);
                    tempIdx.put("HintFontPenEndCaps", index++);
                    tempIdx.put("BorderStyle", index++);
                    tempIdx.put("FloorGradientStartY", index++);
                    tempIdx.put("TickMarkTypeY", index++);
                    tempIdx.put("AxisYFontPenStyle", index++);
                    tempIdx.put("AxisZGradientEndColor", index++);
                    tempIdx.put("GridZOutline", index++);
                    tempIdx.put("Left", index++);
                    tempIdx.put("AxisIncrement", index++);
                    tempIdx.put("AxisZFontPenOutline", index++);
                    tempIdx.put("YZWallGradientStartY", index++);
                    tempIdx.put("GradientStartX", index++);
                    tempIdx.put("AxisZGradientStartX", index++);
                    tempIdx.put("HintFontPenTransparency", index++);
                    tempIdx.put("ContourPenColor", index++);
                    tempIdx.put("XYWallTextureBackColor", index++);
                    tempIdx.put("GridYOutline", index++);
                    tempIdx.put("MaxValue", index++);
                    tempIdx.put("AxisYFontPenLineJoint", index++);
                    tempIdx.put("FloorGradientStartColor", index++);
                    tempIdx.put("GridYPenThickness", index++);
                    tempIdx.put("AxisYFontPenVariabledDash", index++);
                    tempIdx.put("AxisYPenLineJoint", index++);
                    tempIdx.put("XYWallTextureStyle", index++);
                    tempIdx.put("AxisXColor", index++);
                    tempIdx.put("HintFontGradientStyle", index++);
                    tempIdx.put("TickMarkTypeX", index++);
                    tempIdx.put("AxisZTextureForeColor", index++);
                    tempIdx.put("HintFontSize", index++);
                    tempIdx.put("LabelScale", index++);
                    tempIdx.put("AxisZFontStrikeThrough", index++);
                    tempIdx.put("AxisYFontPenOutline", index++);
                    tempIdx.put("GridXPenStyle", index++);
                    tempIdx.put("HintFontPenVariabledDash", index++);
                    tempIdx.put("TickMarkYPenVariabledDash", index++);
                    tempIdx.put("AxisYFontUnderline", index++);
                    tempIdx.put("XYWallGradientStartY", index++);
                    tempIdx.put("WallBoundFillGradientStartX", index++);
                    tempIdx.put("AxisXFontStrikeThrough", index++);
                    tempIdx.put("YZWallTextureBackColor", index++);
                    tempIdx.put("AxisZPenEndCaps", index++);
                    tempIdx.put("XYWallGradientEndX", index++);
                    tempIdx.put("FloorGradientEndX", index++);
                    tempIdx.put("Top", index++);
                    tempIdx.put("BorderTransparency", index++);
                    tempIdx.put("AxisXFontPenOutline", index++);
                    tempIdx.put("XYWallGradientStartColor", index++);
                    tempIdx.put("HintFontGradientEndColor", index++);
                    tempIdx.put("FloorFillPattern", index++);
                    tempIdx.put("DrawAxisZBestEffort", index++);
                    tempIdx.put("WallBoundFillGradientStartColor", index++);
                    tempIdx.put("AxisXFontPenTransparency", index++);
                    tempIdx.put("AxisYPenVariabledDash", index++);
                    tempIdx.put("TickMarkZPenEndCaps", index++);
                    tempIdx.put("FloorGradientStyle", index++);
                    tempIdx.put("YZWallTextureForeColor", index++);
                    tempIdx.put("AxisXFontSize", index++);
                    tempIdx.put("AxisXGradientEndX", index++);
                    tempIdx.put("AxisZFontSpecialEffect2", index++);
                    tempIdx.put("HintFontSpecialEffect2", index++);
                    tempIdx.put("FloorBackgroundColor", index++);
                    tempIdx.put("AxisXFontUnderline", index++);
                    tempIdx.put("AngleZ", index++);
                    tempIdx.put("TickMarkYPenEndCaps", index++);
                    tempIdx.put("AngleY'", index++);
                    tempIdx.put("AxisXBackgroundTransparency", index++);
                    tempIdx.put("AxisZPenThickness", index++);
                    tempIdx.put("TickMarkXPenThickness", index++);
                    tempIdx.put("AxisYFontSpecialEffect2", index++);
                    tempIdx.put("GridYTransparency", index++);
                    tempIdx.put("HintFontTextureBackColor", index++);
                    tempIdx.put("AngleX", index++);
                    tempIdx.put("AxisYGradientEndColor", index++);
                    tempIdx.put("TickMarkLengthY", index++);
                    tempIdx.put("LabelAxisGapZ", index++);
                    tempIdx.put("GradientStyle", index++);
                    tempIdx.put("AxisYFontPenTransparency", index++);
                    tempIdx.put("AxisZFontPenVariabledDash", index++);
                    tempIdx.put("AxisXWordWrap", index++);
                    tempIdx.put("TickMarkZPenOutline", index++);
                    tempIdx.put("TickMarkXPenStyle", index++);
                    tempIdx.put("AxisZFillPattern", index++);
                    tempIdx.put("AngleZ\"", index++);
                    tempIdx.put("TickMarkYPenThickness", index++);
                    tempIdx.put("HintFontTextureForeColor", index++);
                    tempIdx.put("HintFontUnderline", index++);
                    tempIdx.put("TickMarkZPenThickness", index++);
                    // The cache is assigned only after every name has been added.
                    indecialMapCache=tempIdx;
                }
            }
        }
        return indecialMapCache;
    }

    /**
     * Shared group description, built on the first call made while bEditable is true and returned
     * as it is on later calls.
     */
    private static HashVector<String,List<String>> propGrpsDescCache=null;
    /**
     * Returns the property groups for editing: the inherited groups without Color, Others and
     * Excel, plus CoordinatePaper, ContourPen, HintTextStyle, Gridline, Wall, AxisX, AxisY and
     * AxisZ. Because the cache is static, the first editable instance decides its contents for all
     * instances.
     */
    @Override
    public HashVector<String,List<String>> getPropGrpsDesc()
    {
        // When bEditable is false the method returns null and neither reads nor builds the cache.
        if(bEditable)
        {
            if ( propGrpsDescCache != null )
            {
                return propGrpsDescCache;
            }
            // Works on the result of duplicatePropGrpsDesc; when that is null an empty HashVector
            // is used, so the groups below are still added.
            propGrpsDescCache=duplicatePropGrpsDesc(super.getPropGrpsDesc());
            if(propGrpsDescCache==null)
            {
                propGrpsDescCache=new HashVector<String,List<String>>();
            }

            // Inherited groups that this element does not show are removed by name.
            String grpName="Color";
            propGrpsDescCache.remove(grpName);
            grpName="Others";
            propGrpsDescCache.remove(grpName);
            grpName="Excel";
            propGrpsDescCache.remove(grpName);

            grpName="CoordinatePaper";
            // Vector capacities are only initial sizes; each list grows if more names are added.
            // The names must match those from initProperties.
            List<String> items=new Vector<String>(47);
            items.add("ShowWalls");
            items.add("AngleX");
            items.add("AngleY");
            items.add("AngleZ");
            items.add("ScaleX");
            items.add("ScaleY");
            items.add("ScaleZ");
            items.add("Contour");
            items.add("Interactive");
            items.add("Perspective");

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

            items.add("LabelValue");
            items.add("LabelPrecision");
            items.add("LabelScale");
            items.add("LabelPosition");

            items.add("LineThickness");

            propGrpsDescCache.put(grpName, items);

            grpName="ContourPen";
            items=new Vector<String>(8);
            items.add("ContourPenStyle");
            items.add("ContourPenColor");
            items.add("ContourPenThickness");
            items.add("ContourPenEndCaps");
            items.add("ContourPenLineJoint");
            items.add("ContourPenOutline");
            items.add("ContourPenVariabledDash");
            items.add("ContourPenTransparency");
            propGrpsDescCache.put(grpName, items);

            grpName="HintTextStyle";
            items=new Vector<String>(29);
            items.add("HintFontFace");
            items.add("HintFontStyle");
            items.add("HintFontUnderline");
            items.add("HintFontStrikeThrough");
            items.add("HintFontSize");
            items.add("HintFontShearing");
            items.add("HintFontRotation");
            items.add("HintFontSpecialEffect1");
            items.add("HintFontSpecialEffect2");

            items.add("HintFontPenStyle");
            items.add("HintFontPenColor");
            items.add("HintFontPenEndCaps");
            items.add("HintFontPenLineJoint");
            items.add("HintFontPenOutline");
            items.add("HintFontPenVariabledDash");
            items.add("HintFontPenTransparency");

            items.add("HintFontFillPattern");
            items.add("HintFontBackgroundTransparency");
            items.add("HintFontColor");
            items.add("HintFontTextureStyle");
            items.add("HintFontTextureForeColor");
            items.add("HintFontTextureBackColor");
            items.add("HintFontGradientStyle");
            items.add("HintFontGradientStartColor");
            items.add("HintFontGradientEndColor");
            items.add("HintFontGradientStartX");
            items.add("HintFontGradientStartY");
            items.add("HintFontGradientEndX");
            items.add("HintFontGradientEndY");
            propGrpsDescCache.put(grpName, items);

            grpName="Gridline";
            items=new Vector<String>(27);
            items.add("ShowXGrid");
            items.add("GridXPenStyle");
            items.add("GridXPenColor");
            items.add("GridXPenThickness");
            items.add("GridXEndCaps");
            items.add("GridXLineJoint");
            items.add("GridXOutline");
            items.add("GridXVariabledDash");
            items.add("GridXTransparency");

            items.add("ShowYGrid");
            items.add("GridYPenStyle");
            items.add("GridYPenColor");
            items.add("GridYPenThickness");
            items.add("GridYEndCaps");
            items.add("GridYLineJoint");
            items.add("GridYOutline");
            items.add("GridYVariabledDash");
            items.add("GridYTransparency");

            items.add("ShowZGrid");
            items.add("GridZPenStyle");
            items.add("GridZPenColor");
            items.add("GridZPenThickness");
            items.add("GridZEndCaps");
            items.add("GridZLineJoint");
            items.add("GridZOutline");
            items.add("GridZVariabledDash");
            items.add("GridZTransparency");
            propGrpsDescCache.put(grpName, items);

            grpName="Wall";
            items=new Vector<String>(59);
            items.add("XYWallFillPattern");
            items.add("XYWallBackgroundTransparency");
            items.add("XYWallBackgroundColor");
            items.add("XYWallTextureStyle");
            items.add("XYWallTextureForeColor");
            items.add("XYWallTextureBackColor");
            items.add("XYWallGradientStyle");
            items.add("XYWallGradientStartColor");
            items.add("XYWallGradientEndColor");
            items.add("XYWallGradientStartX");
            items.add("XYWallGradientStartY");
            items.add("XYWallGradientEndX");
            items.add("XYWallGradientEndY");

            items.add("YZWallFillPattern");
            items.add("YZWallBackgroundTransparency");
            items.add("YZWallBackgroundColor");
            items.add("YZWallTextureStyle");
            items.add("YZWallTextureForeColor");
            items.add("YZWallTextureBackColor");
            items.add("YZWallGradientStyle");
            items.add("YZWallGradientStartColor");
            items.add("YZWallGradientEndColor");
            items.add("YZWallGradientStartX");
            items.add("YZWallGradientStartY");
            items.add("YZWallGradientEndX");
            items.add("YZWallGradientEndY");

            items.add("FloorFillPattern");
            items.add("FloorBackgroundTransparency");
            items.add("FloorBackgroundColor");
            items.add("FloorTextureStyle");
            items.add("FloorTextureForeColor");
            items.add("FloorTextureBackColor");
            items.add("FloorGradientStyle");
            items.add("FloorGradientStartColor");
            items.add("FloorGradientEndColor");
            items.add("FloorGradientStartX");
            items.add("FloorGradientStartY");
            items.add("FloorGradientEndX");
            items.add("FloorGradientEndY");

            items.add("WallBoundFillPattern");
            items.add("WallBoundFillTransparency");
            items.add("WallBoundFillColor");
            items.add("WallBoundFillTextureStyle");
            items.add("WallBoundFillTextureForeColor");
            items.add("WallBoundFillTextureBackColor");
            items.add("WallBoundFillGradientStyle");
            items.add("WallBoundFillGradientStartColor");
            items.add("WallBoundFillGradientEndColor");
            items.add("WallBoundFillGradientStartX");
            items.add("WallBoundFillGradientStartY");
            items.add("WallBoundFillGradientEndX");
            items.add("WallBoundFillGradientEndY");
            // Threshold settings and fillTransparent are listed at the end of the Wall group.
            items.add("ShowThresholdLine");
            items.add("ShowThresholdLine2");
            items.add("ThresholdValue");
            items.add("ThresholdLineColor");
            items.add("ThresholdValue2");
            items.add("ThresholdLineColor2");
            items.add("FillTransparent");
            propGrpsDescCache.put(grpName, items);
            
            // AxisX ends with AxisXWordWrap; the AxisY group has no word wrap entry.
            grpName="AxisX";
            items=new Vector<String>(55);
            items.add("ShowAxisX");
            items.add("TickMarkTypeX");
            items.add("ShowTickMarkLabelsX");
            items.add("NumOfLabelsX");
            items.add("LabelEveryNTickMarksX");
            items.add("LabelAxisGapX");
            items.add("TickMarkLengthX");
            items.add("AxisXPenStyle");
            items.add("AxisXPenColor");
            items.add("AxisXPenThickness");
            items.add("AxisXPenEndCaps");
            items.add("AxisXPenLineJoint");
            items.add("AxisXPenOutline");
            items.add("AxisXPenVariabledDash");
            items.add("AxisXTransparency");

            items.add("TickMarkXPenStyle");
            items.add("TickMarkXPenColor");
            items.add("TickMarkXPenThickness");
            items.add("TickMarkXPenEndCaps");
            items.add("TickMarkXPenLineJoint");
            items.add("TickMarkXPenOutline");
            items.add("TickMarkXPenVariabledDash");
            items.add("TickMarkXTransparency");
            items.add("AxisXFontFace");
            items.add("AxisXFontStyle");
            items.add("AxisXFontUnderline");

            items.add("AxisXFontStrikeThrough");
            items.add("AxisXFontSize");
            items.add("AxisXFontShearing");
            items.add("AxisXFontRotation");
            items.add("AxisXFontSpecialEffect1");
            items.add("AxisXFontSpecialEffect2");
            items.add("AxisXFontPenStyle");
            items.add("AxisXFontPenColor");
            items.add("AxisXFontPenEndCaps");
            items.add("AxisXFontPenLineJoint");
            items.add("AxisXFontPenOutline");
            items.add("AxisXFontPenVariabledDash");
            items.add("AxisXFontPenTransparency");
            items.add("AxisXFillPattern");
            items.add("AxisXBackgroundTransparency");
            items.add("AxisXColor");
            items.add("AxisXTextureStyle");
            items.add("AxisXTextureForeColor");
            items.add("AxisXTextureBackColor");
            items.add("AxisXGradientStyle");
            items.add("AxisXGradientStartColor");
            items.add("AxisXGradientEndColor");
            items.add("AxisXGradientStartX");
            items.add("AxisXGradientStartY");
            items.add("AxisXGradientEndX");
            items.add("AxisXGradientEndY");
            items.add("AxisXLabelWidth");
            items.add("DrawAxisXBestEffort");

            items.add("AxisXWordWrap");
            propGrpsDescCache.put(grpName, items);

            // AxisY follows the X layout except for its range and tick entries.
            grpName="AxisY";
            items=new Vector<String>(56);
            items.add("ShowAxisY");
            items.add("TickMarkTypeY");
            items.add("ShowTickMarkLabelsY");

            // Y lists its range, tick count and increment where X and Z list label counts.
            items.add("MaxValue");
            items.add("MinValue");
            items.add("LabelAxisGapY");
            items.add("TickMarkLengthY");
            items.add("NumberOfTickMarks");
            items.add("AxisIncrement");

            items.add("AxisYPenStyle");
            items.add("AxisYPenColor");
            items.add("AxisYPenThickness");
            items.add("AxisYPenEndCaps");
            items.add("AxisYPenLineJoint");
            items.add("AxisYPenOutline");
            items.add("AxisYPenVariabledDash");
            items.add("AxisYTransparency");

            items.add("TickMarkYPenStyle");
            items.add("TickMarkYPenColor");
            items.add("TickMarkYPenThickness");
            items.add("TickMarkYPenEndCaps");
            items.add("TickMarkYPenLineJoint");
            items.add("TickMarkYPenOutline");
            items.add("TickMarkYPenVariabledDash");
            items.add("TickMarkYTransparency");

            items.add("AxisYFontFace");
            items.add("AxisYFontStyle");
            items.add("AxisYFontUnderline");
            items.add("AxisYFontStrikeThrough");
            items.add("AxisYFontSize");
            items.add("AxisYFontShearing");
            items.add("AxisYFontRotation");
            items.add("AxisYFontSpecialEffect1");
            items.add("AxisYFontSpecialEffect2");
            items.add("AxisYFontPenStyle");
            items.add("AxisYFontPenColor");
            items.add("AxisYFontPenEndCaps");
            items.add("AxisYFontPenLineJoint");
            items.add("AxisYFontPenOutline");
            items.add("AxisYFontPenVariabledDash");
            items.add("AxisYFontPenTransparency");
            items.add("AxisYFillPattern");
            items.add("AxisYBackgroundTransparency");
            items.add("AxisYColor");
            items.add("AxisYTextureStyle");
            items.add("AxisYTextureForeColor");
            items.add("AxisYTextureBackColor");

            items.add("AxisYGradientStyle");
            items.add("AxisYGradientStartColor");
            items.add("AxisYGradientEndColor");
            items.add("AxisYGradientStartX");
            items.add("AxisYGradientStartY");
            items.add("AxisYGradientEndX");
            items.add("AxisYGradientEndY");
            items.add("AxisYLabelWidth");
            items.add("DrawAxisYBestEffort");
            propGrpsDescCache.put(grpName, items);

            grpName="AxisZ";
            items=new Vector<String>(55);
            items.add("ShowAxisZ");
            items.add("TickMarkTypeZ");
            items.add("ShowTickMarkLabelsZ");
            items.add("NumOfLabelsZ");
            items.add("LabelEveryNTickMarksZ");
            items.add("LabelAxisGapZ");
            items.add("TickMarkLengthZ");
            items.add("AxisZPenStyle");
            items.add("AxisZPenColor");
            items.add("AxisZPenThickness");
            items.add("AxisZPenEndCaps");
            items.add("AxisZPenLineJoint");
            items.add("AxisZPenOutline");
            items.add("AxisZPenVariabledDash");
            items.add("AxisZTransparency");

            items.add("TickMarkZPenStyle");
            items.add("TickMarkZPenColor");
            items.add("TickMarkZPenThickness");
            items.add("TickMarkZPenEndCaps");
            items.add("TickMarkZPenLineJoint");
            items.add("TickMarkZPenOutline");
            items.add("TickMarkZPenVariabledDash");
            items.add("TickMarkZTransparency");
            items.add("AxisZFontFace");
            items.add("AxisZFontStyle");
            items.add("AxisZFontUnderline");

            items.add("AxisZFontStrikeThrough");
            items.add("AxisZFontSize");
            items.add("AxisZFontShearing");
            items.add("AxisZFontRotation");
            items.add("AxisZFontSpecialEffect1");
            items.add("AxisZFontSpecialEffect2");
            items.add("AxisZFontPenStyle");
            items.add("AxisZFontPenColor");
            items.add("AxisZFontPenEndCaps");
            items.add("AxisZFontPenLineJoint");
            items.add("AxisZFontPenOutline");
            items.add("AxisZFontPenVariabledDash");
            items.add("AxisZFontPenTransparency");
            items.add("AxisZFillPattern");
            items.add("AxisZBackgroundTransparency");
            items.add("AxisZColor");
            items.add("AxisZTextureStyle");
            items.add("AxisZTextureForeColor");
            items.add("AxisZTextureBackColor");
            items.add("AxisZGradientStyle");
            items.add("AxisZGradientStartColor");
            items.add("AxisZGradientEndColor");
            items.add("AxisZGradientStartX");
            items.add("AxisZGradientStartY");
            items.add("AxisZGradientEndX");
            items.add("AxisZGradientEndY");
            items.add("AxisZLabelWidth");
            items.add("DrawAxisZBestEffort");

            items.add("AxisZWordWrap");
            propGrpsDescCache.put(grpName, items);

            // Accessibility is taken out and put back with the same list, after the groups above
            // have been added.
            grpName="Accessibility";
            items=propGrpsDescCache.get(grpName);
            propGrpsDescCache.remove(grpName);
            propGrpsDescCache.put(grpName, items);
            return propGrpsDescCache;
        }
        // Non-editable callers get null.
        return null;
    }
}
