/*
 * A color-by setting whose info type is always 3, carrying a list of customized gradient colors
 * that starts empty.
 */
package jet.reportLogic.objectInfo.geomap;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

/**
 * Color-by setting of a geo map, with the customized gradient colors.
 */
public class GeoColorByInfo extends GeoSettingByInfo {

	private List<Color> customizedGradientColorList = new Vector<Color>();

	public List<Color> getCustomizedGradientColorList() {
		return customizedGradientColorList;
	}

	/**
	 * The list is kept as given, and a null argument is not replaced.
	 */
	public void setCustomizedGradientColorList(List<Color> customizedGradientColorList) {
		this.customizedGradientColorList = customizedGradientColorList;
	}

	/**
	 * Passes 3, so getInfoType identifies this as a color setting.
	 */
	public GeoColorByInfo() {
		super(3);
	}
}
