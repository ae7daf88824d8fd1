/*
 * A group of a geo map that links an area, a marker and the next, lower group. These form a singly
 * linked chain that is walked through getNextGroupInfo until it returns null.
 */
package jet.reportLogic.objectInfo.geomap;

import jet.reportLogic.objectInfo.GroupInfo;

/**
 * A group of a geo map: the group, its area and marker, and the group below it.
 */
public class GeoGroupInfo extends GroupInfo {

	private GeoAreaInfo areaInfo;
	private GeoMarkerInfo markerInfo;
	private GeoGroupInfo nextGroupInfo;
	/**
	 * Starts true; only setDataMatch changes it.
	 */
	private boolean dataMatch = true;

	public GeoAreaInfo getAreaInfo() {
		return areaInfo;
	}

	public void setAreaInfo(GeoAreaInfo areaInfo) {
		this.areaInfo = areaInfo;
	}

	public GeoMarkerInfo getMarkerInfo() {
		return markerInfo;
	}

	public void setMarkerInfo(GeoMarkerInfo markerInfo) {
		this.markerInfo = markerInfo;
	}

	public GeoGroupInfo getNextGroupInfo() {
		return nextGroupInfo;
	}

	public void setNextGroupInfo(GeoGroupInfo nextGroupInfo) {
		this.nextGroupInfo = nextGroupInfo;
	}

	public boolean isDataMatch() {
		return dataMatch;
	}

	public void setDataMatch(boolean dataMatch) {
		this.dataMatch = dataMatch;
	}

	/**
	 * Every geo group passes 0 as the third argument of the GroupInfo constructor.
	 */
	public GeoGroupInfo(String blName, String groupBy) {
		super(blName, groupBy, 0);
	}
}
