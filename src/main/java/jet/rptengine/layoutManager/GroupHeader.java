package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.rptengine.JDSSection;
import jet.rptengine.creator.ExecuteEnv;
import jet.util.Propertiable;

/**
 * The group headers in force at the current place of a banded object, outer groups first, each
 * with the section last made for it (null when it was suppressed), so they can be shown again
 * at the top of a new page.
 */
public class GroupHeader {
	/**
	 * panels and headers are parallel, with length entries each; put replaces both arrays rather
	 * than changing them.
	 */
	public JetRptGroupHeaderPanel[] panels = new JetRptGroupHeaderPanel[0];
	public JDSSection[] headers = new JDSSection[0];
	public int length = 0;
	/** Whether a header in force repeats on a new page. */
	public boolean hasRepeat = false;
	/** False while the headers are being repeated. */
	public boolean repeat = true;
	/** Where the repeated headers start on the page. */
	public int top = 0;
	private boolean horizontal = false;

	public void setHorizontal(boolean b) {
		horizontal = b;
	}

	public void clear() {
		panels = new JetRptGroupHeaderPanel[0];
		headers = new JDSSection[0];
		length = 0;
		hasRepeat = false;
		repeat = true;
		top = 0;
	}

	/** Whether header a stays in force when header b is reached: a is of an outer group, or before b in the same group. */
	private static boolean before(JetRptGroupHeaderPanel a, JetRptGroupHeaderPanel b) {
		// Only b's ancestors are walked, so a header of an inner group is never before one of its
		// outer group.
		Object ga = a.getParent();
		Object g = b.getParent();
		if (ga == g)
			return ((JetRptGroupPanel) g).getHeaders().indexOf(a) < ((JetRptGroupPanel) g).getHeaders().indexOf(b);
		while (g instanceof JetRptGroupPanel) {
			g = ((JetRptGroupPanel) g).getParent();
			if (g == ga)
				return true;
		}
		return false;
	}

	public void put(ExecuteEnv env, JetRptGroupHeaderPanel panel, JDSSection section) {
		Vector p = new Vector(), h = new Vector();
		for (int i = 0; i < length; i++) {
			// Keeps the headers that stay in force and drops the rest. Example: with a header of
			// outer group G1 and one of inner G2 in force, putting G1's next header keeps G1's
			// first and drops G2's.
			if (before(panels[i], panel)) {
				p.addElement(panels[i]);
				h.addElement(headers[i]);
			}
		}
		p.addElement(panel);
		h.addElement(section);
		length = p.size();
		panels = (JetRptGroupHeaderPanel[]) p.toArray(new JetRptGroupHeaderPanel[length]);
		headers = (JDSSection[]) h.toArray(new JDSSection[length]);
		// Recomputed over all headers, since dropped ones may have been the only repeating ones.
		hasRepeat = false;
		for (int i = 0; i < length; i++)
			hasRepeat |= isRepeat(env, panels[i], headers[i]);
	}

	public boolean isRepeat(ExecuteEnv env, JetRptGroupHeaderPanel panel, JDSSection section) {
		// A suppressed header has no section and never repeats.
		if (section == null)
			return false;
		if (panel.getRepeat(section))
			return true;
		// Besides the panel's own setting, a "Repeat" property holding TRUE makes it repeat.
		Propertiable r = panel.getPropertyByName("Repeat");
		return r != null && Boolean.TRUE.equals(r.getObject());
	}

	public boolean isUnderlay(JetRptGroupHeaderPanel panel, JDSSection section) {
		// With bFUnderlay set, the section decides; otherwise bNUnderlay does.
		return panel.bFUnderlay ? panel.getUnderlay(section) : panel.bNUnderlay;
	}

	/** The height the repeated headers take, up to the header gh. */
	public int getHeight(ExecuteEnv env, JetRptGroupHeaderPanel gh) {
		return size(env, gh, false);
	}

	/** The width the repeated headers take, up to the header gh (horizontal objects). */
	public int getWidth(ExecuteEnv env, JetRptGroupHeaderPanel gh) {
		return size(env, gh, true);
	}

	private int size(ExecuteEnv env, JetRptGroupHeaderPanel gh, boolean width) {
		int ret = 0;
		for (int i = 0; i < length; i++) {
			// Only repeating headers that are not underlaid take space.
			if (isRepeat(env, panels[i], headers[i]) && !isUnderlay(panels[i], headers[i]))
				ret += width ? headers[i].getWidth() : headers[i].getHeight();
			// gh is counted before the loop stops; when gh is not in force, all headers count.
			if (panels[i] == gh)
				break;
		}
		return ret;
	}
}
