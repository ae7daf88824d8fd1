package jet.report.link;

import java.util.List;
import java.util.Vector;

import jet.icontrols.QueryInfo;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;

/**
 * Link to the content of a query (type 6): the target query and the field conditions and
 * parameters applied to it.
 */
public class ToContentValue extends NormalLinkValue {
	private QueryInfo target;
	private List<JetRptSubLink> conditions = new Vector<JetRptSubLink>();
	private List<JetRptParamLink> paramLinks = new Vector<JetRptParamLink>();

	public ToContentValue(QueryInfo target) {
		super(6);
		this.target = target;
	}

	public QueryInfo getTargetQueryInfo() {
		return target;
	}

	public List<JetRptSubLink> getTargetConditions() {
		return conditions;
	}

	public List<JetRptParamLink> getParameterLinks() {
		return paramLinks;
	}

	/**
	 * Only the target query decides emptiness; conditions and parameter links without a target
	 * still count as empty.
	 */
	public boolean isEmpty() {
		return target == null;
	}

	public NormalLinkValue cloneIt() {
		// The lists are new, but the target, the conditions and the parameter links are shared
		// with this value.
		ToContentValue v = new ToContentValue(target);
		v.conditions.addAll(conditions);
		v.paramLinks.addAll(paramLinks);
		return copyFrameTo(v);
	}
}
