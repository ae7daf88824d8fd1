package jet.rptservice.api;

import java.sql.ResultSet;

import jet.dataengine.api.query.MappingNameBindInfo;

/**
 * The rows a catalog query takes at run time instead of running its SQL: a result set (with how
 * its columns bind to the mapping names), a provider of one, or an external query runner.
 */
public interface IDynamicQueryInfo {
    int TYPE_RESULT_SET = 1;
    int TYPE_RUNNER = 2;
    int TYPE_RESULT_SET_PROVIDER = 3;

    /**
     * Returns one of the TYPE_ constants, which tells whether the result set, the runner or the
     * provider getter applies.
     */
    int getType();

    ResultSet getResultSet();

    MappingNameBindInfo[] getBindInfo();

    Object getExternalQueryRunner();

    ResultSetProvidor getResultSetProvider();
}
