/*
 * Parses the text form of a data-engine expression back into a filter tree by recursive descent,
 * with the text and cursor held in instance fields. OR binds loosest, then AND, then the other
 * binary operators, then NOT, parentheses and single operands. The loop at each level makes chains
 * left-associative, so a OR b OR c becomes ((a OR b) OR c). Because the cursor lives in fields,
 * one instance runs one parse at a time.
 */
package jet.report.filter.convert;

import java.util.Hashtable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;

/**
 * Builds a filter tree from the text of an expression: operands (names, @formulas, quoted
 * strings, numbers), operators by their operator names, parentheses.
 */
public class CvIExpression {
	private static Hashtable<String, Integer> ops;
	private String s;
	private int pos;

	private static synchronized Hashtable<String, Integer> ops() {
		if (ops == null) {
			ops = new Hashtable<String, Integer>();
			// Scans only codes 0 to 1023 and keys them by upper-case name; when two codes share a
			// name, the lower code keeps it.
			for (int i = 0; i < 1024; i++) {
				String n = OperatorTypes.nameOf(i);
				if (n != null && n.length() > 0 && !ops.containsKey(n.toUpperCase()))
					ops.put(n.toUpperCase(), Integer.valueOf(i));
			}
		}
		return ops;
	}

	public JetFilterExpression cvIExpresstion(IExpression exp) throws ConditionException {
		if (exp == null)
			return null;
		s = exp.toExpString();
		pos = 0;
		JetFilterExpression ret = parse(0);
		skip();
		// Text left after a complete expression, such as a stray ')', raises ConditionException.
		if (pos < s.length())
			throw new ConditionException(2300101, new Object[] { s });
		return ret;
	}

	private void skip() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
			pos++;
	}

	/**
	 * level 0: OR, 1: AND, 2: comparison, 3: NOT and operands.
	 */
	private JetFilterExpression parse(int level) throws ConditionException {
		if (level == 3)
			return operand();
		JetFilterExpression left = parse(level + 1);
		while (true) {
			skip();
			int save = pos;
			String op = word();
			Integer code = op == null ? null : ops().get(op.toUpperCase());
			boolean logic = "AND".equalsIgnoreCase(op) || "OR".equalsIgnoreCase(op);
			// Each level accepts only its own words: OR at level 0, AND at level 1, and any other
			// known operator at level 2. Anything else rewinds the cursor, so an outer level can
			// try the word.
			boolean ok = code != null && (level == 0 ? "OR".equalsIgnoreCase(op) : level == 1 ? "AND".equalsIgnoreCase(op) : !logic);
			if (!ok) {
				pos = save;
				return left;
			}
			JetFilterExpression right = parse(level + 1);
			if (level < 2) {
				JetBinaryLogicExpression b = new JetBinaryLogicExpression();
				b.setOperator(code.intValue());
				b.setExpressions(left, right);
				left = b;
			} else {
				JetBinaryConditionExpression b = new JetBinaryConditionExpression();
				b.setOperator(code.intValue());
				b.setExpressions(left, right);
				left = b;
			}
		}
	}

	private String word() {
		skip();
		int st = pos;
		// A token is either a run of the symbols < > = ! or a run of letters, so '<=' stays one
		// token; a digit, a quote or any other character yields null.
		if (pos < s.length() && "<>=!".indexOf(s.charAt(pos)) >= 0) {
			while (pos < s.length() && "<>=!".indexOf(s.charAt(pos)) >= 0)
				pos++;
		} else {
			while (pos < s.length() && Character.isLetter(s.charAt(pos)))
				pos++;
		}
		return pos > st ? s.substring(st, pos) : null;
	}

	private JetFilterExpression operand() throws ConditionException {
		skip();
		if (pos >= s.length())
			throw new ConditionException(2300101, new Object[] { s });
		char c = s.charAt(pos);
		if (c == '(') {
			pos++;
			JetFilterExpression e = parse(0);
			skip();
			if (pos >= s.length() || s.charAt(pos) != ')')
				throw new ConditionException(2300101, new Object[] { s });
			pos++;
			return e;
		}
		int save = pos;
		String w = word();
		// NOT binds to a single operand, so NOT a op b parses as (NOT a) op b.
		if (w != null && w.equalsIgnoreCase("NOT") && ops().get("NOT") != null) {
			JetSingleLogicExpression n = new JetSingleLogicExpression();
			n.setOperator(ops().get("NOT").intValue());
			n.setExpression(operand());
			return n;
		}
		pos = save;
		if (c == '\'') {
			StringBuilder sb = new StringBuilder();
			// Two quotes in a row become one quote, the form JetConstantExpression writes; if the
			// closing quote is missing, the rest of the text becomes the value.
			for (pos++; pos < s.length(); pos++) {
				if (s.charAt(pos) == '\'') {
					if (pos + 1 < s.length() && s.charAt(pos + 1) == '\'')
						pos++;
					else
						break;
				}
				sb.append(s.charAt(pos));
			}
			pos++;
			JetConstantExpression k = new JetConstantExpression();
			k.setValueString(sb.toString());
			return k;
		}
		int st = pos;
		// A bare token ends at whitespace or at any of ( ) < > = ! , so a=b splits into a, = and
		// b.
		while (pos < s.length() && !Character.isWhitespace(s.charAt(pos)) && "()<>=!,".indexOf(s.charAt(pos)) < 0)
			pos++;
		String t = s.substring(st, pos);
		if (t.length() == 0)
			throw new ConditionException(2300101, new Object[] { s });
		JetVariableExpression v;
		// A token starting with @ becomes a formula reference, one starting with a digit or '-'
		// becomes a DOUBLE constant, and anything else becomes a field reference; for example, -5
		// is a number and @total is a formula named total.
		if (t.startsWith("@")) {
			JetFormulaExpression f = new JetFormulaExpression();
			f.setFormulaName(t.substring(1));
			v = f;
		} else if (Character.isDigit(t.charAt(0)) || t.charAt(0) == '-') {
			JetConstantExpression k = new JetConstantExpression();
			k.setValueString(t);
			k.setDataType(java.sql.Types.DOUBLE);
			v = k;
		} else {
			JetReferenceExpression r = new JetReferenceExpression();
			r.setAttributeName(t);
			v = r;
		}
		v.setName(t);
		return v;
	}
}
