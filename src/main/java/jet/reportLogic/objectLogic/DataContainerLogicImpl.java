/*
 * Implements the report-designer logic for data containers. It finds which container and dataset a
 * report object actually draws from, reports which fields, parameters and formulas a container
 * uses, and edits the filter, sort, link, message-to-action and column-attribute children hung
 * under a container. Most lookups start from getDataContainer, which climbs the parent chain, and
 * getUsedDataSet, which keeps climbing while a container inherits its dataset. Resource listings
 * come from a DataContainerInfo built for each call and narrowed by GetResourceCondition flags.
 * Filters are stored as typed filter children keyed by an integer usage type, and are converted
 * between IExpression and JetFilterExpression on the way in and out.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.exception.ParseFormulaFailedException;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptExdColumns;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMsgToActionItem;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;
import jet.report.Renderable;
import jet.report.chart.JetRptChartParagraph;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.tuple.JetLogicExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.kpi.JetRptKPIComponent;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptQueryFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportLogic.objectInfo.StyleInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoCondition;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceCondition;
import jet.reportLogic.objectLogic.resourceLogic.GetResourceLevelCondition;
import jet.reportLogic.objectLogic.resourceLogic.ResourceInfoDetail.ResourceDetailUsageInformation;
import jet.reportLogic.objectLogic.resourceLogic.ResourceInfoDetail.ResourceNameDetail;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.IntVector;
import jet.util.ScheduleTools;
import jet.util.TreeIterater;

/**
 * Declares no instance fields of its own beyond the two static property-name sets, so each call
 * rebuilds what it needs, such as a DataContainerInfo, from the object tree passed in. Structural
 * edits go through the basicComponentLogic helper rather than touching child vectors directly.
 */
class DataContainerLogicImpl extends ContainerLogicImpl implements DataContainerLogic, JetFilterExpLogic {

	/**
	 * Resolves the effective dataset through inheritance first, so a container that inherits gets
	 * the query name of the nearest ancestor that binds one; null when no dataset is found.
	 */
	public String getUsedQueryName(IDataContainer dataContainer) {
		DataSet resultDataset = getUsedDataSet(dataContainer);
		String result = null;
		if (resultDataset != null)
		result = resultDataset.getQueryName();
		return result;
	}

	/**
	 * Finds the data container that owns a component. Non-section page panels, conditional link
	 * lists and conditional link items are redirected before the walk: the page logic answers for
	 * the page, and link objects answer with their owner's container. Otherwise it climbs parents
	 * and returns the first IDataContainer, or the page logic's answer at the first page panel
	 * met. A component passed in is never its own answer, even when it is a container, except
	 * through the page logic.
	 */
	public IDataContainer getDataContainer(JetObject posterityComponent, boolean skipSection) {
		// 是分页面, 分页面是一个特殊的柱集对象
		if (posterityComponent instanceof JetRptPagePanel && !(posterityComponent instanceof JetRptSectionPagePanel)) {
			return ObjectLogicFactory.getPageLogic().getDataContainer((JetRptPagePanel) posterityComponent, skipSection);
		}

		// 如果是 JetRptConditionalLinkList，返回动作的Owner的柱集。
		if (posterityComponent instanceof JetRptConditionalLinkList) {
			return getDataContainer((JetObject) (((JetRptConditionalLinkList) posterityComponent).getLinkableOwner()), skipSection);
		}

		// 如果是 JetRptConditionalLinkItem，返回动作的Owner的柱集。
		if (posterityComponent instanceof JetRptConditionalLinkItem) {
			return getDataContainer((JetObject) (((JetRptConditionalLinkItem) posterityComponent).getLinkableOwner()), skipSection);
		}

		if (posterityComponent == null) {
			return null;
		}

		JetObject parent = (JetObject) posterityComponent.getParent();

		// With skipSection true, a JetRptSection is passed over and the climb continues, so
		// getUsedDataSet reaches the container whose dataset the section inherits.
		while (parent != null) {
			if (parent instanceof IDataContainer) {
				if (skipSection && (parent instanceof JetRptSection)) {
					parent = (JetObject) parent.getParent();
				} else {
					return (IDataContainer) parent;
				}
			} else if (parent instanceof JetRptPagePanel) {
				return ObjectLogicFactory.getPageLogic().getDataContainer((JetRptPagePanel) parent, skipSection);
			} else {
				parent = (JetObject) parent.getParent();
			}
		}

		// Reached only when the climb runs out of parents, so this returns null.
		return (IDataContainer) parent;
	}

	/**
	 * Follows the inherit chain: while a container inherits, it moves to the enclosing container
	 * with sections skipped, and the first container that does not inherit supplies its bound
	 * dataset. Example: a table that inherits, placed inside a container that does not inherit and
	 * is bound to DS1, returns DS1. If every container up to the root inherits, or the input is
	 * null, the result is null.
	 */
	public DataSet getUsedDataSet(IDataContainer dataContainer) {
		DataSet result = null;
		IDataContainer resultDataContainer = dataContainer;

		while (resultDataContainer != null) {
			boolean isDatasetInherit = isInheritDataSet(resultDataContainer);

			if (isDatasetInherit) {
				resultDataContainer = getDataContainer((JetObject) resultDataContainer, true);
			} else { 
				result = resultDataContainer.getBindedDataSet();
				break;
			}
		}

		return result;
	}

	public String getUsedDatasourceName(IDataContainer dataContainer) {
		DataSet resultDataset = getUsedDataSet(dataContainer);
		return resultDataset == null? null: resultDataset.getDataSourceName();
	}

	/**
	 * Climbs from the component itself, inclusive, to the first JetRptReportPanel; null if none
	 * lies on the path.
	 */
	protected JetRptReportPanel getReport(JetObject posterityComponent) {
		JetObject parent = posterityComponent;
		while (parent != null && !(parent instanceof JetRptReportPanel)) {
			parent = (JetObject) parent.getParent();
		}
		return (JetRptReportPanel) parent;
	}

	/**
	 * 获取在指定object下的指定type的柱集或者(其它)
	 * @param posterity
	 * @param objectType
	 * @return return null if not found
	 */
	protected IDataContainer getDataContainer(JetObject posterity, int objectType) {
		// A container passed in is its own starting point; anything else starts from its owning
		// container. The loop then climbs while the candidate is a JRObjectTemplate of another
		// object type. A candidate that is not a JRObjectTemplate stops the climb and is returned
		// without its type being compared.
		IDataContainer result;
		if (posterity instanceof IDataContainer) {
			result = (IDataContainer) posterity;
		} else {
			result = getDataContainer(posterity, false);
		}
		while (result != null && (result instanceof JRObjectTemplate) && (((JRObjectTemplate) result).getObjectType() != objectType)) {
			result = getDataContainer((JetObject) result, false);
		}

		return result;
	}

	/**
	 * 转换JetFilterExpression为QueryCondition
	 *
	 * @param dataContainer
	 * @return
	 */
	public IExpression getIExpression(IDataContainer dataContainer) throws ConditionException {
		// Reads the filter of usage type 17 and converts it; a conversion that throws
		// ConditionException is logged and yields null.
		JetFilterExpression filterExp = getJetFilterExpression(dataContainer);
		return convertExpressionJtoI(filterExp);
	}

	/**
	 * 转换JetFilterExpression为QueryCondition
	 *
	 * @param dataContainer
	 * @return
	 */
	public IExpression clearIExpression(IDataContainer dataContainer) {
		// Removes the usage-type-17 filter wrapper from the container and returns the removed
		// expression in IExpression form.
		JetFilterExpression oldFilterExp = clearJetFilterExpression(dataContainer);
		return convertExpressionJtoI(oldFilterExp);
	}

	/**
	 * 转换QueryCondition为JetFilterExpression
	 *
	 * @param dataContainer
	 * @return
	 */
	public IExpression setIExpression(IDataContainer dataContainer, IExpression expression) {
		// Converts the incoming expression first, then swaps it in. The return is the converted
		// previous expression, except that when no filter existed the new one comes back (see
		// setJetFilterExpresstion). An expression that fails to convert arrives as null and so
		// removes the filter.
		JetFilterExpression oldFilterExp = setJetFilterExpresstion(dataContainer, convertExpressionItoJ(expression));
		return convertExpressionJtoI(oldFilterExp);
	}

	/**
	 * 得到DataContainer中使用的字段和参数，包括继承使用的字段参数
	 * 
	 * @param dataContainer
	 * @param includeingInheritDataSet
	 *            是否包括继承使用的字段参数
	 * @param types
	 *            类型: 0-字段, 1-参数, 100~105-各类公式
	 * @return
	 */
	public List getUsedMappingNames(JetUUniverse unv, IReport report, IDataContainer dataContainer, boolean includeingInheritDataSet, IntVector types) {
		// Builds resource info for the container with children included, then merges the names of
		// each requested type into one list without duplicates, in the order the types are given.
		// Example: types [0, 1] give DB field names first, followed by parameter names not already
		// present.
		DataContainerInfo     info 	= DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report, (JetObject)dataContainer, true, includeingInheritDataSet,true);
		Vector                ret   = new Vector(0);
		Vector                fmls = null;
		DataSet               dataset = null;
		// One condition object is reused for every type in the loop, so include flags switched on
		// for an earlier type stay on when a later type asks for resource names.
		GetResourceCondition  getconds = new GetResourceCondition(false);
		for(int i=0;i<types.size(); i++) {
			int    type   = types.elementAt(i);
			switch(type)
			{
				case 0:
					getconds.setIncludeDBField(true); 
					addAllUnique(ret, (List)info.getResourceNames(includeingInheritDataSet,getconds)); 
					break;
				// Parameters are gathered from the container, its dataset and the dataset's query
				// levels; only the map keys are kept, in map iteration order.
				case 1: {
					getconds.setIncludeParameter(true); 
					getconds.setIncludeAnonymousParmeter(true);
					getconds.setIncludeRefParameter(true);
					GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
					levelconds.setincludeDCRsc(true);
					levelconds.setincludeDatasetRsc(true);
					levelconds.setincludeDatasetQueryRsc(true);
					Map params = info.getParameters(includeingInheritDataSet, getconds, levelconds);
					Iterator<String>  keys = params.keySet().iterator();
					String    key;
					while(keys.hasNext()) {
						key    = keys.next();
						if(!ret.contains(key))
							ret.add(key);
					}
				}
					break;
				case 100:
				case 101:
				case 102:
				case 103:
				case 104:
				case 105: {
					// The formula name list and the dataset are fetched once, on the first formula
					// type met, and reused for the remaining formula types, which differ only in
					// the type each formula is compared against.
					if(fmls==null) {
						getconds.setIncludeFormula(true);
						fmls = new Vector(info.getResourceNames(includeingInheritDataSet, getconds));
						dataset     = getUsedDataSet(dataContainer);
					}
					// Each formula name is resolved in the dataset's data source and query. Names
					// whose entity is not a formula, or whose formula type differs from the
					// requested one, are skipped. A null dataset skips the loop.
					for(int j=0; dataset!=null && fmls!=null && j<fmls.size(); j++) {
						String name     = (String)fmls.get(j);
						JetUResourceEntity en     = unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), name);
						if(en instanceof JetUFormulaInterface) {
							int                fType   = getFormulaType(unv, dataset.getDataSourceName(), (JetUFormulaInterface)en);
							if ((fType == type) && !ret.contains(name))
								ret.add(name);
						}
					}
				}
					break;
				default:
					break;
			}
		}
		return ret;
	}

	/**
	 * 获取公式的类型
	 *
	 * @param unv
	 * @param formula
	 * @return
	 */
    private int getFormulaType(JetUUniverse unv, String datasourceName, JetUFormulaInterface formula) {
        // The data source name is accepted but not passed on; ResourceTool decides the type from
        // the universe and the formula.
        return ResourceTool.getFormulaType(unv, formula);
    }

	/**
	 * Appends each element of list that is not already in ret, keeping first-seen order. The check
	 * uses contains, which compares with equals and scans ret each time.
	 */
	private void addAllUnique(List ret, List list) {
		for(int i=0; i<list.size(); i++) {
			if(!ret.contains(list.get(i)))
				ret.add(list.get(i));
		}
	}

	/**
	 * 获取当前/继承的商务逻辑列名
	 *
	 * @param unv
	 * @param dataContainer
	 * @param boolean
	 *            includeingInheritDataSet : 是否包括继承使用的字段参数
	 * @return List
	 */
	public List getUsedBLColumnNames(JetUUniverse unv, IReport report, IDataContainer dataContainer, boolean includeingInheritDataSet) {
		DataContainerInfo 			info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report, (JetObject)dataContainer, true, includeingInheritDataSet,true);
		// GetResourceCondition(1) is the same argument getDataContainersUseResource uses for
		// business-logic names. Names come from container and dataset levels, and getResourceNames
		// is always called with children included, whatever the inherit flag.
		GetResourceCondition        cond   = new GetResourceCondition(1);
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		levelconds.setincludeDatasetRsc(true);
		return info.getResourceNames(true, cond, levelconds);
	}

	/**
	 *
	 * @param dataContainer
	 * @param includingChildren
	 * @param  onlyInherit : true - 只是属于继承使用的消息映射字段，参数(包括Anonymous Parameter)列表
	 *            false - 除了属于当前使用字段外，参数(包括Anonymous Parameter)列表
	 * @param includeAnonymousParameter : 包括属于直接使用的AnonymousParameter
	 * @return Vector ：包括所有属于onlyInherit=true使用的消息映射字段，参数；以及onlyInherit=false，但属于直接使用的字段和参数列表
	 */
	public List getUsedMappingNames(JetUUniverse unv, IReport report, IDataContainer dataContainer, boolean includingChildren, boolean onlyInherit, boolean includeAnonymousParameter) {
		// Unlike the type-driven overload, this one reads only container-level resources, because
		// dataset and query levels are switched off. It includes referenced and business-logic
		// referenced parameters, and the caller decides on anonymous ones.
		DataContainerInfo           info     = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report, (JetObject)dataContainer, includingChildren, onlyInherit,true);
		GetResourceCondition        getconds = new GetResourceCondition(0);
		getconds.setIncludeRefParameter(true);
		getconds.setIncludeBLRefParameter(true);
		getconds.setIncludeAnonymousParmeter(includeAnonymousParameter); 
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		levelconds.setincludeDatasetRsc(false);
		levelconds.setincludeDatasetQueryRsc(false);
		return info.getResourceNames(includingChildren,getconds,levelconds);
	}
	
	/**
	 * Collects container-level names with every parameter kind included, then filters them against
	 * the used dataset, so only names that may appear in a filter condition remain. No report is
	 * given to DataContainerInfo here.
	 */
	public List getResourceNamesForRLFilter(JetUUniverse unv, IDataContainer dataContainer, boolean includingChildren, boolean onlyInherit) {
		DataContainerInfo           info     = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, null, (JetObject)dataContainer, includingChildren, onlyInherit,true);
		GetResourceCondition        getconds = new GetResourceCondition(0); 
		getconds.setIncludeRefParameter(true);
		getconds.setIncludeBLRefParameter(true);
		getconds.setIncludeAnonymousParmeter(true); 
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		levelconds.setincludeDatasetRsc(false);
		levelconds.setincludeDatasetQueryRsc(false);
		List<String> names = info.getResourceNames(includingChildren,getconds,levelconds);
		DataSet dataset = getUsedDataSet(dataContainer);
		return toFilterResourceNamesForRLFilter(unv,dataset,names);
	}
	
	/**
	 * 在柱集中删除不能用于筛选条件的公式等资源
	 * @param unv
	 * @param dataset
	 * @param names
	 * @return
	 */
	protected final List<String> toFilterResourceNamesForRLFilter(JetUUniverse unv,DataSet dataset, List<String> names) {
		// Edits and returns the same list. Only null passes through untouched; for anything else,
		// dataset must be non-null because each name is looked up in its data source and query.
		if(names==null) return names;
		int sqltype = 0;
		// Walks from the end so that removing an entry does not shift the entries still to be
		// visited.
		for(int i=names.size() - 1;i>=0;i--){
			String name = names.get(i);
			// A name is dropped when it resolves to nothing, has a non-comparable SQL type, is a
			// summary, is a parameter, or is a formula of type 101, 102, 103 or 105. DB fields and
			// formulas of other types, such as 100 or 104, stay when their SQL type is comparable.
			JetUResourceEntity entity = unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), name);
			if(entity==null){
				names.remove(name);
			}else{
				sqltype = entity.getColDesc().getSqlType();
				if(!DataTypeUtils.isCompareAble(sqltype))
					names.remove(name);
				else if(entity instanceof JetUSummary)
					names.remove(name);
				else if(entity instanceof JetUFormulaInterface){
					int fType = getFormulaType(unv,
							dataset.getDataSourceName(), (JetUFormulaInterface)entity);
					boolean isPass2Formula = fType == 105;
					boolean isGroupFormula = fType == 103;
					boolean isGlobalFormula = fType == 102;
					boolean isPageLevelFormula = fType == 101;

					if (isPass2Formula ||
							isPageLevelFormula ||
							isGlobalFormula ||
							isGroupFormula
							)
						names.remove(name);
				}else if(entity instanceof JetUParameter){
					names.remove(name);
				}
			}
		}
		return names;
	}

	/**
	 *
	 * @param dataContainer
	 * @param includingChildren
	 * @param onlyInherit
	 * @return all mapping names of DB field
	 */
	public List getUsedDBMappingNames(JetUUniverse unv, IReport report, IDataContainer dataContainer, boolean includingChildren, boolean onlyInherit) {
		// Only DB field names, gathered with the caller's children and inheritance flags.
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report, (JetObject)dataContainer, includingChildren, onlyInherit,true);
		GetResourceCondition getconds = new GetResourceCondition(false);
		getconds.setIncludeDBField(true);
		return info.getResourceNames(includingChildren,getconds);
	}
	
	/**
	 *
	 * @param dataContainer
	 * @param includingChildren
	 * @param onlyInherit
	 * @return all mapping names of formulas
	 */
	public List getUsedFormulaMappingNames(JetUUniverse unv, IReport report, IDataContainer dataContainer, boolean includingChildren, boolean onlyInherit,boolean includingSummary) {
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report,(JetObject)dataContainer, includingChildren, onlyInherit,true);
		GetResourceCondition getconds = new GetResourceCondition(false);
		getconds.setIncludeFormula(true);
		List names= info.getResourceNames(includingChildren,getconds);
		// When summaries are unwanted, each name is resolved against the used dataset and
		// summaries are removed, walking backwards so removals do not disturb the indices still to
		// come. The dataset must be non-null on this path.
		if (!includingSummary){
			DataSet dataset	= getUsedDataSet(dataContainer);
			for (int i=names.size()-1;i>=0;i--){
				JetUResourceEntity en 	=  unv.getResourceByName( dataset.getDataSourceName(), dataset.getQueryName(),(String) names.get(i));
				if ( en instanceof JetUSummary)
					names.remove(names.get(i));
					}
		}
		return names;
	}

	public Hashtable getUsedParameterMappingNames(JetUUniverse unv, IReport report,IDataContainer dataContainer, boolean includingChildren, boolean onlyInherit) {
		DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv, report, (JetObject)dataContainer, includingChildren, onlyInherit,true);
		GetResourceCondition getconds = new GetResourceCondition(false);
		getconds.setIncludeParameter(true);
		getconds.setIncludeAnonymousParmeter(true);
		getconds.setIncludeRefParameter(true);  
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		levelconds.setincludeDatasetRsc(true);
		levelconds.setincludeDatasetQueryRsc(true);
		// Copies the parameter map of the container, dataset and query levels into a new
		// Hashtable. Hashtable rejects null keys and values, so the source map must contain
		// neither.
		return new Hashtable (info.getParameters(includingChildren,getconds,levelconds));

	}
	
	/**
	 * @param dataContainer
	 * @return a list of all pasterity DataContainers, order is prelooking
	 * <br> 与dataContainer具有相同柱集的子孙集合。
	 *      <br>dataContainer该方法首先获取该柱集的所有子孙。
	 *      <br>如果该柱集绑定了特殊的柱集, 包括所有子孙, 遇到的所有柱集
	 *      <br>如果该柱集未绑定特殊柱集, 则仅包括从该柱集起, 到内部节点处
	 */
	public List getPosterityDataContainer(IDataContainer dataContainer, boolean includingSelfBindDataSetDataContainer) {
		Vector retVec = new Vector();
		// The first value from the iterator is discarded and collection starts from the second.
		TreeIterater iterater = new TreeIterater(dataContainer, false);
		iterater.next();
		JetObject obj;
		obj = (JetObject)iterater.next();

		// When true, every container met in the walk is collected in visiting order.
		if (includingSelfBindDataSetDataContainer)
			while (obj != null) {
				if (obj instanceof IDataContainer)
					retVec.add(obj);
				obj = (JetObject)iterater.next();
			}
		else {
			IDataContainer dc;
			// Otherwise containers are compared by the identity of their effective dataset.
			// Matching ones are kept, and a container with a different dataset has its branch
			// skipped, so containers beneath it are not reported even if they use the outer
			// dataset again.
			DataSet dataSet = getUsedDataSet(dataContainer);
			while (obj != null) {
				if (obj instanceof IDataContainer) {
					dc = (IDataContainer)obj;
					if (getUsedDataSet(dc) == dataSet) {
						retVec.add(obj);
					} else {
						iterater.skipBranch();
					}
				}
				obj = (JetObject)iterater.next();
			}
		}
		return retVec;
    }

	public boolean isInheritDataSet(IDataContainer dataContainer) {
		// Delegates to the container's own flag; getUsedDataSet calls this on every step of its
		// climb.
		return dataContainer.isInheritDataSet();
	}

	/**
	 * Replaces the sub-report links, parameter links and return values of a container. Every
	 * existing one is removed first, then the supplied lists are added in order. The returned
	 * array holds the removed objects as [sub links, parameter links, return values]; a null list
	 * adds nothing of that kind.
	 */
	public Object[] formatDataContainerLink(IDataContainer dataContainer, List subLinks, List paramLinks, List returnValues) {
		Vector children = dataContainer.getChildren();
		Vector removeSubLinks = new Vector(1);
		Vector removeParamLinks = new Vector(1);
		Vector removeReturnValues = new Vector(1);
		Object[] result = new Object[3];

		// Iterates a copy because each remove detaches a child from the live vector.
		Vector childrenClone = (Vector) children.clone();
		for (int i = 0; i < childrenClone.size(); i++) {
			Object child = childrenClone.elementAt(i);
			if (child instanceof JetRptSubLink) {
				removeSubLinks.add(basicComponentLogic.remove((JetObject) child));
			}else if (child instanceof JetRptParamLink) {
				removeParamLinks.add(basicComponentLogic.remove((JetObject) child));
			}else if (child instanceof JetRptSubReturnValue) {
				removeReturnValues.add(basicComponentLogic.remove((JetObject) child));
			}
		}
		result[0] = removeSubLinks;
		result[1] = removeParamLinks;
		result[2] = removeReturnValues;

		if(subLinks != null){
			for (int i = 0; i < subLinks.size(); i++) {
				basicComponentLogic.add(dataContainer, (JetObject) subLinks.get(i));
			}
		}
		if(paramLinks != null){
			for (int i = 0; i < paramLinks.size(); i++) {
				basicComponentLogic.add(dataContainer, (JetObject) paramLinks.get(i));
			}
		}
		if(returnValues != null){
			for (int i = 0; i < returnValues.size(); i++) {
				basicComponentLogic.add(dataContainer, (JetObject) returnValues.get(i));
			}
		}

		return result;
	}

	public IDataContainer getDataContainerLinkTarget(IDataContainer dataContainer) {
		if(dataContainer == null)
			return null;
		// The link target is the enclosing container with sections skipped, never the container
		// itself; null in, null out.
		return getDataContainer((JetObject) dataContainer, true);
	}

	/**
	 * 得到该柱集指定过滤条件使用的 <br>
	 * 数据列名 <br>
	 *
	 * @param dataContainer
	 * @return
	 */
	public List<String> getUsedMappingNamesInIExpression(JetUUniverse unv, IDataContainer dataContainer) {
		// Resolves the names in the usage-type-17 filter against the used dataset and the
		// container's report; when any of these is missing, an empty list comes back.
		JetFilterExpression filterExp = getJetFilterExpression(dataContainer);
		return collectMappingNamesInExpression(unv, getIReport(dataContainer), getUsedDataSet(dataContainer), filterExp);
	}
	
	/**
	 * Only JetObject instances can give their report; anything else, including null, yields null.
	 */
	protected IReport getIReport(Object o){
		if(o instanceof JetObject)
			return ((JetObject)o).getReport();
		return null;
	}

	/**
	 * 得到该过滤条件使用的 <br>
	 * 数据列名 <br>
	 *
	 * @param dataset
	 * @param exp
	 * @return
	 */
	protected List<String> getUsedMappingNamesInIExpression(JetUUniverse unv,DataSet dataset, JetFilterExpression exp) {
		// Same collection without a report, so the scope resolves qualified field names without
		// report context.
		return collectMappingNamesInExpression(unv, null, dataset, exp);
	}
	
	private List<String> collectMappingNamesInExpression(JetUUniverse unv, IReport report,DataSet dataset, JetFilterExpression exp) {
		List<String> retList = new Vector<String>();

		// An empty list, not null, is returned when the universe, dataset or expression is
		// missing.
		if (unv == null || dataset == null || exp == null)
			return retList;
		Scope scope = new Scope(unv, report, dataset);
		// The toolkit groups the expression's resource names into lists by reference kind. The
		// qualified DB field group is translated into resource names through the scope, and names
		// that resolve to nothing are dropped; every other group is copied as it is. Duplicates
		// are never added.
		final List<String>[] resources = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(exp);
		
		for (int i = 0; i < resources.length; i++) {
			if(i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED){
				List<String> res = resources[i];
				for (String n : res) {
					JetUResourceEntity en = scope.getResourceEntity(n,true);
					if (en != null) {
						String refmappingname = en.getResourceName();
						if (!retList.contains(refmappingname))
							retList.add(refmappingname);
					}
				}
			}else{
				addAllUnique(retList, resources[i]);
			}
		}
		return retList;
	}
	
	/**
	 * a::b形式的资源名加入ret[1]，其余资源名加入ret[0]
	 * @param exp
	 * @return
	 */
	protected List<String>[] getUsedResourceNamesInIExpression(JetFilterExpression exp) {
		// Uses the same grouping as collectMappingNamesInExpression but does no lookup; each of
		// the two lists is free of duplicates.
		List<String>[] ret = new ArrayList[2];
		List<String> mNames = new ArrayList<String>();
		List<String> qNames = new ArrayList<String>();
		final List<String>[] resources = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(exp);
		for (int i = 0; i < resources.length; i++) {
			if(i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED){
				addAllUnique(qNames, resources[i]);
			}else{
				addAllUnique(mNames, resources[i]);
			}
		}
		
		ret[0] = mNames;
		ret[1] = qNames;
		return ret;
	}

	/**
	 * Browser filters are kept per usage type, so several can sit on one container. The return is
	 * the previous expression, or the new one when none existed.
	 */
	public IExpression setBrowserIExpression(IDataContainer dataContainer, IExpression expression, int browserUsedType) {
		JetFilterExpression retJFilterExp = setBrowserJetFilterExpression(dataContainer, convertExpressionItoJ(expression), browserUsedType);
		return convertExpressionJtoI(retJFilterExp);
	}

	public IExpression clearBrowserIExpression(IDataContainer dataContainer, int browserUsedType) {
		JetFilterExpression retJFilterExp = clearBrowserJetFilterExpression(dataContainer, browserUsedType);
		return convertExpressionJtoI(retJFilterExp);
	}

	public IExpression getBrowserIExpression(IDataContainer dataContainer, int browserUsedType) {
		JetFilterExpression retJFilterExp = getBrowserJetFilterExpression(dataContainer, browserUsedType);
		return convertExpressionJtoI(retJFilterExp);
	}

	public IExpression setDrillIExpression(IDataContainer dataContainer, IExpression expression) {
		JetFilterExpression retJFilterExp = setDrillJetFilterExpression(dataContainer, convertExpressionItoJ(expression));
		if (retJFilterExp != null) {
			return convertExpressionJtoI(retJFilterExp);
		} else {
			return null;
		}
	}

	public IExpression clearDrillIExpression(IDataContainer dataContainer) {
		JetFilterExpression retJFilterExp = clearDrillJetFilterExpression(dataContainer);
		if (retJFilterExp != null) {
			return convertExpressionJtoI(retJFilterExp);
		} else {
			return null;
		}
	}

	public IExpression getDrillIExpression(IDataContainer dataContainer) {
		JetFilterExpression retJFilterExp = getDrillJetFilterExpression(dataContainer);
		if (retJFilterExp != null) {
			return convertExpressionJtoI(retJFilterExp);
		} else {
			return null;
		}
	}

	/**
	 * Reads one browser filter selected by usage type; no matching filter gives an empty list.
	 */
	protected List<String> getUsedMappingNamesInBrowserIExpression(JetUUniverse unv, IDataContainer dataContainer, int browserUsedType) {
		JetRptTypedFilterExpression typedFilter = getTypedFilterExpression(dataContainer, browserUsedType);

		if (typedFilter == null)
			return new Vector<String>();

		return getUsedMappingNamesInIExpression(unv, getUsedDataSet(dataContainer), typedFilter.getJetFilterExpression());
	}

	public List<String> getUsedMappingNamesInBrowserIExpression(JetUUniverse unv, IDataContainer dataContainer) {
		DataSet dataset = getUsedDataSet(dataContainer);
		List children = dataContainer.getChildren();
		List<String> retList = new Vector<String>();

		int size = children.size();
		// Scans children from last to first and merges the names of every typed filter marked as
		// browser-used, whatever its usage type, with duplicates removed.
		for (int i = size - 1; i >= 0; i--) {
			if (children.get(i) instanceof JetRptTypedFilterExpression) {
				JetRptTypedFilterExpression typedExp = ((JetRptTypedFilterExpression) children.get(i));
				if (typedExp.isBrowserUsedType())
					addAllUnique(retList, collectMappingNamesInExpression(unv, getIReport(dataContainer), dataset, typedExp.getJetFilterExpression()));
			}
		}
		return retList;
	}

	public List<String> getUsedMappingNamesInDrillIExpression(JetUUniverse unv, IDataContainer dataContainer) {
		DataSet dataset = getUsedDataSet(dataContainer);
		// Usage type 257 is the slot shared by the drill getters and setters.
		JetRptTypedFilterExpression typedFilter = getTypedFilterExpression(dataContainer, 257);

		if (typedFilter == null)
			return new Vector<String>();

		return collectMappingNamesInExpression(unv, getIReport(dataContainer), dataset, typedFilter.getJetFilterExpression());
	}

	/**
	 * Returns the first child whose isSearchedType accepts usedType, so child order decides the
	 * result when several would match. It is synchronized on this logic object, like the create
	 * and convert helpers below.
	 */
	protected synchronized JetRptTypedFilterExpression getTypedFilterExpression(IDataContainer dataContainer, int usedType) {
		if (dataContainer == null)
			return null;

		Vector children = dataContainer.getChildren();
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptTypedFilterExpression) {
				if (((JetRptTypedFilterExpression) obj).isSearchedType(usedType))
					return (JetRptTypedFilterExpression) obj;
			}
		}
		return null;
	}

	protected synchronized JetRptTypedFilterExpression createTypedFilterExpression(int usedType) {
		return JetFilterExpressionFactory.createTypedFilterExpression(usedType);
	}

	/**
	 * A ConditionException is logged and turned into null, so callers see a failed conversion the
	 * same way as an absent expression.
	 */
	protected synchronized JetFilterExpression convertExpressionItoJ(IExpression iExpression) {
		try {
			return JetFilterExpressionFactory.createFromIExression(iExpression);
		} catch (ConditionException e) {
   			JRLog.error(3, e);
			return null;
		}
	}

	/**
	 * Same failure handling as convertExpressionItoJ: the exception is logged and null is
	 * returned.
	 */
	protected synchronized IExpression convertExpressionJtoI(JetFilterExpression jExpression) {
		try {
			return JetFilterExpressionToolKit.convertToIExpression(jExpression);
		} catch (ConditionException e) {
   			JRLog.error(3, e);
			return null;
		}
	}

	public JetFilterExpression getJetFilterExpression(IDataContainer dataContainer) {
		// Type 17 is the slot shared by the get, clear and set filter methods and by
		// getUsedMappingNamesInIExpression.
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer, 17);
		if (typedExp != null) {
			return typedExp.getJetFilterExpression();
		}
		return null;
	}

	public JetFilterExpression clearJetFilterExpression(IDataContainer dataContainer) {
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer, 17);
		if (typedExp != null) {
			// The typed wrapper is detached from the container, and its expression is returned so
			// the caller receives the filter that was in effect.
			basicComponentLogic.remove(typedExp);
			return typedExp.getJetFilterExpression();
		}
		return null;
	}

	public JetFilterExpression setJetFilterExpresstion(IDataContainer dataContainer, JetFilterExpression expression) {
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer, 17);
		// With no filter yet, a null expression changes nothing. Otherwise a new typed wrapper is
		// created, the expression is put inside it before the wrapper is attached to the
		// container, and the new expression itself is returned.
		if (typedExp == null) {
			if (expression == null)
				return null;
			else {
				typedExp = createTypedFilterExpression(17);
				basicComponentLogic.add(typedExp, expression);
				basicComponentLogic.add(dataContainer, typedExp);
				return expression;
			}
		}

		// With an existing wrapper, the previous expression is returned in both remaining cases.
		JetFilterExpression oldFilterExp = typedExp.getJetFilterExpression();

		// Null removes the whole wrapper. A new expression replaces only the inner expression,
		// keeping the wrapper and its place among the container's children.
		if (expression == null) {
			basicComponentLogic.remove(typedExp);
		} else {
			basicComponentLogic.remove(oldFilterExp);
			basicComponentLogic.add(typedExp, expression);
		}

		return oldFilterExp;
	}

	public JetFilterExpression getBrowserJetFilterExpression(IDataContainer dataContainer, int browserUsedType) {
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer, browserUsedType);

		if(typedExp == null)
			return null;

		return typedExp.getJetFilterExpression();
	}

	public JetFilterExpression clearBrowserJetFilterExpression(IDataContainer dataContainer, int browserUsedType) {
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer, browserUsedType);

		if(typedExp == null)
			return null;

		JetFilterExpression oldFilterExp = typedExp.getJetFilterExpression();
		basicComponentLogic.remove(typedExp);

		return oldFilterExp;
	}

	/**
	 * Same create, replace or remove rules as setJetFilterExpresstion, applied to the wrapper of
	 * the given browser usage type.
	 */
	public JetFilterExpression setBrowserJetFilterExpression(IDataContainer dataContainer, JetFilterExpression expression, int browserUsedType) {
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer, browserUsedType);

		if (typedExp == null) {
			if (expression != null) {
				typedExp = createTypedFilterExpression(browserUsedType);
				basicComponentLogic.add(typedExp, expression);
				basicComponentLogic.add(dataContainer, typedExp);
				return expression;
			} else {
				return null;
			}
		}

		JetFilterExpression jOldExp = typedExp.getJetFilterExpression();

		if(expression!=null){
			basicComponentLogic.remove(jOldExp);
			basicComponentLogic.add(typedExp, expression);
		}else{
			basicComponentLogic.remove(typedExp);
		}
		return jOldExp;
	}

	public JetFilterExpression clearDrillJetFilterExpression(IDataContainer dataContainer) {
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer, 257);

		if (typedExp == null)
			return null;

		JetFilterExpression oldFilterExp = typedExp.getJetFilterExpression();
		basicComponentLogic.remove(typedExp);
		return oldFilterExp;
	}

	public JetFilterExpression setDrillJetFilterExpression(IDataContainer dataContainer, JetFilterExpression expression) {
		// Logic expressions are simplified before being stored, so the drill filter kept, and the
		// one returned on creation, is the simplified form.
		if (expression != null && JetFilterExpressionToolKit.isLogicFilter(expression)) {
			expression = JetFilterExpressionToolKit.simplifyLogicExpression((JetLogicExpression)expression);
		}
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer, 257);

		if (typedExp == null) {
			if (expression != null) {
				typedExp = createTypedFilterExpression(257);
				basicComponentLogic.add(typedExp, expression);
				basicComponentLogic.add(dataContainer, typedExp);
				return expression;
			} else {
				return null;
			}
		}

		JetFilterExpression jOldExp = typedExp.getJetFilterExpression();

		if(expression!=null){
			basicComponentLogic.remove(jOldExp);
			basicComponentLogic.add(typedExp, expression);
		}else{
			basicComponentLogic.remove(typedExp);
		}
		return jOldExp;
	}

	public JetFilterExpression getDrillJetFilterExpression(IDataContainer dataContainer) {
		JetRptTypedFilterExpression typedExp = getTypedFilterExpression(dataContainer,
				257);

		if (typedExp == null)
			return null;

		return typedExp.getJetFilterExpression();
	}

	public int getDataContainerType(IDataContainer dataContainer) {
		int result = 0;
		boolean hasMappingName = false;
		boolean hasBLName = false;

		// Resource info is built without initialising resources or collecting dataset resources,
		// so only the names that the container and its children use are counted.
		DataContainerInfoCondition conds = new DataContainerInfoCondition();
		conds.setInitializeRsc(false);
		conds.setCollectDataSetResource(false);
		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(null,null, (JetObject)dataContainer, conds);
		GetResourceCondition rscconds = new GetResourceCondition(false);
		rscconds.setIncludeOriginalResource(true);
		ObjectResourceInfo rscinfo = dcinfo.getResourceNameInfo(true,rscconds,null);

		// The first argument of hasResource separates business-logic names (true) from mapping
		// names (false); both values of the second argument are checked for each kind.
		hasMappingName = rscinfo.hasResource(false, false) || rscinfo.hasResource(false, true);
		hasBLName = rscinfo.hasResource(true, false) || rscinfo.hasResource(true, true);

		DataSet dataset = getUsedDataSet(dataContainer);

		// No names of either kind gives 0, and only business-logic names give 2. Only mapping
		// names give 1. With both kinds, the result is 1 when the used dataset has data resource
		// type 0, and 2 otherwise, including when no dataset is found.
		if (!hasMappingName) {
			if (!hasBLName) {
				result = 0;
			} else {
				result = 2;
			}
		} else {
			if (!hasBLName) {
				result = 1;
			} else {
				if (dataset!=null&&dataset.getDataResourceType() == 0) {
					result = 1;
				} else {
					result = 2;
				}
			}
		}

		return result;
	}

	/**
	 * Properties for which getDataControlType answers 0, meaning the object controls the value
	 * itself. Entries are the definition names from PropertyNames.
	 */
	private final static HashSet<String> localPropertyNames;
	static {
		localPropertyNames = new HashSet<String>(11);
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.Background));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToDHTML));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));

		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.BorderColor));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.border_top_color));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.border_right_color));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.border_bottom_color));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.border_left_color));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition));
		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));

		localPropertyNames.add(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty));
	}
	
	//don't care
	private final static HashSet<String> excludedPropertyNames;
	static {
		// Empty, so the first check in getDataControlType matches nothing until names are added
		// here.
		excludedPropertyNames = new HashSet<String>(0);
	}
	
	/**
	 * 取得属性值的控制方式。
	 * 
	 * @param rptObject
	 * @param propertyName
	 * @return auotoInputType, possible values: 1-AutoPropertyType_DontCare, 0-AutoPropertyType_self, 2-AutoPropertyType_DataContainer
	 */
	public int getDataControlType(JetObject rptObject, String propertyName){
		// Order matters: excluded names win first, then any IRptBody object answers 1 for every
		// property, then local names answer 0, and any other property falls to 2. Example: the
		// definition name of Background gives 0 on a table, but 1 on a report body.
		if (excludedPropertyNames.contains(propertyName)) {
			return 1;
		}
		if (rptObject instanceof IRptBody) {
			return 1;
		}
		if (localPropertyNames.contains(propertyName)) {
			return 0;
		}
		
		return 2;
	}
	
	public int getDataControlType(JetRptObject rptObject, int propertyID){
		Hashtable primprops = rptObject.getPrimProp();
		String propertyName = "";
		// Looks for the property name whose primitive id equals propertyID by scanning the
		// Hashtable. A null or empty map leaves the name empty. If no entry matches, the name left
		// is the last key enumerated. Either way the name then goes through the string overload.
		if(primprops!=null && primprops.size()>0){
			Enumeration I = primprops.keys();
			int value = -1;
			while(I.hasMoreElements()){
				propertyName = (String)I.nextElement();
				value = ((Integer) primprops.get(propertyName)).intValue();
				if(value==propertyID)
					break;
			}
		}
		
		return getDataControlType(rptObject, propertyName);
	}
	
	/**
	 * 判断dc是否为空
	 * @param dc
	 * @return
	 */
	public boolean isBlankDataContainer(IDataContainer dc){
		// Blank means getDataContainerType returns 0: the container and its children use neither
		// mapping nor business-logic names.
		return getDataContainerType(dc)==0;
	}
	
	/**
	 * 是否是并行柱集
	 * @param dc
	 * @return
	 */
	public boolean isParallel(IDataContainer dc){
		// Only section objects and new tables can be parallel. The walk looks for parallel detail
		// or group panels inside, skipping the branches of nested sections and tables so that
		// panels belonging to them do not count.
		if(dc instanceof JetRptSectionObject || dc instanceof JetRptNewTable){
			TreeIterater t = new TreeIterater(dc,false);
			t.next();
			JetObject o;
			while((o = (JetObject)t.next())!=null){
				if(o instanceof JetRptSectionObject || o instanceof JetRptNewTable)
					t.skipBranch();
				if(o instanceof JetRptParallelDetailPanel
						|| o instanceof JetRptParallelGroupPanel)
					return true;
			}
		}
		return false;
	}
	
	public List getUsedMappingNamesInSortContainer(IDataContainer dataContainer){
		Vector v = new Vector();
		JetRptSortContainer sc = getSortContainer(dataContainer);
		if(sc==null)
			return v;
		Vector sorts = sc.getChildren();
		for(int i=0; sorts!=null && i<sorts.size(); i++){
			Object o = sorts.elementAt(i);
			if(o instanceof JetRptSort){
				// Columns are upper-cased before the duplicate check, so names that differ only in
				// case count once.
				String column = ((JetRptSort)o).getColumn().toUpperCase();
				if(!v.contains(column))
					v.add(column);
			}
		}
		
		return v;
	}
	
	public JetRptSortContainer getSortContainer(IDataContainer dataContainer){
		// Sort type 2 is the default used by the sort container getters, setters and removers that
		// take no explicit type.
		return getRptSortContainer(dataContainer,2);
	}
	
	/**
	 * 可以绑定IDataContainer的对象
	 * 
	 * @param o
	 * @return
	 */
	public boolean isDataContainerComponent(Object o){
		if(o==null)
			return false;
		// A narrower list than isBindDataContainer: paragraphs, tabulars, report bodies,
		// multi-value containers, GMap and geo map objects are not accepted here.
		return (o instanceof JetRptNewTable
				|| o instanceof JetRptChartPlatform
				|| o instanceof JetRptCTCrossTab
				|| o instanceof JetRptSectionObject
				|| o instanceof JetRptMap 
				|| o instanceof JetRptVCTObject 
				|| o instanceof JetRptKPIComponent);
		
	}
	
	public IDataContainer getBindDataContainer(JetObject obj){
		IDataContainer c;
		if(obj instanceof IDataContainer)
			c = (IDataContainer)obj;
		else
			c = getDataContainer(obj, true);
		if(c==null)
			return null;
		
		// Climbs until a container passes isBindDataContainer. A paragraph sitting directly in a
		// table cell is not returned; the search restarts from the cell, so the container around
		// the cell answers instead.
		if(isBindDataContainer((JetObject)c)){
			if (c instanceof JetRptParagraph) {
				JetRptParagraph paragraph = (JetRptParagraph) c;
				JetObject parent = (JetObject) paragraph.getParent();
				if (parent != null && (parent instanceof JetRptTableCell)) {
					return getBindDataContainer(parent);
				}
			}
			return c;
		}
		
		// A container that cannot bind restarts the search from its parent; running out of parents
		// gives null.
		JetObject o = (JetObject)((JetObject)c).getParent();
		if(o != null)
			return getBindDataContainer(o);
		else
			return null;
	}
	
	public boolean isBindDataContainer(JetObject obj){
		// IDataContainer objects count only when they are also one of the listed classes, with
		// chart paragraphs excluded. VCT objects, geo maps and KPI components count whether or not
		// they implement IDataContainer.
		if(obj instanceof IDataContainer
				&& (obj instanceof JetRptSectionObject
						|| obj instanceof JetRptNewTable
						|| obj instanceof JetRptChartPlatform
						|| (obj instanceof JetRptParagraph && !((Object) obj instanceof JetRptChartParagraph))
						|| obj instanceof JetRptTabular
						|| obj instanceof IRptBody
						|| obj instanceof JetRptCTCrossTab
						|| obj instanceof JetRptMap
						|| obj instanceof JetRptMultiValueContainer
						|| obj instanceof JetRptGMap
						)
				|| (obj instanceof JetRptVCTObject)
				|| obj instanceof JetRptGeoMap
				|| (obj instanceof JetRptKPIComponent)	){
			return true;
		}
		return false;
	}
	
	/**
	 * @param parentDataContainer
	 * @return
	 */
	public List getChildBindableDataContainer(IDataContainer parentDataContainer) {
		// Returns the nearest bindable components below the container, without descending into the
		// ones found.
		List result = new ArrayList();
		collectBindableComponents(parentDataContainer.getChildren(),result);
		return result;
	}
	
	private void collectBindableComponents(List elementList, List result) {
		if (elementList == null) {
			return;
		}
		
		final Iterator it	 = elementList.iterator();
		while(it.hasNext()) {
			Object o	 = it.next();
			if(o instanceof JetRptObject) {
				JetRptObject	oo	 = (JetRptObject) o;
				// A bindable component stops the descent. A non-bindable containable is searched
				// recursively, and otherwise a page start contributes the children of its page
				// panel. Page ends and objects that are not report objects add nothing.
				if(isBindDataContainer(oo)) {
					result.add(oo);
				} else if(o instanceof JetContainable) {
					collectBindableComponents(((JetContainable) o).getChildren(),result);
				} else if (o instanceof JetRptPageStart) {
					collectBindableComponents(((JetRptPageStart) o).getPagePanel().getChildren(),result);
				} else if (o instanceof JetRptPageEnd) {
							 
				}
			} 
		}
	}
	
	public List getAvailableRscListForConditionFM(JetUUniverse unv,JetRptField field,boolean fromBl) throws UnsupportedOperationException{
		IDataContainer dc = getBindDataContainer(field);
		// Charts are refused with UnsupportedOperationException before any lookup. A missing
		// container or a container without a used dataset yields an empty list.
		if(dc instanceof JetRptChartPlatform)
			throw new UnsupportedOperationException();
		List result = new Vector();
		final DataSet dataset = getUsedDataSet(dc);
		if(dataset==null)
			return result;
		IReport report = getIReport(field);
		// Candidates are the available entities of the query resolved by ScheduleTools; when that
		// gives null, the candidate vector is empty.
		final QueryInfo qinfo = ScheduleTools.getAvailableQueryInfo(dataset.getQueryInfo(),unv);
		final Vector rscs = qinfo==null?new Vector()
				:unv.getAvailableResourceEntitys(qinfo.getDatasourceName(), qinfo.getQueryName());
		// Without business logic, each usable candidate contributes its upper-case resource name.
		// The section enclosing the field decides whether summaries and formulas are usable.
		if(!fromBl){
		for (int i = 0; i < rscs.size(); i++) {
			JetUResourceEntity en = (JetUResourceEntity) rscs.get(i);
				if (isResourceUsableInSection(unv, dataset, en,getEnclosingSection(field)))
					result.add(en.getResourceNameInUpperCase());
			}
		}else{
			final Scope scope = new Scope(unv,report,dataset);
			JUnifiedBusinessView bv = scope.getBusinessView();
			TreeIterater it = new TreeIterater(bv,false);
			Object o;
			while((o=it.next())!=null){
				if(!(o instanceof BLNode))
					continue;
				BLNode obj = (BLNode) o;
				// With business logic, only nodes of element types 4 and 7 are considered. A node
				// is kept when its entity is among the candidates by resource name and is usable
				// in the section, and its qualified display name is what gets returned.
				if(obj.getElementType()!=4
						&&obj.getElementType()!=7)
					continue;
				String blColName = ((DataElementInfo)obj).getQualifyDisplayName();
				JetUResourceEntity en = scope.getResourceEntity((DataElementInfo)o);
				if (en!=null&&containsResourceEntity(rscs,en) &&isResourceUsableInSection(unv, dataset, en,getEnclosingSection(field)))
					result.add(blColName);
			}
		}
		return result;
	}
	
	/**
	 * Matches by resource name with equals, so case must agree; a null entity never matches.
	 */
	private boolean containsResourceEntity(Vector all,JetUResourceEntity en){
		for(Object ooo : all){
			if(en==null||!(ooo instanceof JetUResourceEntity))
				continue;
			if(((JetUResourceEntity) ooo).getResourceName().equals(en.getResourceName()))
				return true;
		}
		return false;
	}
   
	/**
	 * Climbs from the parent upward, so the object itself is not checked; returns null when no
	 * section lies above.
	 */
	private JetRptSection getEnclosingSection(JetRptObject obj){
		if(obj==null)
			return null;
		JetRptObject parent = (JetRptObject)obj.getParent();
		if(parent instanceof JetRptSection)
			return (JetRptSection)parent;
		return getEnclosingSection(parent);
	}
	
	private boolean isResourceUsableInSection(JetUUniverse unv, DataSet dataset,JetUResourceEntity en,JetRptSection panel){
		if(en==null)
			return false;
		DbColDesc dec = en.getColDesc();
		if(dec==null)
			return false;
		int sqltype = dec.getSqlType();
		// Only comparable SQL types can qualify. DB fields always pass and parameters never do,
		// summaries and formulas are checked against the section, and any other entity kind fails.
		if(!DataTypeUtils.isCompareAble(sqltype))
			return false;
		if(en instanceof JetUDBField)
			return true;
		else if(en instanceof JetUParameter)
			return false;
		else if(en instanceof JetUSummary)
			return isSummaryUsableInSection((JetUSummary)en, panel);
		else if(en instanceof JetUFormulaInterface)
			return isFormulaUsableInSection(unv, dataset, (JetUFormulaInterface)en, panel);
		else
			return false;
	}
	
	private boolean isFormulaUsableInSection(JetUUniverse unv, DataSet dataset,JetUFormulaInterface fml,JetRptSection panel) {
		if(unv==null)
			return false;
		FormulaInfo formulainfo = fml.getFormulaInfo();
		// A formula that did not parse is unusable. A parsed one passes only if every referenced
		// name is a DB field, a summary usable in the section, or a formula of type 100. Any other
		// reference, including a name that resolves to nothing, fails it.
		if (formulainfo.parseOK) {
			Vector refFmls = formulainfo.refFormula;
			for(int i=0;refFmls!=null&&i<refFmls.size();i++){
				String key = (String)refFmls.elementAt(i);
				JetUResourceEntity en = unv.getResourceByName(dataset.getDataSourceName(), dataset.getQueryName(), key);
				if(en instanceof JetUDBField)
					continue;
				else if(en instanceof JetUSummary){
					if(!isSummaryUsableInSection((JetUSummary)en, panel))
						return false;
				}else if(en instanceof JetUFormulaInterface){
					int fmlType = getFormulaType(unv,
							dataset.getDataSourceName(), (JetUFormulaInterface)en);
					if(fmlType!=100)
						return false;
				}else{
					return false;
				}
			}
			return true;
		}
		return false;
	}
	
	private boolean isSummaryUsableInSection(JetUSummary sum,
			JetRptSection panel) {
		String bkFld = sum.getGroupByFld();
		// Dynamic summaries keep a group level in the group-by field, which must therefore parse
		// as an integer, and they need a section. Level 0 is usable anywhere. A negative level -n
		// is usable when the section's parent is a group panel whose depth plus one is at least n,
		// and positive levels are not usable. Example: group-by "-2" in a section of a group
		// nested in one other group gives depth 1, then level 2, and 2 >= 2, so it is usable.
		if (isDynamicSummary(sum)) {
			if(panel==null)
				return false;
			int gplevel = Integer.parseInt(bkFld);
			if (gplevel == 0) {
				return true;
			} else if (gplevel < 0) {
				gplevel = -gplevel;
				JetRptObject p = (JetRptObject) panel.getParent();
				if (p instanceof JetRptGroupPanel) {
					int grouplevel = getGroupDepth((JetRptGroupPanel) p) + 1;
					if (grouplevel >= gplevel)
						return true;
					else
						return false;
				} else {
					return false;
				}
			}
			return false;
		}else{
			// Static summaries are never usable in detail panels. In a group header or footer, the
			// group-by field must equal the group's field ignoring case, or both must be empty. In
			// any other section, only a summary with no group-by field qualifies.
			if(panel instanceof JetRptDetailPanel){
				return false;
			}else if(panel instanceof JetRptGroupFooterPanel
					||panel instanceof JetRptGroupHeaderPanel){
				String gpFld = ((JetRptGroupPanel)panel.getParent()).groupBy.get();
				if(gpFld!=null&&bkFld!=null&&bkFld.equalsIgnoreCase(gpFld))
					return true;
				if(gpFld==null&&(bkFld == null || bkFld.trim().length()==0))
					return true;
				return false;
			}
			return (bkFld == null || bkFld.trim().length()==0);
		}
	}

	/**
	 * Counts the group panels enclosing the given one; a top-level group gives 0.
	 */
	private int getGroupDepth(JetRptGroupPanel group) {
		int i = 0;
		while (group.getParent() instanceof JetRptGroupPanel) {
			i++;
			group = (JetRptGroupPanel) group.getParent();
		}
		return i;
	}

	/**
	 * A summary is dynamic when any of its aggregations has a dynamic descriptor; null gives
	 * false. The refAggregation vector must be non-null.
	 */
	protected boolean isDynamicSummary(JetUSummary sum) {
		boolean ret = false;
		if (sum != null) {
			FormulaInfo fInfo = sum.getFormulaInfo();
			Vector aggs = fInfo.refAggregation;
			int size = aggs.size();
			for (int i = 0; i < size; i++) {
				Aggregation sumfunc = (Aggregation)aggs.elementAt(i);
				if(sumfunc.getAggDesc().isDynamicSummary()){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}

	public boolean hasPageLevelSecurity(IDataContainer dataContainer) {
		if (dataContainer instanceof JetRptSectionObject) {
			if (((JetRptSectionObject) dataContainer).isSecurity())
				return true;
		} else if (dataContainer instanceof JetRptNewTable) {
			if (((JetRptNewTable) dataContainer).isSecurity())
				return true;
		}
		// Checks the container's own security flag, which only section objects and new tables
		// carry, then recurses into each nearest bindable child, returning true at the first hit.
		List childDataContainers = getChildBindableDataContainer(dataContainer);
		Iterator it = childDataContainers.iterator();
		while(it.hasNext()){
			IDataContainer o= (IDataContainer)it.next();
			if(hasPageLevelSecurity(o)) return true;
		}
		return false;
	}
	
	public int boundedSpecialDataset(IDataContainer dataContainer) {
		DataSet ds;
        boolean isInherit = dataContainer.isInheritDataSet();
        ds = dataContainer.getBindedDataSet();
        // Return codes: 2 when the container already binds an extending dataset, 3 when no dataset
        // is in use, 4 when the used dataset has no parent collection, and 100 after a new
        // extending dataset has been created and bound.
        if (ds != null && ds.isExtends()) {
            return 2;
        }
        // The used dataset may come from an ancestor when the container inherits; the cast
        // requires it to be a JetRptDataSet.
        ds  = (JetRptDataSet) getUsedDataSet(dataContainer);
        if (ds == null) {
            return 3;
        }

        JetRptDataSets	datasets = (JetRptDataSets)((JetRptObject)ds).getParent();
        if (datasets == null) {
            return 4;
        }

        JetRptExtendsDataSet newDS = new JetRptExtendsDataSet();
		newDS.setEditable();
        // When the used dataset is itself an extension, the new one is based on what that
        // extension is based on. If that extension has base type 1 and its base is again an
        // extension, one more level is unwrapped; at most two levels are unwrapped.
        if (ds.isExtends()) {
            JetRptExtendsDataSet extendsDS = (JetRptExtendsDataSet) ds;
            ds = extendsDS.getBasedDataSet();
            if (extendsDS.getBasedType() == 1 && ds != null && ds.isExtends()) {
                ds = ((JetRptExtendsDataSet) ds).getBasedDataSet();
            }
        }
        // Base type 1 records that the container inherited and 2 that it bound directly;
        // removeboundedSpecialDataSet reads this back to restore the inherit flag.
        int type = isInherit ? 1 : 2;
        newDS.setBasedOnDataSet(ds, type);

        // The container now binds the new dataset directly with inherit off, and the dataset joins
        // the same collection as the one the used dataset belongs to.
        dataContainer.setBindedDataSet(false, newDS);
		datasets.addDataSet(newDS);

        return 100;
	}
	
	public void removeboundedSpecialDataSet(IDataContainer dataContainer) {
		DataSet ds;
        DataSet oldDataset;
        boolean oldIsInherit;
        ds = dataContainer.getBindedDataSet();

        if (ds == null || !ds.isExtends()) {
            return;
        }
        // Undoes boundedSpecialDataset by rebinding the based dataset, with inherit set when the
        // base type is 1. The extending dataset itself is deleted only when no object refers to it
        // any more. A container without an extending dataset is left unchanged.
        oldDataset = ((JetRptExtendsDataSet)ds).getBasedDataSet();
        oldIsInherit = (((JetRptExtendsDataSet)ds).getBasedType() == 1);

		dataContainer.setBindedDataSet(oldIsInherit, oldDataset);
		if(((JetRptObject)ds).getRefObjects().size()==0)
			basicComponentLogic.remove((JetRptObject)ds);
	}
	
	/**
	 * only removes resource attributes, apply according to JetRptExdColumns of IDataContainer
	 * 
	 * @param dataContainer
	 */
	public void removeResourceAttrs(IDataContainer dataContainer){
		JetRptExdColumns columns = (JetRptExdColumns)dataContainer.getColumnAttrs();
		if (columns != null) {
			synchronized (columns) {
				Vector refObjs = columns.getRefObjects();
				boolean shared = false;
				// With exactly one referrer the attributes are not shared. Otherwise they count as
				// shared when another referrer, not this container, sits in a tree whose root is a
				// report or a report set.
				if (refObjs.size() != 1) {
					for (int i = 0; i < refObjs.size(); i++) {
						JetObject refObject = (JetObject) refObjs.elementAt(i);
						JetObject root = JetObject.getRoot(refObject);
						if (root != null && (root instanceof IReport || root instanceof JetRptReportSet) && !refObject.equals(dataContainer)) {
							shared = true;
							break;
						}
					}
				}
				// The container gets a deep copy, so other referrers keep the original while it is
				// removed from its place in the tree.
				if (shared) {
					if (JRLog.isTrace(6)) {
					    JRLog.trace(6, "JetRptExdColumns " + columns.getInstName() + " is shared");
					}
					JetRptExdColumns newColumns = (JetRptExdColumns)columns.deepDup();
					dataContainer.setColumnAttrs(newColumns);
				}

				// Runs whether or not the attributes were shared, while the lock on the attributes
				// object is still held.
				basicComponentLogic.remove(columns);
			}
		}
	}

	public boolean addResourceAttrsBack(IDataContainer dataContainer) {
		if(dataContainer == null || dataContainer.getColumnAttrs() == null)
			return false;
		DataSet dataset = getUsedDataSet(dataContainer);
		if (dataset == null) 
			return false;
		
		JetRptExdColumns columns = (JetRptExdColumns)dataContainer.getColumnAttrs();
		synchronized (columns) {
			JetRptExdColumns columnsX = columns;
			// Attributes that already have a parent are deep-copied and the copy becomes the
			// container's, so one object never gains two parents. The attributes are then added
			// under the used dataset, which must be a JetContainable. False is returned when the
			// container, its attributes or the dataset is missing.
			if(columns.getParent()!=null){
				columnsX = (JetRptExdColumns)columns.deepDup(); 
				dataContainer.setColumnAttrs(columnsX);
			}
			
			basicComponentLogic.add((JetContainable) dataset,columnsX);
		}
		
		return true;
	}
	
	public void removeAllActionInMtoAItemFromActionContainer(IDataContainer dc){
		List<JetRptMsgToActionItem> items = dc.getAllMessageToItemList();
		IReport rpt = getIReport(dc);
		for(JetRptMsgToActionItem item:items){
			RptAction action = item.getRefAction();
			// Each item keeps a clone of its action, so it still holds a usable action after the
			// original leaves the report's action container. The clone is made even when there is
			// no report.
			item.resetRefAction(action.cloneThis());
			if(rpt!=null)
				ObjectLogicFactory.getEventActionLogic().removeActionFromActionContainer(rpt.getActionContainer(), action);
		}
	}
	
	public void appendAllActionInMtoAItemToActionContainer(IDataContainer dc){
		List<JetRptMsgToActionItem> items = dc.getAllMessageToItemList();
		IReport rpt = getIReport(dc);
		if(rpt!=null){
			for(JetRptMsgToActionItem item:items){
				RptAction newAct = item.getRefAction();
				// The action container may return a different instance than the one offered; the
				// item is repointed to the instance the container holds.
				RptAction addAct = ObjectLogicFactory.getEventActionLogic().addActionToActionContainer(rpt.getActionContainer(), newAct);
				if(newAct!=addAct)
					item.resetRefAction(addAct);
			}
		}
	}
	
	public void resetMessageToActionItems(IDataContainer dc,List<JetRptMsgToActionItem> newItems){
		if(dc==null) return;
		int nSize = newItems==null?0:newItems.size();
		IReport rpt = getIReport(dc);
		List<JetRptMsgToActionItem> existed =  dc.getAllMessageToItemList();
		int eSize = existed.size();
		// Items are matched by position. The first min(new, existing) items are updated in place:
		// message fields are copied, the old action is removed from the report's action container
		// and the new one added, following any substitute the container returns.
		int minSize = nSize>eSize?eSize:nSize;
		for(int n=0;n<minSize;n++){
			JetRptMsgToActionItem newItem = newItems.get(n);
			JetRptMsgToActionItem oldItem = existed.get(n);
			oldItem.resetMessage(newItem.getMessageId(), newItem.getMessageName(), newItem.getMessageExCondition());
			RptAction oldAct = oldItem.getRefAction();
			RptAction newAct = newItem.getRefAction();
			oldItem.resetRefAction(newAct);
			if(rpt!=null){
				ObjectLogicFactory.getEventActionLogic().removeActionFromActionContainer(rpt.getActionContainer(), oldAct);
				RptAction addAct = ObjectLogicFactory.getEventActionLogic().addActionToActionContainer(rpt.getActionContainer(), newAct);
				if(addAct!=newAct)
					oldItem.resetRefAction(addAct);
			}
		}
		// If the new list is not longer, the surplus existing items are unlinked from their
		// actions and removed; otherwise the extra new items are rebuilt as fresh editable items
		// and added. Example: with 3 existing and 2 new, items 0 and 1 are updated and item 2 is
		// removed. A null new list removes every existing item.
		if(minSize==nSize){
			for(int n=minSize;n<eSize;n++){
				JetRptMsgToActionItem oldItem = existed.get(n);
				RptAction oldAct = oldItem.getRefAction();
				oldItem.resetRefAction(null);
				basicComponentLogic.remove(oldItem);
				if(rpt!=null)
					ObjectLogicFactory.getEventActionLogic().removeActionFromActionContainer(rpt.getActionContainer(), oldAct);
			}
		}else{
			for(int n=minSize;n<nSize;n++){
				JetRptMsgToActionItem newItem = newItems.get(n);
				RptAction newAct = newItem.getRefAction();
				newItem = buildMessageToActionItem(newItem.getMessageId(),newItem.getMessageName(),newItem.getMessageExCondition(),newAct);
				basicComponentLogic.add(dc, newItem);
				if(rpt!=null){
					RptAction addAct = ObjectLogicFactory.getEventActionLogic().addActionToActionContainer(rpt.getActionContainer(), newAct);
					if(addAct!=newAct)
						newItem.resetRefAction(addAct);
				}
			}
		}
	}
	
	/**
	 * Items built here are marked editable before they are attached.
	 */
	protected final JetRptMsgToActionItem buildMessageToActionItem(int msgId,String msgName,int[] condition,RptAction action){
		JetRptMsgToActionItem item = new JetRptMsgToActionItem(msgId,msgName,condition, action);
		item.setEditable();
		return item;
	}

	public JetRptSortContainer setSortContainer(IDataContainer obj,	JetRptSortContainer sortContainer) {
		return setSortContainer(obj, sortContainer, 2);
	}
	
	public JetRptSortContainer setSortContainer(IDataContainer obj,	JetRptSortContainer sortContainer,int sorttype) {
		// A sort container whose type differs from the requested type is refused with null, and
		// nothing changes. Otherwise any container of that type is removed first, so at most one
		// per type remains, and a null argument only clears it.
		if(sortContainer!=null
				&&sortContainer.getSortType()!=sorttype)
			return null;
		removeSortContainer(obj,sorttype);
		if (sortContainer == null)  return null;
		return  (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().add(obj, sortContainer);
	}
	
	/**
	 * Removes the first child sort container of the given type and returns what the component
	 * logic returns for it; null when there is none.
	 */
	public JetRptSortContainer removeSortContainer(IDataContainer object,int sorttype) {
		JetRptSortContainer sc = getRptSortContainer(object,sorttype);
		if (sc != null)
			return (JetRptSortContainer) ObjectLogicFactory.getBasicComponentLogic().remove(sc);
		return null;
	}

	public JetRptSortContainer removeSortContainer(IDataContainer object) {
		return removeSortContainer(object,2);
	}
	
	/**
	 * No universe is passed, so the formula path of applyPropertiesFromMap builds no scope.
	 */
	protected boolean setPropertiesFromMap(JetObject obj,Map props,Map marks,Map flags,boolean userlevel){
		IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(obj);
		IReport report = getIReport(dc);
		return applyPropertiesFromMap(null,report,dc, obj, props,marks, flags, userlevel);
		
	}
	
	protected boolean setPropertiesFromMap(JetUUniverse unv,IReport report,IDataContainer dc,JetObject obj,Map props,boolean userlevel){
		return applyPropertiesFromMap(unv,report,dc, obj, props, null,null,userlevel);
	}
	
	/**
	 * @param obj
	 * @param props contains used property names and values(PropValueInfo, JetProperty or plain value)
	 * @param marks  
	 * @param flags 
	 * @return
	 */
	private boolean applyPropertiesFromMap(JetUUniverse unv, IReport report,IDataContainer dc, JetObject obj,Map props,Map marks,Map flags,boolean userlevel){
		
		boolean processed = false;

        // When obj is the container itself, self-controlled properties are resolved against the
        // nearest formula container above it rather than against obj.
        IDataContainer pdc = dc;
        if (dc != null && dc.equals(obj)) {
			pdc = getNearestDataContainer((JetObject) dc.getParent());
		}//end if
         
		if(props!=null){
			Iterator it = props.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry e 					= (Map.Entry)it.next();
			String propName = (String) e.getKey();
				// refMode and renderType are skipped, as are names the object does not know and
				// column, reference or business-logic column properties.
				if(propName == null || propName.equals("refMode") || "renderType".equals(propName))
					continue;
				
				JetProperty prop = obj.nameToProperty(propName);
					
				if (prop == null || prop instanceof JetColumnable || prop instanceof JetReference || prop instanceof JetBLColumnable)
					continue;
					
					int chgflag = -1;
					boolean changeby = false;
					
					Object oo = e.getValue(); 
					PropValueInfo	vinfo;
				if(oo instanceof PropValueInfo) {
						vinfo 			= (PropValueInfo)oo;
					IDataContainer usedDC;
					// Self-controlled properties, where getDataControlType gives 0, use the
					// parent-side container, and all others use the bound container. Any of the
					// three formula exceptions skips the property entirely, so it keeps its old
					// value.
					if(getDataControlType(obj,prop.getName())
							==0){
						usedDC = pdc;
					}else{
						usedDC = dc;
					}//end if
					try{
						DCScope scope = unv == null || usedDC == null ? null : new DCScope(unv, report, usedDC);
						if(applyPropertyFormulaValue(scope, usedDC, prop, vinfo))
							processed = true;
					}catch(ParseFormulaFailedException e1){
						continue;
					}catch(DisplayNameAlreadyExistsException e1){
						continue;
					}catch(UseTypeNotValidateException e1){
						continue;
					}
					}else if(oo instanceof JetProperty){
				      vinfo 				= ((JetProperty) oo).getCurrentValue();	
					}else{
						// Plain values get a change flag: -1 by default, 0 when marks holds true,
						// then overridden by a flags entry of 0, 1 or 2. Example: marks {X: true}
						// with flags {X: 2} gives 2, while marks {X: false} gives -1.
						if(marks!=null){
							Boolean bchangeby = (Boolean)marks.get(propName);
							if(bchangeby!=null)
							      changeby = bchangeby.booleanValue();
							if(changeby){
								chgflag = 0;
								if(flags!=null&&flags.get(propName)!=null){
									int flag = ((Integer)flags.get(propName)).intValue();
									if(flag == 0){
										chgflag = 0;
									}else if(flag == 2){
										chgflag = 2;
									}else if(flag == 1){
										chgflag = 1;
									}
								}
							}
						}
				         	
					vinfo = JPropValueInfoImpl.createChangeByValueInfo(chgflag,oo);
				}		
				// Every property that reaches this line is set, and copied to the user level when
				// userlevel is true and obj is a report object. The return value only says whether
				// a formula was added, changed or deleted.
				ObjectLogicFactory.getBasicComponentLogic().setJetPropertyValue(prop,vinfo);
					//set to user level if needed 
				if(userlevel&&obj instanceof JetRptObject)
                        ObjectLogicFactory.getViewLogic().setProperty((JetRptObject)obj,prop);
			}//end while
        
		} //end if

		return processed;
	}
	
	 /**
     * 
     * @param scope
     * @param usedDC
     * @param prop
     * @param vinfo
     * @return true if processed (add or delete a formula)
     * @throws ParseFormulaFailedException
     * @throws DisplayNameAlreadyExistsException
     * @throws UseTypeNotValidateException
     */
	private boolean applyPropertyFormulaValue(DCScope scope, IDataContainer usedDC,JetProperty prop,PropValueInfo vinfo) throws ParseFormulaFailedException,DisplayNameAlreadyExistsException,UseTypeNotValidateException{
		boolean processed = false;
		boolean addNewExpFml = false;
		if(vinfo!=null){
			OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
			// Resource type 2 carries formula text. If the property currently points to an
			// anonymous formula of the container, that formula's expression is changed under its
			// existing name; otherwise a new on-the-fly formula is added.
			if(isFormulaResourceValue(vinfo))
			{
				final PropValueInfo ovinfo = prop.getCurrentValue();
				
				if(isAnonymousFormulaValue(usedDC, ovinfo))
				{
						
					JetRptAbstractFormula o = findDynamicFormula(scope,(String)ovinfo.getValueObj()
							,ovinfo.getValueType()==2);
					if(o!=null){
						//修改表达式
						o = logic.modifyOnTheFlyFormula(
						    		scope, o.getDisplayName(),o.getDisplayName(),
						    		(String)vinfo.getValueObj(), 
						    		1, 
						    		scope.getCatalog().getResourceStore()
						    		);
						vinfo = createFormulaValueInfo(usedDC,o);
						processed = true;
					}
				}else{
					//新的表达式				
					JetRptAbstractFormula o = logic.addOnTheFlyFormula(
				    		scope, true, null, 
				    		(String)vinfo.getValueObj(), 
 				    		1,
				    		scope.getCatalog().getResourceStore());
					// A failed add reports false, so the caller does not count this property as
					// processed.
					if(o==null)
						return false;
					vinfo = createFormulaValueInfo(usedDC,o);
					addNewExpFml = true;
					processed = true;
				}
			}else if (scope!=null&&
				    (!hasValidValueType(vinfo)||hasValidValueType(vinfo)&&!((String)vinfo.getValueObj()).trim().isEmpty())
					){
				// For other values, and only with a scope: when the value type is -1 or -2, or the
				// value is a non-blank string, an anonymous formula the property currently holds
				// is deleted.
				final PropValueInfo ovinfo = prop.getCurrentValue();
				if(isAnonymousFormulaValue(usedDC, ovinfo)){
					logic.delOnTheFlyFormula(
							scope, (String)ovinfo.getValueObj(), scope.getCatalog().getResourceStore());
					processed = true;
				}
			}
		} 
		return processed;
	}
    
	/**
	 * Fly formulas are referenced by qualified display name with value type 2. Query fly formulas
	 * use their mapping name, or their display name inside a cross tab, with value type 0. Any
	 * other formula gives an empty name.
	 */
	private PropValueInfo createFormulaValueInfo(IDataContainer usedDC,JetRptAbstractFormula fml){
        String fname="";
        int vtype=0;
		if( fml instanceof JetRptFlyFormula ){
		    fname = ((JetRptFlyFormula)fml).getQualifiedDisplayName();
		    vtype =2;
		}else if((Object) fml instanceof JetRptQueryFlyFormula){
			if(usedDC instanceof JetRptCTCrossTab){
				//CrossTab会重用匿名公式，不能把匿名公式的实际名称放进去
			    fname = ((JetRptQueryFlyFormula)(Object)fml).getDisplayName();
			}else{
				fname = ((JetRptQueryFlyFormula)(Object)fml).getMappingName();
			}
		}
		
		return JPropValueInfoImpl.createChangeByValueInfo(vtype,
				(short) 1, fname);

	}
	
	/**
	 * Business-logic names are compared exactly with the qualified display names of fly formulas;
	 * mapping names are compared ignoring case with every dynamic formula.
	 */
	private JetRptAbstractFormula findDynamicFormula(DCScope scope,String rscName,boolean isBLColumnName){
		List<JetRptAbstractFormula> fmls = scope.getDynamicFormulaList();
		for(JetRptAbstractFormula fml:fmls){
			if(isBLColumnName){
				if(fml instanceof JetRptFlyFormula 
						&& ((JetRptFlyFormula)fml).getQualifiedDisplayName().equals(rscName)){
					return fml;
				}
			}else
				if(fml.getMappingName().equalsIgnoreCase(rscName))
					return fml;
			}
		return null;
	}
	
	private boolean isFormulaMatchingProperty(JetProperty p,PropValueInfo vinfo,
			JetRptAbstractFormula fml){
		// A formula matches when its SQL type is one the property accepts and its formula type is
		// known (not -1) and is not 105.
		if(fml==null) return false;
		final JetUFormula en = fml.getJetUFormula();
		int getsqltype = ObjectLogicFactory.getDataSetLogic().getDataSqlType(en);
		boolean find = false;
		final int[] sqltypes = p.getMatchingSqlType();
		for(int i:sqltypes){
			if(i==getsqltype){
				find = true;
				break;
			}
		}
		if(find){
			int fmltype = getFormulaType(null,null,en);
	        boolean isPass2Formula = fmltype == 105;
			if(fmltype!=-1&&!isPass2Formula)
			    return true;
			return false;
		} else
			return false;
	}
	
	private boolean isAnonymousFormulaValue(IDataContainer dc,PropValueInfo info){
		// Only resource type 1 values can name an anonymous formula: value type 0 is looked up as
		// a mapping name, 2 as a business-logic column name, and any other type gives false.
		if(info.getResourceType()==1){
			if(info.getValueType()==0)
			return isAnonymousComponentFormula(dc,(String)info.getValueObj(),false);
			else if(info.getValueType()==2)
				return isAnonymousComponentFormula(dc,(String)info.getValueObj(),true);
		}
		return false;
	}
	
	private boolean isFormulaResourceValue(PropValueInfo info){
		return info.getResourceType()==2;
	}
	
	/**
	 * A null info and value types -1 and -2 count as having no valid value type.
	 */
	private boolean hasValidValueType(PropValueInfo vinfo){
		return vinfo!=null&&vinfo.getValueType()!=-1
		   &&vinfo.getValueType()!=-2;
	}
	
	/**
	 * Objects that are not Renderable are ignored. With no current renderer the old type counts as
	 * 0, so a request for type 0 then changes nothing.
	 */
	protected void checkRenderType(JetObject owner,int newRenderType){
		if(!(owner instanceof Renderable))
			return;
		int oldrenderType =0;
		RptRenderer fRender = ObjectLogicFactory.getModeRendererLogic().
        	getComponentCurrentRenderer(owner);
        if(fRender!=null)
        	oldrenderType = fRender.getRenderType();
        if (newRenderType != oldrenderType){
            ObjectLogicFactory.getModeRendererLogic().changeRenderer(owner, newRenderType);
		}
	}
	
	/**
	 * The formula must exist in the container and be flagged anonymous; an unknown name gives
	 * false.
	 */
	private boolean isAnonymousComponentFormula(IDataContainer dc,String rscname,boolean isBLColName){
		JetRptAbstractFormula f = getComponentFormula(dc, rscname,isBLColName);
		return f==null?false:f.isAnonymousFormula();
	}
	
    /**
     * @param obj
     * @return 返回最合适的处理公式的柱集，它可能比bind dc小一级。
     */
	public IDataContainer getNearestDataContainer(JetObject obj) {
		IDataContainer c;
		if(obj instanceof IDataContainer)
			c = (IDataContainer)obj;
		else
			c = getDataContainer(obj, true);
		if(c==null)
			return null;
		
		// Same climb as getBindDataContainer, but paragraphs are rejected, so a paragraph's
		// formulas are handled by the next bindable container above it.
		if(isCompFormulaDataContainer(c))
			return c;
		
		JetObject o = (JetObject)((JetObject)c).getParent();
		if(o != null)
			return getNearestDataContainer(o);
		else
			return null;
	}
	
	public boolean isCompFormulaDataContainer(IDataContainer dc){
		return isBindDataContainer((JetObject)dc)
		&&!(dc instanceof JetRptParagraph);
	}
			
	/**
	 * Matches by getName ignoring case; a container without a measure set gives null.
	 */
	public JetRptAbstractFormula getComponentFormula(IDataContainer dc,String displayName){
		final JetRptFlyFormulaMeasureSet set = dc.getFlyFormulaMeasureSet();
		if(set!=null){
			List<JetRptAbstractFormula> fmls  = set.getDynamicFormulaList();
		    for(JetRptAbstractFormula f:fmls)
		    	if(f.getName().equalsIgnoreCase(displayName))
		    	return f;   
		    return null;
		}else
			return null;
	}
	
	/**
	 * Cross tabs look formulas up by name through the measure set, and other containers by mapping
	 * name through a scope. Business-logic names resolve to a node, which counts only when it is a
	 * formula.
	 */
	public JetRptAbstractFormula getComponentFormula(IDataContainer dc,String rscname,boolean isBLColName){
		if(dc==null)
			return null;
		final DCScope scope = new DCScope(null, null,dc);
		JetRptAbstractFormula f = null;
		if(isBLColName){
           final BLNode node = scope.getBLNodeByQualifiedDisplayName(rscname);
           if(node instanceof JetRptAbstractFormula)
        	   return (JetRptAbstractFormula) node; 
           else 
        	   return null;
		}else {
			if(dc instanceof JetRptCTCrossTab){
                return getComponentFormula(dc,rscname);				
			}else{
			    return scope.getDynamicFormulaByMappingName(rscname);
			}
		}
		
	}

	
	/**
	 * 查找动态公式所绑定的属性
	 * 
	 * @param resourceType 0-查询资源, 2-商务逻辑资源
	 * @return 从DataContainer到所属绑定属性的映射
	 */
	public Map<IDataContainer,List<JetProperty>> getChangeByDynamicFormulaByUsage(IDataContainer dc,boolean includeChildDC,boolean onlyInheritDataDC, int resourceType){
		Map<IDataContainer,List<JetProperty>> ret = new HashMap<IDataContainer,List<JetProperty>>();
		if(dc==null)
			return ret;
		
		// Resource info is limited to component formulas and the properties that use them, without
		// dataset resources.
		DataContainerInfoCondition conds = new DataContainerInfoCondition();
		conds.setIncludeChildrenDC(includeChildDC);
		conds.setOnlyInheritDataDc(onlyInheritDataDC);
		conds.setCollectDataSetResource(false);
		conds.setInitializeRsc(false);
		conds.setCollectResourceProperty(true);
		conds.setCollectAdditionalResource(true);
		DataContainerInfo dcinfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(null,null, (JetObject)dc, conds);
		GetResourceCondition getconds = new GetResourceCondition(false);
		getconds.setIncludeOriginalCTF(true);
		getconds.setIncludeOriginalCTF_bl(true);  
		DataSet dataset = dcinfo.getDataSet();
		// Without a dataset, a query info built from empty strings is used as the map key.
		QueryInfo qinfo = dataset==null ?new QueryInfoImpl("", "", "", "", 0):dataset.getQueryInfo();
		GetResourceLevelCondition levelconds = new GetResourceLevelCondition(false);
		levelconds.setincludeDCRsc(true);
		final ObjectResourceInfo info = dcinfo.getResourceNameInfoMap(includeChildDC,getconds,levelconds).get(qinfo);
		if (info == null)
			return ret;

		List<IDataContainer> dclist = info.getAllComponentDCList();
		Map<IDataContainer, Map<ResourceNameDetail, ResourceDetailUsageInformation>> dcpropsmap = dcinfo.getUsedResourceObjectMapByIDC(includeChildDC);
		for (Iterator<IDataContainer> dcs = dclist.iterator(); dcs.hasNext();) {
			IDataContainer key = dcs.next();
			Map<ResourceNameDetail, ResourceDetailUsageInformation> propsmap = dcpropsmap.get(key);
			List<JetProperty> objprops = new ArrayList<JetProperty>();
			List<String> rscnames = new ArrayList<String>();
			// resourceType 0 reads the query-side component formula names and 2 the business-logic
			// names; any other value leaves the list empty, so no container is reported.
			if (resourceType == 0) {
				List<String> value = info.getCompfml(key, false);
				if (value != null)
					rscnames.addAll(value);
			} else if (resourceType == 2) {
				List<String> value = info.getCompfml(key, true);
				if (value != null)
					rscnames.addAll(value);
			}

			// Each name is mapped to its usage record and only JetProperty users are kept;
			// containers that end with none are left out of the map.
			for (Iterator<?> rss = rscnames.iterator(); rss.hasNext();) {
				ResourceDetailUsageInformation props = propsmap.get(rss.next());
				if (props != null){
					for (Object p : props.getUser()) {
						if(p instanceof JetProperty)
							objprops.add((JetProperty)p);
					}
				}else {
					if(JRLog.isTrace(6))
						JRLog.trace(6,"",null);
				}
			}
			
			if(objprops.size()>0)
				ret.put(key, objprops);
		}

		return ret;
	}
	
	/**
	 * 数据源类型发生变化，动态使用sql资源的公式(除Formula外)需要要换资源相关属性
	 * 
	 */
	public void fireDataResourceTypeChanged(IDataContainer dc, QueryInfo oldQueryInfo, QueryInfo newQueryInfo) {
		if(dc==null)
			return;
		// Usage is 2 for data resource types other than 0 and 3, and 0 for those types or a null
		// query info. Example: old type 3 and new type 1 give 0 then 2, so properties are rebound;
		// old 0 and new 3 give 0 and 0, and nothing happens.
		int oldChgByUsage;
		if(oldQueryInfo==null)
			oldChgByUsage =0;
		else{
			int dsType = oldQueryInfo.getDataResoureType();
			if(dsType!=0&&dsType!=3)
				oldChgByUsage = 2;
			else
				oldChgByUsage = 0;
		}
			
		int newChgByUsage;
		if(newQueryInfo==null)
			newChgByUsage =0;
		else{
			int dsType = newQueryInfo.getDataResoureType();
			if(dsType!=0&&dsType!=3)
				newChgByUsage = 2;
			else
				newChgByUsage = 0;
		}
			
		if (oldChgByUsage == newChgByUsage)
			return;
		
		// Properties are gathered under the old usage, across child containers that inherit the
		// data.
		Map<IDataContainer, List<JetProperty>> dcMap = getChangeByDynamicFormulaByUsage(dc, true, true, oldChgByUsage);
		for (Iterator<Map.Entry<IDataContainer, List<JetProperty>>> dcIt = dcMap.entrySet().iterator(); dcIt.hasNext();) {
			Map.Entry<IDataContainer, List<JetProperty>> map = dcIt.next();
			updateDynamicResourceUsage(map.getKey(), map.getValue(), oldQueryInfo, oldChgByUsage, newQueryInfo, newChgByUsage);
		}
	}

	private void updateDynamicResourceUsage(IDataContainer dataContainer,List<JetProperty> properties,QueryInfo oldQueryInfo,int oldChgByUsage,QueryInfo newQueryInfo,int newChgByUsage) {
		// Rebinds one container after its usage changed. Without a measure set, the properties are
		// simply cleared. Otherwise each formula of the old kind is rebuilt as the other kind,
		// keeping its instance name and children, the measure set's query info is reset, and
		// properties that pointed at an old formula are pointed at its replacement.
		final boolean isCrosstab = dataContainer instanceof JetRptCTCrossTab;
		final JetRptFlyFormulaMeasureSet mset = dataContainer.getFlyFormulaMeasureSet();
		// Usage 0 clears the change-by-object binding, usage 2 the business-logic binding.
		if(mset==null) {
			if(JRLog.isTrace(7)) {
				JRLog.trace(7,"DCLogic#updateDynamicResourceUsage, FlyMeasureSet=NULL, Properties=HAVE;"
						+" Use operation=>Clear Properties, DC=" +((JetObject)dataContainer).getInstNameDirectly());
			}
			
			if (oldChgByUsage == 0) {
				for (JetProperty prop : properties)
					prop.setChangeByObject(null, (short) 0);
			} else {
				for (JetProperty prop : properties)
					prop.setChangeByBL(null, (short) 0);
			}
		} else {
			if (oldChgByUsage == 0) {
				if (JRLog.isTrace(7)) {
					JRLog.trace(7, "DCLogic#updateDynamicResourceUsage,"
									+ " FlyMeasureSet=HAVE, Properties=HAVE;" 
									+ " Use operation=>Reset QUERY(DATASOURCE), DC=" + ((JetObject) dataContainer).getInstNameDirectly());
				}
				// Query to business logic: the map key is the name properties store, which is the
				// column display name in a cross tab and the mapping name elsewhere.
				final Map<String, JetRptFlyFormula> oldToNew = new Hashtable();
				final Vector<JetRptQueryFlyFormula> delFmls = new Vector();
				final Vector<JetRptFlyFormula> addFmls = new Vector();
				final Vector children = mset.getChildren();
				for (Object child : children) {
					if (child instanceof JetRptQueryFlyFormula) {
						final JetRptQueryFlyFormula fml = (JetRptQueryFlyFormula) child;
						final JetRptFlyFormula flyInst = new JetRptFlyFormula();
						JetRptFlyFormula.copyProperties(flyInst, fml);
						flyInst.setInstNameDirectly(fml.getInstNameDirectly());
						final Vector<JetObject> srcChildren = fml.getChildren();
						// Children are moved, not copied: each is taken out of the source list,
						// reparented directly and appended, so the old formula is left empty
						// before it is removed.
						while (!srcChildren.isEmpty()) {
							final JetObject srcChild = srcChildren.remove(0);
							srcChild.setParentDirectly(flyInst);
							flyInst.getChildren().add(srcChild);
						}
						oldToNew.put(isCrosstab?fml.getColumnDisplayName():fml.getMappingName(),flyInst);
						delFmls.add(fml);
						addFmls.add(flyInst);
					}
				}

				// All removals happen before any additions, and only after the scan has finished,
				// so the measure set's child list is not changed while it is being iterated.
				for (JetRptQueryFlyFormula child : delFmls)
					ObjectLogicFactory.getBasicComponentLogic().remove(child);
				for (JetRptFlyFormula child : addFmls)
					ObjectLogicFactory.getBasicComponentLogic().add(mset, child);
				// The query info is reset even when there are no properties to rebind.
				mset.resetQueryInfo(newQueryInfo);

				if (properties == null || properties.isEmpty())
					return;
				
				for (JetProperty prop : properties) {
					final String nameStr = (String) prop.getChangeByObject();
					final JetRptFlyFormula newInst = oldToNew.get(nameStr);
					if (newInst != null) {
						prop.setChangeByObject(null, (short) 0);

						// A property already bound to business logic keeps that binding and only
						// loses its object binding.
						if(prop.isChangeByBL()){						
							continue;
						}
						prop.setChangeByBL(newInst.getQualifiedDisplayName(), (short) 1);
					}
				}

			} else {
				if (JRLog.isTrace(7)) {
					JRLog.trace(7, "DCLogic#updateDynamicResourceUsage,"
									+ " FlyMeasureSet=HAVE, Properties=HAVE;" 
									+ " Use operation=>Reset Not-Query, DC=" + ((JetObject) dataContainer).getInstNameDirectly());
				}
				// Business logic to query: oldQueryInfo must be non-null on this path, and keys
				// have the form oldBLName.qualifiedDisplayName, which is compared with what
				// getChangeByBL returns.
				final Map<String, JetRptQueryFlyFormula> oldToNew = new Hashtable();
				final Vector<JetRptFlyFormula> delFmls = new Vector();
				final Vector<JetRptQueryFlyFormula> addFmls = new Vector();
				final Vector children = mset.getChildren();
				final String oldRCName = oldQueryInfo.getBLName();
				for (Object child : children) {
					if (child instanceof JetRptFlyFormula) {
						final JetRptFlyFormula fml = (JetRptFlyFormula) child;
						final JetRptQueryFlyFormula flyInst = new JetRptQueryFlyFormula();
						JetRptQueryFlyFormula.copyProperties(flyInst, fml);
						flyInst.setInstNameDirectly(fml.getInstNameDirectly());
						final Vector<JetObject> srcChildren = fml.getChildren();
						while (!srcChildren.isEmpty()) {
							final JetObject srcChild = srcChildren.remove(0);
							srcChild.setParentDirectly(flyInst);
							flyInst.getChildren().add(srcChild);
						}
						oldToNew.put(oldRCName + "." + fml.getQualifiedDisplayName(), flyInst);
						delFmls.add(fml);
						addFmls.add(flyInst);
					}
				}

				for (JetRptAbstractFormula child : delFmls)
					ObjectLogicFactory.getBasicComponentLogic().remove(child);
				for (JetRptAbstractFormula child : (Vector<JetRptAbstractFormula>) (Vector) addFmls)
					ObjectLogicFactory.getBasicComponentLogic().add(mset, child);
				mset.resetQueryInfo(newQueryInfo);

				if (properties == null || properties.isEmpty())
					return;
				
				for (JetProperty prop : properties) {
					final String nameStr = prop.getChangeByBL();
					final JetRptQueryFlyFormula newInst = oldToNew.get(nameStr);
					if (newInst != null) {
						prop.setChangeByBL(null, (short) 0);
						// A property already changed by another source only loses its
						// business-logic binding. Otherwise it is bound by mapping name, or by
						// column display name in a cross tab.
						if(prop.isChangeByOther()){						
							continue;
						}
						prop.setChangeByObject(isCrosstab?newInst.getColumnDisplayName():newInst.getMappingName(), (short) 1);
					}
				}
			}
		}
	}
	
	/**
	 * 获取当前报表定义中使用指定资源名的Datacontainer
     */
	public List<IDataContainer> getDataContainersUseResource(JetUUniverse unv,IReport report,String rscName,boolean isBl){
    	List<IDataContainer> ret = new ArrayList<IDataContainer>();
    	if(report==null) 
    		return ret;
    	List<IDataContainer> alldcs = new ArrayList<IDataContainer>();
    	// Every container under the report is visited, but only bindable ones are examined. Each
    	// gets its own resource info without children or inheritance, and it is kept when its
    	// names contain rscName exactly.
    	ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetObject)report, IDataContainer.class,alldcs);
    	for(int i=0;i<alldcs.size();i++){
    		IDataContainer dc = alldcs.get(i);
    		if(isBindDataContainer((JetObject)dc)){
    			DataContainerInfo dataInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(unv,report,(JetObject)dc,false,false,true);
        	    GetResourceCondition cond;
        	    if(isBl)
        	    	cond = new GetResourceCondition(1);
        	    else
        	    	cond = new GetResourceCondition(0);
        	    if(dataInfo.getResourceNames(true,cond).contains(rscName)){
        	    	ret.add(dc);
        	    }
    		}
    	}
    	
    	return ret;
    }
	
	/**
	 * 
	 * @param dc
	 * @param sortSetting
	 * @return the real sort option is possibly different from settting, depends on if it can do major sort
	 */
	public int getValidSortOption(IDataContainer dc,int sortSetting){
		// Only new tables of table type 0 support a major sort. For them an effective option of -1
		// lets the setting through and any other value overrides it; every other container gets 0.
		if(supportMajorSort(dc)){
			if(((JetRptNewTable)dc).getEffectiveSortOption()==-1)
				return sortSetting;
			else
				return ((JetRptNewTable)dc).getEffectiveSortOption();
		}
		else
			return  0;
	}
	
	public boolean supportMajorSort(IDataContainer dc){
		return dc instanceof JetRptNewTable 
		       && ((JetRptNewTable)dc).getTableType()==0;
	}
	
	/**
	 * Returns the first child sort container of the given type; a null child list gives null.
	 */
	public JetRptSortContainer getRptSortContainer(IDataContainer dc,int sorttype){
		Vector children = dc.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptSortContainer 
					&&((JetRptSortContainer)obj).getSortType()==sorttype)
				return (JetRptSortContainer) obj;
		}
		return null;
	}
	
	/**
	 * Only new tables are passed to the table logic; every other container answers false.
	 */
	public boolean canDoMajorSort(JetUUniverse unv,IDataContainer dc){
		if(dc instanceof JetRptNewTable){
			return ObjectLogicFactory.getTableLogic().canDoMajorSort(unv,dc);
		}
		
		return false;
	}
	
	/**
	 * Nothing happens for a null container or a null or empty object list; otherwise the
	 * container's style names are applied to each object in list order.
	 */
	protected void applyStyle(IDataContainer dc,List objects,boolean includeChildren){
		if(dc==null||objects==null||objects.size()<=0)
			return;
		Vector styleList = new Vector(getStyleNameList(dc,objects));
		for(int ii=0; ii<objects.size(); ii++) {
				ObjectLogicFactory.getViewLogic().applyStyle(objects.get(ii), styleList, includeChildren);
		}
	}
	
	/**
	 * The object list only guards against empty input; the names themselves come from the
	 * container alone.
	 */
	private List getStyleNameList(IDataContainer dc,List objects){
		List styleList = new ArrayList();
		if(dc==null||objects==null||objects.size()<=0)
			return styleList;
		return ObjectLogicFactory.getViewLogic().getStyleNameList((JetObject)dc);
	}
	
	protected void setStyleProperty(JetObject obj,StyleInfo styleinfo){
		ViewLogicImpl logic = (ViewLogicImpl)ObjectLogicFactory.getViewLogic();
		String stl = styleinfo.getStyleName();
		// A missing style name is replaced by the fixed name None*.css before it is stored.
		if(stl==null)
			stl = "None*.css";
		logic.setCSSFileName(obj, stl);
		logic.setStyleInherit(obj,styleinfo.isInheritStyle());
	}

}
