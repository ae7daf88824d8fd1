package jet.rptengine.util;

import java.util.List;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataservice.api.FCValLstQueryOption;
import jet.dataservice.api.JDenyListProvider;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.universe.JetUUniverse;
import jet.controls.JetObject;

/**
 * The value lists of on-screen filters (filter controls) and what a change of one filter does
 * to the others.
 */
public class OnScreenFilterTool {
	/** The fields the filters filter by in the data container, as column names of its query. */
	public static List<ColumnNameDataResourceTypeInfo> getColumnNameForOnScreenFilter(JetUUniverse universe,
			List<OnScreenFilter> osfs, IDataContainer dc) {
		List<ColumnNameDataResourceTypeInfo> ret = new Vector<ColumnNameDataResourceTypeInfo>();
		DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc);
		QueryInfo dcQuery = ds == null ? null : ds.getQueryInfo();
		for (OnScreenFilter osf : osfs) {
			for (OnScreenFilter.OSFEntry e : osf.getFilterEntries()) {
				QueryInfo q = e.getQueryInfo();
				// An entry on another query than the container's is skipped; an entry without a
				// query, or a container without a data set, takes every entry.
				if (dcQuery != null && q != null && !q.isEquals(dcQuery))
					continue;
				for (OSFField f : e.getFieldsList())
					ret.add(new ColumnNameDataResourceTypeInfo(f.getFieldName(), q, q != null && q.getDataResoureType() != 0,
							"OnScreenFilter", null));
			}
		}
		return ret;
	}

	public static int registForFCValueList(JetUUniverse universe, JetRptReport report, ReportViewCenter viewCenter,
			DataChannelManager dcm, OSFWithDcManager osfm, OnScreenFilter osf, FCValLstQueryOption option,
			JDenyListProvider denyList, Object catalogKey, ISecurityProvider security) throws JRScheduleException,
			DSException {
		// No instance name is given to the full form.
		return registForFCValueList(universe, report, viewCenter, dcm, osfm, osf, option, denyList, catalogKey, security,
				null);
	}

	/**
	 * Registers the value list of the filter: the values of its mapping name under the queries of
	 * the data containers it applies to. @return the id of the list, -1 when it applies to none
	 */
	public static int registForFCValueList(JetUUniverse universe, JetRptReport report, ReportViewCenter viewCenter,
			DataChannelManager dcm, OSFWithDcManager osfm, OnScreenFilter osf, FCValLstQueryOption option,
			JDenyListProvider denyList, Object catalogKey, ISecurityProvider security, String osfInstName)
			throws JRScheduleException, DSException {
		List<String> dcs = osfm.getDataContainerNames(osf);
		Vector ids = new Vector();
		// Query ids are kept once each, in the order first met over the containers.
		for (String dcName : dcs) {
			JetObject o = report.nameToObject(dcName);
			// Names that resolve to no data container add no query ids.
			if (!(o instanceof IDataContainer))
				continue;
			List l = dcm.getFetcher().getQueryIds((IDataContainer) o, false);
			for (int i = 0; l != null && i < l.size(); i++)
				if (!ids.contains(l.get(i)))
					ids.addElement(l.get(i));
		}
		if (ids.isEmpty())
			return -1;
		int[] q = new int[ids.size()];
		// The fetcher's query ids must be Numbers, or this cast fails.
		for (int i = 0; i < q.length; i++)
			q[i] = ((Number) ids.elementAt(i)).intValue();
		// The full list of container names is passed, including those skipped above.
		return dcm.registFCQry(q, option, dcs);
	}

	/**
	 * The instance names of the other filters whose choices a new value of the filter may leave
	 * without data: those on a data container it applies to that have a selection.
	 */
	public static List<String> getShouldClearFCs(JetUUniverse universe, JetRptReport report,
			ReportViewCenter viewCenter, DataChannelManager dcm, OSFWithDcManager osfm, OnScreenFilter osf,
			IOnScreenFilterValue newValues, JDenyListProvider denyList, Object catalogKey, ISecurityProvider security) {
		List<String> ret = new Vector<String>();
		for (String dc : osfm.getDataContainerNames(osf)) {
			for (OnScreenFilter f : osfm.getOnScreenFilters(dc)) {
				// Compared by identity; a filter that is not a JetObject has no instance name and
				// is left out.
				if (f == osf || !(f instanceof JetObject))
					continue;
				IOnScreenFilterValue v = f.getCurrentSelectionValue();
				String n = ((JetObject) f).getInstName();
				// Only filters with a non-empty selection are listed, each once even when it
				// shares several containers with this filter.
				if (v != null && v.getValues() != null && !v.getValues().isEmpty() && !ret.contains(n))
					ret.add(n);
			}
		}
		return ret;
	}
}
