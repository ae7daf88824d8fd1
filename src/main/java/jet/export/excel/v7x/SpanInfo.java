package jet.export.excel.v7x;

/**
 * The cells an object takes along one axis: its first row or column, how many more it reaches
 * into, and how far (report units) it goes into the last one.
 */
public class SpanInfo {
	private int index, span, expValue;

	/**
	 * span counts cells beyond the first, so 0 means one cell.
	 */
	SpanInfo(int index, int span, int expValue) {
		this.index = index;
		this.span = span;
		this.expValue = expValue;
	}

	public int getIndex() {
		return index;
	}

	public int getSpan() {
		return span;
	}

	public int getExpValue() {
		return expValue;
	}
}
