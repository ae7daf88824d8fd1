package jet.report;

/**
 * Sizes of one column or row of total cells of an old-form crosstab: the largest cell width or
 * height, and the largest width (height) of each summary field position.
 */
public class CrosstabCellInfo {
	public int maxWidth;
	public int maxHeight;
	/**
	 * Both arrays start empty rather than null, so they can be merged with other arrays without a
	 * null check.
	 */
	public int[] colWidths = new int[0];
	public int[] rowHeights = new int[0];
}
