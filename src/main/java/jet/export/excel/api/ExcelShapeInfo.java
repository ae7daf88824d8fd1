package jet.export.excel.api;

/**
 * A drawn shape: its type (1 line, 2 box, 3 oval, 4 arc, 30 round box), outline and fill; the
 * corner of a round box in inches.
 */
public class ExcelShapeInfo {
	private int type;
	private LineStyle border;
	/**
	 * Null leaves the shape unfilled.
	 */
	private FillInfo fill;
	/**
	 * In inches; the sheet multiplies by 72 for points and rounds corners only above 0.
	 */
	private double roundBoxCorner;

	ExcelShapeInfo(int type, LineStyle border) {
		this.type = type;
		this.border = border;
	}

	public void setFill(FillInfo fill) {
		this.fill = fill;
	}

	public void setRoundBoxCorner(double roundBoxCorner) {
		this.roundBoxCorner = roundBoxCorner;
	}

	int getType() {
		return type;
	}

	LineStyle getBorder() {
		return border;
	}

	FillInfo getFill() {
		return fill;
	}

	double getRoundBoxCorner() {
		return roundBoxCorner;
	}
}
