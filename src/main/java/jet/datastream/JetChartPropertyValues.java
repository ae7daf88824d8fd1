package jet.datastream;

import chart.ChartDefinition;
import chart.ChartPropertyValues;
import chart.data.ChartDataFilter;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.gaugeProperties.GaugeProperties;
import chart.properties.gaugeProperties.PointerProperties;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.sql.Types;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.MiscTools;

public class JetChartPropertyValues extends ChartPropertyValues
{
    private final static String PATTERN_SEPARATOR = "\u0007";
    private final static String FILTER_SEPARATOR = "" + (char)(PATTERN_SEPARATOR.charAt(0)+1);
    private final static String NO_COLOR = "No_Color"; 
    public static final String AXIS_PREFIX = "Axis";
    public static final String WALL_PREFIX = "Wall";
    public static final String BACKGROUND_PREFIX = "Background";
    public static final String TEXTSTYLE_PREFIX = "Text";
    public static final String PENSTYLE_PREFIX = "Pen";
    public static final String FILLPATTERN_PREFIX = "Pattern";

    public static String getFontSpecialEffect1String(ChartTextStyle style) {
        String s = null;
        if (style.isEmbossed()) {
            s = "Embossed";
        }else if (style.isEngraved()) {
            s = "Engraved";
        }else if (style.isOutlined() && style.isShadowed()) {
            s = "Shadowed & Outlined";
        }else if (style.isOutlined()) {
            s = "Outlined";
        }else if (style.isShadowed()) {
            s = "Shadowed";
        }else {
            s = "None";
        }
        return s;
    }

    public static String getFontSpecialEffect2String(ChartTextStyle style) {
        String s = null;
        if (style.isSuperscript()) {
            s = "Superscript";
        }else if (style.isSubscript()) {
            s = "Subscript";
        }else {
            s = "None";
        }
        return s;
    }

    public static void setFontSpecialEffect1(ChartTextStyle t, int specialEffect) {
        switch (specialEffect) {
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
        }
    }

    public static void setFontSpecialEffect2(ChartTextStyle t, int specialEffect) {
        switch (specialEffect) {
            case 1:
                t.toggleSuperscript();
                break;
            case 2:
                t.toggleSubscript();
                break;
        }
    }

    public static ChartFillPattern mapFillPattern(String s) {
        ChartFillPattern p = null;
        float x = 0f, y = 0f;
        switch (s.charAt(0)) {
            case 'N':
            case 'n':
                p = null;
                break;
            case 'c':
            case 'C':{
                try {
                    String tmp = s.substring(1, 9);
                    Color color;
                    if (!tmp.equals(NO_COLOR)) {
                        color = MiscTools.mapStringToColor(tmp);
                    }else {
                        color = null;
                    }
                    p = new ChartColorPattern(color);
                    tmp = s.substring(9);
                    x = Integer.parseInt(tmp) / 100f;
                    ((ChartColorPattern) p).setAlpha(x);
                }catch (Exception ex) {
                    if (JRLog.isError(3)) {
                        String errorClrStr = "";
                        if (s.length() >= 2) {
                            errorClrStr = s.substring(1);
                        }else {
                            errorClrStr = s;
                        }
                        JRLog.error(3,
                            "Chart format color error, Can not format string '" + errorClrStr + "' to color. Get default color: black.");
                    }
                    p = new ChartColorPattern(Color.black);
                }
                break;
            }
            case 'g':
            case 'G':
                String tmp = s.substring(1, 3);
                int type = Integer.parseInt(tmp);

                String temp = s.substring(3, 11);
                Color color1;
                try {
                    if (!temp.equals(NO_COLOR)) {
                        color1 = MiscTools.mapStringToColor(temp);
                    }else {
                        color1 = null;
                    }
                }catch (Exception ex) {
                    if (JRLog.isError(3)) {
                        String errorClrStr = "";
                        if (temp.length() >= 2) {
                            errorClrStr = temp.substring(1);
                        }else {
                            errorClrStr = temp;
                        }
                        JRLog.error(3,
                            "Chart format color error, Can not format string '" + errorClrStr + "' to color. set this color to null.");
                    }
                    color1 = null;
                }

                temp = s.substring(11, 19);
                Color color2;
                try {
                    if (!temp.equals(NO_COLOR)) {
                        color2 = MiscTools.mapStringToColor(temp);
                    }else {
                        color2 = null;
                    }
                }catch (Exception ex) {
                    if (JRLog.isError(3)) {
                        String errorClrStr = "";
                        if (temp.length() >= 2) {
                            errorClrStr = temp.substring(1);
                        }else {
                            errorClrStr = temp;
                        }
                        JRLog.error(3,
                            "Chart format color error, Can not format string '" + errorClrStr + "' to color. set this color to null.");
                    }
                    color2 = null;
                }

                temp = s.substring(19, 22);
                x = Integer.parseInt(temp) / 100f;
                temp = s.substring(22, 25);
                y = 1 - Integer.parseInt(temp) / 100f;

                temp = s.substring(25, 28);
                float x1 = Integer.parseInt(temp) / 100f;

                temp = s.substring(28, 31);
                float y1 = 1 - Integer.parseInt(temp) / 100f;

                temp = s.substring(31);
                p = new ChartGradientPattern(type);
                ((ChartGradientPattern) p).setStartColor(new ChartColorPattern(color1));
                ((ChartGradientPattern) p).setEndColor(new ChartColorPattern(color2));
                ((ChartGradientPattern) p).setStartPoint(new Point2D.Float(x, y));
                ((ChartGradientPattern) p).setEndPoint(new Point2D.Float(x1, y1));
                x = Integer.parseInt(temp) / 100f;
                ((ChartGradientPattern) p).setAlpha(x);

                break;
            case 't':
            case 'T':
                if (s.charAt(1) != '0') {
                    temp = s.substring(1, 3);
                }else {
                    temp = s.substring(1, 3);
                }
                type = Integer.parseInt(temp);
                temp = s.substring(3, 11);
                try {
                    if (!temp.equals(NO_COLOR)) {
                        color1 = MiscTools.mapStringToColor(temp);
                    }else {
                        color1 = null;
                    }
                }catch (Exception ex) {
                    if (JRLog.isError(3)) {
                        String errorClrStr = "";
                        if (temp.length() >= 2) {
                            errorClrStr = temp.substring(1);
                        }else {
                            errorClrStr = temp;
                        }
                        JRLog.error(3,
                            "Chart format color error, Can not format string '" + errorClrStr + "' to color. set this color to null.");
                    }
                    color1 = null;
                }

                temp = s.substring(11, 19);
                try {
                    if (!temp.equals(NO_COLOR)) {
                        color2 = MiscTools.mapStringToColor(temp);
                    }else {
                        color2 = null;
                    }
                }catch (Exception ex) {
                    if (JRLog.isError(3)) {
                        String errorClrStr = "";
                        if (temp.length() >= 2) {
                            errorClrStr = temp.substring(1);
                        }else {
                            errorClrStr = temp;
                        }
                        JRLog.error(3,
                            "Chart format color error, Can not format string '" + errorClrStr + "' to color. set this color to null.");
                    }
                    color2 = null;
                }

                p = new ChartTexturePattern(type, new ChartColorPattern(color1), new ChartColorPattern(color2));
                temp = s.substring(19);
                x = Integer.parseInt(temp) / 100f;
                ((ChartTexturePattern) p).setAlpha(x);

                break;
        }
        return p;
    }

    /**
     * Map fillpattern to its string representation
     * 
     * @param pattern, ChartFillpattern
     * @return pattern string
     */
    public static String mapPatternString(ChartFillPattern pattern) {
        String s = "";
        if (pattern == null) {
            s += "n";
        }else if (pattern instanceof ChartColorPattern) {
            s += "c";
            Color c = ((ChartColorPattern) pattern).getColor();
            if (c != null) {
                s += MiscTools.mapColorToString(c);
            }else {
                s += NO_COLOR;
            }
        }else if (pattern instanceof ChartTexturePattern) {
            s += "t";
            ChartTexturePattern texture = (ChartTexturePattern) pattern;
            int type = texture.getPattern();
            String tmp = "";
            if (type < 10) {
                tmp = "0";
            }
            tmp += type;
            Color color;
            String s1, s2;
            color = texture.getForeground().getColor();
            if (color != null) {
                s1 = MiscTools.mapColorToString(color);
            }else {
                s1 = NO_COLOR;
            }
            color = texture.getBackground().getColor();
            if (color != null) {
                s2 = MiscTools.mapColorToString(color);
            }else {
                s2 = NO_COLOR;
            }
            s += tmp + s1 + s2;
        }else if (pattern instanceof ChartGradientPattern) {
            s += "g";
            ChartGradientPattern gradient = (ChartGradientPattern) pattern;
            int type = gradient.getPattern();
            String tmp = "";
            if (type < 10) {
                tmp = "0";
            }
            tmp += type;
            Color color;
            String s1, s2;
            color = gradient.getStartColor().getColor();
            if (color != null) {
                s1 = MiscTools.mapColorToString(color);
            }else {
                s1 = NO_COLOR;
            }
            color = gradient.getEndColor().getColor();
            if (color != null) {
                s2 = MiscTools.mapColorToString(color);
            }else {
                s2 = NO_COLOR;
            }
            int x1, y1;
            x1 = (int) (gradient.getStartPoint().getX() * 100);
            y1 = (int) ((1 - gradient.getStartPoint().getY()) * 100);
            int x2, y2;
            x2 = (int) (gradient.getEndPoint().getX() * 100);
            y2 = (int) ((1 - gradient.getEndPoint().getY()) * 100);
            String tmpX1 = "", tmpX2 = "", tmpY1 = "", tmpY2 = "";
            if (x1 < 10) tmpX1 = "00";
            else if (x1 < 100) tmpX1 = "0";
            tmpX1 += x1;
            if (x2 < 10) tmpX2 = "00";
            else if (x2 < 100) tmpX2 = "0";
            tmpX2 += x2;
            if (y1 < 10) tmpY1 = "00";
            else if (y1 < 100) tmpY1 = "0";
            tmpY1 += y1;
            if (y2 < 10) tmpY2 = "00";
            else if (y2 < 100) tmpY2 = "0";
            tmpY2 += y2;
            s += tmp + s1 + s2 + tmpX1 + tmpY1 + tmpX2 + tmpY2;

        }
        if (pattern != null) {
            String t = "";
            int trans = (int) (pattern.getAlpha() * 100);
            if (trans < 10) t = "00";
            else if (trans < 100) t = "0";
            t += trans;
            s += t;
        }
        return s;
    }

    public static ChartFillPattern[] mapPatterns(Vector patternList) {
        ChartFillPattern[] patterns = null;
        if (patternList != null) {
            int size = patternList.size();
            patterns = new ChartFillPattern[size];
            for (int i = 0; i < size; ++i) {

                patterns[i] = mapFillPattern((String) patternList.get(i));
            }
        }
        return patterns;
    }

    public static ChartFillPattern[] mapPatterns(String patternList) {
        ChartFillPattern[] patterns = null;
        if (patternList != null) {
            StringTokenizer st = new StringTokenizer(patternList, PATTERN_SEPARATOR);
            int size = st.countTokens();
            if (size > 0) {
                patterns = new ChartFillPattern[size];
                for (int i = 0; i < patterns.length; ++i) {
                    String s = st.nextToken();

                    patterns[i] = mapFillPattern(s);
                }
            }
        }
        return patterns;
    }

    public static String mapPatternList(ChartFillPattern[] patterns) {
        String s = "";
        if (patterns != null) {
            for (int i = 0; i < patterns.length; ++i) {
                if (i != 0) s += PATTERN_SEPARATOR;

                s += mapPatternString(patterns[i]);
            }
        }
        return s;
    }

    public static ChartDataFilter mapChartDataFilter(Vector v) {
        ChartDataFilter filter = null;
        if (v != null && v.size() > 0) {
            int size = v.size();
            filter = new ChartDataFilter();
            Vector filterVecor = new Vector();
            for (int i = 0; i < size; ++i) {
                String str = (String) v.get(i);
                Object[] obj = new Object[2];
                obj[0] = Integer.parseInt(str.substring(0, 1));
                obj[1] = str.substring(1);
                filterVecor.add(obj);
            }
            filter.setFilters(filterVecor);
        }

        return filter;
    }

    public static Vector<String> mapChartDataFilterToVector(ChartDataFilter filter) {
        Vector<Object[]> vFilter = null;
        Vector<String> filters = new Vector<String>();
        if (filter == null) {
            return filters;
        }
        vFilter = filter.getFilters();
        int size = vFilter.size();
        for (int i = 0; i < size; i++) {
            String ftext = vFilter.get(i)[0].toString() + vFilter.get(i)[1];
            filters.add(ftext);
        }
        return filters;
    }

    public static ChartDataFilter mapChartDataFilter(String s) {
        ChartDataFilter filter = null;
        if (s != null) {
            StringTokenizer st = new StringTokenizer(s, PATTERN_SEPARATOR);
            int size = st.countTokens();
            if (size > 0) {
                filter = new ChartDataFilter();
                Vector filterVecor = new Vector();
                for (int i = 0; i < size; ++i) {
                    String str = st.nextToken();
                    Object[] obj = new Object[2];
                    obj[0] = Integer.parseInt(str.substring(0, 1));
                    obj[1] = str.substring(1);
                    filterVecor.add(obj);
                }
                filter.setFilters(filterVecor);
            }
        }
        return filter;
    }

    public static String mapFilterString(ChartDataFilter filter) {
        String s = "";
        if (filter != null) {

            for (int i = 0; i < filter.getFilters().size(); ++i) {
                if (i != 0) s += PATTERN_SEPARATOR;

                Object[] obj = (Object[]) filter.getFilters().get(i);
                s += obj[0].toString() + obj[1].toString();
            }
        }
        return s;
    }

    public static ChartDataFilter[] mapChartDataFilters(String filterList) {
        ChartDataFilter[] filters = null;
        if (filterList != null) {
            StringTokenizer st = new StringTokenizer(filterList, FILTER_SEPARATOR);
            int size = st.countTokens();
            if (size > 0) {
                filters = new ChartDataFilter[size];
                for (int i = 0; i < filters.length; ++i) {
                    String s = st.nextToken();

                    filters[i] = mapChartDataFilter(s);
                }
            }
        }
        return filters;
    }

    public static String mapChartDataFilterList(ChartDataFilter[] filters) {
        String s = "";
        if (filters != null) {
            for (int i = 0; i < filters.length; ++i) {
                if (i != 0) s += FILTER_SEPARATOR;

                s += mapFilterString(filters[i]);
            }
        }
        return s;
    }

    public static int[] mapIconStyles(String iconStyleList) {
        int size = iconStyleList.length() / 2;
        int[] styles = null;
        if (size > 0) styles = new int[size];
        for (int i = 0; i < size; ++i) {
            String s = iconStyleList.substring(i * 2, i * 2 + 2);

            styles[i] = Integer.parseInt(s);
        }
        return styles;
    }

    public static String mapIconStyleList(int[] iconStyles) {
        String s = "";
        if (iconStyles != null) {
            for (int i = 0; i < iconStyles.length; ++i) {
                if (iconStyles[i] < 10) s += "0";
                s += iconStyles[i];
            }
        }
        return s;
    }

    /**
     * Map array of value label position names to an array of ints.
     */
    public static int[] mapValueLabelPositions(String valueLabelPositionList) {
        int[] positions = null;
        if (valueLabelPositionList != null) {
            StringTokenizer st = new StringTokenizer(valueLabelPositionList, PATTERN_SEPARATOR);
            int size = st.countTokens();
            positions = new int[size];
            if (size > 0) {
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = VALUELABEL_POSITION_ENUMERATIONS.get(st.nextToken()).intValue();
                }
            }
        }
        return positions;
    }

    /**
     * Map array of ints to a list of value label position names.
     */
    public static String mapValueLabelPositionList(int[] valueLabelPositions) {
        String s = "";
        if (valueLabelPositions != null) {
            for (int i = 0; i < valueLabelPositions.length; i++) {
                if (i != 0) {
                    s += PATTERN_SEPARATOR;
                }
                s += VALUELABEL_POSITION_INTEGERS.get(valueLabelPositions[i]);
            }
        }
        return s;
    }

    public static String getDefaultPatternString() {
        ChartFillPattern[] patterns = new ChartFillPattern[COLORLENGTH];
        for (int i = 0; i < COLORLENGTH; ++i) {
            patterns[i] = new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i]));
        }

        return mapPatternList(patterns);
    }

    public static String getDefaultAreaPatternString() {
        ChartFillPattern[] patterns = new ChartFillPattern[COLORLENGTH];
        for (int i = 0; i < COLORLENGTH; ++i) {
            patterns[i] = new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i]));
            patterns[i].setAlpha(100);
        }
        return mapPatternList(patterns);
    }

    public static void addFilter(ChartDataFilter filter, int labelPrecision, int pointAt) {
        String format = "";
        if (labelPrecision > 0 && pointAt > 0) {
            if (filter == null) {
                filter = new ChartDataFilter();
            }
            for (int i = 0; i < labelPrecision; i++) {
                if (i == pointAt) {
                    format += ".";
                }
                format += "#";
            }
        }
        addFilter(filter, 1, groupThousands(format));
    }

    /**
     * Sets the pattern of one filter kind (1 number, 2 date, 3 text) on the filter, replacing an
     * entry of the same kind. An empty pattern leaves the filter as it is.
     */
    public static void addFilter(ChartDataFilter filter, int type, String pattern) {
        if (filter == null || pattern == null || pattern.length() == 0) {
            return;
        }
        Vector v = filter.getFilters();
        for (int i = v.size() - 1; i >= 0; i--) {
            Object o = v.get(i);
            if (o instanceof Object[] && ((Object[]) o)[0] instanceof Integer && ((Integer) ((Object[]) o)[0]).intValue() == type) {
                v.removeElementAt(i);
            }
        }
        v.addElement(new Object[] { Integer.valueOf(type), pattern });
    }

    private static String groupThousands(String format) {
        int pointAt = format.indexOf(".");
        String prefix = "";
        String suffix = "";
        if (pointAt == -1) {
            prefix = format;
        }else {
            prefix = format.substring(0, pointAt);
            suffix = format.substring(pointAt, format.length());
        }
        String operateStr = "";
        int len = prefix.length();
        for (int i = 0; i < len; i++) {
            if (i % 3 == 0 && i != 0) {
                operateStr += ",";
            }
            operateStr += "#";
        }

        char[] chars = operateStr.toCharArray();
        int operatorStrLen = operateStr.length();
        char[] reversechar = new char[operatorStrLen];
        for (int i = 0; i < operatorStrLen; i++) {
            reversechar[i] = chars[operatorStrLen - 1 - i];
        }
        return new String(reversechar) + suffix;
    }

    public static String getDefaultLineSyleList() {
        StringBuffer bufs = new StringBuffer();
        for (int i = 0; i < 15; i++) {
            bufs.append(1).append(",");
            bufs.append(0).append(",");
            bufs.append("180").append(";");
        }
        bufs.append(1).append(",");
        bufs.append(0).append(",");
        bufs.append("180");
        return bufs.toString();
    }

    public static String getDefaultQualitativeRangesColorListString(String size) {
        if (size == null) {
            return null;
        }
        int length = getStyleValue(size, 0);
        ChartFillPattern[] patterns = new ChartFillPattern[length];
        switch (length) {
            case 0:
                patterns = new ChartFillPattern[3];
                patterns[0] = new ChartColorPattern(new Color(0x999999));
                patterns[1] = new ChartColorPattern(new Color(0xBFBFBF));
                patterns[2] = new ChartColorPattern(new Color(0xE5E5E5));
                break;
            case 1:
                patterns[0] = new ChartColorPattern(new Color(10921638));
                break;
            case 2:
                patterns[0] = new ChartColorPattern(new Color(10921638));
                patterns[1] = new ChartColorPattern(new Color(15066597));
                break;
            case 3:
                patterns[0] = new ChartColorPattern(new Color(0x999999));
                patterns[1] = new ChartColorPattern(new Color(0xBFBFBF));
                patterns[2] = new ChartColorPattern(new Color(0xE5E5E5));
                break;
            case 4:
                patterns[0] = new ChartColorPattern(new Color(8355711));
                patterns[1] = new ChartColorPattern(new Color(10921638));
                patterns[2] = new ChartColorPattern(new Color(13421772));
                patterns[3] = new ChartColorPattern(new Color(15066597));
                break;
            case 5:
                patterns[0] = new ChartColorPattern(new Color(8355711));
                patterns[1] = new ChartColorPattern(new Color(10921638));
                patterns[2] = new ChartColorPattern(new Color(13421772));
                patterns[3] = new ChartColorPattern(new Color(15066597));
                patterns[4] = new ChartColorPattern(new Color(16250871));
                break;
            default:
                patterns[0] = new ChartColorPattern(new Color(8355711));
                patterns[1] = new ChartColorPattern(new Color(10921638));
                patterns[2] = new ChartColorPattern(new Color(13421772));
                patterns[3] = new ChartColorPattern(new Color(15066597));
                patterns[4] = new ChartColorPattern(new Color(16250871));
        }
        return mapPatternList(patterns);
    }

    public static String getDefaultComparativeMeasureColorListPatternString(String size) {
        int length = getStyleValue(size,1);
        ChartFillPattern[] patterns = new ChartFillPattern[length];
        if (length == 0) {
            patterns = new ChartFillPattern[1];
            patterns[0] = new ChartColorPattern(Color.black);
        }
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                patterns[i] = new ChartColorPattern(Color.black);
            }else if (i == 1) {
                patterns[i] = new ChartColorPattern(new Color(0x333333));
            }else if (i == 2) {
                patterns[i] = new ChartColorPattern(new Color(0x666666));
            }
        }
        return mapPatternList(patterns);
    }

    private static int getStyleValue(String lineStyleList,int index) {
        if (lineStyleList == null) {
            return 0;
        }
        String[] styles = lineStyleList.split(";");
        int length = styles.length;
        int[] bulletPartSize = new int[length];
        for (int i = 0; i < length; i++) {
            String temp = styles[i];
            bulletPartSize[i] = Integer.parseInt(temp);
        }
        return bulletPartSize[index];
    }

    public static int[] mapVectorToIntArray(Vector v) {
        int[] arr = new int[v.size()];
        for (int i = 0; i < v.size(); i++) {
            arr[i] = Integer.parseInt(v.get(i).toString());
        }
        return arr;
    }

    public static Vector mapArrayToVector(int[] ar) {
        Vector v = new Vector();
        for (int i = 0; i < ar.length; i++) {
            v.add("" + ar[i]);
        }
        return v;
    }

    public static Vector<String> getDefaultIndictorRangeNames() {
        Vector<String> names = new Vector<String>();
        names.add("True");
        names.add("False");
        names.add("Safety");
        names.add("Warning");
        names.add("Danger");
        return names;
    }

    public static Vector<String> getDefaultIndictorMinValues() {
        Vector<String> values = new Vector<String>();
        values.add("True");
        values.add("False");
        values.add("");
        values.add("");
        values.add("");
        return values;
    }

    public static Vector<String> getDefaultIndictorMaxValues() {
        Vector<String> values = new Vector<String>();
        values.add("True");
        values.add("False");
        values.add("");
        values.add("");
        values.add("");
        return values;
    }

    public static ChartFillPattern[] getDefaultIndictorColors() {
        ChartFillPattern[] patterns = new ChartFillPattern[5];
        patterns[0] = new ChartColorPattern(Color.green);//true
        patterns[1] = new ChartColorPattern(Color.red);//false
        patterns[2] = new ChartColorPattern(Color.green);//safety
        patterns[3] = new ChartColorPattern(Color.yellow);//warning
        patterns[4] = new ChartColorPattern(Color.red);//danger
        return patterns;
    }

    public static Vector<String> getDefaultIndictorImages() {
        Vector<String> values = new Vector<String>();
        values.add("\t");
        values.add("\t");
        values.add("\t");
        values.add("\t");
        values.add("\t");
        return values;
    }

    /**
     * Add sqlType info to expressly indicate the format type.
     * @param sqlType jdbc field type
     * @param format original format string.
     * 
     * @return formated string
     */
    public static String mergeToChartFormatString(int sqlType, String format) {
        String str=null;
        if(format==null||format.equals("")){
            return str;
        }
        switch (sqlType) {
            case -26803:
                str=3+format;
                break;
            case Types.ARRAY:
                str=3+format;
                break;
            case Types.BIGINT:
                str=1+format;
                break;
            case Types.BINARY:
                str=1+format;
                break;
            case Types.BIT:
                str=1+format;
                break;
            case Types.BLOB:
                str=3+format;
                break;
            case Types.BOOLEAN:
                break;
            case Types.CHAR:
                str=3+format;
                break;
            case Types.CLOB:
                str=3+format;
                break;
            case Types.DATALINK:
                break;
            case Types.DATE:
                str=2+format;
                break;
            case Types.DECIMAL:
                str=1+format;
                break;
            case Types.DISTINCT:
                break;
            case Types.DOUBLE:
                str=1+format;
                break;
            case Types.FLOAT:
                str=1+format;
                break;
            case Types.INTEGER:
                str=1+format;
                break;
            case Types.JAVA_OBJECT:
                break;
            case Types.LONGVARBINARY:
                str=1+format;
                break;
            case Types.LONGVARCHAR:
                str=3+format;
                break;
            case Types.NULL:
                str=3+format;
                break;
            case Types.NUMERIC:
                str=1+format;
                break;
            case Types.OTHER:
                str=3+format;
                break;
            case Types.REAL:
                str=1+format;
                break;
            case Types.REF:
                break;
            case Types.SMALLINT:
                str=1+format;
                break;
            case Types.STRUCT:
                break;
            case Types.TIME:
                str=2+format;
                break;
            case Types.TIMESTAMP:
                str=2+format;
                break;
            case Types.TINYINT:
                str=1+format;
                break;
            case Types.VARBINARY:
                str=1+format;
                break;
            case Types.VARCHAR:
                str=3+format;
                break;
            default:
                str=null;
        }
        return str;
    }

    /**
     * Change the name of chart property's used columns the same with the column's alias.
     * @param oldDefinition old chart definition with the oldSQL query.
     * @param colNameTable the names of columns with the oldSQL query as keys and its alias as values
     * @return a new chart definition with the changed property names
     */
    public static ChartDefinition adjustChartDefinition(ChartDefinition oldDefinition,
        Hashtable<String, String> colNameTable) {
        Hashtable<String, String> nameT = colNameTable;
        ChartDefinition newDefinition = oldDefinition.getCopyInstance();
        //category
        String category = newDefinition.getCategory();
        if (category != null && !category.equals("")) {
            newDefinition.setCategory(nameT.get(category));
        }

        //series
        String series = newDefinition.getSeries();
        if (series != null && !series.equals("")) {
            newDefinition.setSeries(nameT.get(series));
        }

        //motion filed
        String motionF = newDefinition.getMotionField();
        if (motionF != null && !motionF.equals("")) {
            newDefinition.setMotionField(nameT.get(motionF));
        }

        //show values
        newDefinition.changeShowValueName(nameT);

        //unique keys
        newDefinition.changeUniqueKeysName(nameT);
        return newDefinition;
    }

    public static Vector<String> getDefaultGaugeBubbleRangeNames() {
        Vector<String> names = new Vector<String>();
        names.add("Safety");
        names.add("Warning");
        names.add("Danger");
        names.add("Other");
        return names;
    }

    public static void adjustGaugePropertiesToFit(ChartCoordinatePaperProperties paperProps, int oldChartType,
        int newChartType) {
        if (oldChartType != newChartType && paperProps != null) {
            // only gauge to gauge changes are adjusted
            if (ChartTypeInfo.getPrimType(oldChartType) != 6) {
                return;
            }
            if (ChartTypeInfo.getPrimType(newChartType) != 6) {
                return;
            }
            int oldSubType = ChartTypeInfo.getSubType(oldChartType);
            int newSubType = ChartTypeInfo.getSubType(newChartType);
            GaugeProperties gauges = paperProps.getGaugeProperties();
            if (oldSubType == 0) {
                if (newSubType == 768) {
                    gauges.setCircularBackground(JetChartPropertyValues.mapFillPattern("c0x99CCFF0000"));
                }else if (newSubType == 1024) {
                    gauges.setCircularBackground(JetChartPropertyValues.mapFillPattern("c0x99CCFF0000"));
                    gauges.setCircularGap(0.02f);
                    Vector<Integer> marks = new Vector<Integer>(1);
                    marks.add(0);
                    gauges.setStartMark(marks);
                    gauges.setEndMark(marks);
                }else if (newSubType == 256) {
                    applyBarGaugeDefaults(gauges);
                }else {
                    applyBubbleDefaults(paperProps);
                }
            }else if (oldSubType == 768) {
                if (newSubType == 1024) {
                    gauges.setCircularGap(0.02f);
                    Vector<Integer> marks = new Vector<Integer>(1);
                    marks.add(0);
                    gauges.setStartMark(marks);
                    gauges.setEndMark(marks);
                }else if (newSubType == 256) {
                    applyBarGaugeDefaults(gauges);
                }else if (newSubType == 512) {
                    applyBubbleDefaults(paperProps);
                }
            }else if (oldSubType == 1024) {
                if (newSubType == 0) {
                    gauges.setGaugeStartAngle(-30.0f);
                    gauges.setGaugeStopAngle(210.0f);
                    gauges.setCircularThickness(15);
                    ChartPenStyle penstyle = new ChartPenStyle();
                    penstyle.setDashPattern(9);
                    gauges.setCircularBroder(penstyle);
                    Vector<PointerProperties> pointerList = new Vector<PointerProperties>(1);
                    PointerProperties pp = new PointerProperties();
                    pp.setPointerStyle(0);
                    pp.setArrowStyle(0);
                    pointerList.add(pp);
                    gauges.setPointerList(pointerList);
                    gauges.setUseRangeColorFill(false);
                    pp = new PointerProperties();
                    pp.setPointerStyle(1);
                    gauges.setTargetP(pp);
                    gauges.setTargetFill(null);
                }else if (newSubType == 768) {
                    gauges.setGaugeStartAngle(0.0f);
                    gauges.setGaugeStopAngle(180.0f);
                    gauges.setCircularThickness(30);
                    ChartPenStyle penstyle = new ChartPenStyle();
                    penstyle.setDashPattern(9);
                    gauges.setCircularBroder(penstyle);
                    Vector<PointerProperties> pointerList = new Vector<PointerProperties>(1);
                    PointerProperties pp = new PointerProperties();
                    pp.setPointerStyle(0);
                    pp.setArrowStyle(0);
                    pointerList.add(pp);
                    gauges.setPointerList(pointerList);
                    gauges.setUseRangeColorFill(false);
                    pp = new PointerProperties();
                    pp.setPointerStyle(1);
                    gauges.setTargetP(pp);
                    gauges.setTargetFill(null);
                }else if (newSubType == 256) {
                    applyBarGaugeDefaults(gauges);
                }else {
                    ChartPenStyle penstyle = new ChartPenStyle();
                    penstyle.setDashPattern(9);
                    gauges.setCircularBroder(penstyle);
                    applyBubbleDefaults(paperProps);
                }
            }else if (oldSubType == 256) {
                if (newSubType == 0) {
                    gauges.setGaugeStartAngle(0.0f);
                    gauges.setGaugeStopAngle(180.0f);
                    gauges.setCircularThickness(30);
                    gauges.setHoleSize(0.8f);
                    gauges.setStartStyle(0);
                    gauges.setEndStyle(0);
                    ChartPenStyle penstyle = new ChartPenStyle();
                    penstyle.setDashPattern(9);
                    gauges.setCircularBroder(penstyle);//border is dash pattern
                    Vector<PointerProperties> pointerList = new Vector<PointerProperties>(1);
                    PointerProperties pp = new PointerProperties();
                    pp.setPointerStyle(0);
                    pp.setArrowStyle(0);
                    pointerList.add(pp);
                    gauges.setPointerList(pointerList);
                    pp = new PointerProperties();
                    pp.setPointerStyle(1);
                    gauges.setTargetP(pp);
                    gauges.setTargetFill(null);
                }else if (newSubType == 768) {
                    gauges.setGaugeStartAngle(0.0f);
                    gauges.setGaugeStopAngle(180.0f);
                    gauges.setCircularThickness(30);
                    gauges.setHoleSize(0.8f);
                    gauges.setStartStyle(0);
                    gauges.setEndStyle(0);
                    gauges.setCircularBackground(new ChartColorPattern(new Color(10079487)));//0099ccff
                    gauges.setUseRangeColorFill(false);
                    ChartPenStyle penstyle = new ChartPenStyle();
                    penstyle.setDashPattern(9);
                    gauges.setCircularBroder(penstyle);//border is dash pattern
                    Vector<PointerProperties> pointerList = new Vector<PointerProperties>(1);
                    PointerProperties pp = new PointerProperties();
                    pp.setPointerStyle(0);
                    pp.setArrowStyle(0);
                    pointerList.add(pp);
                    gauges.setPointerList(pointerList);
                    pp = new PointerProperties();
                    pp.setPointerStyle(1);
                    gauges.setTargetP(pp);
                    gauges.setTargetFill(null);
                }else if (newSubType == 1024) {
                    gauges.setHoleSize(0.8f);
                    gauges.setCircularGap(0.02f);
                    gauges.setStartStyle(1);
                    gauges.setEndStyle(1);
                    Vector<Integer> marks = new Vector<Integer>(1);
                    marks.add(0);
                    gauges.setStartMark(marks);
                    gauges.setEndMark(marks);
                    gauges.setCircularBackground(new ChartColorPattern(new Color(10079487)));//0099ccff
                    gauges.setUseRangeColorFill(false);
                }else if (newSubType == 512) {
                    applyBubbleDefaults(paperProps);
                }
            }else {
                if (newSubType == 0) {
                    gauges.setGaugeStartAngle(0.0f);
                    gauges.setGaugeStopAngle(180.0f);
                    gauges.setCircularThickness(30);
                    gauges.setHoleSize(0.8f);
                    gauges.setStartStyle(0);
                    gauges.setEndStyle(0);

                    ChartPenStyle penstyle = new ChartPenStyle();
                    penstyle.setDashPattern(9);
                    gauges.setCircularBroder(penstyle);//border is dash pattern

                    Vector<PointerProperties> pointerList = new Vector<PointerProperties>(1);
                    PointerProperties pp = new PointerProperties();
                    pp.setPointerStyle(0);
                    pp.setArrowStyle(0);
                    pointerList.add(pp);
                    gauges.setPointerList(pointerList);
                    gauges.setPointerUseRangeColor(false);
                    gauges.setShowPointerLabel(true);
                    gauges.setPointLabelPositionT(1);
                    gauges.setUsedTargetValue(false);
                    pp = new PointerProperties();
                    pp.setPointerStyle(1);
                    gauges.setTargetP(pp);
                    gauges.setTargetFill(null);
                    gauges.setShowTargetLabel(false);
                    gauges.setTargetLabelPositionT(1);
                }else if (newSubType == 768) {
                    gauges.setGaugeStartAngle(0.0f);
                    gauges.setGaugeStopAngle(180.0f);
                    gauges.setCircularThickness(30);
                    gauges.setHoleSize(0.8f);
                    gauges.setStartStyle(0);
                    gauges.setEndStyle(0);
                    gauges.setCircularBackground(new ChartColorPattern(new Color(10079487)));//0099ccff
                    gauges.setUseRangeColorFill(false);

                    ChartPenStyle penstyle = new ChartPenStyle();
                    penstyle.setDashPattern(9);
                    gauges.setCircularBroder(penstyle);//border is dash pattern

                    Vector<PointerProperties> pointerList = new Vector<PointerProperties>(1);
                    PointerProperties pp = new PointerProperties();
                    pp.setPointerStyle(0);
                    pp.setArrowStyle(0);
                    pointerList.add(pp);
                    gauges.setPointerList(pointerList);
                    gauges.setPointerUseRangeColor(false);
                    gauges.setShowPointerLabel(true);
                    gauges.setPointLabelPositionT(1);
                    gauges.setUsedTargetValue(false);

                    pp = new PointerProperties();
                    pp.setPointerStyle(1);
                    gauges.setTargetP(pp);
                    gauges.setTargetFill(null);
                    gauges.setShowTargetLabel(false);
                    gauges.setTargetLabelPositionT(1);
                }else if (newSubType == 1024) {
                    gauges.setHoleSize(0.8f);
                    gauges.setCircularGap(0.02f);
                    gauges.setStartStyle(1);
                    gauges.setEndStyle(1);
                    Vector<Integer> marks = new Vector<Integer>(1);
                    marks.add(0);
                    gauges.setStartMark(marks);
                    gauges.setEndMark(marks);
                    gauges.setCircularBackground(new ChartColorPattern(new Color(10079487)));//0099ccff
                    gauges.setUseRangeColorFill(false);
                    gauges.setShowPointerLabel(true);
                    gauges.setPointLabelPositionT(1);

                    gauges.setShowTargetLabel(false);
                    gauges.setTargetLabelPositionT(1);
                }else if (newSubType == 256) {
                    applyBarGaugeDefaults(gauges);
                }

            }
        }
    }

    private static void applyBarGaugeDefaults(GaugeProperties gauges) {
        gauges.setGaugeBarThickness(30);
        gauges.setGaugeLayout(0);
        gauges.setStaffUseGadientEFfect(false);
        ChartPenStyle penstyle = new ChartPenStyle();
        penstyle.setPenColor(new ChartColorPattern(new Color(14540253)));//dddddd
        gauges.setGaugeBarRangeBorder(penstyle);

        gauges.setBarPointerStyle(0);
        Vector<PointerProperties> barPointerList = new Vector<PointerProperties>(1);
        PointerProperties bp = new PointerProperties();
        bp.setPointerStyle(1);
        bp.setMarkPosition(2);
        bp.setMarkStyle(5);
        barPointerList.add(bp);
        gauges.setBarPointerList(barPointerList);
        gauges.setBarTargetPointer(bp);
    }

    private static void applyBubbleDefaults(ChartCoordinatePaperProperties paperProps) {
        GaugeProperties gauges = paperProps.getGaugeProperties();
        gauges.setGaugeBubbleHorizonalMargin(40);
        gauges.setGaugeBubbleVerticalMargin(20);
        gauges.setGaugeBubbleRadiusRange(0.8f);
        ChartAxisProperties axisProps = paperProps.getAxisXProperties();
        if (axisProps != null) {
            axisProps.setShowGrid(false);
        }
        axisProps = paperProps.getAxisZProperties();
        if (axisProps != null) {
            axisProps.setShowGrid(false);
        }
    }
}
