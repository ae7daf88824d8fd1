package jet.universe;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

import toolkit.db.PsqlTable;

/**
 * Query sources that fields can be selected from, such as JetUQuery; the constants below are the
 * values returned by getTransactionIsolation and getReadOnly.
 */
public interface JetUQueriable {
    /**
     * Zero means no isolation level is requested, so the connection default applies; values 1 to 5
     * pick an explicit level.
     */
    int TRANSACTION_DEFAULT = 0;

    int TRANSACTION_NONE = 1;
    int TRANSACTION_READ_UNCOMMITTED = 2;
    int TRANSACTION_READ_COMMITTED = 3;
    int TRANSACTION_REPEATABLE_READ = 4;
    int TRANSACTION_SERIALIZABLE = 5;

    /**
     * The read-only codes are not in numeric order: 0 is false, 1 is the default and 2 is true, so
     * compare against these names and never against a boolean.
     */
    int READ_ONLY_DEFAULT = 1;
    int READ_ONLY_TRUE = 2;
    int READ_ONLY_FALSE = 0;

    /**
     * @return name
     */
    String getResourceName();

    void setResourceName(String name);

    /**
     * get field with the given name
     *
     * @param name Name of field to be returned
     * @return Field with the given name
     */
    JetUResourceEntity getFieldByResourceName(String name);

    /**
     * @return Vector that contains all fields of the query.
     */
    Vector getFields();

    boolean isFieldValidToQuery(JetUUniverse uni, String strFieldName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

    boolean isFieldValidToQuery(JetUUniverse uni, String strFieldName, String strTAblleName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;


    boolean isFieldValidToQuery(JetUUniverse uni, JetUResourceEntity field) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

    boolean isFieldValidToQuery(JetUUniverse uni, JetUResourceEntity field, String srtTablename) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;


    /**
     * @return Transaction isolation. See constants above.
     */
    int getTransactionIsolation();

    /**
     * @return full sqlString
     */
    String getFullSQLString();

    /**
     * @return SQLString (without prerequested subquery)
     */
    String getSQLString();

    /**
     * @return Is Query is read only. See constants above.
     */
    int getReadOnly();


    Vector getAutoGroupFields();

    /**
     * @return maximum number of rows
     */
    int getMaxRows();

    /**
     * @return maximum duration
     */
    int getMaxDuration();

    JetUDatabase getDatabase();

    JBusinessView getBV();

    JBusinessLogic getBL();

    /**
     * This overload also takes a map of aliases, for checks against renamed tables.
     */
    boolean isFieldValidToQuery(JetUUniverse uni, String strFieldName, String strTAblleName, Map<String, String> newHashAlias) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity;

    int isPushDownGroupQuery();

    boolean canPushdownSort(String fieldname);

    JetUConnection[] getConnections();

    boolean isDataSourceFilter();

    /**
     * The result maps each table to the prejoin filters that apply to it.
     */
    Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(boolean forQueryRefFlds);

    Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(boolean forQueryRefFlds, Vector<PsqlTable> tables);
}
