// Plain stand-in for the chart renderer (an outside library that can't be had): the value tables of chart properties: default colors, chart type names, value label positions and icon styles.
package chart;

import java.util.*;
import chart.data.*;
import chart.graphics.*;

public class ChartPropertyValues {

    /** The default series colors (RGB). */
    public static final int[] DEFAULTCOLORS = {0x4572A7, 0xAA4643, 0x89A54E, 0x71588F, 0x4198AF, 0xDB843D, 0x93A9CF, 0xD19392,
        0xB9CD96, 0xA99BBD, 0x3D96AE, 0xF28F43, 0x7F7F7F, 0xBCBD22, 0x17BECF, 0x9467BD};
    public static final int COLORLENGTH = DEFAULTCOLORS.length;
    /** Chart type to its name, such as "2DBarStack". */
    public static final Hashtable<Integer, String> CHART_TYPE_INTEGERS = new Hashtable<Integer, String>();
    static final String[] VALUELABEL_POSITIONS = {"All_AutoFit", "All_Top", "All_Center", "All_Bottom", "All_Inside", "All_Outside",
        "Pie_Sticker", "Pie_SlimLeg", "Pie_BestFit"};
    /** Value label position name to number, and back. */
    public static final Hashtable<String, Integer> VALUELABEL_POSITION_ENUMERATIONS = new Hashtable<String, Integer>();
    public static final Hashtable<Integer, String> VALUELABEL_POSITION_INTEGERS = new Hashtable<Integer, String>();
    /** Icon style number (as stored in reports) to icon name, and icon name to built-in icon index. */
    public static final Hashtable<Integer, String> ICON_STYLE_INTEGERS = new Hashtable<Integer, String>();
    public static final Hashtable<String, Integer> ICON_STYLE_ENUMERATIONS = new Hashtable<String, Integer>();

    static {
        for (int n = 0; n < ChartTypeInfo.NAMES.length; n++) {
            CHART_TYPE_INTEGERS.put(ChartTypeInfo.typeOfName(ChartTypeInfo.NAMES[n]), ChartTypeInfo.NAMES[n]);
        }
        for (int i = 0; i < VALUELABEL_POSITIONS.length; i++) {
            VALUELABEL_POSITION_ENUMERATIONS.put(VALUELABEL_POSITIONS[i], i);
            VALUELABEL_POSITION_INTEGERS.put(i, VALUELABEL_POSITIONS[i]);
        }
        for (int i = 0; i < ChartIcon.BUILTINICON.length; i++) {
            ICON_STYLE_INTEGERS.put(i, ChartIcon.BUILTINICON[i]);
            ICON_STYLE_ENUMERATIONS.put(ChartIcon.BUILTINICON[i], i);
        }
    }

    /** The chart type of a type name; -1 when unknown. */
    public static int mapTypeFromStrToInt(String name) {
        for (Map.Entry<Integer, String> e : CHART_TYPE_INTEGERS.entrySet()) {
            if (e.getValue().equalsIgnoreCase(name)) {
                return e.getKey();
            }
        }
        return -1;
    }

    /** The name of a chart type; null when unknown. */
    public static String mapTypeFromIntToStr(int type) { return CHART_TYPE_INTEGERS.get(type); }

}
