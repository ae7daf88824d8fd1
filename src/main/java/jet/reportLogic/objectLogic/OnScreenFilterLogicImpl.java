/*
 * Finds the report data containers that an on-screen filter, or a single filter entry, can or does
 * apply to. It turns each query info into a key paired with a catalog and tests keys with a
 * QueryKeyInfoComparator. Overloads taking a JetUUniverse wrap it as the catalog for both the
 * filter and report sides, then delegate to the full forms with defaultComparator. Matching walks
 * the report body and then each page panel recursively, passing down whether the parent's dataset
 * matched for containers that inherit theirs. One map, shared by the whole walk, caches each
 * dataset's verdict, and VCT filters short-circuit to their owning VCT object.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.IRptBody;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.kpi.JetRptKPIComponent;
import jet.report.table.JetRptNewTable;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTFilters;
import jet.report.vct.JetRptVCTObject;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

class OnScreenFilterLogicImpl implements OnScreenFilterLogic {

	/**
	 * Resolve the QueryInfo object for the given OnScreenFilter entry.
	 * Falls back to the first field that has a QueryInfo.
	 */
	private QueryInfo resolveQueryInfo(OnScreenFilter.OSFEntry osfEntry) {
		/*--- QueryInfo from entry ----*/
		QueryInfo qInfo = osfEntry.getQueryInfo();
		// An entry without its own query info borrows the first field's non-null one, and null
		// comes back when no field has one; findMatchingEntries skips such entries and
		// getSameQueryDataContainerForOSF returns an empty list for it.
		if (qInfo == null) {
			int len = osfEntry.getFieldsCount();
			for (int i = 0; i < len; i++) {
				QueryInfo fqInfo = osfEntry.getFieldAt(i).getQueryInfo();
				if (fqInfo != null) {
					qInfo = fqInfo;
					break;
				}
			}
			return qInfo;
		} else {
			return qInfo;
		}
	}

	@Override
	public List<IDataContainer> getOnScreenFilterCanApplyTo(JetUUniverse unv, OnScreenFilter osf, IReport iReport) {
		// The same wrapper serves as both filter and report catalog, so defaultComparator's
		// isCatalogInfoEquals always returns true for this pair.
		QueryKeyInfo.CatalogInfo unvInfo = new DefaultOSFRTQKeyCatalogInfo(unv);
		return this.getOnScreenFilterCanApplyTo(unvInfo, osf, iReport, unvInfo, defaultComparator);
	}

	/**
	 * Yields one key per distinct QueryInfo among the entries, deduplicated by the HashSet through
	 * QueryInfo's equals and hashCode; for example, three entries where two resolve to the same
	 * query give two keys. Key order follows the set's iteration, not entry order, and keys are
	 * only tested through containsEquivalentKey.
	 */
	private List<QueryKeyInfo> buildQueryKeys(QueryKeyInfo.CatalogInfo osfUnv, List<? extends OnScreenFilter.OSFEntry> osfEntries) {
		List<QueryKeyInfo> allQueryKeys = new Vector<QueryKeyInfo>(osfEntries.size());
		// put the query info into set, for avoild the same query
		HashSet<QueryInfo> tempSet = new HashSet<QueryInfo>();
		// build the temp query set
		for (OnScreenFilter.OSFEntry osfEntry : osfEntries) {
			QueryInfo qInfo = resolveQueryInfo(osfEntry);
			tempSet.add(qInfo);
		}
		Iterator<QueryInfo> it = tempSet.iterator();
		while (it.hasNext()) {
			QueryInfo qInfo = it.next();
			allQueryKeys.add(new DefaultOSFRTQueryKeyImpl(osfUnv, qInfo));
		}
		tempSet.clear();
		tempSet = null;
		return allQueryKeys;
	}

	/**
	 * Full form: collects every supported container in body or pages whose dataset's query matches
	 * any distinct query of the filter's entries, without reading the filter's apply-to settings.
	 */
	@Override
	public List<IDataContainer> getOnScreenFilterCanApplyTo(QueryKeyInfo.CatalogInfo osfUnv, OnScreenFilter osf, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, QueryKeyInfoComparator sqComparator) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getOnScreenFilterCanApplyTo(" + osfUnv + "," + osf + "," + iReport + "," + rptUnv + "," + sqComparator);
		}
		// check vct filter
		if (osf instanceof JetRptVCTFilter) {
			// A VCT filter resolves to the VCT object owning its filters collection, with no query
			// matching; the list is empty when either parent link is null.
			JetRptVCTFilter vctFitler = (JetRptVCTFilter) osf;
			JetRptVCTFilters vctFitlers = vctFitler.getParent();
			JetRptVCTObject object = vctFitlers == null ? null : vctFitlers.getParent();
			List<IDataContainer> retList = new Vector<IDataContainer>();
			if (object != null) {
				retList.add(object);
			}
			return retList;
		}
		// build the all query infos
		List<QueryKeyInfo> allQueryKeyInfo2s = buildQueryKeys(osfUnv, osf.getFilterEntries());
		// search the containers
		return collectMatchingContainers(allQueryKeyInfo2s, iReport, rptUnv, sqComparator);
	}

	/**
	 * Seeds the walk from the report body: when the body's bound dataset matches, containers that
	 * inherit their dataset start as matched, and the verdict is cached under that dataset.
	 * Without a body dataset the starting flag stays false, so top-level inheriting containers are
	 * rejected. Page panels of a JetRptReport are walked afterward with the same flag and cache,
	 * so body results come first in the list.
	 */
	private List<IDataContainer> collectMatchingContainers(List<QueryKeyInfo> destKeySet, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, QueryKeyInfoComparator comparator) {
		List<IDataContainer> retList = new Vector<IDataContainer>();
		IRptBody body = iReport.getIRptBody();
		Hashtable<DataSet, Boolean> quickMap = new Hashtable<DataSet, Boolean>();
		boolean collectInerhit = false;
		DataSet ds = body.getBindedDataSet();
		if (ds != null) {
			QueryKeyInfo chkKey = new DefaultOSFRTQueryKeyImpl(rptUnv, ds.getQueryInfo());
			collectInerhit = containsEquivalentKey(destKeySet, chkKey, comparator);
			quickMap.put(ds, collectInerhit);
		}
		collectContainers(body, rptUnv, retList, destKeySet, comparator, collectInerhit, quickMap);
		if (iReport instanceof JetRptReport) {
			List<JetRptPagePanel> pagePanels = ObjectLogicFactory.getPageLogic().getPagePanels((JetRptReport) iReport);
			for (JetRptPagePanel page : pagePanels) {
				collectContainers(page, rptUnv, retList, destKeySet, comparator, collectInerhit, quickMap);
			}
		}
		quickMap.clear();
		quickMap = null;
		return retList;
	}

	/**
	 * Depth-first search over children, appending matches to resultList in visit order. Children
	 * that are not JetContainable are skipped with their subtrees; containables that are not data
	 * containers are passed through with the flag unchanged. A data container's own verdict from
	 * checkContainerDataSet, not the incoming flag, becomes the flag for its children.
	 */
	private void collectContainers(JetContainable container, QueryKeyInfo.CatalogInfo objUnv, List<IDataContainer> resultList, List<QueryKeyInfo> destKeySet, QueryKeyInfoComparator comparator, boolean collectInherit, Hashtable<DataSet, Boolean> quickMap) {
		Iterator<?> tIt = container.getChildren().iterator();
		while (tIt.hasNext()) {
			JetObject cObj = (JetObject) tIt.next();
			if (!(cObj instanceof JetContainable)) {
				continue;
			}
			if (cObj instanceof IDataContainer) {
				IDataContainer dc = (IDataContainer) cObj;
				boolean chkOK = checkContainerDataSet(dc, collectInherit, objUnv, destKeySet, comparator, quickMap);
				if (chkOK) {
					if (isSupportedContainer(dc)) {
						resultList.add(dc);
						/*--- Only section, table and KPI containers are searched for nested containers ----*/
						if (cObj instanceof JetRptSectionObject || cObj instanceof JetRptNewTable || cObj instanceof JetRptKPIComponent) {
							// Nested containers that inherit will share this matched dataset, so
							// they are searched with the flag set to true.
							collectContainers(dc, objUnv, resultList, destKeySet, comparator, true, quickMap);
						} else {
							// Charts, crosstabs, maps and VCT objects are collected, but their
							// children are never searched.
							continue;
						}
					} else {
						// An unsupported container is not itself returned, but its matched dataset
						// still flows to inheriting descendants.
						collectContainers(dc, objUnv, resultList, destKeySet, comparator, true, quickMap);
					}
				} else {
					// Descent continues after a mismatch because descendants with their own bound
					// dataset can still match; only inheriting ones are rejected.
					collectContainers(dc, objUnv, resultList, destKeySet, comparator, false, quickMap);
				}
			} else {
				collectContainers((JetContainable) cObj, objUnv, resultList, destKeySet, comparator, collectInherit, quickMap);
			}
		}
	}

	/**
	 * Inheriting containers take the flag handed down by their parent without any lookup. Others
	 * are tested by their own bound dataset, and a non-inheriting container with no bound dataset
	 * never matches. Example: two tables bound to the same DataSet cost one comparator pass, since
	 * the second reads the cached Boolean.
	 */
	private boolean checkContainerDataSet(IDataContainer dc, boolean inheritDS, QueryKeyInfo.CatalogInfo unv, List<QueryKeyInfo> destKeySet, QueryKeyInfoComparator comparator, Map<DataSet, Boolean> chkedMap) {
		boolean isInherit = dc.isInheritDataSet();
		boolean chkOk = false;
		if (!isInherit) {
			DataSet ds = dc.getBindedDataSet();
			if (ds != null) {
				Boolean bOK = chkedMap.get(ds);
				if (bOK == null) {
					// The container's dataset is keyed with the report-side catalog, while
					// destKeySet was built with the filter-side one.
					QueryKeyInfo chkKey = new DefaultOSFRTQueryKeyImpl(unv, ds.getQueryInfo());
					chkOk = containsEquivalentKey(destKeySet, chkKey, comparator);
					chkedMap.put(ds, chkOk);
				} else {
					chkOk = bOK.booleanValue();
				}
			}
		} else {
			chkOk = inheritDS;
		}
		return chkOk;
	}

	/**
	 * Linear scan that stops at the first key the comparator accepts, passing reqKey as the first
	 * argument; an empty key list gives false.
	 */
	private boolean containsEquivalentKey(List<QueryKeyInfo> destKeySet, QueryKeyInfo chkKey, QueryKeyInfoComparator comparator) {
		boolean retBool = false;
		for (QueryKeyInfo reqKey : destKeySet) {
			retBool = comparator.isEquals(reqKey, chkKey);
			if (retBool) {
				break;
			}
		}
		return retBool;
	}

	private static boolean isSupportedContainer(IDataContainer dcInst) {
		// Eight types are supported: sections, tables, charts, crosstabs, the two map types, VCT
		// objects and KPI components.
		return (dcInst instanceof JetRptSectionObject || dcInst instanceof JetRptNewTable || dcInst instanceof JetRptChartPlatform || dcInst instanceof JetRptCTCrossTab || dcInst instanceof JetRptGMap || dcInst instanceof JetRptGeoMap || dcInst instanceof JetRptVCTObject || dcInst instanceof JetRptKPIComponent);
	}

	@Override
	public List<IDataContainer> getOSFEntryCanApplyTo(JetUUniverse unv, OnScreenFilter.OSFEntry osfEntry, IReport iReport) {
		QueryKeyInfo.CatalogInfo unvInfo = new DefaultOSFRTQKeyCatalogInfo(unv);
		// Unlike the filter-level search, only this entry's single resolved query is matched.
		QueryInfo destQInfo = resolveQueryInfo(osfEntry);
		return getSameQueryDataContainerForOSF(unvInfo, destQInfo, iReport, unvInfo, defaultComparator);
	}

	@Override
	public List<IDataContainer> getOSFEntryCanApplyTo(QueryKeyInfo.CatalogInfo osfUnv, OnScreenFilter.OSFEntry osfEntry, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, QueryKeyInfoComparator sqComparator) {
		QueryInfo destQInfo = resolveQueryInfo(osfEntry);
		return getSameQueryDataContainerForOSF(osfUnv, destQInfo, iReport, rptUnv, sqComparator);
	}

	@Override
	public List<IDataContainer> getSameQueryDataContainerForOSF(JetUUniverse unv, QueryInfo qInfo, IReport iReport) {
		QueryKeyInfo.CatalogInfo unvInfo = new DefaultOSFRTQKeyCatalogInfo(unv);
		return this.getSameQueryDataContainerForOSF(unvInfo, qInfo, iReport, unvInfo, defaultComparator);
	}

	@Override
	public List<IDataContainer> getSameQueryDataContainerForOSF(QueryKeyInfo.CatalogInfo qInfoUnv, QueryInfo qInfo, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, QueryKeyInfoComparator sqComparator) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getSameQueryDataContainerForOSF(" + qInfoUnv + "," + qInfo + "," + iReport + "," + rptUnv + "," + sqComparator);
		}
		List<IDataContainer> retList = new Vector<IDataContainer>();
		// A null query ends the search before the report is walked, giving an empty list.
		if (qInfo == null) {
			return new Vector<IDataContainer>();
		}
		List<QueryKeyInfo> destKeyInfos = new Vector<QueryKeyInfo>();
		// The rest repeats collectMatchingContainers with this one-key list: body seed, body walk,
		// then page panels.
		destKeyInfos.add(new DefaultOSFRTQueryKeyImpl(qInfoUnv, qInfo));

		IRptBody body = iReport.getIRptBody();
		Hashtable<DataSet, Boolean> quickMap = new Hashtable<DataSet, Boolean>();
		boolean collectInerhit = false;
		DataSet ds = body.getBindedDataSet();
		if (ds != null) {
			QueryKeyInfo chkKey = new DefaultOSFRTQueryKeyImpl(rptUnv, ds.getQueryInfo());
			collectInerhit = containsEquivalentKey(destKeyInfos, chkKey, sqComparator);
			quickMap.put(ds, collectInerhit);
		}
		collectContainers(body, rptUnv, retList, destKeyInfos, sqComparator, collectInerhit, quickMap);
		if (iReport instanceof JetRptReport) {
			List<JetRptPagePanel> pagePanels = ObjectLogicFactory.getPageLogic().getPagePanels((JetRptReport) iReport);
			for (JetRptPagePanel page : pagePanels) {
				collectContainers(page, rptUnv, retList, destKeyInfos, sqComparator, collectInerhit, quickMap);
			}
		}
		quickMap.clear();
		quickMap = null;
		return retList;
	}

	@Override
	public List<IDataContainer> getOnScreenFilterAppliedTo(JetUUniverse unv, OnScreenFilter osf, IReport iReport, boolean recheckSameQuery) {
		QueryKeyInfo.CatalogInfo unvInfo = new DefaultOSFRTQKeyCatalogInfo(unv);
		// Passes a fixed report id string so the filter's apply-to settings are read under that
		// id.
		return getOnScreenFilterAppliedTo(unvInfo, osf, "~@IDCURRENT@~", iReport, unvInfo, recheckSameQuery, defaultComparator);
	}

	/**
	 * Returns the containers the filter is actually set to apply to. An apply-to-all setting for
	 * ireportId defers to the can-apply search; otherwise the named instances are narrowed in
	 * three rounds, the last only when recheckSameQuery is true.
	 */
	@Override
	public List<IDataContainer> getOnScreenFilterAppliedTo(QueryKeyInfo.CatalogInfo osfUnv, OnScreenFilter osf, String ireportId, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, boolean recheckSameQuery, QueryKeyInfoComparator sqComparator) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getOnScreenFilterAppliedTo(" + osfUnv + "," + osf + "," + ireportId + "," + iReport + "," + rptUnv + "," + sqComparator);
		}

		// This test comes before the VCT check, but for VCT filters both routes end at the same
		// VCT-owner shortcut.
		if (osf.isApplyToAllDataContainer(ireportId)) {
			return getOnScreenFilterCanApplyTo(osfUnv, osf, iReport, rptUnv, sqComparator);
		}
		// check vct filter
		if (osf instanceof JetRptVCTFilter) {
			JetRptVCTFilter vctFitler = (JetRptVCTFilter) osf;
			JetRptVCTFilters vctFitlers = vctFitler.getParent();
			JetRptVCTObject object = vctFitlers == null ? null : vctFitlers.getParent();
			List<IDataContainer> retList = new Vector<IDataContainer>();
			if (object != null) {
				retList.add(object);
			}
			return retList;
		}

		//---- round 1
		List<String> instNames = osf.getApplyToInstNames(ireportId);
		// Round one resolves each stored instance name through the report; names that find no
		// object, or find a non-data or unsupported container, are dropped silently.
		List<IDataContainer> allPossibleDCs = new Vector<IDataContainer>();
		for (String instName : instNames) {
			JetObject jObj = iReport.nameToObject(instName);
			/*-- Check the JetObject and then remove the unsupport container types. ---*/
			if (jObj != null && (jObj instanceof IDataContainer) && isSupportedContainer((IDataContainer) jObj)) {
				allPossibleDCs.add((IDataContainer) jObj);
			}
		}
		//----- round 2
		ObjectLogicFactory.getBasicComponentLogic();
		List<IDataContainer> retDCs = new Vector<IDataContainer>(allPossibleDCs.size());
		for (IDataContainer possibleDC : allPossibleDCs) {
			IReport report = ((JetObject) possibleDC).getReport();
			// Round two keeps only containers whose owning report is this very IReport instance,
			// compared by reference.
			if (report != iReport) {
				continue;
			}
			retDCs.add(possibleDC);
		}
		allPossibleDCs.clear();
		allPossibleDCs = null;
		//----- round 3
		if (recheckSameQuery) {
			List<QueryKeyInfo> destKeySet = buildQueryKeys(osfUnv, osf.getFilterEntries());
			Hashtable<DataSet, Boolean> quickMap = new Hashtable<DataSet, Boolean>();
			allPossibleDCs = retDCs;
			retDCs = new Vector<IDataContainer>(allPossibleDCs.size());
			for (IDataContainer possibleDC : allPossibleDCs) {
				DataSet ds = null;
				if (possibleDC.isInheritDataSet()) {
					// Without a walk there is no inherited flag, so an inheriting container's
					// effective dataset is looked up through the data container logic.
					ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(possibleDC);
				} else {
					ds = possibleDC.getBindedDataSet();
				}
				boolean chkOk = false;
				// A container whose dataset cannot be found is dropped.
				if (ds != null) {
					Boolean bOK = quickMap.get(ds);
					if (bOK == null) {
						QueryKeyInfo chkKey = new DefaultOSFRTQueryKeyImpl(rptUnv, ds.getQueryInfo());
						chkOk = containsEquivalentKey(destKeySet, chkKey, sqComparator);
						quickMap.put(ds, chkOk);
					} else {
						chkOk = bOK.booleanValue();
					}
				}
				if (chkOk) {
					retDCs.add(possibleDC);
				}
			}
			destKeySet.clear();
			destKeySet = null;
			quickMap.clear();
			quickMap = null;
			return retDCs;
		} else {
			// Without the recheck, the list holds the resolved, supported, same-report containers
			// in apply-to name order.
			return retDCs;
		}
	}

	@Override
	public List<OnScreenFilter.OSFEntry> getOnScreenFilterEntriesInSameQuery(JetUUniverse unv, OnScreenFilter onScreenFilter, QueryInfo queryInfo) {
		QueryKeyInfo.CatalogInfo unvInfo = new DefaultOSFRTQKeyCatalogInfo(unv);
		return getEntriesInSameQuery(unvInfo, onScreenFilter, unvInfo, queryInfo, defaultComparator);
	}

	/**
	 * A null query gives an empty list; otherwise the query is keyed with qUnv and matched against
	 * each entry.
	 */
	private List<OnScreenFilter.OSFEntry> getEntriesInSameQuery(QueryKeyInfo.CatalogInfo osfUnv, OnScreenFilter osf, QueryKeyInfo.CatalogInfo qUnv, QueryInfo queryInfo, QueryKeyInfoComparator comparator) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "getOnScreenFilterAppliedTo(" + osfUnv + "," + osf + "," + qUnv + "," + queryInfo + "," + comparator);
		}

		if (queryInfo == null) {
			return new Vector<OnScreenFilter.OSFEntry>();
		}
		QueryKeyInfo target = new DefaultOSFRTQueryKeyImpl(qUnv, queryInfo);
		return findMatchingEntries(osfUnv, osf, target, comparator);
	}

	/**
	 * Keeps entries, in filter order, whose resolved query matches target, passing target first to
	 * the comparator; entries with no resolvable query are skipped rather than keyed.
	 */
	private List<OnScreenFilter.OSFEntry> findMatchingEntries(QueryKeyInfo.CatalogInfo osfUnv, OnScreenFilter osf, QueryKeyInfo target, QueryKeyInfoComparator comparator) {
		List<OnScreenFilter.OSFEntry> retList = new Vector<OnScreenFilter.OSFEntry>();
		if (target == null) {
			return retList;
		}
		List<? extends OnScreenFilter.OSFEntry> entries = osf.getFilterEntries();
		for (OnScreenFilter.OSFEntry entry : entries) {
			QueryInfo fInfo = resolveQueryInfo(entry);
			if (fInfo == null) {
				continue;
			}
			QueryKeyInfo current = new DefaultOSFRTQueryKeyImpl(osfUnv, fInfo);
			if (comparator.isEquals(target, current)) {
				retList.add(entry);
			}
		}
		return retList;
	}

	@Override
	public boolean isSameQueryForOSF(JetUUniverse unv, QueryInfo qInfo1, QueryInfo qInfo2) {
		QueryKeyInfo.CatalogInfo unvInfo = new DefaultOSFRTQKeyCatalogInfo(unv);
		return this.isSameQueryForOSF(unvInfo, qInfo1, unvInfo, qInfo2, defaultComparator);
	}

	@Override
	public boolean isSameQueryForOSF(QueryKeyInfo.CatalogInfo unvInfo1, QueryInfo qInfo1, QueryKeyInfo.CatalogInfo unvInfo2, QueryInfo qInfo2, QueryKeyInfoComparator sqComparator) {
		// Two null queries count as the same without consulting the comparator.
		if (qInfo1 == null && qInfo2 == null) {
			return true;
		}
		QueryKeyInfo qKeyInfo1 = new DefaultOSFRTQueryKeyImpl(unvInfo1, qInfo1);
		QueryKeyInfo qKeyInfo2 = new DefaultOSFRTQueryKeyImpl(unvInfo2, qInfo2);
		return sqComparator.isEquals(qKeyInfo1, qKeyInfo2);
	}

	/**
	 * Overrides only isCatalogInfoEquals and toString; the remaining comparison logic comes from
	 * QueryKeyInfoComparator. Catalogs match when both infos are null or both wrap the same
	 * universe object by reference, so two distinct JetUUniverse objects with identical contents
	 * do not match. A null info never matches a non-null one.
	 */
	private QueryKeyInfoComparator defaultComparator = new QueryKeyInfoComparator() {

		@Override
		public boolean isCatalogInfoEquals(QueryKeyInfo.CatalogInfo info1, QueryKeyInfo.CatalogInfo info2) {
			if (info1 == null) {
				return info2 == null;
			} else {
				if (info2 != null) {
					return info1.getCatalog() == info2.getCatalog();
				} else {
					return false;
				}
			}
		}

		@Override
		public String toString() {
			return "DEFAULT_SQ_COMPARATOR";
		}
	};

	/*----------- private definitions --------------*/
	private class DefaultOSFRTQueryKeyImpl implements QueryKeyInfo {

		/**
		 * Pairs a catalog with a query; apart from getCatalogInfo, every getter reads straight
		 * through to the QueryInfo held here.
		 */
		private final QueryKeyInfo.CatalogInfo catalogInfo;

		private final QueryInfo queryInfo;

		/**
		 * Both references are stored as given, and the getters read the QueryInfo at each call, so
		 * the key reflects its current state.
		 */
		DefaultOSFRTQueryKeyImpl(QueryKeyInfo.CatalogInfo catInfo, QueryInfo qInfo) {
			this.catalogInfo = catInfo;
			this.queryInfo = qInfo;
		}

		@Override
		public QueryKeyInfo.CatalogInfo getCatalogInfo() {
			return catalogInfo;
		}

		@Override
		public String getDataSourceName() {
			return queryInfo.getDatasourceName();
		}

		@Override
		public String getQueryName() {
			return queryInfo.getQueryName();
		}

		@Override
		public String getBVName() {
			return queryInfo.getBLName();
		}

		@Override
		public int getDataResourceType() {
			return queryInfo.getDataResoureType();
		}

	}

	/**
	 * Adapts a JetUUniverse to the catalog-info interface; getCatalog returns the very object
	 * given, which the identity test in defaultComparator depends on.
	 */
	private class DefaultOSFRTQKeyCatalogInfo implements QueryKeyInfo.CatalogInfo {

		private final JetUUniverse universe;

		public DefaultOSFRTQKeyCatalogInfo(JetUUniverse unv) {
			this.universe = unv;
		}

		@Override
		public JetUUniverse getCatalog() {
			return universe;
		}

		@Override
		public String toString() {
			// String.valueOf turns a null universe into the text null instead of throwing, which
			// keeps the trace messages that concatenate this object working.
			return String.valueOf(universe);
		}

	}

}
