/*
 * Interprets the formula trees made by FormulatoJava against a record the engine sets. load parses
 * the sources a subclass returns, once, and keeps each tree with its type and aggregations.
 * execute or evaluate then walks a tree with run, which keeps local variables in a per-call frame
 * and signals a return through a shared one-element holder. Names go through resolve, and the
 * record, parameters, scopes, system variables, aggregation group and name maps are read from the
 * root of the owner chain, so nested formula objects share the root's view. Plain Java values are
 * used during the walk and converted to and from DbValue only at the edges.
 */
package jet.formula;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.FormulaSyntaxErrorException;

/**
 * The compiled formulas of a catalog or report, run against the current record. A formula
 * class made by FormulaCompiler extends it and gives its formulas' sources; they are parsed
 * once and interpreted. Names are looked up in the local variables, the global variables of
 * the scopes, the formulas (of the container the formula is in, if any), the parameters, the
 * system variables and the cells of the record.
 */
public abstract class JavaFormula implements ExecutableJavaFormula {
	/**
	 * Parsed trees keyed by uppercased formula name; null until load builds them.
	 */
	private Hashtable<String, FormulatoJava.Node> trees;
	/**
	 * Each formula's type as translate found it, keyed the same way as trees.
	 */
	private Hashtable<String, Integer> types;
	/**
	 * The AggDesc of every aggregation of every formula, in source order.
	 */
	private Vector<AggDesc> aggDescs;
	/**
	 * The object whose root supplies the shared state; null for the root itself.
	 */
	protected JavaFormula owner;
	protected JRecord record;
	protected Group aggObject;
	protected Hashtable params = new Hashtable();
	/**
	 * Two scope slots; globalScope searches slot 1 before slot 0.
	 */
	protected IGlobalVariableScope[] scopes = new IGlobalVariableScope[2];
	/**
	 * Names that resolve to null once they are not a local, a global, a formula or a system
	 * variable, before parameters and record cells are tried.
	 */
	protected HashSet<String> denyList;
	/**
	 * A column to try when a name has no cell of its own.
	 */
	protected HashMap<String, String> fieldDataMapping;
	protected HashMap<String, String> paramDataMapping;
	/**
	 * Maps a name to column names, of which cell uses the first.
	 */
	protected Hashtable<String, String[]> nameMapping;
	/**
	 * The value ISNORECORD returns.
	 */
	protected boolean noRecord;
	protected boolean runningBursting;
	protected String burstingSchema;
	protected String reportName = "";
	private DbChar userName = new DbChar((String) null);
	private DbDate fetchDate = new DbDate(), printDate = new DbDate(), modifiedDate = new DbDate();
	private DbTime fetchTime = new DbTime(), printTime = new DbTime(), modifiedTime = new DbTime();
	private DbBigInt pageNumber = new DbBigInt(), globalPageNumber = new DbBigInt(), recordNumber = new DbBigInt(),
			totalRecords = new DbBigInt(), totalFetchedRecords = new DbBigInt();
	/**
	 * How deeply compute calls on this object are nested.
	 */
	private int depth;
	/**
	 * Renames that resolve applies to names while evaluate runs; kept on the root.
	 */
	private Hashtable<String, String> refMap;

	/** The names and expressions of the formulas of this class. */
	protected String[][] getFormulaSources() {
		return new String[0][];
	}

	private synchronized void load() {
		// The null check inside a synchronized method parses the sources once, even when several
		// threads ask first.
		if (trees != null)
			return;
		trees = new Hashtable<String, FormulatoJava.Node>();
		types = new Hashtable<String, Integer>();
		aggDescs = new Vector<AggDesc>();
		String[][] src = getFormulaSources();
		for (int i = 0; i < src.length; i++) {
			try {
				FormulaInfo info = new FormulaInfo();
				// Each formula is translated without a container, so every reference types as
				// STRING. For example, "@Price + 1" is typed STRING, and execute hands back its
				// sum as a string-typed value.
				FormulatoJava.Node n = new FormulatoJava(null, null).translate(src[i][0], src[i][1], null, null, info);
				String name = src[i][0].toUpperCase();
				trees.put(name, n);
				types.put(name, info.formulatype.getDataType());
				for (Object a : info.refAggregation)
					aggDescs.add(((Aggregation) a).getAggDesc());
			} catch (FormulaSyntaxErrorException e) {
				// A formula that fails to parse is logged and left out, so hasFormula is false and
				// compute returns null for it.
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
	}

	public boolean hasFormula(String name) {
		load();
		// Ignores case, since names are stored uppercased.
		return name != null && trees.containsKey(name.toUpperCase());
	}

	/** The aggregations the formulas of this class use. */
	public Vector<AggDesc> getAggDescs() {
		load();
		return aggDescs;
	}

	/** The value of the named formula for the current record, typed as the formula is. */
	public DbValue execute(String name) {
		// compute runs first because it calls load, which creates types. An unknown name gives
		// null and so a null STRING value.
		Object o = compute(name);
		Integer t = types.get(name.toUpperCase());
		return toDbValue(o, new DbColDesc(name, DataTypeDef.FmlToSql(t == null ? DataTypeDef.STRING : t), 0, 0, 1));
	}

	/** Interprets a tree of a formula no class holds (a runtime copy of a formula) as this one would. */
	public DbValue evaluate(String name, FormulatoJava.Node tree, int type, Hashtable<String, String> refMap) {
		// The map is set on the root, where resolve reads it. The old map is put back in finally,
		// so a nested or failing evaluation leaves the caller's map in place.
		Hashtable<String, String> saved = root().refMap;
		root().refMap = refMap;
		try {
			Hashtable<String, Object> frame = new Hashtable<String, Object>();
			Object[] ret = new Object[1];
			Object v = run(tree, frame, ret);
			// A RETURN's value wins over the last statement's value.
			return toDbValue(ret[0] != null ? ((Object[]) ret[0])[0] : v, new DbColDesc(name, DataTypeDef.FmlToSql(type), 0, 0, 1));
		} finally {
			root().refMap = saved;
		}
	}

	protected JavaFormula root() {
		return owner == null ? this : owner.root();
	}

	/** Interprets a formula of this class; null when it has none of the name. */
	protected Object compute(String name) {
		load();
		FormulatoJava.Node n = trees.get(name.toUpperCase());
		if (n == null)
			return null;
		// More than 64 nested calls on one object throw IllegalStateException naming the formula.
		// This stops formulas that refer to each other in a circle, such as A using @B while B
		// uses @A. resolve computes on the root, so the count grows there.
		if (depth > 64)
			throw new IllegalStateException(name);
		depth++;
		try {
			Hashtable<String, Object> frame = new Hashtable<String, Object>();
			// ret stays null until a RETURN stores its value wrapped in a one-element array, so a
			// returned null can still be told apart from no return.
			Object[] ret = new Object[1];
			Object v = run(n, frame, ret);
			return ret[0] != null ? ((Object[]) ret[0])[0] : v;
		} finally {
			depth--;
		}
	}

	// ------------------------------------------------------------------ state set by the engine

	public void setOwner(JavaFormula o) {
		owner = o;
	}

	public void setRecord(JRecord r) {
		record = r;
	}

	public JRecord getRecord() {
		return record;
	}

	public void setAggObject(Group g) {
		aggObject = g;
	}

	public void setParameters(Hashtable p) {
		// A null table becomes empty so resolve can loop over its keys.
		params = p == null ? new Hashtable() : p;
	}

	public void setScope(int id, IGlobalVariableScope scope) {
		// id indexes the two-slot array, so it must be 0 or 1.
		scopes[id] = scope;
	}

	public IGlobalVariableScope getScope(int id) {
		return scopes[id];
	}

	public void setDenyList(HashSet<String> l) {
		denyList = l;
	}

	public void setFieldDataMapping(HashMap<String, String> m) {
		fieldDataMapping = m;
	}

	public void setParamDataMapping(HashMap<String, String> m) {
		paramDataMapping = m;
	}

	public void setNameMapping(Hashtable<String, String[]> m) {
		nameMapping = m;
	}

	public void setNoRecord(boolean b) {
		noRecord = b;
	}

	public void setIsRunningBursting(boolean b) {
		runningBursting = b;
	}

	public void setCurrentBurstingSchema(String s) {
		burstingSchema = s;
	}

	public void REPORT_NAME(String s) {
		// Read as the REPORT_NAME system variable; the accessors below hold the other system
		// variables, which sysVar reads on the root.
		reportName = s;
	}

	public DbChar __sys__USERNAME() {
		return userName;
	}

	public void __sys__USERNAME(DbChar v) {
		userName = v;
	}

	public DbDate __sys__FETCHDATE() {
		return fetchDate;
	}

	public void __sys__FETCHDATE(DbDate v) {
		fetchDate = v;
	}

	public DbTime __sys__FETCHTIME() {
		return fetchTime;
	}

	public void __sys__FETCHTIME(DbTime v) {
		fetchTime = v;
	}

	public DbDate __sys__MODIFIEDDATE() {
		return modifiedDate;
	}

	public void __sys__MODIFIEDDATE(DbDate v) {
		modifiedDate = v;
	}

	public DbTime __sys__MODIFIEDTIME() {
		return modifiedTime;
	}

	public void __sys__MODIFIEDTIME(DbTime v) {
		modifiedTime = v;
	}

	public DbDate __sys__PRINTDATE() {
		return printDate;
	}

	public void __sys__PRINTDATE(DbDate v) {
		printDate = v;
	}

	public DbTime __sys__PRINTTIME() {
		return printTime;
	}

	public void __sys__PRINTTIME(DbTime v) {
		printTime = v;
	}

	public DbBigInt __sys__PAGENUMBER() {
		return pageNumber;
	}

	public void __sys__PAGENUMBER(DbBigInt v) {
		pageNumber = v;
	}

	public DbBigInt __sys__GLOBALPAGENUMBER() {
		return globalPageNumber;
	}

	public void __sys__GLOBALPAGENUMBER(DbBigInt v) {
		globalPageNumber = v;
	}

	public DbBigInt __sys__RECORDNUMBER() {
		return recordNumber;
	}

	public void __sys__RECORDNUMBER(DbBigInt v) {
		recordNumber = v;
	}

	public DbBigInt __sys__TOTALRECORDS() {
		return totalRecords;
	}

	public void __sys__TOTALRECORDS(DbBigInt v) {
		totalRecords = v;
	}

	public DbBigInt __sys__TOTALFETCHEDRECORDS() {
		return totalFetchedRecords;
	}

	public void __sys__TOTALFETCHEDRECORDS(DbBigInt v) {
		totalFetchedRecords = v;
	}

	// ------------------------------------------------------------------ names

	private Object sysVar(String name) {
		// Values come from the root's holders, converted to plain values. REPORT_NAME is already a
		// string, and names without a holder give null.
		JavaFormula r = root();
		switch (name) {
		case "USERNAME":
			return fromDb(r.userName);
		case "FETCHDATE":
			return fromDb(r.fetchDate);
		case "FETCHTIME":
			return fromDb(r.fetchTime);
		case "MODIFIEDDATE":
			return fromDb(r.modifiedDate);
		case "MODIFIEDTIME":
			return fromDb(r.modifiedTime);
		case "PRINTDATE":
			return fromDb(r.printDate);
		case "PRINTTIME":
			return fromDb(r.printTime);
		case "PAGENUMBER":
			return fromDb(r.pageNumber);
		case "GLOBALPAGENUMBER":
			return fromDb(r.globalPageNumber);
		case "RECORDNUMBER":
			return fromDb(r.recordNumber);
		case "TOTALRECORDS":
			return fromDb(r.totalRecords);
		case "TOTALFETCHEDRECORDS":
			return fromDb(r.totalFetchedRecords);
		case "REPORT_NAME":
			return r.reportName;
		default:
			return null;
		}
	}

	private IGlobalVariableScope globalScope(String name) {
		JavaFormula r = root();
		// Slot 1 is searched before slot 0. When neither holds the name, slot 1 is returned if set
		// and slot 0 otherwise; that is where a new global is stored.
		for (int i = 1; i >= 0; i--)
			if (r.getScope(i) != null && r.getScope(i).containsVariable(name))
				return r.getScope(i);
		return r.getScope(1) != null ? r.getScope(1) : r.getScope(0);
	}

	private Object resolve(String name, Hashtable<String, Object> frame, boolean isVar) {
		// Only bare names see locals, since names written with '@' skip the frame. The NULL marker
		// stands for a local that holds null.
		if (isVar && frame.containsKey(name))
			return frame.get(name) == NULL ? null : frame.get(name);
		Hashtable<String, String> rm = root().refMap;
		// A rename from evaluate's map applies to every lookup after the local one.
		if (rm != null && rm.get(name) != null)
			name = rm.get(name);
		IGlobalVariableScope g = globalScope(name);
		if (g != null && g.containsVariable(name))
			return g.getVariable(name);
		JavaFormula r = root();
		// Formulas are looked up and computed on the root.
		if (r.hasFormula(name))
			return r.compute(name);
		if (FormulatoJava.isSysVar(name))
			return sysVar(name);
		// A denied name gives null before parameters and the record are consulted.
		if (r.denyList != null && r.denyList.contains(name))
			return null;
		Object p = r.params.get(name);
		// An exact parameter key is tried first, then every key ignoring case, where the last
		// match found wins; so @REGION finds a parameter keyed "Region".
		if (p == null)
			for (Object k : r.params.keySet())
				if (name.equalsIgnoreCase((String) k))
					p = r.params.get(k);
		if (p instanceof ParamDesc)
			return fromDb(((ParamDesc) p).getValue());
		if (p instanceof DbValue)
			return fromDb((DbValue) p);
		// A parameter of any other kind, or no parameter at all, falls through to the record's
		// cell.
		return fromDb(cell(r.record, name));
	}

	private DbValue cell(JRecord rec, String name) {
		if (rec == null)
			return null;
		JavaFormula r = root();
		String col = name;
		// A mapped name is looked up by its first column name. If that finds no cell, the field
		// data mapping is tried, and finding no cell gives null.
		String[] m = r.nameMapping == null ? null : r.nameMapping.get(name);
		if (m != null && m.length > 0 && m[0] != null)
			col = m[0];
		int i = rec.indexOfCell(col);
		if (i < 0 && r.fieldDataMapping != null && r.fieldDataMapping.get(name) != null)
			i = rec.indexOfCell(r.fieldDataMapping.get(name));
		return i < 0 ? null : rec.getCell(i);
	}

	// ------------------------------------------------------------------ interpreting

	private Object run(FormulatoJava.Node n, Hashtable<String, Object> frame, Object[] ret) {
		// Once a RETURN has filled ret, every further node yields null without running, which ends
		// the blocks and branches around it.
		if (ret[0] != null)
			return null;
		switch (n.op) {
		case FormulatoJava.LIT:
			return n.v;
		case FormulatoJava.REF:
			return resolve(n.s, frame, false);
		case FormulatoJava.VAR:
			return resolve(n.s, frame, true);
		case FormulatoJava.DECL: {
			Object v = n.k.length > 0 ? run(n.k[0], frame, ret) : null;
			// A global keeps any value its scope already holds, so the initializer, though
			// evaluated every time, sets it only the first time. For example, "global number n =
			// 0; n = n + 1" counts across records. Without any scope the variable becomes local.
			if (((int[]) n.v)[1] == 1) {
				IGlobalVariableScope g = globalScope(n.s);
				if (g != null) {
					if (!g.containsVariable(n.s))
						g.setVariable(n.s, v);
					return g.getVariable(n.s);
				}
			}
			// Hashtable refuses null values, so a null is kept as the NULL marker.
			frame.put(n.s, v == null ? NULL : v);
			return v;
		}
		case FormulatoJava.ASSIGN: {
			Object v = run(n.k[0], frame, ret);
			IGlobalVariableScope g = globalScope(n.s);
			// An assignment updates a global only when no local of that name exists and a scope
			// already holds it; otherwise it writes a local, declaring it if needed.
			if (!frame.containsKey(n.s) && g != null && g.containsVariable(n.s))
				g.setVariable(n.s, v);
			else
				frame.put(n.s, v == null ? NULL : v);
			return v;
		}
		case FormulatoJava.RETURN:
			// The value is wrapped so that a returned null still marks the holder as filled.
			ret[0] = new Object[] { run(n.k[0], frame, ret) };
			return null;
		case FormulatoJava.BLOCK: {
			Object v = null;
			// Statements after a RETURN are skipped.
			for (int i = 0; i < n.k.length && ret[0] == null; i++)
				v = run(n.k[i], frame, ret);
			return v;
		}
		case FormulatoJava.IF:
			if (truth(run(n.k[0], frame, ret)))
				return run(n.k[1], frame, ret);
			// A false condition with no else gives null.
			return n.k.length > 2 ? run(n.k[2], frame, ret) : null;
		case FormulatoJava.NOT:
			return !truth(run(n.k[0], frame, ret));
		case FormulatoJava.NEG: {
			Object v = run(n.k[0], frame, ret);
			// Negation is 0 minus the value, so a Long stays a Long.
			return v == null ? null : arith("-", 0L, v);
		}
		case FormulatoJava.ARRAY: {
			Object[] a = new Object[n.k.length];
			for (int i = 0; i < a.length; i++)
				a[i] = run(n.k[i], frame, ret);
			return a;
		}
		case FormulatoJava.BIN: {
			// and and or evaluate the right side only when needed.
			if (n.s.equals("AND"))
				return truth(run(n.k[0], frame, ret)) && truth(run(n.k[1], frame, ret));
			if (n.s.equals("OR"))
				return truth(run(n.k[0], frame, ret)) || truth(run(n.k[1], frame, ret));
			Object a = run(n.k[0], frame, ret), b = run(n.k[1], frame, ret);
			if (FormulatoJava.isCompare(n.s)) {
				// With a null operand, = is true only when both sides are null and <> only when
				// exactly one is; the ordering tests are false.
				if (a == null || b == null)
					return n.s.equals("=") ? a == b : n.s.equals("<>") ? a != b : false;
				int c = compare(a, b);
				switch (n.s) {
				case "=":
					return c == 0;
				case "<>":
					return c != 0;
				case "<":
					return c < 0;
				case ">":
					return c > 0;
				case "<=":
					return c <= 0;
				default:
					return c >= 0;
				}
			}
			// + joins text when either side is a String, a null side counting as empty, so "a" +
			// null is "a". Any other operator with a null side gives null.
			if (n.s.equals("+") && (a instanceof String || b instanceof String))
				return text(a) + text(b);
			return a == null || b == null ? null : arith(n.s, a, b);
		}
		default:
			// Only CALL nodes reach here.
			return call(n, frame, ret);
		}
	}

	/**
	 * Marks a null held in a frame; it prints as empty.
	 */
	private static final Object NULL = new Object() {
		public String toString() {
			return "";
		}
	};

	static boolean truth(Object o) {
		// Booleans count as they are, numbers when non-zero, and strings only when "true" in any
		// case. Everything else, null included, is false.
		return o instanceof Boolean ? (Boolean) o : o instanceof Number ? ((Number) o).doubleValue() != 0 : o instanceof String && ((String) o).equalsIgnoreCase("true");
	}

	static String text(Object o) {
		if (o == null || o == NULL)
			return "";
		// A BigDecimal drops trailing zeros, so 2.50 prints as 2.5. Arrays join their elements
		// with commas, so [1, 'a'] gives "1,a".
		if (o instanceof BigDecimal)
			return ((BigDecimal) o).stripTrailingZeros().toPlainString();
		if (o instanceof Object[]) {
			StringBuffer sb = new StringBuffer();
			for (Object e : (Object[]) o)
				sb.append(sb.length() > 0 ? "," : "").append(text(e));
			return sb.toString();
		}
		return o.toString();
	}

	private static BigDecimal dec(Object o) {
		// Dates become epoch milliseconds, booleans 1 or 0, Long and Integer exact values, and
		// other numbers go through double. Anything else becomes its trimmed text, where empty
		// text is 0 and text that is not a number throws NumberFormatException.
		if (o instanceof BigDecimal)
			return (BigDecimal) o;
		if (o instanceof java.util.Date)
			return BigDecimal.valueOf(((java.util.Date) o).getTime());
		if (o instanceof Boolean)
			return (Boolean) o ? BigDecimal.ONE : BigDecimal.ZERO;
		if (o instanceof Long || o instanceof Integer)
			return BigDecimal.valueOf(((Number) o).longValue());
		if (o instanceof Number)
			return BigDecimal.valueOf(((Number) o).doubleValue());
		String s = text(o).trim();
		return s.length() == 0 ? BigDecimal.ZERO : new BigDecimal(s);
	}

	/**
	 * Milliseconds in a day; date arithmetic counts in days.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	static Object arith(String op, Object a, Object b) {
		// Date minus date gives days as a double, so two dates 36 hours apart give 1.5.
		if (a instanceof java.util.Date && b instanceof java.util.Date && op.equals("-"))
			return ((double) ((java.util.Date) a).getTime() - ((java.util.Date) b).getTime()) / DAY;
		// Adding or subtracting a number moves the date by that many days, fractions allowed. The
		// result keeps Timestamp or Time and is a java.sql.Date otherwise.
		if (a instanceof java.util.Date && b instanceof Number) {
			long t = ((java.util.Date) a).getTime() + (long) ((op.equals("-") ? -1 : 1) * ((Number) b).doubleValue() * DAY);
			return a instanceof java.sql.Timestamp ? new java.sql.Timestamp(t) : a instanceof java.sql.Time ? new java.sql.Time(t) : new java.sql.Date(t);
		}
		boolean integral = (a instanceof Long || a instanceof Integer) && (b instanceof Long || b instanceof Integer);
		// Two whole numbers use long arithmetic for +, -, * and %, wrapping on overflow. Division
		// goes on to BigDecimal, so 7 / 2 is 3.5 rather than 3.
		if (integral && !op.equals("/")) {
			long x = ((Number) a).longValue(), y = ((Number) b).longValue();
			switch (op) {
			case "+":
				return x + y;
			case "-":
				return x - y;
			case "*":
				return x * y;
			default:
				// % by zero gives null.
				return y == 0 ? null : (Object) (x % y);
			}
		}
		// A Double or Float operand makes the whole operation double.
		if (a instanceof Double || b instanceof Double || a instanceof Float || b instanceof Float) {
			double x = dec(a).doubleValue(), y = dec(b).doubleValue();
			switch (op) {
			case "+":
				return x + y;
			case "-":
				return x - y;
			case "*":
				return x * y;
			case "/":
				return y == 0 ? null : (Object) (x / y);
			default:
				return y == 0 ? null : (Object) (x % y);
			}
		}
		BigDecimal x = dec(a), y = dec(b);
		switch (op) {
		case "+":
			return x.add(y);
		case "-":
			return x.subtract(y);
		case "*":
			return x.multiply(y);
		case "/":
			// Division keeps 10 decimal places with half-even rounding and then drops trailing
			// zeros, so 1 / 3 gives 0.3333333333. Dividing by zero gives null.
			return y.signum() == 0 ? null : x.divide(y, 10, RoundingMode.HALF_EVEN).stripTrailingZeros();
		default:
			return y.signum() == 0 ? null : x.remainder(y);
		}
	}

	@SuppressWarnings("unchecked")
	static int compare(Object a, Object b) {
		// Numbers compare by value, so 2 equals 2.0.
		if (a instanceof Number && b instanceof Number)
			return dec(a).compareTo(dec(b));
		if (a instanceof java.util.Date && b instanceof java.util.Date)
			return Long.compare(((java.util.Date) a).getTime(), ((java.util.Date) b).getTime());
		if (a instanceof Boolean && b instanceof Boolean)
			return ((Boolean) a).compareTo((Boolean) b);
		// A number against something else compares numerically when the other side parses as a
		// number, so 10 is greater than "9". Otherwise both sides compare as case-sensitive text,
		// where "10" sorts below "9".
		if (a instanceof Number || b instanceof Number)
			try {
				return dec(a).compareTo(dec(b));
			} catch (NumberFormatException e) {
			}
		return text(a).compareTo(text(b));
	}

	// ------------------------------------------------------------------ functions

	/** The type a function gives for arguments of the given types. */
	static int functionType(String f, int[] args) {
		// A call with no arguments treats its first type as STRING. Pass-through functions give
		// their first argument's type, IIF gives its second argument's type, and unlisted
		// functions give STRING.
		int a0 = args.length > 0 ? args[0] : DataTypeDef.STRING;
		switch (f) {
		case "ABS":
		case "ROUND":
		case "TRUNCATE":
		case "TRUNC":
		case "FLOOR":
		case "CEIL":
		case "CEILING":
		case "MOD":
		case "NEXT":
		case "PREV":
		case "PREVIOUS":
		case "GROUPBY":
		case "NVL":
		case "IFNULL":
			return a0;
		case "IIF":
			return args.length > 1 ? args[1] : DataTypeDef.STRING;
		case "SQRT":
		case "POWER":
		case "POW":
		case "EXP":
		case "LOG":
		case "LN":
		case "LOG10":
		case "SIN":
		case "COS":
		case "TAN":
		case "TONUMBER":
		case "TONUM":
		case "VAL":
			return DataTypeDef.NUMBER;
		case "TOCURRENCY":
			return DataTypeDef.CURRENCY;
		case "LENGTH":
		case "LEN":
		case "INSTR":
		case "INDEXOF":
		case "ASC":
		case "YEAR":
		case "MONTH":
		case "DAY":
		case "HOUR":
		case "MINUTE":
		case "SECOND":
		case "DAYOFWEEK":
		case "SIGN":
		case "SGN":
		case "TOINTEGER":
		case "INT":
			return DataTypeDef.INTEGER;
		case "ISNULL":
		case "ISNORECORD":
		case "STARTSWITH":
		case "ENDSWITH":
		case "CONTAINS":
		case "IN":
		case "BETWEEN":
		case "TOBOOLEAN":
			return DataTypeDef.BOOLEAN;
		case "CURRENTDATE":
		case "TODAY":
		case "DATE":
		case "TODATE":
		case "DATEADD":
			return DataTypeDef.DATE;
		case "CURRENTTIME":
			return DataTypeDef.TIME;
		case "CURRENTDATETIME":
		case "NOW":
			return DataTypeDef.DATETIME;
		default:
			return DataTypeDef.STRING;
		}
	}

	private Object call(FormulatoJava.Node n, Hashtable<String, Object> frame, Object[] ret) {
		String f = n.s;
		// Aggregations get the whole node so they can run the value once per record.
		if (FormulatoJava.isAggregation(f))
			return aggregate(f, n, frame, ret);
		if (f.equals("NEXT") || f.equals("PREV") || f.equals("PREVIOUS"))
			return neighbour(f.equals("NEXT") ? 1 : -1, n.k.length > 0 ? n.k[0].s : null);
		if (f.equals("IIF"))
			return truth(run(n.k[0], frame, ret)) ? run(n.k[1], frame, ret) : run(n.k[2], frame, ret);
		Object[] a = new Object[n.k.length];
		for (int i = 0; i < a.length; i++) {
			a[i] = run(n.k[i], frame, ret);
			// Arguments are evaluated left to right, with the NULL marker turned back into null.
			if (a[i] == NULL)
				a[i] = null;
		}
		// Most functions work on the first argument x, on its text s, or, when x is a date, on the
		// calendar set to it.
		Object x = a.length > 0 ? a[0] : null;
		String s = text(x);
		Calendar cal = Calendar.getInstance();
		if (x instanceof java.util.Date)
			cal.setTime((java.util.Date) x);
		switch (f) {
		case "ISNULL":
			return x == null;
		case "ISNORECORD":
			return root().noRecord;
		case "NVL":
		case "IFNULL":
			return x != null ? x : a[1];
		case "GROUPBY":
			return x;
		case "ABS":
			return x == null ? null : x instanceof Long ? (Object) Math.abs((Long) x) : dec(x).abs();
		case "SIGN":
		case "SGN":
			return x == null ? null : (long) dec(x).signum();
		case "ROUND":
			// The second argument gives the scale, defaulting to 0, so ROUND(2.345, 2) is 2.35 and
			// TRUNC(-2.7) is -2.
			return x == null ? null : dec(x).setScale(a.length > 1 ? dec(a[1]).intValue() : 0, RoundingMode.HALF_UP);
		case "TRUNCATE":
		case "TRUNC":
			return x == null ? null : dec(x).setScale(a.length > 1 ? dec(a[1]).intValue() : 0, RoundingMode.DOWN);
		case "FLOOR":
			return x == null ? null : dec(x).setScale(0, RoundingMode.FLOOR);
		case "CEIL":
		case "CEILING":
			return x == null ? null : dec(x).setScale(0, RoundingMode.CEILING);
		case "MOD":
			return x == null || a[1] == null ? null : arith("%", x, a[1]);
		case "SQRT":
			return x == null ? null : (Object) Math.sqrt(dec(x).doubleValue());
		case "POWER":
		case "POW":
			return x == null ? null : (Object) Math.pow(dec(x).doubleValue(), dec(a[1]).doubleValue());
		case "EXP":
			return x == null ? null : (Object) Math.exp(dec(x).doubleValue());
		case "LOG":
		case "LN":
			return x == null ? null : (Object) Math.log(dec(x).doubleValue());
		case "LOG10":
			return x == null ? null : (Object) Math.log10(dec(x).doubleValue());
		case "SIN":
			return x == null ? null : (Object) Math.sin(dec(x).doubleValue());
		case "COS":
			return x == null ? null : (Object) Math.cos(dec(x).doubleValue());
		case "TAN":
			return x == null ? null : (Object) Math.tan(dec(x).doubleValue());
		case "TONUMBER":
		case "TONUM":
		case "VAL":
			// Gives a Double.
			return x == null ? null : (Object) dec(x).doubleValue();
		case "TOCURRENCY":
			return x == null ? null : dec(x);
		case "TOINTEGER":
		case "INT":
			return x == null ? null : (Object) dec(x).longValue();
		case "TOBOOLEAN":
			return truth(x);
		case "TOTEXT":
		case "TOSTRING":
		case "CSTR":
			// With a second argument, dates and numbers are formatted with that pattern.
			if (a.length > 1 && x instanceof java.util.Date)
				return new java.text.SimpleDateFormat(text(a[1])).format((java.util.Date) x);
			if (a.length > 1 && x instanceof Number)
				return new java.text.DecimalFormat(text(a[1])).format(x);
			return s;
		case "LENGTH":
		case "LEN":
			return (long) s.length();
		case "LEFT":
			// Counts are clamped to the text, so LEFT("abc", 5) and RIGHT("abc", 5) are both
			// "abc".
			return s.substring(0, Math.min(s.length(), Math.max(0, dec(a[1]).intValue())));
		case "RIGHT":
			return s.substring(Math.max(0, s.length() - dec(a[1]).intValue()));
		case "MID":
		case "SUBSTR":
		case "SUBSTRING": {
			// The start is 1-based. MID("abcdef", 2, 3) sets b = 1 and e = 4, giving "bcd";
			// without a length the result runs to the end.
			int b = Math.max(0, Math.min(s.length(), dec(a[1]).intValue() - 1));
			int e = a.length > 2 ? Math.min(s.length(), b + dec(a[2]).intValue()) : s.length();
			return s.substring(b, Math.max(b, e));
		}
		case "TRIM":
			return s.trim();
		case "LTRIM":
			return s.replaceAll("^\\s+", "");
		case "RTRIM":
			return s.replaceAll("\\s+$", "");
		case "UPPERCASE":
		case "UPPER":
		case "UCASE":
			return s.toUpperCase();
		case "LOWERCASE":
		case "LOWER":
		case "LCASE":
			return s.toLowerCase();
		case "INSTR":
		case "INDEXOF":
			// Gives a 1-based position, or 0 when the text is not found, so INSTR("abc", "c") is
			// 3.
			return (long) s.indexOf(text(a[1])) + 1;
		case "REPLACE":
			return s.replace(text(a[1]), text(a[2]));
		case "STARTSWITH":
			return s.startsWith(text(a[1]));
		case "ENDSWITH":
			return s.endsWith(text(a[1]));
		case "CONTAINS":
			return s.contains(text(a[1]));
		case "ASC":
			return s.length() == 0 ? null : (Object) (long) s.charAt(0);
		case "CHR":
		case "CHAR":
			return String.valueOf((char) dec(x).intValue());
		case "SPACE":
		case "REPLICATESTRING": {
			StringBuffer sb = new StringBuffer();
			// The count is the last argument, so SPACE(3) gives three spaces and
			// REPLICATESTRING("ab", 2) gives "abab".
			int times = dec(a[a.length - 1]).intValue();
			for (int i = 0; i < times; i++)
				sb.append(a.length > 1 ? s : " ");
			return sb.toString();
		}
		case "IN":
			// Against an array, IN is true when any non-null element equals x; otherwise it
			// compares x with the single value.
			if (a[1] instanceof Object[]) {
				for (Object e : (Object[]) a[1])
					if (e != null && x != null && compare(x, e) == 0)
						return true;
				return false;
			}
			return x != null && a[1] != null && compare(x, a[1]) == 0;
		case "BETWEEN":
			// BETWEEN includes both ends.
			return x != null && compare(x, a[1]) >= 0 && compare(x, a[2]) <= 0;
		case "CURRENTDATE":
		case "TODAY":
			return new java.sql.Date(startOfDay(System.currentTimeMillis()));
		case "CURRENTTIME":
			return new java.sql.Time(System.currentTimeMillis());
		case "CURRENTDATETIME":
		case "NOW":
			return new java.sql.Timestamp(System.currentTimeMillis());
		case "DATE":
			// With three arguments, DATE builds the date from year, 1-based month and day. Given a
			// date it drops the time, and otherwise it parses the text.
			if (a.length >= 3) {
				cal.clear();
				cal.set(dec(a[0]).intValue(), dec(a[1]).intValue() - 1, dec(a[2]).intValue());
				return new java.sql.Date(cal.getTimeInMillis());
			}
			return x instanceof java.util.Date ? new java.sql.Date(startOfDay(((java.util.Date) x).getTime())) : toDate(s);
		case "TODATE":
			return x instanceof java.util.Date ? x : toDate(s);
		case "YEAR":
			return x == null ? null : (Object) (long) cal.get(Calendar.YEAR);
		case "MONTH":
			return x == null ? null : (Object) (long) (cal.get(Calendar.MONTH) + 1);
		case "DAY":
			return x == null ? null : (Object) (long) cal.get(Calendar.DAY_OF_MONTH);
		case "HOUR":
			return x == null ? null : (Object) (long) cal.get(Calendar.HOUR_OF_DAY);
		case "MINUTE":
			return x == null ? null : (Object) (long) cal.get(Calendar.MINUTE);
		case "SECOND":
			return x == null ? null : (Object) (long) cal.get(Calendar.SECOND);
		case "DAYOFWEEK":
			// Uses Calendar numbering, in which Sunday is 1.
			return x == null ? null : (Object) (long) cal.get(Calendar.DAY_OF_WEEK);
		case "DATEADD":
			// Adds days, fractions included.
			return x == null ? null : arith("+", x, dec(a[1]));
		default:
			// An unknown function throws.
			throw new UnsupportedOperationException(f);
		}
	}

	private static long startOfDay(long t) {
		// Gives midnight of the same day in the default time zone.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	private static Object toDate(String s) {
		DbDate d = new DbDate();
		try {
			// Text that DbDate cannot take gives null.
			d.setValue(s);
		} catch (IllegalArgumentException e) {
			return null;
		}
		return d.getDate();
	}

	/** The value of a field at the record after (1) or before (-1) the current one. */
	private Object neighbour(int step, String field) {
		JRecord rec = root().record;
		if (rec == null || field == null || rec.getDependCursor() == null)
			return null;
		try {
			// The neighbour is read through a fresh record on the same cursor, so the current
			// record does not move. A position below 1, or any failure, gives null.
			JRecord r = rec.getDependCursor().createRecord();
			int p = rec.getPosition() + step;
			if (p < 1)
				return null;
			r.setPosition(p);
			r.refresh();
			return fromDb(cell(r, field));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * An aggregation over the records of the group it is taken at: the named group found from
	 * the current aggregation group upwards, else that group itself; without a group, the
	 * current record alone.
	 */
	private Object aggregate(String f, FormulatoJava.Node n, Hashtable<String, Object> frame, Object[] ret) {
		JavaFormula r = root();
		Group g = r.aggObject;
		// A last argument that is a name picks the nearest group of that name, searching from the
		// current aggregation group upward; if none matches, the current group is kept.
		if (g != null && n.k.length > 1 && n.k[n.k.length - 1].s != null) {
			String by = n.k[n.k.length - 1].s;
			Group h = g;
			while (h != null && (h.getGroupByName() == null || !h.getGroupByName().equalsIgnoreCase(by)))
				h = h.getParent();
			if (h != null)
				g = h;
		}
		Vector<Object> values = new Vector<Object>();
		// Without a group or its buffer, only the current record's value is taken.
		if (g == null || g.getDbBuffer() == null)
			values.add(run(n.k[0], frame, ret));
		else {
			JRecord saved = r.record;
			try {
				JRecord cur = g.getDbBuffer().createRecord();
				// The root's record is swapped for one that walks the group, so names inside the
				// value read each group record in turn. The original record is put back in
				// finally.
				r.record = cur;
				int[] recs = g.allRecords();
				for (int i = 0; i < recs.length; i++) {
					cur.setPosition(recs[i]);
					cur.refresh();
					// Each record gets a copy of the frame, so assignments inside the value do not
					// leak from one record to the next.
					values.add(run(n.k[0], new Hashtable<String, Object>(frame), ret));
				}
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				// A failure is logged and rethrown unchecked.
				throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
			} finally {
				r.record = saved;
			}
		}
		Object acc = null;
		long count = 0;
		HashSet<String> distinct = new HashSet<String>();
		for (Object v : values) {
			// Nulls are skipped and not counted. Over the values 2, null, 4 the results are COUNT
			// 2, SUM 6, AVG 3, MAX 4, FIRST 2 and LAST 4.
			if (v == null || v == NULL)
				continue;
			count++;
			// Distinct values are told apart by their text.
			distinct.add(text(v));
			if (f.equals("FIRST") && acc != null)
				continue;
			if (acc == null || f.equals("LAST") || f.equals("FIRST"))
				acc = acc == null || !(f.equals("SUM") || f.equals("AVG") || f.equals("AVERAGE")) ? v : arith("+", acc, v);
			else if (f.equals("SUM") || f.equals("AVG") || f.equals("AVERAGE"))
				acc = arith("+", acc, v);
			else if (f.equals("MAX") && compare(v, acc) > 0 || f.equals("MIN") && compare(v, acc) < 0)
				acc = v;
		}
		// The counts over no values are 0, while the other aggregations give null.
		if (f.equals("COUNT"))
			return count;
		if (f.equals("DISTINCTCOUNT") || f.equals("COUNTDISTINCT"))
			return (long) distinct.size();
		if ((f.equals("AVG") || f.equals("AVERAGE")) && acc != null)
			return arith("/", acc, count);
		return acc;
	}

	// ------------------------------------------------------------------ values

	/** The plain value a DbValue holds (Long, Double, BigDecimal, String, Boolean, Date, array). */
	public static Object fromDb(DbValue v) {
		// Both null and SQL null become null.
		if (v == null || v.isNull())
			return null;
		// Arrays are converted element by element.
		if (v instanceof fArray) {
			DbValue[] a = ((fArray) v).value;
			Object[] r = new Object[a == null ? 0 : a.length];
			for (int i = 0; i < r.length; i++)
				r[i] = fromDb(a[i]);
			return r;
		}
		if (v instanceof DbDecimal)
			return ((DbDecimal) v).value;
		// Double and real values are checked before the general number case so they keep their
		// fraction; other numbers become Long.
		if (v instanceof jet.connect.DbDouble || v instanceof jet.connect.DbReal)
			return ((DbNumber) v).doubleValue();
		if (v instanceof DbNumber)
			return ((DbNumber) v).longValue();
		if (v instanceof DbBit)
			return ((DbBit) v).value;
		if (v instanceof DbDateTime)
			return ((DbDateTime) v).toUtilDate();
		if (v instanceof DbChar)
			return ((DbChar) v).value;
		return v.toString();
	}

	/** A DbValue of the descriptor's kind holding the plain value. */
	public static DbValue toDbValue(Object o, DbColDesc desc) {
		// The descriptor picks the kind of DbValue, and assign then converts the value into it.
		DbValue v = DbValue.makeDbValue(desc);
		assign(v, o);
		return v;
	}

	/** Puts a plain value into a DbValue, converting it to the DbValue's kind. */
	public static void assign(DbValue v, Object o) {
		// null and the NULL marker both set SQL null.
		if (o == null || o == NULL) {
			v.setNull();
			return;
		}
		if (o instanceof Object[]) {
			// Arrays are stored as their comma-joined text. The branches are tried in order and
			// the first match wins; whole-number kinds round half up, so 2.5 becomes 3.
			v.setValue(text(o));
		} else if (v instanceof DbDateTime && o instanceof java.util.Date)
			((DbDateTime) v).set(((java.util.Date) o).getTime());
		else if (v instanceof DbBit)
			((DbBit) v).set(truth(o));
		else if (v instanceof DbDecimal)
			((DbDecimal) v).set(dec(o));
		else if (v instanceof jet.connect.DbDouble)
			((jet.connect.DbDouble) v).set(dec(o).doubleValue());
		else if (v instanceof DbNumber)
			v.setValue(String.valueOf(dec(o).setScale(0, RoundingMode.HALF_UP).longValue()));
		else
			v.setValue(text(o));
	}
}
