/*
 * A report-set data set whose settings live in property fields bound to this container: catalog,
 * data source, query, business view name, mapping, security and paging limits. The DataSet getters
 * read these properties, and getQueryInfo chooses the business view or query fields by resource
 * type. Filters come from the first matching child objects and are converted to data engine
 * expressions only when asked for. getAcl resolves the security name through the catalog's
 * database, and subclasses supply the data set type.
 */
package jet.reportset;

import java.util.Vector;

import jet.acl.JetAcl;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.universe.JetUAcl;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;

/**
 * A data set of a report set: the query it reads, its filter (a filter expression child) and
 * pre-filter (a typed filter expression child), security and paging limits.
 */
public abstract class JetRptDataSet extends JetRptContainer implements DataSet {
    public JetString catalogName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.CatalogName));
    public JetString dsName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.dsName));
    public JetString queryName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.queryName));
    public JetString blName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.blName));
    /**
     * Defaults to 0; the value 2 makes fromBl true and switches getQueryInfo to the business view
     * name.
     */
    public JetNumber dataResourceType = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.DataResourceType), 0);
    public JetNumber mappingListType = new JetNumber(this, "MappingListType", 1);
    public JetVector additionalNames = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.additionalMappingNames));
    public JetString functionName = new JetString(this, "Function");
    public JetString secuName = new JetString(this, "SecurityName");
    public JetString recordSecurity = new JetString(this, "RecordSecurity");
    /**
     * Both paging limits default to -1.
     */
    public JetNumber maxPageNumber = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.MaxPageNumber), -1);
    public JetNumber recordsPerPage = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.RecordsPerPage), -1);

    public abstract int getDatasetType();

    public String getName() {
        return getInstName();
    }

    public String getCatalogName() {
        return catalogName.get();
    }

    public String getDataSourceName() {
        return dsName.get();
    }

    public void setDataSourceName(String s) {
        dsName.set(s);
    }

    public String getQueryName() {
        return queryName.get();
    }

    public void setQueryName(String s) {
        queryName.set(s);
    }

    public String getBlName() {
        return blName.get();
    }

    public void setBlName(String s) {
        blName.set(s);
    }

    public int getDataResourceType() {
        return dataResourceType.get();
    }

    public void setDataResourceType(int t) {
        dataResourceType.set(t);
    }

    public boolean fromBl() {
        return getDataResourceType() == 2;
    }

    /**
     * Returns false here; subclasses may override it.
     */
    public boolean isExtends() {
        return false;
    }

    /**
     * Type 3 is the hierarchical kind in DataSet's numbering.
     */
    public boolean isHDS() {
        return getDatasetType() == 3;
    }

    /**
     * For a business view the query name is null and the type is fixed at 2; otherwise the
     * business view name is null and the stored type passes through, so type 0 gives catalog,
     * source, query name, null, 0.
     */
    public QueryInfo getQueryInfo() {
        if (fromBl()) {
            return new QueryInfoImpl(getCatalogName(), getDataSourceName(), null, getBlName(), 2);
        }
        return new QueryInfoImpl(getCatalogName(), getDataSourceName(), getQueryName(), null, getDataResourceType());
    }

    public int getMappingListType() {
        return mappingListType.get();
    }

    /**
     * Never returns null: an unset property gives a fresh empty Vector.
     */
    public Vector getAdditionalNames() {
        Vector v = additionalNames.get();
        return v == null ? new Vector() : v;
    }

    public JetFilterExpression getFilterExp() {
        // The first JetFilterExpression found in child order wins; later ones are ignored.
        for (JetObject o : children) {
            if (o instanceof JetFilterExpression) {
                return (JetFilterExpression) o;
            }
        }
        return null;
    }

    public JetFilterExpression getPreFilterExp() {
        for (JetObject o : children) {
            // The pre-filter is the expression held inside the first typed filter child, not that
            // child itself.
            if (o instanceof JetRptTypedFilterExpression) {
                return ((JetRptTypedFilterExpression) o).getJetFilterExpression();
            }
        }
        return null;
    }

    /**
     * Null when there is no filter child; conversion failures surface as ConditionException.
     */
    public IExpression getIExpression() throws ConditionException {
        JetFilterExpression f = getFilterExp();
        return f == null ? null : JetFilterExpressionToolKit.convertToIExpression(f);
    }

    public IExpression getPreIExpression() throws ConditionException {
        JetFilterExpression f = getPreFilterExp();
        return f == null ? null : JetFilterExpressionToolKit.convertToIExpression(f);
    }

    public String getSecuName() {
        return secuName.get();
    }

    /** The access control list the security name refers to in the data source of the catalog. */
    public JetAcl getAcl(JetUUniverse unv) throws JSecurityEntryException {
        // Returns null without a catalog or with a blank name, but throws, naming the security
        // name and data source, when the source is missing from the catalog or holds no list under
        // that name.
        String name = getSecuName();
        if (unv == null || name == null || name.trim().length() == 0) {
            return null;
        }
        JetUDatabase db = unv.getDatabase(getDataSourceName());
        JetUAcl uacl = db == null ? null : db.getAclByResourceName(name);
        if (uacl == null) {
            throw new JSecurityEntryException(200090, new Object[]{name, getDataSourceName()}, null);
        }
        return uacl.getAcl();
    }

    public boolean hasRecSec() {
        // Any non-blank record security string counts as present.
        String s = recordSecurity.get();
        return s != null && s.trim().length() > 0;
    }

    public String getInstancePrefix() {
        return "DataSet";
    }
}
