/*
 * Declares lookups of the data containers in a report that an on-screen filter, or one of its
 * entries, can apply to or is applied to, and comparisons of queries for filtering. Every lookup
 * but getOnScreenFilterEntriesInSameQuery comes in two forms. One form resolves against a
 * JetUUniverse. The other takes catalog info for each side plus a QueryKeyInfoComparator that the
 * caller supplies.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OnScreenFilter;
import jet.universe.JetUUniverse;
import jet.util.QueryKeyInfo;
import jet.util.QueryKeyInfoComparator;

/**
 * On-screen filters of data containers.
 */
public interface OnScreenFilterLogic {

	List<IDataContainer> getOnScreenFilterCanApplyTo(JetUUniverse unv, OnScreenFilter osf, IReport iReport);

	List<IDataContainer> getOnScreenFilterCanApplyTo(QueryKeyInfo.CatalogInfo osfUnv, OnScreenFilter osf, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, QueryKeyInfoComparator sqComparator);

	List<IDataContainer> getOSFEntryCanApplyTo(JetUUniverse unv, OnScreenFilter.OSFEntry osfEntry, IReport iReport);

	List<IDataContainer> getOSFEntryCanApplyTo(QueryKeyInfo.CatalogInfo osfUnv, OnScreenFilter.OSFEntry osfEntry, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, QueryKeyInfoComparator sqComparator);

	List<IDataContainer> getSameQueryDataContainerForOSF(JetUUniverse unv, QueryInfo qInfo, IReport iReport);

	List<IDataContainer> getSameQueryDataContainerForOSF(QueryKeyInfo.CatalogInfo qInfoUnv, QueryInfo qInfo, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, QueryKeyInfoComparator sqComparator);

	List<IDataContainer> getOnScreenFilterAppliedTo(JetUUniverse unv, OnScreenFilter osf, IReport iReport, boolean recheckSameQuery);

	/**
	 * Besides the report, this form takes the report's id as a separate string; both forms take
	 * the recheckSameQuery flag.
	 */
	List<IDataContainer> getOnScreenFilterAppliedTo(QueryKeyInfo.CatalogInfo osfUnv, OnScreenFilter osf, String ireportId, IReport iReport, QueryKeyInfo.CatalogInfo rptUnv, boolean recheckSameQuery, QueryKeyInfoComparator sqComparator);

	/**
	 * This one has no catalog-info form, and it returns filter entries, not data containers.
	 */
	List<OnScreenFilter.OSFEntry> getOnScreenFilterEntriesInSameQuery(JetUUniverse unv, OnScreenFilter onScreenFilter, QueryInfo queryInfo);

	boolean isSameQueryForOSF(JetUUniverse unv, QueryInfo qInfo1, QueryInfo qInfo2);

	boolean isSameQueryForOSF(QueryKeyInfo.CatalogInfo unvInfo1, QueryInfo qInfo1, QueryKeyInfo.CatalogInfo unvInfo2, QueryInfo qInfo2, QueryKeyInfoComparator sqComparator);
}
