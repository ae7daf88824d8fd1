/*
 * Converts each text a slider holds into a fresh DbValue typed by the parameter's type name. The
 * list keeps its order and length, and a null text becomes an SQL null.
 */
package jet.datastream.util;

import java.sql.Types;
import java.util.List;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * Turns the texts of the values a slider was given into values of its parameter's type.
 */
public class SliderValueCollector {
	/** @param parameterType the type name of the parameter, such as Integer, Number or Date */
	public List convertStrToDbValue(List<String> texts, String parameterType) {
		// A null list gives null, not an empty list.
		if (texts == null) {
			return null;
		}
		int type = sqlType(parameterType);
		List<DbValue> ret = new Vector<DbValue>(texts.size());
		for (int i = 0; i < texts.size(); i++) {
			// Each text gets its own DbValue; the third argument is 255 for VARCHAR and 20 for the
			// other types.
			DbValue v = DbValue.makeDbValue(new DbColDesc(null, type, type == Types.VARCHAR ? 255 : 20, 4, 1));
			if (texts.get(i) == null) {
				v.setNull();
			} else {
				v.setValue(texts.get(i));
			}
			ret.add(v);
		}
		return ret;
	}

	private static int sqlType(String t) {
		if (t == null) {
			return Types.VARCHAR;
		}
		// Names match without regard to case: Currency and NUMBER both give DECIMAL.
		t = t.toLowerCase();
		if (t.equals("integer") || t.equals("int") || t.equals("smallint") || t.equals("tinyint")) {
			return Types.INTEGER;
		}
		if (t.equals("bigint") || t.equals("long")) {
			return Types.BIGINT;
		}
		if (t.equals("number") || t.equals("numeric") || t.equals("decimal") || t.equals("currency")) {
			return Types.DECIMAL;
		}
		if (t.equals("double") || t.equals("float") || t.equals("real")) {
			return Types.DOUBLE;
		}
		if (t.equals("date")) {
			return Types.DATE;
		}
		if (t.equals("time")) {
			return Types.TIME;
		}
		if (t.equals("datetime") || t.equals("timestamp")) {
			return Types.TIMESTAMP;
		}
		if (t.equals("boolean") || t.equals("bit")) {
			return Types.BIT;
		}
		// A null or unknown type name keeps the text as VARCHAR.
		return Types.VARCHAR;
	}
}
