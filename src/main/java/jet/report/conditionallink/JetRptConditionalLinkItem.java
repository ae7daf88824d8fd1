/*
 * Represents one conditional link, with its condition taken from the first filter-expression child
 * and its target kept in linkProps; getLinkableOwner reaches the owning object through the parent
 * JetRptConditionalLinkList.
 */
package jet.report.conditionallink;

import com.mirevo.util.JRLog;

import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.JetLinkProperties;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;

/**
 * One conditional link: its condition (a filter expression child) and the link it gives.
 */
public class JetRptConditionalLinkItem extends JetRptContainer implements ConditionalLinkValue.CLinkItem {
	/**
	 * Holds this item's link target; getLinkValue and setLinkValue convert it to and from a
	 * SimpleLinkValue.
	 */
	private final JetLinkProperties linkProps = new JetLinkProperties(this, true, true, false);

	/**
	 * A null result marks the item without a condition, which JetRptConditionalLinkList returns as
	 * its "other" link.
	 */
	public JetFilterExpression getConditionJExp() {
		for (JetObject o : children)
			if (o instanceof JetFilterExpression)
				return (JetFilterExpression) o;
		return null;
	}

	public IExpression getConditionExpression() {
		try {
			return JetFilterExpressionToolKit.convertToIExpression(getConditionJExp());
		} catch (ConditionException e) {
			// A condition that fails to convert is logged when level-2 error logging is on, and
			// null is returned instead of an exception.
			if (JRLog.isError(2))
				JRLog.error(2, 2200101, null, e);
			return null;
		}
	}

	public SimpleLinkValue getLinkValue() {
		return linkProps.toSimpleLinkValue();
	}

	public void setLinkValue(SimpleLinkValue value) {
		linkProps.setSimpleLinkValue(value, true, this);
	}

	public Linkable getLinkableOwner() {
		// Gives null unless the parent is a JetRptConditionalLinkList.
		return getParent() instanceof JetRptConditionalLinkList ? ((JetRptConditionalLinkList) getParent()).getLinkableOwner() : null;
	}

	public String getInstancePrefix() {
		return "ConditionalLinkItem";
	}
}
