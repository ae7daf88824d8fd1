package jet.naming;

/**
 * The keys of the enumerated properties. A key's position in its array is the property's value;
 * BLANK_SEPARATOR stands where a value has no key. ENUMTYPE_KEYS gives the keys of each enumeration
 * type number that JetEnumeration takes.
 */
public class EnumerationConstant {
    public static final String BLANK_SEPARATOR = "-";
    private static final String B = BLANK_SEPARATOR;

    public static final String[] ALIGNMENT_HOR_STR_NAMES = {"Left", "Right", "Center", "Justify"};
    public static final String[] ALIGNMENT_SIM_STR_NAMES = {"Left", "Right", "Center"};
    public static final String[] ALIGNMENT_VER_STR_NAMES = {"Top", "Bottom", "Middle"};
    public static final String[] ALIGNMENT_ALL_STR_NAMES = {B, "LeftTop", "CenterTop", "RightTop", "LeftCenter",
            "CenterCenter", "RightCenter", "LeftBottom", "CenterBottom", "RightBottom"};
    public static final String[] FONTSTYLE_STR_NAMES = {"Plain", "Bold", "Italic", "Bold Italic"};
    public static final String[] LINESTYLE_ALL_STR_NAMES = {"No Line", "Solid Line", "Dash Line", "Dot Line",
            "Dash Dot Line", "Dash Dot Dot Line", "Double Line"};
    public static final String[] BORDERSTYLE_STR_NAMES = {"None", "Solid", "Dash", "Dot", "DashDot", "DashDotDot",
            "Double"};
    public static final String[] CHARTBORDERSTYLE_STR_NAMES = {"None", "Raised", "Recess", "Shadow"};
    public static final String[] CHARTPENSTYLE_STR_NAMES = {"Solid Line", "Dotted", "Dashed", "Long Dashed",
            "Dash-Dotted", "2Dots,3Dashes", "Fine Dotted", "Line Dots", "2Dots,2Dashes", "Invisible"};
    public static final String[] CHARTENDCAPS_STR_NAMES = {"Butt", "Round", "Square"};
    public static final String[] LINEJOINT_STR_NAMES = {"Miter", "Round", "Bevel"};
    public static final String[] LINEJOINT_FULL_STR_NAMES = {"Miter", "Round", "Bevel", "None"};
    public static final String[] CHARTPLACEMENT_STR_NAMES = {"Bottom", "Top", "Left", "Right"};
    public static final String[] CHARTSUBPLACEMENT_STR_NAMES = {"Center", "Near", "Far"};
    public static final String[] CHARTGRAPHPOSITION_STR_NAMES = {"Center", "Left", "Right", "Top", "Bottom"};
    public static final String[] CHARTTITLETYPE_STR_NAMES = {"Text", "Image"};
    public static final String[] CHARTSPECIALEFFECT1_STR_NAMES = {"None", "Shadow", "Outline", "Emboss", "Engrave"};
    public static final String[] CHARTSPECIALEFFECT2_STR_NAMES = {"None", "Superscript", "Subscript"};
    public static final String[] CHARTSTRIKETHROUGH_STR_NAMES = {"None", "Single", "Double"};
    public static final String[] CHARTUNDERLINE_STR_NAMES = {"None", "Single", "Double", "Single Accounting",
            "Double Accounting"};
    public static final String[] GRADIENTSTYLE_STR_NAMES = {"Linear", "Radial", "Rectangular", "Path"};
    public static final String[] TEXTURESTYLE_STR_NAMES = {"Small Dot", "Large Dot", "Horizontal", "Vertical",
            "Forward Diagonal", "Backward Diagonal", "Cross", "Diagonal Cross", "Small Grid", "Large Grid",
            "Small Checker", "Large Checker", "Wave", "Brick", "Weave"};
    public static final String[] PATTERN_FILL_STR_NAMES = {"None", "Color", "Texture", "Gradient", "Picture"};
    public static final String[] PATTERN_FILLAXISX_STR_NAMES = {"None", "Color", "Texture", "Gradient"};
    public static final String[] PATTERN_STYLE_STR_NAMES = {"None", "Solid", "Horizontal", "Vertical", "Cross",
            "Forward Diagonal", "Backward Diagonal", "Diagonal Cross"};
    public static final String[] IMAGELAYOUT_STR_NAMES = {"Center", "Stretch", "Tile", "Custom"};
    public static final String[] TICKMARKTYPE_STR_NAMES = {"None", "Inside", "Outside", "Cross"};
    public static final String[] AXISLABELPOSITION_STR_NAMES = {"NextToAxis", "Low", "High", "None"};
    public static final String[] LAYOUT_STR_NAMES = {"Top", "Bottom", "Left", "Right"};
    public static final String[] GAUGEBARLAYOUT_STR_NAMES = {"Horizontal", "Vertical"};
    public static final String[] VALUELABELTYPE_STR_NAMES = {"None", "Value", "Percent", "Category", "Series"};
    public static final String[] SPECIAL_FEATURE_MEASURE_TYPE_NAMES = {"Value", "Percent"};
    public static final String[] SORT_STR_NAMES = {"None", "Ascending", "Descending"};
    public static final String[] ORDER_STR_NAMES = {"Ascending", "Descending", "Original"};
    public static final String[] SELECTTYPE_STR_NAMES = {"All", "Top", "Bottom", "Range"};
    public static final String[] RECORDLOCATION_STR_NAMES = {"HeadNote", "FootNote", "LeftNote"};
    public static final String[] SCALING_MODE_STRNAME = {"ActualSize", "FitImage", "FitWidth", "FitHeight",
            "FitCustom"};
    public static final String[] POPUP_WINDOW = {"Default", "True", "False"};
    public static final String[] FORM_METHOD = {"GET", "POST"};
    public static final String[] FORM_TARGET = {"Default", "_blank", "_media", "_parent", "_search", "_self",
            "_top"};
    public static final String[] BUTTON_TYPE_NAME = {"Submit", "Reset", "Button"};
    public static final String[] PAGEMODE = {"Single", "Continuous"};
    public static final String[] MEDIA_TYPE_NAME = {"All", "Screen", "Print"};
    public static final String[] FLOW_POSITION = {"static", "relative", "absolute"};
    public static final String[] FLOW_DISPLAY = {"block", "inline", "none"};
    public static final String[] FLOW_FLOAT = {"left", "right", "none"};
    public static final String[] FLOW_CLEAR = {"left", "right", "both", "none"};
    public static final String[] FLOW_DIRECTION = {"ltr", "rtl"};
    public static final String[] TAB_ALIGN_NAME = {"Left", "Right", "Center", "Decimal"};
    public static final String[] TAB_LEADER_NAME = {"None", "Dot", "Dash", "Underline"};
    public static final String[] UNDERLINE_STYLE_NAME = {"None", "Single", "Double", "Dotted", "Dashed", "Wave"};
    public static final String[] STRIKETHROUGH_NAME = {"Single", "Double"};
    public static final String[] SUPERSUBSCRIPT_NAME = {"None", "Superscript", "Subscript"};
    public static final String[] TEXTFIELD_TYPE_NAME = {"Text", "Password", "Hidden"};
    public static final String[] SUBREPORT_POSTFIX_NAMES = {"None", "Number", "Name"};
    public static final String[] DATA_EVALUATION_SETTING_NAMES = {"Default", "Record", "Group"};
    public static final String[] SYSTEM_FIELD_TYPE = {B, "User Name", "Print Date", "Print Time", "Fetch Date",
            "Fetch Time", "Modified Date", "Modified Time", "Record Number", "Group Name", "Group Number",
            "Record Count", "Page Number", "Total Pages", "SQL Statement", "Task ID", "Page N of M",
            "Group Record Number", "Group Record Count", "Page Number in Group", "Total Pages in Group",
            "Page N of M in Group", "Report Path", "Report Name", "Catalog Path", "Catalog Name"};

    private static final String[] AREA_TYPE = {"Editable", "Rectangle", "Circle", "Polygon"};
    private static final String[] ARROW_STYLE = {"None", "Arrow1", "Arrow2", "Arrow3"};
    private static final String[] ICON_STYLE = {"None", "Circle", "Square", "Triangle", "Diamond", "Star"};
    private static final String[] MEAN_LINE_TYPE = {"None", "Line", "Bar"};
    private static final String[] ROTATION_MODE = {"Rotation", "Elevation"};
    private static final String[] STATIC_HINT_TYPE = {"Value", "Percent", "Category", "Series"};
    private static final String[] ENCODING_PATTERN = {"Auto", "Yes", "No"};
    private static final String[] NAME_PATTERN = {"JDBC", "UserDefined"};
    private static final String[] CURVE_STYLE = {"OutIn", "InOut"};
    private static final String[] ICON_ALIGNMENT = {"Left-Top", "Center-Top", "Right-Top", "Left-Center",
            "Center-Center", "Right-Center", "Left-Bottom", "Center-Bottom", "Right-Bottom"};
    private static final String[] LABEL_FILTER_SOURCE = {"AxisDataFilter", "LabelFilter"};
    private static final String[] LABEL_POSITION = {"Sticker", "SlimLeg", "BestFit"};
    private static final String[] LABEL_VALUE = {"Intact", "Percent", "Both"};
    private static final String[] LAYOUT_POLICY = {B, "cutRedundant", "putRedundantNewLine",
            "newLineAndCutRedundant", "newLineAndPutRedundantNextLine"};
    private static final String[] NODE_STYLE = {"None", "Circle", "Square", "Triangle", "Diamond", "Star1", "Star2"};
    private static final String[] GAUGE_LINE_STYLE = {"Line", "Diamond", "Triangle"};
    private static final String[] THRESHOLD_LINE_STYLE = {"Style1", "Style2", "Style3"};
    private static final String[] PROC_PARAM_TYPE = {"Unknown", "In", "InOut", "Result", "Out", "Return"};
    private static final String[] READ_ONLY = {"False", "Default", "True"};
    private static final String[] TRANSACTION = {"Default", "None", "ReadUncommitted", "ReadCommitted",
            "RepeatableRead", "Serializable"};
    private static final String[] PAGE_USAGE = {"All", "First", "Odd", "Even"};
    private static final String[] BACKGROUND_TYPE = {"Color", "Picture"};
    private static final String[] OUTER_JOIN_MARKER = {"None", "(+)", "*=", "{oj}"};

    /** Table types are bit flags (table 1, view 2, alias 4, synonym 8); a key names each combination. */
    private static final String[] TABLE_TYPE = new String[16];

    public static final String[][] ENUMTYPE_KEYS = new String[126][];

    static {
        String[] flags = {"Table", "View", "Alias", "Synonym"};
        for (int i = 0; i < TABLE_TYPE.length; i++) {
            StringBuffer b = new StringBuffer();
            for (int f = 0; f < flags.length; f++) {
                if ((i & (1 << f)) != 0) {
                    b.append(b.length() > 0 ? " " : "").append(flags[f]);
                }
            }
            TABLE_TYPE[i] = i == 0 ? "None" : b.toString();
        }
        String[][] k = ENUMTYPE_KEYS;
        for (int i = 0; i < k.length; i++) {
            k[i] = new String[0];
        }
        k[0] = ALIGNMENT_ALL_STR_NAMES;
        k[2] = ALIGNMENT_HOR_STR_NAMES;
        k[3] = ALIGNMENT_SIM_STR_NAMES;
        k[5] = ALIGNMENT_SIM_STR_NAMES;
        k[6] = ALIGNMENT_VER_STR_NAMES;
        k[8] = AREA_TYPE;
        k[9] = ARROW_STYLE;
        k[10] = ICON_STYLE;
        k[13] = CHARTBORDERSTYLE_STR_NAMES;
        k[14] = CHARTENDCAPS_STR_NAMES;
        k[16] = MEAN_LINE_TYPE;
        k[17] = ROTATION_MODE;
        k[18] = CHARTPENSTYLE_STR_NAMES;
        k[19] = CHARTPLACEMENT_STR_NAMES;
        k[22] = CHARTSPECIALEFFECT1_STR_NAMES;
        k[23] = CHARTSPECIALEFFECT2_STR_NAMES;
        k[24] = STATIC_HINT_TYPE;
        k[25] = CHARTSTRIKETHROUGH_STR_NAMES;
        k[29] = CHARTUNDERLINE_STR_NAMES;
        k[30] = FLOW_CLEAR;
        k[33] = FLOW_DISPLAY;
        k[34] = ENCODING_PATTERN;
        k[35] = NAME_PATTERN;
        k[36] = FLOW_FLOAT;
        k[38] = FONTSTYLE_STR_NAMES;
        k[39] = FORM_METHOD;
        k[40] = FORM_TARGET;
        k[42] = CURVE_STYLE;
        k[43] = GRADIENTSTYLE_STR_NAMES;
        k[44] = ICON_ALIGNMENT;
        k[46] = IMAGELAYOUT_STR_NAMES;
        k[48] = ICON_STYLE;
        k[49] = IMAGELAYOUT_STR_NAMES;
        k[51] = LABEL_FILTER_SOURCE;
        k[53] = LABEL_POSITION;
        k[54] = LABEL_VALUE;
        k[55] = LAYOUT_STR_NAMES;
        k[56] = LAYOUT_POLICY;
        k[57] = LINEJOINT_STR_NAMES;
        k[60] = NODE_STYLE;
        k[61] = LINESTYLE_ALL_STR_NAMES;
        k[62] = GAUGE_LINE_STYLE;
        k[63] = THRESHOLD_LINE_STYLE;
        k[65] = FORM_TARGET;
        k[71] = ORDER_STR_NAMES;
        k[76] = PATTERN_FILL_STR_NAMES;
        k[77] = PATTERN_FILLAXISX_STR_NAMES;
        k[78] = PATTERN_STYLE_STR_NAMES;
        k[79] = POPUP_WINDOW;
        k[80] = FLOW_POSITION;
        k[81] = PROC_PARAM_TYPE;
        k[82] = NAME_PATTERN;
        k[83] = NAME_PATTERN;
        k[84] = READ_ONLY;
        k[85] = RECORDLOCATION_STR_NAMES;
        k[86] = SCALING_MODE_STRNAME;
        k[87] = SELECTTYPE_STR_NAMES;
        k[88] = SORT_STR_NAMES;
        k[89] = STRIKETHROUGH_NAME;
        k[90] = SUPERSUBSCRIPT_NAME;
        k[94] = TABLE_TYPE;
        k[96] = TEXTURESTYLE_STR_NAMES;
        k[97] = TICKMARKTYPE_STR_NAMES;
        k[98] = TRANSACTION;
        k[99] = TRANSACTION;
        k[101] = UNDERLINE_STYLE_NAME;
        k[118] = SUBREPORT_POSTFIX_NAMES;
        k[120] = PAGE_USAGE;
        k[122] = BACKGROUND_TYPE;
        k[125] = OUTER_JOIN_MARKER;
    }
}
