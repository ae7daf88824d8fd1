package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.chart.JetChartGroupInfo;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.ILinkInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
	protected JetRptReport rptReport;
	protected ReportViewCenter rptViewCenter;
	
	protected ReportEngineEnvImpl rptEngineEnv = null;

	private Hashtable chartGroupPanels = new Hashtable();
	
	/**
	 * Check whether chart1 can share the group info of its outer container.
	 */
	private boolean canChartShareGroupInfo(JetRptChartPlatform chart1, Vector vecGroupPanels) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.canShareGroupInfo begin... ( chart = " + EngineTools.printContainerInfor(chart1) + ")");
		}
		
		JetUUniverse universe = rptEngineEnv.getUniverse();
		
		boolean ret = false;
		JetObject parent = (JetObject) chart1.getParent();
		boolean bBL = chart1.isBVData.get();

		ChartDefinition def = chart1.getChartDefinition();
		String seriesName = def.getSeries();
		String categoryName = def.getCategory();
		if(bBL) {// if bl data, the content(name) of the series and category needs to be transformed.
			JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(chart1);
			if(dataSet != null){
				if(seriesName != null){
					BLNode blSeries = ReportTools.getBLNode(rptReport, universe, dataSet.getDataSourceName(),
							dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), seriesName);
					if(blSeries != null){
						seriesName = ((DataElementInfo)blSeries).getRefMappingName();
					}
				}
				if(categoryName != null){
					BLNode blCategory = ReportTools.getBLNode(rptReport, universe, dataSet.getDataSourceName(),
							dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), categoryName);
					if(blCategory != null){
						categoryName = ((DataElementInfo)blCategory).getRefMappingName();
					}
				}
			}
		}
		
		boolean bSameGroupBy = false;
		Vector groupBy = new Vector();				 //[groupBy info 1, ...n]
		// A non-detail chart builds its group key list: entry 0 is always "" for the detail panel,
		// then series and category when set. Series "REGION" with category "YEAR" gives ["",
		// "REGION", "YEAR"] (size 3), category only gives size 2, and neither gives size 1.
		if(!def.isDetail()){// total situation
			groupBy.addElement("");// The first key is new String("") for default, which stands for "detail panel"
			if(categoryName != null){
				if(seriesName != null){
					groupBy.addElement(seriesName);// second
					groupBy.addElement(categoryName);// third
				}else{
					groupBy.addElement(categoryName);
				}
			}
		}else{// detail situation, if category has no group info and no special function, this chart can share group with parent's section
			// A detail chart with no category grouping and no category special function shares at
			// once. Otherwise groupBy stays empty, so iSize is 0.
			if (!chart1.categoryGroupInfo.hasGroupInfo() && chart1.getCategorySpecialFunction() == null) {
				return true;
			}
		}
		
		String groupName = "";
		int iSize = groupBy.size();
		// A chart in a table cell is judged by the cell's container. The next step only goes on
		// when that object is a section, whose parent is the outer object tested below.
		if(parent instanceof JetRptTableCell) {
			parent = (JetObject) parent.getParent();
		}if (parent != null && parent instanceof JetRptSection) {	// whether the section supports group
			parent = (JetObject) parent.getParent();				// get the outer object
			
			if (parent != null) {
				IDataContainer con;
				JetRptDataSet dataSet = null;
				// An outer object that is a data container but not a section supplies the data set
				// itself. Otherwise the data set comes from its enclosing data container.
				if (!(parent instanceof JetRptSection) && parent instanceof IDataContainer) {
					dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)parent);
				}else{
					con = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) parent, true);
					dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)con);
				}
				
				JetRptBreakContainer child = null;
				JetRptBreakContainer breaker = null;

				
				// breaker is the current break level. For a table, its first group becomes child
				// directly and breaker stays null, so nextBreakContainer is not called for it.
				if(parent instanceof JetRptBreakContainer) {
					breaker = (JetRptBreakContainer) parent;
				}else if(parent instanceof JetRptSectionObject) {
					breaker = ((JetRptSectionObject) parent).getPage();
				}else if(parent instanceof JetRptNewTable) {
					Vector groups = ((JetRptNewTable) parent).getGroups();
					if((groups != null) && (groups.size() > 0)){
						child = (JetRptBreakContainer) groups.firstElement();
					}
				}
				
				JetRptGroupPanel gp = null;
				if(breaker instanceof JetRptGroupPanel) {
					// iSize 2 means only a category key. It must equal the panel's group field,
					// ignoring case, and the chart must have no category grouping or special
					// function.
					if (iSize == 2) {
						gp = (JetRptGroupPanel) breaker;
						String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
						groupName = grpFldInfo[0];
						/**
						 * Only check the group by field on the first level.
						 */
						if (groupName.equalsIgnoreCase((String)groupBy.elementAt(1)) && 				// only compares group by field name.
								!chart1.categoryGroupInfo.hasGroupInfo() && chart1.getCategorySpecialFunction() == null) {	// this chart panel has no 
								// other special property except the same group by.							
							return true;
						}
					}
					// A detail chart inside a group panel records that panel for the caller and
					// reports false. vecGroupPanels is an output of this method.
					if (def.isDetail()) {
						vecGroupPanels.addElement(breaker);
						return false;
					}
				}else{
					// the group's size is 1 && "" is chart's breakArea, so the chart can belong to this sectionobject whatever it is simple chart or panel
					if(iSize == 1 && ((String)groupBy.elementAt(0)).equals("")) {
						return true;
					}
				}
				if(breaker != null) {
					child = breaker.nextBreakContainer();
				}
				
				// Each key from index 1 must match the group field of the next nested group panel,
				// in order, ignoring case. ["", "REGION", "YEAR"] needs a REGION panel whose next
				// break container is a YEAR panel. Every matched panel is added to vecGroupPanels.
				if (child != null && (child instanceof JetRptGroupPanel)) {	// this chart should be able to add to this group
					
					// just use breakArea's key:
					// the group's size is only 1 && "" is chart's breakArea, so the chart have to support its parent's section's group, no matter it is charts or panels
					if(iSize == 1 && ((String)groupBy.elementAt(0)).equals("")) {
						// With only the "" key and a group panel below, the chart must follow its
						// section's grouping instead of sharing.
						return false;
					}
					
					gp = (JetRptGroupPanel) child;
					String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
					groupName = grpFldInfo[0];
					for (int i = 1; i < groupBy.size(); i++) {	// check group by
						if (!groupName.equalsIgnoreCase((String)groupBy.elementAt(i))) { //if a group name does not equal that in this group container, can't.
							bSameGroupBy = false;
							break;
						}else{
							vecGroupPanels.addElement(gp);
						}
						// Reaching the last key with every level matched ends the walk as a full
						// match.
						if(i == groupBy.size() - 1) {		// check to the last one
							bSameGroupBy = true;
							break;
						}
						child = gp.nextBreakContainer();	// search the next group level
						// The walk fails when there are more keys than nested group panels.
						if(child == null || !(child instanceof JetRptGroupPanel)) { // could not find the next group container
							bSameGroupBy = false;
							break;
						}
						
						gp = (JetRptGroupPanel) child;
						String[] grpFldInfo1 = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
						groupName =  grpFldInfo1[0];
					}
				
					// Even on a full match, any series or category grouping or special function
					// makes the result false. The matched panels are then left in vecGroupPanels.
					if(bSameGroupBy) {
							if (!chart1.categoryGroupInfo.hasGroupInfo() && !chart1.seriesGroupInfo.hasGroupInfo()
								&& chart1.getCategorySpecialFunction() == null && chart1.getSeriesSpecialFunction() == null) {		// this chart panel has no 
																												// other group info or special functions
								return true;
						}
					}else{
						// On a mismatch, panels added before it are dropped, so the caller gets an
						// empty list.
						vecGroupPanels.clear();		// clear the ret elements, it can not be added to the container
						return ret;
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Check whether this map can share the group info of its outer container.
	 */
	private boolean canMapShareGroupInfo(JetRptMap map) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.canShareGroupInfo begin... ( map = " + EngineTools.printContainerInfor(map) + ")");
		}
		JetObject parent = (JetObject) map.getParent();
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(map);
		String mapGrpFld = "";
		JetUUniverse universe = rptEngineEnv.getUniverse();
		if(dataSet != null) {
			String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromMap(map, universe, dataSet.getDataSourceName(),
					dataSet.getQueryName(), dataSet.getBlName());
			mapGrpFld =  grpFldInfo[0];
		}
		// A map with no group-by field always shares. A map with no data set also counts as having
		// none, since mapGrpFld stays "".
		boolean bHasGroupInfo = false;				// if no group by info, no need to travel groups
		if(mapGrpFld != null && mapGrpFld.length() != 0) { // this map has groupby info, so check if it can be added to the outside group container
			bHasGroupInfo = true;
		}else{
			return true;
		}
		if(parent instanceof JetRptTableCell) {
			parent = (JetObject) parent.getParent();
		}if (parent != null && parent instanceof JetRptSection) {	// whether the section supports group
			parent = (JetObject) parent.getParent();				// get the outer object
			if (parent != null) {
				IDataContainer con;
				if (!(parent instanceof JetRptSection) && parent instanceof IDataContainer) {
					dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)parent);
				}else{
					con = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) parent, true);
					dataSet = (JetRptDataSet) ReportTools.getDataSet((JetRptObject)con);
				}
				
				JetRptBreakContainer child = null;
				JetRptBreakContainer breaker = null;
				
				if(parent instanceof JetRptBreakContainer) {
					breaker = (JetRptBreakContainer) parent;
				}else if(parent instanceof JetRptSectionObject) {
					breaker = ((JetRptSectionObject) parent).getPage();
				}else if(parent instanceof JetRptNewTable) {
					Vector groups = ((JetRptNewTable) parent).getGroups();
					if((groups != null) && (groups.size() > 0)){
						child = (JetRptBreakContainer) groups.firstElement();
					}
				}
				
				JetRptGroupPanel gp = null;
				String gpGrpFld = null;
				// The map's field is first compared with the breaker itself, then with the next
				// break level. Each check needs the same field name, ignoring case, and equal
				// group identity from isGroupIdentEquals.
				if(breaker instanceof JetRptGroupPanel) {
					gp = (JetRptGroupPanel) breaker;
					String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
					gpGrpFld = grpFldInfo[0];
					if (gpGrpFld.equalsIgnoreCase(mapGrpFld)) {	// this map's own track has the same groupby field
						GroupInfo gpGroupInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfoNoChildren(universe, gp, dataSet);
						MapGroupInfo mapGroupInfo = ObjectLogicFactory.getMapLogic().getGroupInfoNoChildren(universe, map);
						if(gpGroupInfo.isGroupIdentEquals(mapGroupInfo)){	
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne:"
								+ "  when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = " + gpGrpFld);
							}
							return true;					
						}
					}
				}
				if(breaker != null) {
					child = breaker.nextBreakContainer();
				}
				if (child != null && (child instanceof JetRptGroupPanel)) {	// this map should be able to add to this group
					gp = (JetRptGroupPanel) child;
					String[] grpFldInfo = JGroupInitializer.getBasedGroupByInfofromGroupPanel(gp, universe, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName());
					gpGrpFld = grpFldInfo[0];
					if (gpGrpFld.equalsIgnoreCase(mapGrpFld)) {	// this map's own track has the same groupby field
						GroupInfo gpGroupInfo = ObjectLogicFactory.getSectionObjectLogic().getGroupInfoNoChildren(universe, gp, dataSet);
						MapGroupInfo mapGroupInfo = ObjectLogicFactory.getMapLogic().getGroupInfoNoChildren(universe, map);
						if(gpGroupInfo.isGroupIdentEquals(mapGroupInfo)){	
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne:"
								+ "  when runReport is: isGroupIdentEquals(.. ) = true, gpGrpFld = " + gpGrpFld);
							}
							return true;					
						}else{
							if (JRLog.isTrace(5)) {
								JRLog.trace(5, name() + " *** check whether inherit map can share the same group with its parent in report enigne:"
								+ "  when runReport is: isGroupIdentEquals(.. ) = false, gpGrpFld = " + gpGrpFld);
							}
						}
					}
				}
			}
		}		
		// Reached when no level matched, when the map is not inside a section, or when the section
		// has no outer object.
		return false;
	}
	
	/**
	 * Only the first sort entry is tested. A null or empty first entry gives false even if later
	 * entries are set.
	 */
	private boolean hasSortByInfo(JetChartGroupInfo chartGroupInfo) {
		boolean ret = false;
		if(chartGroupInfo == null) {
			return ret;
		}
		Vector vSortBy = chartGroupInfo.sortBy.get();
		if(vSortBy != null && vSortBy.size() > 0) {
			String sortFld = (String) vSortBy.firstElement();
			if(sortFld != null && !sortFld.equals("")) {
				ret = true;
			}
		}
		return ret;
	}
	
	/**
	 * Resolves the runtime column names of the sort fields of the given group
	 * and stores them, together with the original sort field names, back into the group.
	 */
	private void resolveGroupSortFlds(GroupStructionInfo groupSInfo, ContainerInfo containerInfo, boolean isBL,
			boolean bDetailPanel_SuppressedTrue, JetObject o,String groupModelKey) throws UserException{
		String fld = groupSInfo.getKeyName();			// data field name
		String strGroupInfoKey = EngineTools.getGroupInfoKey(groupSInfo);
		
		Vector vct = groupSInfo.sortBy.get();
		Vector<String> runtimeColNameVec = new Vector<String>();
		Vector<String> sortFldQNamesVec = new Vector<String>();
		for (int i=0;i<vct.size();i++){
			// Sort names are upper-cased before resolving, so the qualified names stored below are
			// upper case too.
			String sSort = vct.elementAt(i).toString().toUpperCase();
			String runtimeColName = sSort;
			JetUResourceEntity urs = null;
			String sortFldQName = null; 
			
			// Each sort field gets its own SourceDesc, tagged with this group's info key.
			SourceDesc sourceDesc = new SourceDesc(true,bDetailPanel_SuppressedTrue);
			sourceDesc.setGroupInfoKey(strGroupInfoKey);
			runtimeColName = this.resolveMappingFld(o,sSort,containerInfo,isBL,
					null, sourceDesc, containerInfo.getParseMappingFlds());
			sortFldQName = isBL?sSort:null;
				runtimeColNameVec.add(runtimeColName);
				sortFldQNamesVec.add(sSort);
		}
		// The two lists are parallel: index i of the runtime names belongs to index i of the
		// qualified names.
		groupSInfo.setSortFlds(runtimeColNameVec);
		groupSInfo.setSortFldQNames(sortFldQNamesVec);
	}
	
	/**
	 * determine whether this data container has a filter.
	 * A filter is an expression, a sublink, a link expression or an on-screen filter.
	 * 
	 * @param rptDataContainer jet object
	 * @return true has, false has not
	 */
	protected boolean hasFilterInfo(IDataContainer rptDataContainer) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.hasFilterInfo begin... " + EngineTools.printContainerInfor(rptDataContainer));
		}
		boolean ret = false;
		// A ConditionException while building the expression is logged and treated as no
		// expression, so the later checks still run.
		try {
			if (ReportTools.getDataContainerLogic(rptDataContainer).getIExpression(rptDataContainer) != null) {
				return true;
			}
		}catch(ConditionException ce) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ce);
			}
		}
		// The checks return at the first hit, in this order: expression, drill expression, sublink
		// children, link expression, runtime on-screen filter, stored on-screen filters.
		if(ReportTools.getDataContainerLogic(rptDataContainer).getDrillIExpression(rptDataContainer) != null) {
			return true;
		}
		// check sublinks
		Vector children = rptDataContainer.getChildren();
		for(int i=0; i<children.size(); i++){
			Object o = children.elementAt(i);
			if(o instanceof JetRptSubLink) {
				return true;
			}
		}
		// check sublinks
		Vector childs = rptDataContainer.getChildren();
		for(Object o : childs){
			if(o instanceof JetRptSubLink) {
				return true;
			}
		}
		ILinkInfoProvider linkProvider = rptEngineEnv.getLinkInfoProvider();
		if (linkProvider != null) {
			IExpression exp = linkProvider.getLinkExpression(rptDataContainer.getInstName());
			if(exp != null){
				return true;
			}
		}
		
		IExpression exp = rptEngineEnv.getRuntimeOnScreenFilter(rptDataContainer.getInstName());
		if(exp != null) { // if there is on screen filter
			return true;
		}

		// Stored on-screen filters count as a filter even when no runtime filter expression is
		// set.
		List<OnScreenFilter> osfs = getOnScreenFilter(rptDataContainer.getInstName());
		if (osfs != null && osfs.size()>0) {// if there is on screen filter
			return true;			
		}
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, new StringBuilder().append(name).append(" JEngineInitializer.hasFilterInfo return ").append(false).append(EngineTools.printContainerInfor(rptDataContainer)).toString());
		}
		return ret;
	}
	
	/**
	 * determine whether this data container has a filter used by browse actions.
	 *
	 */
	protected boolean hasActionFilterInfo(IDataContainer rptDataContainer, boolean bAction) {
		if (JRLog.isTrace(5)) {
			String name = name();
			JRLog.trace(5, name + " JEngineInitializer.hasActionFilterInfo begin... ("
					+ EngineTools.printContainerInfor(rptDataContainer) + ", bAction = " + bAction + ")");
		}
		boolean ret = false;
		// Only containers that support browse actions can report an action filter. bAction false
		// checks the designed browse expression, and true checks the environment's browse filter.
		if (ReportTools.supportBrowseAction((JetObject)rptDataContainer)) {
			if (!bAction) {
				DataContainerLogic dcLogic = ObjectLogicFactory.getDataContainerLogic();
				if (dcLogic.getBrowserIExpression(rptDataContainer, 4098) != null) {
					return true;
				}
			}else{
				// check browse filters
				if (rptEngineEnv.getBrowseFilter(rptDataContainer.getInstName()) != null) {
					return true;
				}
			}
		}
		return ret;
	}
	
	/** find the first data container in or out of the given rpt data container which can provide data
	 * @throws JRScheduleException if there is none */ 
	public IDataContainer checkDataContainer(IDataContainer rptDataContainer) throws JRScheduleException {
		IDataContainer ret = getfitDataContainerNode(rptDataContainer, false); 
		if (ret == null) {
			// Error 225004 carries the name of the container that was asked for, not an outer one.
			throw new JRScheduleException(225004, new String[]{rptDataContainer.getInstName()}, null);
		}
		return ret;
	}
	
	/** find the first data container in or out of the given rpt data container which can provide data */
	protected IDataContainer getfitDataContainerNode(IDataContainer rptDataContainer, boolean bConsiderInherit) {
		IDataContainer container = rptDataContainer;		
		// Climbs outward while the container cannot query for itself, or, when bConsiderInherit is
		// set, while it only inherits data. The result is null if no ancestor qualifies.
		while(container != null && (!canGetQueryForSelf(container) || (bConsiderInherit && ReportTools.isRealDataInherit(container)))) { // if this data container is blank or fake inherit
			container = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) container, true);	// outside data container
		}
		
		// Fallback for objects inside a page panel: the first referenced object is used, and only
		// when it is a page start or page end.
		if(container == null && rptDataContainer != null) {
			// check whether part of a page use the query of page begin or end
			JetObject ancestor = ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(
					(JetObject) rptDataContainer, "jet.report.JetRptPagePanel");
			if (ancestor != null && ancestor instanceof JetRptPagePanel) {
				Vector ref = ancestor.getRefObjects();
				JetObject refObj = null;
				if ((ref != null) && (ref.size() > 0)) {
					refObj = (JetObject) ref.elementAt(0);	// use the first pagestart or pageend
				}
				if ((refObj != null)
						&& (refObj instanceof JetRptPageStart || refObj instanceof JetRptPageEnd)) {
					container = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) refObj, true);
				}
			}
		}
		return container;
	}
	
	/** 
	 * Sets all of the mapping fields of data containers.
	 *  */
	 public IDataContainer prepareMappingFlds(IDataContainer dataContainer) throws JRScheduleException, JRStopEngineException{
	 	IDataContainer container = getfitDataContainerNode(dataContainer, false); 
	 	IDataContainer parentContainer = null;
	 	String containerName = dataContainer.getInstName();
				
	 	// With no container that has its own query, the nearest enclosing report body is used
	 	// instead. Error 225005 names the original container when there is none.
	 	if (container== null){// the rptdata container can not provide valid queryNode
	 		while(dataContainer != null &&!(dataContainer instanceof JetRptReportBody)) {
				// outside data container
	 			dataContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer(((JetObject)dataContainer), true);
			}	
	 		if (dataContainer == null) {
				throw new JRScheduleException(225005, new String[]{containerName}, null);
			}
	 		container = dataContainer;
	 	}else{
			//update runDataContainer if the container can be inherited
	 		parentContainer = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) container, true);	 			
	 		parentContainer = getfitDataContainerNode(parentContainer, false);	
	 		// The loop stops once the parent's name is already registered in rptViewCenter, so the
	 		// parent passed on is one added earlier.
	 		while(parentContainer != null && !rptViewCenter.containDataContainer(parentContainer.getInstName())){// if parent is not added previously, 
																												// this condition works for both inherit and new created
	 			container = parentContainer;
	 			
	 			parentContainer = getfitDataContainerNode(parentContainer, false);
	 		}
	 	}
		// parentContainer is null when the report body fallback was taken.
		parseContainer(parentContainer, container, true);
	 	return container;
	}
	
	/** 
	 * Returns whether the report is editable.
	 */
	 public boolean isEditable(){
	 	return getReport().isEditable();
	}
	
	 Hashtable htFldSummaryInfo = new Hashtable();
	 /**
	  * Returns the live table, so callers add to and read the same summary data this initializer
	  * holds.
	  */
	 public Hashtable getFldSummaryInfo(){
		 return this.htFldSummaryInfo;
	 }
	 
	 Hashtable htChartSummaryInfo = new Hashtable();
	 /**
	  * Returns the live table shared with this initializer, as above.
	  */
	 public Hashtable getChartSummaryInfo(){
		 return this.htChartSummaryInfo;
	 }
}
