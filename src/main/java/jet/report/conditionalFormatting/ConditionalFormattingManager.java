package jet.report.conditionalFormatting;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.exception.FormulaSyntaxErrorException;

/**
 * Keeps the conditional format lists of a report by data source and turns them into the
 * format rules of the properties they change: for each such property, the ordered
 * (condition, value) pairs, the first holding condition giving the value. The property is marked
 * changed by the rule's name.
 */
public class ConditionalFormattingManager {
	/**
	 * One rule: the conditions and the values they give, in order.
	 */
	public static class CfRule {
		/**
		 * conditions and values grow together, so the condition at index i gives the value at
		 * index i.
		 */
		public final Vector<IExpression> conditions = new Vector<IExpression>();
		public final Vector<Object> values = new Vector<Object>();
	}

	/**
	 * Per data source name, the registered pairs: index 0 holds the ConditionalFormatable and
	 * index 1 its list.
	 */
	private final Hashtable<String, Vector<Object[]>> units = new Hashtable<String, Vector<Object[]>>();
	private final Hashtable<String, CfRule> rules = new Hashtable<String, CfRule>();
	private final Vector<FormulaSyntaxErrorException> errors = new Vector<FormulaSyntaxErrorException>();
	/**
	 * Starts true so the first compile always runs; every add or remove sets it again.
	 */
	private boolean dirty = true;

	public void addCompileUnit(ConditionalFormatable obj, String dsName, JetRptConditionalFormatList list) {
		Vector<Object[]> v = units.get(dsName);
		if (v == null)
			units.put(dsName, v = new Vector<Object[]>());
		// Duplicates are not checked; the same pair added twice is built twice under one rule
		// name.
		v.add(new Object[] { obj, list });
		dirty = true;
	}

	public void removeCompileUnit(String dsName, JetRptConditionalFormatList list) {
		Vector<Object[]> v = units.get(dsName);
		if (v == null)
			return;
		// Matches by identity, so an equal but distinct list is not removed.
		for (Iterator<Object[]> it = v.iterator(); it.hasNext();)
			if (it.next()[1] == list)
				it.remove();
		// Drops the data source entry once its last unit is gone.
		if (v.isEmpty())
			units.remove(dsName);
		dirty = true;
	}

	public void forceRecompile(boolean b) {
		// Can only raise the flag; passing false keeps a pending recompile.
		dirty = dirty || b;
	}

	/**
	 * Builds the rules of every unit; universe and resource store are not needed for conditions
	 * already in expression form.
	 */
	public synchronized void compileCfFormula(Object universe, Object resourceStore) throws IOException {
		// Nothing has changed since the last build, so the rules and errors are kept.
		if (!dirty)
			return;
		rules.clear();
		errors.clear();
		for (Vector<Object[]> v : units.values()) {
			for (Object[] unit : v) {
				ConditionalFormatable obj = (ConditionalFormatable) unit[0];
				JetRptConditionalFormatList list = (JetRptConditionalFormatList) unit[1];
				HashMap<String, Integer> names = obj.getIndecialMapForCF();
				for (String cfName : names.keySet()) {
					CfRule rule = new CfRule();
					// Children are scanned in list order, so the rule's conditions keep the order
					// of the formats.
					for (Object o : list.getChildren()) {
						if (!(o instanceof JetRptConditionalFormat))
							continue;
						JetRptConditionalFormat f = (JetRptConditionalFormat) o;
						Object value = f.getFormatValue(cfName);
						// This format leaves the property alone.
						if (value == null)
							continue;
						try {
							IExpression exp = f.getIExpression(true);
							// A format without a condition adds nothing to the rule.
							if (exp != null) {
								rule.conditions.add(exp);
								rule.values.add(value);
							}
						} catch (ConditionException e) {
							// The failing format is recorded and skipped; the other formats still
							// make up the rule.
							errors.add(new FormulaSyntaxErrorException(e.getMessage()));
						}
					}
					JetProperty prop = obj.getPropertyByCFControlName(cfName);
					if (rule.conditions.isEmpty()) {
						// No format set this property, so its rule name is cleared.
						prop.setChangeByFmtt((String) null);
					} else {
						// For example, list L and control Bold give the rule L_Bold; units sharing
						// a list share names, so the later build replaces the earlier one.
						String ruleName = list.getInstName() + "_" + cfName;
						rules.put(ruleName, rule);
						prop.setChangeByFmtt(ruleName);
					}
				}
			}
		}
		// Cleared only after every unit is built, so a pass ended by an exception runs again next
		// time.
		dirty = false;
	}

	public CfRule getRule(String name) {
		return rules.get(name);
	}

	public boolean hasErrorDuringCompile() {
		return !errors.isEmpty();
	}

	/**
	 * Returns the live vector, which the next compile empties.
	 */
	public Vector getCompileError() {
		return errors;
	}
}
