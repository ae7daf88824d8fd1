/*
 * Holds one filter condition, made of a column name, an operator code and a value, and tests it
 * against a Record. When the value is array-like, both sides are expanded into lists of single
 * DbValues and the test becomes list containment. IN with a scalar value is decided by matching
 * string tokens. Every other operator compares the cell and the value in order. Static helpers
 * turn operator text into codes and check whether two SQL types may be compared, while
 * getValueString and toString render the condition with quoted literals. The public fields must be
 * set before compare is called.
 */
package jet.util;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.fArray;
import jet.formula.fCurrency;
import jet.formula.fText;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;
import jet.parameter.util.ValueListItemUtil;

public class DbValueComparer {

	public static final String[] opers = {"Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN, NOT IN"};

	/**
	 * Operator codes, which double as indexes into strOper.
	 */
	public static final int EQUALS = 0;
	public static final int NOTEQUALS = 1;
	public static final int LESS = 2;
	public static final int GREAT = 3;
	public static final int LESSEQUALS = 4;
	public static final int GREATEQUALS = 5;
	public static final int IN = 6;
	public static final int NOTIN = 7;
	public static final String[] strOper = {"=", "<>", "<", ">", "<=", ">=", "IN", "NOT IN"};

	public String columnName;
	public int operator;
	public DbValue value;

	/**
	 * The four ordering operators are mirrored: "<" gives GREAT, ">" gives LESS, "<=" gives
	 * GREATEQUALS and ">=" gives LESSEQUALS. =, <>, IN and NOT IN map directly, and any other text
	 * throws RuntimeException.
	 */
	public static int getOperatorForName(String opName) {
		if (opName.equals("=")) {
			return EQUALS;
		}
		if (opName.equals("<>")) {
			return NOTEQUALS;
		}
		if (opName.equals("<")) {
			return GREAT;
		}
		if (opName.equals(">")) {
			return LESS;
		}
		if (opName.equals("<=")) {
			return GREATEQUALS;
		}
		if (opName.equals(">=")) {
			return LESSEQUALS;

		}
		if (opName.equalsIgnoreCase("IN")) {
			return IN;
		}
		if (opName.equalsIgnoreCase("NOT IN")) {
			return NOTIN;
		}
		throw new RuntimeException();
	}

	/**
	 * Maps each operator text to its own code without mirroring; IN and NOT IN are matched without
	 * regard to case, and unknown text throws RuntimeException.
	 */
	public static int getOperatorForNameLeft(String opName) {
		if (opName.equals("=")) {
			return EQUALS;
		}
		if (opName.equals("<>")) {
			return NOTEQUALS;
		}
		if (opName.equals(">")) {
			return GREAT;
		}
		if (opName.equals("<")) {
			return LESS;
		}
		if (opName.equals(">=")) {
			return GREATEQUALS;
		}
		if (opName.equals("<=")) {
			return LESSEQUALS;
		}
		if (opName.equalsIgnoreCase("IN")) {
			return IN;
		}
		if (opName.equalsIgnoreCase("NOT IN")) {
			return NOTIN;
		}
		throw new RuntimeException();
	}

	private Vector<DbValue> expandArray(DbArray dba) {
		// The descriptor is cloned once and shared by every element built below, so changes to the
		// elements do not reach the array's own descriptor.
		DbColDesc desc = (DbColDesc) dba.getColDesc().clone();
		int sqltype = desc.getSqlType();
		boolean isCurrency = desc.isCurrency();
		Vector<DbValue> values = new Vector<DbValue>();
		// A null array, or a missing payload, expands to an empty list; containment then holds
		// trivially when this side is on the left.
		if (dba.isNull()) {
			return values;
		}
		Object value = dba.getValue();
		if (value == null)
		{
			return values;
		}
		switch (sqltype) {
			case Types.BIGINT:
				long[] lVal = (long[]) value;
				for (int i = 0; i < lVal.length; i++) {
					// Currency columns become fCurrency with an exact BigDecimal, whatever the
					// integer width; other integer widths all become DbBigInt.
					if (isCurrency) {
						fCurrency c = new fCurrency(desc);
						c.value = new BigDecimal(lVal[i]);
						c.bNull =false;
						values.add(c);
					}
					else {
						DbBigInt big = new DbBigInt(desc);
						big.value = lVal[i];
						big.bNull =false;
						values.add(big);
					}
				}
				break;
			case Types.INTEGER:
				int[] iVal = (int[]) value;
				for (int i = 0; i < iVal.length; i++) {
					if (isCurrency) {
						fCurrency c = new fCurrency(desc);
						c.value = new BigDecimal(iVal[i]);
						c.bNull =false;
						values.add(c);
					}
					else {
						DbBigInt big = new DbBigInt(desc);
						big.value = iVal[i];
						big.bNull =false;
						values.add(big);
					}
				}
				break;
			case Types.TINYINT:
			{
				byte[] bVal = (byte[]) value;
				for (int i = 0; i < bVal.length; i++) {
					if (isCurrency) {
						fCurrency c = new fCurrency(desc);
						c.value = new BigDecimal(bVal[i]);
						c.bNull =false;
						values.add(c);
					}
					else {
						DbBigInt big = new DbBigInt(desc);
						big.value = bVal[i];
						big.bNull =false;
						values.add(big);
					}
				}
			}
				break;
			case Types.SMALLINT:
			{
				short[] sVal = (short[]) value;
				for (int i = 0; i < sVal.length; i++) {
					if (isCurrency) {
						fCurrency c = new fCurrency(desc);
						c.value = new BigDecimal(sVal[i]);
						c.bNull =false;
						values.add(c);
					}
					else {
						DbBigInt big = new DbBigInt(desc);
						big.value = sVal[i];
						big.bNull =false;
						values.add(big);
					}
				}
			}
				break;
			case Types.DOUBLE:
			case Types.FLOAT:
			{
				double[] dVal = (double[]) value;
				for (int i = 0; i < dVal.length; i++) {
					if (isCurrency) {
						fCurrency c = new fCurrency(desc);
						// new BigDecimal(double) keeps the binary expansion exactly, so 0.1 does
						// not become exactly 0.1.
						c.value = new BigDecimal(dVal[i]);
						c.bNull =false;
						values.add(c);                    
					}
					else {
						DbDouble big = new DbDouble(desc);
						big.value = dVal[i];
						big.bNull =false;
						values.add(big);
					}
				}
			}
				break;
			case Types.REAL:
			{
				float[] fVal = (float[]) value;
				for (int i = 0; i < fVal.length; i++) {
					if (isCurrency) {
						fCurrency c = new fCurrency(desc);
						c.value = new BigDecimal(fVal[i]);
						c.bNull =false;
						values.add(c);
					}
					else {
						DbDouble big = new DbDouble(desc);
						big.value = fVal[i];
						big.bNull =false;
						values.add(big);
					}
				}
			}
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			{
				BigDecimal[] bigVal = (BigDecimal[]) value;
				for (int i = 0; i < bigVal.length; i++) {
					if (isCurrency) {
						fCurrency c = new fCurrency(desc);
						c.value = bigVal[i];
						c.bNull =false;
						values.add(c);
					}
					else {
						DbDouble big = new DbDouble(desc);
						// Non-currency decimals are narrowed to double, which can lose precision
						// beyond about 15 significant digits.
						big.value = bigVal[i].doubleValue();
						big.bNull =false;
						values.add(big);
					}
				}
			}
				break;

			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
				String [] stringVal = (String[]) value;
				for (int i = 0; i < stringVal.length; i++) {
					// The text class is chosen from the array's own SQL type, not from the cloned
					// descriptor.
					if (dba.getSqlType() == Types.LONGVARCHAR) {
						fText text = new fText(desc);
						text.value = stringVal[i];
						text.bNull = false;
						values.add(text);
					}
					else {
						DbChar ch = new DbChar(desc);
						ch.value = stringVal[i];
						ch.bNull =false;
						values.add(ch);
					}
				}
				break;
			case Types.BIT:
				boolean[] val = (boolean[]) value;
				for (int i = 0; i < val.length; i++) {
					DbBit v = new DbBit(desc);
					v.value = val[i];
					v.bNull = false;
					values.add(v);
				}
				break;
			case Types.DATE:
				long[] ldVal = (long[]) value;
				for (int i = 0; i < ldVal.length; i++) {
					DbDate d = new DbDate(desc) ;
					d.value = ldVal[i];
					d.bNull =false;
					values.add(d);
				}
				break;
			case Types.TIME:
				long[] ltVal = (long[]) value;
				for (int i = 0; i < ltVal.length; i++) {
					DbTime t = new DbTime(desc);
					t.value = ltVal[i];
					t.bNull =false;
					values.add(t);
				}
				break;
			case Types.TIMESTAMP:
				long[] stampVal = (long[]) value;
				int[] nanos = dba.getNanos();
				for (int i = 0; i < stampVal.length; i++) {
					DbTimestamp dt = new DbTimestamp(desc);
					dt.value = stampVal[i];
					// Nanos are added only when they exist and match the value count, e.g. value
					// 1000 with nanos 2500000 becomes 1002; otherwise the milliseconds stay as
					// they are.
					if (nanos != null && stampVal.length == nanos.length) {
						dt.value += (nanos[i]/1000000);
					}
					dt.bNull =false;
					values.add(dt);
				}
				break;
			// Unlisted SQL types expand to an empty list.
			default:
				break;
		}
		return values;
	}

	/**
	 * Turns any value into a list of single DbValues: null gives an empty list, fArray gives its
	 * elements, DbArray is expanded by type, and anything else gives one element.
	 */
	private Vector<DbValue> expandValue(DbValue dbv) {
		Vector<DbValue> ret = new Vector<DbValue>();
		if (dbv.isNull()) {
			return ret;
		}
		if (dbv instanceof fArray) {
			for (DbValue v : ((fArray)dbv).value) {
				// Value-list items are converted to plain DbValues so that they can match cells of
				// ordinary value types.
				if (v instanceof EvalueatedValueListItem) {
					v = ValueListItemUtil.toDbValue((EvalueatedValueListItem)v);
				}
				ret.add(v);
			}
			return ret;
		}
		if (dbv instanceof DbArray) {
			return expandArray((DbArray)dbv);
		}
		if (dbv instanceof EvalueatedValueListItem) {
			DbValue v = ValueListItemUtil.toDbValue((EvalueatedValueListItem)dbv);
			ret.add(v);
		} else {
			ret.add(dbv);
		}
		return ret;
	}
    // return true if every element of leftValue is contained in rightValue
	private boolean valuesContained(DbValue leftValue, DbValue rightValue)
	{
		Vector<DbValue> r = null, l = null;
		// An "all" selection on the right contains everything, so the test passes without any
		// expansion.
		if (rightValue instanceof fArray) {
			if (((fArray)rightValue).isAll()) {
				return true;
			}
		}
		r = expandValue(rightValue);        

		if (leftValue instanceof fArray) {
			// An "all" selection on the left is not contained in a right side that is not "all".
			if (((fArray)leftValue).isAll()) {
				return false;

			}
		}

		l = expandValue(leftValue);     
		// Vector.containsAll relies on the elements' equals methods; an empty left list is always
		// contained.
		return r.containsAll(l);
	}

	private boolean isArrayLike(DbValue dbv) {
		return dbv instanceof fArray || dbv instanceof DbArray;                
	}

	public boolean compare(Record record) {

		boolean ret = false;

		// A column missing from the record makes the condition false, not an error.
		int columnIndex = record.indexOfCell(columnName);
		if (columnIndex == -1) {
			return false;
		}
		DbValue tag = record.getCell(columnIndex);
		// checking if the comparison value is an array

		if (isArrayLike(value))
		{
			// Containment of the cell in the value serves IN directly; EQUALS also requires the
			// reverse, e.g. cell {1,2} and value {1,2,3} pass IN but fail EQUALS.
			ret = valuesContained(tag, value);
			switch (operator) {

				case EQUALS:
					ret = ret && valuesContained(value, tag);
					break;
				case NOTEQUALS:
					ret = ret && valuesContained(value, tag);
					ret = !ret;
					break;
				case NOTIN:
					ret = !ret;
					break;
                default :
                    break;
			}
			return ret;
		}

		// A scalar IN value such as "(a,b)" has its first and last characters stripped and is
		// split on commas, and each token must equal the cell's string exactly, so "(a, b)" yields
		// the token " b". Without a leading parenthesis, the cell's string is split on "|" and
		// compared with the value.
		if (operator == IN) {
			String res = value.toString();
			if (res.startsWith("(")) {
				res = res.substring(1, res.length()-1);
				StringTokenizer tokenizer = new StringTokenizer(res, ",");
				String tagr = tag.toString();;
				while (tokenizer.hasMoreTokens()) {
					String temp = tokenizer.nextToken();
					if (temp.equals(tagr))
						return true;
				}
			} else {
				StringTokenizer tokenizer = new StringTokenizer(tag.toString(), "|");
				while (tokenizer.hasMoreTokens()) {
					if (tokenizer.nextToken().equals(res))
						return true;
				}
			}
			return false;
		}

		int comp;
		// Numeric cells use DbNumber.compare, which requires the value to be a DbNumber as well.
		if (tag instanceof DbNumber) {
			comp = ((DbNumber) tag).compare((DbNumber) value);
		}
		else {
			comp = tag.compareTo(value);
		}
		switch (operator) {

			case EQUALS:
				ret = comp == 0;
				break;
			case NOTEQUALS:
				ret = comp != 0;
				break;
			case LESS:
				// Only the results -1, 0 and 1 are checked here.
				ret = comp == -1;
				break;
			case GREAT:
				ret = comp == 1;
				break;
			case LESSEQUALS:
				ret = comp == 0 || comp == -1;
				break;
			case GREATEQUALS:
				ret = comp == 0 || comp == 1;
				break;
			// NOTIN with a scalar value also reaches this branch and throws Error.
			default:
				throw new Error("Unknow operator "+operator);
		}

		return ret;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getOperString() {
		// An operator outside 0 to 7 throws ArrayIndexOutOfBoundsException.
		return strOper[operator];
	}

	public DbValue getValue() {
		return value;
	}

	public String getValueString() {
		String s = value.toString();
		// Text and date values are quoted; each single quote is doubled first, e.g. O'Brien
		// becomes 'O''Brien'.
		if (isTextOrDateType(value.getSqlType())) {
			StringBuffer buf = new StringBuffer(s);
			int charIndex = s.indexOf('\'');
			int offset = 0;
			while (charIndex != -1) {
				// offset counts the quotes already inserted, so each index found in the unmodified
				// s is shifted to its position in buf.
				buf.insert(charIndex + offset, '\'');
				offset++;
				charIndex++;
				charIndex = s.indexOf('\'', charIndex);
			}
			s = new String(buf);
			charIndex = s.indexOf('"');
			offset = 0;
			while (charIndex != -1) {
				buf.insert(charIndex + offset, '\"');
				offset++;
				charIndex++;
				charIndex = s.indexOf('"', charIndex);
			}
			s = "'" + s + "'";
		}
		return s;
	}

	/**
	 * Types may be compared only within one group: the three character types, the nine numeric
	 * types, or an identical BIT, TIME, DATE or TIMESTAMP type. Any other pair gives false.
	 */
	public static boolean canCompare(int type1, int type2) {
		boolean ret = false;
		switch (type1) {
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
				if (type2 == Types.VARCHAR || type2 == Types.LONGVARCHAR || type2 == Types.CHAR) {
					ret = true;
				}
				break;
			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.DOUBLE:
			case Types.NUMERIC:
			case Types.DECIMAL:
			case Types.FLOAT:
			case Types.REAL:
			case Types.TINYINT:
			case Types.BIGINT:
				if (type2 == Types.BIGINT || type2 == Types.TINYINT || type2 == Types.INTEGER || type2 == Types.NUMERIC || type2 == Types.DECIMAL || type2 == Types.SMALLINT || type2 == Types.DOUBLE || type2 == Types.FLOAT || type2 == Types.REAL) {
					ret = true;
				}
				break;
			case Types.BIT:
				if (type2 == Types.BIT) {
					ret = true;
				}
				break;
			case Types.TIME:
				if (type2 == Types.TIME) {
					ret = true;
				}
				break;
			case Types.DATE:
				if (type2 == Types.DATE) {
					ret = true;
				}
				break;
			case Types.TIMESTAMP:
				if (type2 == Types.TIMESTAMP) {
					ret = true;
				}
				break;
		}
		return ret;
	}

	@Override
	public String toString() {
		return "dbvaluecom:"+columnName+" "+getOperString()+" "+getValueString();
	}
	/**
	 * @return true for character, date, time and timestamp types, whose values are quoted
	 */
	private static boolean isTextOrDateType(int iType) {
		if (iType == Types.CHAR || iType == Types.LONGVARCHAR || iType == Types.VARCHAR || iType == Types.DATE || iType == Types.TIME || iType == Types.TIMESTAMP) {
			return true;
		}
		return false;
	}
}
