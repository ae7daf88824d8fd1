package jet.universe.psql;

import toolkit.db.PsqlSelColumn;

/**
 * A select column of a catalog query whose values come from a catalog formula; its name is the
 * formula's name.
 */
public class RptPsqlFormulaColumn extends PsqlSelColumn {

	public RptPsqlFormulaColumn() {
	}

	public RptPsqlFormulaColumn(String formulaName, String mappingName, int type, int precision, int scale,
			int nullable) {
		this.name = formulaName;
		this.mappingName = mappingName;
		this.type = type;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
		// The expression is the formula name after "@". getSQL leaves columns of this class out of
		// the statement.
		this.sExpression = "@" + formulaName;
	}
}
