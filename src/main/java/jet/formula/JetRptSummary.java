package jet.formula;

/**
 * A summary of the catalog as a formula: a function over a field at a group, optionally by a
 * special function.
 */
public class JetRptSummary extends JetRptFormula {
	private String specFunc;

	public void setExpression(String func, String field, String groupBy) {
		// Builds text such as Sum(@Amount, @Region). The group part is left out when groupBy is
		// null or empty.
		setExpression(func + "(@" + quote(field) + (groupBy == null || groupBy.length() == 0 ? "" : ", @" + quote(groupBy)) + ")");
	}

	public void setExpression(String func, String field, String groupBy, String specFunc) {
		setExpression(func, field, groupBy);
		this.specFunc = specFunc;
	}

	public String getSpecFunc() {
		return specFunc;
	}

	/**
	 * Wraps a name in double quotes when any character cannot be part of a Java identifier, so
	 * "Unit Price" is quoted and Amount is not. An empty name comes back unchanged.
	 */
	private static String quote(String n) {
		for (int i = 0; i < n.length(); i++)
			if (!Character.isJavaIdentifierPart(n.charAt(i)))
				return "\"" + n + "\"";
		return n;
	}
}
