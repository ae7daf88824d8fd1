/*
 * Stores a condition as a UFilterExpression child and converts between that catalog form and
 * expression trees on every access: setFilter replaces the stored tree, and getFilter rebuilds an
 * unchecked expression from it. Name lookups collect the variable leaves of the rebuilt tree,
 * strip an '@' prefix, and resolve the names against the enclosing unified view or database, both
 * found by walking the parents. Renaming edits the leaves of a freshly rebuilt tree and stores it
 * back through setFilter. Conversion failures are logged.
 */
package jet.universe.businesslogic.impl;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.log.JRLogger;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

/**
 * A condition of a business view; its first child is the condition in catalog form.
 */
public class FilterImpl extends BLNodeImpl implements FilterInfo {

	private static JRLogger logger = JRLogger.getLogger(FilterImpl.class.getName());

	public FilterImpl() {
	}

	public int getElementType() {
		return 6;
	}

	public void setFilter(IExpression filter) {
		// All stored trees are removed before the new one goes in at index 0, so at most one
		// remains. If conversion throws, the filter is left with none.
		Object[] old = getChildren().toArray();
		for (int i = 0; i < old.length; i++)
			if (old[i] instanceof UFilterExpression)
				remove((JetObject) old[i]);
		try {
			add(new IExpression2Jet().convert(filter), 0);
		} catch (ConditionException e) {
			logger.error("", e);
		}
	}

	public IExpression getFilter() {
		Vector c = getChildren();
		for (int i = 0; i < c.size(); i++)
			if (c.elementAt(i) instanceof UFilterExpression)
				try {
					// The first stored tree is used; the null context arguments leave names
					// exactly as written.
					return new Jet2IExpression().convert((UFilterExpression) c.elementAt(i), null, null, null);
				} catch (ConditionException e) {
					logger.error("", e);
				}
		return null;
	}

	/** The names the condition uses, without their '@' prefix. */
	private Vector names() {
		Vector ret = new Vector();
		leaves(getFilter(), ret);
		for (int i = 0; i < ret.size(); i++) {
			String s = ((IUnCheckedVariableExpression) ret.elementAt(i)).getValue();
			// E.g. "@Sales.Amount" becomes "Sales.Amount"; names without '@' are kept as they are.
			ret.set(i, s != null && s.startsWith("@") ? s.substring(1) : s);
		}
		return ret;
	}

	private static void leaves(IExpression e, Vector out) {
		if (e instanceof IUnCheckedVariableExpression)
			out.add(e);
		else if (e != null) {
			IExpression[] c = e.getChildren();
			for (int i = 0; c != null && i < c.length; i++)
				leaves(c[i], out);
		}
	}

	public Vector getReferredDataElements() {
		Vector ret = new Vector();
		JUnifiedBusinessView ubv = getUbv();
		Vector names = names();
		for (int i = 0; ubv != null && i < names.size(); i++) {
			BLNode n = names.elementAt(i) == null ? null : ubv.getByDisplayName((String) names.elementAt(i));
			// Duplicates are dropped, so a name used twice yields one node; names that resolve to
			// nothing are skipped.
			if (n != null && !ret.contains(n))
				ret.add(n);
		}
		return ret;
	}

	public Vector getReferredResourceEntities() {
		Vector ret = new Vector();
		JetUDatabase db = getDatabase();
		Vector names = names();
		for (int i = 0; db != null && i < names.size(); i++) {
			JetUResourceEntity e = names.elementAt(i) == null ? null : db.getResourceByName((String) names.elementAt(i));
			if (e != null && !ret.contains(e))
				ret.add(e);
		}
		return ret;
	}

	/**
	 * Renames the names of the condition (with or without '@').
	 */
	public void updateReferenceName(String oldName, String newName) {
		IExpression f = getFilter();
		Vector leaves = new Vector();
		leaves(f, leaves);
		boolean changed = false;
		for (int i = 0; i < leaves.size(); i++) {
			IUnCheckedVariableExpression v = (IUnCheckedVariableExpression) leaves.elementAt(i);
			String s = v.getValue();
			if (s == null)
				continue;
			// Matches ignore case, and the '@' form keeps its prefix: renaming Amount to Total
			// turns "@Amount" into "@Total".
			if (s.equalsIgnoreCase(oldName)) {
				v.setValue(newName);
				changed = true;
			} else if (s.startsWith("@") && s.substring(1).equalsIgnoreCase(oldName)) {
				v.setValue("@" + newName);
				changed = true;
			}
		}
		// Written back only on a change, because setFilter replaces the stored child.
		if (changed)
			setFilter(f);
	}
}
