package jet.export.excel.v7x;

/**
 * The rows and columns an object took when it was laid out.
 */
class OutInfo {
	/**
	 * Both stay 0 until set.
	 */
	private int rowSpace, colSpace;

	int getRowSpace() {
		return rowSpace;
	}

	void setRowSpace(int rowSpace) {
		this.rowSpace = rowSpace;
	}

	int getColSpace() {
		return colSpace;
	}

	void setColSpace(int colSpace) {
		this.colSpace = colSpace;
	}
}
