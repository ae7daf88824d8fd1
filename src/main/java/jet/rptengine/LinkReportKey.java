package jet.rptengine;

import java.util.List;

import jet.report.link.ToReportValue;

/**
 * Names the report a link runs: the same file, report and view, by the same kind of link and
 * with the same properties passed, is the same linked report.
 */
public class LinkReportKey {
	private ToReportValue toReportValue;

	public LinkReportKey(ToReportValue toReportValue) {
		this.toReportValue = toReportValue;
	}

	public ToReportValue getToReportValue() {
		return toReportValue;
	}

	/**
	 * This is not an equals override, so hashed collections still compare these keys by identity.
	 */
	public boolean equalsKey(LinkReportKey key) {
		if (key == null)
			return false;
		ToReportValue a = toReportValue, b = key.toReportValue;
		if (a == b)
			return true;
		if (a == null || b == null)
			return false;
		List pa = a.getPropertyTransmission(), pb = b.getPropertyTransmission();
		// A null and an empty property list count as the same. Otherwise the lists must be equal,
		// element by element in order.
		boolean ea = pa == null || pa.isEmpty(), eb = pb == null || pb.isEmpty();
		return same(a.getReportFileName(), b.getReportFileName()) && same(a.getReportInstName(), b.getReportInstName())
				&& same(a.getReportViewName(), b.getReportViewName()) && a.getNormalLinkType() == b.getNormalLinkType()
				&& (ea ? eb : !eb && pa.equals(pb));
	}

	/**
	 * null and "" count as the same; other names compare ignoring case.
	 */
	private static boolean same(String a, String b) {
		return a == null || a.length() == 0 ? b == null || b.length() == 0 : a.equalsIgnoreCase(b);
	}
}
