package jet.reportLogic.objectInfo.vctobject;

/**
 * A legend pattern of a visual crosstab, bound to a business logic column.
 */
public class VCTLegendPatternInfo {

	/**
	 * Fixed at construction; nothing checks it for null.
	 */
	private final String blColumnName;

	public VCTLegendPatternInfo(String blColumnName) {
		this.blColumnName = blColumnName;
	}

	public String getBlColumnName() {
		return blColumnName;
	}
}
