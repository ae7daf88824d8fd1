package jet.reportLogic.objectInfo.osf;

import jet.icontrols.QueryInfo;
import jet.report.osf.DefaultOSFEntryImpl;

/**
 * An entry of an on-screen filter: the query and the fields it filters by.
 */
public class OSFEntryInfo extends DefaultOSFEntryImpl<OSFFieldInfo> {


	public OSFEntryInfo(QueryInfo queryInfo) {
		// The base type parameter makes every entry field an OSFFieldInfo.
		super(queryInfo);
	}
}
