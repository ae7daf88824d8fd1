package jet.reportLogic.objectInfo;

/**
 * A special aggregate of a crosstab: a percentage, permillage or difference (the function) of
 * another aggregate, over a range of depths given by its type, refer and breakBy.
 */
public class CTSpecialFldInfo extends CTSumFldInfo {

	/**
	 * type, function and isX are fixed. breakBy and refer can change after creation.
	 */
	private final int type;
	private final int function;
	private int breakBy;
	private int refer;
	private int referIndex;
	private final boolean isX;

	public CTSpecialFldInfo(String relativeField, String aggFunc, int type, int function, int breakBy, int refer,
			int referIndex, boolean isX) {
		super(relativeField, aggFunc);
		this.type = type;
		this.function = function;
		this.breakBy = breakBy;
		this.refer = refer;
		this.referIndex = referIndex;
		this.isX = isX;
	}

	public int get_type() {
		return type;
	}

	/**
	 * CrosstableInfo names 0 Percentage, 1 Permillage and 2 Difference. Any other value falls back
	 * to the aggregate function.
	 */
	public int get_function() {
		return function;
	}

	public int get_breakBy() {
		return breakBy;
	}

	public void set_breakBy(int breakBy) {
		this.breakBy = breakBy;
	}

	public int get_refer() {
		return refer;
	}

	public void set_refer(int refer) {
		this.refer = refer;
	}

	public int get_referIndex() {
		return referIndex;
	}

	public boolean get_isX() {
		return isX;
	}
}
