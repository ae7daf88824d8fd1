package jet.webreport.service;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Date expressions of date pickers: a JSON object whose "exp" is a day relative to today, a
 * keyword (today, yesterday, tomorrow, firstDayOfWeek, lastDayOfWeek, firstDayOfMonth,
 * lastDayOfMonth, firstDayOfYear, lastDayOfYear) with an optional number of days added or taken
 * off, e.g. {"exp":"today-7"}.
 */
public class ParameterKit {
    /**
     * Captures the text between the quotes of "exp", so the expression itself cannot hold a quote.
     */
    private static final Pattern EXP = Pattern.compile("\"exp\"\\s*:\\s*\"([^\"]*)\"");
    /**
     * A keyword, then an optional sign and digits, with blanks allowed: "today - 7" gives today, -
     * and 7.
     */
    private static final Pattern TERM = Pattern.compile("\\s*([A-Za-z]+)\\s*(?:([+-])\\s*(\\d+))?\\s*");

    public static boolean isDateExp(String s) {
        // Only the form is checked, not the keyword; getDateStrByExp can still give such a text
        // back unchanged.
        return s != null && s.trim().startsWith("{") && EXP.matcher(s).find();
    }

    /** The day of the expression in the pattern, or the text itself when it is no date expression. */
    public static String getDateStrByExp(String s, String pattern, Locale locale) {
        Matcher m = s == null ? null : EXP.matcher(s);
        if (m == null || !m.find()) {
            return s;
        }
        Matcher t = TERM.matcher(m.group(1));
        if (!t.matches()) {
            return s;
        }
        Calendar c = Calendar.getInstance(locale == null ? Locale.getDefault() : locale);
        // Keywords are matched case-insensitively, so "FirstDayOfMonth" works.
        String k = t.group(1).toLowerCase();
        if (k.equals("yesterday")) {
            c.add(Calendar.DATE, -1);
        } else if (k.equals("tomorrow")) {
            c.add(Calendar.DATE, 1);
        } else if (k.equals("firstdayofweek") || k.equals("lastdayofweek")) {
            // The week's first day depends on the locale; lastDayOfWeek is always six days after
            // it.
            c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
            if (k.startsWith("last")) {
                c.add(Calendar.DATE, 6);
            }
        } else if (k.equals("firstdayofmonth") || k.equals("lastdayofmonth")) {
            // The month's length comes from the current month, e.g. 29 in a leap-year February.
            c.set(Calendar.DATE, k.startsWith("first") ? 1 : c.getActualMaximum(Calendar.DATE));
        } else if (k.equals("firstdayofyear") || k.equals("lastdayofyear")) {
            c.set(Calendar.DAY_OF_YEAR, k.startsWith("first") ? 1 : c.getActualMaximum(Calendar.DAY_OF_YEAR));
        } else if (!k.equals("today") && !k.equals("now")) {
            return s;
        }
        if (t.group(2) != null) {
            // The offset comes after the keyword's day: "lastDayOfMonth+1" is the first of the
            // next month. A number too big for an int throws NumberFormatException.
            c.add(Calendar.DATE, (t.group(2).equals("-") ? -1 : 1) * Integer.parseInt(t.group(3)));
        }
        // A blank pattern gives the ISO form yyyy-MM-dd.
        String p = pattern == null || pattern.trim().length() == 0 ? "yyyy-MM-dd" : pattern;
        return new SimpleDateFormat(p, locale == null ? Locale.getDefault() : locale).format(c.getTime());
    }
}
