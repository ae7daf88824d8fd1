/*
 * Turns formula text into trees of Node using a recursive-descent parser that reads one token
 * ahead. The parser keeps its cursor in the fields src, pos, tok and tokType, so one instance
 * parses one expression at a time. translate runs parse, and then analyse walks the tree
 * bottom-up. That walk gives each node a type and records in a FormulaInfo every field, formula,
 * parameter, measure, system variable, aggregation and function the formula uses. Each formula
 * that gets through translate is kept as a name and expression pair, and getJavaSource writes
 * these into a class extending JavaFormula, which reparses and interprets them when it runs.
 */
package jet.formula;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.crossref.NameCollector;

/**
 * Translates formulas: parses the formula language into trees, tells what each formula refers
 * to, and gathers the translated formulas into the Java source of a JavaFormula class.
 *
 * The language: statements (declarations "[global] type name [= expr]", assignments,
 * "if (cond) ... else ...", blocks in braces, "return expr") separated by ';'; expressions with
 * + - * / %, comparisons (= == != <> < > <= >=), and/or/not (&& || !), literals (numbers,
 * "text" or 'text', true, false, null, [a, b] arrays), names of fields, parameters and formulas
 * after '@' (quoted when they hold spaces), variables and function calls. A formula's value is
 * what "return" gives, else the value of its last statement.
 */
public class FormulatoJava {
	/**
	 * Node kinds kept in Node.op. JavaFormula.run switches on these same values, and toSqlw labels
	 * the kinds it has no name for by their decimal value, so renumbering one changes both.
	 */
	public static final int LIT = 0, REF = 1, VAR = 2, CALL = 3, BIN = 4, NOT = 5, NEG = 6, IF = 7, BLOCK = 8, DECL = 9,
			ASSIGN = 10, RETURN = 11, ARRAY = 12;
	/**
	 * typeOf returns a word's position in this list, and a declaration keeps that position as its
	 * type code (plus DataTypeDef.ARRAY for "type[]"), so the order of these words decides the
	 * type a declaration gets.
	 */
	static final String[] TYPES = { "INTEGER", "NUMBER", "STRING", "CURRENCY", "BOOLEAN", "DATE", "TIME", "DATETIME" };
	/**
	 * Function names that analyse and callType treat as aggregations; they are compared exactly
	 * against call names, which primary has already uppercased.
	 */
	static final String[] AGG = { "SUM", "COUNT", "AVG", "AVERAGE", "MAX", "MIN", "DISTINCTCOUNT", "COUNTDISTINCT", "FIRST",
			"LAST" };
	/**
	 * Names taken as system variables whether written bare or after '@'; sysVar picks their type
	 * from how the name ends.
	 */
	static final String[] SYSVARS = { "USERNAME", "FETCHDATE", "FETCHTIME", "GLOBALPAGENUMBER", "MODIFIEDDATE", "MODIFIEDTIME",
			"PAGENUMBER", "PRINTDATE", "PRINTTIME", "RECORDNUMBER", "TOTALFETCHEDRECORDS", "TOTALRECORDS", "TOTALPAGES",
			"REPORT_NAME" };

	/** A node of a parsed formula. */
	public static class Node implements java.io.Serializable {
		public final int op;
		/**
		 * The uppercased name for REF, VAR, DECL, ASSIGN and CALL nodes; the operator for BIN
		 * nodes ("OR" and "AND" for the logical ones, with "==" and "!=" already stored as "=" and
		 * "<>"); null otherwise.
		 */
		public final String s;
		/**
		 * The value of a LIT (Long, BigDecimal, String, Boolean or null), or for a DECL an int
		 * pair holding the declared type and a global flag that is 1 when the variable is declared
		 * global.
		 */
		public Object v;
		/**
		 * Children in source order: operands, call arguments, the statements of a block, or the
		 * condition, then-branch and else-branch of an IF.
		 */
		public final Node[] k;
		/**
		 * Set by analyse; until then every node reads as STRING.
		 */
		public int type = DataTypeDef.STRING;

		/**
		 * A node built without children gets an empty varargs array, so k is never null and every
		 * walker can loop over it without a check.
		 */
		Node(int op, String s, Object v, Node... k) {
			this.op = op;
			this.s = s;
			this.v = v;
			this.k = k;
		}
	}

	private final String className;
	/**
	 * Where each translated formula is echoed; it may be null.
	 */
	private final PrintStream out;
	/**
	 * Name and expression pairs in the order translate accepted them; getJavaSource writes them in
	 * this same order.
	 */
	private final Vector<String[]> translated = new Vector<String[]>();
	/**
	 * Scanner state for the current parse: src is the text, pos the index just past the current
	 * token, tok the token's text and tokType its kind.
	 */
	private String src;
	private int pos;
	private String tok;
	private int tokType; // 0 end, 1 number, 2 string, 3 name after '@', 4 identifier, 5 operator

	public FormulatoJava(String className, PrintStream out) {
		this.className = className;
		this.out = out;
	}

	public String getClassName() {
		return className;
	}

	/**
	 * Parses a formula and fills its info: type, referred names, aggregations and variables
	 * used. The container resolves the names; without one every name is taken as a field.
	 */
	public Node translate(String name, String expression, FormulaContainer fc, NameCollector nc, FormulaInfo info)
			throws FormulaSyntaxErrorException {
		// The collector gets endParse(true) when parse throws and endParse(false) after a full
		// success.
		if (nc != null)
			nc.startParse(expression);
		Node root;
		try {
			root = parse(expression);
		} catch (FormulaSyntaxErrorException e) {
			if (nc != null)
				nc.endParse(true);
			throw e;
		}
		// Types of local variables, filled by DECL and ASSIGN nodes in source order and shared by
		// the whole walk, so a use after a declaration gets the declared type.
		Hashtable<String, Integer> vars = new Hashtable<String, Integer>();
		// The uppercased name lets refType reject a formula that names itself; a null name becomes
		// an empty string.
		int type = analyse(root, fc, nc, info, vars, name == null ? "" : name.toUpperCase());
		// When a return appears anywhere, the formula's type is the type of the first return
		// found; otherwise it is the root's type, which is the type of the last statement. For
		// example, "number x = 1; return 'a'" is STRING.
		boolean hasReturn = hasReturn(root);
		info.formulatype = new SymbolInfo(name, hasReturn ? returnType(root, fc, vars, type) : type,
				isConstant(root) ? SymbolInfo.ATTR_CONSTANT : SymbolInfo.ATTR_FORMULA);
		// Marks the formula as aggregating when callType added any Aggregation.
		info.formulatype.setSum(!info.refAggregation.isEmpty());
		info.parseOK = true;
		info.root = toSqlw(root);
		if (nc != null)
			nc.endParse(false);
		// Only formulas that parsed and analysed without error are recorded, so a failing one
		// never reaches the generated source.
		translated.add(new String[] { name, expression });
		if (out != null)
			out.println(name + " = " + expression);
		return root;
	}

	/** The formulas translated so far: name and expression of each. */
	public Vector<String[]> getTranslatedFormulas() {
		return translated;
	}

	/** The Java source of the class of the translated formulas, in the given package. */
	public String getJavaSource(String pkg) {
		StringBuffer sb = new StringBuffer();
		// A null or empty package leaves the class in the default package.
		if (pkg != null && pkg.length() > 0)
			sb.append("package ").append(pkg).append(";\n\n");
		sb.append("public class ").append(className).append(" extends jet.formula.JavaFormula {\n");
		sb.append("\tprotected String[][] getFormulaSources() {\n\t\treturn new String[][] {\n");
		for (int i = 0; i < translated.size(); i++) {
			String[] f = translated.elementAt(i);
			// Each entry becomes a row of string literals. For example, name Total with expression
			// @A + "x" gives { "Total", "@A + \"x\"" }.
			sb.append("\t\t\t{ ").append(quote(f[0])).append(", ").append(quote(f[1])).append(" },\n");
		}
		sb.append("\t\t};\n\t}\n}\n");
		return sb.toString();
	}

	private static String quote(String s) {
		// null becomes the Java literal null.
		if (s == null)
			return "null";
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Quotes and backslashes get a backslash, and newline and carriage return get their
			// short escapes. Other characters outside printable ASCII become four-digit unicode
			// escapes, so a tab becomes the escape for 0009. Line breaks cannot use the unicode
			// form, because Java translates those escapes before reading the source, so one inside
			// a literal would end the line.
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c == '\n')
				sb.append("\\n");
			else if (c == '\r')
				sb.append("\\r");
			else if (c < 32 || c > 126)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.append('"').toString();
	}

	// ---------------------------------------------------------------- parsing

	/** Parses an expression into its tree. */
	public Node parse(String expression) throws FormulaSyntaxErrorException {
		// A null expression is reported as empty. So is text holding only blanks and comments,
		// since no statement is then read.
		if (expression == null)
			throw error("empty formula");
		src = expression;
		pos = 0;
		// Loads the first token; every parsing method expects the current token to be read
		// already.
		next();
		Vector<Node> stmts = new Vector<Node>();
		while (tokType != 0)
			stmts.add(statement());
		if (stmts.isEmpty())
			throw error("empty formula");
		// A single statement is returned as it is, and several are wrapped in a BLOCK. For
		// example, "x = 1; x + 2" gives BLOCK(ASSIGN, BIN).
		return stmts.size() == 1 ? stmts.get(0) : new Node(BLOCK, null, null, stmts.toArray(new Node[0]));
	}

	private FormulaSyntaxErrorException error(String what) {
		// The position is where scanning stopped, which is just past the token being looked at.
		return new FormulaSyntaxErrorException(what + " at " + pos + ": " + src);
	}

	private void next() throws FormulaSyntaxErrorException {
		int n = src.length();
		// Skips whitespace and both comment styles, in any mix, before the token; a block comment
		// without its end is an error.
		while (pos < n) {
			char c = src.charAt(pos);
			if (Character.isWhitespace(c))
				pos++;
			else if (src.startsWith("//", pos)) {
				int e = src.indexOf('\n', pos);
				pos = e < 0 ? n : e + 1;
			} else if (src.startsWith("/*", pos)) {
				int e = src.indexOf("*/", pos + 2);
				if (e < 0)
					throw error("unclosed comment");
				pos = e + 2;
			} else
				break;
		}
		// At the end of the text the token kind is 0, so every is() check fails.
		if (pos >= n) {
			tokType = 0;
			tok = "";
			return;
		}
		char c = src.charAt(pos);
		int s = pos;
		// A number starts with a digit, or with a dot followed by one such as ".5". It takes every
		// following digit and dot, so "1.2.3" is read as one token.
		if (Character.isDigit(c) || (c == '.' && pos + 1 < n && Character.isDigit(src.charAt(pos + 1)))) {
			while (pos < n && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.'))
				pos++;
			tokType = 1;
			tok = src.substring(s, pos);
		} else if (c == '"' || c == '\'') {
			int e = src.indexOf(c, pos + 1);
			if (e < 0)
				throw error("unclosed string");
			tokType = 2;
			tok = src.substring(pos + 1, e);
			pos = e + 1;
		} else if (c == '@') {
			pos++;
			if (pos < n && src.charAt(pos) == '"') {
				int e = src.indexOf('"', pos + 1);
				if (e < 0)
					throw error("unclosed name");
				tok = src.substring(pos + 1, e);
				pos = e + 1;
			} else {
				s = pos;
				while (pos < n && (Character.isJavaIdentifierPart(src.charAt(pos)) || src.charAt(pos) == '.'))
					pos++;
				if (s == pos)
					throw error("name expected");
				tok = src.substring(s, pos);
			}
			tokType = 3;
		} else if (Character.isJavaIdentifierStart(c)) {
			while (pos < n && Character.isJavaIdentifierPart(src.charAt(pos)))
				pos++;
			tokType = 4;
			tok = src.substring(s, pos);
		} else {
			// Two-character operators are tried first so that "<=" is not split into "<" and "=".
			// Any other character, even one no rule accepts, becomes a one-character operator that
			// primary may then reject.
			String[] two = { "==", "!=", "<>", "<=", ">=", "&&", "||" };
			tokType = 5;
			for (String t : two)
				if (src.startsWith(t, pos)) {
					tok = t;
					pos += 2;
					return;
				}
			tok = String.valueOf(c);
			pos++;
		}
	}

	private boolean is(String t) {
		return (tokType == 5 || tokType == 4) && tok.equalsIgnoreCase(t);
	}

	private void expect(String t) throws FormulaSyntaxErrorException {
		if (!is(t))
			throw error("'" + t + "' expected");
		next();
	}

	private int typeOf(String word) {
		String w = word.toUpperCase();
		for (int i = 0; i < TYPES.length; i++)
			if (TYPES[i].equals(w))
				return i;
		return -1;
	}

	private Node statement() throws FormulaSyntaxErrorException {
		Node n;
		// A lone ';' is an empty BLOCK, which analyse types as VOID.
		if (is(";")) {
			next();
			return new Node(BLOCK, null, null);
		}
		// A braced block reads statements until '}'; reaching the end of the text first is an
		// error.
		if (is("{")) {
			next();
			Vector<Node> v = new Vector<Node>();
			while (!is("}")) {
				if (tokType == 0)
					throw error("'}' expected");
				v.add(statement());
			}
			next();
			return new Node(BLOCK, null, null, v.toArray(new Node[0]));
		}
		if (is("return")) {
			next();
			n = new Node(RETURN, null, null, expression());
		} else if (is("if")) {
			next();
			Node cond = expression();
			if (is("then"))
				next();
			Node then = statement();
			Node other = null;
			if (is("else")) {
				next();
				other = statement();
			}
			return other == null ? new Node(IF, null, null, cond, then) : new Node(IF, null, null, cond, then, other);
		} else if (tokType == 4 && (is("global") || is("local") || typeOf(tok) >= 0)) {
			boolean global = is("global");
			if (is("global") || is("local"))
				next();
			if (tokType != 4 || typeOf(tok) < 0)
				throw error("type expected");
			int type = typeOf(tok);
			next();
			if (is("[")) {
				next();
				expect("]");
				type += DataTypeDef.ARRAY;
			}
			Vector<Node> decls = new Vector<Node>();
			// Several names may share one declaration, so "number a = 1, b" gives a BLOCK of two
			// DECL nodes. The loop condition only looks at the ',' and the next round consumes it.
			do {
				if (is(","))
					next();
				if (tokType != 4)
					throw error("variable name expected");
				String var = tok.toUpperCase();
				next();
				Node init = null;
				if (is("=")) {
					next();
					init = expression();
				}
				decls.add(init == null ? new Node(DECL, var, new int[] { type, global ? 1 : 0 })
						: new Node(DECL, var, new int[] { type, global ? 1 : 0 }, init));
			} while (is(","));
			n = decls.size() == 1 ? decls.get(0) : new Node(BLOCK, null, null, decls.toArray(new Node[0]));
		} else if (tokType == 4 && peekAssign()) {
			String var = tok.toUpperCase();
			next();
			next();
			n = new Node(ASSIGN, var, null, expression());
		} else
			n = expression();
		// A ';' after a statement is optional.
		if (is(";"))
			next();
		return n;
	}

	private boolean peekAssign() {
		// Reads the raw text after the current identifier rather than tokens. So "x = 1" is an
		// assignment and "x == 1" is a comparison, while a comment between the name and '=' stops
		// it from being an assignment.
		int p = pos;
		while (p < src.length() && Character.isWhitespace(src.charAt(p)))
			p++;
		return p < src.length() && src.charAt(p) == '=' && (p + 1 >= src.length() || src.charAt(p + 1) != '=');
	}

	private Node expression() throws FormulaSyntaxErrorException {
		// The expression form of if needs both then and else and binds loosest, so the else branch
		// takes the rest of the expression.
		if (is("if")) {
			next();
			Node cond = expression();
			expect("then");
			Node then = expression();
			expect("else");
			return new Node(IF, null, null, cond, then, expression());
		}
		// Precedence from loosest: or, and, not with one comparison, + and -, * / %, unary sign,
		// then primary. Each loop builds left-associative nodes, so "a - b - c" is (a - b) - c.
		Node n = and();
		while (is("or") || is("||")) {
			next();
			n = new Node(BIN, "OR", null, n, and());
		}
		return n;
	}

	private Node and() throws FormulaSyntaxErrorException {
		Node n = not();
		while (is("and") || is("&&")) {
			next();
			n = new Node(BIN, "AND", null, n, not());
		}
		return n;
	}

	private Node not() throws FormulaSyntaxErrorException {
		// not applies to the whole comparison after it, so "not a = b" is NOT(a = b).
		if (is("not") || is("!")) {
			next();
			return new Node(NOT, null, null, not());
		}
		Node n = add();
		// Only one comparison is taken, so "a < b < c" stops after "a < b" and the rest fails as a
		// new statement. Storing "==" and "!=" as "=" and "<>" leaves later code with only six
		// comparison operators.
		if (tokType == 5 && (is("=") || is("==") || is("!=") || is("<>") || is("<") || is(">") || is("<=") || is(">="))) {
			String op = tok.equals("==") ? "=" : tok.equals("!=") ? "<>" : tok;
			next();
			n = new Node(BIN, op, null, n, add());
		} else if (is("in")) {
			next();
			n = new Node(CALL, "IN", null, n, add());
		}
		return n;
	}

	private Node add() throws FormulaSyntaxErrorException {
		Node n = mul();
		while (tokType == 5 && (is("+") || is("-"))) {
			String op = tok;
			next();
			n = new Node(BIN, op, null, n, mul());
		}
		return n;
	}

	private Node mul() throws FormulaSyntaxErrorException {
		Node n = unary();
		while (tokType == 5 && (is("*") || is("/") || is("%"))) {
			String op = tok;
			next();
			n = new Node(BIN, op, null, n, unary());
		}
		return n;
	}

	private Node unary() throws FormulaSyntaxErrorException {
		// A leading '-' becomes NEG, and a leading '+' is dropped.
		if (tokType == 5 && is("-")) {
			next();
			return new Node(NEG, null, null, unary());
		}
		if (tokType == 5 && is("+")) {
			next();
			return unary();
		}
		return primary();
	}

	private Node primary() throws FormulaSyntaxErrorException {
		String t = tok;
		switch (tokType) {
		case 0:
			throw error("unexpected end");
		case 1:
			next();
			// Digits with a dot become a BigDecimal and others a Long, so a whole number beyond
			// the Long range throws NumberFormatException rather than a syntax error.
			return new Node(LIT, null, t.indexOf('.') >= 0 ? (Object) new BigDecimal(t) : (Object) Long.valueOf(t));
		case 2:
			next();
			return new Node(LIT, null, t);
		case 3:
			next();
			// Names after '@' are uppercased, as are the calls and variables below, so later name
			// matching ignores case.
			return new Node(REF, t.toUpperCase(), null);
		case 4:
			next();
			// true, false and null are read as literals in any case.
			if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
				return new Node(LIT, null, Boolean.valueOf(t.toLowerCase()));
			if (t.equalsIgnoreCase("null"))
				return new Node(LIT, null, null);
			// A name followed by '(' is a call whose arguments are expressions separated by
			// commas.
			if (is("(")) {
				next();
				Vector<Node> args = new Vector<Node>();
				while (!is(")")) {
					args.add(expression());
					if (is(","))
						next();
					else if (!is(")"))
						throw error("')' expected");
				}
				next();
				return new Node(CALL, t.toUpperCase(), null, args.toArray(new Node[0]));
			}
			// Any other bare identifier is a VAR, which analyse resolves as a local variable, a
			// system variable or a reference.
			return new Node(VAR, t.toUpperCase(), null);
		default:
			// Parentheses only group and leave no node of their own.
			if (is("(")) {
				next();
				Node n = expression();
				expect(")");
				return n;
			}
			if (is("[")) {
				next();
				Vector<Node> v = new Vector<Node>();
				while (!is("]")) {
					v.add(expression());
					if (is(","))
						next();
					else if (!is("]"))
						throw error("']' expected");
				}
				next();
				return new Node(ARRAY, null, null, v.toArray(new Node[0]));
			}
			throw error("unexpected '" + t + "'");
		}
	}

	// ---------------------------------------------------------------- analysis

	static boolean isAggregation(String f) {
		// Exact, case-sensitive match; callers pass uppercased names.
		for (String a : AGG)
			if (a.equals(f))
				return true;
		return false;
	}

	static boolean isSysVar(String name) {
		for (String s : SYSVARS)
			if (s.equals(name))
				return true;
		return false;
	}

	private static boolean hasReturn(Node n) {
		// Looks for a RETURN only through blocks and if branches, the only places where statements
		// can stand.
		if (n.op == RETURN)
			return true;
		if (n.op == BLOCK || n.op == IF)
			for (Node c : n.k)
				if (hasReturn(c))
					return true;
		return false;
	}

	private int returnType(Node n, FormulaContainer fc, Hashtable<String, Integer> vars, int dflt) {
		// Gives the type of the first RETURN in source order, skipping an IF's condition. So "if x
		// then return 1 else return 'a'" takes INTEGER from the then-branch.
		if (n.op == RETURN)
			return n.k[0].type;
		if (n.op == BLOCK || n.op == IF)
			for (int i = n.op == IF ? 1 : 0; i < n.k.length; i++)
				if (hasReturn(n.k[i]))
					return returnType(n.k[i], fc, vars, dflt);
		return dflt;
	}

	private static boolean isConstant(Node n) {
		// A tree is constant when no node reads or writes a name or calls a function, such as "1 +
		// 2" or "[1, 'a']".
		if (n.op == REF || n.op == VAR || n.op == CALL || n.op == DECL || n.op == ASSIGN)
			return false;
		for (Node c : n.k)
			if (!isConstant(c))
				return false;
		return true;
	}

	/** Finds the kind of each name and the type of each node (kept in the node). */
	private int analyse(Node n, FormulaContainer fc, NameCollector nc, FormulaInfo info, Hashtable<String, Integer> vars,
			String self) throws FormulaSyntaxErrorException {
		// Children are analysed first so each case can use their types in kt. callType analyses an
		// aggregation's arguments itself, so they are skipped here and walked only once.
		int[] kt = new int[n.k.length];
		if (!(n.op == CALL && isAggregation(n.s)))
			for (int i = 0; i < n.k.length; i++)
				kt[i] = analyse(n.k[i], fc, nc, info, vars, self);
		int type;
		switch (n.op) {
		case LIT:
			// null is VOID, a Long is INTEGER, and any other number (a BigDecimal) is NUMBER.
			type = n.v == null ? DataTypeDef.VOID : n.v instanceof String ? DataTypeDef.STRING : n.v instanceof Boolean
					? DataTypeDef.BOOLEAN : n.v instanceof Long ? DataTypeDef.INTEGER : DataTypeDef.NUMBER;
			break;
		case REF:
			type = refType(n.s, fc, nc, info, self);
			break;
		case VAR:
			// A bare name is first looked up as a local variable seen earlier in the walk, then as
			// a system variable, and otherwise resolved like a name after '@'.
			if (vars.containsKey(n.s))
				type = vars.get(n.s);
			else if (isSysVar(n.s))
				type = sysVar(n.s, info);
			else
				type = refType(n.s, fc, nc, info, self);
			break;
		case DECL:
			type = ((int[]) n.v)[0];
			vars.put(n.s, type);
			// A global needs the container's parser option to allow it. Its name and type go into
			// the container's global table, where refType finds them for later formulas.
			if (((int[]) n.v)[1] == 1) {
				ParserOption po = fc == null ? null : fc.getParserOption();
				if (po != null && !po.isSupportGlobal())
					throw error("global variable not allowed");
				info.isGlobal = true;
				if (fc != null && fc.getGVarTable() != null)
					fc.getGVarTable().put(n.s, new SymbolInfo(n.s, type));
			}
			break;
		case ASSIGN:
			// An assignment keeps the variable's declared type; an undeclared variable takes the
			// type of its value and is declared by this assignment.
			type = vars.containsKey(n.s) ? vars.get(n.s) : kt[0];
			vars.put(n.s, type);
			break;
		case BIN:
			// Examples: "a" + 1 is STRING, date - date is NUMBER, and date + 3 keeps the date's
			// type. Any division is NUMBER unless an operand is CURRENCY. Otherwise the larger
			// type code wins when both codes, without the array offset, are at most CURRENCY, and
			// the result is NUMBER if not.
			if ("AND".equals(n.s) || "OR".equals(n.s) || isCompare(n.s))
				type = DataTypeDef.BOOLEAN;
			else if (n.s.equals("+") && (kt[0] == DataTypeDef.STRING || kt[1] == DataTypeDef.STRING))
				type = DataTypeDef.STRING;
			else if (n.s.equals("-") && isDate(kt[0]) && isDate(kt[1]))
				type = DataTypeDef.NUMBER;
			else if ((n.s.equals("+") || n.s.equals("-")) && isDate(kt[0]))
				type = kt[0];
			else if (n.s.equals("/"))
				type = kt[0] == DataTypeDef.CURRENCY || kt[1] == DataTypeDef.CURRENCY ? DataTypeDef.CURRENCY : DataTypeDef.NUMBER;
			else
				type = Math.max(kt[0] % DataTypeDef.ARRAY, kt[1] % DataTypeDef.ARRAY) <= DataTypeDef.CURRENCY
						? Math.max(kt[0], kt[1]) : DataTypeDef.NUMBER;
			break;
		case NOT:
			type = DataTypeDef.BOOLEAN;
			break;
		case NEG:
		case RETURN:
			type = kt[0];
			break;
		case IF:
			// An IF takes its then-branch's type.
			type = kt.length > 1 ? kt[1] : DataTypeDef.VOID;
			break;
		case BLOCK:
			// A block takes its last statement's type; an empty block is VOID.
			type = kt.length == 0 ? DataTypeDef.VOID : kt[kt.length - 1];
			break;
		case ARRAY:
			// An array is its first element's base type plus the array offset; an empty array is a
			// STRING array.
			type = (kt.length == 0 ? DataTypeDef.STRING : kt[0] % DataTypeDef.ARRAY) + DataTypeDef.ARRAY;
			break;
		default:
			type = callType(n, kt, fc, nc, info, vars, self);
		}
		// Kept in the node so returnType can read a RETURN's type after the walk.
		n.type = type;
		return type;
	}

	static boolean isCompare(String op) {
		return op.equals("=") || op.equals("<>") || op.equals("<") || op.equals(">") || op.equals("<=") || op.equals(">=");
	}

	private static boolean isDate(int t) {
		return t == DataTypeDef.DATE || t == DataTypeDef.DATETIME || t == DataTypeDef.TIME;
	}

	private int sysVar(String name, FormulaInfo info) {
		// Each variable is recorded once; page-number variables and TOTALPAGES also flag page use.
		info.setUseSysVar(true);
		if (!info.refSysVars.contains(name))
			info.refSysVars.add(name);
		if (name.endsWith("PAGENUMBER") || name.equals("TOTALPAGES"))
			info.setUsePageVar(true);
		// The type comes from the name's ending: FETCHDATE is DATE, PRINTTIME is TIME, USERNAME
		// and REPORT_NAME are STRING, and the rest, such as RECORDNUMBER, are INTEGER.
		if (name.endsWith("DATE"))
			return DataTypeDef.DATE;
		if (name.endsWith("TIME"))
			return DataTypeDef.TIME;
		return name.equals("USERNAME") || name.equals("REPORT_NAME") ? DataTypeDef.STRING : DataTypeDef.INTEGER;
	}

	private int refType(String name, FormulaContainer fc, NameCollector nc, FormulaInfo info, String self)
			throws FormulaSyntaxErrorException {
		// The collector hears of every name before the name is resolved.
		if (nc != null)
			nc.foundName(name, false);
		// Checks run in this order, so a system variable hides a formula of the same name.
		// Likewise a formula hides a parameter, a parameter hides a measure, and a measure hides a
		// column.
		if (isSysVar(name))
			return sysVar(name, info);
		if (name.equals(self))
			throw error("formula refers to itself");
		// Without a container every name is a field of type STRING.
		if (fc == null) {
			add(info.refDBfield, name);
			return DataTypeDef.STRING;
		}
		JetRptFormula f = fc.getFormula(name);
		if (f != null) {
			add(info.refFormula, name);
			FormulaInfo fi = f.formulainfo;
			// A referenced formula that uses a running total makes this formula do so too.
			if (fi != null && fi.isRefRunningTotal())
				info.setRefRunningTotal(true);
			// Uses the referenced formula's own type when it has been analysed, and STRING
			// otherwise.
			return fi != null && fi.formulatype != null ? fi.formulatype.getDataType() : DataTypeDef.STRING;
		}
		SymbolInfo p;
		try {
			p = fc.getParameterType(name);
		} catch (RuntimeException e) {
			p = null; // the container throws for a name that is no parameter
		}
		if (p != null) {
			add(info.refParameter, name);
			return p.getDataType();
		}
		SymbolInfo m;
		try {
			m = fc.getMeasure(name);
		} catch (RuntimeException e) {
			m = null;
		}
		if (m != null) {
			add(info.refMeasure, name);
			return m.getDataType();
		}
		// The database column type is tried before the other SQL type lookup. A name found by
		// neither may still be a global declared by an earlier formula, which is not listed among
		// the references.
		DbColDesc d = fc.getDbSQLType(name);
		if (d == null)
			d = fc.getSQLType(name);
		if (d == null && (fc.getGVarTable() == null || fc.getGVarTable().get(name) == null))
			throw error("unknown name @" + name);
		if (d == null)
			return fc.getGVarTable().get(name).getDataType();
		add(info.refDBfield, name);
		// An array column adds the array offset to its mapped type.
		int t = DataTypeDef.SqlToFml(d.getSqlType());
		return d.isArray() ? t + DataTypeDef.ARRAY : t;
	}

	private static void add(Vector v, String s) {
		// Adds only names not yet present, keeping the order in which they were first seen.
		if (!v.contains(s))
			v.add(s);
	}

	private int callType(Node n, int[] kt, FormulaContainer fc, NameCollector nc, FormulaInfo info,
			Hashtable<String, Integer> vars, String self) throws FormulaSyntaxErrorException {
		String f = n.s;
		// Every called function is listed once; NEXT, PREV, PREVIOUS and ISNORECORD also set
		// flags.
		add(info.calledFunctions, f);
		if (f.equals("NEXT") || f.equals("PREV") || f.equals("PREVIOUS"))
			info.setNextPrev(true);
		if (f.equals("ISNORECORD"))
			info.setIsNoRecordCalled(true);
		if (isAggregation(f)) {
			// An aggregation needs at least the value to aggregate.
			if (n.k.length == 0)
				throw error(f + " needs a field");
			int t = analyse(n.k[0], fc, nc, info, vars, self);
			StringBuffer groups = new StringBuffer();
			// Remaining arguments that are plain names form the group path, joined by
			// AggDesc.delim; other arguments are only analysed.
			for (int i = 1; i < n.k.length; i++) {
				analyse(n.k[i], fc, nc, info, vars, self);
				if (n.k[i].op == REF || n.k[i].op == VAR)
					groups.append(groups.length() > 0 ? AggDesc.delim : "").append(n.k[i].s);
			}
			// Only an aggregation of a plain name gets an AggDesc. SUM(@Amount, @Region) gives SUM
			// of AMOUNT by REGION, while SUM(@Amount * 2) is typed but records no AggDesc. AVERAGE
			// is stored as AVG.
			if (n.k[0].op == REF || n.k[0].op == VAR) {
				AggDesc d = new AggDesc(f.equals("AVERAGE") ? "AVG" : f, n.k[0].s, groups.toString());
				// onFml tells whether the aggregated name is a formula.
				d.onFml = fc != null && fc.getFormula(n.k[0].s) != null;
				Aggregation a = new Aggregation(d);
				info.refAggregation.add(a);
				// aggdesc keeps the first aggregation met.
				if (info.aggdesc == null)
					info.aggdesc = d;
			}
			// COUNT, DISTINCTCOUNT and COUNTDISTINCT give INTEGER. AVG and AVERAGE give NUMBER
			// unless the value is CURRENCY, and the other aggregations give the value's type.
			if (f.startsWith("COUNT") || f.endsWith("COUNT"))
				return DataTypeDef.INTEGER;
			if (f.equals("AVG") || f.equals("AVERAGE"))
				return t == DataTypeDef.CURRENCY ? t : DataTypeDef.NUMBER;
			return t;
		}
		if (f.equals("GROUPBY")) {
			// GROUPBY lists only those of its arguments written with '@'.
			info.isGroupby = true;
			for (Node c : n.k)
				if (c.op == REF)
					add(info.GroupbyNames, c.s);
		}
		return JavaFormula.functionType(f, kt);
	}

	private static SqlwNode toSqlw(Node n) {
		// Builds the copy bottom-up.
		SqlwNode[] c = new SqlwNode[n.k.length];
		for (int i = 0; i < c.length; i++)
			c[i] = toSqlw(n.k[i]);
		switch (n.op) {
		case LIT:
			// String literals become SQL text with doubled single quotes, so It's becomes 'It''s';
			// other values use String.valueOf.
			return new SqlwNode("LIT", n.v instanceof String ? "'" + ((String) n.v).replace("'", "''") + "'" : String.valueOf(n.v), null);
		case REF:
		case VAR:
			return new SqlwNode("NAME", n.s, null);
		case BIN:
		case CALL:
			return new SqlwNode(n.s, n.s, c);
		case NOT:
			return new SqlwNode("NOT", "NOT", c);
		case NEG:
			// NEG becomes 0 minus its operand.
			return new SqlwNode("-", "-", new SqlwNode[] { new SqlwNode("LIT", "0", null), c[0] });
		default:
			// Kinds without a mapping are labelled by their decimal kind value.
			return new SqlwNode(String.valueOf(n.op), n.s, c);
		}
	}
}
