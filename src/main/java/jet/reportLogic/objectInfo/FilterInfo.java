/*
 * Holds one immutable filter condition; all seven parts are set once in the constructor and only
 * read back, with no checks, so any of the strings may be null.
 */
package jet.reportLogic.objectInfo;

/**
 * One filter condition: [not] function(field1) operator value, joined to the next by "more".
 */
public class FilterInfo {

	private final boolean not;
	private final String function;
	private final String fieldName1;
	private final String fieldName2;
	private final String operator;
	private final String value;
	private final String more;

	/**
	 * Arguments are stored as given; fieldName1 and fieldName2 are kept as separate parts and
	 * never compared or merged.
	 */
	public FilterInfo(boolean not, String function, String fieldName1, String fieldName2, String operator,
			String value, String more) {
		this.not = not;
		this.function = function;
		this.fieldName1 = fieldName1;
		this.fieldName2 = fieldName2;
		this.operator = operator;
		this.value = value;
		this.more = more;
	}

	public boolean isNot() {
		return not;
	}

	public String getFunction() {
		return function;
	}

	public String getFieldName1() {
		return fieldName1;
	}

	public String getFieldName2() {
		return fieldName2;
	}

	public String getOperator() {
		return operator;
	}

	public String getValue() {
		return value;
	}

	public String getMore() {
		return more;
	}
}
