package jet.report.link;

import jet.report.filter.JetFilterExpression;

/**
 * Changes the link of a Linkable object.
 */
public interface LinkableSetAPI {
	/**
	 * Sets the simple link; clearOld drops the old normal and master-detail parts first. owner is
	 * the object the value came from, or null.
	 */
	void setSimpleLinkValue(SimpleLinkValue value, boolean clearOld, Object owner);

	/**
	 * Replaces the conditional links with the given condition to link pairs (null clears them).
	 */
	void setConditionalLinkValue(java.util.List<JetFilterExpression> conditions, java.util.List<SimpleLinkValue> links);

	void setEnableConditionLink(boolean enable, Object owner);
}
