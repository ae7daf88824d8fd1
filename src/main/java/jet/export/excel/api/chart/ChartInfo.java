package jet.export.excel.api.chart;

import java.awt.Image;

/**
 * A chart of a report as a sheet takes it: its chart types with their series, and the picture
 * of the chart.
 */
public class ChartInfo {
	private TypeInfo[] types;
	private Image image;

	/**
	 * The array and image are kept as given, so later changes to them show through.
	 */
	ChartInfo(TypeInfo[] types, Image image) {
		this.types = types;
		this.image = image;
	}

	public TypeInfo[] getTypeList() {
		return types;
	}

	/** the chart as drawn in the report */
	public Image getImage() {
		return image;
	}
}
