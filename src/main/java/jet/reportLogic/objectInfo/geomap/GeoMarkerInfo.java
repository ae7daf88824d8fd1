/*
 * Extends the base object info with a marker's color-, size-, shape- and label-by settings and its
 * event-to-action behaviors. The four settings start null, and the behavior list starts as an
 * empty Vector. Size-by and label-by use the plain setting type, while color and shape use their
 * own subclasses.
 */
package jet.reportLogic.objectInfo.geomap;

import java.util.List;
import java.util.Vector;

import jet.reportLogic.objectInfo.AbstractObjectInfo;
import jet.reportLogic.objectInfo.EventToActionInfo;

/**
 * A marker of a geo map: its properties, color-, size-, shape- and label-by settings and
 * behaviors.
 */
public class GeoMarkerInfo extends AbstractObjectInfo {

	private GeoColorByInfo colorBy;
	private GeoSettingByInfo sizeBy;
	private GeoMarkerShapeBy shapeBy;
	private GeoSettingByInfo labelBy;
	private List<EventToActionInfo> behaviorList = new Vector<EventToActionInfo>();

	public GeoColorByInfo getColorBy() {
		return colorBy;
	}

	public void setColorBy(GeoColorByInfo colorBy) {
		this.colorBy = colorBy;
	}

	public GeoSettingByInfo getSizeBy() {
		return sizeBy;
	}

	public void setSizeBy(GeoSettingByInfo sizeBy) {
		this.sizeBy = sizeBy;
	}

	public GeoMarkerShapeBy getShapeBy() {
		return shapeBy;
	}

	public void setShapeBy(GeoMarkerShapeBy shapeBy) {
		this.shapeBy = shapeBy;
	}

	public List<EventToActionInfo> getBehaviorList() {
		return behaviorList;
	}

	public void setBehaviorList(List<EventToActionInfo> behaviorList) {
		// Kept as given, so a null argument makes getBehaviorList return null.
		this.behaviorList = behaviorList;
	}

	public GeoSettingByInfo getLabelBy() {
		return labelBy;
	}

	/**
	 * Sets the label-by setting that getLabelBy returns.
	 */
	public void setLableBy(GeoSettingByInfo labelBy) {
		this.labelBy = labelBy;
	}
}
