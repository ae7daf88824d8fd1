package jet.report.conditionallink;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptContainer;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;

/**
 * The conditional links of a linkable object; an item without condition is the "other" link
 * used when no condition holds.
 */
public class JetRptConditionalLinkList extends JetRptContainer implements ConditionalLinkValue {

	/**
	 * Items without a condition are left out. The list is new on each call, so changing it leaves
	 * the children untouched.
	 */
	public List<JetRptConditionalLinkItem> getAllConditionalLinkItems() {
		List<JetRptConditionalLinkItem> ret = new Vector<JetRptConditionalLinkItem>();
		for (JetObject o : children)
			if (o instanceof JetRptConditionalLinkItem && ((JetRptConditionalLinkItem) o).getConditionJExp() != null)
				ret.add((JetRptConditionalLinkItem) o);
		return ret;
	}

	/**
	 * If several items lack a condition, only the first one counts.
	 */
	public JetRptConditionalLinkItem getOtherConditionalLinkItem() {
		for (JetObject o : children)
			if (o instanceof JetRptConditionalLinkItem && ((JetRptConditionalLinkItem) o).getConditionJExp() == null)
				return (JetRptConditionalLinkItem) o;
		return null;
	}

	/**
	 * With no "other" item there is no default link, so this gives null.
	 */
	public SimpleLinkValue getDefaultLinkValue() {
		JetRptConditionalLinkItem other = getOtherConditionalLinkItem();
		return other == null ? null : other.getLinkValue();
	}

	public void removeAllItems() {
		// Walks from the end so that each removal does not shift the indices still to be visited.
		for (int i = children.size(); --i >= 0;)
			remove(children.elementAt(i));
	}

	/**
	 * The linkable object this list belongs to: the owner of the property that refers to it.
	 */
	public Linkable getLinkableOwner() {
		// An object referring to this list wins over the parent.
		for (JetObject ref : getRefObjects())
			if (ref instanceof Linkable)
				return (Linkable) ref;
		return getParent() instanceof Linkable ? (Linkable) getParent() : null;
	}

	public String getInstancePrefix() {
		return "ConditionalLinkList";
	}
}
