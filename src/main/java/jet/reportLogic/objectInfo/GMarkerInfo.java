package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

/**
 * A marker group of a Google map: the group, the marker's properties, its behaviors and the
 * marker of its sub-group.
 */
public class GMarkerInfo extends GroupInfo {

	private List<EventToActionInfo> behaviorList = new Vector<EventToActionInfo>();
	/**
	 * Null at the deepest group, so following sub-markers ends there.
	 */
	private GMarkerInfo subGMarkerInfo;
	private boolean dataMatch = true;

	public List<EventToActionInfo> getBehaviorList() {
		return behaviorList;
	}

	public void setBehaviorList(List<EventToActionInfo> behaviorList) {
		// Replaces the list outright. Passing null makes getBehaviorList return null.
		this.behaviorList = behaviorList;
	}

	public GMarkerInfo getSubGMarkerInfo() {
		return subGMarkerInfo;
	}

	public void setSubGMarkerInfo(GMarkerInfo subGMarkerInfo) {
		this.subGMarkerInfo = subGMarkerInfo;
	}

	public boolean isDataMatch() {
		return dataMatch;
	}

	public void setDataMatch(boolean dataMatch) {
		this.dataMatch = dataMatch;
	}

	public GMarkerInfo(String blName, String groupBy) {
		// Always passes 0 as the last argument to GroupInfo.
		super(blName, groupBy, 0);
	}

	/**
	 * Sets a property to a plain value given as its unit string.
	 */
	public void setNormalValue(String name, String unitString) {
		// The unit string is passed as both arguments of the value info.
		setProperty(name, JPropValueInfoImpl.createNormalValueInfo(unitString, unitString));
	}
}
