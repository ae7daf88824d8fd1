package jet.universe.psql;

public class RptPsqlFormulaColumn extends toolkit.db.PsqlColumn {
}
