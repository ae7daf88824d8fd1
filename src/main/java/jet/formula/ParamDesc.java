/*
 * Describes one report parameter and holds its current value. The constructor fixes the name,
 * type, SQL type, limits and value list, and setters then add binding, import and cascading
 * settings. Values come in through setValue, which parses text into one DbValue or an fArray, and
 * through set, which passes each single value through checkRange before storing it. getValue
 * returns the stored value, or while none is stored it builds a default from the current date or
 * the value list, and the display methods format values with the parameter's format.
 */
package jet.formula;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.exception.InvalidParameterException;
import jet.parameter.definition.Definition;
import jet.parameter.runtime.ParameterRuntime;

/**
 * A parameter as reports run with it: its type, prompt, value list and limits, how its values
 * are got (bound column, import SQL, cascading chain) and its current value. A value out of the
 * limits is refused.
 */
public class ParamDesc implements Cloneable {
	/**
	 * Shared by all instances; date formatting uses it when no locale is given, and
	 * getMultiStrValue uses it too.
	 */
	public static Locale defaultLocale = Locale.getDefault();
	public String name;
	/** The type name of the values, such as "Integer". */
	public String type;
	public String promptText;
	public boolean isStringNull;
	public String stringFormat;
	public Definition def = new Definition();
	private int sqlType;
	protected Vector limit;
	protected Vector values;
	protected String format;
	protected int operation;
	protected int defaultIndex;
	protected String binding;
	protected boolean multipleValue;
	/**
	 * Null until set or setValue stores one; while it stays null, getValue builds a fresh default
	 * on each call.
	 */
	protected DbValue value;
	private String column, bvName, dataMappingFile, importSql, securityEntry, dynamicTemplate, dataSource;
	private String chainID, previousLevel, nextLevel;
	private Vector columns = new Vector(), importParams = new Vector();
	private boolean distinct, dynamicParam, valueFromAPI, required, useCurrentDate, useCurrentDateWhenBlank;
	private boolean setAsParameter, hideWhenSingle, allowTypeIn, allowAll, allSelected, cascading;
	private int whenOutOfRange = 1, allType, beColumn;
	private ParameterRuntime runtime;

	public ParamDesc(String name, String type, String prompt, Vector limit, Vector values, String format, int operation,
			int defaultIndex, String binding, boolean multiple) {
		this.name = name;
		this.type = type;
		// Worked out once from the type name, so a later change to the public type field does not
		// change the SQL type that make and getColDesc use.
		this.sqlType = DataTypeDef.FmlToSql(DataTypeDef.getTypeByName(type));
		this.promptText = prompt;
		// Null lists become empty vectors, so checkRange, getValue and initParam can call size and
		// iterate without null checks.
		this.limit = limit == null ? new Vector() : limit;
		this.values = values == null ? new Vector() : values;
		this.format = format;
		this.operation = operation;
		this.defaultIndex = defaultIndex;
		this.binding = binding;
		this.multipleValue = multiple;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getPrompt() {
		return promptText;
	}

	public void setPrompt(String s) {
		promptText = s;
	}

	public Vector getLimit() {
		return limit;
	}

	public Vector getValues() {
		return values;
	}

	public Vector getValues(Locale l) {
		return values;
	}

	public String getFormat() {
		return format;
	}

	public int getOperation() {
		return operation;
	}

	public int getDefaultIndex() {
		return defaultIndex;
	}

	public String getBinding() {
		return binding;
	}

	public Definition getDefinition() {
		return def;
	}

	public SymbolInfo getInfo() {
		int t = DataTypeDef.getTypeByName(type);
		return new SymbolInfo(name, multipleValue ? t + DataTypeDef.ARRAY : t, SymbolInfo.ATTR_PARAMETER);
	}

	public DbColDesc getColDesc() {
		DbColDesc d = new DbColDesc(name, sqlType, 0, 0, 1, DataTypeDef.isCurrency(DataTypeDef.getTypeByName(type)));
		d.setArray(multipleValue);
		return d;
	}

	/**
	 * Builds one scalar value of the parameter's type with the array flag cleared, because it
	 * serves for single values, default elements and limit bounds.
	 */
	private DbValue make(String s) {
		DbColDesc d = getColDesc();
		d.setArray(false);
		DbValue v = DbValue.makeDbValue(d);
		// Null text gives a null value. Empty text does too, unless isStringNull is set or the
		// type is VARCHAR or CHAR, so an empty text type stays an empty string while an empty
		// number or date becomes null.
		if (s == null || (s.length() == 0 && !isStringNull && sqlType != java.sql.Types.VARCHAR && sqlType != java.sql.Types.CHAR))
			v.setNull();
		else
			v.setValue(s);
		return v;
	}

	/** The current value, else the default one of the value list (the current date when asked). */
	public DbValue getValue() {
		if (value != null)
			return value;
		// useCurrentDate applies only to DATE and TIMESTAMP parameters; for other types the
		// value-list default below is used.
		if (useCurrentDate && (sqlType == java.sql.Types.DATE || sqlType == java.sql.Types.TIMESTAMP)) {
			DbValue v = make(null);
			if (v instanceof DbDateTime)
				((DbDateTime) v).set(System.currentTimeMillis());
			return v;
		}
		// A multi-valued default is the all marker or a one-element array holding the value-list
		// entry at defaultIndex; with an out-of-range index no elements are set.
		if (multipleValue) {
			fArray a = new fArray(getColDesc());
			if (allSelected)
				a.setAll(true);
			else if (defaultIndex >= 0 && defaultIndex < values.size())
				a.set(new DbValue[] { make(String.valueOf(values.get(defaultIndex))) });
			return a;
		}
		// For example, values {"A","B"} with defaultIndex 1 give "B"; a negative index or one past
		// the end gives a null value.
		return make(defaultIndex >= 0 && defaultIndex < values.size() ? String.valueOf(values.get(defaultIndex)) : null);
	}

	/** The value set explicitly, or null. */
	public DbValue getInternalValue() {
		return value;
	}

	public void set(DbValue v) throws InvalidParameterException {
		// An fArray is checked element by element and skipped entirely when it means all; a null
		// element list checks nothing. The value is stored only if no check throws.
		if (v instanceof fArray && !((fArray) v).isAll())
			for (DbValue e : ((fArray) v).value == null ? new DbValue[0] : ((fArray) v).value)
				checkRange(e);
		else if (!(v instanceof fArray))
			checkRange(v);
		value = v;
	}

	/** Sets the value from its text (a comma separated list for a multi-valued parameter). */
	public void setValue(Object v, Locale l) throws InvalidParameterException {
		if (v instanceof DbValue) {
			set((DbValue) v);
			return;
		}
		// Any other object is taken as its toString text and parsed by the descriptor's type.
		String s = v == null ? null : v.toString();
		try {
			if (multipleValue) {
				fArray a = new fArray(getColDesc());
				// "All" becomes the all marker only when allowAll is set; otherwise it is parsed
				// as an ordinary list item.
				if ("All".equals(s) && allowAll)
					a.setAll(true);
				else
					a.setValue(s);
				set(a);
			} else
				set(make(s));
		} catch (IllegalArgumentException e) {
			// An IllegalArgumentException while parsing is reported as an invalid parameter with
			// the name and the offending text.
			throw new InvalidParameterException(name + ": " + s);
		}
	}

	/**
	 * Refuses a value out of the limits: two limits are a range (blank for no bound), more are
	 * the allowed values.
	 */
	protected void checkRange(DbValue v) throws InvalidParameterException {
		if (v == null || v.isNull() || limit.size() == 0)
			return;
		Object o = JavaFormula.fromDb(v);
		if (limit.size() == 2) {
			// Example: limits {"1", ""} refuse 0 and accept any larger number, and limits {"1",
			// "10"} refuse 12. Bounds are parsed with make, so they are compared in the
			// parameter's own type.
			String lo = String.valueOf(limit.get(0)).trim(), hi = String.valueOf(limit.get(1)).trim();
			if ((lo.length() > 0 && JavaFormula.compare(o, JavaFormula.fromDb(make(lo))) < 0)
					|| (hi.length() > 0 && JavaFormula.compare(o, JavaFormula.fromDb(make(hi))) > 0))
				throw new InvalidParameterException(name + ": " + v);
			return;
		}
		// With one limit, or three or more, the value must equal one of them: limits {"A","B","C"}
		// accept "B" and refuse "D".
		for (Object l : limit)
			if (JavaFormula.compare(o, JavaFormula.fromDb(make(String.valueOf(l)))) == 0)
				return;
		throw new InvalidParameterException(name + ": " + v);
	}

	/** Checks the values of the value list against the limits. */
	public void initParam(Locale l) throws InvalidParameterException {
		// Each value-list entry is parsed and range-checked; the first entry that fails to parse
		// or falls outside the limits throws.
		for (Object o : values)
			try {
				checkRange(make(String.valueOf(o)));
			} catch (IllegalArgumentException e) {
				throw new InvalidParameterException(name + ": " + o);
			}
	}

	public String getDisplayValue(DbValue v, Locale l) {
		if (v == null || v.isNull())
			return "";
		// Dates use SimpleDateFormat with the given locale or defaultLocale, and numbers use
		// DecimalFormat. Other kinds of value, and a pattern the formatter rejects, fall through
		// to toString.
		if (format != null && format.length() > 0)
			try {
				if (v instanceof DbDateTime)
					return new SimpleDateFormat(format, l == null ? defaultLocale : l).format(((DbDateTime) v).toUtilDate());
				if (v instanceof DbNumber)
					return new DecimalFormat(format).format(JavaFormula.fromDb(v));
			} catch (IllegalArgumentException e) {
				// the format does not suit the value: shown plain
			}
		return v.toString();
	}

	public String[] getMultiDisplayValue(fArray a, Locale l) {
		// A missing array or element list gives a single entry: "All" for the all marker,
		// otherwise an empty string.
		if (a == null || a.value == null)
			return new String[] { a != null && a.isAll() ? "All" : "" };
		String[] r = new String[a.value.length];
		for (int i = 0; i < r.length; i++)
			r[i] = getDisplayValue(a.value[i], l);
		return r;
	}

	public String[] getMultiStrValue() {
		DbValue v = getValue();
		if (v instanceof fArray)
			return getMultiDisplayValue((fArray) v, defaultLocale);
		return new String[] { v == null ? "" : v.toString() };
	}

	/** The text of the current value. */
	public String getValueMeaning() {
		DbValue v = getValue();
		return v == null || v.isNull() ? "" : v.toString();
	}

	/** Adds the parameters this one imports, those first, to the table and the sorted list. */
	public void addReferParamToVsortParams(Hashtable allParam, Hashtable curParamDescs, Vector vSortedParams) {
		// Works depth first, so imported parameters are added before the one importing them, and
		// vSortedParams lists each parameter after those it depends on. Names are upper-cased for
		// lookup, so allParam and curParamDescs are keyed by upper-case names; unknown names and
		// parameters already listed are skipped.
		for (Object o : importParams) {
			String n = String.valueOf(o).toUpperCase();
			ParamDesc p = (ParamDesc) allParam.get(n);
			if (p == null || vSortedParams.contains(p))
				continue;
			p.addReferParamToVsortParams(allParam, curParamDescs, vSortedParams);
			if (!curParamDescs.containsKey(n))
				curParamDescs.put(n, p);
			if (!vSortedParams.contains(p))
				vSortedParams.add(p);
		}
		if (!vSortedParams.contains(this))
			vSortedParams.add(this);
	}

	/** The runtime of a parameter whose values come from a query (bound column or import SQL). */
	public ParameterRuntime getParameterRuntime() {
		// Created on first call and then kept, but only when a bound column or import SQL is set;
		// otherwise runtime stays null.
		if (runtime == null && ((column != null && column.length() > 0) || (importSql != null && importSql.length() > 0)))
			runtime = new ParameterRuntime();
		return runtime;
	}

	/** Whether the value names a column rather than being a value. */
	public boolean isColumnCal() {
		return beColumn != 0;
	}

	public void setBeColumn(int b) {
		beColumn = b;
	}

	public void setCascadingInfo(String chainID, String previous, String next, boolean asParameter) {
		this.chainID = chainID;
		previousLevel = previous;
		nextLevel = next;
		setAsParameter = asParameter;
	}

	public String getChainID() {
		return chainID;
	}

	public String getPreviousLevel() {
		return previousLevel;
	}

	public String getNextLevel() {
		return nextLevel;
	}

	public boolean isSetAsParameter() {
		return setAsParameter;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String s) {
		column = s;
	}

	public Vector getColumns() {
		return columns;
	}

	public void setColumns(Vector v) {
		columns = v == null ? new Vector() : v;
	}

	public boolean isDistinct() {
		return distinct;
	}

	public void setDistinct(boolean b) {
		distinct = b;
	}

	public String getBVName() {
		return bvName;
	}

	public void setBVName(String s) {
		bvName = s;
	}

	public boolean isDynamicParam() {
		return dynamicParam;
	}

	public void setIsDynamicParam(boolean b) {
		dynamicParam = b;
	}

	public String getDataMappingFile() {
		return dataMappingFile;
	}

	public void setDataMappingFile(String s) {
		dataMappingFile = s;
	}

	public boolean isGetValueFromAPI() {
		return valueFromAPI;
	}

	public void setGetValueFromAPI(boolean b) {
		valueFromAPI = b;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean b) {
		required = b;
	}

	public String getImportSql() {
		return importSql;
	}

	public void setImportSql(String s) {
		importSql = s;
	}

	public String getSecurityEntry() {
		return securityEntry;
	}

	public void setSecurityEntry(String s) {
		securityEntry = s;
	}

	public Vector getImportParams() {
		return importParams;
	}

	public void setImportParams(Vector v) {
		importParams = v == null ? new Vector() : v;
	}

	public boolean isUseCurrentDate() {
		return useCurrentDate;
	}

	public void setUseCurrentDate(boolean b) {
		useCurrentDate = b;
	}

	public boolean isUseCurrentDateWhenBlank() {
		return useCurrentDateWhenBlank;
	}

	public void setUseCurrentDateWhenBlank(boolean b) {
		useCurrentDateWhenBlank = b;
	}

	public String getDynamicTemplate() {
		return dynamicTemplate;
	}

	public void setDynamicTemplate(String s) {
		dynamicTemplate = s;
	}

	public boolean isHideParameterWhenSingleValueReturn() {
		return hideWhenSingle;
	}

	public void setHideParameterWhenSingleValueReturn(boolean b) {
		hideWhenSingle = b;
	}

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String s) {
		dataSource = s;
	}

	public boolean isMultipleValue() {
		return multipleValue;
	}

	public void setIsMultipleValue(boolean b) {
		multipleValue = b;
	}

	public boolean isAllowTypeIn() {
		return allowTypeIn;
	}

	public void setAllowTypeIn(boolean b) {
		allowTypeIn = b;
	}

	public int getWhenOutOfRange() {
		return whenOutOfRange;
	}

	public void setWhenOutOfRange(int i) {
		whenOutOfRange = i;
	}

	public boolean isAllowAll() {
		return allowAll;
	}

	public void setAllowAll(boolean b) {
		allowAll = b;
	}

	public boolean isAllSelected() {
		return allSelected;
	}

	public void setAllSelected(boolean b) {
		allSelected = b;
	}

	public int getAllType() {
		return allType;
	}

	public void setAllType(int t) {
		allType = t;
	}

	public boolean isCascading() {
		return cascading;
	}

	public void setIsCascading(boolean b) {
		cascading = b;
	}

	/**
	 * Object.clone makes a shallow copy, so the vectors, the definition and the stored value are
	 * shared with the copy.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}

	public String toString() {
		return name + "=" + getValueMeaning();
	}
}
