package jet.report.link;

import jet.controls.JetProperty;
import jet.report.conditionallink.JetRptConditionalLinkList;

/**
 * A report object that can carry a link: a simple one, or a list of conditional ones.
 */
public interface Linkable {
	/**
	 * Returns the property that holds this object's link.
	 */
	JetProperty getLinkProperty();

	boolean isLinkable();

	boolean isSupportNormalLink();

	boolean isSupportMasterDetailLink();

	boolean isSupportConditionalLink();

	boolean isEnableConditionalLink();

	ConditionalLinkValue getConditionalLinkValue();

	SimpleLinkValue getSimpleLinkValue();

	boolean isLinkValueEmpty();

	/**
	 * Returns the object through which this object's link is changed.
	 */
	LinkableSetAPI getLinkableSetor();

	JetRptConditionalLinkList getConditionalLinkObject();
}
