/*
 * Wraps the conditional-link state of one crosstab field in a holder with final fields. The list
 * is kept as given and not copied. CrosstableInfo builds one for each field it reads, through of.
 */
package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

import jet.report.JetRptField;
import jet.report.filter.JetFilterExpression;

/**
 * The conditional links of a crosstab field: whether they are on, and the link conditions.
 */
public class CTObjectPropertyInfo {

	private final boolean enableConditionalLink;
	private final List<JetFilterExpression> conditionalLinks;

	public CTObjectPropertyInfo(boolean enableConditionalLink, List<JetFilterExpression> conditionalLinks) {
		this.enableConditionalLink = enableConditionalLink;
		this.conditionalLinks = conditionalLinks;
	}

	/**
	 * The links of the field.
	 */
	static CTObjectPropertyInfo of(JetRptField field) {
		// The list that of builds is never null: a field with no conditional link object gets an
		// empty list, and only children that are filter expressions are copied into it.
		List<JetFilterExpression> links = new Vector<JetFilterExpression>();
		if (field.getConditionalLinkObject() != null)
			for (Object o : field.getConditionalLinkObject().getChildren())
				if (o instanceof JetFilterExpression)
					links.add((JetFilterExpression) o);
		return new CTObjectPropertyInfo(field.isEnableConditionalLink(), links);
	}

	public boolean isEnableConditionalLink() {
		return enableConditionalLink;
	}

	public List<JetFilterExpression> getConditionalLinks() {
		return conditionalLinks;
	}
}
