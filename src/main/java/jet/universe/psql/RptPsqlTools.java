/*
 * Builds query model tables from catalog tables and queriables, copying their columns from the
 * catalog fields. For the catalog file it also encodes string arrays and condition trees as text.
 * join and split are inverse encodings of an array of texts in which nulls may occur.
 * writeExpression and readExpression do the same for an IExpression tree, using a prefix form with
 * quoted leaves.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.expression.MultiExpr;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUTableView;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * Turns catalog tables and queriables into query model tables, and writes the query model's
 * lists and condition trees as text for the catalog file.
 */
public class RptPsqlTools {

	/**
	 * A catalog table as a query table, with its columns when withColumns is set.
	 */
	public static PsqlTable UTableToPsqlTable(JetUTableView table, boolean withColumns) {
		// A table without a connection gets null for both the connection resource name and the
		// connection.
		JetUConnection conn = table.getConnection();
		PsqlTable t = new PsqlTable(table.getQualifier(), table.getOwner(), table.getTableName(),
				table.getResourceName(), conn == null ? null : conn.getResourceName(), conn);
		if (withColumns) {
			Vector fields = table.getFields();
			for (int i = 0; i < fields.size(); i++) {
				JetUField f = (JetUField) fields.elementAt(i);
				t.columns.add(new PsqlColumn(f.getFldName(), f.getResourceName(), f.getSqlType(), f.getPrecision(),
						f.getScale(), f.getNullable()));
			}
		}
		return t;
	}

	/**
	 * A query (or other queriable) used as a table of another query; its columns are its fields.
	 */
	public static PsqlTable UQueryToPsqlTable(JetUQueriable query) {
		// A queriable has no qualifier or owner; its resource name serves as both table name and
		// resource name, and setQueriable marks it as a query rather than a database table.
		PsqlTable t = new PsqlTable(null, null, query.getResourceName(), query.getResourceName(), null, null);
		t.setQueriable(true);
		Vector fields = query.getFields();
		for (int i = 0; i < fields.size(); i++) {
			JetUQueriableField f = (JetUQueriableField) fields.elementAt(i);
			DbColDesc d = f.getColDesc();
			t.columns.add(new PsqlColumn(f.getResourceName(), f.getResourceName(), d.getSqlType(), d.getPrecision(),
					d.getScale(), d.getNullable()));
		}
		return t;
	}

	/**
	 * Joins texts with '|', escaping '|' and '\' (null becomes an empty marker).
	 */
	static String join(String[] parts) {
		// For example, the texts "a|b", null and "c\" become a\|b|\0|c\\; an empty array gives an
		// empty string.
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				b.append('|');
			String s = parts[i];
			if (s == null) {
				// Backslash-zero can only stand for null, because a backslash in the text is
				// itself escaped and so never comes out as a lone backslash before 0.
				b.append("\\0");
				continue;
			}
			for (int k = 0; k < s.length(); k++) {
				char c = s.charAt(k);
				if (c == '|' || c == '\\')
					b.append('\\');
				b.append(c);
			}
		}
		return b.toString();
	}

	/**
	 * Reverses join: a backslash makes the next character literal, except that backslash-zero
	 * marks the piece as null. A backslash at the very end is kept as a plain character. The last
	 * piece is always added, so k unescaped bars give k + 1 pieces and an empty string gives one
	 * empty text.
	 */
	static String[] split(String s) {
		Vector v = new Vector();
		StringBuffer b = new StringBuffer();
		boolean isNull = false;
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if (c == '\\' && k + 1 < s.length()) {
				char n = s.charAt(++k);
				if (n == '0')
					isNull = true;
				else
					b.append(n);
			} else if (c == '|') {
				v.add(isNull ? null : b.toString());
				b.setLength(0);
				isNull = false;
			} else
				b.append(c);
		}
		v.add(isNull ? null : b.toString());
		return (String[]) v.toArray(new String[v.size()]);
	}

	/**
	 * A condition tree as text: a leaf is 'text' (quotes doubled), a node is (operator operand ...).
	 */
	static String writeExpression(IExpression e) {
		if (e == null)
			return "";
		StringBuffer b = new StringBuffer();
		write(e, b);
		return b.toString();
	}

	private static void write(IExpression e, StringBuffer b) {
		if (e == null) {
			b.append('~');
			return;
		}
		if (e instanceof IUnCheckedVariableExpression) {
			// A single quote inside a leaf is doubled, so the value O'Neil is written 'O''Neil'.
			b.append('\'').append(((IUnCheckedVariableExpression) e).getValue().replace("'", "''")).append('\'');
			return;
		}
		// Binary and multi expressions give their operator; any other node is written with
		// operator 0. A binary node with operator 3 and leaves a and b becomes (3 'a' 'b').
		int op = e instanceof IUnCheckedBinaryExpression ? ((IUnCheckedBinaryExpression) e).getOperator()
				: e instanceof IUnCheckedMultiExpression ? ((IUnCheckedMultiExpression) e).getOperator() : 0;
		b.append('(').append(op);
		IExpression[] c = e.getChildren();
		for (int i = 0; c != null && i < c.length; i++) {
			b.append(' ');
			write(c[i], b);
		}
		b.append(')');
	}

	static IExpression readExpression(String s) throws ConditionException {
		if (s == null || s.trim().length() == 0)
			return null;
		// A one-element array acts as the read position that the recursive calls share and
		// advance.
		int[] pos = { 0 };
		return read(s.trim(), pos, ExpressionFactoryCreator.getIExpressionFactory());
	}

	/**
	 * Reading past the end of malformed text raises StringIndexOutOfBoundsException from charAt,
	 * not ConditionException.
	 */
	private static IExpression read(String s, int[] pos, IExpressionFactory f) throws ConditionException {
		while (s.charAt(pos[0]) == ' ')
			pos[0]++;
		if (s.charAt(pos[0]) == '~') {
			pos[0]++;
			return null;
		}
		if (s.charAt(pos[0]) == '\'') {
			StringBuffer b = new StringBuffer();
			for (int i = pos[0] + 1;; i++) {
				char c = s.charAt(i);
				if (c == '\'') {
					// Two quotes in a row read as one quote; a single quote ends the leaf and
					// leaves the position just after it.
					if (i + 1 < s.length() && s.charAt(i + 1) == '\'') {
						b.append(c);
						i++;
					} else {
						pos[0] = i + 1;
						return f.createUnCheckedVariableExpression(b.toString());
					}
				} else
					b.append(c);
			}
		}
		// Steps over the opening parenthesis and reads the operator's digits; with no digits,
		// Integer.parseInt throws NumberFormatException.
		int i = ++pos[0];
		while (Character.isDigit(s.charAt(pos[0])))
			pos[0]++;
		int op = Integer.parseInt(s.substring(i, pos[0]));
		Vector c = new Vector();
		while (true) {
			while (s.charAt(pos[0]) == ' ')
				pos[0]++;
			if (s.charAt(pos[0]) == ')')
				break;
			c.add(read(s, pos, f));
		}
		pos[0]++;
		// Exactly two children make a binary expression through the factory; any other count makes
		// a MultiExpr. So a multi expression written with two children is read back as a binary
		// one.
		if (c.size() != 2)
			return new MultiExpr(op, (IExpression[]) c.toArray(new IExpression[c.size()]));
		return f.createUnCheckedBinaryExpression(op, (IExpression) c.elementAt(0), (IExpression) c.elementAt(1));
	}
}
