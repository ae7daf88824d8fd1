package jet.reportset;

import java.util.Vector;

import jet.acl.JetAcl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.report.filter.JetFilterExpression;
import jet.universe.JetUUniverse;

/**
 * The data a data container is bound to: a query (or business view) of a data source of a
 * catalog, with its filters and the extra names it fetches.
 */
public interface DataSet {
    String getName();

    String getCatalogName();

    String getDataSourceName();

    String getQueryName();

    String getBlName();

    /** 0 query, 2 business view. */
    int getDataResourceType();

    boolean fromBl();

    /** 1 query, 2 extends, 3 hierarchical, 4 on-demand query. */
    int getDatasetType();

    boolean isExtends();

    QueryInfo getQueryInfo();

    /** 0 to 3: which names the data set fetches; 2 and 3 add the additional names. */
    int getMappingListType();

    Vector getAdditionalNames();

    JetFilterExpression getFilterExp();

    JetFilterExpression getPreFilterExp();

    /**
     * The filter converted to an engine expression. Throws ConditionException when it cannot be
     * converted.
     */
    IExpression getIExpression() throws ConditionException;

    IExpression getPreIExpression() throws ConditionException;

    String getSecuName();

    /**
     * The access control list that getSecuName names, looked up in the catalog unv.
     */
    JetAcl getAcl(JetUUniverse unv) throws JSecurityEntryException;

    /**
     * Whether record security is set for this data set.
     */
    boolean hasRecSec();
}
