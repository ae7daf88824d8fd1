package jet.rptengine;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.datastream.RecordLocation;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptMap;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.util.RuntimeColMapPool;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.DataConatinerStructureNode;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.util.InfoTools;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.IntVector;

/**
 * This is the default Report Initializer.
 * It creates the corresponding template information and environment information for the Report Rendering (Browser) Engine.
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation {

	protected JetRptReport rptReport;
	protected ReportViewCenter rptViewCenter;

	protected ReportEngineEnvImpl rptEngineEnv = null;

	// An object to map the runtime columns vs. the original mapping names
	protected RuntimeColMapPool runtimeColMapPool = new RuntimeColMapPool();
	// Link objects of the report
	protected Vector<String> vecLinkObjects = new Vector<String>();

	// Positions taken over from the report's "has spec path" list
	private IntVector indexVector = new IntVector();

	// Map DCName vs. its on-screen filters, from the report level
	protected Hashtable<String, List<OnScreenFilter>> htDcToOnScreenFilters = null;

	Hashtable<String, List<String>> dcUsedBlNames = new Hashtable<String, List<String>>();

	/**
	 * This method will cache the names of BLs that 
	 * a Data Container is directly using.
	 * 
	 * @param dcInstname
	 * @return  the direct business logic names of the data container
	 */
	public List<String> getDirectlyUsedBlNames(String dcInstname) {
		// Computed once per container name and cached; later calls return the same list instance,
		// so changes a caller makes to it show up in every later call.
		if (!dcUsedBlNames.containsKey(dcInstname)) {
			List<String> blNames = new Vector<String>();
			JetObject dc = rptReport.nameToObject(dcInstname);
			collectBlNames(dc, blNames);
			dcUsedBlNames.put(dcInstname, blNames);
		}

		return dcUsedBlNames.get(dcInstname);
	}

	/**
	 * Keeps the list free of null, empty and duplicate names while preserving first-seen order.
	 * The duplicate check is case-sensitive.
	 */
	private void addBlName(String blName, List<String> blNames) {
		//The blName may be "", we do not need such result
		if (blName != null && !blName.equals("")) {			
			if (!blNames.contains(blName)) {
				blNames.add(blName);
			}
		}
	}

	/**
	 * This is a recursive method to collect 
	 * all the BLs a JetObject has used, 
	 * either itself is a DC, or as a descendant of a DC.
	 * 
	 * @param o
	 * @param blNames
	 */
	private void collectBlNames(JetObject o, List<String> blNames) {
		{
			// [1] If the object property changes by one BL, then record the BL name
			Hashtable props = o.getProperties();
			Enumeration e1 = props.keys();
			while (e1.hasMoreElements()) {
				JetProperty prop = (JetProperty) props.get(e1.nextElement());
				if (prop.isChangeByBL()) {
					// BL names from changed properties are uppercased, while columnable properties
					// below add their toString() unchanged.
					String blChangeBy = prop.getChangeByBLName().toUpperCase();
					addBlName(blChangeBy, blNames);
				}
				else if (prop instanceof JetBLColumnable) {
					String name = prop.toString();
					addBlName(name, blNames);
				}
			}
		}

		// If the container is a chart

		if (o instanceof JetRptChartPlatform) {
			JetRptChartPlatform chart = (JetRptChartPlatform) o;
			chart.isBVData.get();
			ChartDefinition def = chart.getChartDefinition();
			String seriesName = def.getSeries();
			String categoryName = def.getCategory();
			String[] field = def.getIndexedFieldNames();

			// Empty names are skipped by addBlName
			addBlName(seriesName, blNames);
			addBlName(categoryName, blNames);

			for (String showValues : field) {
				addBlName(showValues, blNames);
			}

			String motionName = def.getMotionField();
			addBlName(motionName, blNames);
		}

		// [3] Collect from the children, except those that are containers on their own
		if (o instanceof JetContainable) {
			List l = ((JetContainable) o).getChildren();
			Iterator itr = l.iterator();
			while (itr.hasNext()) {
				Object child = itr.next();

				ObjectLogicFactory.getDataContainerLogic();

				// Children that are data containers themselves (sections, tables, charts,
				// tabulars, bodies, crosstabs, maps, multi-value containers) are not descended
				// into, so their BLs stay out of this container's list and belong to their own.
				// Children that are not JetObjects are ignored.
				if (!(child instanceof JetRptSectionObject) 
						&& !(child instanceof JetRptNewTable) 
						&& !(child instanceof JetRptChartPlatform) 
						&& !(child instanceof JetRptTabular) 
						&& !(child instanceof JetRptReportBody) 
						&& !(child instanceof JetRptCTCrossTab) 
						&& !(child instanceof JetRptMap) 
						&& !(child instanceof JetRptMultiValueContainer)) {

					if (child instanceof JetObject) {
						collectBlNames((JetObject) child, blNames);
					}
				}
			}
		}
	}

	/**
	 * To test whether the ReportSummary is being referenced in the 
	 * current column.
	 * 
	 * @param blNode
	 * @param universe
	 * @param containerInfo
	 * @param queryInfo
	 * @return
	 */
	private boolean isSummaryReferenced(MeasureInfo blNode, JetUUniverse universe, ContainerInfo containerInfo, QueryInfo queryInfo) {
		// The mapping name is uppercased before the resource lookup.
		String name = blNode.getRefMappingName().toUpperCase();

		Object entity = getResourceEntity(containerInfo, queryInfo, name, false);
		if (entity instanceof JetUFormula) {
			JetRptFormula fml = ((JetUFormula) entity).createNewJetRptFmlInstance();
			Scope scope = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo);

			if (ReportTools.isSummaryRefernced(fml, scope)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Determine if we need the aggregation push down
	 * 
	 * @param sourceDesc
	 * @param urs
	 * @param container
	 * @return
	 */
	private boolean needsAggPushDown(SourceDesc sourceDesc, JetUResourceEntity urs, IDataContainer container) {
		boolean bPushDownAggMappName = false;
		// A crosstab never gets aggregation push-down, whatever the source flags say.
		if (container instanceof JetRptCTCrossTab) {
			return bPushDownAggMappName;
		}
		// Checks run in priority order. An on-screen filter or forced field always pushes down. A
		// field taken directly from the template pushes down unless it sits under a suppressed
		// detail panel, where only a global formula still does. Every other source stays false.
		if (sourceDesc.isComeFromOnScreenFilter() || sourceDesc.isForceAggPushDownFld()) {
			bPushDownAggMappName = true;
		} else if (sourceDesc.isDirectFromTemplate()) {
			bPushDownAggMappName = true;
			if (sourceDesc.isUnderDetailPanelSupressedTrue()) {
				bPushDownAggMappName = false;

				// A global formula still needs the aggregation pushed down
				if (urs instanceof JetUFormula) {
					JetUFormula fml = (JetUFormula) urs;
					if (fml.getFormulaInfo().isGlobal) {
						bPushDownAggMappName = true;
					}
				}
			}
		}

		return bPushDownAggMappName;
	}

	/**
	 * Copies the report-level template data into the view center, the engine environment and this
	 * initializer's own fields. The container tree is built before browse filters, sorts and the
	 * other per-report settings are applied.
	 */
	protected void createRptTemplateInfo(ReportFullInfo reportFullInfo) throws JRScheduleException {
		// These are only used for report execution  time tracing
		long start = 0;
		// The start time is taken only when level-5 tracing is on, so the timing costs nothing
		// otherwise.
		if (JRLog.isTrace(5)) {
			start = System.currentTimeMillis();
			JRLog.trace(5, name() + "  createRptTemplateInfo(...) for ReportFullInfo, begin... ");
		}

		ReportDirectInfo reportDirectInfo = reportFullInfo.getReportDirectInfo();
		DataConatinerStructureNode dcStruRootNode = reportFullInfo.getDCStructureRootNode();

		// default infor to rpt view center
		Hashtable<String, Hashtable<String, ParamDesc>> htReportParams = reportFullInfo.getReportParameters();
		if (htReportParams != null) {
			// Each per-data-source table is cloned so that the view center's map and tables are
			// separate from reportFullInfo's. Hashtable.clone is shallow, so the ParamDesc values
			// are still shared.
			Hashtable<String, Hashtable<String, ParamDesc>> htReportParams_new = new Hashtable<String, Hashtable<String, ParamDesc>>();
			Iterator<String> it = htReportParams.keySet().iterator();
			while (it.hasNext()) {
				String dsName = it.next();
				Hashtable<String, ParamDesc> val = htReportParams.get(dsName);
				htReportParams_new.put(dsName, (Hashtable<String, ParamDesc>) val.clone());
			}
			rptViewCenter.setReportParameters(htReportParams_new);
		}

		// Create container info tree
		createContainerInfoTree(null, dcStruRootNode, reportFullInfo);

		// BrowseFilter
		Hashtable<String, IBooleanExpression> htBrowseFilter = reportDirectInfo.getBrowseFilter();
		if (htBrowseFilter != null && !htBrowseFilter.isEmpty()) {
			Iterator<String> it = htBrowseFilter.keySet().iterator();
			while (it.hasNext()) {
				String dcName = it.next();
				IBooleanExpression filter = htBrowseFilter.get(dcName);
				rptEngineEnv.setBrowseFilter(dcName, filter);
			}
		}

		// BrowseSort		
		Hashtable<String, JetRptSortContainer> htBrowseSort = reportDirectInfo.getBrowsSortContainer();
		if (htBrowseSort != null && !htBrowseSort.isEmpty()) {
			Iterator<String> it = htBrowseSort.keySet().iterator();
			while (it.hasNext()) {
				String dcName = it.next();
				JetRptSortContainer sort = htBrowseSort.get(dcName);
				rptEngineEnv.setBrowsSortContainer(dcName, sort);
			}
		}

		// LinkObject
		Vector<String> vecLinkObject = reportDirectInfo.getLinkObjects();
		if (vecLinkObject != null && !vecLinkObject.isEmpty()) {
			// Appends rather than replaces, so names already in the vector are kept and running
			// this again adds duplicates.
			this.vecLinkObjects.addAll(vecLinkObject);
		}

		// OnScreenFilters
		Hashtable<String, List<OnScreenFilter>> htDcToOnScreenFilters = reportFullInfo.getHtDcToOnScreenFilters();
		if (htDcToOnScreenFilters != null) {
			// Shallow clone: the map is separate, but the filter lists inside it are shared with
			// reportFullInfo.
			this.htDcToOnScreenFilters = (Hashtable<String, List<OnScreenFilter>>) htDcToOnScreenFilters.clone();
		}

		// HasSpecPathDCDirectInfoList
		IntVector vecHasSpecPath = reportDirectInfo.getVecHasSpecPath();
		if (vecHasSpecPath != null && !vecHasSpecPath.isEmpty()) {
			indexVector.addElements(vecHasSpecPath, true);
		}

		// runtimeColMapPool
		RuntimeColMapPool runtimeColMapPool = reportFullInfo.getRuntimeColMapPool();
		// When reportFullInfo has no pool, the initializer keeps its current pool, which starts
		// out empty.
		if (runtimeColMapPool != null) {
			this.runtimeColMapPool = (RuntimeColMapPool) runtimeColMapPool.clone();
		}

		// suppress object cf info
		Hashtable<String, Boolean> cfObjectToSupresss = reportDirectInfo.getcfObjectToSupresss();
		if (cfObjectToSupresss != null) {
			applyConditionalFormatSuppression(cfObjectToSupresss);
		}

		if (JRLog.isTrace(5)) {
			long curTime = System.currentTimeMillis();
			JRLog.trace(5, name() + "  createRptTemplateInfo(...) for ReportFullInfo end. [ELAPSED]: " + new Long(curTime - start).toString()
					+ " ms.");
		}

	}

	/**
	 * Create container info tree.
	 * DataConatinerStructureNode is one node in a tree, so this method is recursively called to construct the tree.
	 * 
	 * @param parentContainer
	 * @param dcStructureNode
	 * @param reportFullInfo
	 * @throws JRScheduleException
	 */
	private void createContainerInfoTree(IDataContainer parentContainer, DataConatinerStructureNode dcStructureNode,
			ReportFullInfo reportFullInfo) throws JRScheduleException {
		String dcInstName = dcStructureNode.getDataContainerInstName();
		// [1] Get Container Obj and FullInfo
		IDataContainer container = (IDataContainer) (rptReport).nameToObject(dcInstName);
		DataContainerFullInfo containerFullInfo = reportFullInfo.getContainerFullInfo(dcInstName);
		// [2] Combin container full info and container direct info
		ReportDirectInfo reportDirectInfo = reportFullInfo.getReportDirectInfo();
		DataContainerDirectInfo containerDirectInfo = InfoTools.getCombinContainerDirectInfo(dcInstName, reportFullInfo, reportDirectInfo);
		// [3] Build container ContainerInfo
		buildContainerTemplateInfo(parentContainer, container, containerDirectInfo, containerFullInfo);
		// [4] Process children container
		DataConatinerStructureNode[] dcChildrenNode = dcStructureNode.getChildren();
		for (int i = 0; i < dcChildrenNode.length; i++) {
			// Recursion depth follows the depth of the container structure; the root is entered
			// with a null parent.
			createContainerInfoTree(container, dcChildrenNode[i], reportFullInfo);
		}
	}

}
