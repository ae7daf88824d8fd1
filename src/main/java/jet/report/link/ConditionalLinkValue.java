package jet.report.link;

import java.util.List;

import jet.dataengine.api.expression.IExpression;

/**
 * Links chosen by condition: the first item whose condition holds gives the link, else the
 * default link.
 */
public interface ConditionalLinkValue {
	interface CLinkItem {
		IExpression getConditionExpression();

		SimpleLinkValue getLinkValue();

		/**
		 * Same as getLinkValue.
		 */
		default SimpleLinkValue getSimpleLinkValue() {
			return getLinkValue();
		}
	}

	List<? extends CLinkItem> getAllConditionalLinkItems();

	SimpleLinkValue getDefaultLinkValue();

	/** No conditional item and no default link. */
	default boolean isEmpty() {
		List<? extends CLinkItem> items = getAllConditionalLinkItems();
		return (items == null || items.isEmpty()) && getDefaultLinkValue() == null;
	}
}
