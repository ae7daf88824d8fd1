package jet.parameter.definition;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUUniverse;

/**
 * How the values of a parameter are defined: the column they are bound to, how the list is
 * sorted and what is refreshed when the value changes.
 */
public class Definition {
    private BindColumn bindColumn;
    private ValueListSortInfo sortInfo;
    private ActionOnValueChange valueChangeAction;

    public void defineBindColumn(String queryName, String valueColumn, Vector displayColumns) {
        // Type 0 is used when no type is given.
        defineBindColumn(queryName, valueColumn, displayColumns, 0);
    }

    public void defineBindColumn(String queryName, String valueColumn, Vector displayColumns, int type) {
        // A null query name clears the bind column instead of making one.
        bindColumn = queryName == null ? null : new BindColumn(queryName, valueColumn, displayColumns, type);
    }

    public BindColumn getBindColumn() {
        return bindColumn;
    }

    /** The bind column with what a run needs to fetch the values: catalog, connections, formulas. */
    public BindColumn getBindColumn(JetUUniverse unv, Hashtable connections, Hashtable connectionInfos, Hashtable flyFormulas) {
        // Each call makes a fresh run copy. The stored bind column is never changed, so it can
        // serve many runs.
        return bindColumn == null ? null : bindColumn.forRun(unv, connections, connectionInfos, flyFormulas);
    }

    public void defineSortInfo(int sortType, Vector<SortByColumn> columns) {
        // Replaces any earlier sort info. clearSortInfo sets it back to null.
        sortInfo = new ValueListSortInfo(sortType, columns);
    }

    public void clearSortInfo() {
        sortInfo = null;
    }

    public ValueListSortInfo getSortInfo() {
        return sortInfo;
    }

    public void defineValueChangeAction(String catalog, String dataSource, String queryName, String blName, int dataSourceType, String formulaName) {
        // Replaces any earlier action. Nothing in this class sets it back to null.
        valueChangeAction = new ActionOnValueChange(catalog, dataSource, queryName, blName, dataSourceType, formulaName);
    }

    public ActionOnValueChange getValueChangeAction() {
        return valueChangeAction;
    }
}
