package jet.parameter.definition;

/**
 * What is refreshed when the value of a parameter changes: a formula of a query or business
 * view of a data source.
 */
public class ActionOnValueChange {
    private final String catalog, dataSource, queryName, blName, formulaName;
    private final int dataSourceType;

    /**
     * Every field is final, so values are fixed when the object is made. Nulls are stored as given
     * without any check, so callers of the getters must allow for null names.
     */
    public ActionOnValueChange(String catalog, String dataSource, String queryName, String blName, int dataSourceType, String formulaName) {
        this.catalog = catalog;
        this.dataSource = dataSource;
        this.queryName = queryName;
        this.blName = blName;
        this.dataSourceType = dataSourceType;
        this.formulaName = formulaName;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getQueryName() {
        return queryName;
    }

    public String getBLName() {
        return blName;
    }

    public int getDataSourceType() {
        return dataSourceType;
    }

    public String getFormulaName() {
        return formulaName;
    }
}
