package com.mirevo.web.util;

import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date and time patterns of values by their SQL type.
 */
public class DatetimeFormatManager {
	/**
	 * The given pattern, or when it is empty the locale's short pattern for the SQL type: time for
	 * TIME, date and time for TIMESTAMP, date otherwise.
	 */
	public static String getDefaultPattern(String pattern, int sqlType, Locale locale) {
		// A pattern of only whitespace counts as empty.
		if (pattern != null && pattern.trim().length() > 0)
			return pattern;
		// A null locale falls back to the JVM's default locale.
		Locale l = locale == null ? Locale.getDefault() : locale;
		DateFormat f;
		if (sqlType == Types.TIME)
			f = DateFormat.getTimeInstance(DateFormat.SHORT, l);
		else if (sqlType == Types.TIMESTAMP)
			f = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, l);
		else
			f = DateFormat.getDateInstance(DateFormat.SHORT, l);
		// A factory may return a DateFormat that is not a SimpleDateFormat and so has no pattern.
		// A fixed date pattern is then used, even for TIME.
		return f instanceof SimpleDateFormat ? ((SimpleDateFormat) f).toPattern() : "yyyy-MM-dd";
	}
}
