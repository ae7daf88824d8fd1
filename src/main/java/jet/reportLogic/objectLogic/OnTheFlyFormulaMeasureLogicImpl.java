/*
 * Adds, finds, renames and removes the formulas and measures of a Scope. Lookups for adding and
 * renaming cover both kinds, so a name held by either is refused. Formula writes are checked by an
 * OnTheFlyFormulaCompiler before anything changes, but measure writes are not. Children join and
 * leave the set through the basic component logic, and a compiler is built for each call, so no
 * state is kept between calls.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import com.mirevo.resstore.ResourceStore;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaCompiler;
import jet.universe.businesslogic.BLNode;

/**
 * Keeps the formulas and measures a scope defines in the scope's formula and measure set, which
 * is created with the first one. In a business logic scope formulas are known by their qualified
 * display names. Every change recompiles the formulas of the scope.
 */
class OnTheFlyFormulaMeasureLogicImpl implements OnTheFlyFormulaMeasureLogic {

	/**
	 * With create false the scope is only read, so lookups never leave an empty set behind; a new
	 * set is made editable before the scope gets it.
	 */
	private static JetRptFlyFormulaMeasureSet getSet(Scope scope, boolean create) {
		JetRptFlyFormulaMeasureSet set = scope.getFlyFormulaMeasureSet();
		if (set == null && create) {
			set = new JetRptFlyFormulaMeasureSet(scope.getDataSourceName(), scope.getQueryName(), scope.getBVName(),
					scope.getScopeType());
			set.setEditable();
			scope.addFlyFormulaMeasureSet(set);
		}
		return set;
	}

	/**
	 * In a BL scope the name is qualified before the lookup, matching how formulas are stored; a
	 * null name or a missing set gives null.
	 */
	private static JetRptAbstractFormula findFormula(Scope scope, String displayName) {
		JetRptFlyFormulaMeasureSet set = getSet(scope, false);
		if (set == null || displayName == null)
			return null;
		return scope.isBL() ? set.getFlyFormulaByQualifiedDisplayName(scope.getQualifiedDisplayName(displayName))
				: set.getDyanmicFormulaByDisplayName(displayName);
	}

	/**
	 * Measures match by plain display name in every scope; a null name matches nothing, and a
	 * missing set is walked as an empty vector.
	 */
	private static JetRptFlyMeasure findMeasure(Scope scope, String displayName) {
		JetRptFlyFormulaMeasureSet set = getSet(scope, false);
		for (Object o : set == null ? new Vector() : set.getChildren())
			if (o instanceof JetRptFlyMeasure && ((JetRptFlyMeasure) o).getDisplayName().equals(displayName))
				return (JetRptFlyMeasure) o;
		return null;
	}

	public boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scope, String displayName) {
		return findFormula(scope, displayName) != null || findMeasure(scope, displayName) != null;
	}

	public List<JetRptAbstractFormula> getJetRptFlyFormulaList(Scope scope) {
		JetRptFlyFormulaMeasureSet set = getSet(scope, false);
		// Without a set, a new empty vector is returned, so adding to it does not reach the scope.
		return set == null ? new Vector<JetRptAbstractFormula>() : set.getDynamicFormulaList();
	}

	public JetRptAbstractFormula addOnTheFlyFormula(Scope scope, String displayName, String formula, int useType,
			ResourceStore rs) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException,
			UseTypeNotValidateException {
		return addOnTheFlyFormula(scope, false, displayName, formula, useType, rs);
	}

	/**
	 * An anonymous formula without a name is given the first free name "Formula1", "Formula2"...
	 */
	public JetRptAbstractFormula addOnTheFlyFormula(Scope scope, boolean anonymous, String displayName,
			String formula, int useType, ResourceStore rs) throws DisplayNameAlreadyExistsException,
			ParseFormulaFailedException, UseTypeNotValidateException {
		// Example: with Formula1 and Formula2 taken, the loop tests 1 and 2, stops at 3 and uses
		// Formula3. An anonymous formula that is given a name takes the else branch and is checked
		// like any other.
		if (displayName == null && anonymous) {
			int i = 1;
			while (checkOnTheFlyFormulaMeasureDisplayNameExists(scope, "Formula" + i))
				i++;
			displayName = "Formula" + i;
		} else if (checkOnTheFlyFormulaMeasureDisplayNameExists(scope, displayName))
			throw new DisplayNameAlreadyExistsException(displayName);
		// The name is qualified in a BL scope so that findFormula can find it again from the
		// display name.
		String name = scope.isBL() ? scope.getQualifiedDisplayName(displayName) : displayName;
		JetRptFlyFormula f = new JetRptFlyFormula(anonymous, name, formula, formula, useType);
		// The role is checked before the set is fetched with create true, so a rejected or
		// unparsable formula neither enters the set nor creates one.
		if (!checkOnTheFlyFormulaRoleValidate(scope, f, useType, rs))
			throw new UseTypeNotValidateException(displayName);
		ObjectLogicFactory.getBasicComponentLogic().add(getSet(scope, true), f);
		compileOnTheFlyFormulas(scope, true, rs);
		return f;
	}

	/**
	 * Gives null when the scope maps the name to nothing or to another type.
	 */
	public JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String mappingName) {
		Object o = scope.getOnTheFlyFormulaByMappingName(mappingName);
		return o instanceof JetRptFlyFormula ? (JetRptFlyFormula) o : null;
	}

	public BLNode getBLNode(Scope scope, String displayName) {
		return scope.getBLNodeByQualifiedDisplayName(scope.getQualifiedDisplayName(displayName));
	}

	public BLNode getBLNodeByQualifiedDisplayName(Scope scope, String qualifiedDisplayName) {
		return scope.getBLNodeByQualifiedDisplayName(qualifiedDisplayName);
	}

	/**
	 * A name with no formula is ignored and nothing is recompiled.
	 */
	public void delOnTheFlyFormula(Scope scope, String displayName, ResourceStore rs) {
		JetRptAbstractFormula f = findFormula(scope, displayName);
		if (f != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove(f);
			compileOnTheFlyFormulas(scope, true, rs);
		}
	}

	/**
	 * Returns null when there is no formula of the old name.
	 */
	public JetRptAbstractFormula modifyOnTheFlyFormula(Scope scope, String oldDisplayName, String newDisplayName,
			String newFormula, int useType, ResourceStore rs) throws ParseFormulaFailedException,
			DisplayNameAlreadyExistsException, UseTypeNotValidateException {
		JetRptAbstractFormula f = findFormula(scope, oldDisplayName);
		if (f == null)
			return null;
		String newName = null;
		// A null new name, or one equal to the old, keeps the current name and skips the duplicate
		// check, which would otherwise find this same formula.
		if (newDisplayName != null && !newDisplayName.equals(oldDisplayName)) {
			if (checkOnTheFlyFormulaMeasureDisplayNameExists(scope, newDisplayName))
				throw new DisplayNameAlreadyExistsException(newDisplayName);
			newName = scope.isBL() ? scope.getQualifiedDisplayName(newDisplayName) : newDisplayName;
		}
		// The check runs before any field changes and uses the name the formula will have, so if
		// it throws, the formula keeps its old name and expression.
		new OnTheFlyFormulaCompiler(scope, rs).checkExpressionSyntax(newName != null ? newName : f.getName(),
				newFormula, useType, true, false);
		if (newName != null)
			f.formulaName.set(newName);
		f.modify(newFormula, newFormula);
		// Only a JetRptFlyFormula is given the new use type.
		if (f instanceof JetRptFlyFormula)
			((JetRptFlyFormula) f).setRoleType(useType);
		compileOnTheFlyFormulas(scope, true, rs);
		return f;
	}

	/**
	 * Returns the first formula class child in the set's order, or null.
	 */
	public JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope scope) {
		JetRptFlyFormulaMeasureSet set = getSet(scope, false);
		for (Object o : set == null ? new Vector() : set.getChildren())
			if (o instanceof JetRptFlyFormulaClass)
				return (JetRptFlyFormulaClass) o;
		return null;
	}

	/**
	 * Builds a new list on each call, with the measures in the set's child order.
	 */
	public List<JetRptFlyMeasure> getJetRptFlyMeasureList(Scope scope) {
		List<JetRptFlyMeasure> ret = new Vector<JetRptFlyMeasure>();
		JetRptFlyFormulaMeasureSet set = getSet(scope, false);
		for (Object o : set == null ? new Vector() : set.getChildren())
			if (o instanceof JetRptFlyMeasure)
				ret.add((JetRptFlyMeasure) o);
		return ret;
	}

	/**
	 * A measure's text is not passed to the compiler here, and its name is stored unqualified even
	 * in a BL scope.
	 */
	public JetRptFlyMeasure addOnTheFlyMeasure(Scope scope, String displayName, String formula, String description,
			ResourceStore rs) throws DisplayNameAlreadyExistsException {
		if (checkOnTheFlyFormulaMeasureDisplayNameExists(scope, displayName))
			throw new DisplayNameAlreadyExistsException(displayName);
		JetRptFlyMeasure m = new JetRptFlyMeasure(displayName, formula, description);
		ObjectLogicFactory.getBasicComponentLogic().add(getSet(scope, true), m);
		compileOnTheFlyFormulas(scope, true, rs);
		return m;
	}

	public void delOnTheFlyMeasure(Scope scope, String displayName, ResourceStore rs) {
		JetRptFlyMeasure m = findMeasure(scope, displayName);
		if (m != null) {
			ObjectLogicFactory.getBasicComponentLogic().remove(m);
			compileOnTheFlyFormulas(scope, true, rs);
		}
	}

	/**
	 * The measure is replaced by one with the new name, formula and description; null when there
	 * is no measure of the old name.
	 */
	public JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String oldDisplayName, String newDisplayName,
			String formula, String description, ResourceStore rs) throws DisplayNameAlreadyExistsException {
		// A null old name finds no measure and returns here, so the equals call below never meets
		// a null receiver.
		JetRptFlyMeasure m = findMeasure(scope, oldDisplayName);
		if (m == null)
			return null;
		if (!oldDisplayName.equals(newDisplayName) && checkOnTheFlyFormulaMeasureDisplayNameExists(scope, newDisplayName))
			throw new DisplayNameAlreadyExistsException(newDisplayName);
		// Removing first lets the add below keep the same name without meeting the old measure.
		// The caller gets a new object, and only the add recompiles.
		ObjectLogicFactory.getBasicComponentLogic().remove(m);
		return addOnTheFlyMeasure(scope, newDisplayName, formula, description, rs);
	}

	public JetRptFormula checkOnTheFlyFormulaGrammar(Scope scope, String displayName, String formula, ResourceStore rs)
			throws ParseFormulaFailedException {
		// Use type 1 is passed whatever the formula's role.
		return new OnTheFlyFormulaCompiler(scope, rs).checkExpressionSyntax(displayName, formula, 1, true, true);
	}

	/**
	 * Whether the formula's expression is valid for the use type.
	 */
	public boolean checkOnTheFlyFormulaRoleValidate(Scope scope, JetRptFlyFormula newFormula, int useType,
			ResourceStore rs) throws ParseFormulaFailedException {
		// Returns true when the check yields a formula; a parse failure is thrown rather than
		// turned into false.
		return new OnTheFlyFormulaCompiler(scope, rs).checkExpressionSyntax(newFormula.getName(),
				newFormula.getFormulaExpression(), useType, false, true) != null;
	}

	public void compileOnTheFlyFormulas(Scope scope, boolean forceCompile, ResourceStore rs) {
		new OnTheFlyFormulaCompiler(scope, rs).compileOnTheFlyFormulas(forceCompile);
	}
}
