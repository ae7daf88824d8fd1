/*
 * Renderer of a mode that keeps its render type and special id as number properties and its
 * event-to-action items as children. getRenderProperties gives a copy of the properties with a
 * fixed set of base names removed. The lookups and setters work only on that filtered copy. Items
 * are found by event type, by conditions in any order, and then by action.
 */
package jet.report.mode.renderer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;

/**
 * A renderer of a mode. The render type (0 text) and the special id (of type 11) are kept in
 * properties of edit flag 3, which stay on the renderer. Its children are the event-to-action
 * items.
 */
public class JetRptTextRender extends JetRptContainer implements RptRenderer {
	public JetNumber renderType = new JetNumber(this, "RenderType", 0);
	public JetNumber specialID = new JetNumber(this, "SpecialID", 0);
	/**
	 * Names left out of the render properties. The loop starts at index 1, so RenderType stays in
	 * the view.
	 */
	private static final String[] BASE = { "RenderType", "StyleName", "TOCAnchor", "AnchorDispValue", "DisplayName" };

	public JetRptTextRender() {
		renderType.setEditFlag(3);
		specialID.setEditFlag(3);
	}

	public JetRptTextRender(int type) {
		this();
		renderType.set(type);
	}

	public int getRenderType() {
		return renderType.intValue();
	}

	public Hashtable getRenderProperties() {
		// Works on a copy, so removing keys leaves the renderer's own properties untouched.
		Hashtable<String, JetProperty> ret = new Hashtable<String, JetProperty>(getProperties());
		for (int i = 1; i < BASE.length; i++)
			ret.remove(BASE[i]);
		return ret;
	}

	public JetProperty getRenderPropertyByName(String name) {
		return (JetProperty) getRenderProperties().get(name);
	}

	/**
	 * Unknown names, including the removed base names, are ignored. A property with any change-by
	 * setting copies its full change-by state; otherwise only its unit string value is copied.
	 */
	public void setRenderValueByProperty(JetProperty prop) {
		JetProperty p = getRenderPropertyByName(prop.getName());
		if (p == null)
			return;
		if (prop.isSetAnyChangeBy())
			p.loadFullChangeBy(prop.saveFullChangeBy());
		else
			p.setUnitValue(prop.toUnitString());
	}

	public void setRenderValueByProperty(String name, Object value, boolean isChangeBy, int chgByType) {
		JetProperty p = getRenderPropertyByName(name);
		if (p == null)
			return;
		if (isChangeBy)
			p.setChangeByObject(value, (short) chgByType);
		else
			p.setObject(value);
	}

	public Vector getSupportEvents() {
		return children;
	}

	public boolean isSupportEventType(int eventType) {
		return true;
	}

	public RptEventToActionItem getEventToActionItemFromTable(int eventType, int[] condition, RptAction action) {
		for (int i = 0; i < children.size(); i++) {
			RptEventToActionItem item = (RptEventToActionItem) children.elementAt(i);
			// Conditions match in any order: {2, 1} equals {1, 2}, and null equals an empty array.
			if (item.getEventType() != eventType || !java.util.Arrays.equals(sorted(item.getCondition()), sorted(condition)))
				continue;
			RptAction a = item.getRefAction();
			// With a null action, the first item whose event and conditions match is returned.
			// Otherwise the item's action must be the same object or pass isEqual.
			if (action == null || a == action || (a != null && a.isEqual(action)))
				return item;
		}
		return null;
	}

	private static int[] sorted(int[] a) {
		// Copies before sorting so the caller's array keeps its order; null becomes an empty
		// array.
		int[] r = a == null ? new int[0] : a.clone();
		java.util.Arrays.sort(r);
		return r;
	}

	/**
	 * Same type, same property values and equal event-to-action items.
	 */
	public boolean equalAs(JetRptTextRender r) {
		if (r == null || r.getRenderType() != getRenderType() || r.children.size() != children.size())
			return false;
		Hashtable mine = getRenderProperties(), other = r.getRenderProperties();
		if (mine.size() != other.size())
			return false;
		for (Enumeration e = mine.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			JetProperty p = (JetProperty) mine.get(k), q = (JetProperty) other.get(k);
			if (q == null || !p.equal(q))
				return false;
		}
		// Children are compared pairwise in order, so the same items in another order do not count
		// as equal.
		for (int i = 0; i < children.size(); i++) {
			JetObject a = children.elementAt(i), b = r.children.elementAt(i);
			if (!a.equals(b))
				return false;
		}
		return true;
	}

	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "JRRender";
	}
}
