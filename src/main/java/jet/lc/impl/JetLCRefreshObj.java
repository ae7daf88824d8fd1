/*
 * Stores a query's location as string and number properties, its unique key column names as a
 * vector property, and the incremental condition as a JetFilterExpression child. getQueryInfo
 * builds a new QueryInfoImpl from the current property values on each call, and
 * getIncrementalCondition converts the first filter expression child, giving null when there is
 * none.
 */
package jet.lc.impl;

import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;
import jet.lc.LCRefreshObj;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;

/**
 * How one query of a library component is refreshed: the incremental condition (a filter
 * expression child) and the unique keys of its records.
 */
public class JetLCRefreshObj extends JetRptContainer implements LCRefreshObj {
    public JetString catalogName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.CatalogName));
    public JetString dsName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.dsName));
    public JetString queryName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.queryName));
    public JetString blName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.blName));
    /**
     * Defaults to 0 until set.
     */
    public JetNumber dataResourceType = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.DataResourceType), 0);
    public JetVector uniqueKeys = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.UniqueKeys));

    public QueryInfo getQueryInfo() {
        return new QueryInfoImpl(catalogName.get(), dsName.get(), queryName.get(), blName.get(), dataResourceType.get());
    }

    public IExpression getIncrementalCondition() throws ConditionException {
        for (JetObject o : children) {
            if (o instanceof JetFilterExpression) {
                return JetFilterExpressionToolKit.convertToIExpression((JetFilterExpression) o);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<String> getUniqueKeys() {
        Vector v = uniqueKeys.get();
        // Both an unset and an empty vector give null, never an empty list; otherwise the result
        // is a new Vector copy, so ["ID"] gives a one-element list whose changes leave the
        // property alone.
        return v == null || v.size() == 0 ? null : new Vector<String>(v);
    }

    public String getInstancePrefix() {
        return "LCRefresh";
    }
}
