/*
 * Declares the operations on on-the-fly formulas and measures kept in a Scope: checking and
 * listing display names, adding, modifying and deleting entries, and looking up business-logic
 * nodes. It also covers checking grammar and role validity and compiling the formulas. Formula
 * adds and modifies declare parse, duplicate-name and use-type exceptions, while measure adds and
 * modifies declare only the duplicate-name one.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.resstore.ResourceStore;

import java.util.List;

import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.businesslogic.BLNode;

public interface OnTheFlyFormulaMeasureLogic {

	/**
	 * A name check callers can run before an add or rename, both of which declare
	 * DisplayNameAlreadyExistsException.
	 */
	boolean checkOnTheFlyFormulaMeasureDisplayNameExists(Scope scope, String displayName);

	List<JetRptAbstractFormula> getJetRptFlyFormulaList(Scope scope);

	JetRptAbstractFormula addOnTheFlyFormula(Scope scope, String displayName, String formula, int reportSetSdkUniverseConstant, ResourceStore resourceStore) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException;

	/**
	 * Overload with an extra boolean; its throws clause lists the same three exceptions in another
	 * order.
	 */
	JetRptAbstractFormula addOnTheFlyFormula(Scope scope, boolean flag, String displayName, String formula, int reportSetSdkUniverseConstant, ResourceStore resourceStore) throws DisplayNameAlreadyExistsException, ParseFormulaFailedException, UseTypeNotValidateException;

	JetRptFlyFormula getOnTheFlyFormulaByMappingName(Scope scope, String mappingName);

	BLNode getBLNode(Scope scope, String displayName);

	BLNode getBLNodeByQualifiedDisplayName(Scope scope, String qualifiedDisplayName);

	void delOnTheFlyFormula(Scope scope, String displayName, ResourceStore resourceStore);

	/**
	 * Identifies the formula by its old display name and may give it a new one, so the
	 * duplicate-name exception applies here as for adding.
	 */
	JetRptAbstractFormula modifyOnTheFlyFormula(Scope scope, String oldDisplayName, String newDisplayName, String newFormula, int reportSetSdkUniverseConstant, ResourceStore resourceStore) throws ParseFormulaFailedException, DisplayNameAlreadyExistsException, UseTypeNotValidateException;

	JetRptFlyFormulaClass getJetRptFlyFormulaClass(Scope scope);

	List<JetRptFlyMeasure> getJetRptFlyMeasureList(Scope scope);

	JetRptFlyMeasure addOnTheFlyMeasure(Scope scope, String displayName, String formula, String description, ResourceStore resourceStore) throws DisplayNameAlreadyExistsException;

	void delOnTheFlyMeasure(Scope scope, String displayName, ResourceStore resourceStore);

	JetRptFlyMeasure modifyOnTheFlyMeasure(Scope scope, String oldDisplayName, String newDisplayName, String formula, String description, ResourceStore resourceStore) throws DisplayNameAlreadyExistsException;

	/**
	 * Returns a parsed JetRptFormula rather than a boolean, so a grammar failure is reported
	 * through ParseFormulaFailedException.
	 */
	JetRptFormula checkOnTheFlyFormulaGrammar(Scope scope, String displayName, String formula, ResourceStore resourceStore) throws ParseFormulaFailedException;

	boolean checkOnTheFlyFormulaRoleValidate(Scope scope, JetRptFlyFormula newFormula, int reportSetSdkUniverseConstant, ResourceStore resourceStore) throws ParseFormulaFailedException;

	/**
	 * Declares no checked exception, unlike the single-formula grammar and role checks.
	 */
	void compileOnTheFlyFormulas(Scope scope, boolean forceCompile, ResourceStore resourceStore);

}
