package jet.formula;

import jet.connect.DbColDesc;

/**
 * Where the names of formulas are resolved: the formulas, fields, parameters and measures a
 * formula may refer to.
 */
public interface FormulaContainer {
	/**
	 * FormulaCompiler gives this container to every formula that has no data source.
	 */
	JetRptFormula getFormula(String name);

	SymbolInfo getParameterType(String name);

	DbColDesc getSQLType(String colName);

	DbColDesc getDbSQLType(String dbField);

	SymbolInfo getMeasure(String name);

	ParserOption getParserOption();

	VarsTable getGVarTable();
}
