/*
 * Translates enumeration-style report properties between their stored codes and the names written
 * to XML, and supplies helpers that classify object and property type codes and prune properties
 * before export. Every enumeration lookup goes through findEnumIndex, which scans the
 * enumPropNames table of {property name, enum type name, name list} rows. getEnumValue turns a
 * code into a name, getInterValue turns a name back into a code, and getEnumType and
 * getEnumValueList return a row's type name or list. Most codes are plain positions in a row's
 * list, but chart types, value label positions, legend anchors, read-only flags, transaction
 * isolation, font styles, table types and label locations have hand-written mappings that must
 * stay mirrored in both directions. The remaining methods map type bit fields and constants to
 * catalog strings, and strip properties from Hashtables according to the object's class and type.
 * All state is static: the name arrays, the table and one logger.
 */
package jet.export.xml;

import chart.data.ChartTypeInfo;
import chart.data.ChartTypeInfoVersion2;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptTextObject;

/**
 * Has only static members and no instance state. The name arrays are final references, but their
 * elements can still be changed, and enumPropNames and SysFieldList expose them outside the class,
 * so an edit to one array affects every property row that shares it.
 */
public class PropertyValue {

    /**
     * Horizontal or Vertical Alignment
     */
    private static final String[] horVerAlignmentNames = {
            EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2],
            EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[0],
            EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[1],
            EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[3],
            EnumerationConstant.ALIGNMENT_VER_STR_NAMES[2],
            EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0],
            EnumerationConstant.ALIGNMENT_VER_STR_NAMES[1]
    };

    /**
     * Scaling Mode
     */
    private static final String[] scalingModeNames = EnumerationConstant.SCALING_MODE_STRNAME;

    /**
     * Button Type
     */
    private static final String[] buttonTypeNames = EnumerationConstant.BUTTON_TYPE_NAME;

    /**
     * Page Mode
     */
    private static final String[] pageModeNames = EnumerationConstant.PAGEMODE;

    /**
     * PopUp Window
     */
    private static final String[] popupWindowNames = EnumerationConstant.POPUP_WINDOW;

    /**
     * Select Type
     */
    private static final String[] selectTypeNames = EnumerationConstant.SELECTTYPE_STR_NAMES;

    /**
     * Form Method
     */
    private static final String[] formMethodNames = EnumerationConstant.FORM_METHOD;

    /**
     * URL Target frame
     */
    private static final String[] formTargetNames = EnumerationConstant.FORM_TARGET;

    /**
     * Flow position
     */
    private static final String[] flowPositionNames = EnumerationConstant.FLOW_POSITION;

    /**
     * Flow display
     */
    private static final String[] flowDisplayNames = EnumerationConstant.FLOW_DISPLAY;

    /**
     * Flow float
     */
    private static final String[] flowFloatNames = EnumerationConstant.FLOW_FLOAT;

    /**
     * Flow clear
     */
    private static final String[] flowClearNames = EnumerationConstant.FLOW_CLEAR;

    /**
     * Flow direction
     */
    private static final String[] flowDirectionNames = EnumerationConstant.FLOW_DIRECTION;

    /**
     * TAB Alignment
     */
    private static final String[] tabAlignNames = EnumerationConstant.TAB_ALIGN_NAME;

    /**
     * TAB Leader
     */
    private static final String[] tabLeaderNames = EnumerationConstant.TAB_LEADER_NAME;

    /**
     * Underline Style
     */
    private static final String[] underlineStyleNames = EnumerationConstant.UNDERLINE_STYLE_NAME;

    /**
     * Strikethrough Style
     */
    private static final String[] strikethroughNames = EnumerationConstant.STRIKETHROUGH_NAME;

    /**
     * Text field type
     */
    private static final String[] textFieldTypeNames = EnumerationConstant.TEXTFIELD_TYPE_NAME;

    /**
     * Superscript / subscript
     */
    private static final String[] supersubscriptNames = EnumerationConstant.SUPERSUBSCRIPT_NAME;

    /*
     * Chart Type display names
     */
    private static final String[] chartTypeDisplayNames = {
            "Clustered Bar 2-D",
            "Stacked Bar 2-D",
            "100% Stacked Bar 2-D",
            "Clustered Bar 3-D",
            "Stacked Bar 3-D",
            "100% Stacked Bar 3-D",
            "Bar 3-D",
            "Clustered Bench 2-D",
            "Stacked Bench 2-D",
            "100% Stacked Bench 2-D",
            "Clustered Bench 3-D",
            "Stacked Bench 3-D",
            "100% Stacked Bench 3-D",
            "Bench 3-D",
            "Line 2-D",
            "Stacked Line 2-D",
            "100% Stacked Line 2-D",
            "Line 3-D",
            "Area 2-D",
            "Stacked Area 2-D",
            "100% Stacked Area 2-D",
            "Area 3-D",
            "Stacked Area 3-D",
            "100% Stacked Area 3-D",
            "Clustered Pie",
            "Radar 2-D",
            "Gauge Dial 2-D",
            "Gauge Bar 2-D",
            "Gauge Bubble 2-D",
            "Surface 3-D",
            "Scatter 2-D",
            "Scatter Straight Line 2-D",
            "Scatter Curved Line 2-D",
            "Bubble 2-D",
            "High-Low 2-D",
            "High-Low-Close 2-D",
            "Open-High-Low-Close 2-D"
    };

    /**
     * Series data field
     */
    private static final String[] seriesDataFieldNames = {
            "Value",
            "CategoryName",
            "SeriesName"
    };

    /**
     * Value Label Position
     */
    private static final String[] valueLabelPositionNames = {
            "None",
            "All_AutoFit",
            "Bar_OutSideTop",
            "Bar_InSideTop",
            "Bar_InSideCenter",
            "Bar_InSideBottom",
            "Line_TopCenter",
            "Line_TopLeft",
            "Line_TopRight",
            "Line_BottomLeft",
            "Line_BottomCenter",
            "Line_BottomRight",
            "Pie_Sticker",
            "Pie_SlimLeg",
            "Pie_BestFit"
    };

    /**
     * Stored value label position codes, in the same order as valueLabelPositionNames.
     */
    private static final int[] valueLabelPositionCodes = {
            0, -1, 0x10, 0x11, 0x12, 0x13,
            0x20, 0x21, 0x22, 0x23, 0x24, 0x25,
            0x30, 0x31, 0x32
    };

    /**
     * Fit Mode
     */
    private static final String[] fitModeNames = {
            "FitSize",
            "Center"
    };

    /**
     * Selected Line
     */
    private static final String[] selectedLineNames = {
            "",
            "FirstLine",
            "LastLine",
            "MiddleLine",
            "NonSelected"
    };

    /**
     * Layout policy
     */
    private static final String[] layoutPolicyNames = {
            "", "cutRedundant", "putRedundantNewLine",
            "newLineAndCutRedundant", "newLineAndPutRedundantNextLine"
    };

    /**
     * Paragraph alignment
     */
    private static final String[] paraAlignmentNames = {
            "", "Left", "Centered", "Right",
            "", "", "", "", "", "",
            "Justified"
    };

    /**
     * Line spacing
     */
    private static final String[] spacingLineNames = {
            "", "Single", "Double", "Multiple"
    };

    /**
     * Check Box Style
     */
    private static final String[] chkboxStyleNames = new String[0];

    /**
     * rank type
     */
    private static final String[] rankTypeNames = {
            "", "pentacle", "rotundity", "square"
    };

    /**
     * rank pattern type
     */
    private static final String[] rankPatternNames = new String[0];

    /**
     * Radio button style
     */
    private static final String[] radioBtnStyleNames = new String[0];

    /**
     * Bar128 Option Type
     */
    private static final String[] bar128TypeNames = {
            "Code 128A", "Code 128B", "Code 128C", "Code 128Auto"
    };

    /**
     * symbology Type
     */
    private static final String[] symbologyNames = {
            "UPC A", "UPC E", "EAN 13", "EAN 8", "Code 39",
            "Code 128", "Codabar", "Code 128A", "Code 128B", "Code 128C"
    };

    /**
     * Scale mode
     */
    private static final String[] scaleModeNames = {
            "Mils(0.001 inch)", "Metric(0.01 millimeter)", "Points(1/72 inch)"
    };

    /**
     * Cell alignment names indexed by the stored alignment code, read by the 'Alignment' row and
     * by getAlignmentStr. Position 0 is '', so real codes run from 1 ('LeftTop') to 12
     * ('JustifyBottom'), with the horizontal part first and the vertical part second, e.g. 5 is
     * CenterCenter.
     */
    private static final String[] cellAlignmentNames = {
            "", "LeftTop", "CenterTop", "RightTop", "LeftCenter",
            "CenterCenter", "RightCenter", "LeftBottom", "CenterBottom",
            "RightBottom", "JustifyTop", "JustifyCenter", "JustifyBottom"
    };

    /**
     * Character border style
     */
    private static final String[] charBorderStyleNames = {
            "None", "Lined", "Raised", "Recess", "Shadow"
    };

    /**
     * XML codes for chart primary types. The 38 entries are laid out in the same flattened order
     * as ChartTypeInfo.BUILTINTYPES (rows of 7, 7, 4, 6, 2, 1, 3, 1, 3, 1 and 3), which the
     * PrimaryType switches in getEnumValue and getInterValue rely on. Inserting or reordering an
     * entry shifts every later chart type.
     */
    private static final String[] chartTypeCodes = {
            "2DBarSideBySide",
            "2DBarStack",
            "2DBarPercent",
            "3DBarSideBySide",
            "3DBarStack",
            "3DBarPercent",
            "3DBarArray",
            "2DBenchSideBySide",
            "2DBenchStack",
            "2DBenchPercent",
            "3DBenchSideBySide",
            "3DBenchStack",
            "3DBenchPercent",
            "3DBenchArray",
            "2DLineArray",
            "2DLineStack",
            "2DLinePercent",
            "3DLineArray",
            "2DAreaArray",
            "2DAreaStack",
            "2DAreaPercent",
            "3DAreaArray",
            "3DAreaStack",
            "3DAreaPercent",
            "2DPieSideBySide",
            "3DPieSideBySide",
            "2DRadar",
            "2DGaugeDial",
            "2DGaugeBar",
            "2DGaugeBall",
            "3DSurface",
            "2DScatterArray",
            "2DScatterStack",
            "2DScatterSideBySide",
            "2DBubble",
            "2DHigh_LowStock",
            "2DHigh_Low_CloseStock",
            "2DOpen_High_Low_CloseStock"
    };

    /**
     * Names for the 'oldChartType' row: 43 entries parallel to the flattened
     * ChartTypeInfoVersion2.BUILTINTYPES table (rows of 7, 7, 4, 6, 2, 6, 1, 3, 2, 1, 3 and 1).
     * Positions 26 to 31 are the bar-with-second-axis types, e.g. position 26 is
     * '2DBarSideBySide-LineArray2Y', which getInterValue maps to BUILTINTYPES[5][0].
     */
    private static final String[] builtinChartTypeNames = {
            "2DBarSideBySide",
            "2DBarStack",
            "2DBarPercent",
            "3DBarSideBySide",
            "3DBarStack",
            "3DBarPercent",
            "3DBarArray",
            "2DBenchSideBySide",
            "2DBenchStack",
            "2DBenchPercent",
            "3DBenchSideBySide",
            "3DBenchStack",
            "3DBenchPercent",
            "3DBenchArray",
            "2DLineArray",
            "2DLineStack",
            "2DLinePercent",
            "3DLineArray",
            "2DAreaArray",
            "2DAreaStack",
            "2DAreaPercent",
            "3DAreaArray",
            "3DAreaStack",
            "3DAreaPercent",
            "2DPieSideBySide",
            "3DPieSideBySide",
            "2DBarSideBySide-LineArray2Y",
            "2DBarStack-LineArray2Y",
            "2DBarPercent-LineArray2Y",
            "2DBarSideBySide-LineStack2Y",
            "2DBarStack-LineStack2Y",
            "2DBarPercent-LineStack2Y",
            "2DLineArray-LineArray2Y",
            "2DBarSideBySide-AreaStack2Y",
            "2DBarStack-AreaStack2Y",
            "2DBarPercent-AreaStack2Y",
            "2DHigh_Low_CloseStock",
            "2DOpen_High_Low_CloseStock",
            "2DRadar",
            "2DScatterArray",
            "2DScatterStack",
            "2DScatterSideBySide",
            "2DBubble"
    };

    /**
     * Chart types allowed as the secondary type: the first 24 entries of chartTypeCodes, parallel
     * to ChartTypeInfo.BUILTINTYPES rows 0 to 3. That covers the bar, bench, line and area names,
     * but no pie or later type.
     */
    private static final String[] comboChartTypeCodes = {
            "2DBarSideBySide",
            "2DBarStack",
            "2DBarPercent",
            "3DBarSideBySide",
            "3DBarStack",
            "3DBarPercent",
            "3DBarArray",
            "2DBenchSideBySide",
            "2DBenchStack",
            "2DBenchPercent",
            "3DBenchSideBySide",
            "3DBenchStack",
            "3DBenchPercent",
            "3DBenchArray",
            "2DLineArray",
            "2DLineStack",
            "2DLinePercent",
            "3DLineArray",
            "2DAreaArray",
            "2DAreaStack",
            "2DAreaPercent",
            "3DAreaArray",
            "3DAreaStack",
            "3DAreaPercent"
    };

    /**
     * Label location names. Positions 0, 1 and 2 pair with the compass strings North, South and
     * West that the property stores as a String, in both getEnumValue and getInterValue.
     */
    private static final String[] labelLocationNames = {
            "HeadNote",
            "FootNote",
            "LeftNote"
    };

    /**
     * Chart label content names, mapped by position, so code 1 is 'Percent' and 2 is 'None'.
     */
    private static final String[] chartLabelValueNames = {
            "Intact",
            "Percent",
            "None"
    };

    /**
     * Chart label placement names, mapped by position: 0 Sticker, 1 SlimLeg, 2 BestFit.
     */
    private static final String[] chartLabelPositionNames = {
            "Sticker",
            "SlimLeg",
            "BestFit"
    };

    /**
     * Sort order names shared by the SortX and SortZ rows: 0 means no sorting, 1 ascending, 2
     * descending.
     */
    private static final String[] chartSortNames = {
            "None",
            "Ascent",
            "Descent"
    };

    /**
     * Pen style names for ten codes, from 0 ('Solid Line') to 9 ('Invisible'). The same array
     * object backs every PenStyleType row, so changing an entry renames that style for all pens at
     * once.
     */
    private static final String[] penStyleNames = {
            "Solid Line", "Dotted", "Dashed", "Long Dashed",
            "Dash-Dotted", "2Dots,3Dashes", "Fine Dotted",
            "Line Dots", "2Dots,2Dashes", "Invisible"
    };

    /**
     * Line end cap names for codes 0 to 2, shared by every EndCapsType row.
     */
    private static final String[] endCapsNames = {
            "Butt", "Round", "Square"
    };

    /**
     * Fill pattern names for codes 0 to 4, shared by every FillPatternType row; 0 is 'None'.
     */
    private static final String[] fillPatternNames = {
            "None", "Color", "Texture", "Gradient", "Image"
    };

    /**
     * Texture names for twelve codes. 'None' is last (11) rather than first, so code 0 is 'Small
     * Dot'. Shared by every TextureStyleType row.
     */
    private static final String[] textureStyleNames = {
            "Small Dot", "Big Dot", "Horizontal Line", "Vertical Line",
            "Grid", "Diagonal Up", "Diagonal Down", "Diamond Grid",
            "Triangle", "Raised Rectangle", "Blurred Diamond", "None"
    };

    /**
     * Gradient names for codes 0 to 3, shared by every GradientStyleType row.
     */
    private static final String[] gradientStyleNames = {
            "Linear", "Cyclic Linear", "Square Radial", "Round Radial"
    };

    /**
     * Floor gradients offer only the two linear forms. Codes 2 and 3, which are valid in
     * gradientStyleNames, fall out of range here, and getEnumValue logs them and returns null.
     */
    private static final String[] floorGradientStyleNames = {
            "Linear", "Cyclic Linear"
    };

    /**
     * Image layout names for the 'ImageLayout' row: 0 Tile, 1 Center, 2 Scaled.
     */
    private static final String[] imageLayoutNames = {
            "Tile", "Center", "Scaled"
    };

    /**
     * Names for the 'Mode' row: 0 Rotation, 1 Resizing.
     */
    private static final String[] modeNames = {
            "Rotation", "Resizing"
    };

    /**
     * Line joint names 0 Miter, 1 Round and 2 Bevel, shared by every JointType row.
     */
    private static final String[] jointNames = {
            "Miter", "Round", "Bevel"
    };

    /**
     * Tick mark names. 'Outside' appears at both 1 and 4, so code 4 is written as 'Outside', but
     * reading 'Outside' back in getInterValue yields 1.
     */
    private static final String[] tickMarkNames = {
            "None", "Outside", "Inside", "Cross", "Outside"
    };

    /**
     * Font underline names for nine codes, 0 to 8, shared by every FontUnderLineType row.
     */
    private static final String[] fontUnderlineNames = {
            "None", "Single", "Single Lower", "Bold Line", "Bold Lower",
            "Double Lines", "Bold Double", "Patterned Line", "Bold patterned"
    };

    /**
     * Strike-through names 0 to 3 for the StrikeThroughType rows. This is a different array from
     * strikethroughNames (StrikeoutStyleType), even though the two identifiers differ only in
     * letter case.
     */
    private static final String[] strikeThroughNames = {
            "None", "Thin Line", "Bold Line", "Double Lines"
    };

    /**
     * First special font effect names for codes 0 to 5; code 5 combines shadow and outline.
     */
    private static final String[] specialEffect1Names = {
            "None", "Embossed", "Engraved", "Shadowed", "Outlined", "Shadowed & Outlined"
    };

    /**
     * Second special font effect: 0 none, 1 superscript, 2 subscript.
     */
    private static final String[] specialEffect2Names = {
            "None", "Superscript", "Subscript"
    };

    /**
     * Names for the 'Layout' row: 0 is 'Auto', then the four sides clockwise from 'Top'.
     */
    private static final String[] layoutNames = {
            "Auto", "Top", "Right", "Bottom", "Left"
    };

    /**
     * Simple alignment names taken from EnumerationConstant for the 'TextAlignment' row.
     */
    private static final String[] alignmentSimNames = EnumerationConstant.ALIGNMENT_SIM_STR_NAMES;

    /**
     * Icon alignment names for eight codes. They run from 'Left-Top' down the left side, along the
     * bottom and up the right side to 'Top-Center'.
     */
    private static final String[] iconAlignmentNames = {
            "Left-Top", "Left-Center", "Left-Bottom",
            "Bottom-Center", "Bottom-Right", "Right-Center",
            "Right-Top", "Top-Center"
    };

    /**
     * Icon shape names for the IconStyle and Grp2IconStyle rows: ten codes, with 'No Icon' at 9.
     */
    private static final String[] iconStyleNames = {
            "Rectangle", "Diamond", "TriangleUp", "TriangleDown",
            "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2", "No Icon"

    };
    /**
     * Series icons use only the first nine shapes of iconStyleNames, so code 9 ('No Icon'
     * elsewhere) is out of range for the SeriesIconStyle row.
     */
    private static final String[] seriesIconStyleNames = {
            "Rectangle", "Diamond", "TriangleUp", "TriangleDown",
            "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2"
    };
    /**
     * Font style names whose positions equal the java.awt.Font style values: PLAIN 0, BOLD 1,
     * ITALIC 2, and BOLD plus ITALIC 3. This is what lets the font-style branches in getEnumValue
     * and getInterValue map by position.
     */
    private static final String[] fontStyleNames = {
            "Plain",
            "Bold",
            "Italic",
            "Bold Italic"
    };

    /**
     * Line node marker names: the nine icon shapes, then 9 'None', 10 'Star1' and 11 'Star2'.
     * Shared by the LineNodeStyle and MeanLineNodeStyle rows.
     */
    private static final String[] lineNodeStyleNames = {
            "Rectangle", "Diamond", "TriangleUp", "TriangleDown",
            "TriangleLeft", "TriangleRight", "Circle", "Cross1", "Cross2",
            "None", "Star1", "Star2"
    };

    /**
     * Axis placement names, 0 Origin and 1 Bottom, for the AxisX, AxisY and AxisY1 placement rows.
     * The Y2 and Z axes use EnumerationConstant.CHARTPLACEMENT_STR_NAMES instead.
     */
    private static final String[] axisPlacementNames = {
            "Origin", "Bottom"
    };

    /**
     * Label filter source names: 0 axis data filter, 1 legend data filter.
     */
    private static final String[] labelFilterSourceNames = {
            "AxisDataFilter", "LegendDataFilter"
    };

    /**
     * Icon image layout has a single name, so only code 0 is valid; any other code is logged and
     * returns null.
     */
    private static final String[] iconImageLayoutNames = {
            "Tile"
    };

    /**
     * Radar arrow names for codes 0 to 2.
     */
    private static final String[] radarArrowStyleNames = {
            "Arrow1", "Arrow2", "Arrow3"
    };

    /**
     * Gauge dial needle arrow names. The text matches radarArrowStyleNames, but this is a separate
     * array, so one can change without the other.
     */
    private static final String[] gaugeDialLineArrowNames = {
            "Arrow1", "Arrow2", "Arrow3"
    };

    /**
     * Mean line names: 0 None, 1 Line, 2 Curve1, 3 Curve2.
     */
    private static final String[] meanLineTypeNames = {
            "None", "Line", "Curve1", "Curve2"
    };

    /**
     * Threshold line style names for codes 0 and 1.
     */
    private static final String[] thresholdLineStyleNames = {
            "Style1", "Style2"
    };

    /**
     * Alternate content names for the AltContentType row: 0 Name, 1 Value, 2 Customized.
     */
    private static final String[] altContentNames = {
            "Name", "Value", "Customized"
    };

    /**
     * List for the first 'Type' row. It is used when the object type is neither chart-flagged, nor
     * 0, nor -2.
     */
    private static final String[] areaTypeNames = {
            "Default", "Rectangle", "Circle", "Polygon"
    };

    /**
     * List for the fourth 'Type' row, which findEnumIndex selects when the object type is -2.
     */
    private static final String[] inputTypeNames = {
            "Text", "Password", "CheckBox", "Radio", "Hidden", "Button"
    };

    /**
     * List for the third 'Type' row, selected when the object type is 0. Codes 1, 2 and 4 are IN,
     * INOUT and OUT. Because of the blanks at 0 and 3, an empty name reads back as 0.
     */
    private static final String[] procedureParameterTypeNames = {
            "", "IN", "INOUT", "", "OUT"
    };

    /**
     * Folder type names: 0 Table, 1 View.
     */
    private static final String[] folderTypeNames = {
            "Table", "View"
    };

    /**
     * Gauge dial curve names: 0 OutIn, 1 Middle, 2 None.
     */
    private static final String[] gaugeDialCurveStyleNames = {
            "OutIn", "Middle", "None"
    };

    /**
     * Gauge dial needle shape names for codes 0 to 2.
     */
    private static final String[] gaugeDialLineStyleNames = {
            "Triangle", "Diamond", "Arrow"
    };

    /**
     * Static hint content names: 0 Value, 1 CategoryName, 2 SeriesName.
     */
    private static final String[] staticHintTypeNames = {
            "Value", "CategoryName", "SeriesName"
    };

    /**
     * Comparison operators by code, from 0 '=' through 5 '!='. They are matched
     * case-insensitively, which makes no difference for symbols.
     */
    private static final String[] operatorNames = {
            "=", ">=", ">", "<", "<=", "!="
    };

    /**
     * Logic connector names: 0 AND, 1 OR, 2 END.
     */
    private static final String[] logicNames = {
            "AND", "OR", "END"
    };

    /**
     * Sort order names: 0 Ascending, 1 Descending.
     */
    private static final String[] orderNames = {
            "Ascending", "Descending"
    };

    /**
     * System field types
     */
    static final String[] SysFieldList = EnumerationConstant.SYSTEM_FIELD_TYPE;

    /**
     * Border style
     */
    private static final String[] borderStyleNames = {
            "None", "Solid", "Dashed", "Dotted", "Dashdot", "Double",
            "SolidLine", "DashLine", "DotLine", "DashDotLine"
    };

    /**
     * Pattern style
     */
    private static final String[] patternStyleNames = {
            "None", "Percent50", "Horizontal",
            "Vertical", "Hatch", "Slash"
    };

    /**
     * Record location
     */
    private static final String[] recordLocationNames = {
            "Default", "Page Header", "Page Footer"
    };

    /**
     * Line style
     */
    private static final String[] lineStyleNames = {
            "", "SolidLine", "DashLine", "DotLine", "DashDotLine"
    };

    /**
     * MediaType
     */
    private static final String[] mediaTypeNames = EnumerationConstant.MEDIA_TYPE_NAME;

    /**
     * StyleStatus
     */
    private static final String[] styleStatusNames = {
            "Fixed", "Increasable"
    };

    /**
     * Attached Border
     */
    private static final String[] attachedBorderNames = {
            "Top", "Bottom", "Left", "Right"
    };


    /**
     * Legend anchor names in the order getInterValue reads them. Their stored codes are not
     * positions but the summed values decoded in getEnumValue, e.g. position 0, 'Northeast', is
     * code 17.
     */
    private static final String[] legendAnchorNames = {
            "Northeast", "North", "Northwest",
            "East", "West",
            "Southeast", "South", "Southwest"
    };

    /**
     * EncodingPattern
     */
    private static final String[] encodingPatternNames = {
            "Auto", "Yes", "No"
    };

    /**
     * ReadOnly
     */
    private static final String[] readOnlyNames = {
            "Default", "Read Only", "Read Write"
    };

    /**
     * ExtraNamePattern
     */
    private static final String[] extraNamePatternNames = {
            "Default(JDBC)", "User Defined"
    };

    /**
     * TransactionIsolation
     */
    private static final String[] transactionIsolationNames = {
            "Default", "None", "Read uncommitted",
            "Read committed", "Repeatable read", "Serializable"
    };

    /**
     * QualifiedNamePattern
     */
    private static final String[] qualifiedNamePatternNames = {
            "Unqualified", "2Part", "3Part"
    };

    /**
     * TableType
     */
    private static final String[] tableTypeNames = {
            "Table", "View", "Alias", "Synonym"
    };

    /**
     * Growth direction names: 0 Vertical, 1 Horizontal.
     */
    private static final String[] increaseOrientationNames = {
            "Vertical", "Horizontal"
    };

    /**
     * Master table of enumeration properties. Each row is {property name, enum type name, list of
     * names}, and findEnumIndex searches column 0 for properties and column 1 for types, both
     * ignoring case. Many rows share one array, so the arrays must be treated as read-only. Rows
     * with an empty list, such as chkboxStyle, radioBtnStyle and PatternType, accept no code at
     * all. The PageType and Orientation lists come from Unit when the class is initialised.
     */
    public static final Object[][] enumPropNames = {
            {"HorizontalAlignment", "AlignmentHorVerType", horVerAlignmentNames},
            {"VerticalAlignment", "AlignmentHorVerType", horVerAlignmentNames},
            {"ScalingMode", "ScalingModeType", scalingModeNames},
            {"ImgBtnType", "ImgBtnTypeType", buttonTypeNames},
            {"pageMode", "PageModeType", pageModeNames},
            {"PopUpNewWindow", "PopUpWindowType", popupWindowNames},
            {"SelectType", "SelectTypeType", selectTypeNames},
            {"LinkURLTargetFrame", "FormTargetType", formTargetNames},
            {"FormMethod", "FormMethodType", formMethodNames},
            {"FormTarget", "FormTargetType", formTargetNames},
            {"valuelabelposition", "ValueLabelPositionType", valueLabelPositionNames},
            {"SelectedLine", "SelectedLineType", selectedLineNames},
            {"TextFieldType", "TextFieldTypeType", textFieldTypeNames},
            {"SupersubScript", "SupersubScriptType", supersubscriptNames},
            {"LayoutPolicy", "LayoutPolicyType", layoutPolicyNames},
            {"direction", "DirectionType", flowDirectionNames},
            {"paraAlignment", "ParaAlignmentType", paraAlignmentNames},
            {"Spacing_line", "Spacing_lineType", spacingLineNames},
            {"TAB_Alignment", "TAB_AlignmentType", tabAlignNames},
            {"TAB_Leader", "TAB_LeaderType", tabLeaderNames},
            {"UnderlineStyle", "UnderlineStyleType", underlineStyleNames},
            {"StrikeoutStyle", "StrikeoutStyleType", strikethroughNames},
            {"chkboxStyle", "ChkboxStyleType", chkboxStyleNames},
            {"rankType", "RankType", rankTypeNames},
            {"PatternType", "RankPatternType", rankPatternNames},
            {"radioBtnStyle", "RadioBtnStyleType", radioBtnStyleNames},
            {"Bar128Type", "Bar128Type", bar128TypeNames},
            {"Symbology", "SymbologyType", symbologyNames},
            {"ScaleMode", "ScaleModeType", scaleModeNames},
            {"border-top-style", "BorderType", borderStyleNames},
            {"border-bottom-style", "BorderType", borderStyleNames},
            {"border-left-style", "BorderType", borderStyleNames},
            {"border-right-style", "BorderType", borderStyleNames},
            {"position", "PositionType", flowPositionNames},
            {"display", "DisplayType", flowDisplayNames},
            {"float", "FloatType", flowFloatNames},
            {"clear", "ClearType", flowClearNames},
            {"BorderStyle", "BorderType", borderStyleNames},
            {"BorderStyle", "CharBorderType", charBorderStyleNames},
            // the "Type" rows must stay in this order; findEnumIndex picks them by offset
            {"Type", "AreaType", areaTypeNames},
            {"Type", "oldChartType", builtinChartTypeNames},
            {"Type", "ProcedureParameterType", procedureParameterTypeNames},
            {"Type", "InputType", inputTypeNames},
            {"PrimaryType", "ChartType", chartTypeCodes},
            {"SecondType", "ChartComboType", comboChartTypeCodes},
            {"LabelValue", "ChartLabelType", chartLabelValueNames},
            {"LabelPosition", "ChartLabelPositionType", chartLabelPositionNames},
            {"LabelLocation", "LabelLocationType", labelLocationNames},
            {"SortX", "ChartSortType", chartSortNames},
            {"SortZ", "ChartSortType", chartSortNames},
            {"Alignment", "AlignmentType", cellAlignmentNames},
            {"PageType", "PageType", Unit.getPaperNames()},
            {"Orientation", "OrientationType", Unit.getOrientNames()},
            {"FieldType", "FieldType", SysFieldList},
            {"RecordLocation", "RecordLocationType", recordLocationNames},
            {"LineStyle", "LineType", lineStyleNames},
            {"PatternStyle", "PatternType", patternStyleNames},
            {"MediaType", "MediaType", mediaTypeNames},
            {"styleStatues", "StyleStatusType", styleStatusNames},
            {"attachedBorder", "AttachedBorderType", attachedBorderNames},
            {"IncreaseOrientation", "IncreaseOrientationType", increaseOrientationNames},
            {"TopLine", "BorderType", borderStyleNames},
            {"BottomLine", "BorderType", borderStyleNames},
            {"LeftLine", "BorderType", borderStyleNames},
            {"RightLine", "BorderType", borderStyleNames},
            {"EncodingPattern", "EncodingType", encodingPatternNames},
            {"ReadOnly", "ReadOnlyType", readOnlyNames},
            {"ExtraNamePattern", "ExtraNamePatternType", extraNamePatternNames},
            {"TransactionIsolation", "TransactionIsolationType", transactionIsolationNames},
            {"QualifiedNamePattern", "QualifiedNamePatternType", qualifiedNamePatternNames},
            {"TableType", "TableType", tableTypeNames},
            {"legendAnchor", "LegendAnchorType", legendAnchorNames},
            {"PenStyle", "PenStyleType", penStyleNames},
            {"EndCaps", "EndCapsType", endCapsNames},
            {"FillPattern", "FillPatternType", fillPatternNames},
            {"TextureStyle", "TextureStyleType", textureStyleNames},
            {"GradientStyle", "GradientStyleType", gradientStyleNames},
            {"ImageLayout", "ImageLayoutType", imageLayoutNames},
            {"Mode", "ModeType", modeNames},
            {"LineJoint", "JointType", jointNames},
            {"GridXLineJoint", "JointType", jointNames},
            {"GridYLineJoint", "JointType", jointNames},
            {"GridZLineJoint", "JointType", jointNames},
            {"XYWallFillPattern", "FillPatternType", fillPatternNames},
            {"XYWallTextureStyle", "TextureStyleType", textureStyleNames},
            {"XYWallGradientStyle", "GradientStyleType", gradientStyleNames},
            {"YZWallFillPattern", "FillPatternType", fillPatternNames},
            {"YZWallTextureStyle", "TextureStyleType", textureStyleNames},
            {"YZWallGradientStyle", "GradientStyleType", gradientStyleNames},
            {"FloorFillPattern", "FillPatternType", fillPatternNames},
            {"FloorTextureStyle", "TextureStyleType", textureStyleNames},
            {"TickMarkTypeX", "TickMarkType", tickMarkNames},
            {"TickMarkTypeY", "TickMarkType", tickMarkNames},
            {"TickMarkTypeZ", "TickMarkType", tickMarkNames},
            {"AxisXPenLineJoint", "JointType", jointNames},
            {"TickMarkXPenLineJoint", "JointType", jointNames},
            {"AxisXFontUnderline", "FontUnderLineType", fontUnderlineNames},
            {"AxisYFontUnderline", "FontUnderLineType", fontUnderlineNames},
            {"AxisZFontUnderline", "FontUnderLineType", fontUnderlineNames},
            {"AxisXFontStrikeThrough", "StrikeThroughType", strikeThroughNames},
            {"AxisYFontStrikeThrough", "StrikeThroughType", strikeThroughNames},
            {"AxisZFontStrikeThrough", "StrikeThroughType", strikeThroughNames},
            {"AxisXFontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
            {"AxisYFontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
            {"AxisZFontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
            {"AxisXFontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
            {"AxisYFontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
            {"AxisZFontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
            {"FloorGradientStyle", "FloorGradientStyleType", floorGradientStyleNames},
            {"AxisXGradientStyle", "GradientStyleType", gradientStyleNames},
            {"AxisYGradientStyle", "GradientStyleType", gradientStyleNames},
            {"AxisZGradientStyle", "GradientStyleType", gradientStyleNames},
            {"GridXPenStyle", "PenStyleType", penStyleNames},
            {"GridYPenStyle", "PenStyleType", penStyleNames},
            {"GridZPenStyle", "PenStyleType", penStyleNames},
            {"AxisXPenStyle", "PenStyleType", penStyleNames},
            {"TickMarkXPenStyle", "PenStyleType", penStyleNames},
            {"AxisXFontPenStyle", "PenStyleType", penStyleNames},
            {"AxisYPenStyle", "PenStyleType", penStyleNames},
            {"TickMarkYPenStyle", "PenStyleType", penStyleNames},
            {"AxisYFontPenStyle", "PenStyleType", penStyleNames},
            {"AxisZPenStyle", "PenStyleType", penStyleNames},
            {"TickMarkZPenStyle", "PenStyleType", penStyleNames},
            {"AxisZFontPenStyle", "PenStyleType", penStyleNames},
            {"AxisXFontPenEndCaps", "EndCapsType", endCapsNames},
            {"AxisXPenEndCaps", "EndCapsType", endCapsNames},
            {"AxisYFontPenEndCaps", "EndCapsType", endCapsNames},
            {"AxisYPenEndCaps", "EndCapsType", endCapsNames},
            {"AxisZFontPenEndCaps", "EndCapsType", endCapsNames},
            {"AxisZPenEndCaps", "EndCapsType", endCapsNames},
            {"GridXEndCaps", "EndCapsType", endCapsNames},
            {"GridYEndCaps", "EndCapsType", endCapsNames},
            {"GridZEndCaps", "EndCapsType", endCapsNames},
            {"TickMarkXPenEndCaps", "EndCapsType", endCapsNames},
            {"TickMarkYPenEndCaps", "EndCapsType", endCapsNames},
            {"TickMarkZPenEndCaps", "EndCapsType", endCapsNames},
            {"AxisXFontPenLineJoint", "JointType", jointNames},
            {"AxisYPenLineJoint", "JointType", jointNames},
            {"TickMarkYPenLineJoint", "JointType", jointNames},
            {"AxisYFontPenLineJoint", "JointType", jointNames},
            {"AxisZPenLineJoint", "JointType", jointNames},
            {"TickMarkZPenLineJoint", "JointType", jointNames},
            {"AxisZFontPenLineJoint", "JointType", jointNames},
            {"AxisXFillPattern", "FillPatternType", fillPatternNames},
            {"AxisYFillPattern", "FillPatternType", fillPatternNames},
            {"AxisZFillPattern", "FillPatternType", fillPatternNames},
            {"AxisXTextureStyle", "TextureStyleType", textureStyleNames},
            {"AxisYTextureStyle", "TextureStyleType", textureStyleNames},
            {"AxisZTextureStyle", "TextureStyleType", textureStyleNames},
            {"Layout", "LayoutType", layoutNames},
            {"TextAlignment", "TextAlignmentType", alignmentSimNames},
            {"Grp2IconStyle", "IconStyleType", iconStyleNames},
            {"IconStyle", "IconStyleType", iconStyleNames},
            {"SeriesIconStyle", "SeriesIconStyleType", seriesIconStyleNames},
            {"IconPenStyle", "PenStyleType", penStyleNames},
            {"FontPenStyle", "PenStyleType", penStyleNames},
            {"IconEndCaps", "EndCapsType", endCapsNames},
            {"FontPenEndCaps", "EndCapsType", endCapsNames},
            {"IconLineJoint", "JointType", jointNames},
            {"FontPenLineJoint", "JointType", jointNames},
            {"IconFillPattern", "FillPatternType", fillPatternNames},
            {"FontFillPattern", "FillPatternType", fillPatternNames},
            {"IconTextureStyle", "TextureStyleType", textureStyleNames},
            {"FontTextureStyle", "TextureStyleType", textureStyleNames},
            {"IconGradientStyle", "GradientStyleType", gradientStyleNames},
            {"FontGradientStyle", "GradientStyleType", gradientStyleNames},
            {"IconAlignment", "IconAlignmentType", iconAlignmentNames},
            {"FontUnderline", "FontUnderLineType", fontUnderlineNames},
            {"FontStrikeThrough", "StrikeThroughType", strikeThroughNames},
            {"FontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
            {"FontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
            {"AxisY2PenStyle", "PenStyleType", penStyleNames},
            {"AxisY2PenEndCaps", "EndCapsType", endCapsNames},
            {"AxisY2PenLineJoint", "JointType", jointNames},
            {"TickMarkY2PenStyle", "PenStyleType", penStyleNames},
            {"TickMarkY2PenEndCaps", "EndCapsType", endCapsNames},
            {"TickMarkY2PenLineJoint", "JointType", jointNames},
            {"FontStyle", "fontStyleType", fontStyleNames},
            {"AxisY2FontUnderline", "FontUnderLineType", fontUnderlineNames},
            {"AxisY1FontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
            {"AxisY2FontStrikeThrough", "StrikeThroughType", strikeThroughNames},
            {"AxisY2FontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
            {"AxisY1FontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
            {"AxisY2FontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
            {"AxisY2FontPenStyle", "PenStyleType", penStyleNames},
            {"AxisY2FontPenEndCaps", "EndCapsType", endCapsNames},
            {"AxisY2FontPenLineJoint", "JointType", jointNames},
            {"AxisY2FillPattern", "FillPatternType", fillPatternNames},
            {"AxisY2TextureStyle", "TextureStyleType", textureStyleNames},
            {"AxisY2GradientStyle", "GradientStyleType", gradientStyleNames},
            {"AxisXFontStyle", "fontStyleType", fontStyleNames},
            {"AxisY1FontStyle", "fontStyleType", fontStyleNames},
            {"AxisY2FontStyle", "fontStyleType", fontStyleNames},
            {"AxisY1FillPattern", "FillPatternType", fillPatternNames},
            {"AxisY1FontPenEndCaps", "EndCapsType", endCapsNames},
            {"AxisY1FontPenLineJoint", "JointType", jointNames},
            {"AxisY1FontPenStyle", "PenStyleType", penStyleNames},
            {"AxisY1FontStrikeThrough", "StrikeThroughType", strikeThroughNames},
            {"AxisYFontStyle", "fontStyleType", fontStyleNames},
            {"AxisZFontStyle", "fontStyleType", fontStyleNames},
            {"AxisY1FontUnderline", "FontUnderLineType", fontUnderlineNames},
            {"AxisY1GradientStyle", "GradientStyleType", gradientStyleNames},
            {"AxisY1PenEndCaps", "EndCapsType", endCapsNames},
            {"AxisY1PenLineJoint", "JointType", jointNames},
            {"AxisY1PenStyle", "PenStyleType", penStyleNames},
            {"AxisY1TextureStyle", "TextureStyleType", textureStyleNames},
            {"GridY1EndCaps", "EndCapsType", endCapsNames},
            {"GridY1LineJoint", "JointType", jointNames},
            {"GridY1PenStyle", "PenStyleType", penStyleNames},
            {"GridY2EndCaps", "EndCapsType", endCapsNames},
            {"GridY2LineJoint", "JointType", jointNames},
            {"GridY2PenStyle", "PenStyleType", penStyleNames},
            {"LineNodeStyle", "LineNodeStyleType", lineNodeStyleNames},
            {"TickMarkTypeY1", "TickMarkType", tickMarkNames},
            {"TickMarkTypeY2", "TickMarkType", tickMarkNames},
            {"TickMarkY1PenEndCaps", "EndCapsType", endCapsNames},
            {"TickMarkY1PenLineJoint", "JointType", jointNames},
            {"TickMarkY1PenStyle", "PenStyleType", penStyleNames},
            {"AxisXPlacement", "AxisXPlacementType", axisPlacementNames},
            {"LabelFilterSource", "LabelFilterSourceType", labelFilterSourceNames},
            {"IconImageLayout", "IconImageLayoutType", iconImageLayoutNames},
            {"RadarArrowStyle", "RadarArrowStyleType", radarArrowStyleNames},
            {"MeanLineType", "MeanLineTypeType", meanLineTypeNames},
            {"ThresholdLineStyle", "ThresholdLineStyleType", thresholdLineStyleNames},
            {"MeanLineNodeStyle", "LineNodeStyleType", lineNodeStyleNames},
            {"AxisYPlacement", "AxisYPlacementType", axisPlacementNames},
            {"AxisY1Placement", "AxisY1PlacementType", axisPlacementNames},
            {"StaticHintType", "StaticHintType", staticHintTypeNames},
            {"AltContentType", "AltContentType", altContentNames},
            {"BoundaryStyle", "BorderType", borderStyleNames},
            {"FolderType", "FolderType", folderTypeNames},
            {"GaugeDialCurveStyle", "GaugeDialCurveStyle", gaugeDialCurveStyleNames},
            {"GaugeDialLineStyle", "GaugeDialLineStyle", gaugeDialLineStyleNames},
            {"GaugeDialLineArrowStyle", "GaugeDialLineArrowStyle", gaugeDialLineArrowNames},
            {"WallBoundFillPattern", "FillPatternType", fillPatternNames},
            {"HintFontPenLineJoint", "JointType", jointNames},
            {"HintFontPenEndCaps", "EndCapsType", endCapsNames},
            {"HintFontPenStyle", "PenStyleType", penStyleNames},
            {"ContourPenEndCaps", "EndCapsType", endCapsNames},
            {"HintFontStyle", "fontStyleType", fontStyleNames},
            {"HintFontTextureStyle", "TextureStyleType", textureStyleNames},
            {"HintFontFillPattern", "FillPatternType", fillPatternNames},
            {"HintFontGradientStyle", "GradientStyleType", gradientStyleNames},
            {"HintFontSpecialEffect1", "SpecialEffect1Type", specialEffect1Names},
            {"HintFontSpecialEffect2", "SpecialEffect2Type", specialEffect2Names},
            {"HintFontStrikeThrough", "StrikeThroughType", strikeThroughNames},
            {"ContourPenStyle", "PenStyleType", penStyleNames},
            {"ContourPenLineJoint", "JointType", jointNames},
            {"WallBoundFillTextureStyle", "TextureStyleType", textureStyleNames},
            {"HintFontUnderline", "FontUnderLineType", fontUnderlineNames},
            {"WallBoundFillGradientStyle", "GradientStyleType", gradientStyleNames},
            {"Operator", "OperatorType", operatorNames},
            {"Logic", "LogicType", logicNames},
            {"Order", "OrderType", orderNames},
            {"SortSeries", "SortSeriesType", EnumerationConstant.SORT_STR_NAMES},
            {"PlatformBackgroundBorderPenEndCaps", "PlatformBackgroundBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"PlatformBackgroundFillPatternGradientStyle", "PlatformBackgroundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"PlatformBackgroundBorderStyle", "PlatformBackgroundBorderStyleType", EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
            {"PlatformBackgroundFillPatternTextureStyle", "PlatformBackgroundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"PlatformBackgroundFillPatternImageLayout", "PlatformBackgroundFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
            {"PlatformBackgroundBorderPenLineJoint", "PlatformBackgroundBorderPenLineJointType", EnumerationConstant.LINEJOINT_FULL_STR_NAMES},
            {"PlatformBackgroundFillPatternType", "PlatformBackgroundFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
            {"SortCategory", "SortCategoryType", EnumerationConstant.SORT_STR_NAMES},
            {"PlatformBackgroundBorderPenStyle", "PlatformBackgroundBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisYLabelPosition", "AxisYLabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
            {"AxisYTickMarkPenStyle", "AxisYTickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisXTickMarkPenLineJoint", "AxisXTickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"HintTextPatternType", "HintTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
            {"AxisXLabelPosition", "AxisXLabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
            {"HintTextPenLineJoint", "HintTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisXLabelTextPatternTextureStyle", "AxisXLabelTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"ValueLabelType", "ValueLabelType", EnumerationConstant.VALUELABELTYPE_STR_NAMES},
            {"AxisXLabelTextFontStyle", "AxisXLabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
            {"AxisXLabelTextUnderline", "AxisXLabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
            {"WallBoundFillPatternGradientStyle", "WallBoundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"PaperBackgroundBorderPenEndCaps", "PaperBackgroundBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"HintTextPenEndCaps", "HintTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisYLabelTextSpecialEffect2", "AxisYLabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
            {"AxisYLabelTextSpecialEffect1", "AxisYLabelTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
            {"AxisXGridPenEndCaps", "AxisXGridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisXTickMarkPenStyle", "AxisXTickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"WallFillPatternTextureStyle", "WallFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"AxisYGridPenLineJoint", "AxisYGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisXTickMarkType", "AxisXTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
            {"AxisYTickMarkType", "AxisYTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
            {"WallBorderPenEndCaps", "WallBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisXLabelTextStrikethrough", "AxisXLabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
            {"HintTextPenStyle", "HintTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"PaperBackgroundFillPatternImageLayout", "PaperBackgroundFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
            {"WallBoundFillPatternType", "WallBoundFillPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
            {"HintTextPatternGradientStyle", "HintTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"AxisYLabelTextPatternType", "AxisYLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
            {"WallFillPatternImageLayout", "WallFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
            {"GraphPosition", "GraphPositionType", EnumerationConstant.CHARTGRAPHPOSITION_STR_NAMES},
            {"AxisXGridPenLineJoint", "AxisXGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisYLabelTextPatternTextureStyle", "AxisYLabelTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"HintTextSpecialEffect2", "HintTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
            {"HintTextSpecialEffect1", "HintTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
            {"HintTextFontStyle", "HintTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
            {"HintTextUnderline", "HintTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
            {"WallFillPatternGradientStyle", "WallFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"AxisXLabelTextPenEndCaps", "AxisXLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisXLabelTextPatternGradientStyle", "AxisXLabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"AxisXLabelTextPenLineJoint", "AxisXLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisYTickMarkPenEndCaps", "AxisYTickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"WallBoundFillPatternTextureStyle", "WallBoundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"PaperBackgroundBorderPenStyle", "PaperBackgroundBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"PaperBackgroundFillPatternTextureStyle", "PaperBackgroundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"AxisYLabelTextPenLineJoint", "AxisYLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisYMinorTickMarkType", "AxisYMinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
            {"AxisYTickMarkPenLineJoint", "AxisYTickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisXLabelTextPatternType", "AxisXLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
            {"AxisXGridPenStyle", "AxisXGridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisYLabelTextStrikethrough", "AxisYLabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
            {"AxisYGridPenStyle", "AxisYGridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"PaperBackgroundFillPatternType", "PaperBackgroundFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
            {"AxisXMinorTickMarkType", "AxisXMinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
            {"HintTextPatternTextureStyle", "HintTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"WallBorderPenLineJoint", "WallBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisXLabelTextSpecialEffect2", "AxisXLabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
            {"AxisXLabelTextSpecialEffect1", "AxisXLabelTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
            {"AxisYLabelTextPatternGradientStyle", "AxisYLabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"HintTextStrikethrough", "HintTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
            {"PaperBackgroundBorderStyle", "PaperBackgroundBorderStyleType", EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
            {"AxisXTickMarkPenEndCaps", "AxisXTickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisYGridPenEndCaps", "AxisYGridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisYLabelTextPenEndCaps", "AxisYLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"WallFillPatternType", "WallFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
            {"PaperBackgroundFillPatternGradientStyle", "PaperBackgroundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"AxisYLabelTextPenStyle", "AxisYLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"PaperBackgroundBorderPenLineJoint", "PaperBackgroundBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisYLabelTextFontStyle", "AxisYLabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
            {"AxisYLabelTextUnderline", "AxisYLabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
            {"WallBorderPenStyle", "WallBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisXLabelTextPenStyle", "AxisXLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"LabelTextSpecialEffect2", "LabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
            {"LabelTextUnderline", "LabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
            {"LabelTextSpecialEffect1", "LabelTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
            {"LegendBackgroundFillPatternImageLayout", "LegendBackgroundFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
            {"IconBorderPenEndCaps", "IconBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"LabelTextPenStyle", "LabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"LegendBackgroundBorderPenEndCaps", "LegendBackgroundBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"LegendBackgroundFillPatternTextureStyle", "LegendBackgroundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"LabelTextStrikethrough", "LabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
            {"LabelTextFontStyle", "LabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
            {"LegendBackgroundBorderPenLineJoint", "LegendBackgroundBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"SubPlacement", "SubPlacementType", EnumerationConstant.CHARTSUBPLACEMENT_STR_NAMES},
            {"Placement", "PlacementType", EnumerationConstant.LAYOUT_STR_NAMES},
            {"LegendBackgroundBorderPenStyle", "LegendBackgroundBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"LabelTextPatternTextureStyle", "LabelTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"LegendBackgroundFillPatternGradientStyle", "LegendBackgroundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"LabelTextPenLineJoint", "LabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"IconBorderPenStyle", "IconBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"LabelTextPenEndCaps", "LabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"LegendBackgroundBorderStyle", "LegendBackgroundBorderStyleType", EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
            {"IconBorderPenLineJoint", "IconBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"LegendBackgroundFillPatternType", "LegendBackgroundFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
            {"LabelTextPatternGradientStyle", "LabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"LabelTextPatternType", "LabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
            {"CategorySelectType", "CategorySelectType", EnumerationConstant.SELECTTYPE_STR_NAMES},
            {"SeriesSelectType", "SeriesSelectType", EnumerationConstant.SELECTTYPE_STR_NAMES},
            {"FloorBorderPenEndCaps", "FloorBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisZTickMarkPenLineJoint", "AxisZTickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"GaugeErrorType", "GaugeErrorType", new String[]{"None", "Color", "Gradient"}},
            {"GaugeAlertType", "GaugeAlertType", new String[]{"None", "Color", "Gradient"}},
            {"LineNodeBorderPenStyle", "LineNodeBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"GaugeNormalType", "GaugeNormalType", new String[]{"None", "Color", "Gradient"}},
            {"FloorBorderPenLineJoint", "FloorBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisY2LabelTextPatternTextureStyle", "AxisY2LabelTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"AxisY2LabelTextSpecialEffect2", "AxisY2LabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
            {"AxisY2LabelTextSpecialEffect1", "AxisY2LabelTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
            {"AxisZLabelTextPatternTextureStyle", "AxisZLabelTextPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"LineNodeBorderPenLineJoint", "LineNodeBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"GaugeBarPenStyle", "GaugeBarPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisZLabelTextSpecialEffect2", "AxisZLabelTextSpecialEffect2Type", EnumerationConstant.CHARTSPECIALEFFECT2_STR_NAMES},
            {"AxisZLabelTextSpecialEffect1", "AxisZLabelTextSpecialEffect1Type", EnumerationConstant.CHARTSPECIALEFFECT1_STR_NAMES},
            {"AxisY2GridPenEndCaps", "AxisY2GridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisY2LabelTextStrikethrough", "AxisY2LabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
            {"AxisY2LabelTextPenEndCaps", "AxisY2LabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisZLabelTextUnderline", "AxisZLabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
            {"GaugeErrorGradientStyle", "GaugeErrorGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"AxisY2LabelTextFontStyle", "AxisY2LabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
            {"AxisY2Placement", "AxisY2PlacementType", EnumerationConstant.CHARTPLACEMENT_STR_NAMES},
            {"AxisY2MinorTickMarkType", "AxisY2MinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
            {"FloorFillPatternGradientStyle", "FloorFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"GaugeAlertGradientStyle", "GaugeAlertGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"SpecialFeatureMeasureType", "SpecialFeatureMeasureType", EnumerationConstant.SPECIAL_FEATURE_MEASURE_TYPE_NAMES},
            {"FloorFillPatternType", "FloorFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
            {"GaugeNormalGradientStyle", "GaugeNormalGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"FloorBoundFillPatternType", "FloorBoundFillPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
            {"AxisZLabelTextPatternType", "AxisZLabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
            {"AxisY2GridPenStyle", "AxisY2GridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisY2TickMarkPenStyle", "AxisY2TickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisZTickMarkType", "AxisZTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
            {"AxisY2GridPenLineJoint", "AxisY2GridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisZTickMarkPenEndCaps", "AxisZTickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisZLabelTextPenStyle", "AxisZLabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisZGridPenStyle", "AxisZGridPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"FloorBorderPenStyle", "FloorBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisZPlacement", "AxisZPlacementType", EnumerationConstant.CHARTPLACEMENT_STR_NAMES},
            {"AxisZLabelTextPenLineJoint", "AxisZLabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisY2TickMarkPenLineJoint", "AxisY2TickMarkPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisY2LabelPosition", "AxisY2LabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
            {"AxisY2LabelTextPatternGradientStyle", "AxisY2LabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"AxisY2LabelTextPenLineJoint", "AxisY2LabelTextPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisZLabelTextPenEndCaps", "AxisZLabelTextPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisZLabelTextStrikethrough", "AxisZLabelTextStrikethroughType", EnumerationConstant.CHARTSTRIKETHROUGH_STR_NAMES},
            {"GaugeBarPenEndCaps", "GaugeBarPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"GaugeBarPenLineJoint", "GaugeBarPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"AxisZGridPenEndCaps", "AxisZGridPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisY2LabelTextUnderline", "AxisY2LabelTextUnderlineType", EnumerationConstant.CHARTUNDERLINE_STR_NAMES},
            {"FloorBoundFillPatternGradientStyle", "FloorBoundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"LineNodeBorderPenEndCaps", "LineNodeBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisZLabelPosition", "AxisZLabelPositionType", EnumerationConstant.AXISLABELPOSITION_STR_NAMES},
            {"AxisY2TickMarkType", "AxisY2TickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
            {"AxisZTickMarkPenStyle", "AxisZTickMarkPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"FloorFillPatternImageLayout", "FloorFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
            {"AxisZGridPenLineJoint", "AxisZGridPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"FloorFillPatternTextureStyle", "FloorFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"AxisZMinorTickMarkType", "AxisZMinorTickMarkType", EnumerationConstant.TICKMARKTYPE_STR_NAMES},
            {"AxisY2TickMarkPenEndCaps", "AxisY2TickMarkPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"AxisZLabelTextFontStyle", "AxisZLabelTextFontStyleType", EnumerationConstant.FONTSTYLE_STR_NAMES},
            {"FloorBoundFillPatternTextureStyle", "FloorBoundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"GaugeBarLayout", "GaugeBarLayoutType", EnumerationConstant.GAUGEBARLAYOUT_STR_NAMES},
            {"AxisY2LabelTextPenStyle", "AxisY2LabelTextPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"AxisY2LabelTextPatternType", "AxisY2LabelTextPatternType", EnumerationConstant.PATTERN_FILLAXISX_STR_NAMES},
            {"AxisZLabelTextPatternGradientStyle", "AxisZLabelTextPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"IconFillPatternTextureStyle", "IconFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"IconFillPatternType", "IconFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
            {"IconFillPatternImageLayout", "IconFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
            {"IconFillPatternGradientStyle", "IconFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"LabelBackgroundFillPatternImageLayout", "LabelBackgroundFillPatternImageLayoutType", EnumerationConstant.IMAGELAYOUT_STR_NAMES},
            {"LabelBackgroundBorderPenStyle", "LabelBackgroundBorderPenStyleType", EnumerationConstant.CHARTPENSTYLE_STR_NAMES},
            {"LabelBackgroundFillPatternType", "LabelBackgroundFillPatternType", EnumerationConstant.PATTERN_FILL_STR_NAMES},
            {"LabelBackgroundFillPatternTextureStyle", "LabelBackgroundFillPatternTextureStyleType", EnumerationConstant.TEXTURESTYLE_STR_NAMES},
            {"TitleType", "TitleType", EnumerationConstant.CHARTTITLETYPE_STR_NAMES},
            {"LabelBackgroundBorderStyle", "LabelBackgroundBorderStyleType", EnumerationConstant.CHARTBORDERSTYLE_STR_NAMES},
            {"LabelBackgroundBorderPenEndCaps", "LabelBackgroundBorderPenEndCapsType", EnumerationConstant.CHARTENDCAPS_STR_NAMES},
            {"LabelBackgroundFillPatternGradientStyle", "LabelBackgroundFillPatternGradientStyleType", EnumerationConstant.GRADIENTSTYLE_STR_NAMES},
            {"LabelBackgroundBorderPenLineJoint", "LabelBackgroundBorderPenLineJointType", EnumerationConstant.LINEJOINT_STR_NAMES},
            {"Postfix", "PostfixType", EnumerationConstant.SUBREPORT_POSTFIX_NAMES},
            {"DataEvaluationSetting", "DataEvaluationSettingType", EnumerationConstant.DATA_EVALUATION_SETTING_NAMES}
    };

    /**
     * One logger serves the whole class. Each lookup failure is reported through its debug method,
     * usually behind a check that a level is enabled.
     */
    private static JRLogger logger = JRLogger.getLogger(PropertyValue.class.getName());

    /**
     * Converts a stored value o of property propName into its XML name, given the owning object's
     * type bits. Returns null when the property is not an enumeration or the code has no name.
     * After findEnumIndex picks the row, a chain of property-specific mappings is tried. Only when
     * none applies does the generic rule hold, where the code is the position in the row's list.
     * getInterValue must implement the inverse of every branch here.
     */
    static String getEnumValue(int type, String propName, Object o) {
        String value = null;
        // A non-Integer o leaves the code at 0, so for example a null value on a generic property
        // yields the first name in its list.
        int idx = 0;

        if (o instanceof Integer) {
            idx = ((Integer) o).intValue();
        }

        // The object type is passed so that shared names resolve to the right row. 'Type' on a
        // positive object type with bit 0x40 reads the oldChartType row, and 'BorderStyle' there
        // reads CharBorderType. A -1 result skips everything and returns null without logging.
        int eIdx = findEnumIndex(propName, type, 0);
        if (eIdx > -1) {
            // The list is the shared array held in the row; this method only reads it.
            String[] valueList = (String[]) enumPropNames[eIdx][2];
            // Guards against a row whose third column is null; such a row yields null without a
            // message.
            if (valueList != null) {
                // The special branches below compare propName case-sensitively, while
                // findEnumIndex ignores case. A differently cased name such as 'type' still finds
                // its row but falls through to the generic position lookup. A LabelLocation stored
                // as a String is a compass word that is renamed: North becomes HeadNote, South
                // FootNote, West LeftNote. Any other string gives null with no log entry. An
                // Integer LabelLocation skips this branch and is read as a position.
                if (o instanceof String && propName.equals("LabelLocation")) {
                    String os = (String) o;
                    if (os.equals("North"))
                        value = labelLocationNames[0];
                    else if (os.equals("South"))
                        value = labelLocationNames[1];
                    else if (os.equals("West"))
                        value = labelLocationNames[2];
                } else if (propName.equals("Type")
                        && type > 0
                        && (type & 0x40) == 0x40) {  // chart: oldChartType

                    // Chart objects (positive type with bit 0x40) store their 'Type' as a
                    // ChartTypeInfoVersion2.BUILTINTYPES code. The code is compared against that
                    // table row by row, and the first equal entry selects the name at the same
                    // flattened position of builtinChartTypeNames. Rows of 7, 7, 4, 6, 2, 6, 1, 3,
                    // 2, 1, 3 and 1 entries give positions 0 to 42, so BUILTINTYPES[1][0] names
                    // position 7. No match leaves null without logging.
                    if (idx == ChartTypeInfoVersion2.BUILTINTYPES[0][0])
                        value = builtinChartTypeNames[0];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[0][1])
                        value = builtinChartTypeNames[1];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[0][2])
                        value = builtinChartTypeNames[2];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[0][3])
                        value = builtinChartTypeNames[3];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[0][4])
                        value = builtinChartTypeNames[4];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[0][5])
                        value = builtinChartTypeNames[5];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[0][6])
                        value = builtinChartTypeNames[6];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[1][0])
                        value = builtinChartTypeNames[7];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[1][1])
                        value = builtinChartTypeNames[8];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[1][2])
                        value = builtinChartTypeNames[9];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[1][3])
                        value = builtinChartTypeNames[10];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[1][4])
                        value = builtinChartTypeNames[11];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[1][5])
                        value = builtinChartTypeNames[12];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[1][6])
                        value = builtinChartTypeNames[13];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[2][0])
                        value = builtinChartTypeNames[14];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[2][1])
                        value = builtinChartTypeNames[15];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[2][2])
                        value = builtinChartTypeNames[16];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[2][3])
                        value = builtinChartTypeNames[17];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[3][0])
                        value = builtinChartTypeNames[18];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[3][1])
                        value = builtinChartTypeNames[19];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[3][2])
                        value = builtinChartTypeNames[20];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[3][3])
                        value = builtinChartTypeNames[21];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[3][4])
                        value = builtinChartTypeNames[22];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[3][5])
                        value = builtinChartTypeNames[23];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[4][0])
                        value = builtinChartTypeNames[24];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[4][1])
                        value = builtinChartTypeNames[25];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[5][0])
                        value = builtinChartTypeNames[26];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[5][1])
                        value = builtinChartTypeNames[27];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[5][2])
                        value = builtinChartTypeNames[28];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[5][3])
                        value = builtinChartTypeNames[29];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[5][4])
                        value = builtinChartTypeNames[30];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[5][5])
                        value = builtinChartTypeNames[31];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[6][0])
                        value = builtinChartTypeNames[32];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[7][0])
                        value = builtinChartTypeNames[33];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[7][1])
                        value = builtinChartTypeNames[34];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[7][2])
                        value = builtinChartTypeNames[35];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[8][0])
                        value = builtinChartTypeNames[36];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[8][1])
                        value = builtinChartTypeNames[37];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[9][0])
                        value = builtinChartTypeNames[38];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[10][0])
                        value = builtinChartTypeNames[39];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[10][1])
                        value = builtinChartTypeNames[40];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[10][2])
                        value = builtinChartTypeNames[41];
                    else if (idx == ChartTypeInfoVersion2.BUILTINTYPES[11][0])
                        value = builtinChartTypeNames[42];
                } else if (propName.equals("PrimaryType")
                        && type > 0
                        && (type & 0x40) == 0x40) {  // chart: primary type

                    // PrimaryType follows the same scheme against ChartTypeInfo.BUILTINTYPES. Its
                    // rows hold 7, 7, 4, 6, 2, 1, 3, 1, 3, 1 and 3 codes, giving the 38 positions
                    // of chartTypeCodes; e.g. BUILTINTYPES[6][0] maps to position 27. If two table
                    // entries held the same code, the earlier one would win.
                    if (idx == ChartTypeInfo.BUILTINTYPES[0][0])
                        value = chartTypeCodes[0];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][1])
                        value = chartTypeCodes[1];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][2])
                        value = chartTypeCodes[2];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][3])
                        value = chartTypeCodes[3];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][4])
                        value = chartTypeCodes[4];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][5])
                        value = chartTypeCodes[5];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][6])
                        value = chartTypeCodes[6];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][0])
                        value = chartTypeCodes[7];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][1])
                        value = chartTypeCodes[8];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][2])
                        value = chartTypeCodes[9];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][3])
                        value = chartTypeCodes[10];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][4])
                        value = chartTypeCodes[11];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][5])
                        value = chartTypeCodes[12];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][6])
                        value = chartTypeCodes[13];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[2][0])
                        value = chartTypeCodes[14];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[2][1])
                        value = chartTypeCodes[15];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[2][2])
                        value = chartTypeCodes[16];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[2][3])
                        value = chartTypeCodes[17];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][0])
                        value = chartTypeCodes[18];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][1])
                        value = chartTypeCodes[19];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][2])
                        value = chartTypeCodes[20];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][3])
                        value = chartTypeCodes[21];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][4])
                        value = chartTypeCodes[22];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][5])
                        value = chartTypeCodes[23];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[4][0])
                        value = chartTypeCodes[24];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[4][1])
                        value = chartTypeCodes[25];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[5][0])
                        value = chartTypeCodes[26];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[6][0])
                        value = chartTypeCodes[27];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[6][1])
                        value = chartTypeCodes[28];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[6][2])
                        value = chartTypeCodes[29];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[7][0])
                        value = chartTypeCodes[30];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[8][0])
                        value = chartTypeCodes[31];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[8][1])
                        value = chartTypeCodes[32];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[8][2])
                        value = chartTypeCodes[33];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[9][0])
                        value = chartTypeCodes[34];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[10][0])
                        value = chartTypeCodes[35];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[10][1])
                        value = chartTypeCodes[36];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[10][2])
                        value = chartTypeCodes[37];
                } else if (propName.equals("SecondType")
                        && type > 0
                        && (type & 0x40) == 0x40) {  // chart: combo type

                    // SecondType accepts only codes from the first four ChartTypeInfo.BUILTINTYPES
                    // rows, 24 in all, matching comboChartTypeCodes. A code from row 4 or later
                    // gives null silently.
                    if (idx == ChartTypeInfo.BUILTINTYPES[0][0])
                        value = comboChartTypeCodes[0];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][1])
                        value = comboChartTypeCodes[1];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][2])
                        value = comboChartTypeCodes[2];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][3])
                        value = comboChartTypeCodes[3];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][4])
                        value = comboChartTypeCodes[4];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][5])
                        value = comboChartTypeCodes[5];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[0][6])
                        value = comboChartTypeCodes[6];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][0])
                        value = comboChartTypeCodes[7];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][1])
                        value = comboChartTypeCodes[8];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][2])
                        value = comboChartTypeCodes[9];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][3])
                        value = comboChartTypeCodes[10];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][4])
                        value = comboChartTypeCodes[11];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][5])
                        value = comboChartTypeCodes[12];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[1][6])
                        value = comboChartTypeCodes[13];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[2][0])
                        value = comboChartTypeCodes[14];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[2][1])
                        value = comboChartTypeCodes[15];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[2][2])
                        value = comboChartTypeCodes[16];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[2][3])
                        value = comboChartTypeCodes[17];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][0])
                        value = comboChartTypeCodes[18];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][1])
                        value = comboChartTypeCodes[19];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][2])
                        value = comboChartTypeCodes[20];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][3])
                        value = comboChartTypeCodes[21];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][4])
                        value = comboChartTypeCodes[22];
                    else if (idx == ChartTypeInfo.BUILTINTYPES[3][5])
                        value = comboChartTypeCodes[23];
                } else if (propName.equals("valuelabelposition")
                        && type > 0
                        && (type & 0x48) == 0x48) {  // chart: value label position
                    // Value label positions need both bit 0x40 and bit 0x08 of the object type.
                    // The code is then one of the values in valueLabelPositionCodes, and the
                    // switch returns the name at the same position, e.g. 0x21 gives Line_TopLeft
                    // and -1 gives All_AutoFit. Any other code yields null. Without both bits the
                    // code is used as a plain position, so 0x10 would exceed the 15 names and be
                    // logged.
                    switch (idx) {
                        case -1:
                            value = valueLabelPositionNames[1];
                            break;
                        case 0:
                            value = valueLabelPositionNames[0];
                            break;
                        case 0x10:
                            value = valueLabelPositionNames[2];
                            break;
                        case 0x11:
                            value = valueLabelPositionNames[3];
                            break;
                        case 0x12:
                            value = valueLabelPositionNames[4];
                            break;
                        case 0x13:
                            value = valueLabelPositionNames[5];
                            break;
                        case 0x20:
                            value = valueLabelPositionNames[6];
                            break;
                        case 0x21:
                            value = valueLabelPositionNames[7];
                            break;
                        case 0x22:
                            value = valueLabelPositionNames[8];
                            break;
                        case 0x23:
                            value = valueLabelPositionNames[9];
                            break;
                        case 0x24:
                            value = valueLabelPositionNames[10];
                            break;
                        case 0x25:
                            value = valueLabelPositionNames[11];
                            break;
                        case 0x30:
                            value = valueLabelPositionNames[12];
                            break;
                        case 0x31:
                            value = valueLabelPositionNames[13];
                            break;
                        case 0x32:
                            value = valueLabelPositionNames[14];
                            break;
                    }
                } else if (propName.equals("legendAnchor")) {
                    // Legend anchors are stored as the sum of a vertical part (0 middle, 16 north,
                    // 32 south) and a horizontal part (0 centre, 1 east, 2 west). For example, 17
                    // = 16 + 1 is Northeast and 34 = 32 + 2 is Southwest. Code 0 and every
                    // unlisted code give null without logging. This branch does not look at the
                    // object type.
                    switch (idx) {
                        case 1:
                            value = legendAnchorNames[3];
                            break;
                        case 2:
                            value = legendAnchorNames[4];
                            break;
                        case 16:
                            value = legendAnchorNames[1];
                            break;
                        case 17:
                            value = legendAnchorNames[0];
                            break;
                        case 18:
                            value = legendAnchorNames[2];
                            break;
                        case 32:
                            value = legendAnchorNames[6];
                            break;
                        case 33:
                            value = legendAnchorNames[5];
                            break;
                        case 34:
                            value = legendAnchorNames[7];
                            break;
                    }
                } else if (propName.equals("ReadOnly")) {
                    // ReadOnly code 0 is written as 'Read Write' and 1 as 'Read Only'. Code 2 also
                    // names 'Read Write', so 'Default' at position 0 is never produced. Codes are
                    // expected to be 0, 1 or 2, because this branch indexes the list without the
                    // bounds test of the generic path.
                    if (idx == 0)
                        value = readOnlyNames[2];
                    else
                        value = readOnlyNames[idx];
                } else if (propName.equals("TransactionIsolation")) {
                    // TransactionIsolation codes 0 to 5 map to the names at the same position.
                    // Unlike the generic path, a code outside that range gives null without a log
                    // message.
                    switch (idx) {
                        case 0:
                            value = transactionIsolationNames[0];
                            break;
                        case 1:
                            value = transactionIsolationNames[1];
                            break;
                        case 2:
                            value = transactionIsolationNames[2];
                            break;
                        case 3:
                            value = transactionIsolationNames[3];
                            break;
                        case 4:
                            value = transactionIsolationNames[4];
                            break;
                        case 5:
                            value = transactionIsolationNames[5];
                            break;
                    }
                } else if (propName.equals("FontStyle") || propName.equals("AxisXFontStyle")
                        || propName.equals("AxisYFontStyle") || propName.equals("AxisZFontStyle")
                        || propName.equals("AxisY1FontStyle") || propName.equals("AxisY2FontStyle")) {
                    // The six listed font-style properties hold java.awt.Font style bits, where
                    // PLAIN is 0, BOLD 1, ITALIC 2 and both together 3, so the code equals the
                    // position in fontStyleNames. HintFontStyle uses the same list through the
                    // generic path with the same result. Codes above 3 give null silently here.
                    switch (idx) {
                        case 0:
                            value = fontStyleNames[0];
                            break;
                        case 1:
                            value = fontStyleNames[1];
                            break;
                        case 2:
                            value = fontStyleNames[2];
                            break;
                        case 3:
                            value = fontStyleNames[3];
                            break;
                    }
                } else if (propName.equals("TableType")) {
                    // Table types are single bit flags: 1, 2, 4 and 8 for Table, View, Alias and
                    // Synonym. A combined value such as 3 matches no case and gives null.
                    switch (idx) {
                        case 1:
                            value = tableTypeNames[0];
                            break;
                        case 2:
                            value = tableTypeNames[1];
                            break;
                        case 4:
                            value = tableTypeNames[2];
                            break;
                        case 8:
                            value = tableTypeNames[3];
                            break;
                    }
                } else if (idx > -1 && idx < valueList.length) {
                    // Generic rule: the code is the position in the row's list, e.g. border style
                    // code 5 gives 'Double'. List entries that are empty strings, such as
                    // positions 4 to 9 of paraAlignmentNames, come out as ''.
                    value = valueList[idx];
                } else {
                    // A negative or too-large code lands here, as does any code for a row with an
                    // empty list such as chkboxStyle. The message names the property and the raw
                    // value, and null is returned.
                    if (logger.isErrorEnabled())
                        logger.debug("GetEnumerationValue\nFail to get the enumeration value of ["
                                + propName + "], [" + o + "] in " + JRLogger.ary("type:", valueList));
                }
            }
        }
        // Null covers every failure: an unknown property, a null list, an unmatched special code
        // or an out-of-range position.
        return value;
    }

    /**
     * Looks up a list by enum type name (column 1) rather than by property name, e.g. 'JointType'
     * returns jointNames. Passing -1 applies no offset, so when several rows share a type name the
     * first row wins, and such rows should carry the same list. Returns null if no row has the
     * name. The returned array is the table's own, so callers must not write to it.
     */
    static String[] getEnumValueList(String enumType) {
        String[] value = null;
        int idx = findEnumIndex(enumType, -1, 1);
        if (idx > -1) {
            value = (String[]) enumPropNames[idx][2];
        }
        return value;
    }

    /**
     * Returns the enum type name (column 1) of the row findEnumIndex picks for propName and the
     * object type. For 'Type' this gives 'oldChartType' for a positive type with bit 0x40,
     * 'ProcedureParameterType' for 0, 'InputType' for -2 and 'AreaType' otherwise. When no row
     * matches, a message is recorded and null is returned.
     */
    static String getEnumType(int oType, String propName) {
        String value = null;
        int idx = findEnumIndex(propName, oType, 0);
        if (idx > -1) {
            value = (String) enumPropNames[idx][1];
        }

        if (value == null) {
            if (logger.isErrorEnabled())
                logger.debug("GetEnumerationType\nFail to find [" + oType
                        + "] value in propName: " + propName);
        }
        return value;
    }

    /**
     * The inverse of getEnumValue: turns the XML name dispValue back into the stored value of
     * propName. The name is matched case-insensitively against the row's list, and its first
     * matching position is then mapped. The result is an Integer in most cases, a compass String
     * for LabelLocation, the matching BUILTINTYPES entry for chart types, or null if nothing
     * matches.
     */
    public static Object getInterValue(String propName, String dispValue, int oType) {
        int idx;
        // propName must name an enumeration (see isEnumeration), because the row index is used
        // below without a -1 check. dispValue must be non-null whenever the list has entries. The
        // row chosen for oType decides which list is searched: 'Type' searches
        // procedureParameterTypeNames with oType 0 and inputTypeNames with -2.
        idx = findEnumIndex(propName, oType, 0);
        String[] valueList = (String[]) enumPropNames[idx][2];
        // idx is reused: from here on it holds the position of dispValue in the list, and stays -1
        // while unmatched.
        idx = -1;
        Object value = null;
        // The first case-insensitive match wins, so a duplicated name resolves to its lowest
        // position. 'outside' in tickMarkNames gives 1, never 4, and '' in paraAlignmentNames
        // gives 0.
        for (int i = 0; i < valueList.length; i++) {
            if (valueList[i] != null) {
                if (dispValue.equalsIgnoreCase(valueList[i])) {
                    idx = i;
                    break;
                }
            } else {
                // Null entries are skipped rather than compared; they are only reported.
                if (logger.isDebugEnabled())
                    logger.debug("GetInterValue\nGet null [" + oType
                            + "] value in propName: " + propName);
            }
        }

        if (idx > -1) {
            // LabelLocation yields the compass String that getEnumValue reads back, e.g.
            // 'FootNote' at position 1 gives 'South'. Like its counterpart, this branch does not
            // check the object type.
            if (propName.equals("LabelLocation")) {
                switch (idx) {
                    case 0:
                        value = "North";
                        break;
                    case 1:
                        value = "South";
                        break;
                    case 2:
                        value = "West";
                        break;
                }
            } else if (propName.equals("Type")
                    && oType > 0
                    && (oType & 0x40) == 0x40) {  // chart: oldChartType
                // Chart 'Type' reverses the flattened walk in getEnumValue. Position p of
                // builtinChartTypeNames returns the ChartTypeInfoVersion2.BUILTINTYPES entry at
                // the same flattened index, e.g. 26 gives BUILTINTYPES[5][0]. Both switches and
                // the name array must be edited together to stay in step.
                switch (idx) {
                    case 0:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[0][0];
                        break;
                    case 1:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[0][1];
                        break;
                    case 2:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[0][2];
                        break;
                    case 3:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[0][3];
                        break;
                    case 4:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[0][4];
                        break;
                    case 5:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[0][5];
                        break;
                    case 6:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[0][6];
                        break;
                    case 7:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[1][0];
                        break;
                    case 8:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[1][1];
                        break;
                    case 9:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[1][2];
                        break;
                    case 10:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[1][3];
                        break;
                    case 11:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[1][4];
                        break;
                    case 12:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[1][5];
                        break;
                    case 13:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[1][6];
                        break;
                    case 14:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[2][0];
                        break;
                    case 15:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[2][1];
                        break;
                    case 16:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[2][2];
                        break;
                    case 17:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[2][3];
                        break;
                    case 18:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[3][0];
                        break;
                    case 19:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[3][1];
                        break;
                    case 20:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[3][2];
                        break;
                    case 21:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[3][3];
                        break;
                    case 22:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[3][4];
                        break;
                    case 23:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[3][5];
                        break;
                    case 24:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[4][0];
                        break;
                    case 25:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[4][1];
                        break;
                    case 26:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[5][0];
                        break;
                    case 27:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[5][1];
                        break;
                    case 28:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[5][2];
                        break;
                    case 29:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[5][3];
                        break;
                    case 30:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[5][4];
                        break;
                    case 31:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[5][5];
                        break;
                    case 32:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[6][0];
                        break;
                    case 33:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[7][0];
                        break;
                    case 34:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[7][1];
                        break;
                    case 35:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[7][2];
                        break;
                    case 36:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[8][0];
                        break;
                    case 37:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[8][1];
                        break;
                    case 38:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[9][0];
                        break;
                    case 39:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[10][0];
                        break;
                    case 40:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[10][1];
                        break;
                    case 41:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[10][2];
                        break;
                    case 42:
                        value = ChartTypeInfoVersion2.BUILTINTYPES[11][0];
                        break;
                }
            } else if (propName.equals("PrimaryType")
                    && oType > 0
                    && (oType & 0x40) == 0x40) {  // chart: primary type
                // PrimaryType does the same with ChartTypeInfo.BUILTINTYPES, e.g. position 30
                // ('3DSurface') gives BUILTINTYPES[7][0].
                switch (idx) {
                    case 0:
                        value = ChartTypeInfo.BUILTINTYPES[0][0];
                        break;
                    case 1:
                        value = ChartTypeInfo.BUILTINTYPES[0][1];
                        break;
                    case 2:
                        value = ChartTypeInfo.BUILTINTYPES[0][2];
                        break;
                    case 3:
                        value = ChartTypeInfo.BUILTINTYPES[0][3];
                        break;
                    case 4:
                        value = ChartTypeInfo.BUILTINTYPES[0][4];
                        break;
                    case 5:
                        value = ChartTypeInfo.BUILTINTYPES[0][5];
                        break;
                    case 6:
                        value = ChartTypeInfo.BUILTINTYPES[0][6];
                        break;
                    case 7:
                        value = ChartTypeInfo.BUILTINTYPES[1][0];
                        break;
                    case 8:
                        value = ChartTypeInfo.BUILTINTYPES[1][1];
                        break;
                    case 9:
                        value = ChartTypeInfo.BUILTINTYPES[1][2];
                        break;
                    case 10:
                        value = ChartTypeInfo.BUILTINTYPES[1][3];
                        break;
                    case 11:
                        value = ChartTypeInfo.BUILTINTYPES[1][4];
                        break;
                    case 12:
                        value = ChartTypeInfo.BUILTINTYPES[1][5];
                        break;
                    case 13:
                        value = ChartTypeInfo.BUILTINTYPES[1][6];
                        break;
                    case 14:
                        value = ChartTypeInfo.BUILTINTYPES[2][0];
                        break;
                    case 15:
                        value = ChartTypeInfo.BUILTINTYPES[2][1];
                        break;
                    case 16:
                        value = ChartTypeInfo.BUILTINTYPES[2][2];
                        break;
                    case 17:
                        value = ChartTypeInfo.BUILTINTYPES[2][3];
                        break;
                    case 18:
                        value = ChartTypeInfo.BUILTINTYPES[3][0];
                        break;
                    case 19:
                        value = ChartTypeInfo.BUILTINTYPES[3][1];
                        break;
                    case 20:
                        value = ChartTypeInfo.BUILTINTYPES[3][2];
                        break;
                    case 21:
                        value = ChartTypeInfo.BUILTINTYPES[3][3];
                        break;
                    case 22:
                        value = ChartTypeInfo.BUILTINTYPES[3][4];
                        break;
                    case 23:
                        value = ChartTypeInfo.BUILTINTYPES[3][5];
                        break;
                    case 24:
                        value = ChartTypeInfo.BUILTINTYPES[4][0];
                        break;
                    case 25:
                        value = ChartTypeInfo.BUILTINTYPES[4][1];
                        break;
                    case 26:
                        value = ChartTypeInfo.BUILTINTYPES[5][0];
                        break;
                    case 27:
                        value = ChartTypeInfo.BUILTINTYPES[6][0];
                        break;
                    case 28:
                        value = ChartTypeInfo.BUILTINTYPES[6][1];
                        break;
                    case 29:
                        value = ChartTypeInfo.BUILTINTYPES[6][2];
                        break;
                    case 30:
                        value = ChartTypeInfo.BUILTINTYPES[7][0];
                        break;
                    case 31:
                        value = ChartTypeInfo.BUILTINTYPES[8][0];
                        break;
                    case 32:
                        value = ChartTypeInfo.BUILTINTYPES[8][1];
                        break;
                    case 33:
                        value = ChartTypeInfo.BUILTINTYPES[8][2];
                        break;
                    case 34:
                        value = ChartTypeInfo.BUILTINTYPES[9][0];
                        break;
                    case 35:
                        value = ChartTypeInfo.BUILTINTYPES[10][0];
                        break;
                    case 36:
                        value = ChartTypeInfo.BUILTINTYPES[10][1];
                        break;
                    case 37:
                        value = ChartTypeInfo.BUILTINTYPES[10][2];
                        break;
                }
            } else if (propName.equals("SecondType")
                    && oType > 0
                    && (oType & 0x40) == 0x40) {  // chart: combo type
                // SecondType reaches only the first four BUILTINTYPES rows; positions 0 to 23 of
                // comboChartTypeCodes map one-to-one onto them.
                switch (idx) {
                    case 0:
                        value = ChartTypeInfo.BUILTINTYPES[0][0];
                        break;
                    case 1:
                        value = ChartTypeInfo.BUILTINTYPES[0][1];
                        break;
                    case 2:
                        value = ChartTypeInfo.BUILTINTYPES[0][2];
                        break;
                    case 3:
                        value = ChartTypeInfo.BUILTINTYPES[0][3];
                        break;
                    case 4:
                        value = ChartTypeInfo.BUILTINTYPES[0][4];
                        break;
                    case 5:
                        value = ChartTypeInfo.BUILTINTYPES[0][5];
                        break;
                    case 6:
                        value = ChartTypeInfo.BUILTINTYPES[0][6];
                        break;
                    case 7:
                        value = ChartTypeInfo.BUILTINTYPES[1][0];
                        break;
                    case 8:
                        value = ChartTypeInfo.BUILTINTYPES[1][1];
                        break;
                    case 9:
                        value = ChartTypeInfo.BUILTINTYPES[1][2];
                        break;
                    case 10:
                        value = ChartTypeInfo.BUILTINTYPES[1][3];
                        break;
                    case 11:
                        value = ChartTypeInfo.BUILTINTYPES[1][4];
                        break;
                    case 12:
                        value = ChartTypeInfo.BUILTINTYPES[1][5];
                        break;
                    case 13:
                        value = ChartTypeInfo.BUILTINTYPES[1][6];
                        break;
                    case 14:
                        value = ChartTypeInfo.BUILTINTYPES[2][0];
                        break;
                    case 15:
                        value = ChartTypeInfo.BUILTINTYPES[2][1];
                        break;
                    case 16:
                        value = ChartTypeInfo.BUILTINTYPES[2][2];
                        break;
                    case 17:
                        value = ChartTypeInfo.BUILTINTYPES[2][3];
                        break;
                    case 18:
                        value = ChartTypeInfo.BUILTINTYPES[3][0];
                        break;
                    case 19:
                        value = ChartTypeInfo.BUILTINTYPES[3][1];
                        break;
                    case 20:
                        value = ChartTypeInfo.BUILTINTYPES[3][2];
                        break;
                    case 21:
                        value = ChartTypeInfo.BUILTINTYPES[3][3];
                        break;
                    case 22:
                        value = ChartTypeInfo.BUILTINTYPES[3][4];
                        break;
                    case 23:
                        value = ChartTypeInfo.BUILTINTYPES[3][5];
                        break;
                }
            } else if (propName.equals("legendAnchor")) {
                // Anchor names map back to the summed codes that getEnumValue decodes, e.g.
                // 'Southeast' at position 5 gives 33 and 'West' at position 4 gives 2.
                switch (idx) {
                    case 0:
                        value = Integer.valueOf(17);
                        break;
                    case 1:
                        value = Integer.valueOf(16);
                        break;
                    case 2:
                        value = Integer.valueOf(18);
                        break;
                    case 3:
                        value = Integer.valueOf(1);
                        break;
                    case 4:
                        value = Integer.valueOf(2);
                        break;
                    case 5:
                        value = Integer.valueOf(33);
                        break;
                    case 6:
                        value = Integer.valueOf(32);
                        break;
                    case 7:
                        value = Integer.valueOf(34);
                        break;
                }
            } else if (propName.equals("ReadOnly")) {
                // 'Read Write' at position 2 is stored as 0, and 'Default' at position 0 is stored
                // as 0 too. A round trip of 'Default' therefore comes back from getEnumValue as
                // 'Read Write'. 'Read Only' stays 1.
                if (idx == 2)
                    value = Integer.valueOf(0);
                else
                    value = Integer.valueOf(idx);
            } else if (propName.equals("TransactionIsolation")) {
                // Positions 0 to 5 are stored unchanged.
                switch (idx) {
                    case 0:
                        value = Integer.valueOf(0);
                        break;
                    case 1:
                        value = Integer.valueOf(1);
                        break;
                    case 2:
                        value = Integer.valueOf(2);
                        break;
                    case 3:
                        value = Integer.valueOf(3);
                        break;
                    case 4:
                        value = Integer.valueOf(4);
                        break;
                    case 5:
                        value = Integer.valueOf(5);
                        break;
                }
            } else if (propName.equals("FontStyle") || propName.equals("AxisXFontStyle")
                    || propName.equals("AxisYFontStyle") || propName.equals("AxisZFontStyle")
                    || propName.equals("AxisY1FontStyle") || propName.equals("AxisY2FontStyle")) {
                // Returns the AWT style values. BOLD + ITALIC gives 3, the same as their bitwise
                // OR, because the two bits do not overlap.
                switch (idx) {
                        case 0:
                            value = Integer.valueOf(Font.PLAIN);
                            break;
                        case 1:
                            value = Integer.valueOf(Font.BOLD);
                            break;
                        case 2:
                            value = Integer.valueOf(Font.ITALIC);
                            break;
                        case 3:
                            value = Integer.valueOf(Font.BOLD + Font.ITALIC);
                            break;
                }
            } else if (propName.equals("TableType")) {
                // Positions 0 to 3 become the bit flags 1, 2, 4 and 8 that getEnumValue expects.
                switch (idx) {
                    case 0:
                        value = Integer.valueOf(1);
                        break;
                    case 1:
                        value = Integer.valueOf(2);
                        break;
                    case 2:
                        value = Integer.valueOf(4);
                        break;
                    case 3:
                        value = Integer.valueOf(8);
                        break;
                }
            } else if (propName.equals("valuelabelposition")
                    && oType > 0
                    && (oType & 0x48) == 0x48) {  // chart: value label position
                // With both bits 0x40 and 0x08 set, the position is translated through
                // valueLabelPositionCodes, e.g. 'Pie_SlimLeg' at position 13 gives 0x31. That
                // array must keep the same order as valueLabelPositionNames and as the switch in
                // getEnumValue.
                value = Integer.valueOf(valueLabelPositionCodes[idx]);
            } else if (idx > -1 && idx < valueList.length) {
                // Every other property stores the plain position as an Integer. This includes
                // valuelabelposition on an object that lacks those two bits.
                value = Integer.valueOf(idx);
            }
        }

        // A null result, whether from an unknown name or from a special branch with no matching
        // case, is reported with the property and the name that failed.
        if (value == null) {
            if (logger.isErrorEnabled())
                logger.debug("Get Enumeration Internal Value\nFail to get the enumeration value of ["
                        + propName + "] : [" + dispValue + "] in " + JRLogger.ary("type:", valueList));
        }
        return value;
    }

    /**
     * Finds the row of enumPropNames whose column k matches findStr. For the
     * shared "Type" / "BorderStyle" names the object type selects a later row.
     */
    private static int findEnumIndex(String findStr, int oType, int k) {
        // Scans rows from the top and stops at the first case-insensitive match in column k.
        // Returns -1 when none matches or findStr is null, since equalsIgnoreCase is false for
        // null. Offsets apply only when searching column 0. 'Type' or 'BorderStyle' with a
        // positive oType holding bit 0x40 adds 1, 'Type' with oType 0 adds 2, and 'Type' with
        // oType -2 adds 3. Any other oType, including -1, keeps the first row. This works only
        // while the four 'Type' rows and the two 'BorderStyle' rows stay adjacent and no earlier
        // row uses those names.
        int idx = -1, i;
        for (i = 0; i < enumPropNames.length; i++) {
            // k must be 0 or 1, because column 2 holds String arrays and would fail this cast.
            if (((String) enumPropNames[i][k]).equalsIgnoreCase(findStr)) {
                if (k == 0
                        && (findStr.equalsIgnoreCase("Type")
                        || findStr.equalsIgnoreCase("BorderStyle"))
                        && oType > 0 && (oType & 0x40) == 0x40)
                    idx = i + 1;
                else if (k == 0 && oType == 0
                        && findStr.equalsIgnoreCase("Type"))
                    idx = i + 2;
                else if (k == 0 && oType == -2
                        && findStr.equalsIgnoreCase("Type"))
                    idx = i + 3;
                else
                    idx = i;
                // The break keeps the first match. Later rows with the same name in column k are
                // reachable only through the offsets above.
                break;
            }
        }
        return idx;
    }

    /**
     * True when propName names any row, ignoring case. Passing -1 applies no offset, which does
     * not change the answer, since every offset row shares its name with the first one.
     */
    public static boolean isEnumeration(String propName) {
        int idx = findEnumIndex(propName, -1, 0);
        return idx > -1;
    }

    /**
     * True when the java.version system property begins with '1.1', such as '1.1.8'; '1.2.2' or
     * '17' give false.
     */
    static boolean isJDKLower() {
        boolean result;
        result = System.getProperty("java.version").startsWith("1.1");

        return result;
    }

    /**
     * Get the type of property.
     *
     * @param type The type of property as integer type
     * @return The type of the property as string type
     **/
    static String getPropType(int type) {
        // Codes 0 to 9 and 13 to 15 are named, e.g. 3 is ENUMERATION and 15 is BIGSTRING. Codes
        // 10, 11, 12 and any other value return null after a message is recorded.
        String sType = null;

        switch (type) {
            case 1:
                sType = "BOOLEAN";
                break;
            case 6:
                sType = "STRING";
                break;
            case 15:
                sType = "BIGSTRING";
                break;
            case 5:
                sType = "NUMBER";
                break;
            case 4:
                sType = "UNIT";
                break;
            case 2:
                sType = "COLOR";
                break;
            case 3:
                sType = "ENUMERATION";
                break;
            case 0:
                sType = "IGNORED";
                break;
            case 7:
                sType = "IMAGE";
                break;
            case 8:
                sType = "CUSTOMER";
                break;
            case 13:
                sType = "CUSTOMERLINK";
                break;
            case 9:
                sType = "VECTOR";
                break;
            case 14:
                sType = "MAPPINGTABLE";
                break;
            default:
                if (logger.isErrorEnabled())
                    logger.debug("getPropertyType\nUnknow Propertiable type :" + type);

                break;
        }

        return sType;
    }

    /**
     * Get catalog type
     *
     * @param 	type As integer type
     * @return catalog type As String type
     **/
    static String getCatalogType(int type) {
        // Tests the type bits in a fixed priority order, so one result hides the others: 0x10 wins
        // over 0x40, and 0x50 is SHAPE, not CHART. Types with bit 0x100, 0x200 or 0x20 are named
        // exactly by getParticularType. Those three tests come before the bit-1 test, so 0x101 is
        // looked up rather than reported as REPORT_OBJECT. Types with none of these bits,
        // including 0, also go to getParticularType.
        String sType = "";

        if ((type & 0x10) == 0x10) {
            sType = "SHAPE";
        } else if ((type & 0x40) == 0x40) {
            sType = "CHART";
        } else if ((type & 0x80) == 0x80) {
            sType = "PICTURE";
        } else if ((type & 0x100) == 0x100) {
            sType = getParticularType(type);
        } else if ((type & 0x200) == 0x200) {
            sType = getParticularType(type);
        } else if ((type & 0x20) == 0x20) {
            sType = getParticularType(type);
        } else if ((type & 1) == 1) {
            sType = "REPORT_OBJECT";
        } else {
            sType = getParticularType(type);
        }

        return sType;
    }

    /**
     * True for the four listed field kinds, or for any type with bit 0x200, which getCatalogType
     * also routes to getParticularType.
     */
    static boolean isChangedTag(int propertyType) {
        return propertyType == DSTemplatible.DBFIELD
                || propertyType == DSTemplatible.TEXTFIELD
                || propertyType == DSTemplatible.SYSTEMFIELD
                || propertyType == DSTemplatible.PARAMETERFIELD
                || (propertyType & 0x200)
                == 0x200;
    }

    /**
     * Get particular type
     *
     * @param type The type of object as integer type
     * @return particular type As string type
     **/
    static String getParticularType(int type) {
        // Maps an exact type value, not its bits, to a name. The labels 1 and 2 are fixed as
        // REPORT_OBJECT and ERROR, and every other label is a DSTemplatible constant, which Java
        // requires to differ from these and from each other. SUB_REPORT and COMPFLOAT share the
        // name 'SUB_REPORT'. Any unlisted value returns 'UNKNOW' and is logged in hexadecimal,
        // e.g. 300 appears as '12c'.
        String sType = "";

        switch (type) {
            case 1:
                sType = "REPORT_OBJECT";
                break;
            case 2:
                sType = "ERROR";
                break;
            case DSTemplatible.SHAPE:
                sType = "SHAPE";
                break;
            case DSTemplatible.ARCSHAPE:
                sType = "ARCSHAPE";
                break;
            case DSTemplatible.OVALSHAPE:
                sType = "OVALSHAPE";
                break;
            case DSTemplatible.ROUNDBOXSHAPE:
                sType = "ROUNDBOXSHAPE";
                break;
            case DSTemplatible.LINE:
                sType = "LINE";
                break;
            case DSTemplatible.BOX:
                sType = "BOX";
                break;
            case DSTemplatible.CONTAINER:
                sType = "CONTAINER";
                break;
            case DSTemplatible.SUB_REPORT:
            case DSTemplatible.COMPFLOAT:
                sType = "SUB_REPORT";
                break;
            case DSTemplatible.CROSS_TAB:
                sType = "CROSS_TAB";
                break;
            case DSTemplatible.TEXTOBJECT:
                sType = "TEXTOBJECT";
                break;
            case DSTemplatible.COMPCHART:
                sType = "COMPCHART";
                break;
            case DSTemplatible.COMPCROSSTAB:
                sType = "COMPCROSSTAB";
                break;
            case DSTemplatible.MAP:
                sType = "MAP";
                break;
            case DSTemplatible.AREA:
                sType = "AREA";
                break;
            case DSTemplatible.TOC:
                sType = "TOC";
                break;
            case DSTemplatible.TOCNODE:
                sType = "TOCNODE";
                break;
            case DSTemplatible.TOCGRP:
                sType = "TOCGRP";
                break;
            case DSTemplatible.SECTION_OBJECT:
                sType = "SECTION_OBJECT";
                break;
            case DSTemplatible.TABULAR:
                sType = "TABULAR";
                break;
            case DSTemplatible.TABULAR_CELL:
                sType = "TABULAR_CELL";
                break;
            case DSTemplatible.CHART:
                sType = "CHART";
                break;
            case DSTemplatible.BARCHART:
                sType = "BARCHART";
                break;
            case DSTemplatible.PIECHART:
                sType = "PIECHART";
                break;
            case DSTemplatible.LINECHART:
                sType = "LINECHART";
                break;
            case DSTemplatible.AREACHART:
                sType = "AREACHART";
                break;
            case DSTemplatible.CHARTLABEL:
                sType = "CHARTLABEL";
                break;
            case DSTemplatible.CHARTLEGEND:
                sType = "CHARTLEGEND";
                break;
            case DSTemplatible.CHARTPLATFORM:
                sType = "CHARTPLATFORM";
                break;
            case DSTemplatible.CHARTCOORDINATEPAPER:
                sType = "CHARTCOORDINATEPAPER";
                break;
            case DSTemplatible.CHARTDATASOURCE:
                sType = "CHARTDATASOURCE";
                break;
            case DSTemplatible.CHART2DCOORDINATEPAPER:
                sType = "CHART2DCOORDINATEPAPER";
                break;
            case DSTemplatible.CHART3DCOORDINATEPAPER:
                sType = "CHART3DCOORDINATEPAPER";
                break;
            case DSTemplatible.CHARTNODE:
                sType = "CHARTNODE";
                break;
            case DSTemplatible.PICTURE:
                sType = "PICTURE";
                break;
            case DSTemplatible.MEDIAFIELD:
                sType = "MEDIAFIELD";
                break;
            case DSTemplatible.FIELD:
                sType = "FIELD";
                break;
            case DSTemplatible.TEXTFIELD:
                sType = "TEXTFIELD";
                break;
            case DSTemplatible.DBFIELD:
                sType = "DBFIELD";
                break;
            case DSTemplatible.GROUPFIELD:
                sType = "GROUPFIELD";
                break;
            case DSTemplatible.SYSTEMFIELD:
                sType = "SYSTEMFIELD";
                break;
            case DSTemplatible.PARAMETERFIELD:
                sType = "PARAMETERFIELD";
                break;
            case DSTemplatible.OTHERFIELD:
                sType = "OTHERFIELD";
                break;
            case DSTemplatible.JETRPTCTFIELD:
                sType = "JETRPTCTFIELD";
                break;
            case DSTemplatible.BARCODEFIELD:
                sType = "BARCODEFIELD";
                break;
            case DSTemplatible.MAPLABEL:
                sType = "MAPLABEL";
                break;
            case DSTemplatible.MAPDBFIELD:
                sType = "MAPDBFIELD";
                break;
            case DSTemplatible.TABLEFIELD:
                sType = "TABLEFIELD";
                break;
            case DSTemplatible.SECTION:
                sType = "SECTION";
                break;
            case DSTemplatible.REPORT_HEADER_PANEL:
                sType = "REPORT_HEADER_PANEL";
                break;
            case DSTemplatible.PAGE_HEADER_PANEL:
                sType = "PAGE_HEADER_PANEL";
                break;
            case DSTemplatible.GROUP_HEADER_PANEL:
                sType = "GROUP_HEADER_PANEL";
                break;
            case DSTemplatible.REPORT_FOOTER_PANEL:
                sType = "REPORT_FOOTER_PANEL";
                break;
            case DSTemplatible.PAGE_FOOTER_PANEL:
                sType = "PAGE_FOOTER_PANEL";
                break;
            case DSTemplatible.GROUP_FOOTER_PANEL:
                sType = "GROUP_FOOTER_PANEL";
                break;
            case DSTemplatible.DETAIL_PANEL:
                sType = "DETAIL_PANEL";
                break;
            case DSTemplatible.SMART_HEADER:
                sType = "SMART_HEADER";
                break;
            case DSTemplatible.SMART_FOOTER:
                sType = "SMART_FOOTER";
                break;
            case DSTemplatible.PARALLELDETAIL_PANEL:
                sType = "PARALLELDETAIL_PANEL";
                break;
            case DSTemplatible.GROUPFILTER:
                sType = "GROUPFILTER";
                break;
            case DSTemplatible.SECTION2:
                sType = "SECTION2";
                break;
            case DSTemplatible.SECTION_HEADER:
                sType = "SECTION_HEADER";
                break;
            case DSTemplatible.SECTION_FOOTER:
                sType = "SECTION_FOOTER";
                break;
            case DSTemplatible.SECTION_PAGEHADER:
                sType = "SECTION_PAGEHADER";
                break;
            case DSTemplatible.SECTION_PAGEFOOTER:
                sType = "SECTION_PAGEFOOTER";
                break;
            case DSTemplatible.LC_CONFIG:
                sType = "LC_CONFIG";
                break;
            case DSTemplatible.UDO:
                sType = "UDO";
                break;
            case DSTemplatible.REFERENCE:
                sType = "REFERENCE";
                break;
            case DSTemplatible.GRID:
                sType = "GRID";
                break;
            case DSTemplatible.TABLE:
                sType = "TABLE";
                break;
            case DSTemplatible.COLUMN:
                sType = "COLUMN";
                break;
            case DSTemplatible.ROW:
                sType = "ROW";
                break;
            case DSTemplatible.CELL:
                sType = "CELL";
                break;
            case DSTemplatible.CONTROL:
                sType = "CONTROL";
                break;
            case DSTemplatible.INPUT:
                sType = "INPUT";
                break;
            case DSTemplatible.SELECT:
                sType = "SELECT";
                break;
            case DSTemplatible.GROUPCONTROLIMG:
                sType = "GROUPCONTROLIMG";
                break;
            case DSTemplatible.FILTER_CONTROL:
                sType = "FILTER_CONTROL";
                break;
            case DSTemplatible.NAVIGATE_BUTTON:
                sType = "NAVIGATE_BUTTON";
                break;
            case DSTemplatible.SLIDER:
                sType = "SLIDER";
                break;
            case DSTemplatible.LC_TITLE_BAR:
                sType = "LC_TITLE_BAR";
                break;
            case DSTemplatible.SECTION_PAGEPANEL:
                sType = "SECTION_PAGEPANEL";
                break;
            case DSTemplatible.CONTAINER2:
                sType = "CONTAINER2";
                break;
            case DSTemplatible.REPORT_BODY:
                sType = "REPORT_BODY";
                break;
            case DSTemplatible.PARAGRAPH:
                sType = "PARAGRAPH";
                break;
            case DSTemplatible.NEW_TABLE:
                sType = "NEW_TABLE";
                break;
            case DSTemplatible.TABLE_CELL:
                sType = "TABLE_CELL";
                break;
            case DSTemplatible.TEXT_BOX:
                sType = "TEXT_BOX";
                break;
            case DSTemplatible.SUBREPORT_BODY:
                sType = "SUBREPORT_BODY";
                break;
            case DSTemplatible.MULTI_VALUE_BOX:
                sType = "MULTI_VALUE_BOX";
                break;
            case DSTemplatible.PARAMETER_FORM:
                sType = "PARAMETER_FORM";
                break;
            case DSTemplatible.NAVIGATE_CONTROL:
                sType = "NAVIGATE_CONTROL";
                break;
            case DSTemplatible.POLYGONAL_LINE:
                sType = "POLYGONAL_LINE";
                break;
            case DSTemplatible.MAP_TEXTFIELD:
                sType = "MAP_TEXTFIELD";
                break;
            case DSTemplatible.AREA_LABEL:
                sType = "AREA_LABEL";
                break;
            case DSTemplatible.AREA_DBFIELD:
                sType = "AREA_DBFIELD";
                break;
            case DSTemplatible.TEXT_SEGMENT:
                sType = "TEXT_SEGMENT";
                break;
            case DSTemplatible.STYLE_ELEMENT:
                sType = "STYLE_ELEMENT";
                break;
            case DSTemplatible.REPLACE_ELEMENT:
                sType = "REPLACE_ELEMENT";
                break;
            case DSTemplatible.CONTROL_SYMBOL:
                sType = "CONTROL_SYMBOL";
                break;
            case DSTemplatible.FORM:
                sType = "FORM";
                break;
            case DSTemplatible.OLE:
                sType = "OLE";
                break;
            case DSTemplatible.TABLE_ROW:
                sType = "TABLE_ROW";
                break;
            case DSTemplatible.TABLE_DETAIL:
                sType = "TABLE_DETAIL";
                break;
            case DSTemplatible.TABLE_GROUP_HEADER:
                sType = "TABLE_GROUP_HEADER";
                break;
            case DSTemplatible.TABLE_GROUP_FOOTER:
                sType = "TABLE_GROUP_FOOTER";
                break;
            case DSTemplatible.TABLE_HEADER:
                sType = "TABLE_HEADER";
                break;
            case DSTemplatible.TABLE_FOOTER:
                sType = "TABLE_FOOTER";
                break;
            case DSTemplatible.G_MAP:
                sType = "G_MAP";
                break;
            case DSTemplatible.G_MARKER:
                sType = "G_MARKER";
                break;
            default:
                if (logger.isDebugEnabled())
                    logger.debug("getParticularType\nFail to Get the Type of ["
                            + Integer.toHexString(type) + "].");
                sType = "UNKNOW";
                break;
        }

        return sType;
    }

    /**
     * Get CellInfo type
     *
     * @param type Type datum as integer type
     * @return catalog CellInfo type as string type
     **/
    static String getGridInfoType(int type) {
        // 1, 2 and 3 name column headers, row headers and cells. Any other value keeps the
        // lowercase 'unknow', which differs from the 'UNKNOW' returned by getParticularType.
        String sType = "unknow";

        switch (type) {
            case 1:
                sType = "COL_HEADER";
                break;
            case 2:
                sType = "ROW_HEADER";
                break;
            case 3:
                sType = "CELL";
                break;
            default:
                break;
        }

        return sType;
    }

    /**
     * Strips the package prefix from the runtime class name, e.g. 'jet.report.JetRptSection'
     * becomes 'JetRptSection'. A nested class keeps its '$' part, and o must not be null.
     */
    private static String simpleClassName(Object o) {
        String name = o.getClass().getName();
        int idx = name.lastIndexOf(".");
        if (idx > -1)
            name = name.substring(idx + 1);
        return name;
    }

    /**
     * Names that checkProperties(Hashtable) removes from every copy it returns.
     */
    private static String[] excludedPropNames = {
            "QualifyName",
            "Name_"
    };

    /**
     * Works on the shallow copy made by Hashtable.clone, so the caller's table keeps its entries
     * while the keys and values themselves are shared. Removing a name that is absent does
     * nothing.
     */
    public static Hashtable checkProperties(Hashtable props) {
        Hashtable retProps = (Hashtable) props.clone();
        for (int i = 0; i < excludedPropNames.length; i++) {
            String propName = excludedPropNames[i];
            retProps.remove(propName);
        }
        return retProps;
    }

    /**
     * Gets the editable properties of rpt and trims them for export. A JetRptField placed in a
     * JetRptTextObject loses its geometry, border, shadow and fit names straight from the table
     * getEditalbeJetProp returned, without a copy, and keeps QualifyName and Name_. Every other
     * object instead gets a copy without QualifyName and Name_.
     */
    static Hashtable checkRptProp(JetObject rpt) {
        Hashtable props = rpt.getEditalbeJetProp();
        if (rpt instanceof JetRptField && rpt.getParent() instanceof JetRptTextObject) {
            props.remove("AutoFit");
            props.remove("WordWrap");
            props.remove("BorderWidth");
            props.remove("TopLine");
            props.remove("BottomLine");
            props.remove("Shadow");
            props.remove("BorderColor");
            props.remove("ShadowColor");
            props.remove("LeftLine");
            props.remove("RightLine");
            props.remove("X");
            props.remove("Y");
            props.remove("Width");
            props.remove("Height");
        } else
            props = checkProperties(props);
        return props;
    }

    /**
     * Removes, in place, the properties that should not be exported for rpt, and returns the same
     * table. Template objects are pruned in two stages: first by Java class, where only the first
     * matching class branch applies, then by getObjectType through the switch, so a class and a
     * type can each remove names. Non-template objects are pruned only for sub links, cross-tab
     * aggregate info and group panels; any other object returns the table unchanged.
     */
    static Hashtable checkProperties(JetObject rpt, Hashtable props) {
        if (rpt instanceof JRObjectTemplate) {
            // Only the first matching class applies. A JetRptSection loses just X and Y here, even
            // if it were also a JetRptGeometryObject.
            if (rpt instanceof JetRptSection) {
                props.remove("X");
                props.remove("Y");
            } else if (rpt instanceof JetRptQueryComponent) {
                props.remove("QueryName");
                props.remove("Report");
                props.remove("SQLStatement");
            } else if (rpt instanceof JetRptGeometryObject) {
                props.remove("TopAttach");
                props.remove("BottomAttach");
                props.remove("X");
                props.remove("Y");
                props.remove("Width");
                props.remove("Height");
                props.remove("Suppressed");

            } else // JetRptField of TextObject
                if (rpt instanceof JetRptField && rpt.getParent() instanceof JetRptTextObject) {
                    props.remove("AutoFit");
                    props.remove("WordWrap");
                    props.remove("BorderWidth");
                    props.remove("TopLine");
                    props.remove("BottomLine");
                    props.remove("Shadow");
                    props.remove("BorderColor");
                    props.remove("ShadowColor");
                    props.remove("LeftLine");
                    props.remove("RightLine");
                    props.remove("X");
                    props.remove("Y");
                    props.remove("Width");
                    props.remove("Height");

                }
            // The type switch runs for every template, after the class stage above.
            int objType = ((JRObjectTemplate) rpt).getObjectType();
            switch (objType) {
                case DSTemplatible.ARCSHAPE:
                    // Version strings are compared as text. '1.1.8' sorts before '1.2' and loses
                    // BorderStyle, while '1.8.0' and '17' sort after it and keep it. The same test
                    // repeats for oval and round-box shapes.
                    if (System.getProperty("java.version").compareTo("1.2") < 0)
                        props.remove("BorderStyle");
                    break;
                case DSTemplatible.OVALSHAPE:
                    if (System.getProperty("java.version").compareTo("1.2") < 0)
                        props.remove("BorderStyle");
                    break;
                case DSTemplatible.ROUNDBOXSHAPE:
                    if (System.getProperty("java.version").compareTo("1.2") < 0)
                        props.remove("BorderStyle");
                    break;
                case DSTemplatible.LINE:
                    props.remove("Background");
                    props.remove("Foreground");
                    break;
                case DSTemplatible.SUB_REPORT:
                    props.remove("Report");
                    break;
                case DSTemplatible.TEXTOBJECT:
                    props.remove("RTFFile");
                    break;
                case DSTemplatible.CHARTLABEL:
                    props.remove("Suppressed");
                    props.remove("X");
                    props.remove("Y");
                    props.remove("Width");
                    props.remove("Height");
                    break;
                case DSTemplatible.CHARTLEGEND:
                    props.remove("Suppressed");
                    props.remove("X");
                    props.remove("Y");
                    props.remove("Width");
                    props.remove("Height");
                    break;
                case DSTemplatible.CHARTCOORDINATEPAPER:
                    props.remove("Suppressed");
                    props.remove("X");
                    props.remove("Y");
                    props.remove("Width");
                    props.remove("Height");
                    break;
                case DSTemplatible.PICTURE:
                    props.remove("Background");
                    props.remove("Foreground");
                    break;
                case DSTemplatible.MEDIAFIELD:
                    props.remove("Background");
                    props.remove("Foreground");
                    props.remove("FontFace");
                    props.remove("FontSize");
                    props.remove("Bold");
                    props.remove("Italic");
                    props.remove("StrikeOut");
                    props.remove("Underline");
                    props.remove("Alignment");
                    props.remove("Format");
                    props.remove("AutoFit");
                    props.remove("MaxWidth");
                    props.remove("WordWrap");
                    props.remove("TransWhileToHtml");
                    props.remove("DispalyNull");
                    break;
                case DSTemplatible.TEXTFIELD:
                    props.remove("Format");
                    break;
                case DSTemplatible.JETRPTCTFIELD:
                    props.remove("AutoFit");
                    // Cross-tab fields are narrowed by class after AutoFit is dropped. Header text
                    // fields lose header flags, depth and geometry, and DB fields lose Invisible
                    // and ColumnName. Header DB fields also lose sorting, fill and geometry, and
                    // aggregate fields lose their depths and Index.
                    if (rpt instanceof JetRptCTHdTextField) {
                        props.remove("IsXHeader");
                        props.remove("Depth");
                        props.remove("X");
                        props.remove("Y");
                        props.remove("Width");
                        props.remove("Height");
                    } else if (rpt instanceof JetRptCTDBField) {
                        props.remove("Invisible");
                        props.remove("ColumnName");
                        if (rpt instanceof JetRptCTHdDBField) {
                            props.remove("IsXHeader");
                            props.remove("Depth");
                            props.remove("SortOrder");
                            props.remove("FillColor");
                            props.remove("X");
                            props.remove("Y");
                            props.remove("Width");
                            props.remove("Height");

                        } else if (rpt instanceof JetRptCTAggField) {
                            props.remove("XDepth");
                            props.remove("YDepth");
                            props.remove("Index");
                        }
                    }
                    break;
                case DSTemplatible.PAGE_HEADER_PANEL:
                    props.remove("OnNewPage");
                    props.remove("CanCrossPage");
                    props.remove("FillWholePage");
                    break;
                case DSTemplatible.GROUP_HEADER_PANEL:
                    props.remove("Group");
                    props.remove("GroupNumber");
                    break;
                case DSTemplatible.PAGE_FOOTER_PANEL:
                    props.remove("OnNewPage");
                    props.remove("CanCrossPage");
                    props.remove("FillWholePage");
                    break;
                case DSTemplatible.GROUP_FOOTER_PANEL:
                    props.remove("Group");
                    props.remove("GroupNumber");
                    break;
                case DSTemplatible.UDO:
                    // keep Background only when the Color group lists it
                    try {
                        if (!rpt.getPropertyGroup("Color").getProperties().contains("Background"))
                            props.remove("Background");
                    } catch (NullPointerException e) {
                        // Reached when a step of the chain yields null; the object is then treated
                        // as not listing Background.
                        props.remove("Background");
                    }
                    break;
                case DSTemplatible.TABLE:
                    props.remove("BorderWidth");
                    props.remove("BorderColor");
                    props.remove("TopAttach");
                    props.remove("BottomAttach");
                    props.remove("X");
                    props.remove("Y");
                    props.remove("Width");
                    props.remove("Height");
                    props.remove("Suppressed");
                    props.remove("Invisible");
                    break;
                case DSTemplatible.COLUMN:
                    props.remove("BorderWidth");
                    props.remove("BorderColor");
                    props.remove("Invisible");
                    props.remove("X");
                    props.remove("Y");
                    // The dimension that is dropped depends on the report root. Under a
                    // JetRptReportPanel with bNHorizontal set, the column's Width is removed and
                    // Height kept; otherwise Height is removed and Width kept.
                    JetObject oo = JetObject.getRoot(rpt);
                    if ((oo instanceof JetRptReportPanel) && ((JetRptReportPanel) oo).bNHorizontal)
                        props.remove("Width");
                    else
                        props.remove("Height");
                    break;
                default:
                    break;
            }
        } else if (rpt instanceof JetRptSubLink) {
            // Sub links lose their column pairing and operator. A JetRptParamLink, checked inside
            // this branch, also loses IsColumn.
            props.remove("MainColumn");
            props.remove("SubColumn");
            props.remove("Operator");
            if (rpt instanceof JetRptParamLink)
                props.remove("IsColumn");
        } else if (rpt instanceof JetRptCTAggInfo) {
            // Aggregate info loses its function, relative field and Index.
            props.remove("Function");
            props.remove("RelativeField");
            props.remove("Index");
        } else if (rpt instanceof JetRptGroupPanel) {
            // Group panels lose their grouping and top-N settings. A JetRptReportPanel, tested
            // only inside this branch, additionally loses the fifteen names below.
            props.remove("GroupType");
            props.remove("GroupBy");
            props.remove("GroupOrder");
            props.remove("SpecialFunc");
            props.remove("NeedTopN");
            props.remove("KeepOthers");
            props.remove("OthersName");
            props.remove("TopN");

            if (rpt instanceof JetRptReportPanel) {
                props.remove("CatalogName");
                props.remove("Template");
                props.remove("tplName");
                props.remove("groupID");
                props.remove("itemID");
                props.remove("CompressIfNoRecord");
                props.remove("ZipResult");
                props.remove("Horizontal");
                props.remove("ShowSubHeaderFooter");
                props.remove("key");
                props.remove("restrict");
                props.remove("KeepGroupTogether");
                props.remove("RepeatWhileGF");
                props.remove("Grant");
                props.remove("Cascade");
            }
        }
        // The same table that was passed in is returned.
        return props;
    }

    /**
     * Because && binds tighter than ||, the test reads: bit 0x100, or bit 0x20 except exactly 38
     * (0x26), or exactly 129 (0x81), or bit 0x200. So 0x21 is true and 38 is false. 129 is true
     * even though 128 alone has no qualifying bit.
     */
    static boolean isDataType(int type) {
        return ((type & 0x100) == 0x100
                || (type & 0x20) == 0x20
                && type != 38
                || type == 129
                || (type & 0x200) == 0x200);
    }

    /**
     * Indexes borderStyleNames directly, so type must be 0 to 9, e.g. 5 gives 'Double'. An
     * out-of-range type throws ArrayIndexOutOfBoundsException.
     */
    static String getBorderStyleStr(int type) {
        return borderStyleNames[type];
    }

    /**
     * Position 0 is '', so real styles start at 1: 1 gives 'SolidLine' and 4 gives 'DashDotLine'.
     * type must be 0 to 4.
     */
    static String getLineStyleStr(int type) {
        return lineStyleNames[type];
    }

    /**
     * type must be 0 to 12. 0 gives '' and 5 gives 'CenterCenter', the same positions the
     * 'Alignment' row uses.
     */
    static String getAlignmentStr(int type) {
        return cellAlignmentNames[type];
    }

    /**
     * type must be 0 to 5, e.g. 4 gives 'Hatch'.
     */
    static String getPatternStyleStr(int type) {
        return patternStyleNames[type];
    }

    /**
     * Reads SysFieldList, the list behind the FieldType row, and hides the separator entry. An
     * entry that is the same object as, or equal to, EnumerationConstant.BLANK_SEPARATOR becomes
     * ''. The reference test only saves the equals call when it is the very same object.
     */
    static String getPresentationName(int type) {
        String sRet = SysFieldList[type];
        return sRet != EnumerationConstant.BLANK_SEPARATOR && !sRet.equals(EnumerationConstant.BLANK_SEPARATOR) ? sRet : "";
    }

    /**
     * type must be 0 to 2: 0 'Default', 1 'Page Header', 2 'Page Footer'.
     */
    static String getRecordLocationStr(int type) {
        return recordLocationNames[type];
    }
}
