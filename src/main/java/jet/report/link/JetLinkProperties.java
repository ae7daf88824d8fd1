/*
 * Keeps a linkable object's link settings as properties created on the owner, and translates
 * between them and value objects. toSimpleLinkValue reads the normal link, the two
 * target-component tables and the encoded master-detail string into a SimpleLinkValue, and
 * setSimpleLinkValue writes one back. Conditional links live in a JetRptConditionalLinkList
 * reached through a reference property. The three support flags limit which parts are read and
 * which names fillIndecialMap numbers, while the constructor always creates every property.
 */
package jet.report.link;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.QueryInfoImpl;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JetLink;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.filter.JetFilterExpression;

/**
 * The link properties of a linkable object and their value form (SimpleLinkValue,
 * ConditionalLinkValue).
 */
public class JetLinkProperties implements LinkableSetAPI {
	/**
	 * Name order fixes the index order in fillIndecialMap, and the constructor takes names by
	 * position.
	 */
	static final String[] NORMAL = { "Link", "LinkTargetCompCondition", "LinkTargetCompCondition2", "LinkDefTargetCompInst",
			"LinkURLTargetFrame", "LinkCustomizedTargetFrame" };
	static final String[] MASTERDETAIL = { "MasterDetailLink" };
	static final String[] CONDITIONAL = { "ConditionalLink", "EnableConditionalLink" };

	private final JetObject owner;
	/**
	 * These flags are set once in the constructor; they gate reading and conditional enabling but
	 * do not decide which properties exist.
	 */
	private final boolean normal, masterDetail, conditional;

	public JetLink link;
	public JetMappingTable linkTargetCompCondition;
	public JetMappingTable linkTargetCompCondition2;
	public JetString linkDefTargetCompInst;
	public JetEnumeration linkURLTargetFrame;
	public JetString linkCustomizedTargetFrame;
	public JetString masterDetailLink;
	public JetQualifyReference conditionLink;
	public JetBoolean enableConditionalLink;

	public JetLinkProperties(JetObject owner) {
		this(owner, true, true, true);
	}

	public JetLinkProperties(JetObject owner, boolean normal, boolean masterDetail, boolean conditional) {
		this.owner = owner;
		this.normal = normal;
		this.masterDetail = masterDetail;
		this.conditional = conditional;
		link = new JetLink(owner, NORMAL[0]);
		linkTargetCompCondition = new JetMappingTable(owner, NORMAL[1]);
		linkTargetCompCondition2 = new JetMappingTable(owner, NORMAL[2]);
		linkDefTargetCompInst = new JetString(owner, NORMAL[3]);
		linkURLTargetFrame = new JetEnumeration(owner, NORMAL[4]);
		// Each frame name maps to its position, with 0 as the default; buildNormal also falls back
		// to 0 when the stored value is not an Integer.
		String[] frames = EnumerationConstant.FORM_TARGET;
		for (int i = 0; i < frames.length; i++)
			linkURLTargetFrame.add(frames[i], Integer.valueOf(i));
		linkURLTargetFrame.set(Integer.valueOf(0));
		linkCustomizedTargetFrame = new JetString(owner, NORMAL[5]);
		masterDetailLink = new JetString(owner, MASTERDETAIL[0]);
		conditionLink = new JetQualifyReference(owner, CONDITIONAL[0]);
		enableConditionalLink = new JetBoolean(owner, CONDITIONAL[1], false);
	}

	/**
	 * Numbers all link properties after the entries of map; returns the next free index.
	 */
	public static int fillIndecialMap(HashMap<String, Integer> map) {
		return fillIndecialMap(true, true, true, map);
	}

	public static int fillIndecialMap(boolean normal, boolean masterDetail, boolean conditional, HashMap<String, Integer> map) {
		// Example: an empty map with all flags set gives the six normal names 0–5,
		// MasterDetailLink 6 and the two conditional names 7–8, and returns 9. With only the
		// conditional flag set, the conditional names get 0–1.
		int index = map.size();
		if (normal)
			for (String n : NORMAL)
				map.put(n, Integer.valueOf(index++));
		if (masterDetail)
			for (String n : MASTERDETAIL)
				map.put(n, Integer.valueOf(index++));
		if (conditional)
			for (String n : CONDITIONAL)
				map.put(n, Integer.valueOf(index++));
		return index;
	}

	public boolean isSupportNormalLink() {
		return normal;
	}

	public boolean isSupportMasterDetailLink() {
		return masterDetail;
	}

	public boolean isSupportConditionalLink() {
		return conditional;
	}

	public boolean isEnableConditionalLink() {
		// The stored enable flag counts only when conditional links are supported.
		return conditional && enableConditionalLink.get();
	}

	public boolean isLinkValueEmpty() {
		// With conditional links on, only the condition list matters: a null list or one without
		// items counts as empty even if a simple link is stored.
		if (isEnableConditionalLink()) {
			JetRptConditionalLinkList l = (JetRptConditionalLinkList) conditionLink.getObject();
			return l == null || l.getAllConditionalLinkItems().isEmpty();
		}
		SimpleLinkValue v = toSimpleLinkValue();
		return v == null || v.isEmpty();
	}

	public ConditionalLinkValue toConditionalLinkValue() {
		return isEnableConditionalLink() ? (JetRptConditionalLinkList) conditionLink.getObject() : null;
	}

	/**
	 * Builds the link value from the stored properties; null when nothing is set.
	 */
	public SimpleLinkValue toSimpleLinkValue() {
		NormalLinkValue n = normal ? buildNormal() : null;
		// The master-detail part is decoded from the stored string; when both parts are null,
		// there is no link value at all.
		MasterDetailLinkValue md = masterDetail ? MasterDetailLinkValue.decode(masterDetailLink.get()) : null;
		if (n == null && md == null)
			return null;
		return new SimpleLinkValue(n, md);
	}

	private NormalLinkValue buildNormal() {
		SubReportLinks l = link.getLink();
		// The link type picks the value kind: 0 and 2 give a report link, 1 and 3 a URL link, and
		// 6 a content link. Any other type gives no normal part and skips the frame settings.
		int type = l.getLinkType();
		NormalLinkValue ret;
		if (type == 0 || type == 2) {
			// Type 2 sets the first ToReportValue flag and type 0 leaves it false;
			// setSimpleLinkValue writes the type back through getNormalLinkType.
			ToReportValue r = new ToReportValue(type == 2, l.getFileName(), l.getInstName(), l.getViewName());
			r.setDefaultTargetCompInstName(linkDefTargetCompInst.get());
			addParamLinks(l, r.getParameterLinks());
			Map<String, List<String>> conds = linkTargetCompCondition.getMappingHash();
			Map<String, List<String>> items = linkTargetCompCondition2.getMappingHash();
			// Each key of the first table is one target component instance with its encoded field
			// conditions. A key that is also in the second table turns on the mapping table with
			// those items, so each TargetCondition read here holds exactly one instance.
			for (Map.Entry<String, List<String>> e : conds.entrySet()) {
				ToReportValue.TargetCondition tc = new ToReportValue.TargetCondition();
				tc.getTargetComponentInsts().add(e.getKey());
				decodeSubLinks(e.getValue(), tc.getFieldConditions());
				List<String> it = items.get(e.getKey());
				if (it != null) {
					tc.setEnableMappingTable(true);
					decodeSubLinks(it, tc.getMappingTableItems());
				}
				r.getTargetConditions().add(tc);
			}
			ret = r;
		} else if (type == 1 || type == 3) {
			ret = new ToURLValue(type == 3, l.getURLPatternList());
		} else if (type == 6) {
			// The content target is stored as a catalog/datasource/query string. Example: "c/d/q"
			// gives QueryInfoImpl("c","d","q"), parts after the third are ignored, and fewer than
			// three parts give null query info.
			String[] q = l.getFileName() == null ? new String[0] : l.getFileName().split("/", -1);
			ToContentValue c = new ToContentValue(q.length < 3 ? null : new QueryInfoImpl(q[0], q[1], q[2]));
			List<JetRptSubLink> links = l.getLinks();
			if (links != null)
				for (JetRptSubLink s : links) {
					// Parameter links become parameter links, and every other sub-link becomes a
					// target condition; setSimpleLinkValue merges them back into one list.
					if (s instanceof JetRptParamLink)
						c.getParameterLinks().add((JetRptParamLink) s);
					else
						c.getTargetConditions().add(s);
				}
			ret = c;
		} else {
			return null;
		}
		Object frame = linkURLTargetFrame.get();
		// The frame is applied after the branch, so it holds for all three link kinds.
		ret.setTargetFrame(frame instanceof Integer ? ((Integer) frame).intValue() : 0, linkCustomizedTargetFrame.get());
		return ret;
	}

	private static void addParamLinks(SubReportLinks l, List<JetRptParamLink> to) {
		List<JetRptSubLink> links = l.getLinks();
		if (links != null)
			for (JetRptSubLink s : links)
				if (s instanceof JetRptParamLink)
					to.add((JetRptParamLink) s);
	}

	/**
	 * Each code becomes a fresh editable sub-link filled by decodeFromString; encodeSubLinks does
	 * the reverse with encodeToString.
	 */
	private static void decodeSubLinks(List<String> codes, List<JetRptSubLink> to) {
		if (codes == null)
			return;
		for (String code : codes) {
			JetRptSubLink s = new JetRptSubLink();
			s.setEditable();
			s.decodeFromString(code);
			to.add(s);
		}
	}

	private static List<String> encodeSubLinks(List<? extends JetRptSubLink> links) {
		List<String> ret = new Vector<String>();
		for (JetRptSubLink s : links)
			ret.add(s.encodeToString());
		return ret;
	}

	public void setSimpleLinkValue(SimpleLinkValue value, boolean clearOld, Object ownerObj) {
		// A null value always clears the stored link. Otherwise clearOld decides whether old
		// target conditions and master-detail text are removed before new entries are added.
		if (clearOld || value == null) {
			link.setNormalLink(-1, null, null, null, null, null);
			linkTargetCompCondition.clearMapping();
			linkTargetCompCondition2.clearMapping();
			linkDefTargetCompInst.set("");
			masterDetailLink.set("");
		}
		if (value == null)
			return;
		NormalLinkValue n = value.getNormalLinkValue();
		if (n instanceof ToReportValue) {
			ToReportValue r = (ToReportValue) n;
			link.setNormalLink(r.getNormalLinkType(), r.getReportFileName(), r.getReportInstName(), r.getReportViewName(),
					r.getParameterLinks(), null);
			linkDefTargetCompInst.set(r.getDefaultTargetCompInstName());
			for (ToReportValue.TargetCondition tc : r.getTargetConditions())
				for (String t : tc.getTargetComponentInsts()) {
					linkTargetCompCondition.addMapping(t, encodeSubLinks(tc.getFieldConditions()));
					if (tc.isEnableMappingTable())
						linkTargetCompCondition2.addMapping(t, encodeSubLinks(tc.getMappingTableItems()));
				}
		} else if (n instanceof ToURLValue) {
			link.setNormalLink(n.getNormalLinkType(), null, null, null, null, ((ToURLValue) n).getURLPatterns());
		} else if (n instanceof ToContentValue) {
			ToContentValue c = (ToContentValue) n;
			// The query info is written in the same slash-separated form that buildNormal splits;
			// with no query info, "" is stored.
			String q = c.getTargetQueryInfo() == null ? "" : c.getTargetQueryInfo().getCatalogName() + "/"
					+ c.getTargetQueryInfo().getDatasourceName() + "/" + c.getTargetQueryInfo().getQueryName();
			// In the stored list, target conditions come first and parameter links follow.
			List<JetRptSubLink> all = new Vector<JetRptSubLink>(c.getTargetConditions());
			all.addAll(c.getParameterLinks());
			link.setNormalLink(6, q, null, null, all, null);
		}
		// Frame settings are changed only when there is a normal part.
		if (n != null) {
			linkURLTargetFrame.set(Integer.valueOf(n.getTargetFrame()));
			linkCustomizedTargetFrame.set(n.getCustomizedTargetFrame() == null ? "" : n.getCustomizedTargetFrame());
		}
		MasterDetailLinkValue md = value.getMasterDetailLinkValue();
		// Without a master-detail part, the old text stays unless it was cleared above.
		if (md != null)
			masterDetailLink.set(md.encode());
	}

	public void setConditionalLinkValue(List<JetFilterExpression> conditions, List<SimpleLinkValue> links) {
		JetRptConditionalLinkList list = (JetRptConditionalLinkList) conditionLink.getObject();
		// A null conditions or links list empties an existing list but keeps the reference to it.
		if (conditions == null || links == null) {
			if (list != null)
				list.removeAllItems();
			return;
		}
		// A new list is added to the report's conditional link set when the owner has a report
		// with such a set, and is then referenced.
		if (list == null) {
			list = new JetRptConditionalLinkList();
			IReport rpt = owner.getReport();
			if (rpt != null && rpt.getConditionalLinkSet() != null)
				rpt.getConditionalLinkSet().add(list);
			conditionLink.setObject(list);
		}
		list.removeAllItems();
		// Conditions and links are paired by position, and extra entries in the longer list are
		// ignored.
		for (int i = 0; i < conditions.size() && i < links.size(); i++) {
			JetRptConditionalLinkItem item = new JetRptConditionalLinkItem();
			list.add(item);
			item.add(conditions.get(i));
			item.setLinkValue(links.get(i));
		}
	}

	public void setConditionalLinkValue(ConditionalLinkValue value, Object ownerObj) {
		// Any given object is stored as the reference; isLinkValueEmpty and toConditionalLinkValue
		// cast it to JetRptConditionalLinkList when reading.
		conditionLink.setObject(value);
	}

	public void setEnableConditionLink(boolean enable, Object ownerObj) {
		enableConditionalLink.set(enable);
	}

	public JetObject getOwner() {
		return owner;
	}
}
