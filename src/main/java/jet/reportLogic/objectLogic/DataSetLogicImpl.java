/*
 * Answers questions about datasets for the report designer: which data containers use a dataset,
 * which resource names (database fields, formulas, parameters, business-view columns) those
 * containers use or could use, and which SQL type, format and alignment a report field should get
 * from its resource. Most name queries take one path: a public method picks a resource type code,
 * getResourceInfoMap builds a DataContainerInfo for each container found by
 * createDataContainerInfos, buildResourceCondition turns the code into a GetResourceCondition, and
 * the per-container results are unioned and flattened by toNameVector. The styling side walks a
 * component tree in setDataFormat and resolves each field to a universe entity. setFieldStyle then
 * copies the entity's style properties and derives format and alignment, taking any aggregation
 * function into account. The class keeps no state between calls besides its mode constants.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JException;
import jet.acl.JetAcl;
import jet.connect.DbColDesc;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.controls.JetStringList;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.lc.LCConfiguration;
import jet.lc.LCObject;
import jet.lc.LCRefreshObj;
import jet.lc.logic.LCLogicFactory;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptColAttr;
import jet.report.JetRptColumns;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFunc.grpByRange.NumbericIntervalGrpBy;
import jet.report.specialFunc.grpByRange.StringIntervalGrpBy;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectInfo.FlyResourceDetail;
import jet.reportLogic.objectInfo.FlyResourceInfo;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectInfo.ResourceNameInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceLevelCondition;
import jet.reportLogic.objectLogic.resourceLogic.ResourceInfoDetail.ResourceDetailUsageInformation;
import jet.reportLogic.objectLogic.resourceLogic.ResourceInfoDetail.ResourceNameDetail;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.resourceLogic.validation.service.ResourceValidataionService;
import jet.reportset.DataSet;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptOnDemandDataSet;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUAcl;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.MeasureInfo;
import jet.universe.exception.CannotFindEntity;
import jet.util.HashVector;
import jet.util.IntVector;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

import toolkit.db.DbTools;

/**
 * Package-private implementation of DataSetLogic; it inherits binding helpers such as
 * getBindDataContainer, getUsedDataSet and getNearestDataContainer from DataContainerLogicImpl and
 * uses them throughout.
 */
class DataSetLogicImpl extends DataContainerLogicImpl implements DataSetLogic{

	/**
	 * Mode values handed to the GetResourceCondition constructor in buildResourceCondition:
	 * MODE_FIRST is used by most resource type codes and MODE_DIRECT by code 7 only.
	 */
	private static final int MODE_FIRST = 0 ;
	private static final int MODE_DIRECT = 1 ;
	private static final int MODE_EXTENDED = 2;

	/**
	 * Only containers under the dataset's own root that do not inherit the dataset are returned,
	 * copied into a new Vector.
	 */
	public Vector<IDataContainer> getDataContainers(DataSet dataset){
		return new Vector<IDataContainer>(findDataContainers(dataset,false,null));
	}

	/**
	 * A dataset counts as used when a directly bound container exists, or, failing that, when one
	 * of its referencing objects is an LCConfiguration.
	 */
	public boolean isBeUsedByDataContainer(DataSet dataset){
		List containers = findDataContainers(dataset,false,null);
		if (containers.size() == 0)
		{
			Vector<JetObject> refs = ((JetRptDataSet)dataset).getRefObjects();
			if (refs == null || refs.size() == 0)
				return false;
			else
			{
				for (JetObject jObj : refs)
				{
					// An LCConfiguration only counts while it is attached to a parent; a detached
					// one does not keep the dataset in use.
					if (jObj instanceof LCConfiguration)
						if (jObj.getParent() != null)
							return true;
				}
				return false;
			}
		}

		return true;
	}

	public Vector<IDataContainer> getAllDataContainers(DataSet dataset){
		return new Vector<IDataContainer>(findDataContainers(dataset,true,null));
	}

	/**
	 * Scans the dataset's referencing objects and keeps data containers that share the dataset's
	 * root, match the given report when one is passed, and can still be resolved by name in the
	 * dataset. With includeInheritData it also walks each kept container's subtree, adding bound
	 * descendants that inherit the dataset, including those placed in page start and page end
	 * panels. The contains checks prevent duplicates, and a null dataset gives an empty list.
	 */
	private List<IDataContainer> findDataContainers(DataSet iDataset,boolean includeInheritData,IReport report){

		JetRptDataSet dataset = (JetRptDataSet)iDataset;
		Vector ret = new Vector();
		if(dataset == null)
			return ret;

		Vector refObjs = dataset.getRefObjects();

		JetObject datasetroot = JetObject.getRoot(dataset);
		for(int j=0;refObjs != null && j<refObjs.size();j++){
			JetObject refobj = (JetObject)refObjs.elementAt(j);
			if(!(refobj instanceof IDataContainer))
				continue;
			JetObject root = JetObject.getRoot(refobj);
			// An inheriting container takes its data from another container, so it is left out
			// unless the caller asked for inherited containers.
			if(((IDataContainer)refobj).isInheritDataSet() && !includeInheritData)
			{
				//if the DataContainer inherit the data,this dataset may be the original dataset.
			}
			else if(root == datasetroot)
			{
				if(report != null)
				{
					IReport objReport = null;
					// When the root is itself a report, that root is the container's report;
					// otherwise the container is asked for its report. The comparison below is by
					// reference, so only the very same report instance passes.
					if(root instanceof IReport)
					{
						objReport = (IReport)root;
					}
					else
					{
						objReport = refobj.getReport();
					}
					if(objReport != report)
						continue;
				}
				// A reference whose instance name no longer resolves in the dataset is dropped, so
				// stale references do not produce results.
				if(dataset.nameToObject(refobj.getInstName()) == null)
					continue;
				ret.add(refobj);
				if(includeInheritData)
				{
					// The second constructor argument is false here as in every other TreeIterater
					// use in this class; the loop ends when next returns null.
					TreeIterater t = new TreeIterater(refobj,false);
					JetObject o;
					while ((o = (JetObject) t.next()) != null) {
						if(o instanceof IDataContainer && isBindDataContainer((JetRptObject)o) && ((IDataContainer)o).isInheritDataSet())
						{
							if(!ret.contains(o))
								ret.add(o);
						}
						else if(o instanceof JetRptPageStart || o instanceof JetRptPageEnd)
						{
							//search the page panel for table which have DataContainer bind it .
							JetObject pagePanel = null;
							// Page start and page end objects point at a separate page panel, so
							// containers in that panel are gathered with
							// getAllPosterityComponentByClass instead of through this subtree
							// walk.
							if(o instanceof JetRptPageStart)
							{
								pagePanel = ((JetRptPageStart) o).getPagePanel();
							}
							else
							{
								pagePanel = ((JetRptPageEnd) o).getPagePanel();
							}
							Vector<IDataContainer> tdcs = new Vector<IDataContainer>();
							ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
									pagePanel, IDataContainer.class, tdcs);
							for(IDataContainer tdc:tdcs)
							{
								if(isBindDataContainer((JetObject)tdc) && tdc.isInheritDataSet() && !ret.contains(tdc))
								{
									ret.add(tdc);
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Find the Unbound DataContainer for a report.
	 * @param report
	 * @return
	 */
	private List<IDataContainer> findUnboundDataContainers(IReport report){
		// Two lists are kept: ret receives every container under the report, and retDCs receives
		// only the bound, non-paragraph ones whose used dataset is null.
		List<IDataContainer> retDCs = new ArrayList<IDataContainer>();
		List<IDataContainer> ret = new ArrayList<IDataContainer>();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject) report,
				IDataContainer.class, ret);
		for(IDataContainer dc : ret){
			if(dc instanceof JetRptParagraph)
				continue;
			if (!isBindDataContainer((JetObject) dc))
				continue;
			if(this.getUsedDataSet(dc)==null)
				retDCs.add(dc);
		}
		return retDCs;
	}

	/**
	 * Get JetUResourceEntity by name in universe.
	 * @param unv
	 * @param dataset
	 * @param mappingName
	 * @return
	 */
	public JetUResourceEntity getResourceByName(JetUUniverse unv ,DataSet dataset , String mappingName){
		if(unv != null && dataset != null && mappingName != null){
			// The universe lookup depends on the dataset type code: code 3 looks up a material,
			// codes 1 and 4 look up a resource in the dataset's data source and query, and every
			// other code or a null argument gives null.
			if(dataset.getDatasetType() == 3) {
				return unv.getMaterialByName(dataset.getDataSourceName(),mappingName);
			}else if(dataset.getDatasetType() == 1 || dataset.getDatasetType() == 4) {
				return unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), mappingName);
			}
		}
		return null;
	}
	/**
	 * Get all used database field's mapping names of the dataSet
	 * @param unv
	 * @param dataset
	 * @return Vector
	 */

	public Vector getUsedDBFildNames(JetUUniverse unv, DataSet dataset) {
		// Type code 3 maps to a condition that excludes formulas and parameters, so mostly
		// database field names remain; the result lists mapping names before business-view column
		// names.
		ObjectResourceInfo retValue = getResourceInfoOfType(unv,null,dataset,3,true,true);
		return toNameVector(unv, retValue,dataset);
	}

	/**
	 * Get all used JetRptDBField of the DataContainer
	 * @param dc
	 * @return List
	 */
	public List<JetRptDBField> getUsedDBFields(IDataContainer dc){
		// A null container yields null, not an empty list, so callers must check.
		if(dc == null)
			return null;
		List<JetRptDBField> ret = new ArrayList<JetRptDBField>();
		DataContainerInfoCondition conds = new DataContainerInfoCondition();
		// Resource initialization and dataset-level resources are switched off, so only resources
		// used by the container's own components are reported; collecting resource properties lets
		// collectUsedDbFields find the owning fields through the usage entries.
		conds.setInitializeRsc(false);
		conds.setCollectDataSetResource(false);
		conds.setCollectResourceProperty(true);
		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(
				null,null,(JetObject)dc,conds);
		Map<QueryInfo,Map<ResourceNameDetail,ResourceDetailUsageInformation>> rscmap = dcinfo.getUsedResourceObjectMap(true);
		ret = collectUsedDbFields(rscmap);
		return ret;
	}

	/**
	 * collect all the property owned by JetRptDBField from a map.
	 * @param rscmap
	 * @return
	 */
	private List<JetRptDBField> collectUsedDbFields(Map<QueryInfo,Map<ResourceNameDetail,ResourceDetailUsageInformation>> rscmap){
		List<JetRptDBField> ret = new ArrayList<JetRptDBField>();
		if(rscmap != null)
		{
			Iterator<Map.Entry<QueryInfo,Map<ResourceNameDetail,ResourceDetailUsageInformation>>> entrymap = rscmap.entrySet().iterator();
			while(entrymap.hasNext())
			{
				Map.Entry<QueryInfo,Map<ResourceNameDetail,ResourceDetailUsageInformation>> entry = entrymap.next();
				Map<ResourceNameDetail,ResourceDetailUsageInformation> mapvalue = entry.getValue();
				if(mapvalue != null)
				{
					Collection<ResourceDetailUsageInformation> rscvalue = mapvalue.values();
					Iterator<ResourceDetailUsageInformation> it = rscvalue.iterator();
					while(it.hasNext())
					{
						ResourceDetailUsageInformation itvalue = it.next();
						for(Object o : itvalue.getUser())
						{
							if(o instanceof JetProperty && ((JetProperty)o).getParent() instanceof JetRptDBField)
							{
								JetRptDBField db = (JetRptDBField)((JetProperty)o).getParent();
								if(!ret.contains(db))
									ret.add(db);
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * get the names used by the  Report or the report's comonent.
	 * @param unv
	 * @param dataset
	 * @param report
	 * @return
	 */
	private List<String> getUsedNamesForReport(JetUUniverse unv, DataSet dataset , IReport report) {
		// Type code 7 builds a MODE_DIRECT condition with no extra flags, and passing the report
		// restricts the scanned containers to those whose report equals it.
		ObjectResourceInfo retValue = getResourceInfoOfType(unv,report,dataset,7,true,true);
		return toNameVector(unv,retValue,dataset);
	}

	/**
	 * get the display or type names of the business logic nodes from the businessView which find via dataset
	 * @param unv
	 * @param dataset
	 * @return
	 */
	private List getBlColumnDisplayNames(JetUUniverse unv , DataSet dataset) {
		// Business-view nodes can repeat a qualified display name, so the contains check keeps
		// only the first occurrence, in node order.
		Vector ret = new Vector();
		List<DataElementInfo> nodes = getAllBlNodes(unv,dataset);
		for(int i = 0;nodes != null && i < nodes.size(); i++){
			DataElementInfo info = nodes.get(i);
			if(ret.contains(info.getQualifyDisplayName()))
				continue;
			ret.add(info.getQualifyDisplayName());
		}
		return ret;
	}

	/**
	 * get all returned business logic nodes.
	 * @param unv
	 * @param dataset
	 * @return
	 */
	public Vector<DataElementInfo> getAllBlNodes(JetUUniverse unv , DataSet dataset){
		if(unv != null && dataset != null){
			// Only data resource type 2 resolves a business view through Scope; every other type,
			// like a null universe or dataset, yields an empty Vector.
			switch(dataset.getDataResourceType()){
				case 2:
					Scope scope = new Scope(unv,null,dataset);
					JUnifiedBusinessView bv = scope.getBusinessView();
					return getAllBlNodes(unv, bv);
				case 0:
				default:
					return new Vector<DataElementInfo>();
			}

		}
		return new Vector<DataElementInfo>();
	}
	/**
	 * get all business nodes information
	 * @param unv
	 * @param bl
	 * @return Vector of DataElementInfo
	 */
	public Vector<DataElementInfo> getAllBlNodes(JetUUniverse unv , JUnifiedBusinessView bl){
		// Walks the subtree under each top-level business-view child and keeps the DataElementInfo
		// nodes whose element type is 5, 7 or 4; other node kinds are passed over. A null view
		// gives an empty Vector.
		Vector ret = new Vector();
		if(bl == null)
			return ret;
		BLNode[] nodes = bl.getBLChildren();
		for(int i = 0;i < nodes.length; i++){
			BLNode info = nodes[i];
			TreeIterater iterater = new TreeIterater(info,false);
			Object obj;
			while((obj =  iterater.next())!= null){
				if(obj instanceof DataElementInfo){
					DataElementInfo node = (DataElementInfo)obj;
					if(node.getElementType() != 5
							&& node.getElementType() != 7
							&& node.getElementType() != 4)
						continue;
					ret.add(obj);
				}
			}
		}
		return ret;
	}

	/**
	 * Appends each name not already present, upper-cased first when requested, and logs and skips
	 * null entries. For example allNames [A] with names ["a", null, "b"] and toUpperCase true ends
	 * as [A, B]. A null list on either side makes the call do nothing.
	 */
	private void addNames(List allNames ,List names ,boolean toUpperCase){
		if(allNames == null || names == null)
			return ;
		for(int i = 0; i < names.size(); i++){
			String s = (String)names.get(i);
			if(s == null) {
				if(JRLog.isTrace(6))
					JRLog.trace(6,"addNames.......... "+",null item.");
				continue;
			}
			String name = toUpperCase ? s.toUpperCase() : s;
			if(!allNames.contains(name))
				allNames.add(name);
		}
	}
	public Vector getUsedFormulaNames(JetUUniverse unv , DataSet dataset) {
		// Type code 2 excludes parameters and database fields, so the result holds the formula
		// names the containers use.
		ObjectResourceInfo retValue = getResourceInfoOfType(unv,null,dataset,2,true,true);
		return toNameVector(unv,retValue,dataset);
	}
	public Vector getUsedParameterNames(JetUUniverse unv , DataSet dataset){
		// Anonymous parameters, the cascading ones not set as parameters, are included here;
		// collectParameterNames lets other callers switch them off.
		return collectParameterNames(unv,dataset,true);
	}

	private Vector collectParameterNames(JetUUniverse unv , DataSet dataset,boolean includeAnonymousParameter){
		// Type code 1 excludes formulas and database fields, leaving parameter names; the flag is
		// forwarded into the condition's anonymous-parameter setting.
		ObjectResourceInfo retValue = getResourceInfoOfType(unv,null,dataset,1,includeAnonymousParameter,true);
		return toNameVector(unv,retValue,dataset);
	}

	/**
	 * Builds container information for the dataset alone, with no child containers and no template
	 * resources, but with additional resources and initialized dataset resources. Parameters are
	 * then read with anonymous and business-view-referenced parameters included. Resources of the
	 * dataset's query are considered only when includeQueryParmter is true, and this applies both
	 * when collecting and when reading. A null dataset or a null result gives an empty Hashtable.
	 */
	public Hashtable getParametersInDataset(JetUUniverse unv, DataSet dataset,boolean includeQueryParmter){
		if(dataset == null) return new Hashtable();

		DataContainerInfoCondition condition = new DataContainerInfoCondition();
		condition.setIncludeChildrenDC(false);
		condition.setCollectDataSetResource(true);
		condition.setCollectTemplateResource(false);
		condition.setCollectAdditionalResource(true);
		condition.setInitializeDatasetRsc(true);
		condition.setIncludeDataSetQueryResource(includeQueryParmter);
		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(
				unv,null,(JetObject)dataset,condition);
		GetResourceCondition getconds = new GetResourceCondition(false);
		getconds.setIncludeParameter(true);
		getconds.setIncludeAnonymousParmeter(true);
		getconds.setIncludeBLRefParameter(true);
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDatasetRsc(true);
		levelconds.setincludeDatasetQueryRsc(includeQueryParmter);
		Map<String, ParamDesc> params = dcinfo.getParameters(false,getconds,levelconds);
		return params == null? new Hashtable():new Hashtable(params);
	}

	/**
	 * collect all field mapping names in dataset's acl.
	 * @param unv
	 * @param dataset
	 * @return
	 */
	public List<String> getDataSetSecurityDBFldMappingNames(JetUUniverse unv , DataSet dataset) {
		// Collection is limited to the dataset itself, without query or template resources, and
		// only database fields and business-view-referenced database fields are requested from the
		// dataset's security resource info.
		DataContainerInfoCondition condition = new DataContainerInfoCondition();
		condition.setIncludeChildrenDC(false);
		condition.setCollectDataSetResource(true);
		condition.setIncludeDataSetQueryResource(false);
		condition.setCollectTemplateResource(false);
		condition.setInitializeDatasetRsc(true);
		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(
				unv,null,(JetObject)dataset,condition);
		GetResourceCondition getconds = new GetResourceCondition(false);
		getconds.setIncludeBLRefDBField(true);
		getconds.setIncludeDBField(true);
		ObjectResourceInfo names = dcinfo.getDataSetSecurityResourceNameInfo(dataset,getconds);
		return names.getMappingName();
	}

	/**
	 * Collect grouped resource names in dataset. resources in a group will be collected in the group
	 * named by additional difinitions.
	 * @param unv
	 * @param dataset
	 * @return
	 */
	public ObjectResourceInfo getGroupedResourceNamesInDataset(JetUUniverse unv,DataSet dataset){
		// All three flags are false, so additional definitions are not collected, dataset
		// resources are not initialized and query resources are excluded.
		return getDataSetResourceInfo(unv,dataset,false,false,false);
	}
	/**
	 * Shared builder for dataset-only resource info; the true passed to GetResourceCondition
	 * presumably enables every resource kind, since no setter narrows it here.
	 */
	private ObjectResourceInfo getDataSetResourceInfo(JetUUniverse unv,DataSet dataset,
			boolean checkAdditionalDef,boolean initialize,boolean includeQueryRsc){
		if(dataset == null) return new ObjectResourceInfo();
		DataContainerInfoCondition condition = new DataContainerInfoCondition();
		condition.setIncludeChildrenDC(false);
		condition.setCollectDataSetResource(true);
		condition.setCollectTemplateResource(false);
		condition.setCollectAdditionalResource(checkAdditionalDef);
		condition.setInitializeDatasetRsc(initialize);
		condition.setIncludeDataSetQueryResource(includeQueryRsc);
		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(
				unv,null,(JetObject)dataset,condition);
		GetResourceCondition getconds = new GetResourceCondition(true);
		return dcinfo.getDataSetResourceNameInfo(dataset,getconds);
	}
	/**
	 * Gathers names referenced by the dataset into two lists: index 0 holds mapping names and
	 * index 1 holds business-view names. Sources are the additional definitions, the filter and
	 * pre-filter expressions, the incremental refresh condition and unique keys, hierarchical
	 * where formulas, renamed column display names and security ACL fields. A null dataset returns
	 * an array whose two entries are null, and a security lookup failure returns null.
	 */
	private List<String>[] collectResourceNamesByList(JetUUniverse unv , DataSet dataset,boolean checkAdditionalDef){
		List<String>[] ret = new ArrayList[2];
		List<String> names = new ArrayList<String>();
		List<String> blnames = new ArrayList<String>();
		if(dataset == null) {
			return ret;
		}

		if(checkAdditionalDef){
			// Additional names are taken only for mapping list types 2 and 3, and go into the
			// business-view list when the dataset comes from a business view; they are copied
			// without upper-casing.
			if(dataset.getMappingListType() == 2 || dataset.getMappingListType() == 3){
				if (!dataset.fromBl())
					names = new ArrayList<String>(dataset.getAdditionalNames());
				else
					blnames = new ArrayList<String>(dataset.getAdditionalNames());
			}
		}

		JetFilterExpression exp = dataset.getFilterExp();
		if(exp!=null){
			List<String>[] rscs = getUsedResourceNamesInIExpression(exp);
			// Mapping names from expressions are upper-cased while business-view names keep their
			// case, and the same split is repeated for every source below.
			addNames(names, rscs[0],true);
			addNames(blnames, rscs[1],false);
		}

		exp = dataset.getPreFilterExp();
		if(exp != null){
			List<String>[] rscs = getUsedResourceNamesInIExpression(exp);
			addNames(names, rscs[0],true);
			addNames(blnames, rscs[1],false);
		}

		List<String>[] rscs = getExpressionResourceNames(dataset);
		if(rscs != null){
			addNames(names, rscs[0],true);
			addNames(blnames, rscs[1],false);
		}

		// For dataset type 3 the query is treated as a hierarchical data source, and each where
		// formula named in the dataset's formula-where table adds its referenced database fields,
		// formulas and parameters.
		if (unv != null && dataset.getDatasetType() == 3) {
				JetUHierDataSource uHDS = (JetUHierDataSource) unv.getQueriableByResourceName(
						dataset.getDataSourceName(), dataset.getQueryName());
				JetRptHDSDataSet tDataset = (JetRptHDSDataSet) dataset;
				Hashtable fws = tDataset.getFormulaWheres(unv);
				Iterator keys = fws.keySet().iterator();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					JetUFormula f = uHDS.getWhereFormula(key);
					addNames(names, f.getRefDbFld(),true);
					addNames(names, f.getRefFormuFld(),true);
					addNames(names, f.getRefParamFld(),true);
				}
		}
		//get the table's column display names from dataSet.
				Vector children = ((JetRptDataSet) dataset).getChildren();
				Vector<String> displayNames = new Vector<String>();
				for (int i = 0; i < children.size(); i++) {
					Object o = children.elementAt(i);
					if (o instanceof JetRptColumns) {
						Vector colAttrs = ((JetRptColumns) o).getChildren();
						for (int j = 0; j < colAttrs.size(); j++) {
							Object t = colAttrs.elementAt(j);
							if (t instanceof JetRptColAttr && ((JetRptColAttr)t).displayName.isChangeByOther()) {
								displayNames.add(((JetRptColAttr)t).displayName.getChangeByObjectName().toUpperCase());
							}
						}
						break;
					}
				}
				addNames(names,displayNames,true);

		JetUAcl uAcl = null;
		try {
			uAcl = findSecurityAcl(unv, dataset);
		} catch (JSecurityEntryException e) {
			return null;
		}
		if (uAcl != null) {
			Vector secMNames = uAcl.getMappingFields();
			if (secMNames != null && secMNames.size() > 0) {
				// The loop runs backwards so that removing an entry does not shift the items still
				// to be visited; names that DbTools reports as special fields are dropped before
				// the security names are merged.
				for (int k = secMNames.size() - 1; k >= 0; k--) {
					String s = (String) secMNames.get(k);
					if (DbTools.isSpecialField(s) != -1) {
						secMNames.remove(s);
					}
				}
			}

			addNames(names, secMNames,true);
		}
		ret[0] = names;
		ret[1] = blnames;
		return ret;
	}

	/**
	 * Only datasets whose root is an LCObject have a refresh object to inspect. Names come from
	 * the incremental condition, converted to a filter expression, and from the unique keys. The
	 * keys go to the business-view list for data resource type 2 and to the mapping list
	 * otherwise, without upper-casing. The result is null when there is no LC root, no refresh
	 * object, or neither a condition nor keys.
	 */
	private List<String>[] getExpressionResourceNames(DataSet dataset) {
		QueryInfoImpl queryInfo = new QueryInfoImpl(dataset.getCatalogName(),dataset.getDataSourceName(),dataset.getQueryName(),dataset.getBlName(),dataset.getDataResourceType());
		JetObject datasetroot = JetObject.getRoot((JetObject)dataset);
		if(!(datasetroot instanceof LCObject))
			return null;
		LCRefreshObj refreshobj = LCLogicFactory.getLCObjectLogic().getRefreshObject((LCObject)datasetroot,queryInfo);
		if(refreshobj == null)
			return null;
		IExpression iexp = null;
		// A condition that cannot be built is treated as absent and is not reported.
		try {
			iexp = refreshobj.getIncrementalCondition();
		} catch (ConditionException e) {
		}
		// A failed conversion yields null as well, in which case only the unique keys can
		// contribute names.
		JetFilterExpression filterexp = convertIExpression(iexp);
		List<String>[] ret = null;
		if(filterexp != null)
			ret = getUsedResourceNamesInIExpression(filterexp);
		List<String> ukeys = refreshobj.getUniqueKeys();
		if(ukeys != null){
			if(ret == null){
				ret = new List[2];
				ret[0] = new ArrayList<String>();
				ret[1] = new ArrayList<String>();
			}
			List<String> tnames ;
			if(dataset.getDataResourceType() == 2)
				tnames = ret[1];
			else
				tnames = ret[0];
			addNames(tnames,ukeys,false);
		}
		return ret;
	}
	/**
	 * Returns null both for a null expression and when CvIExpression throws a ConditionException,
	 * so callers cannot tell these cases apart.
	 */
	private JetFilterExpression convertIExpression(IExpression iexp) {
		JetFilterExpression filterexp = null;
		if(iexp != null){
			CvIExpression cv = new CvIExpression();
			try {
				filterexp =  cv.cvIExpresstion(iexp);
			} catch (ConditionException e) {
			}
		}
		return filterexp;
	}

	/**
	 * Resolves the dataset's ACL through the universe database named by the dataset's data source
	 * and the dataset's security name. A null universe, an unknown database or a blank security
	 * name yields null rather than an exception.
	 */
	private JetUAcl findSecurityAcl(JetUUniverse unv, DataSet dataset)
			throws JSecurityEntryException {

		JetUDatabase udb = null;
		if (unv == null)
			return null;
		udb = unv.getDatabase(dataset.getDataSourceName());
		if (udb == null)
			return null;

		String name = dataset.getSecuName();
		if (name == null || name.trim().length() == 0) {
			return null;
		}

		return udb.getAclByResourceName(name);
	}
	public Vector getUsedResouceNames(JetUUniverse unv , DataSet dataset){
		// The default variant includes anonymous parameters.
		return getUsedResouceNames(unv,dataset,true);
	}

	/**
	 * @param dataset
	 * @param unv
	 * @param includeAnonymousParameter
	 *            :if true, non-existent parameters will be return only when the
	 *            default value exists, or a parameter will be return. if false,
	 *            only existent parameter will be return.
	 * @return Vector of String
	 */
	private Vector<String> getUsedResourceMappingNames(JetUUniverse unv,DataSet dataset,boolean includeAnonymousParameter){
		if(JRLog.isTrace(6)){
			JRLog.trace(6,"getUsedResouceMappingNames...begine"+dataset+",  "+includeAnonymousParameter);
		}
		// The empty map is replaced by the map returned from getResourceInfoMap a few lines below.
		Map<Integer,ObjectResourceInfo> retValue = new HashMap<Integer,ObjectResourceInfo>();
		Vector types = new Vector();
		types.add(Integer.valueOf(6));
		retValue = getResourceInfoMap(unv, null, dataset,types,includeAnonymousParameter,true);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"getUsedResouceMappingNames...end.");
		ObjectResourceInfo ret = retValue.get(6);
		return ret == null ?  new Vector<String>() : toNameVector(unv,ret,dataset);
	}

	/**
	 * @param dataset
	 * @param unv
	 * @param includeAnonymousParameter
	 *            :if true, non-existent parameters will be return only when the
	 *            default value exists, or a parameter will be return. if false,
	 *            only existent parameter will be return.
	 * @return Vector of String
	 */
	public Vector getUsedResouceNames(JetUUniverse unv, DataSet dataset,
			boolean includeAnonymousParameter) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"getUsedResouceNames...begine" + dataset + ",  "
							+ includeAnonymousParameter);
		}
		// Type code 0 includes dimensions, detail info, measures, on-the-fly resources and
		// business-view-referenced parameters, so this is the broadest per-dataset query apart
		// from code 11.
		ObjectResourceInfo retValue = getResourceInfoOfType(unv, null, dataset,
				0, includeAnonymousParameter, true);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "getUsedResouceNames...end.");
		return toNameVector(unv, retValue, dataset);
	}
	/**
	 * Runs getResourceInfoMap for a single type and returns that type's entry, which is null when
	 * no container matched the dataset; toNameVector turns null into an empty Vector.
	 */
	private ObjectResourceInfo getResourceInfoOfType(JetUUniverse unv ,IReport rpt,DataSet dataset,int rscType,boolean includeAnonymousParameter,boolean includeDataSetRsc){
		ArrayList<Integer> types = new ArrayList<Integer>();
		types.add(rscType);
		Map<Integer,ObjectResourceInfo> ret = getResourceInfoMap(unv,rpt,dataset,types,includeAnonymousParameter,includeDataSetRsc);
		return ret.get(rscType);
	}

	/**
	 * @param dataset
	 * @param unv
	 * @param includeAnonymousParameter
	 * @param rscType
	 *            type of resource that resource which type equals this value
	 *            will be return.
	 * @return
	 */
	private Map<Integer,ObjectResourceInfo> getResourceInfoMap(JetUUniverse unv,IReport rpt,
			DataSet dataset, List<Integer> rscType,
			boolean includeAnonymousParameter,boolean includeDataSetRsc) {
		// When every requested type is 4 or 5, container information is created without
		// initializing resources, since those types only read original column names.
		boolean isTemplateRsc = isTemplateResourceType(rscType);
		// Container information is built once and then queried for each requested type, so one
		// resource lookup covers several types.
		List<DataContainerInfo> dcinfos = createDataContainerInfos(unv,rpt,dataset,!isTemplateRsc);
		Map<Integer,ObjectResourceInfo> retValues = new HashMap<Integer,ObjectResourceInfo>();
		for(DataContainerInfo dcinfo : dcinfos){

			for(int j = 0; j < rscType.size();j++){
				int  type = rscType.get(j);
				//separate the templates need be considered by all queries in the report.such as parameters in formula.
				 putResourceInfo(retValues,dcinfo,includeAnonymousParameter,true,dataset,true,type,includeDataSetRsc);
			}
		}
		return retValues;
	}
	/**
	 * With a null dataset the report's unbound containers are used; otherwise the containers bound
	 * to the dataset are used. When a report is given, only containers whose report equals it are
	 * kept. The first boolean flag passed to the factory is false for unbound containers and true
	 * for bound ones.
	 */
	private List<DataContainerInfo> createDataContainerInfos(JetUUniverse unv ,IReport rpt ,DataSet dataset,boolean initializeRsc){
		DataContainerInfoFactory fac = DataContainerInfoFactory.newInstance();
		boolean nulldata = false;
		Vector<IDataContainer> dcs;
		if(dataset == null)
		{
			// On this path rpt supplies the search root, since no dataset is available to find
			// containers from.
			dcs = new Vector<IDataContainer>(findUnboundDataContainers(rpt));
			nulldata = true;
		}
		else
			dcs = getDataContainers(dataset);
		List<DataContainerInfo> ret = new ArrayList<DataContainerInfo>();
		for(int i = 0; i < dcs.size() ; i++){
			IDataContainer dc = dcs.elementAt(i);
			IReport dcReport = getIReport(dc);
			if(rpt == null || rpt.equals(dcReport)){
				DataContainerInfo dcInfo = null;
				if(nulldata)
					dcInfo = fac.createDataContainerInfo(unv,dcReport,(JetObject)dc,false,true,initializeRsc);
				else
					dcInfo = fac.createDataContainerInfo(unv,dcReport,(JetObject)dc,true,true,initializeRsc);
				ret.add(dcInfo);
			}
		}
		return ret;
	}
	/**
	 * Determine whether every resource type in the list is 4 or 5.
	 * @param rscType
	 * @return
	 */
	private boolean isTemplateResourceType(List<Integer> rscType) {
		for(int i = 0; i < rscType.size(); i++){
			int type = rscType.get(i);
			if(type != 4 && type != 5)
				return false;
		}
		return true;
	}
	/**
	 * Mapping names come first, followed by business-view column names; no duplicate check is made
	 * across the two lists.
	 */
	private Vector<String> toNameVector(JetUUniverse unv, ObjectResourceInfo map ,DataSet dataset) {
		Vector ret = new Vector();
		if(map == null)
			return ret;
		ret.addAll(map.getMappingName());
		ret.addAll(map.getBlColumnName());
		return ret;
	}
	/**
	 * When checkdataset is set, containers bound to a different dataset are ignored. The matching
	 * container's info is fetched under the dataset's query info and unioned into the entry for
	 * rscType, which is created on first use.
	 */
	private void putResourceInfo(Map<Integer,ObjectResourceInfo> retValues,DataContainerInfo dcInfo , boolean includeAnonymousParameter , boolean includeChildren , DataSet dataset ,boolean checkdataset , int rscType,boolean includeDataSetRsc){
					if(!checkdataset || (checkdataset && matchesDataSet(dcInfo,dataset)))
					{
						// Unbound containers are looked up under an all-blank QueryInfoImpl, so
						// fetchResourceInfo can only find them if the map's QueryInfo keys compare
						// equal to that blank key.
						QueryInfo qinfo = dataset == null?new QueryInfoImpl("","","","",0):dataset.getQueryInfo();
						ObjectResourceInfo temp = fetchResourceInfo(dcInfo,qinfo,includeChildren,buildResourceCondition(rscType,includeAnonymousParameter),includeDataSetRsc);
						if(temp == null)
							return ;
						ObjectResourceInfo ret = retValues.get(rscType);
						if(ret == null){
							ret = new ObjectResourceInfo();
							retValues.put(rscType,ret);
						}
						ret.union(temp);
					}
	}


	/**
	 * Both datasets null counts as a match. A container with a dataset matches only a dataset
	 * equal to it, and a container without one never matches a non-null dataset.
	 */
	private boolean matchesDataSet(DataContainerInfo info , DataSet dataset){
		if(info == null)
			return false;
		if(info.getDataSet() == null && dataset == null)
			return true;
		if(info.getDataSet() != null)
			return info.getDataSet().equals(dataset);
		else
			return false;
	}

	/**
	 * Copies every entry of map2 into map1, so map2 wins on equal keys. map1 is modified in place
	 * and returned, or a new HashMap is created when it is null.
	 */
	private Map mergeMaps(Map map1 ,Map map2){
		if(map1 == null)
			map1 = new HashMap();
		if(map2 == null)
			return map1;
		Iterator it = map2.keySet().iterator();
		while(it.hasNext()){
			Object o = it.next();
			map1.put(o,map2.get(o));
		}
		return map1;
	}
	public Vector getUsedResouceNames(JetUUniverse unv,DataSet dataset, IReport report){
		return getUsedResouceNames(unv,dataset,report,true);
	}
	/**
	 * Type code 11 combines the flags of code 0 with the original column, original business-view
	 * column and original cross-tab formula flags, and the report limits which containers are
	 * scanned.
	 */
	public Vector getUsedResouceNames(JetUUniverse unv,DataSet dataset, IReport report,boolean includeAnonymousParameter) {
			if(JRLog.isTrace(6)){
					JRLog.trace(6," getUsedResouceNames...begine."+dataset+",   "+report);
			}
			ObjectResourceInfo retValue = getResourceInfoOfType(unv,report,dataset,11,includeAnonymousParameter,true);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"getUsedResouceNames...end.");
			return toNameVector(unv,retValue,dataset);
	}
	/**
	 * Translates a resource type code into the flags of a GetResourceCondition. The
	 * anonymous-parameter flag only matters for codes 0, 1, 6, 8 and 11. Codes 4 and 5, like
	 * unknown codes, use the boolean constructor with false and then enable only the original-name
	 * flags listed in their case.
	 */
	private GetResourceCondition buildResourceCondition(int rsctype , boolean includeAnonymousParameter){
		GetResourceCondition cond;

		switch(rsctype){
		case 0:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeAnonymousParmeter(includeAnonymousParameter);
			cond.setIncludeBLRefParameter(true);
			cond.setIncludeDimension(true);
			cond.setIncludeDetailInfo(true);
			cond.setIncludeMeasure(true);
			cond.setIncludeFlyRsc(true);
			break;
		case 1:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeAnonymousParmeter(includeAnonymousParameter);
			cond.setIncludeFormula(false);
			cond.setIncludeDBField(false);
			break;
		case 2:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeParameter(false);
			cond.setIncludeDBField(false);
			break;
		case 3:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeFormula(false);
			cond.setIncludeParameter(false);
			break;
		case 4:
			cond = new GetResourceCondition(false);
			cond.setIncludeOriginalColumnName(true);
			break;
		case 5:
			cond = new GetResourceCondition(false);
			cond.setIncludeOriginalColumnName(true);
			cond.setIncludeOriginalBLColumnName(true);
			cond.setIncludeOriginalCTF(true);
			cond.setIncludeOriginalCTF_bl(true);
			break;
		case 6:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeAnonymousParmeter(includeAnonymousParameter);
			cond.setIncludeBLRefParameter(true);
			break;
		case 7:
			cond = new GetResourceCondition(MODE_DIRECT);
			break;
		case 8:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeAnonymousParmeter(includeAnonymousParameter);
			cond.setIncludeFormula(false);
			cond.setIncludeDBField(false);
			cond.setIncludeParameter(false);
			break;
		case 9:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeFormula(false);
			cond.setIncludeParameter(false);
			cond.setIncludeDBField(false);
			cond.setIncludeBLRefFormula(true);
			break;
		case 10:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeFormula(false);
			cond.setIncludeParameter(false);
			cond.setIncludeDBField(false);
			cond.setIncludeBLRefDBField(true);
			break;
		case 11:
			cond = new GetResourceCondition(MODE_FIRST);
			cond.setIncludeAnonymousParmeter(includeAnonymousParameter);
			cond.setIncludeBLRefParameter(true);
			cond.setIncludeDimension(true);
			cond.setIncludeDetailInfo(true);
			cond.setIncludeMeasure(true);
			cond.setIncludeFlyRsc(true);
			cond.setIncludeOriginalColumnName(true);
			cond.setIncludeOriginalBLColumnName(true);
			cond.setIncludeOriginalCTF(true);
			cond.setIncludeOriginalCTF_bl(true);
			break;
		default:
			cond = new GetResourceCondition(false);
			break;
		}
		return cond;
	}
	private ObjectResourceInfo fetchResourceInfo(DataContainerInfo info,QueryInfo qinfo,boolean includeChildren,GetResourceCondition condition,boolean includeDataSetRscs){
		// Container-level resources are always included, and dataset and dataset-query resources
		// only when requested. The entry for qinfo is returned, or null when the container has
		// none for that query.
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		if(includeDataSetRscs){
			levelconds.setincludeDatasetRsc(true);
			levelconds.setincludeDatasetQueryRsc(true);
		}

		Map<QueryInfo,ObjectResourceInfo> ret =  info.getResourceNameInfoMap(includeChildren,condition,levelconds);
		return ret.get(qinfo);
	}


	/**
	 * get all business logic names in a business layer.
	 */
	public Vector<String> getBlColumnNames(JetUUniverse unv,DataSet dataset,int listType,IReport report){
		switch(listType){
		case 0:
			return new Vector<String>(getBlColumnDisplayNames(unv, dataset));
		case 1:
			return new Vector<String>(getUsedNamesForReport(unv,dataset,report));
		case 2:
			Vector used = new Vector<String>(getUsedNamesForReport(unv,dataset,report));
			Vector additionalNames = dataset.getAdditionalNames();
			addNames(used, additionalNames,false);
			return used;
		case 3:
			return dataset.getAdditionalNames();
		default:
			return null;
		}
	}

	/**
	 * List types follow the same scheme as getBlColumnNames. Additional names are split into kinds
	 * by ResourceTool.classfyResourceNames, and the "formula" entry is used. Type 0 lists every
	 * formula available to the query, upper-cased.
	 */
	public Vector getFormulaNames(JetUUniverse unv,DataSet dataset,int listType){
		switch(listType){
			case 0:
				return collectResourceNamesByType(unv, dataset, 2,false);
			case 1:
				return new Vector<String>(getUsedFormulaNames(unv,dataset));
			case 2:
				Vector used = new Vector<String>(getUsedFormulaNames(unv,dataset));
				// Classified formula names are upper-cased while being merged, so they match the
				// upper-case names from the used-name query.
				Hashtable res = ResourceTool.classfyResourceNames(unv,dataset.getQueryInfo(),dataset.getAdditionalNames());
				Vector fmlnames = (Vector)res.get("formula");
				addNames(used,fmlnames,true);
				return used;
			case 3:
				Hashtable res1 = ResourceTool.classfyResourceNames(unv,dataset.getQueryInfo(),dataset.getAdditionalNames());
				Vector fmlnames1 = (Vector)res1.get("formula");
				return fmlnames1;
			default:
				return null;
		}
	}

	/**
	 * Same list-type scheme as getFormulaNames, but using database fields and the "dbfield" entry
	 * of the classified additional names.
	 */
	public Vector<String> getDbFieldNames(JetUUniverse unv,DataSet dataset,int listType){
		switch(listType){
			case 0:
				return collectResourceNamesByType(unv, dataset, 3,false);
			case 1:
				return getUsedDBFildNames(unv,dataset);
			case 2:
				Vector used = getUsedDBFildNames(unv,dataset);
				Hashtable res = ResourceTool.classfyResourceNames(unv,dataset.getQueryInfo(),dataset.getAdditionalNames());
				Vector fieldnames = (Vector)res.get("dbfield");
				addNames(used,fieldnames,true);
				return used;
			case 3:
				Hashtable res1 = ResourceTool.classfyResourceNames(unv,dataset.getQueryInfo(),dataset.getAdditionalNames());
				Vector fieldnames1 = (Vector)res1.get("dbfield");
				return fieldnames1;
			default:
				return null;
		}
	}

	/**
	 * Same list-type scheme for parameters, using the "parameter" entry. The anonymous-parameter
	 * flag reaches both the available-name listing and the used-name query.
	 */
	public Vector getParameterNames(JetUUniverse unv,DataSet dataset,int listType,boolean includeAnonymousParameter){
		switch(listType){
			case 0:
				return collectResourceNamesByType(unv, dataset, 1,includeAnonymousParameter);
			case 1:
				return collectParameterNames(unv,dataset,includeAnonymousParameter);
			case 2:
				Vector used = collectParameterNames(unv,dataset,includeAnonymousParameter);
				Hashtable res = ResourceTool.classfyResourceNames(unv,dataset.getQueryInfo(),dataset.getAdditionalNames());
				Vector paranames = (Vector)res.get("parameter");
				addNames(used,paranames,true);
				return used;
			case 3:
				Hashtable res1 = ResourceTool.classfyResourceNames(unv,dataset.getQueryInfo(),dataset.getAdditionalNames());
				Vector paranames1 = (Vector)res1.get("parameter");
				return paranames1;
			default:
				return null;
		}
	}
	public Vector getResourceNames(JetUUniverse unv,DataSet dataset,int listType,boolean includeAnonymousParameter){
		return getResourceNamesOfType(unv,dataset,listType,includeAnonymousParameter);
	}
	/**
	 * A null dataset gives an empty Vector. Type 0 lists every resource available to the query, 1
	 * the used mapping names, 2 those plus the additional names converted to mapping names, and 3
	 * only the converted additional names. Unknown types also give an empty Vector.
	 */
	private Vector<String> getResourceNamesOfType(JetUUniverse unv,DataSet dataset,int listType,boolean includeAnonymousParameter){
		if(dataset == null) {
			return new Vector<String>(0);
		}
		switch(listType){
			case 0:
				return collectResourceNamesByType(unv, dataset, 6,includeAnonymousParameter);
			case 1:
				return getUsedResourceMappingNames(unv,dataset,includeAnonymousParameter);
			case 2:
				Vector used = getUsedResourceMappingNames(unv,dataset,includeAnonymousParameter);
					addNames(used,getDataSetAdditionalMappingNames(unv,null,dataset),true);
				return used;
			case 3:
				return new Vector<String>(getDataSetAdditionalMappingNames(unv,null,dataset));
			default:
				return new Vector<String>();
		}
	}
	/**
	 * A special method in order to get resource names suitable for dataset recFilter and LCFilter.parameter cannot be list.
	 */
	public Vector getResourceNamesForRLFilter(JetUUniverse unv,DataSet dataset,int listType,boolean includeAnonymousParameter){
		Vector names = getResourceNames(unv, dataset, listType,includeAnonymousParameter);
		int sqltype = 0;
		for(int i = names.size() - 1; i >= 0;i-- ){
			String name = (String)names.elementAt(i);
			JetUResourceEntity entity = getResourceByName(unv, dataset, name);
			if(entity == null){
				JetUResourceEntity tempentity = unv.getAnyResourceByName(name);
				if(tempentity instanceof JetUParameter){
					entity = tempentity;
				}
			}
			if(entity != null)
			{
				DbColDesc desc = entity.getColDesc();
				if(desc != null)
					sqltype = desc.getSqlType();
			}
			if(!DataTypeUtils.isCompareAble(sqltype)){
				names.remove(name);
				continue;
			}
			if(entity instanceof JetUSummary){
				//summaries are not used in filters.
				names.remove(name);
			}
			else if(entity instanceof JetUFormula){
				int fType = ReportTools.getFormulaType(unv,dataset.getDataSourceName(),(JetUFormula)entity);
				boolean isPass2Formula = (fType == 105);
				boolean isGroupFormula = (fType == 103);
				boolean isGlobalFormula = (fType == 102);
				boolean isPageLevelFormula = (fType == 101);
				if(isPass2Formula || isPageLevelFormula || isGlobalFormula || isGroupFormula)
					names.remove(name);
			}
		}
		return names;
	}
	/**
	 * Filters the names of getResourceNames. When formulaTypes is given, summaries are dropped
	 * unless includeSummary is true, and formulas whose type is not in formulaTypes are dropped.
	 * Anonymous parameters are dropped whenever includeAnonymousParameter is false. A null
	 * universe or dataset gives an empty Vector.
	 */
	public Vector getResourceNames(JetUUniverse unv,DataSet dataset,int listType,IntVector formulaTypes,boolean includeSummary,boolean includeAnonymousParameter){
		if(unv == null || dataset == null)
			return new Vector<String>(0);
		Vector names = getResourceNames(unv, dataset, listType,includeAnonymousParameter);

		for(int i = names.size() - 1; i >= 0;i-- ){
			String name = (String)names.elementAt(i);
			JetUResourceEntity entity = unv.getResourceByName(dataset.getDataSourceName(),dataset.getQueryName(),name);
			if(formulaTypes != null)
			{
				if(entity instanceof JetUSummary && !includeSummary){
					names.remove(name);
				}
				else if(entity instanceof JetUFormula){
					int fType = ReportTools.getFormulaType(unv,dataset.getDataSourceName(),(JetUFormula)entity);
					if(formulaTypes.contains(fType) == false)
						names.remove(name);
				}
			}
			// With anonymous parameters allowed there is nothing further to check for this name.
			if(includeAnonymousParameter)
				continue;
			if(isAnonymousEntity(entity))
				names.remove(name);
		}
		return names;
	}
	/**
	 * Collect the upper case names of the available resources of the dataset's query.
	 * @param universe
	 * @param dataSet
	 * @param type
	 *            1 for parameters, 2 for formulas, 3 for database fields,
	 *            6 for all resources.
	 * @param includeAnonymousParameter
	 * @return Vector
	 */
	private Vector collectResourceNamesByType(JetUUniverse universe,DataSet dataSet,int type,boolean includeAnonymousParameter){

		// dataSet must be non-null, because its names are read before the universe null check.
		// Type 2 matches anything implementing JetUFormulaInterface, and type 6 keeps every entity
		// except anonymous parameters when those are excluded.
		Vector ret = new Vector();
		String dataSourceName = dataSet.getDataSourceName();
		String queryName = dataSet.getQueryName();
		if (universe == null)
			return ret;
		Vector vecAvailableColumns = universe.getAvailableResourceEntitys(dataSourceName, queryName);
		JetUResourceEntity re;
		int iSize = vecAvailableColumns.size();
		for (int i = 0; i < iSize; i++) {
			re = (JetUResourceEntity) vecAvailableColumns.elementAt(i);
			switch (type) {
			case 3:
				if (re instanceof JetUDBField){
					ret.addElement(re.getResourceNameInUpperCase());
				}
				break;
			case 2:
				if (re instanceof JetUFormulaInterface){
					ret.addElement(re.getResourceNameInUpperCase());
				}
				break;
			case 1:
				if (re instanceof JetUParameter) {
					if (includeAnonymousParameter || !isAnonymousEntity(re))
						ret.addElement(re.getResourceNameInUpperCase());
				}
				break;
			case 6:
					if(!includeAnonymousParameter && isAnonymousEntity(re))
						break;
					ret.addElement(re.getResourceNameInUpperCase());
					break;
			default:
				break;
			}
		}
		return ret;
	}



	/**
	 * Only parameters can be anonymous; a null entity or any other kind gives false.
	 */
	private boolean isAnonymousEntity(JetUResourceEntity en)
	{
		if (en instanceof JetUParameter)
		{
			ParamDesc pDesc = ((JetUParameter) en).getParamDesc();
			return isHiddenCascadingParam(pDesc);
		}
		return false;
	}

	/**
	 * Whether the parameter is cascading but not set as a parameter.
	 * @param pDesc
	 * @return
	 */
	private boolean isHiddenCascadingParam(ParamDesc pDesc)
	{
			// A parameter is hidden when it is cascading but not set as a parameter; pDesc must be
			// non-null.
			if (pDesc.isCascading() && !pDesc.isSetAsParameter())
				return true;
			else
				return false;
	}
	/**
	 * @param unv
	 * @param dataset
	 * @return
	 * @throws JException
	 */
	public String[] getJoins(JetUUniverse unv,JetRptOnDemandDataSet dataset)
			throws JException {
		// Passes the dataset's join names and its current mapping names, chosen by the dataset's
		// own mapping list type with anonymous parameters included, to DataTools.chkJoinPath. A
		// BLException is rethrown wrapped in JException.
		String[] joins = new String[0];
		String[] joinNames = (String[])dataset.getJoinNames().toArray(new String[0]);

		String[] mapps = (String[])getResourceNames(unv,dataset,dataset.getMappingListType(),true).toArray(new String[0]);
		try {
			joins = DataTools.chkJoinPath(unv, dataset.getDataSourceName(),
					dataset.getQueryName(), joinNames, mapps);
		} catch (BLException e) {
			throw new JException(e);
		}
		return joins;
	}
	/**
	 * return a bl Node refered the blQualifyName via JUnifiedBuinessView.
	 */
	public BLNode getRefDataElement(JetUUniverse unv, IReport report, DataSet dataset, String qualifyName){
		// The Scope is built from the universe, report and dataset and looked up by qualified
		// display name; the result is null when no node has that name.
		Scope scope = new Scope(unv,report,dataset);
		return scope.getBLNodeByQualifiedDisplayName(qualifyName);
	}
	/**
	 * Get all the mappingNames used by the DataSet and the DataSet's Components.
	 * @return
	 */
	public Vector<String> getUsedMappingNames(JetUUniverse unv,DataSet dataset){
		// Type code 4 is template-only, so containers are read without resource initialization and
		// only original column names are requested.
		ObjectResourceInfo retValue = getResourceInfoOfType(unv,null,dataset,4,true,true);
		return toNameVector(unv,retValue,dataset);
	}
	/**
	 * @param dataset
	 * @param unv
	 * @param resouceName
	 * @param isQualifyName
	 * @return
	 */
	public Vector getDataFormat(IReport report, JetUUniverse unv,DataSet dataset,String resouceName,
			boolean isQualifyName, String funcStr) {
		// Unpacks the dataset into its data source, query, business-view name and resource type.
		return getDataFormat(report,unv,dataset.getDataSourceName(),dataset.getQueryName(),dataset.getBlName(),
				dataset.getDataResourceType(),resouceName,isQualifyName, funcStr);
	}
	/**
	 * With a qualified name the business-view node must be a DataElementInfo. A measure's
	 * aggregation function then replaces sFunc. Without one, the name is looked up directly in the
	 * query. Unresolved names are traced and give null, unlike the entity overload, which returns
	 * an empty Vector.
	 */
	public Vector getDataFormat(IReport report, JetUUniverse unv,String dataSourceName,String queryName,String blName,
			int dataResourceType,String resouceName,boolean isQualifyName, String sFunc) {
		BLNode node = null;
		JetUResourceEntity en = null;
		if(isQualifyName)
		{
			node = getRefDataElementByBLQualifyName(unv,report,dataSourceName,queryName,blName,dataResourceType, resouceName);
			if(!(node instanceof DataElementInfo)){
				JRLog.trace(6, new CannotFindEntity(resouceName));
				return null;
			}
			en = getResourceEntity(unv ,report,dataSourceName,queryName,blName,dataResourceType, (DataElementInfo)(node));
			if(node instanceof MeasureInfo)
				sFunc = ((MeasureInfo)node).getAggFunction();
		}
		else
		{
			en = resouceName == null ? null :unv.getResourceByName(dataSourceName,queryName,resouceName);
			if(en == null){
				JRLog.trace(6, new CannotFindEntity(resouceName));
				return null;
			}
		}
		return getDataFormat(en, sFunc);
	}

	/**
	 * A null entity or an entity without a column description gives an empty Vector. With an
	 * aggregation function the list is built for the function's SQL type, passing 100 as the
	 * second argument; otherwise it is built from the column description.
	 */
	public Vector getDataFormat(JetUResourceEntity entity, String funcStr){
		if(entity == null){
			return new Vector();
		}
		EntityInfo einfo = getEntityInfo(entity);
		if(einfo.dbcol == null)
		{
			return new Vector();
		}
		Vector format = null;
		if(!isBlank(funcStr))
		{
			int funcType = computeFuncSqlType(funcStr, einfo);
			format = ReportFormat.getMoreFormat(funcType, 100);
		}
		else
		{
			format = ReportFormat.getMoreFormat(einfo.dbcol);
		}
		return format;
	}

	/**
	 * @param dataset
	 * @param unv
	 * @param name
	 *            :resouce name
	 * @param isQualifyName
	 * @return
	 */
	public int getDataSqlType(JetUUniverse unv,IReport report,DataSet dataset,String name,boolean isQualifyName) {
		// Unpacks the dataset the same way as the getDataFormat overload above.
		return getDataSqlType(unv,report,dataset.getDataSourceName(),dataset.getQueryName(),dataset.getBlName(),
				dataset.getDataResourceType(), name,isQualifyName);
	}

	/**
	 * A measure node's aggregation function adjusts the entity's SQL type; an unresolved entity
	 * gives base type 0, which a function may still change.
	 */
	public int getDataSqlType(JetUUniverse unv , Scope scope,DataElementInfo node){
		JetUResourceEntity en = scope.getResourceEntity(node);
		String funcstr = null;
		if(node != null && node instanceof MeasureInfo)
			funcstr = ((MeasureInfo)node).getAggFunction();
		return computeFuncSqlType(funcstr, getEntityInfo(en));
	}
	/**
	 * Returns 0 for a null universe, a null or empty name, or a name that cannot be resolved. When
	 * an element resolves but has no entity or column description, the base type is 0 as well, and
	 * only a measure's aggregation function can change the result.
	 */
	public int getDataSqlType(JetUUniverse unv,IReport report,String dataSourceName,String queryName,
			String blName,int dataResourceType,String name,boolean isQualifyName) {

		if(JRLog.isTrace(6))
			JRLog.trace(6,"getDataSqlType...unv "+unv+",report "+report+",dsname "
					+dataSourceName+",queryname "+queryName+",blName "+blName+",dataResourceType "+dataResourceType+",name "+
					name+",isQualifyName "+isQualifyName);
		if (unv == null || name == null || name.isEmpty())
			return 0;

		BLNode node = null;
		JetUResourceEntity en = null;
		if(isQualifyName)
		{
			node = getRefDataElementByBLQualifyName(unv,report,dataSourceName,queryName,blName,dataResourceType, name);
			if(!(node instanceof DataElementInfo)){
				JRLog.trace(6,new CannotFindEntity(name));
				return 0;
			}
			en = getResourceEntity(unv ,report,dataSourceName,queryName,blName,dataResourceType, (DataElementInfo)(node));
		}
		else
		{
			en = getResourceEntity(unv ,report,dataSourceName,queryName,blName,dataResourceType, name,false);
			if(en == null){
				JRLog.trace(6,new CannotFindEntity(name));
				return 0;
			}
		}

		String funcstr = null;
		if(node != null && node instanceof MeasureInfo)
			funcstr = ((MeasureInfo)node).getAggFunction();

		return computeFuncSqlType(funcstr, getEntityInfo(en));
	}
	public JetUResourceEntity getResourceEntity(JetUUniverse unv,IReport view,DataSet dataset,String resourceName,boolean isBlColumnName){
		// Unpacks the dataset and delegates to the overload below.
		return getResourceEntity(unv ,view,dataset.getDataSourceName(),dataset.getQueryName(),dataset.getBlName(),dataset.getDataResourceType(), resourceName,isBlColumnName);
	}
	/**
	 * Get JetUResourceEntity refered via BL or DS queryName.
	 * @param unv
	 * @param view
	 * @param dataResourceName
	 * @param queryName
	 * @param blName
	 * @param dataResourceType
	 * @param resourceName
	 * @param isBlColumnName
	 * @return
	 */
	public JetUResourceEntity getResourceEntity(JetUUniverse unv,IReport view,String dataResourceName,String queryName,String blName,
			int dataResourceType,String resourceName,boolean isBlColumnName){
		// A business-view column name is resolved by qualified display name in a scope that
		// includes the query name, and it yields an entity only for DataElementInfo nodes. A plain
		// name is resolved in a scope built with a null query name.
		if(isBlColumnName)
		{
			Scope scope = new Scope(view,unv,dataResourceName,queryName,blName,dataResourceType);
			BLNode node = getRefDataElementByBLQualifyName(unv,view,dataResourceName,queryName,blName,dataResourceType, resourceName);
			return node instanceof DataElementInfo ? scope.getResourceEntity((DataElementInfo)node) : null;
		}else
		{
			Scope scope = new Scope(view,unv,dataResourceName,null,blName,dataResourceType);
			return scope.getResourceEntity(resourceName,false);
		}
	}

	public JetUResourceEntity getResourceEntity(JetUUniverse unv,IReport view,String dataResourceName,String queryName,
			String blName,int dataResourceType,DataElementInfo element) {
		// Resolves an element already looked up in the business view to its entity, in a scope
		// built from the given parameters.
		Scope scope = new Scope(view,unv,dataResourceName,queryName,blName,dataResourceType);
		return scope.getResourceEntity(element);
	}

	/**
	 *
	 * @param unv
	 * @param dataSourceName
	 * @param queryName
	 * @param blName
	 * @param dataResourceType
	 * @param qualifyName
	 *            display Name of BlNode by levels which belong to.
	 * @return
	 */
	public BLNode getRefDataElementByBLQualifyName(JetUUniverse unv,IReport view,String dataSourceName,String queryName,String blName,
			int dataResourceType,String qualifyName) {
		// Builds a Scope for these coordinates and looks the name up in it; null when no node has
		// that qualified display name.
		Scope scope = new Scope(view,unv,dataSourceName,queryName,blName,dataResourceType);
		return findBlNode(scope,qualifyName);
	}

	private  BLNode findBlNode(Scope scope,String qualifiedDispName){
		return scope.getBLNodeByQualifiedDisplayName(qualifiedDispName);
	}

	public int getDataSqlType(JetUResourceEntity en)
	{
		// 0 when the entity is null or has no column description.
		return getEntityInfo(en).sqltype;
	}
	/**
	 * Pairs an entity's column description with its SQL type; the type stays 0 when there is no
	 * description.
	 */
	private class EntityInfo{
		DbColDesc dbcol;
		int sqltype = 0;
	}
	/**
	 * Any exception from getColDesc is traced and swallowed, leaving the description null and the
	 * type 0, so callers never see a lookup failure.
	 */
	private EntityInfo getEntityInfo(JetUResourceEntity en){
			EntityInfo einfo = new EntityInfo();
			if (en == null)
				return einfo;
			DbColDesc dbcol = null;
			try {
				dbcol = en.getColDesc();
			} catch (Exception e) {
				if (JRLog.isTrace(6))
					JRLog.trace(6,
							"Not find database with this resouce entity " + en);
			}
			einfo.dbcol = dbcol;
			einfo.sqltype = dbcol == null ? 0 : dbcol.getSqlType();
			return einfo;
	}
	/**
	 * returns the suitable sqlType of an aggFunc.
	 *@param funcStr aggFunc's name
	 *@param baseSqlType the original sqlType
	 */

	public int getFuncSqlType(String funcStr, int baseSqlType)
	{
		// A blank function leaves the type unchanged, and otherwise Types.getFuncSqlType derives
		// the result type from the function and the base type.
		if(isBlank(funcStr))
			return baseSqlType;
		return Types.getFuncSqlType(funcStr,baseSqlType);
	}
	private int computeFuncSqlType(String funcStr,EntityInfo einfo)
	{
		return getFuncSqlType(funcStr,einfo.sqltype);
	}
	/**
	 * For some classes implement JetUQueriable's has not a method get().
	 */
	public String getQueryName(JetUQueriable query)
	{
		if (query instanceof JetUQuery) {
			return ((JetUQuery)query).name.get();
		}
		if (query instanceof JetUFileQuery) {
			return ((JetUFileQuery)query).name.get();
		}
		if (query instanceof JetUProcedure) {
			return ((JetUProcedure)query).name.get();
		}
		if (query instanceof JetUUserDataSource) {
			return ((JetUUserDataSource)query).name.get();
		}
		return null;
	}
	/**
	 * Resolves the database for the same four query kinds as getQueryName and returns null for
	 * anything else.
	 */
	public JetUDatabase getDatabase(JetUQueriable query)
	{
		if (query instanceof JetUQuery) {
			return ((JetUQuery)query).getDatabase();
		}
		if (query instanceof JetUFileQuery) {
			return ((JetUFileQuery)query).getDatabase();
		}
		if (query instanceof JetUProcedure) {
			return ((JetUProcedure)query).getDatabase();
		}
		if (query instanceof JetUUserDataSource) {
			return ((JetUUserDataSource)query).getDatabase();
		}
		return null;
	}


	/**
	 * set style of object to the object depends on the ds.
	 * @param dataset
	 * @param object
	 */
	public void setDataFormat(JetUUniverse unv,DataSet dataset,JetRptObject object)
	{
		JRLog.trace(6,"setDataFormat....dataset:"+dataset+" object:"+object);
		if(dataset == null) {
			JRLog.trace(6,3215011);
			return ;
		}
		if(object == null){
			return ;
		}
		// Whether names are business-view column names is decided once, from the dataset used by
		// the object's bound container, and applies to every field in the subtree.
		boolean fromBl = isFromBl((JetObject) getBindDataContainer(object));
		JetRptField field;
		TreeIterater iterater = new TreeIterater(object,false);
		JetObject o;
		String name;
		String refMappingName , funcStr;
		while((o = (JetObject)iterater.next()) != null)
		{
			// Reset for every node so a mapping name or function from the previous field cannot
			// leak into this one.
			refMappingName = "";
			funcStr = null;
			if (o instanceof JetRptCTCrossTab)
			{
				setCrossTabStyles(unv,ObjectLogicFactory.getBasicComponentLogic().getIReportOf(object), dataset, (JetRptCTCrossTab)o);
				iterater.skipBranch();
				continue;
			}
			else if (o instanceof JetRptChartPlatform)
			{
				//charts are skipped.
				iterater.skipBranch();
				continue;
			}
			else if (!(o instanceof JetRptDBField) && !(o instanceof JetRptSystemField))
			{
				continue;
			}
			field = (JetRptField)o;
			name = "";
			if (o instanceof JetRptDBField)
			{
				// A business-view name is translated to its underlying mapping name, and a measure
				// also supplies its aggregation function, so the style reflects the aggregated
				// type.
				if (fromBl )
				{
					name = ((JetRptDBField) field).blColumnName.get();
					BLNode node = getRefDataElement(unv,null,dataset, name);
					if (node != null && node instanceof DataElementInfo)
					{
						refMappingName = ((DataElementInfo)node).getRefMappingName();
					}
					if (node != null && node instanceof MeasureInfo)
					{
						funcStr = ((MeasureInfo)node).getAggFunction();
					}
				}else
				{
					name = ((JetRptDBField) field).columnName.get();
					refMappingName = name;
				}
				// setFieldStyle looks the mapping name up in the database of the dataset's data
				// source; an empty mapping name still reaches that lookup.
				setFieldStyle(unv,dataset,refMappingName,funcStr,field);
			}else if(((JetRptSystemField)o).fieldType.intValue()==9)
			{
				//set the groupField attribute by groupPanel.
				JetObject parent = (JetObject)o.getParent();
				// Climbs to the nearest ancestor that is a JetRptGroupPanel but not a
				// JetRptReportPanel; if none exists, parent ends as null and the mapping name
				// stays empty.
				while(parent != null
						&& (!(parent instanceof JetRptGroupPanel)
					 		 || (parent instanceof JetRptReportPanel))){
					parent = (JetObject)parent.getParent();
				}
				if(parent != null)
				{
					if (fromBl)
					{
						name = ((JetRptGroupPanel)parent).blColumnName.get();
						BLNode node = getRefDataElement(unv,null,dataset, name);
						if (node != null && node instanceof DataElementInfo)
						{
							refMappingName = ((DataElementInfo)node).getRefMappingName();
						}
						if (node != null && node instanceof MeasureInfo)
						{
							funcStr = ((MeasureInfo)node).getAggFunction();
						}
					}else
					{
						name = ((JetRptGroupPanel)parent).groupBy.get();
						refMappingName = name;
					}
				}
				//apply every style property except bold.
				Vector props = new Vector();
				props.add(field.bold.getName());
				// Passing false for blData treats refMappingName as a plain mapping name, which is
				// correct because business-view names were already translated above.
				Hashtable oProps = getFieldStyleProps(unv,null,dataset,refMappingName , false,props,true);
				setFieldStyleProps(field,oProps);
				// Sizes that are zero or negative get default unit values of 6000 and 1037, the
				// same values used for every field kind in this class.
				if(field.width.get() <= 0)
					field.width.setUnitValue(6000);
				if(field.height.get() <= 0)
					field.height.setUnitValue(1037);
				if(parent != null){
					// Applied after the copied style properties, so the group name is always bold
					// with horizontal alignment 0 whatever the resource defines.
					applyGroupFieldDefaults((JetRptSystemField)field);
				}
			}
			else //other system fields.
			{
				DbColDesc colDesc  = null;
				// The format list and default format come from the column description for the
				// system field's type, and they are only applied when no format is set yet.
				if(isBlank(field.format.get()) || !isBlank(funcStr))
				{
					try {
						colDesc = JetRptSystemField.getColDescForType(((JetRptSystemField)field).fieldType.intValue());
					} catch (JRUnSupportedSpecialTypeException e) {
						// An unsupported system field type is logged and skipped, so that field
						// also misses the default size below.
						JRLog.error(3,3215001,e);
						continue;
					}
					Vector format = ReportFormat.getMoreFormat(colDesc);
					field.format.setList(format);
					field.format.set(DataTypeUtils.getDefaultFormat(colDesc.getSqlType()));
				}
				if(field.width.get() <= 0)
					field.width.setUnitValue(6000);
				if(field.height.get() <= 0)
					field.height.setUnitValue(1037);
			}

		}
	}

	/**
	 * A null field is ignored.
	 */
	private void applyGroupFieldDefaults(JetRptSystemField field){
		if(field != null){
			field.bold.set(true);
			field.HAlignment.set(new Integer(0));
		}
	}

	public String getDefaultFormat(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr){
		if(unv == null ||dataset == null)
				return null;
		// The mapping name is resolved as a plain name in a DCScope for the dataset's query; a
		// null universe or dataset gives null.
		JetUResourceEntity en = ResourceTool.getResourceInfo(createDataSetScope(unv, null, dataset,null), mappingName, false).getDsEntity();
		return getDefaultFormat(en, funcStr);
	}
	/**
	 * The entity's own Format property wins only when it is non-empty and the function does not
	 * change the default format of the type; otherwise the default format for the effective SQL
	 * type is returned. With a blank function both types are equal, so a non-empty entity format
	 * is always used. A null entity gives null.
	 */
	public String getDefaultFormat(JetUResourceEntity en,String funcStr)
	{
		if(en == null){
			return null;
		}
		Vector pnames = new Vector();
		String propName = PropertyNames.getDefinitionName(PropertyNames.Format);
		pnames.add(propName );
		Hashtable props = getStyleProps(en,pnames,false);
		EntityInfo einfo = getEntityInfo(en);
		int sqlType = einfo.sqltype;
		int funcSqlType = sqlType;
		if(!isBlank(funcStr))
		{
			funcSqlType = computeFuncSqlType(funcStr,einfo);
		}
		if(sameDefaultStyle(funcSqlType,sqlType,0) && props.get(propName ) != null && (((String)props.get(propName)).length() != 0))
		{
			return (String)props.get(propName);
		}
		return DataTypeUtils.getDefaultFormat(funcSqlType);
	}
	/**
	 * Compares the defaults of two SQL types: mode 0 compares default formats, 1 horizontal
	 * alignments and 2 vertical alignments; any other mode gives false.
	 */
	private boolean sameDefaultStyle(int sqlType1,int sqlType2,int type)
	{
		switch(type){
			case 0 :
				return (DataTypeUtils.getDefaultFormat(sqlType1).equals(DataTypeUtils.getDefaultFormat(sqlType2)));
			case 1 :
				return (DataTypeUtils.getDefaultHAlignment(sqlType1) == DataTypeUtils.getDefaultHAlignment(sqlType2));
			case 2 :
				return (DataTypeUtils.getDefaultVAlignment(sqlType1) == DataTypeUtils.getDefaultVAlignment(sqlType2));
			default :
				return false;
		}
	}

	/**
	 * Both scope helpers build a DCScope. The dataset variant passes a null query info when the
	 * dataset is null.
	 */
	private Scope createScope(JetUUniverse unv, IReport report,
			QueryInfo qinfo, IDataContainer dc) {
		return new DCScope(unv, report, qinfo, dc);
	}

	private Scope createDataSetScope(JetUUniverse unv, IReport report,
			DataSet dataset, IDataContainer dc) {
		return new DCScope(unv, report, dataset == null?null : dataset.getQueryInfo(), dc);
	}

	/**
	 * Same resolution as getDefaultFormat, for horizontal alignment.
	 */
	public String getDefaultHAlignment(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr){
		if(unv == null || dataset == null)
			return null;
		JetUResourceEntity en = ResourceTool.getResourceInfo(createDataSetScope(unv, null, dataset,null), mappingName, false).getDsEntity();
		return getDefaultHAlignment(en, funcStr);
	}
	/**
	 * Unlike the format variant, an empty alignment string from the entity is still returned,
	 * since only null is rejected.
	 */
	public String getDefaultHAlignment(JetUResourceEntity en,String funcStr)
	{
		if(en == null)
			return null;
		Vector pnames = new Vector();
		String propName = PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment);
		pnames.add(propName );
		Hashtable props = getStyleProps(en,pnames,false);
		EntityInfo einfo = getEntityInfo(en);
		int sqlType = einfo.sqltype;
		int funcSqlType = sqlType;
		if(!isBlank(funcStr))
		{
			funcSqlType = computeFuncSqlType(funcStr,einfo);
		}
		if(sameDefaultStyle(funcSqlType,sqlType,1) && props.get(propName ) != null)
		{
			return (String)props.get(propName);
		}
		return getDefaultHAlignmentName(funcSqlType);
	}
	private String getDefaultHAlignmentName(int sqlType)
	{
		// The default alignment code for the SQL type is used as an index into the horizontal
		// alignment name table.
		return EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)];
	}

	/**
	 * Same resolution as getDefaultFormat, for vertical alignment.
	 */
	public String getDefaultVAlignment(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr){
		if(unv == null || dataset == null)
			return null;
		JetUResourceEntity en = ResourceTool.getResourceInfo(createDataSetScope(unv, null, dataset,null), mappingName, false).getDsEntity();
		return getDefaultVAlignment(en, funcStr);
	}
	/**
	 * Same rule as getDefaultHAlignment, comparing default vertical alignments.
	 */
	public String getDefaultVAlignment(JetUResourceEntity en,String funcStr)
	{
		if(en == null)
			return null;
		Vector pnames = new Vector();
		String propName = PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment);
		pnames.add(propName );
		Hashtable props = getStyleProps(en,pnames,false);
		EntityInfo einfo = getEntityInfo(en);
		int sqlType = einfo.sqltype;
		int funcSqlType = sqlType;
		if(!isBlank(funcStr))
		{
			funcSqlType = computeFuncSqlType(funcStr,einfo);
		}
		if(sameDefaultStyle(funcSqlType,sqlType,2) && props.get(propName) != null)
		{
			return (String)props.get(propName);
		}
		return getDefaultVAlignmentName(funcSqlType);
	}
	private String getDefaultVAlignmentName(int sqlType)
	{
		// The default vertical alignment code indexes the vertical alignment name table.
		return EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)];
	}



	/**
	 * Resolves the mapping name in the database of the dataset's data source; a null universe or
	 * mapping name does nothing.
	 */
	public void setFieldStyle(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr,JetRptField field){
		if(unv == null || mappingName == null)
			return ;
		JetUResourceEntity db = unv.getDatabase(dataset.getDataSourceName()).getResourceByName(mappingName);
		setFieldStyle(db, funcStr, field);
	}
	/**
	 * Copies the entity's style values onto the field properties of the same name, then settles
	 * format and alignments. A property the entity does not define is reset to the type default;
	 * one it does define is kept unless the function changes the default style. Finally
	 * non-positive sizes get defaults and negative paddings are set to 0. A null entity or field
	 * does nothing.
	 */
	public void setFieldStyle(JetUResourceEntity entity,String funcStr,JetRptField field){

		if(entity == null || field==null)
			return ;
		Hashtable newProps = getResourceEntityStyleProperties(entity);
		Hashtable objProps = field.getProperties();

		Enumeration keys = newProps.keys();

		//set them because they have been assigned default style.
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			// Width and height are left out so the field keeps its own size; only non-positive
			// sizes are replaced further down.
			if(objProps.containsKey(key) && !key.equals(field.width.getName()) && !key.equals(field.height.getName()))
			{
				JetProperty objProp =(JetProperty)objProps.get(key);
				// Column-binding properties are never overwritten, so the field stays bound to its
				// column.
				if (objProp instanceof JetColumnable || objProp instanceof JetBLColumnable)
					continue;
				JetProperty newProp = (JetProperty)newProps.get(key);
				objProp.setUnitValue(newProp.toUnitString());
				// String-list properties carry a list of choices besides their value, so the list
				// is copied too.
				if(objProp instanceof JetStringList)
					((JetStringList)objProp).setList(((JetStringList)newProp).getList());

			}
		}

		// When the entity defines no format, the format is forced to the type default; otherwise
		// the value copied above is kept unless the function changes the default style.
		if (newProps.get(field.format.getName()) == null) {
			applyFormat(entity, funcStr, field, true);// the default values
		} else
			applyFormat(entity, funcStr, field, false);

		if(newProps.get(field.HAlignment.getName()) == null){
			applyHAlignment(entity, funcStr, field, true);
		}
		else
			applyHAlignment(entity, funcStr, field, false);

		if(newProps.get(field.VAlignment.getName()) == null){
			applyVAlignment(entity, funcStr, field, true);
		}
		else
			applyVAlignment(entity, funcStr, field, false);

		if(field.width.get() <= 0)
			field.width.setUnitValue(6000);
		if(field.height.get() <= 0)
			field.height.setUnitValue(1037);

		if(field.topPadding.get() < 0)
			field.topPadding.setUnitValue(0);
		if(field.leftPadding.get() < 0)
			field.leftPadding.setUnitValue(0);
		if(field.rightPadding.get() < 0)
			field.rightPadding.setUnitValue(0);
		if(field.bottomPadding.get() < 0)
			field.bottomPadding.setUnitValue(0);
	}
	private boolean isBlank(String str){
		return str==null || str.trim().length() == 0;
	}
	/**
	 * Forces format and both alignments to the defaults derived from the entity's type and the
	 * function, ignoring any values already on the field.
	 */
	public void setFieldPropertiesWithDataType(JetUResourceEntity entity,String funcStr,JetRptField field){
		applyFormat(entity, funcStr, field, true);
		applyHAlignment(entity, funcStr, field, true);
		applyVAlignment(entity, funcStr, field, true);
	}
	/**
	 * Without forcing, an existing format survives unless a function is given and the function's
	 * SQL type has a different default format from the base type. For example an existing "0.00"
	 * with a blank function stays as it is. Forcing, or an empty format, always resets both the
	 * choice list and the value.
	 */
	private void applyFormat(JetUResourceEntity entity,
			String funcStr, JetRptField field, boolean withDefaultValue) {
		if (!isBlank(field.format.get()) && !withDefaultValue) {
			if (!isBlank(funcStr)) {
				// if the new sql type is not the same style as be set by its definition.
				EntityInfo einfo = getEntityInfo(entity);
				int sqlType = einfo.sqltype;
				int funcSqlType = computeFuncSqlType(funcStr, einfo);
				if (!sameDefaultStyle(funcSqlType, sqlType, 0)) {
					Vector format = getDataFormat(entity, funcStr);
					field.format.setList(format);
					field.format.set(getDefaultFormat(entity,funcStr));
				}
			}
		} else {
			Vector format = getDataFormat(entity, funcStr);
			field.format.setList(format);
			field.format.set(getDefaultFormat(entity,funcStr));// the default values
		}
	}
	/**
	 * Same rule as applyFormat for horizontal alignment, where an unset value is detected with
	 * isNull.
	 */
	private void applyHAlignment(JetUResourceEntity entity,
			String funcStr, JetRptField field, boolean withDefaultValue) {
		if (!field.HAlignment.isNull() && !withDefaultValue) {
			if (!isBlank(funcStr)) {
				// if the new sql type is not the same style as be set by its definition.
				EntityInfo einfo = getEntityInfo(entity);
				int sqlType = einfo.sqltype;
				int funcSqlType = computeFuncSqlType(funcStr, einfo);
				if (!sameDefaultStyle(funcSqlType, sqlType, 1)) {
					field.HAlignment.set(getDefaultHAlignment(entity, funcStr));
				}
			}
		} else
			field.HAlignment.set(getDefaultHAlignment(entity, funcStr));
	}
	/**
	 * Same rule as applyFormat for vertical alignment.
	 */
	private void applyVAlignment(JetUResourceEntity entity,
			String funcStr, JetRptField field, boolean withDefaultValue) {
		if (!field.VAlignment.isNull() && !withDefaultValue) {
			if (!isBlank(funcStr)) {
				// if the new sql type is not the same style as be set by its definition.
				EntityInfo einfo = getEntityInfo(entity);
				int sqlType = einfo.sqltype;
				int funcSqlType = computeFuncSqlType(funcStr, einfo);
				if (!sameDefaultStyle(funcSqlType, sqlType, 2)) {
					field.VAlignment.set(getDefaultVAlignment(entity, funcStr));
				}
			}
		} else
			field.VAlignment.set(getDefaultVAlignment(entity, funcStr));
	}
	public Hashtable getFieldStyleProps(JetUUniverse unv,IReport report,DataSet dataset,String resourceName,
			boolean blData,Vector propNames , boolean skipOrGet){
		// Unpacks the dataset into its query coordinates.
		return getFieldStyleProps(unv,report,dataset.getDataSourceName(),dataset.getQueryName(),dataset.getBlName(),
				dataset.getDataResourceType(),resourceName,blData,propNames,skipOrGet);
	}

	/**
	 * The name is resolved through ResourceTool in a scope built from these coordinates, which
	 * also yields the function string used for format and alignment. A null universe, a null name
	 * or an unresolved entity gives an empty table.
	 */
	public Hashtable getFieldStyleProps(JetUUniverse univ,IReport report,String dsName,String queryName,String blname,
			int dataResourceType, String resourceName ,boolean blData,Vector propNames , boolean skipOrGet){
		Hashtable props = new Hashtable();
		if(univ == null || resourceName == null)
			return props;
		QueryInfo qinf = new QueryInfoImpl("",dsName,queryName,blname,dataResourceType);
		ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(createScope(univ,report,qinf,null),resourceName,blData);
		if(rscinfo.getDsEntity() == null)
			return props;
		props = getFieldStyleProps(rscinfo.getDsEntity(),rscinfo.getFuncstr(),null,true);
		return props;
	}
	/**
	 * Reads the entity's style properties, filtered by propNames: skip mode drops the listed names
	 * and get mode keeps only them. Format and the alignments are then derived with
	 * getDefaultFormat and the alignment helpers when a function is given, and otherwise filled
	 * from the SQL type defaults when the entity gave none. For example propNames [Format] in get
	 * mode yields at most the Format entry.
	 */
	public Hashtable<String,String> getFieldStyleProps(JetUResourceEntity en,String funcstr,Vector propNames,boolean skipOrGet){
		if(en == null)
			return new Hashtable<String,String>();
		Hashtable props = getStyleProps(en,propNames,skipOrGet);//get the style of db field by default.
		String propFormat = PropertyNames.getDefinitionName(PropertyNames.Format);
		String propHAlignment = PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment);
		String  propVAlignment  = PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment);
		// Format and alignment are only added when no filter is given or the filter asks for them
		// in get mode; in skip mode they are not added on this path.
		boolean hasFormat = propNames == null ||( propNames.contains(propFormat) && !skipOrGet);
		boolean hasHAlignment = propNames == null || (propNames.contains(propHAlignment) && !skipOrGet);
		boolean hasVAlignment = propNames == null || (propNames.contains(propVAlignment) && !skipOrGet);
		if(funcstr != null) //format,alignment will be set by funcstr.
		{
			if(hasFormat)
				props.put(PropertyNames.getDefinitionName(PropertyNames.Format), getDefaultFormat(en,funcstr));
			if(hasHAlignment)
				props.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), getDefaultHAlignment(en,funcstr));
			if(hasVAlignment)
				props.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), getDefaultVAlignment(en,funcstr));
		}else  //properties has be set in getStyleProps.
		{

			//use the sql type of en to fill the default style for the properties that are still missing.
			int dataSqlType = getDataSqlType(en);
			if(hasFormat && (props.get(PropertyNames.getDefinitionName(PropertyNames.Format))==null))
				props.put(PropertyNames.getDefinitionName(PropertyNames.Format), DataTypeUtils.getDefaultFormat(dataSqlType));
			if(hasHAlignment && (props.get(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment))==null))
				props.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(dataSqlType)]);
			if(hasVAlignment && (props.get(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment))==null))
				props.put(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(dataSqlType)]);
		}
		return props;
	}
	/**
	 * Converts the entity's style properties to unit strings, leaving out Name, SQLType and
	 * ColumnName. A null propNames keeps all others, skip mode excludes the listed names and get
	 * mode keeps only them.
	 */
	private Hashtable<String,String> getStyleProps(JetUResourceEntity en,Vector propNames,boolean skipOrGet){
		Hashtable props = new Hashtable();
		if(en == null)
			return props;
		Hashtable newProps = getResourceEntityStyleProperties(en);
		Enumeration keys = newProps.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();

			if(key.equals("Name")
				|| key.equals("SQLType")
				|| key.equals("ColumnName"))
				continue;
			if(propNames == null || (skipOrGet ? !propNames.contains(key): propNames.contains(key)))
			{
				JetProperty newProp = (JetProperty)newProps.get(key);
				props.put(key,newProp.toUnitString());
			}
		}
		return props;
	}

	/**
	 * Each value is applied only when the field has a property of that name and it is not a
	 * column-binding property; all values are expected to be strings.
	 */
	public void setFieldStyleProps(JetRptField field,Hashtable props){
		Enumeration keys = props.keys();
		while(keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			Object value = props.get(key);
			JetProperty fieldP = field.getProperty(key);
			if (fieldP == null) continue;

			if (fieldP instanceof JetColumnable || fieldP instanceof JetBLColumnable )
				continue;
			fieldP.setUnitValue((String)value);
		}
	}


	/**
	 * A filter control is judged by the query info of the first field of its first entry, where a
	 * non-zero data resource type means business view; a control with no entries gives false. Any
	 * other object uses the dataset of its bound container, and without one the answer is false.
	 */
	public boolean isFromBl(JetObject obj) {
		if(obj instanceof JetRptFilterControl){
			List<OnScreenFilter.OSFEntry> entries = ((JetRptFilterControl)obj).getFilterEntries();
			if(entries.size() ==0){
				return false;
			}
			else
			return entries.get(0).getFieldAt(0).getQueryInfo().getDataResoureType() !=0;
		}
		boolean fromBl = false;
		IDataContainer dc = getBindDataContainer(obj);
		DataSet dataset = getUsedDataSet(dc);
		fromBl = dataset != null ? dataset.fromBl() : false;
		return fromBl;
	}
	/**
	 * Styles the aggregate and database fields inside a cross tab. Each name is resolved in a
	 * DCScope bound to the cross tab, as a business-view name when the cross tab's dataset comes
	 * from a business view. dataset must be non-null because its query info is read at once.
	 */
	private void setCrossTabStyles(JetUUniverse unv,IReport report, DataSet dataset,JetRptCTCrossTab crosstab) {
		TreeIterater iterater = new TreeIterater(crosstab,false);
		JetObject o;
		boolean fromBl = isFromBl(crosstab);
		DCScope scope = new DCScope(unv, report, dataset.getQueryInfo(), (IDataContainer) crosstab);
		String name;
		while((o = (JetObject)iterater.next()) != null )
		{
			if (o instanceof JetRptCTAggField) {
				JetRptCTAggField field = (JetRptCTAggField)o;
				JetUResourceEntity re = null;
				String funcStr = "";
				name = "";
				if (fromBl)
					name = field.blColumnName.get();
				else
					name = field.columnName.get();
				ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(scope, name, fromBl);
				re = rscinfo.getDsEntity();
				funcStr = rscinfo.getFuncstr();
				int usetype = field.getUseTypeValue();
				// Use type 0 makes the field's own aggregation function replace the function from
				// the resource lookup.
				if (usetype == 0)
					funcStr = field.aggFunc.get();
				setFieldStyle(re,funcStr,field);
			}else if(o instanceof JetRptCTDBField){

				JetRptCTDBField field = (JetRptCTDBField)o;
				name = "";
				if (fromBl)
					name = field.blColumnName.get();
				else
					name = field.columnName.get();
				ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(scope, name, fromBl);
				setFieldStyle(rscinfo.getDsEntity(), rscinfo.getFuncstr(), field);
			}
		}
	}

	/**
	 * Datasets are uniform when they are the same instance, or when data source, query, resource
	 * type, business-view name for business-view datasets, mapping list type and filter expression
	 * all match. Exactly one null dataset gives false. A ConditionException while reading
	 * expressions is logged and the comparison goes on with the values obtained so far.
	 */
	public boolean isUniformDataSet(DataSet dataset1, DataSet dataset2) {
		boolean tag ;
		if (dataset1 == dataset2)
			return true;
		if (dataset1 == null || dataset2 == null)
			return false;
		tag = dataset1.getDataSourceName().equals(dataset2.getDataSourceName());
		tag = tag && dataset1.getQueryName().equals(dataset2.getQueryName());

		tag = tag && dataset1.getDataResourceType() == dataset2.getDataResourceType();
		if (!tag) return tag;

		if (dataset1.fromBl())
			tag = dataset1.getBlName().equals(dataset2.getBlName());

		tag = tag && dataset1.getMappingListType() == dataset2.getMappingListType();
		if (!tag) return tag;

		IExpression iExp1 = null, iExp2 = null;
		try {
			iExp1 = dataset1.getIExpression();
			iExp2 = dataset2.getIExpression();
		} catch (ConditionException e) {
			JRLog.error(3,e);
		}
		if (iExp1 == iExp2)      //same instance or both null
			tag = true;
		else if (iExp1 == null || iExp2 == null)   // one is null, the other is not null.
			tag = false;
		else
			tag = iExp1.equals(iExp2);            //both not null and equal to each other
		return tag;

	}

	/**
	 * A security entry failure is traced at level 5 and treated as no ACL, so the result is true
	 * only for an ACL with valid column-level security.
	 */
	public boolean hasColSec(JetUUniverse unv,DataSet dataSet) {
		JetAcl acl = null;
		try {
			acl = dataSet.getAcl(unv);
		} catch (JSecurityEntryException e) {
			if (JRLog.isTrace(5))
					JRLog.trace(5,e);
			}
		return (acl != null && acl.isValidCLS());
	}

	public boolean hasRecSec(DataSet dataSet) {
		return dataSet.hasRecSec();
	}

	/**
	 * Only group-name system fields (field type 9) with a group panel and a bound dataset get a
	 * type; every other case returns 0. In a JetRptNewTable the table logic finds the group panel,
	 * elsewhere the nearest JetRptGroupPanel ancestor is used. The group's business-view or
	 * group-by name is resolved, and any special function converts the base type.
	 */
	public int getDataSqlTypeForGroupName(JetUUniverse univ,IReport report,JetRptSystemField groupName){
				if(univ == null || report == null || groupName == null)
				   return 0;
				if(groupName.getFieldType() != 9)
				  return 0;
				IDataContainer dc = getBindDataContainer(groupName);
				JetObject parent = null;
				if(dc instanceof JetRptNewTable)
					parent = ObjectLogicFactory.getTableLogic().getGroupPanelBelongsto(groupName);
				else
				{
					parent = (JetObject)groupName.getParent();
					while(parent != null && !(parent instanceof JetRptGroupPanel)){
						parent = (JetObject)parent.getParent();
					}
				}

				if(parent == null)
				{
					return 0;
				}

				JetRptGroupPanel group = (JetRptGroupPanel)parent;
				SpecialFunction sfunc = group.getSpecialFunction();
				DataSet dataset = getUsedDataSet(dc);
				// Without a used dataset on the bound container, the type is unknown and 0 is
				// returned.
				if(dataset == null)
					return 0;
				boolean isBlColumnName = dataset.fromBl();
				String resourceName;
				if(isBlColumnName)
					resourceName = group.blColumnName.get();
				else
					resourceName = group.groupBy.get();
				JetUResourceEntity en = getResourceEntity(univ,report,dataset.getDataSourceName(),dataset.getQueryName(),
						dataset.getBlName(),dataset.getDataResourceType(),resourceName,isBlColumnName);
				int sqltype = getDataSqlType(en);
				if(sfunc != null)
				{
					sqltype = getSpecialFunctionSqlType(sqltype, sfunc);
				}
				return sqltype;
	  }

	/**
	 * Returns the sql type of a group by range special function.
	 * @param baseSqlType
	 * @param spFunc
	 * @return
	 */
	private int getSpecialFunctionSqlType(int baseSqlType ,  SpecialFunction spFunc){

		int category = -1;
		int specialFunctionID = -1;
		if(spFunc != null)
		{
			SpecialFunction range = (GroupByRange)spFunc;
			switch(((GroupByRange)range).getGroupByRangeType())
			{
				case 1:
				   category = 1;
				   specialFunctionID = ((StringIntervalGrpBy)range).getStartLineType();
				   break;
				case 2:
					if((( NumbericIntervalGrpBy)range).isValueChangedInterval())
						category = 3;
					else
						category = 4;
					break;
				case 3:
					category = 2;
					specialFunctionID = ((DateTimeIntervalGrpBy)range).getIntervalUnit();
					break;
				default:
					break;
			}
		}
		return DataTypeUtils.getSqlType(baseSqlType,category,specialFunctionID);
	}

	/**
	 * Uses the same group-panel lookup as getDataSqlTypeForGroupName, but with the dataset passed
	 * in rather than the bound one. An empty string marks every unresolved case. A special
	 * function replaces the entity's default format with one derived from the base type.
	 */
	public String getDefaultFormatForGroupName(JetUUniverse univ,IReport report,DataSet dataset,JetRptSystemField groupName) {
		if(univ == null || dataset == null || groupName == null)
			   return "";
		if(groupName.getFieldType() != 9)
			  return "";
		IDataContainer dc = getBindDataContainer(groupName);
		JetObject parent = null;

		if(dc instanceof JetRptNewTable)
			parent = ObjectLogicFactory.getTableLogic().getGroupPanelBelongsto(groupName);
		else
		{
			parent = (JetObject)groupName.getParent();
			while(parent != null && !(parent instanceof JetRptGroupPanel)){
				parent = (JetObject)parent.getParent();
			}
		}

		if(parent == null)
		{
			return "";
		}

		JetRptGroupPanel group = (JetRptGroupPanel)parent;
		SpecialFunction sfunc = group.getSpecialFunction();
		boolean isBlColumnName = dataset.fromBl();
		String resourceName;
		if(isBlColumnName)
			resourceName = group.blColumnName.get();
		else
			resourceName = group.groupBy.get();
		ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(createDataSetScope(univ, report, dataset,null), resourceName, isBlColumnName);

		int sqltype = getDataSqlType(rscinfo.getDsEntity());
		String format = getDefaultFormat(rscinfo.getDsEntity(), null);
		if(sfunc != null)
		{
			format = getSpecFuncDefaultFormat(sqltype, sfunc);
		}
		return format;
	}
	/**
	 * Returns the default format of a group by range special function.
	 * @param baseSqlType
	 * @param spFunc
	 * @return
	 */
	public String getSpecFuncDefaultFormat(int baseSqlType ,  SpecialFunction spFunc){

		int category = -1;
		int specialFunctionID = -1;
		if(spFunc != null)
		{
			SpecialFunction range = (GroupByRange)spFunc;
			switch(((GroupByRange)range).getGroupByRangeType())
			{
				case 1:
				   category = 1;
				   specialFunctionID = ((StringIntervalGrpBy)range).getStartLineType();
				   break;
				case 2:
					if((( NumbericIntervalGrpBy)range).isValueChangedInterval())
						category = 3;
					else
						category = 4;
					break;
				case 3:
					category = 2;
					specialFunctionID = ((DateTimeIntervalGrpBy)range).getIntervalUnit();
					break;
				default:
					break;
			}
		}
		return DataTypeUtils.getDefaultFormat(baseSqlType,category,specialFunctionID);
	}
	/**
	 * Returns one entry per requested type code that some matching container contributed, with
	 * anonymous parameters and dataset resources included.
	 */
	public Map<Integer,ObjectResourceInfo> getUsedResources(JetUUniverse unv,IReport report,DataSet dataset
			,List<Integer> rscType){
		return getResourceInfoMap(unv, report, dataset, rscType, true, true);
	}
	/**
	 * get ref mappingName of the input resourceName.
	 * @param unv
	 * @param dataset
	 * @param resourceName
	 * @return
	 */
	public String getRefMappingName(JetUUniverse unv, IReport report, DataSet dataset, String resourceName,boolean isQualifyName){
		String refMappingName = null;
		if (unv == null ){
			return null;
		}
		if(!isQualifyName)
			refMappingName = resourceName;
		else
		{
			BLNode blnode = getRefDataElement(unv,report,dataset, resourceName);
			if (blnode instanceof DataElementInfo)
			{
				refMappingName = ((DataElementInfo) blnode).getRefMappingName();
			}
		}
		return refMappingName;
	}
	/**
	 * Returns the dataset's additional names upper-cased, working on a clone so the dataset's own
	 * Vector is not changed. For business-view datasets each name is replaced by its upper-cased
	 * mapping name, or kept when it has none, and duplicates are removed. Names of other datasets
	 * are returned with duplicates kept.
	 */
	public List<String> getDataSetAdditionalMappingNames(JetUUniverse unv, IReport report, DataSet dataset) {
		Vector<String> additionNames = (Vector<String>) dataset.getAdditionalNames().clone();
		for(int i = 0; i < additionNames.size(); i++){
			// Removing and re-inserting at the same index upper-cases in place and keeps the
			// order; for example ["a", "B"] becomes ["A", "B"].
			additionNames.add(i,additionNames.remove(i).toUpperCase());
		}

		if (additionNames.size() > 0) {
			if (dataset.fromBl()) {
					Vector<String> mappingNames = new Vector<String>();
					for (int i = 0; i < additionNames.size(); i++) {
						// The business-view lookup receives the already upper-cased name.
						String refname = getRefMappingName(unv, report, dataset, additionNames.elementAt(i),true);
						if (refname != null)
						{
							String uRefname = refname.toUpperCase();
							if(!mappingNames.contains(uRefname))
								mappingNames.add(uRefname);
						}
						else
						{
							if(!mappingNames.contains(additionNames.elementAt(i)))
								mappingNames.add(additionNames.elementAt(i));
						}
					}
					return mappingNames;
			} else{
				return additionNames;
			}
		} else {
			return additionNames;
		}
	}

	/**
	 * Finds a cross-tab formula by display name and returns its universe formula, or null when
	 * neither search finds it.
	 */
	public JetUResourceEntity getCTFResourceEntity(IDataContainer dc,
			String dispName) {
		JetRptAbstractFormula findf = null;
		if (dc instanceof JetRptCTCrossTab) {// get the formula in highest
												// level crossTab first and then
												// get the formula in lowest
												// level crossTab.
			findf = findComponentFormula(dc, dispName);
			if (findf == null)
				findf = findComponentFormula(getNearestDataContainer((JetObject)dc),
						dispName);
		} else
			findf = findComponentFormula(getNearestDataContainer((JetObject)dc), dispName);
		if (findf != null) {
			return findf.getJetUFormula();
		}
		return null;
	}

	/**
	 * A null container, which getNearestDataContainer can return, gives null instead of being
	 * passed on.
	 */
	private JetRptAbstractFormula findComponentFormula(IDataContainer dc,String dispname) {
		if (dc == null)
			return null;
		return getComponentFormula(dc, dispname);
	}

	/**
	 * 0 when no formula with that display name is found.
	 */
	public int getCTFDataSqlType(IDataContainer dc, String dispName) {
		return getDataSqlType(getCTFResourceEntity(dc, dispName));
	}

	/**
	 * Collect the on-the-fly resources used by the object and its parent data container.
	 * @param scope
	 * @param obj
	 * @return
	 */

	public FlyResourceInfo getUsedFlyResources(Scope scope,JetObject obj){
		if(scope == null || scope.getReport() == null)
			return null;
		DataSet dataset = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj));
		// The scope is rebuilt for the dataset bound to the object, so on-the-fly resources are
		// looked up under that dataset's query; with no dataset the query info is null.
		scope = new Scope(scope.getReport(),scope.getCatalog(),dataset==null ? null:dataset.getQueryInfo());

		FlyResourceInfo ret = new FlyResourceInfo(obj);
		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(
				scope.getCatalog(),scope.getReport(),obj,true,true,true , true);
		if(dcinfo.getParent() == null)
			collectFlyResources(scope,ret,dcinfo,true,true);
		else{
			collectFlyResources(scope,ret,dcinfo,false,true);
			dataset = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dcinfo.getParent().getDataContainer());
			scope = new Scope(scope.getReport(),scope.getCatalog(),dataset == null ? null:dataset.getQueryInfo());
			collectFlyResources(scope,ret,dcinfo.getParent(),true,false/*no children*/);
		}
		return ret;
	}
	/**
	 * Reads the container-level resources selected by the on-the-fly and cross-tab formula flags
	 * and records every formula or fly measure as a detail. A detail is filed under its container
	 * when the name detail names one, and otherwise under the report and query. setTop marks the
	 * nearest data container as the top object whenever anything was found.
	 */
	private void collectFlyResources(Scope scope,FlyResourceInfo info ,DataContainerInfo dcinfo,boolean setTop,boolean children)
	{
		GetResourceCondition conds = new GetResourceCondition(false);
		conds.setIncludeFlyRsc(true);
		conds.setIncludeCTF(true);
		conds.setIncludeCTF_bl(true);
		conds.setIncludeOriginalCTF(true);
		conds.setIncludeOriginalCTF_bl(true);
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		Map<QueryInfo,Map<ResourceNameDetail,ResourceDetailUsageInformation>> rscMap = dcinfo.getResourcesMapByQueryInfo(children,conds,levelconds);
		Iterator<Map.Entry<QueryInfo,Map<ResourceNameDetail,ResourceDetailUsageInformation>>>  it=rscMap.entrySet().iterator();
		 FlyResourceDetail rscdetail = null;
		 while(it.hasNext()){
			 Map.Entry<QueryInfo, Map<ResourceNameDetail,ResourceDetailUsageInformation>> en=it.next();
				QueryInfo key=en.getKey();
				Map<ResourceNameDetail,ResourceDetailUsageInformation> vmap = rscMap.get(key);
				Iterator<Map.Entry<ResourceNameDetail,ResourceDetailUsageInformation>>  vit=vmap.entrySet().iterator();
				while(vit.hasNext())
				{
					Map.Entry<ResourceNameDetail, ResourceDetailUsageInformation> ventry=vit.next();
					ResourceNameDetail vkey=ventry.getKey();
					ResourceDetailUsageInformation vvalue=ventry.getValue();
					Object blnode=vvalue.getRscEntity();

					if(blnode instanceof JetRptAbstractFormula || blnode instanceof JetRptFlyMeasure)
						rscdetail = createFlyResourceDetail(vkey,(JetObject)blnode);
					if(rscdetail != null){
						if(vkey.getDC() != null){
							info.putFlyResource(vkey.getDC(),rscdetail);
						}
						else{
							info.putFlyResource(scope.getReport(),key,rscdetail);
						}
					}
				}
	        }
		 if(setTop && rscMap.size() > 0){
				info.setUsedResourceTopObject(ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer((JetObject)dcinfo.getDataContainer()));
		 }

	}
	/**
	 * The detail stores the result of deepDupWithName together with the name's type and scope,
	 * rather than the resource object itself.
	 */
	private FlyResourceDetail createFlyResourceDetail(ResourceNameInfo name , JetObject resource){
		return 	new FlyResourceDetail(name.getResourceName(),name.getNametype(),name.getNameScope(),resource.deepDupWithName());
	}
	/**
	 * When only the top parent is checked, any report-level on-the-fly resources count as related
	 * at once, and otherwise the top parent container's resources are validated. Without that
	 * restriction every map key is checked: query keys are validated against their query and
	 * container keys against the container. The first invalid resource ends the check with true.
	 */
	public boolean isFlyDataRelated(FlyResourceInfo rscinfo,boolean onlyCheckTopParentDC){
		Map<Object,List<FlyResourceDetail>> rscmap = rscinfo.getFlyResourceMap();
		ResourceValidataionService sv = new ResourceValidataionService();
		Iterator<Object> keys = rscmap.keySet().iterator();
		if(onlyCheckTopParentDC){

			if(hasFlyValues(sv,rscinfo.getUsedResourceReport(),(IDataContainer)rscinfo.getTopUsedResourceDC(),rscinfo.getTopReportUsedFlyResource()) )
				return true;
			return flyDcResourcesInvalid(sv,rscinfo.getUsedResourceReport(),(IDataContainer)rscinfo.getTopUsedResourceDC(),rscinfo.getTopParentDCUsedFlyResource());
		}
		else{
			// Every key in the map is examined; the result is true as soon as one key has invalid
			// resources.
			while(keys.hasNext())
			{
				Object key = keys.next();
				List<FlyResourceDetail> value = rscmap.get(key);
				if(key instanceof QueryInfo)
				{
					if(flyQueryResourcesInvalid(sv,rscinfo.getUsedResourceReport(),(QueryInfo)key,value))
						return true;
				}
				else if(key instanceof IDataContainer)
				{
					if(flyDcResourcesInvalid(sv,rscinfo.getUsedResourceReport(),(IDataContainer)key,value))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * Details without a resource name are ignored; the first named one that fails container
	 * validation gives true.
	 */
	private boolean flyDcResourcesInvalid( ResourceValidataionService sv,IReport report , IDataContainer dc,List<FlyResourceDetail> value){
		for(FlyResourceDetail f : value){
			if(f.getResourcename() != null && !sv.validateDCResources(null,report,dc,f.getResourcename(),f.isBL()))
				return true;
		}
		return false;
	}
	/**
	 * Only the list is examined, and a non-empty list counts as having values; the service, report
	 * and container are not consulted.
	 */
	private boolean hasFlyValues(ResourceValidataionService sv,IReport report , IDataContainer dc,List<FlyResourceDetail> value){
		if(value != null && value.size() > 0){
			return true;
		}
		return false;

	}

	/**
	 * Same rule as flyDcResourcesInvalid, validating names against a query instead of a container.
	 */
	private boolean flyQueryResourcesInvalid( ResourceValidataionService sv,IReport report ,QueryInfo queryinfo,List<FlyResourceDetail> value){
		for(FlyResourceDetail f : value){
			if(f.getResourcename() != null && !sv.validateResources(null,report,queryinfo,f.getResourcename(),f.isBL()))
				return true;
		}
		return false;
	}
	/**
	 * Builds container information for the object under the bound container's parent container.
	 * Collection starts at the parent info when there is one, so datasets used by the parent and
	 * its other children are included too.
	 */
	public List<DataSet> getUsedDataSets(JetObject o) {
		List<DataSet> ret = new ArrayList<DataSet>();
		IDataContainer bindDC = getBindDataContainer(o);
		IDataContainer parentDC = bindDC == null ? null : getBindDataContainer((JetObject) bindDC.getParent());
		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(
				null, null, parentDC, o, true, false, false);
		if (dcinfo.getParent() != null) {
			collectDataSets(ret, dcinfo.getParent());
		} else {
			collectDataSets(ret, dcinfo);
		}
		return ret;
	}
	/**
	 * Depth-first: a container's used dataset is added when the container uses any names and the
	 * dataset is not yet listed, and then every child is visited.
	 */
	private void collectDataSets(List<DataSet> datasets,
			DataContainerInfo dcinfo) {
		if (hasNames(dcinfo)) {
			DataSet dataset = getUsedDataSet(dcinfo.getDataContainer());
			if (dataset != null && !datasets.contains(dataset)) {
				datasets.add(dataset);
			}
		}
		Vector<DataContainerInfo> dcinfos = dcinfo.getChildren();
		for (DataContainerInfo idcinfo : dcinfos) {
			collectDataSets(datasets, idcinfo);
		}
	}
	/**
	 * A container counts when it uses at least one business-view column or mapping name.
	 */
	private boolean hasNames(DataContainerInfo dcinfo) {
		Vector blnames = dcinfo.getBlColumnNames(false);
		Vector mappingNames = dcinfo.getMappingNames(false);
		return ((blnames != null || mappingNames != null)
				&& (blnames.size() + mappingNames.size() != 0));
	}
	/**
	 * Collects the entity's style properties by name. In grouped properties the General group is
	 * skipped except for DisplayWidth, width and height with non-positive values are skipped, and
	 * a later group overwrites an earlier property with the same name. Without groups the entity's
	 * own property table is used. DataMappingFile is removed in both cases.
	 */
	public Hashtable<String,JetProperty> getResourceEntityStyleProperties(JetUResourceEntity en){
		Hashtable<String,JetProperty> ret = new  Hashtable<String,JetProperty>() ;
		if(en == null)
			return ret;

		HashVector<String, JetPropertyGroup> grpprops = en.getPropertyGroups();
		if (grpprops != null && grpprops.size() > 0) {
			/* user can set format and alignment in the query engine page of
			 * the universe edit program, however,ignore the items in General
			 * group box because they are not the styles of report object,
			 * such as Description, Name, id etc. */
			String filterGroupName = "General";
			JetPropertyGroup group = null;
			Enumeration groups = grpprops.Elements();
			while (groups.hasMoreElements()) {
				group = (JetPropertyGroup) groups.nextElement();
				String groupName = group.getName();
				Vector props = group.getProperties();
				for (int i = 0; i < props.size(); i++) {
					JetProperty prop = (JetProperty) props.elementAt(i);
					String propName = prop.getName();
					if (filterGroupName.equals(groupName)
							&& !propName.equals("DisplayWidth")) {
						// skip the General group except DisplayWidth.
					} else if ((propName.equals(PropertyNames
							.getDefinitionName(PropertyNames.Width))
							|| propName
									.equals(PropertyNames
											.getDefinitionName(PropertyNames.Height)))
							&& prop.toUnitString() != null
							&& Integer.valueOf(prop.toUnitString()).intValue() <= 0) {
						// skip non-positive width and height.
					} else {
						ret.put(propName, prop);
					}
				}
			}
		} else {
			ret = en.getProperties();
		}
		if (ret.containsKey("DataMappingFile")) {
			ret.remove("DataMappingFile");
		}
		return ret;
	}

	/**
	 * Keys each used parameter's ParamDesc by its upper-cased resource name, so names differing
	 * only in case collapse to one entry and the later one wins.
	 */
	protected Hashtable getUsedParameters(JetUUniverse unv , DataSet dataset)
	{
		List<Integer> type = new ArrayList<Integer>();
		type.add(Integer.valueOf(1));
		Map<ResourceNameDetail,ResourceDetailUsageInformation> ret = getResourceDetailMap(unv, null, dataset, type);
		Hashtable<String,ParamDesc> p = new Hashtable<String,ParamDesc>();
		Iterator<Map.Entry<ResourceNameDetail,ResourceDetailUsageInformation>> it = ret.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<ResourceNameDetail, ResourceDetailUsageInformation> e = it.next();
			ResourceDetailUsageInformation o = e.getValue();
			if(o.getRscEntity() instanceof JetUParameter)
				p.put(e.getKey().getResourceName().toUpperCase(),((JetUParameter)o.getRscEntity()).getParamDesc());
		}
		return p;
 	 }
	/**
	 * Returns the distinct universe entities used for the given type codes; the order follows the
	 * HashMap iteration, so it is not stable.
	 */
	protected List<JetUResourceEntity> getUsedResourceEntities(JetUUniverse unv , DataSet dataset,int[] resourcetype)
	{
		List<JetUResourceEntity> ret = new ArrayList<JetUResourceEntity>();
		List<Integer> type = new ArrayList<Integer>();
		for(int i = 0 ; i < resourcetype.length ; i++)
			type.add(resourcetype[i]);
		Map<ResourceNameDetail,ResourceDetailUsageInformation> retmap = getResourceDetailMap(unv,null,dataset,type);
		Iterator<Map.Entry<ResourceNameDetail,ResourceDetailUsageInformation>> it = retmap.entrySet().iterator();
		while(it.hasNext())
		{
			Map.Entry<ResourceNameDetail, ResourceDetailUsageInformation> e = it.next();
			ResourceDetailUsageInformation o = e.getValue();
			if(o.getRscEntity() instanceof JetUResourceEntity && !ret.contains(o.getRscEntity()))
				ret.add((JetUResourceEntity)o.getRscEntity());
		}
		return ret;
	}

	private Map<ResourceNameDetail,ResourceDetailUsageInformation> getResourceDetailMap(JetUUniverse unv,IReport report,DataSet dataset,
																						   List<Integer> rscType){
							// Always includes anonymous parameters and dataset resources.
							return collectResourceDetails(unv, report, dataset, rscType, true, true);
		}

		/**
		 * Works like getResourceInfoMap, but merges raw detail maps with putAll, so a detail met
		 * later replaces an earlier one under the same key instead of being unioned.
		 */
		private Map<ResourceNameDetail,ResourceDetailUsageInformation> collectResourceDetails(JetUUniverse unv,IReport rpt,DataSet dataset,
		List<Integer> rscType,boolean includeAnonymousParameter,boolean includeDataSetRsc){
				boolean isTemplateRsc = isTemplateResourceType(rscType);
				List<DataContainerInfo> dcinfos = createDataContainerInfos(unv,rpt,dataset,!isTemplateRsc);
				Map<ResourceNameDetail,ResourceDetailUsageInformation> retValues = new HashMap<ResourceNameDetail,ResourceDetailUsageInformation>();
				for(DataContainerInfo dcinfo : dcinfos){

					for(int j = 0; j < rscType.size();j++){
						int  type = rscType.get(j);
						//separate the templates need be considered by all queries in the report.such as parameters in formula.
						putResourceDetails(retValues,dcinfo,includeAnonymousParameter,true,dataset,type,includeDataSetRsc);
					}
				}
				return retValues;
	    }
	private void putResourceDetails(Map<ResourceNameDetail,ResourceDetailUsageInformation> retValues,DataContainerInfo dcInfo , boolean includeAnonymousParameter
			,boolean includeChildren, DataSet dataset ,  int rscType,boolean includeDataSetRsc)
	{
		// Unlike putResourceInfo there is no flag to skip the dataset check, so each container
		// must match the dataset.
		if(matchesDataSet(dcInfo,dataset))
		{
			Map<ResourceNameDetail,ResourceDetailUsageInformation> temp = fetchResourceDetails(dcInfo,includeChildren,
					buildResourceCondition(rscType,includeAnonymousParameter),includeDataSetRsc);
			retValues.putAll(temp);
		}
	}
	/**
	 * Uses the same level conditions as fetchResourceInfo, but returns the details of all queries
	 * together instead of picking one query's entry.
	 */
	private Map<ResourceNameDetail,ResourceDetailUsageInformation> fetchResourceDetails(DataContainerInfo info,boolean includeChildren,GetResourceCondition condition,boolean includeDataSetRscs){
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		if(includeDataSetRscs){
			levelconds.setincludeDatasetRsc(true);
			levelconds.setincludeDatasetQueryRsc(true);
		}
		return info.getResources(includeChildren,condition,levelconds);
	}
}
