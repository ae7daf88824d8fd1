// Plain stand-in for the chart renderer (an outside library that can't be had): formats chart values by filter texts: a kind digit and a pattern ("1" number pattern, "2" date pattern, "3" text pattern with {0}).
package chart.data;

import java.util.*;
import jet.util.JFieldValueNLSManager;

public class ChartDataFilter {

    protected Vector filters = new Vector();
    protected Locale locale = Locale.getDefault();
    protected TimeZone timeZone = TimeZone.getDefault();
    protected int roundMode = java.math.RoundingMode.HALF_EVEN.ordinal();

    public Vector getFilters() { return filters; }
    public void setFilters(Vector v) { filters = v == null ? new Vector() : v; }

    /** True when a filter is a text pattern. */
    public boolean usedTextFormat() {
        for (Object f : filters) {
            if (String.valueOf(f).startsWith("3")) {
                return true;
            }
        }
        return false;
    }

    /** The value formatted by the first filter that suits a number; its plain text when none does. */
    public String filter(double v, int index, boolean percent) {
        for (Object o : filters) {
            String f = String.valueOf(o);
            if (f.length() < 1) {
                continue;
            }
            String pattern = f.substring(1);
            switch (f.charAt(0)) {
                case '1': {
                    java.text.DecimalFormat df = new java.text.DecimalFormat(pattern, java.text.DecimalFormatSymbols.getInstance(locale));
                    df.setRoundingMode(java.math.RoundingMode.values()[Math.max(0, Math.min(roundMode, java.math.RoundingMode.values().length - 1))]);
                    return df.format(percent ? v / 100 : v);
                }
                case '2': {
                    java.text.SimpleDateFormat sf = new java.text.SimpleDateFormat(pattern, locale);
                    sf.setTimeZone(timeZone);
                    return sf.format(new java.util.Date((long) v));
                }
                case '3':
                    return java.text.MessageFormat.format(pattern, v);
                default:
            }
        }
        if (defaultNumberFormat != null && defaultNumberFormat != this) {
            defaultNumberFormat.locale = locale;
            defaultNumberFormat.roundMode = roundMode;
            return defaultNumberFormat.filter(v, index, percent);
        }
        return v == Math.rint(v) && !Double.isInfinite(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** The filters as {kind, pattern} tuples when the filter maps its values through a data mapping file, else null. */
    public Vector<String[]> getDataMappingFliter() {
        if (dataMappingFile == null) {
            return null;
        }
        Vector<String[]> v = new Vector<String[]>();
        for (Object o : filters) {
            String f = String.valueOf(o);
            if (f.length() > 0) {
                v.add(new String[] {f.substring(0, 1), f.substring(1)});
            }
        }
        return v;
    }
    protected JFieldValueNLSManager catalogDataMappingM;
    protected Vector<String> categoryNlsPrefix;
    protected String dataMappingFile;
    protected JFieldValueNLSManager dataMappingManager;
    protected ChartDataFilter defaultNumberFormat;
    protected Vector<String> nlsPrefixForLCategory;
    protected Vector<String> nlsPrefixForLSeries;
    protected Vector<String> seriesNlsPrefix;
    protected boolean usedCategory;
    protected boolean usedSeries;
    protected boolean usedShowValue;
    protected Vector<String> valuesNlsPrefix;
    public void setCatalogDataMappingM(JFieldValueNLSManager v) { catalogDataMappingM = v; }
    public void setCategoryNlsPrefix(Vector<String> v) { categoryNlsPrefix = v; }
    public void setDataMappingFile(String v) { dataMappingFile = v; }
    public void setDataMappingManager(JFieldValueNLSManager v) { dataMappingManager = v; }
    /** Gives the filter the default number format (grouped, at most two decimals), used when none of its filters suits, and the default rounding. */
    public static void setDefaultNumberFormat(ChartDataFilter f) {
        f.defaultNumberFormat = new ChartDataFilter();
        f.defaultNumberFormat.filters.add("1#,##0.##");
        f.roundMode = java.math.RoundingMode.HALF_EVEN.ordinal();
    }
    public void setLocale(Locale v) { locale = v; }
    public void setNlsPrefixForLCategory(Vector<String> v) { nlsPrefixForLCategory = v; }
    public void setNlsPrefixForLSeries(Vector<String> v) { nlsPrefixForLSeries = v; }
    public void setRoundMode(int v) { roundMode = v; }
    public void setSeriesNlsPrefix(Vector<String> v) { seriesNlsPrefix = v; }
    public void setTimeZone(TimeZone v) { timeZone = v; }
    public void setUsedCategory(boolean v) { usedCategory = v; }
    public void setUsedSeries(boolean v) { usedSeries = v; }
    public void setUsedShowValue(boolean v) { usedShowValue = v; }
    public void setValuesNlsPrefix(Vector<String> v) { valuesNlsPrefix = v; }
}
