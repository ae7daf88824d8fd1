package jet.report.conditional;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.icontrols.QueryInfo;
import jet.naming.PropertyNames;
import jet.report.JetRptContainer;

/**
 * A condition controlled by a parameter: the parameter value, and, when the parameter comes from
 * another query, that query (catalog, data source, query or business view name and resource
 * type).
 */
public class JetRptConditionCtrlProp extends JetRptContainer {
	public JetString paramValue = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.ParamValue));
	public JetBoolean changeByOther = new JetBoolean(this, "ChangeByOther", false);
	public JetString catalogName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.CatalogName));
	public JetString dsName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.dsName));
	public JetString queryName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.queryName));
	public JetString blName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.blName));
	public JetNumber resourceType = new JetNumber(this, "DataResourceType", 0);

	public boolean isChangeByOther() {
		return changeByOther.get();
	}

	/**
	 * The query of the parameter, or null when it is the one of the owning component.
	 */
	public QueryInfo getChangeByScope() {
		// Depends only on the stored names and resource type; changeByOther is not read here.
		String ds = dsName.get();
		// A missing or empty data source means the parameter uses the owning component's query.
		if (ds == null || ds.length() == 0)
			return null;
		// Type 2 passes blName and no query name; every other type passes queryName and no blName.
		if (resourceType.get() == 2)
			return new QueryInfoImpl(catalogName.get(), ds, null, blName.get(), 2);
		return new QueryInfoImpl(catalogName.get(), ds, queryName.get(), null, resourceType.get());
	}

	public String getInstancePrefix() {
		return "ConditionCtrlProp";
	}
}
