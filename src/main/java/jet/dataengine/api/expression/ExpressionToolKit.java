package jet.dataengine.api.expression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.expression.BinaryExpr;
import jet.dataengine.expression.MultiExpr;
import jet.dataengine.expression.VariableExpr;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDatabase;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * Walks, copies, renames and combines expression trees.
 */
public class ExpressionToolKit {
	/** The leaves of the tree, in order. */
	private static void leaves(IExpression e, Vector out) {
		// Walks depth-first, left to right. A node with null or no children counts as a leaf, and
		// a null tree adds nothing.
		if (e == null)
			return;
		IExpression[] c = e.getChildren();
		if (c == null || c.length == 0)
			out.addElement(e);
		else
			for (int i = 0; i < c.length; i++)
				leaves(c[i], out);
	}

	private static Vector leaves(IExpression e, Class kind) {
		Vector all = new Vector(), ret = new Vector();
		leaves(e, all);
		// Keeps the leaf order and any duplicates.
		for (int i = 0; i < all.size(); i++)
			if (kind.isInstance(all.elementAt(i)))
				ret.addElement(all.elementAt(i));
		return ret;
	}

	/** Whether the two trees read the same (both null counts as equal). */
	public static boolean equals(IExpression e1, IExpression e2) {
		if (e1 == null || e2 == null)
			return e1 == e2;
		// Different classes are never equal, even with the same text. Text is compared ignoring
		// case, so a > 1 equals A > 1.
		return e1.getClass() == e2.getClass() && e1.toExpString().equalsIgnoreCase(e2.toExpString());
	}

	public static IExpression cloneExpression(IExpression e) {
		return e == null ? null : (IExpression) e.clone();
	}

	/** The column and formula references of the tree. */
	public static Vector getALLRefForChildren(IExpression e) {
		Vector all = new Vector(), ret = new Vector();
		leaves(e, all);
		for (int i = 0; i < all.size(); i++)
			if (all.elementAt(i) instanceof IReference || all.elementAt(i) instanceof IFormula)
				ret.addElement(all.elementAt(i));
		return ret;
	}

	public static Vector getFormulaChildren(IExpression e) {
		return leaves(e, IFormula.class);
	}

	private static String[] names(Vector v) throws DSException {
		Vector n = new Vector();
		// Each name is returned once, in first-seen order, compared case-sensitively. A name that
		// cannot be read becomes DSException 5804.
		for (int i = 0; i < v.size(); i++) {
			String s;
			try {
				s = ((IVariableExpression) v.elementAt(i)).getName();
			} catch (ConditionException e) {
				throw new DSException(5804, new Object[] { v.elementAt(i) }, e);
			}
			if (!n.contains(s))
				n.addElement(s);
		}
		return (String[]) n.toArray(new String[n.size()]);
	}

	public static String[] getDependentRefNames(IExpression e) throws DSException {
		return names(leaves(e, IReference.class));
	}

	public static String[] getDependentForNames(IExpression e) throws DSException {
		return names(leaves(e, IFormula.class));
	}

	/** The parameters the tree names: unchecked leaves written as @name or :name. */
	public static String[] getDependentParNames(IExpression e) throws DSException, ConditionException {
		Vector v = leaves(e, IUnCheckedVariableExpression.class), n = new Vector();
		for (int i = 0; i < v.size(); i++) {
			String s = ((IUnCheckedVariableExpression) v.elementAt(i)).getValue();
			// Only values longer than one character that start with @ or : count. Quotes are
			// dropped, so @"Start Date" gives Start Date.
			if (s != null && s.length() > 1 && (s.charAt(0) == '@' || s.charAt(0) == ':')) {
				String p = s.substring(1).replace("\"", "");
				if (!n.contains(p))
					n.addElement(p);
			}
		}
		return (String[]) n.toArray(new String[n.size()]);
	}

	/** The name under which the value of a reference with this build-in name flag is kept. */
	public static String getNameWithBuildNameFlag(String name, int flag) {
		// Flag 0 keeps the name; flag 2 turns Total into Total#2.
		return flag == 0 ? name : name + "#" + flag;
	}

	public static IExpression[] getSubExpsofMultiExp(IUnCheckedMultiExpression e) throws ConditionException {
		return e.getExpressions();
	}

	public static IUnCheckedVariableExpression[] getUnCheckedVariableExpressions(IUnCheckedExpression e) {
		Vector v = leaves(e, IUnCheckedVariableExpression.class);
		return (IUnCheckedVariableExpression[]) v.toArray(new IUnCheckedVariableExpression[v.size()]);
	}

	public static void rename(IReference ref, String name) {
		ref.setName(name);
	}

	public static void rename(IFormula f, String name) {
		f.setName(name);
	}

	/** Renames every reference, formula and unchecked name oldName (case ignored) to newName. */
	public static void rename(IExpression e, String oldName, String newName) throws ConditionException, DSException {
		Vector all = new Vector();
		leaves(e, all);
		// Only leaves are renamed. References and formulas must match oldName ignoring case, and
		// unchecked leaves go through replaceName.
		for (int i = 0; i < all.size(); i++) {
			Object o = all.elementAt(i);
			if (o instanceof IReference && ((IReference) o).getName().equalsIgnoreCase(oldName))
				((IReference) o).setName(newName);
			else if (o instanceof IFormula && ((IFormula) o).getName().equalsIgnoreCase(oldName))
				((IFormula) o).setName(newName);
			else if (o instanceof IUnCheckedVariableExpression)
				replaceName((IUnCheckedVariableExpression) o, oldName, newName);
		}
	}

	/**
	 * In the unchecked leaves, replaces the name oldName (case ignored), alone or as the last part
	 * of a qualified name, by newName.
	 */
	public static void replaceAllName(IUnCheckedExpression e, String oldName, String newName) {
		IUnCheckedVariableExpression[] v = getUnCheckedVariableExpressions(e);
		for (int i = 0; i < v.length; i++)
			replaceName(v[i], oldName, newName);
	}

	private static void replaceName(IUnCheckedVariableExpression v, String oldName, String newName) {
		String s = v.getValue();
		if (s == null)
			return;
		// Only the part after the last dot is compared. Without a dot the whole value is the name.
		int dot = s.lastIndexOf('.');
		String last = s.substring(dot + 1);
		// A quoted last part is compared without its quotes, and the new name is written back
		// quoted: Orders."Amount" renamed to Total gives Orders."Total".
		String bare = last.startsWith("\"") && last.endsWith("\"") && last.length() > 1 ? last.substring(1, last.length() - 1) : last;
		// bare == last is an identity test that holds only when no quotes were stripped.
		if (bare.equalsIgnoreCase(oldName))
			v.setValue(s.substring(0, dot + 1) + (bare == last ? newName : "\"" + newName + "\""));
	}

	public static IExpression buildAndExpression(IExpression e1, IExpression e2) {
		// With one side null the other is returned as is, not copied. Both null gives null.
		if (e1 == null)
			return e2;
		if (e2 == null)
			return e1;
		return new BinaryExpr(OperatorTypes.AND, e1, e2);
	}

	/**
	 * An unchecked copy of the tree for the catalog's query: references and formulas become
	 * unchecked leaves naming them.
	 */
	public static IUnCheckedExpression buildUnCheckedExp(JetUDatabase db, IExpression e) throws ConditionException {
		if (e == null)
			return null;
		if (e instanceof IUnCheckedExpression)
			return (IUnCheckedExpression) e.clone();
		// Formulas are tested before plain variables so that they keep the @ marking a formula.
		if (e instanceof IFormula)
			return new VariableExpr("@" + ((IFormula) e).getName());
		if (e instanceof IVariableExpression)
			return new VariableExpr(((IVariableExpression) e).getName());
		// Any other leaf is kept as its text.
		IExpression[] c = e.getChildren();
		if (c == null || c.length == 0)
			return new VariableExpr(e.toExpString());
		IExpression[] u = new IExpression[c.length];
		for (int i = 0; i < c.length; i++)
			u[i] = buildUnCheckedExp(db, c[i]);
		// Two children give a binary node and any other count a multi node. The operator comes
		// from an unchecked binary node and is AND otherwise.
		int op = e instanceof IUnCheckedBinaryExpression ? ((IUnCheckedBinaryExpression) e).getOperator() : OperatorTypes.AND;
		return u.length == 2 ? (IUnCheckedExpression) new BinaryExpr(op, u[0], u[1]) : new MultiExpr(op, u);
	}

	public static IExpression toRuntimeColumnName(IExpression e, HashMap<String, String> names) throws ConditionException {
		return toRuntimeColumnName(e, names, null);
	}

	/**
	 * A copy of the tree whose references name the runtime columns: each name is looked up
	 * upper-cased in names. A reference to a denied name throws.
	 */
	public static IExpression toRuntimeColumnName(IExpression e, HashMap<String, String> names, HashSet<String> deny)
			throws ConditionException {
		// Works on a copy, so the tree passed in is left unchanged.
		IExpression c = cloneExpression(e);
		Vector refs = getALLRefForChildren(c);
		for (int i = 0; i < refs.size(); i++) {
			IVariableExpression v = (IVariableExpression) refs.elementAt(i);
			String n = v.getName();
			// A denied name matches as written or upper-cased, so deny may hold either form.
			if (deny != null && n != null && (deny.contains(n) || deny.contains(n.toUpperCase())))
				throw new ConditionException(5803, new Object[] { n });
			// The keys of names must be upper-case. A name without an entry is left as it is.
			String rt = names == null || n == null ? null : names.get(n.toUpperCase());
			if (rt != null) {
				if (v instanceof IReference)
					((IReference) v).setName(rt);
				else
					((IFormula) v).setName(rt);
			}
		}
		return c;
	}

	/**
	 * A copy of the tree whose business view names (qualified display names) are replaced by the
	 * mapping names of the catalog entities they show. A reference to a denied name throws.
	 */
	public static IExpression newExpWithQualifyNameExp(Scope scope, IExpression e, HashSet<String> deny) throws ConditionException {
		IExpression c = cloneExpression(e);
		Vector refs = getALLRefForChildren(c);
		for (int i = 0; i < refs.size(); i++) {
			IVariableExpression v = (IVariableExpression) refs.elementAt(i);
			String n = v.getName();
			if (deny != null && n != null && (deny.contains(n) || deny.contains(n.toUpperCase())))
				throw new ConditionException(5803, new Object[] { n });
			// A node that is not a DataElementInfo, or has no mapping name, leaves the name as it
			// is.
			BLNode node = scope.getBLNodeByQualifiedDisplayName(n);
			String m = node instanceof DataElementInfo ? ((DataElementInfo) node).getRefMappingName() : null;
			if (m != null) {
				if (v instanceof IReference)
					((IReference) v).setName(m);
				else
					((IFormula) v).setName(m);
			}
		}
		return c;
	}

	/**
	 * A copy of an unchecked tree of a catalog before V12, whose leaves naming a column of the
	 * query as table.column name the column's mapping name instead.
	 */
	public static IExpression buildUncheckedMappingNameExpression(IUnCheckedExpression e, RptPsqlQuery q) throws ConditionException {
		IUnCheckedExpression c = (IUnCheckedExpression) e.clone();
		IUnCheckedVariableExpression[] v = getUnCheckedVariableExpressions(c);
		for (int i = 0; i < v.length; i++) {
			String s = v[i].getValue();
			int dot = s == null ? -1 : s.lastIndexOf('.');
			// Values with no dot, or starting with one, have no table part and are skipped.
			if (dot <= 0)
				continue;
			String col = s.substring(dot + 1), tab = s.substring(0, dot);
			boolean quoted = col.startsWith("\"") && col.endsWith("\"") && col.length() > 1;
			col = unquote(col);
			// Only the last part of the qualifier is the table: "S"."Orders".Amt gives table
			// Orders and column Amt.
			tab = unquote(tab.substring(tab.lastIndexOf('.') + 1));
			for (int k = 0; k < q.vTables.size(); k++) {
				PsqlTable t = (PsqlTable) q.vTables.elementAt(k);
				// A table matches by its name, mapping name or correlation name, ignoring case.
				if (!tab.equalsIgnoreCase(t.getName()) && !tab.equalsIgnoreCase(t.getMappingName()) && !tab.equalsIgnoreCase(t.getCorrelationName()))
					continue;
				PsqlColumn pc = t.getColumnByName(col);
				// The first matching table whose column has a mapping name wins. A quoted column
				// gets its mapping name quoted again.
				if (pc != null && pc.getMappingName() != null) {
					v[i].setValue(quoted ? "\"" + pc.getMappingName() + "\"" : pc.getMappingName());
					break;
				}
			}
		}
		return c;
	}

	private static String unquote(String s) {
		return s.startsWith("\"") && s.endsWith("\"") && s.length() > 1 ? s.substring(1, s.length() - 1) : s;
	}
}
