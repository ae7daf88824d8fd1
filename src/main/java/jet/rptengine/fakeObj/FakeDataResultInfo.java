package jet.rptengine.fakeObj;

import jet.dataengine.api.Group;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.impl.DataResultInfoImpl;

/**
 * The data result given to a container for which no data was queried.
 */
public class FakeDataResultInfo extends DataResultInfoImpl {
	/**
	 * The group tree and resource info are set as given, with no data behind them.
	 */
	public FakeDataResultInfo(Group groupTree, IDCResourceInfo dcResourceInfo) {
		setGroupTree(groupTree);
		setDCResourceInfo(dcResourceInfo);
	}
}
