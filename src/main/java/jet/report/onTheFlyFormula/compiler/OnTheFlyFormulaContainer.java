/*
 * Formulas that OnTheFlyFormulaCompiler builds get this container as their data source, and their
 * names are resolved through the Scope it was made with. The search order is fixed in getFormula:
 * the compile list first, then formulas this container has already built, then the report's
 * formulas, and last the catalog database. Report formulas that other formulas refer to are built
 * once, parsed, and cached in made, so later lookups reuse them. Parameters follow the same order,
 * with the report's own parameters checked before the catalog's.
 */
package jet.report.onTheFlyFormula.compiler;

import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.formula.DataTypeDef;
import jet.formula.JetRptFormula;
import jet.formula.ParserOption;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.formula.compiler.AbstractFormulaContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Resolves the names of a report's formulas in their scope: the formulas waiting to be
 * compiled, the report's other formulas, then the catalog's formulas, parameters, fields and
 * measures. Global variables are not allowed.
 */
public class OnTheFlyFormulaContainer extends AbstractFormulaContainer {
	/**
	 * Formulas built from report formulas, keyed by upper-cased name, so lookups ignore case the
	 * same way the list scans do.
	 */
	private final Hashtable<String, JetRptFormula> made = new Hashtable<String, JetRptFormula>();
	private final VarsTable vars = new VarsTable();
	private final ParserOption option = new ParserOption();

	public OnTheFlyFormulaContainer(Scope scope, boolean forCompile) {
		super(scope, forCompile);
		// Parsing with global variables turned off, so the empty vars table below is never filled.
		option.setSupportGlobal(false);
	}

	/**
	 * The catalog database of the scope's data source; null when the scope has no catalog.
	 */
	private JetUDatabase database() {
		return scope.getCatalog() == null ? null : scope.getCatalog().getDatabase(scope.getDataSourceName());
	}

	public JetRptFormula getFormula(String name) {
		if (name == null)
			return null;
		// The formulas being compiled take precedence, so a reference to one of them gets that
		// same instance and not a second copy.
		for (JetRptFormula f : waitForCompile)
			if (name.equalsIgnoreCase(f.getName()))
				return f;
		JetRptFormula f = made.get(name.toUpperCase());
		if (f != null)
			return f;
		Object o = scope.getOnTheFlyFormulaByMappingName(name);
		if (o instanceof JetRptAbstractFormula) {
			f = new JetRptFormula();
			f.setName(name);
			f.setExpression(((JetRptAbstractFormula) o).getFormulaExpression());
			f.setDataSource(this);
			// The formula is cached before it is parsed, so a formula that refers back to this
			// name, directly or through others, finds this instance instead of building it again.
			made.put(name.toUpperCase(), f);
			// A syntax error is not passed on; the formula keeps its parse status, which callers
			// such as the compiler read through isparsedOK.
			try {
				f.getFormulaInfo(null);
			} catch (jet.exception.FormulaSyntaxErrorException e) {
				// parse status tells
			}
			return f;
		}
		JetUDatabase db = database();
		return db == null ? null : db.getFormula(name);
	}

	public SymbolInfo getParameterType(String name) {
		// Report parameters are matched on their resource name, ignoring case, before the catalog
		// is searched.
		for (JetUParameter p : scope.getDynamicParameterList())
			if (name.equalsIgnoreCase(p.getResourceName()))
				return p.getInfo();
		JetUDatabase db = database();
		JetUParameter p = db == null ? null : db.getParameterByResourceName(name);
		return p == null ? null : p.getInfo();
	}

	private JetUResourceEntity entity(String name) {
		// In a business view scope (type 2) the name is first tried as a qualified display name;
		// if that fails, or the scope is not a business view, it is tried as a mapping name.
		JetUResourceEntity e = scope.isBL() ? scope.getResourceEntity(name, true) : null;
		return e != null ? e : scope.getResourceEntity(name, false);
	}

	public DbColDesc getSQLType(String colName) {
		JetUResourceEntity e = entity(colName);
		// A name that resolves to a parameter gives no column type, so parameters cannot stand in
		// for columns.
		return e == null || e instanceof JetUParameter ? null : e.getColDesc();
	}

	public DbColDesc getDbSQLType(String dbField) {
		return getSQLType(dbField);
	}

	public SymbolInfo getMeasure(String name) {
		// Measures exist only in business view scopes; the SQL type of the measure is converted to
		// a formula type.
		BLNode n = scope.isBL() ? scope.getBLNodeByQualifiedDisplayName(name) : null;
		return n instanceof MeasureInfo ? new SymbolInfo(name, DataTypeDef.SqlToFml(scope.getDataSqlType((MeasureInfo) n))) : null;
	}

	public ParserOption getParserOption() {
		return option;
	}

	public VarsTable getGVarTable() {
		return vars;
	}
}
