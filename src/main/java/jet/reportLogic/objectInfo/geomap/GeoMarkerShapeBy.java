package jet.reportLogic.objectInfo.geomap;

/**
 * Shape-by setting of geo map markers.
 */
public class GeoMarkerShapeBy extends GeoSettingByInfo {


	public GeoMarkerShapeBy() {
		// Type 4 marks the shape setting.
		super(4);
	}
}
