/*
 * Extends the base object info with an area's color-by and label-by settings and its list of
 * event-to-action behaviors. Color-by and label-by start null, while the behavior list starts as
 * an empty Vector.
 */
package jet.reportLogic.objectInfo.geomap;

import java.util.List;
import java.util.Vector;

import jet.reportLogic.objectInfo.AbstractObjectInfo;
import jet.reportLogic.objectInfo.EventToActionInfo;

/**
 * An area of a geo map: its properties, color-by and label-by settings and behaviors.
 */
public class GeoAreaInfo extends AbstractObjectInfo {

	private GeoColorByInfo colorBy;
	private GeoSettingByInfo labelBy;
	private List<EventToActionInfo> behaviorList = new Vector<EventToActionInfo>();

	public GeoColorByInfo getColorBy() {
		return colorBy;
	}

	public void setColorBy(GeoColorByInfo colorBy) {
		this.colorBy = colorBy;
	}

	public List<EventToActionInfo> getBehaviorList() {
		return behaviorList;
	}

	/**
	 * Stores the list as given, so a null argument makes getBehaviorList return null.
	 */
	public void setBehaviorList(List<EventToActionInfo> behaviorList) {
		this.behaviorList = behaviorList;
	}

	public GeoSettingByInfo getLabelBy() {
		return labelBy;
	}

	/**
	 * Sets the value that getLabelBy returns.
	 */
	public void setLableBy(GeoSettingByInfo labelBy) {
		this.labelBy = labelBy;
	}
}
