/*
 * All collection happens in the constructor. It picks the data set: the container itself, or the
 * one the data container logic reports as used. It then walks the container's objects at container
 * scope and, when the condition asks, the data set's objects at data set scope. This fills a table
 * from resource name details to usage records and creates child infos for nested containers. A
 * detail already in the table gets the new user added to its record. The query methods only read
 * this table and the child tree: select merges them, and the rest reduce the result to names,
 * parameter descriptions, or groupings by query or container.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.QueryInfoImpl;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSubReturnValue;
import jet.report.crosstabFormula.JetRptCTFormula;
import jet.report.formula.JetRptAbstractFormula;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectInfo.ResourceNameInfo;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceInfoDetail.ResourceDetailUsageInformation;
import jet.reportLogic.objectLogic.resourceLogic.ResourceInfoDetail.ResourceNameDetail;
import jet.reportset.DataSet;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;

/**
 * The resources a data container uses. Walking the container's objects (but not the data
 * containers inside it, which get infos of their own as children), it takes every column or
 * business logic column a property is bound to and every name a property is changed by, and the
 * formulas the container defines; with the data set's own resources if asked. Names are
 * resolved in the catalog against the container's data set to tell fields, parameters and
 * formulas apart.
 */
public class DataContainerInfo {

	private final JetUUniverse universe;
	private final IReport report;
	private final JetObject dataContainer;
	private final DataContainerInfoCondition cond;
	private final DataSet dataSet;
	/**
	 * Built empty when there is no data set, so details and resource scopes still receive a query
	 * info.
	 */
	private final QueryInfo queryInfo;
	/**
	 * Not final, because createParent may fill it after construction.
	 */
	private DataContainerInfo parent;
	private final Vector<DataContainerInfo> children = new Vector<DataContainerInfo>();
	private final Hashtable<ResourceNameDetail, ResourceDetailUsageInformation> resources = new Hashtable<ResourceNameDetail, ResourceDetailUsageInformation>();

	DataContainerInfo(JetUUniverse universe, IReport report, JetObject dataContainer, DataContainerInfo parent,
			DataContainerInfoCondition cond) {
		this.universe = universe;
		this.report = report;
		this.dataContainer = dataContainer;
		this.parent = parent;
		this.cond = cond;
		DataContainerLogic logic = ObjectLogicFactory.getDataContainerLogic();
		// A data set is its own data set; any other IDataContainer asks the data container logic
		// for the one it uses; anything else, including null, has none.
		if (dataContainer instanceof DataSet)
			dataSet = (DataSet) dataContainer;
		else
			dataSet = dataContainer instanceof IDataContainer ? logic.getUsedDataSet((IDataContainer) dataContainer) : null;
		queryInfo = dataSet == null ? new QueryInfoImpl("", "", "", "", 0) : dataSet.getQueryInfo();
		// With no container the table stays empty and no children are made.
		if (dataContainer == null)
			return;
		int scope = dataContainer instanceof DataSet ? ResourceNameInfo.SCOPE_DATASET : ResourceNameInfo.SCOPE_DC;
		// Passing root as true skips the exclusion and nested-container checks, so the container
		// itself is walked instead of becoming its own child.
		collect(dataContainer, scope, true);
		// Walks the data set's objects only when the data set is a separate object, so a data set
		// that is itself the container is not walked twice.
		if (cond.collectDataSetResource && dataSet instanceof JetObject && dataSet != dataContainer)
			collect((JetObject) dataSet, ResourceNameInfo.SCOPE_DATASET, true);
	}

	/**
	 * Creates the parent info at most once and only on demand. The data container bound to this
	 * container's parent object gets an info that skips nested containers and copies only
	 * initializeRsc from this condition. The new info is not linked back: its own parent is null
	 * and this info is not among its children.
	 */
	void createParent() {
		if (parent != null || dataContainer == null || dataContainer.getParent() == null)
			return;
		IDataContainer p = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer((JetObject) dataContainer.getParent());
		if (p != null) {
			DataContainerInfoCondition c = new DataContainerInfoCondition();
			c.setIncludeChildrenDC(false);
			c.setInitializeRsc(cond.initializeRsc);
			parent = new DataContainerInfo(universe, report, (JetObject) p, null, c);
		}
	}

	private void collect(JetObject o, int scope, boolean root) {
		if (!root && cond.isExcluded(o))
			return;
		// A nested container is never walked into this table. It becomes a child info, which walks
		// itself, when children are included; if onlyInheritDataDc is set, that happens only when
		// it inherits the data set.
		if (!root && ObjectLogicFactory.getDataContainerLogic().isDataContainerComponent(o)) {
			if (cond.includeChildrenDC && (!cond.onlyInheritDataDc
					|| ObjectLogicFactory.getDataContainerLogic().isInheritDataSet((IDataContainer) o)))
				children.add(new DataContainerInfo(universe, report, o, this, cond));
			return;
		}
		// A formula records its mapping name with a null user and ends the walk of that branch.
		// Crosstab formulas are typed by whether the data set comes from business logic; any other
		// formula is TYPE_FLY.
		if (o instanceof JetRptAbstractFormula) {
			JetRptAbstractFormula f = (JetRptAbstractFormula) o;
			boolean bl = dataSet != null && dataSet.fromBl();
			int type = o instanceof JetRptCTFormula ? (bl ? ResourceNameInfo.TYPE_CTF_BL : ResourceNameInfo.TYPE_CTF)
					: ResourceNameInfo.TYPE_FLY;
			add(f.getMappingName(), type, scope, f, null);
			return;
		}
		Hashtable<String, JetProperty> props = o.getProperties();
		if (props != null)
			for (JetProperty p : props.values()) {
				// The business logic test comes first, so a property that implements both
				// interfaces counts as business logic; one property can add up to three names.
				if (p instanceof JetBLColumnable)
					addName(p.toUnitString(), true, scope, p);
				else if (p instanceof JetColumnable)
					addName(p.toUnitString(), false, scope, p);
				if (p.isChangeByOther())
					addName(p.getChangeByObjectName(), false, scope, p);
				if (p.isChangeByBL())
					addName(p.getChangeByBL(), true, scope, p);
			}
		if (o instanceof JetContainable) {
			Vector v = ((JetContainable) o).getChildren();
			// Children that are not JetObjects are skipped.
			for (int i = 0; v != null && i < v.size(); i++)
				if (v.get(i) instanceof JetObject)
					collect((JetObject) v.get(i), scope, false);
		}
	}

	private void addName(String name, boolean bl, int scope, JetProperty user) {
		// Null or blank names are ignored.
		if (name == null || name.trim().length() == 0)
			return;
		Object entity = null;
		int type;
		// Without initializeRsc the entity stays null and the name is typed TYPE_DIMENSION.
		if (bl) {
			entity = cond.initializeRsc ? ResourceTool.getResourceInfo(ResourceTool.createScope(universe, report, queryInfo),
					name, true).getResourceEntity() : null;
			type = entity instanceof jet.universe.businesslogic.MeasureInfo ? ResourceNameInfo.TYPE_MEASURE
					: entity instanceof jet.universe.businesslogic.DetailInformation ? ResourceNameInfo.TYPE_DETAIL
							: ResourceNameInfo.TYPE_DIMENSION;
		} else {
			// Plain names are resolved by the data set's data source and query name; without
			// initializeRsc, a universe or a data set, the entity stays null.
			if (cond.initializeRsc && universe != null && dataSet != null)
				entity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), name);
			// A parameter used by a reference parameter field is TYPE_REF_PARAMETER. An unresolved
			// name is a DB field when the property is columnable and a formula otherwise, so a
			// name reached only through a non-columnable property's change-by-object name becomes
			// TYPE_FORMULA.
			if (entity instanceof JetUParameter)
				type = user.getParent() instanceof JetRptRefParameterField ? ResourceNameInfo.TYPE_REF_PARAMETER
						: ResourceNameInfo.TYPE_PARAMETER;
			else if (entity instanceof jet.universe.JetUFormulaInterface)
				type = ResourceNameInfo.TYPE_FORMULA;
			else if (entity != null || user instanceof JetColumnable)
				type = ResourceNameInfo.TYPE_DBFIELD;
			else
				type = ResourceNameInfo.TYPE_FORMULA;
		}
		add(name, type, scope, entity, user);
	}

	/**
	 * The record is made the first time its detail key is seen and keeps that entity; later calls
	 * with an equal key only add their user.
	 */
	private void add(String name, int type, int scope, Object entity, Object user) {
		ResourceNameDetail d = new ResourceNameDetail(name, type, scope,
				dataContainer instanceof IDataContainer ? (IDataContainer) dataContainer : null, queryInfo);
		ResourceDetailUsageInformation u = resources.get(d);
		if (u == null)
			resources.put(d, u = new ResourceDetailUsageInformation(entity));
		u.addUser(user);
	}

	// ---------------------------------------------------------------- structure

	/** The data container looked at, null when it is a data set. */
	public IDataContainer getDataContainer() {
		return dataContainer instanceof IDataContainer ? (IDataContainer) dataContainer : null;
	}

	public DataSet getDataSet() {
		return dataSet;
	}

	public DataContainerInfo getParent() {
		return parent;
	}

	public Vector<DataContainerInfo> getChildren() {
		return children;
	}

	// ---------------------------------------------------------------- queries

	private void select(boolean includeChildren, GetResourceCondition c, GetResourceLevelCondition l,
			Map<ResourceNameDetail, ResourceDetailUsageInformation> ret) {
		// Entries already in ret are not replaced, so this info's entries win over those of its
		// children for equal keys; the children are then searched depth first.
		for (Map.Entry<ResourceNameDetail, ResourceDetailUsageInformation> e : resources.entrySet()) {
			ResourceNameDetail d = e.getKey();
			if ((c == null || c.accept(d.getNametype(), d.isBL())) && GetResourceLevelCondition.accept(l, d.getNameScope())
					&& !ret.containsKey(d))
				ret.put(d, e.getValue());
		}
		if (includeChildren)
			for (DataContainerInfo child : children)
				child.select(true, c, l, ret);
	}

	public Map<ResourceNameDetail, ResourceDetailUsageInformation> getResources(boolean includeChildren,
			GetResourceCondition c, GetResourceLevelCondition l) {
		Hashtable<ResourceNameDetail, ResourceDetailUsageInformation> ret = new Hashtable<ResourceNameDetail, ResourceDetailUsageInformation>();
		select(includeChildren, c, l, ret);
		return ret;
	}

	/**
	 * Removes repeated names, since one name can appear under several details; the order follows
	 * the Hashtable iteration and is not fixed.
	 */
	private static List<String> names(Collection<ResourceNameDetail> details) {
		Vector<String> ret = new Vector<String>();
		for (ResourceNameDetail d : details)
			if (!ret.contains(d.getResourceName()))
				ret.add(d.getResourceName());
		return ret;
	}

	public List<String> getResourceNames(boolean includeChildren, GetResourceCondition c) {
		return names(getResources(includeChildren, c, null).keySet());
	}

	public List<String> getResourceNames(boolean includeChildren, GetResourceCondition c, GetResourceLevelCondition l) {
		return names(getResources(includeChildren, c, l).keySet());
	}

	/**
	 * No filter is applied while selecting; only the detail type decides, checked against each
	 * given type.
	 */
	private Vector<String> namesOf(boolean includeChildren, int... types) {
		Vector<String> ret = new Vector<String>();
		for (ResourceNameDetail d : getResources(includeChildren, null, null).keySet())
			for (int t : types)
				if (d.getNametype() == t && !ret.contains(d.getResourceName()))
					ret.add(d.getResourceName());
		return ret;
	}

	public List<String> getDbFields(boolean includeChildren) {
		return namesOf(includeChildren, ResourceNameInfo.TYPE_DBFIELD);
	}

	public List<String> getFmlNames(boolean includeChildren) {
		return namesOf(includeChildren, ResourceNameInfo.TYPE_FORMULA);
	}

	/**
	 * The names that are not business logic names.
	 */
	public Vector getMappingNames(boolean includeChildren) {
		// Leaves out the formula-object types TYPE_CTF, TYPE_CTF_BL and TYPE_FLY, as well as the
		// business logic types.
		return namesOf(includeChildren, ResourceNameInfo.TYPE_DBFIELD, ResourceNameInfo.TYPE_PARAMETER,
				ResourceNameInfo.TYPE_ANONYMOUS_PARAMETER, ResourceNameInfo.TYPE_REF_PARAMETER, ResourceNameInfo.TYPE_FORMULA);
	}

	public Vector getBlColumnNames(boolean includeChildren) {
		return namesOf(includeChildren, ResourceNameInfo.TYPE_DIMENSION, ResourceNameInfo.TYPE_MEASURE,
				ResourceNameInfo.TYPE_DETAIL);
	}

	public Vector<String> getDimensionNames(boolean includeChildren) {
		return namesOf(includeChildren, ResourceNameInfo.TYPE_DIMENSION);
	}

	/**
	 * The parameters the return values of sub-reports are given to.
	 */
	public Vector<String> getParamNamesInReturnValue(boolean includeChildren) {
		Vector<String> ret = new Vector<String>();
		for (Map.Entry<ResourceNameDetail, ResourceDetailUsageInformation> e : getResources(includeChildren, null, null).entrySet()) {
			int t = e.getKey().getNametype();
			if (t != ResourceNameInfo.TYPE_PARAMETER && t != ResourceNameInfo.TYPE_ANONYMOUS_PARAMETER)
				continue;
			// A parameter counts only if at least one of its users is a property whose parent is a
			// sub-report return value.
			for (Object u : e.getValue().getUser())
				if (u instanceof JetProperty && ((JetProperty) u).getParent() instanceof JetRptSubReturnValue
						&& !ret.contains(e.getKey().getResourceName()))
					ret.add(e.getKey().getResourceName());
		}
		return ret;
	}

	/**
	 * The parameters among the resources, with their descriptions.
	 */
	public Map<String, ParamDesc> getParameters(boolean includeChildren, GetResourceCondition c, GetResourceLevelCondition l) {
		Hashtable<String, ParamDesc> ret = new Hashtable<String, ParamDesc>();
		for (Map.Entry<ResourceNameDetail, ResourceDetailUsageInformation> e : getResources(includeChildren, c, l).entrySet())
			if (e.getValue().getRscEntity() instanceof JetUParameter)
				ret.put(e.getKey().getResourceName(), ((JetUParameter) e.getValue().getRscEntity()).getParamDesc());
		return ret;
	}

	/**
	 * Besides the name, original name and container, formula-object types are also registered as
	 * component formulas of their container.
	 */
	private static void addTo(ObjectResourceInfo info, ResourceNameDetail d) {
		boolean bl = d.isBL();
		if (bl)
			info.addBLColumnName(d.getResourceName());
		else
			info.addMappingName(d.getResourceName());
		info.addOriginalName(d.getResourceName(), bl);
		info.addDataContainer(d.getDC());
		int t = d.getNametype();
		if (t == ResourceNameInfo.TYPE_CTF || t == ResourceNameInfo.TYPE_CTF_BL || t == ResourceNameInfo.TYPE_FLY)
			info.addCompfml(d.getDC(), d.getResourceName(), bl);
	}

	public ObjectResourceInfo getResourceNameInfo(boolean includeChildren, GetResourceCondition c, GetResourceLevelCondition l) {
		ObjectResourceInfo ret = new ObjectResourceInfo();
		for (ResourceNameDetail d : getResources(includeChildren, c, l).keySet())
			addTo(ret, d);
		return ret;
	}

	public Map<QueryInfo, ObjectResourceInfo> getResourceNameInfoMap(boolean includeChildren, GetResourceCondition c,
			GetResourceLevelCondition l) {
		Hashtable<QueryInfo, ObjectResourceInfo> ret = new Hashtable<QueryInfo, ObjectResourceInfo>();
		for (ResourceNameDetail d : getResources(includeChildren, c, l).keySet()) {
			// Each child info gives its details its own query info, so with children included,
			// nested containers on other data sets land in separate groups.
			ObjectResourceInfo info = ret.get(d.getQueryInfo());
			if (info == null)
				ret.put(d.getQueryInfo(), info = new ObjectResourceInfo());
			addTo(info, d);
		}
		return ret;
	}

	public Map<QueryInfo, Map<ResourceNameDetail, ResourceDetailUsageInformation>> getResourcesMapByQueryInfo(
			boolean includeChildren, GetResourceCondition c, GetResourceLevelCondition l) {
		Hashtable<QueryInfo, Map<ResourceNameDetail, ResourceDetailUsageInformation>> ret = new Hashtable<QueryInfo, Map<ResourceNameDetail, ResourceDetailUsageInformation>>();
		for (Map.Entry<ResourceNameDetail, ResourceDetailUsageInformation> e : getResources(includeChildren, c, l).entrySet()) {
			Map<ResourceNameDetail, ResourceDetailUsageInformation> m = ret.get(e.getKey().getQueryInfo());
			if (m == null)
				ret.put(e.getKey().getQueryInfo(), m = new Hashtable<ResourceNameDetail, ResourceDetailUsageInformation>());
			m.put(e.getKey(), e.getValue());
		}
		return ret;
	}

	public Map<QueryInfo, Map<ResourceNameDetail, ResourceDetailUsageInformation>> getUsedResourceObjectMap(
			boolean includeChildren) {
		return getResourcesMapByQueryInfo(includeChildren, null, null);
	}

	public Map<IDataContainer, Map<ResourceNameDetail, ResourceDetailUsageInformation>> getUsedResourceObjectMapByIDC(
			boolean includeChildren) {
		Hashtable<IDataContainer, Map<ResourceNameDetail, ResourceDetailUsageInformation>> ret = new Hashtable<IDataContainer, Map<ResourceNameDetail, ResourceDetailUsageInformation>>();
		for (Map.Entry<ResourceNameDetail, ResourceDetailUsageInformation> e : getResources(includeChildren, null, null).entrySet()) {
			// Details without a container, which come from an info made for a data set, are left
			// out.
			if (e.getKey().getDC() == null)
				continue;
			Map<ResourceNameDetail, ResourceDetailUsageInformation> m = ret.get(e.getKey().getDC());
			if (m == null)
				ret.put(e.getKey().getDC(), m = new Hashtable<ResourceNameDetail, ResourceDetailUsageInformation>());
			m.put(e.getKey(), e.getValue());
		}
		return ret;
	}

	/**
	 * The names the data set's own objects (its filters and security) use.
	 */
	public ObjectResourceInfo getDataSetSecurityResourceNameInfo(DataSet dataset, GetResourceCondition c) {
		// Differs from getDataSetResourceNameInfo only in not setting includeDatasetQueryRsc;
		// children are not included.
		GetResourceLevelCondition l = new GetResourceLevelCondition(false);
		l.setincludeDatasetRsc(true);
		return getResourceNameInfo(false, c, l);
	}

	public ObjectResourceInfo getDataSetResourceNameInfo(DataSet dataset, GetResourceCondition c) {
		GetResourceLevelCondition l = new GetResourceLevelCondition(false);
		l.setincludeDatasetRsc(true);
		// Whether query resources count comes from the condition given at construction, not from
		// an argument.
		l.setincludeDatasetQueryRsc(cond.includeDataSetQueryResource);
		return getResourceNameInfo(false, c, l);
	}
}
